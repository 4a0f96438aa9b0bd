/*
 * Lets the user pick a province, then a city, then optionally a county from a local SQLite
 * database, and returns the choice to the calling screen. Provinces are loaded once, given pinyin
 * sort letters, sorted, and shown with a letter side bar. Tapping a province fills the city list
 * from its id, and tapping a city fills the county list unless the caller turned counties off. The
 * chosen names and list positions live in shared fields that the adapters read to highlight rows,
 * and setCurAddress joins the names into the header text. Names passed in the launching intent are
 * matched by substring while lists load, so the screen reopens on an earlier choice.
 */
package com.drarilin.help.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.drarilin.help.R;
import com.drarilin.help.utils.LogisticsContants;
import com.drarilin.help.utils.LogisticsContants.ResultCode;
import com.drarilin.help.utils.SQLdm;
import com.drarilin.help.utils.sort_util.CharacterParser;
import com.drarilin.help.utils.sort_util.PinyinComparator;
import com.drarilin.help.utils.sort_util.SortAdapter;
import com.drarilin.help.utils.sort_util.SortModel;
import com.drarilin.help.view.SideBar;
import com.jalmetec.framework.model.MapEntity;
import com.jalmetec.framework.util.ActivityHelper;
import com.jalmetec.framework.util.HanziToPinyin;
import com.jalmetec.framework.util.Loger;
import com.jalmetec.framework.view.ViewInject;
import com.jalmetec.framework.view.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SelectAddressListActivity extends BaseActivity {

    /**
     * Rows read from the database. Province entries hold the name at 0, the id at 1 and the pinyin
     * key at 2. City entries hold the name, province id and city id. County entries hold the zone
     * id, zone name and city id.
     */
    private ArrayList<MapEntity> mProvinceList;
    private ArrayList<MapEntity> mCityList;
    private ArrayList<MapEntity> mCountyList;

    private ListView province_list_view;
    private ListView city_list_view;
    private ListView county_list_view;
    private CityCountyListAdapter mCityListAdapter;
    private CityCountyListAdapter mCountyListAdapter;
    private ProvinceListAdapter mProvinceListAdapter;

    /**
     * Currently chosen names, empty or null when that level is not chosen. The two id fields are
     * set only by the substring matching done while the province and city lists load.
     */
    private String mCurCity;
    private String mCurCounty;
    private String mCurProvince;
    private String mCurCityId;
    private String mCurProvinceId;

    /**
     * Tell CityCountyListAdapter which column to show and which selection index and background to
     * use.
     */
    private static final int CITY_TYPE = 0;
    private static final int COUNTY_TYPE = 1;

    /**
     * Zero means counties are offered. Any other value from the intent stops city taps from
     * loading counties and skips restoring the county in onCreate.
     */
    private int mIsShowCounty = 0;

    /**
     * Row index of the highlighted item in each list, -1 for none. The adapters compare these
     * against each row they bind.
     */
    private int mProvincePosition = -1;
    private int mCityPosition = -1;
    private int mCountyPosition = -1;

    /**
     * Passed in and returned unchanged. Here it only selects the screen title, and values without
     * a case keep the default title.
     */
    private int requestType = 1;
    @ViewInject(R.id.txt_cur_address)
    private TextView txt_cur_address;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_address_layout);
        // Extras must be read first, since the title, the province matching inside initListView
        // and the restore steps below all depend on them.
        initIntent();
        switch (requestType) {
            case 1:
                setBaseTitle(getString(R.string.txt_start_detail_address));
                break;
            case 2:
                setBaseTitle(getString(R.string.txt_end_detail_address));
                break;
            case 4:
                setBaseTitle(getString(R.string.txt_start_detail_address));
                break;
            case 5:
                setBaseTitle(getString(R.string.txt_end_detail_address));
                break;
            case 6:
                setBaseTitle(getString(R.string.txt_select_driver_address));
                break;
            case 7:
                setBaseTitle(getString(R.string.txt_cur_address));
                break;
            default:
                break;
        }
        btn_publish.setText(getString(R.string.comm_ok));
        // Injection fills txt_cur_address, so it has to run before setCurAddress is reached at the
        // end of onCreate.
        ViewUtils.inject(this);
        city_list_view = (ListView) findViewById(R.id.city_list_view);
        city_list_view.setOnItemClickListener(mCityItemClickListener);
        city_list_view.setOnScrollListener(mCityListScrollListener);
        county_list_view = (ListView) findViewById(R.id.county_list_view);
        county_list_view.setOnItemClickListener(mCountyItemClickListener);
        initListView();
        // Restores a prior choice. initListView has already matched the passed province and set
        // mCurProvinceId, and loading its cities matches the passed city and sets mCurCityId and
        // mCityPosition. If the province name matched nothing, the id stays unset, the query is
        // skipped and the city list shows nothing.
        if (!LogisticsContants.isEmpty(mCurProvince) && !LogisticsContants.isEmpty(mCurCity)) {
            city_list_view.setVisibility(View.VISIBLE);
            sqlCityInfoByProvinceId(mCurProvinceId);
            setCityAdapter(mCityList);
        }
        // Counties are restored only when they are enabled and the city step found an id; the
        // passed county name is then matched by substring inside the query.
        if (!LogisticsContants.isEmpty(mCurCounty) && mIsShowCounty == 0 && !LogisticsContants.isEmpty(mCurCityId)) {
            county_list_view.setVisibility(View.VISIBLE);
            sqlCountyInfoByCityId(mCurCityId);
            setCountyAdapter(mCountyList);
        }
        setCurAddress();
    }

    /**
     * Missing extras leave the names null, default the request type to 1 and the county flag to 0,
     * so counties are shown.
     */
    private void initIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            mCurProvince = intent.getStringExtra("province");
            mCurCity = intent.getStringExtra("city");
            mCurCounty = intent.getStringExtra("county");
            requestType = intent.getIntExtra("request_type", 1);
            mIsShowCounty = intent.getIntExtra("is_show_county", 0);
        }
    }

    @Override
    protected void btn_publish() {
        super.btn_publish();
        // Hands back the chosen names as they stand, which may be empty or null for levels never
        // chosen, with request_type echoed unchanged under ResultCode.RESULT_ADDRESS.
        Intent intent = new Intent();
        intent.putExtra("province", mCurProvince);
        intent.putExtra("city", mCurCity);
        intent.putExtra("county", mCurCounty);
        intent.putExtra("request_type", requestType);
        setResult(ResultCode.RESULT_ADDRESS, intent);
        finish();
    }

    /**
     * 初始化省列表重置
     *
     * @param isClick 是否是点击事件
     */
    private void setProvinceReset(boolean isClick) {
        // A scroll (isClick false) clears the province, city and county and hides both sub-lists.
        // A tap (isClick true) keeps the new province and clears only the city and county before
        // the cities are reloaded. If neither sub-list is visible, nothing is cleared.
        if (city_list_view.getVisibility() == View.VISIBLE || county_list_view.getVisibility() == View.VISIBLE) {
            // 如果之前滚动了地址列表，那么就置空
            if (county_list_view.getVisibility() == View.VISIBLE) {
                county_list_view.setVisibility(View.GONE);
            }
            if (!isClick) {
                if (city_list_view.getVisibility() == View.VISIBLE) {
                    city_list_view.setVisibility(View.GONE);
                }
                mProvincePosition = -1;
                mCurProvince = "";
            }
            mCityPosition = -1;
            mCountyPosition = -1;
            mCurCity = "";
            mCurCounty = "";
            setCurAddress();
        }
        Loger.e("mProvinceListAdapter is " + mProvinceListAdapter);
        // Rebinding the province rows moves the highlight to mProvincePosition, or removes it when
        // that was reset to -1.
        if (mProvinceListAdapter != null) {
            mProvinceListAdapter.notifyDataSetChanged();
        }
        if (isClick) {
            // mProvincePosition indexes SourceDateList, the sorted list the adapter shows. Column
            // 1 is the province id used to query cities, and column 0 is the name shown in the
            // header.
            SortModel sortModel = SourceDateList.get(mProvincePosition);
            sqlCityInfoByProvinceId(sortModel.getData().getString(1));
            setCityAdapter(mCityList);
            mCurProvince = sortModel.getData().getString(0);
            setCurAddress();
        }
    }

    /**
     * 初始化城市列表重置
     */
    private void setCityReset(boolean isClick) {
        // The same pattern one level down: a city-list scroll drops the city and hides the county
        // list, while a city tap clears only the county. When the county list is already hidden, a
        // scroll just rebinds the city rows and keeps the city.
        if (county_list_view.getVisibility() == View.VISIBLE) {
            if (!isClick) {
                mCityPosition = -1;
                mCurCity = "";
                county_list_view.setVisibility(View.GONE);
            }
            mCountyPosition = -1;
            mCurCounty = "";
            setCurAddress();
        }
        if (mCityListAdapter != null) {
            mCityListAdapter.notifyDataSetChanged();
        }
        if (isClick) {
            // Column 2 of a city entry is its city id, the key for the county query. The city name
            // then replaces mCurCity and the county is blanked, so the header shows province-city.
            MapEntity entity = mCityList.get(mCityPosition);
            if (mIsShowCounty == 0) {
                sqlCountyInfoByCityId(entity.getString(2));
                setCountyAdapter(mCountyList);
            }
            mCurCity = entity.getString(0);
            mCurCounty = "";
            setCurAddress();
        }
    }

    /**
     * 省列表滑动监听事件
     */
    private AbsListView.OnScrollListener mProvinceListScrollListener = new AbsListView.OnScrollListener() {

        // Runs on every change of scroll state, so one fling can trigger several non-click resets.
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            Loger.e("onScrollStateChanged");
            setProvinceReset(false);
        }

        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };
    /**
     * 城市列表滑动监听事件
     */
    private AbsListView.OnScrollListener mCityListScrollListener = new AbsListView.OnScrollListener() {

        // Like the province listener, every scroll state change runs the non-click city reset.
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            Loger.e("onScrollStateChanged");
            setCityReset(false);
        }

        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };
    /**
     * 省列表点击事件
     */

    AdapterView.OnItemClickListener mProvinceItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Stored before the reset because setProvinceReset reads mProvincePosition to pick the
            // row, and the adapter highlights by it.
            mProvincePosition = position;
            Loger.e("mProvincePosition is " + mProvincePosition + " --- position ---" + position);
            setProvinceReset(true);
        }
    };

    /**
     * 城市列表点击事件
     */
    AdapterView.OnItemClickListener mCityItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Stored first for the same reason: setCityReset reads mCityPosition to pick the city
            // entry.
            mCityPosition = position;
            setCityReset(true);
        }
    };
    /**
     * 县列表点击事件
     */
    AdapterView.OnItemClickListener mCountyItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mCountyPosition = position;
            // Column 1 of a county entry is the zone name; the stored position also drives the
            // county highlight on rebind.
            MapEntity entity = mCountyList.get(position);
            mCurCounty = entity.getString(1);
            setCurAddress();
            if (mCountyListAdapter != null) {
                mCountyListAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * 从数据库读取全部省份
     */
    private void sqlAllProvinceInfo() {
        // Reads every province ordered by Pro_Shot_key. If the table is empty, mProvinceList is
        // never created and stays null, which filledData treats as zero rows.
        SQLdm s = new SQLdm();
        SQLiteDatabase db = s.openDatabase(getApplicationContext());
        Cursor cursor = db.rawQuery("select * from T_Province order by Pro_Shot_key ASC", null);
        if (cursor.moveToFirst()) {
            mProvinceList = new ArrayList<MapEntity>();
            do {
                String proName = cursor.getString(cursor.getColumnIndex("ProName"));// 区域名称
                String proSort = cursor.getString(cursor.getColumnIndex("ProSort"));// 区域ID

                MapEntity entity = new MapEntity();
                entity.setValue(0, proName);
                entity.setValue(1, proSort);
                // Swaps the name for a same-sounding one before conversion, so the polyphonic
                // first character is read as chong rather than zhong.
                String pinyinprovinceStr = proName.replace("重庆", "崇庆");
                String province_shot_key = getPinYin(pinyinprovinceStr);
                entity.setValue(2, province_shot_key);
                mProvinceList.add(entity);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
    }

    /**
     * 根据省ID读取城市
     */
    private void sqlCityInfoByProvinceId(String provinceId) {
        if (!LogisticsContants.isEmpty(provinceId)) {
            SQLdm s = new SQLdm();
            SQLiteDatabase db = s.openDatabase(getApplicationContext());
            // The province id is bound as a query argument; cities come back in the table's
            // position order, which is the order shown.
            Cursor cursor = db.rawQuery("select * from T_City where ProID = ? order by position ASC", new String[]{provinceId});
            // When no rows match, mCityList is left empty.
            mCityList = new ArrayList<MapEntity>();
            if (cursor.moveToFirst()) {
                do {
                    String cityName = cursor.getString(cursor.getColumnIndex("CityName"));
                    String proID = cursor.getString(cursor.getColumnIndex("ProID"));
                    String citySort = cursor.getString(cursor.getColumnIndex("CitySort"));
                    MapEntity entity = new MapEntity();
                    entity.setValue(0, cityName);
                    entity.setValue(1, proID);
                    entity.setValue(2, citySort);
                    mCityList.add(entity);
                    // Substring matching lets a short passed name find the stored one: a passed
                    // city AB matches a row ABC, after which mCurCity becomes ABC and later rows
                    // are compared against that full name.
                    if (!LogisticsContants.isEmpty(mCurCity)) {
                        // 寻找城市ID
                        if (cityName.contains(mCurCity)) {
                            mCityPosition = mCityList.size() - 1;
                            mCurCity = cityName;
                            mCurCityId = citySort;
                        }
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
        }
    }

    /**
     * 根据城市ID读取县
     */
    private void sqlCountyInfoByCityId(String cityId) {
        SQLdm s = new SQLdm();
        SQLiteDatabase db = s.openDatabase(getApplicationContext());
        // No ordering is given, so counties appear in the order SQLite returns them, and the
        // position found below refers to that order. If no rows match, mCountyList is not replaced
        // and keeps its earlier contents, or null on first use.
        Cursor cursor = db.rawQuery("select * from T_Zone where CityID = ?", new String[]{cityId});
        if (cursor.moveToFirst()) {
            mCountyList = new ArrayList<MapEntity>();
            do {
                String zoneID = cursor.getString(cursor.getColumnIndex("ZoneID"));
                String zoneName = cursor.getString(cursor.getColumnIndex("ZoneName"));
                String cityID = cursor.getString(cursor.getColumnIndex("CityID"));
                MapEntity entity = new MapEntity();
                entity.setValue(0, zoneID);
                entity.setValue(1, zoneName);
                entity.setValue(2, cityID);
                mCountyList.add(entity);
                // As with cities, a passed county name is matched by substring and then replaced
                // with the full stored zone name.
                if (!LogisticsContants.isEmpty(mCurCounty)) {
                    // 寻找县城
                    if (zoneName.contains(mCurCounty)) {
                        mCountyPosition = mCountyList.size() - 1;
                        mCurCounty = zoneName;
                    }
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
    }

    /**
     * 获取拼音
     */
    public static String getPinYin(String input) {
        // Tokens whose type equals 2 contribute their target text and all others their source
        // text. The joined result is lower-cased, and a null or empty token list yields an empty
        // string.
        ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(input);
        StringBuilder sb = new StringBuilder();
        if (tokens != null && tokens.size() > 0) {
            for (HanziToPinyin.Token token : tokens) {
                if (2 == token.type) {
                    sb.append(token.target);
                } else {
                    sb.append(token.source);
                }
            }
        }
        return sb.toString().toLowerCase();
    }

    private void setCityAdapter(ArrayList<MapEntity> cityList) {
        mCityListAdapter = new CityCountyListAdapter(CITY_TYPE, this, cityList);

        // Integer division runs first: on a 1080-pixel-wide screen 1080/5*4 gives 864, and on 1079
        // it gives 215*4 = 860.
        city_list_view.getLayoutParams().width = ActivityHelper.getScreenWidth(this) / 5 * 4;

        city_list_view.setVisibility(View.VISIBLE);
        city_list_view.setAdapter(mCityListAdapter);
        // Scrolls to the matched or tapped city so that a restored choice is in view.
        city_list_view.setSelection(mCityPosition);
    }

    private void setCountyAdapter(ArrayList<MapEntity> countyList) {
        mCountyListAdapter = new CityCountyListAdapter(COUNTY_TYPE, this, countyList);
        // Half the screen width, for example 540 on a 1080-pixel-wide screen.
        county_list_view.getLayoutParams().width = ActivityHelper.getScreenWidth(this) / 2;
        county_list_view.setVisibility(View.VISIBLE);
        county_list_view.setAdapter(mCountyListAdapter);
        county_list_view.setSelection(mCountyPosition);
    }

    /**
     * Shows only the levels chosen so far, stopping at the first blank one. Province P and city C
     * with no county give P-C, and a county set without a city is not shown.
     */
    private void setCurAddress() {
        if (LogisticsContants.isEmpty(mCurProvince)) {
            txt_cur_address.setText("");
        } else if (LogisticsContants.isEmpty(mCurCity)) {
            txt_cur_address.setText(mCurProvince);
        } else if (LogisticsContants.isEmpty(mCurCounty)) {
            txt_cur_address.setText(mCurProvince + "-" + mCurCity);
        } else {
            txt_cur_address.setText(mCurProvince + "-" + mCurCity + "-" + mCurCounty);
        }
    }

    /**
     * 省列表适配器
     */
    private class ProvinceListAdapter extends SortAdapter {

        public ProvinceListAdapter(Context mContext, List<SortModel> list) {
            super(mContext, list);
        }

        @Override
        protected void bindView(int position, SortAdapter.ViewHolder holder) {
            // Each bind sets the selected state either way, so a recycled row view never keeps an
            // old highlight.
            super.bindView(position, holder);
            Loger.e("mProvincePosition is " + mProvincePosition + " --- " + position);
            if (mProvincePosition != -1 && position == mProvincePosition) {
                holder.tvTitle.setSelected(true);
            } else {
                holder.tvTitle.setSelected(false);
            }
        }
    }

    /**
     * 城市县列表适配器
     */
    private class CityCountyListAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        private ArrayList<MapEntity> list;

        private int type;

        public CityCountyListAdapter(int type, Context context, ArrayList<MapEntity> list) {
            inflater = LayoutInflater.from(context);
            this.list = list;
            this.type = type;
        }

        @Override
        public int getCount() {
            // A null list, as when the city query was skipped for a blank province id, shows as
            // empty.
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Rows are inflated once and then reused through the holder stored in the view's tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.select_address_list_item, parent, false);
                holder = new ViewHolder();
                holder.txt_content = (TextView) convertView.findViewById(R.id.txt_content);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            MapEntity entity = list.get(position);
            // type picks both the column (0 for the city name, 1 for the zone name) and which
            // selection index highlights the row.
            switch (type) {
                case CITY_TYPE:
                    holder.txt_content.setBackgroundResource(R.drawable.list_item_city_bg_selector);
                    holder.txt_content.setText(entity.getString(Integer.valueOf(0)));
                    if (mCityPosition != -1 && position == mCityPosition) {
                        holder.txt_content.setSelected(true);
                    } else {
                        holder.txt_content.setSelected(false);
                    }
                    break;
                case COUNTY_TYPE:
                    holder.txt_content.setBackgroundResource(R.drawable.list_item_county_bg_selector);
                    holder.txt_content.setText(entity.getString(Integer.valueOf(1)));
                    if (mCountyPosition != -1 && position == mCountyPosition) {
                        holder.txt_content.setSelected(true);
                    } else {
                        holder.txt_content.setSelected(false);
                    }
                    break;
            }
            return convertView;
        }

        private class ViewHolder {
            TextView txt_content;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private TextView dialog;
    private SideBar sideBar;

    private CharacterParser characterParser;
    /**
     * The full province list in pinyin order. mProvincePosition and the province click handler
     * index into it.
     */
    private List<SortModel> SourceDateList;

    private PinyinComparator pinyinComparator;

    /**
     * 初始化View
     */
    private void initListView() {

        // Sets up the side bar, loads and sorts provinces, and installs the adapter. filledData
        // also performs the intent match that sets mProvincePosition.
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();

        sideBar = (SideBar) findViewById(R.id.sort_sidebar);
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);
        // 设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = mProvinceListAdapter.getPositionForSection(s.charAt(0));
                // -1 is treated as no province with that sort letter, so the list is left where it
                // is.
                if (position != -1) {
                    province_list_view.setSelection(position);
                }

            }
        });

        province_list_view = (ListView) findViewById(R.id.province_list_view);
        province_list_view.setOnItemClickListener(mProvinceItemClickListener);
        province_list_view.setOnScrollListener(mProvinceListScrollListener);

        sqlAllProvinceInfo();
        SourceDateList = filledData(mProvinceList);

        // filledData records the match as an index in the unsorted list, so the matched item is
        // taken before sorting and its new index is looked up afterwards. With no match the item
        // is null, and indexOf yields -1 because the list holds no null entries.
        SortModel matchedProvince = mProvincePosition != -1 ? SourceDateList.get(mProvincePosition) : null;
        // 根据a-z进行排序源数据
        Collections.sort(SourceDateList, pinyinComparator);
        mProvincePosition = SourceDateList.indexOf(matchedProvince);
        mProvinceListAdapter = new ProvinceListAdapter(this, SourceDateList);
        province_list_view.setAdapter(mProvinceListAdapter);

    }

    /**
     * 为ListView填充数据
     *
     * @param data
     * @return
     */
    private List<SortModel> filledData(ArrayList<MapEntity> data) {
        // Wraps each province entity in a SortModel whose sort letter is the upper-case first
        // letter of its pinyin, or # when that letter is not A to Z.
        List<SortModel> mSortList = new ArrayList<SortModel>();

        int listNum = 0;
        if (data != null) {
            listNum = data.size();
        }
        for (int i = 0; i < listNum; i++) {
            MapEntity entity = data.get(i);
            SortModel sortModel = new SortModel();
            sortModel.setData(entity);
            String proName = entity.getString(0);// 区域名称
            String pinyinprovinceStr = proName.replace("重庆", "崇庆");
            String pinyin = characterParser.getSelling(pinyinprovinceStr);
            String sortString = pinyin.substring(0, 1).toUpperCase();

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }
            mSortList.add(sortModel);

            // Also resolves the passed province by substring: a passed AB matches ABC, storing its
            // unsorted index, its full name and its id from column 1.
            if (mSortList != null && !LogisticsContants.isEmpty(proName) && !LogisticsContants.isEmpty(mCurProvince)) {
                // 寻找区域ID
                if (proName.contains(mCurProvince)) {
                    mProvincePosition = mSortList.size() - 1;
                    mCurProvince = proName;
                    String proSort = entity.getString(1);// 区域ID
                    mCurProvinceId = proSort;
                }
            }
        }
        return mSortList;

    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     *
     * @param filterStr
     */
    private void filterData(String filterStr) {
        List<SortModel> filterDateList = new ArrayList<SortModel>();

        // An empty filter shows the full sorted list. Otherwise a province stays when its name
        // contains the text or its pinyin starts with it; for example, gu keeps names whose pinyin
        // begins with gu.
        if (LogisticsContants.isEmpty(filterStr)) {
            filterDateList = SourceDateList;
        } else {
            filterDateList.clear();
            for (SortModel sortModel : SourceDateList) {
                String name = sortModel.getData().getString(0);
                if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())) {
                    filterDateList.add(sortModel);
                }
            }
        }

        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        // The filtered rows are sorted again before they reach the adapter, so they keep pinyin
        // letter order.
        mProvinceListAdapter.updateListView(filterDateList);
    }
}
