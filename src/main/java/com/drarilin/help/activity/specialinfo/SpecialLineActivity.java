/*
 * Shows the special logistics lines for one route, from start city to end city, as a list the user
 * can narrow down by county and keyword. The route and the province, city and county lists come in
 * as Intent extras. Opening the screen sends one remote request through SpeciallineController; its
 * callback fills the list, builds the county spinner and sets which views are shown. Later spinner
 * choices and search-box edits run SearchTask against LocalSpecialLineDao instead. Every path ends
 * in updateSpecialLine, which swaps mNewSpecialLineMapList and refreshes NewSpecialLineAdapter.
 * onResume re-reads the login token, which decides whether phone numbers are masked and whether a
 * click opens the login screen.
 */
package com.drarilin.help.activity.specialinfo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.drarilin.help.R;
import com.drarilin.help.activity.BaseActivity;
import com.drarilin.help.activity.login.LoginActivity;
import com.drarilin.help.controller.SpeciallineController;
import com.drarilin.help.dao.local.LocalLoginDao;
import com.drarilin.help.dao.local.LocalSpecialLineDao;
import com.drarilin.help.utils.LogisticsContants;
import com.drarilin.help.utils.ViewHelper;
import com.drarilin.help.view.LoadingView;
import com.jalmetec.framework.controller.BaseController;
import com.jalmetec.framework.exception.DBException;
import com.jalmetec.framework.exception.IException;
import com.jalmetec.framework.imgload.AsyncImageLoader;
import com.jalmetec.framework.imgload.ImageInfo;
import com.jalmetec.framework.model.MapEntity;
import com.jalmetec.framework.util.Loger;
import com.jalmetec.framework.util.ToastHelper;
import com.jalmetec.framework.view.ViewInject;
import com.jalmetec.framework.view.ViewUtils;

import java.util.ArrayList;

public class SpecialLineActivity extends BaseActivity {
    @ViewInject(R.id.edtxt_search)
    private EditText edtxt_search;

    private SpeciallineController mNewSpecialLineController;
    private String start_province;
    private String start_city;
    /**
     * The spinner's selection listener changes this, so it holds the county of the most recent
     * local search, or "" for the whole city.
     */
    private String start_county;

    private String end_province;
    private String end_city;
    private String end_county;

    private ListView lstView_logistics_list;
    private Spinner spinner_relative_area;
    private NewSpecialLineAdapter mNewSpecialLineAdapter;

    /**
     * Rows the adapter shows. Each remote result or local search replaces the whole list, and null
     * counts as an empty list everywhere.
     */
    private ArrayList<MapEntity> mNewSpecialLineMapList;
    /**
     * Set in onResume from whether LogisticsContants.sUserToken is non-empty; bindView and the
     * click listener read it.
     */
    private boolean isLogin = false;

    private ArrayAdapter mArrayAdapter;
    /**
     * Spinner labels in the form "name (count)". The selection listener splits each label on its
     * first space to get the county name back.
     */
    private ArrayList<String> mDataList;

    private ArrayList<MapEntity> mProvinceList;
    private ArrayList<MapEntity> mCityList;
    /**
     * Entities read by position: index 1 is the province name, 3 the city name and 5 the county
     * name, as initSpinnerAdapter uses them.
     */
    private ArrayList<MapEntity> mCountyList;

    private LinearLayout layout_spinner;
    /**
     * Last non-empty search text, or null. A spinner change reuses it, so the county filter and
     * the keyword filter apply together.
     */
    private String mCurKeyword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refresh_search_list_layout);
        ViewUtils.inject(this);
        initView();

        // mAsyncImageLoader is a shared field; this creates it only if it is still null, and
        // bindView relies on it for every row that has a picture.
        if (mAsyncImageLoader == null) {
            mAsyncImageLoader = new AsyncImageLoader(this, 1, 3);
        }
    }

    private void initView() {
        Intent intent = getIntent();
        if (intent != null) {
            start_province = intent.getStringExtra("start_province");
            start_city = intent.getStringExtra("start_city");
            start_county = intent.getStringExtra("start_county");

            end_province = intent.getStringExtra("end_province");
            end_city = intent.getStringExtra("end_city");
            end_county = intent.getStringExtra("end_county");

            mProvinceList = intent.getParcelableArrayListExtra("province_info");
            mCityList = intent.getParcelableArrayListExtra("city_info");
            mCountyList = intent.getParcelableArrayListExtra("county_info");
        }

        // Title is the start city and the most specific destination known; for example, with
        // end_county "B" it reads "A-B", otherwise "A-" plus end_city.
        if (!LogisticsContants.isEmpty(end_county)) {
            setBaseTitle(start_city + "-" + end_county);
        } else {
            setBaseTitle(start_city + "-" + end_city);
        }
        btn_publish.setVisibility(View.GONE);
        btn_publish.setText(getString(R.string.txt_search));

        lstView_logistics_list = (ListView) findViewById(R.id.lstView_list);
        lstView_logistics_list.setOnItemClickListener(mOnItemClickListener);
        lstView_logistics_list.setDivider(null);

        spinner_relative_area = (Spinner) findViewById(R.id.spinner_relative_area);
        mNewSpecialLineAdapter = new NewSpecialLineAdapter();
        lstView_logistics_list.setAdapter(mNewSpecialLineAdapter);

        include_empty_layout = (LinearLayout) findViewById(R.id.include_empty_layout);
        common_id_ll_loading = (LoadingView) findViewById(R.id.common_id_ll_loading);
        edtxt_search.addTextChangedListener(watcher);

        layout_spinner = (LinearLayout) findViewById(R.id.layout_spinner);
        // The county spinner stays hidden until setInitVisibile finds at least one row in the
        // first result.
        layout_spinner.setVisibility(View.GONE);

        // Clears the list before the first request, so until the callback arrives the adapter
        // reports zero rows.
        mNewSpecialLineMapList = null;
        requestNewSpecialLineByParams();
    }

    private TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Empty text becomes a null keyword, so clearing the box searches again with the
            // county filter alone.
            if (s != null && !LogisticsContants.isEmpty(s.toString())) {
                mCurKeyword = s.toString();
            } else {
                mCurKeyword = null;
            }
            // Each keystroke starts its own SearchTask. Nothing cancels an earlier task, so each
            // result replaces the list when its task finishes.
            searchButtonProcess(start_county, mCurKeyword);
        }

    };

    /**
     * Builds the county filter from scratch. It must run after mNewSpecialLineMapList holds the
     * remote result, because the first label counts that list.
     */
    private void initSpinnerAdapter() {
        mDataList = new ArrayList<>();

        int allSize = 0;
        if (mNewSpecialLineMapList == null) {
            allSize = 0;
        } else {
            allSize = mNewSpecialLineMapList.size();
        }

        // First label covers the whole city; with 12 rows loaded and start_city "X", it reads "全X
        // (12)".
        mDataList.add("全" + start_city + " (" + allSize + ")");

        int size;
        if (mCountyList == null) {
            size = 0;
        } else {
            size = mCountyList.size();
        }
        for (int i = 0; i < size; i++) {
            MapEntity entity = mCountyList.get(i);
            String provinceName = entity.getString(1);
            String cityName = entity.getString(3);
            // Only counties of the starting province and city are offered; each one's count comes
            // from the local table, not from the loaded rows.
            if (TextUtils.equals(start_province, provinceName)
                    && TextUtils.equals(cityName, start_city)) {
                String countryName = entity.getString(5);

                int count = LocalSpecialLineDao.getInstance().querySpecialLineCount(countryName);
                mDataList.add(countryName + " (" + count + ")");
            }
        }

        // With only the whole-city label there is nothing to choose, so the spinner is disabled.
        if (mDataList != null && mDataList.size() <= 1) {
            spinner_relative_area.setActivated(false);
            spinner_relative_area.setClickable(false);
            spinner_relative_area.setEnabled(false);
        } else {
            spinner_relative_area.setActivated(true);
            spinner_relative_area.setClickable(true);
            spinner_relative_area.setEnabled(true);
        }

        mArrayAdapter = new ArrayAdapter<String>(this,
                R.layout.simple_spinner_item,
                mDataList);
        mArrayAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_custom);

        spinner_relative_area.setAdapter(mArrayAdapter);

        spinner_relative_area.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String itemStr = mDataList.get(position);
                String[] countryStrs = itemStr.split(" ");
                Loger.i("countryStrs : " + countryStrs[0]);
                // The whole-city label maps to an empty county, which asks the local query for
                // every county; any other label gives the name before the space.
                if (!TextUtils.equals("全" + start_city, countryStrs[0])) {
                    start_county = countryStrs[0];
                } else {
                    start_county = "";
                }

                searchButtonProcess(start_county, mCurKeyword);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }


    /**
     * Runs the local query off the main thread; its result goes through updateSpecialLine like a
     * remote result.
     */
    private void searchButtonProcess(String country, String keyword) {
        new SearchTask(country, keyword).execute();
    }

    // 查询异步加载
    private class SearchTask extends AsyncTask<Void, Void, ArrayList<MapEntity>> {
        private String country;
        private String keyword;

        private SearchTask(String country, String keyword) {
            this.country = country;
            this.keyword = keyword;
        }

        @Override
        protected ArrayList<MapEntity> doInBackground(Void... params) {
            ArrayList<MapEntity> list = null;
            try {
                // A DBException leaves list as null, which updateSpecialLine shows as the empty
                // view plus the empty-result toast.
                list = LocalSpecialLineDao.getInstance().querySpecialLineInfo(country, keyword);
            } catch (DBException e) {
            }

            return list;
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected void onPostExecute(ArrayList<MapEntity> mapEntities) {
            super.onPostExecute(mapEntities);
            updateSpecialLine(mapEntities);
        }
    }


    @Override
    protected void onDestroy() {
        // Stops any remote request still running so its callback does not reach a destroyed
        // activity.
        if (mNewSpecialLineController != null) {
            mNewSpecialLineController.cancelSpeciallineByParams();
        }

        super.onDestroy();
    }

    /**
     * Packs the route and user token into the positional argument array SpeciallineController
     * expects. Slots 0 and 1 are left null, slots 2 to 7 hold start and end province, city and
     * county, and slot 8 holds the token.
     */
    private void requestNewSpecialLineByParams() {
        Object[] objs = new Object[9];

        objs[2] = start_province; // start_province
        objs[3] = start_city; //start_city
        objs[4] = start_county; // start_country
        objs[5] = end_province; // end_province
        objs[6] = end_city; // end_city

        objs[7] = end_county; // end country

        // The token may not be loaded into memory yet; setAccountInfo is called first so slot 8
        // gets the stored value if there is one.
        if (LogisticsContants.isEmpty(LogisticsContants.sUserToken)) {
            LocalLoginDao.getInstance().setAccountInfo();
        }
        objs[8] = LogisticsContants.sUserToken;

        // One controller is reused. A request still in flight is cancelled before the new one
        // starts, so only the latest request's callback updates the screen.
        if (mNewSpecialLineController == null) {
            mNewSpecialLineController = new SpeciallineController();
        } else {
            mNewSpecialLineController.cancelSpeciallineByParams();
        }
        mNewSpecialLineController.speciallineByParamsFromRemote(new InfoDepartmentViewUpdate(), objs);
    }

    /**
     * Decides the empty view and spinner only from the current list. Only the remote callbacks
     * call this, so after an empty local search the spinner stays visible and another county can
     * still be picked.
     */
    private void setInitVisibile() {
        if (mNewSpecialLineMapList != null
                && mNewSpecialLineMapList.size() > 0) {
            include_empty_layout.setVisibility(View.GONE);
            layout_spinner.setVisibility(View.VISIBLE);
        } else {
            include_empty_layout.setVisibility(View.VISIBLE);
            layout_spinner.setVisibility(View.GONE);
        }
    }

    /**
     * Final step for both remote and local results. It stores the list, hides the loading view,
     * shows the empty view and a toast when there are no rows, and redraws the list. It does
     * nothing once the activity is finishing.
     */
    public void updateSpecialLine(ArrayList<MapEntity> matchInfoList) {
        if (this != null && !this.isFinishing()) {
            mNewSpecialLineMapList = matchInfoList;
            if (common_id_ll_loading != null) {
                common_id_ll_loading.hideLoading();
            }

            if (mNewSpecialLineMapList != null
                    && mNewSpecialLineMapList.size() > 0) {
                include_empty_layout.setVisibility(View.GONE);
            } else {
                include_empty_layout.setVisibility(View.VISIBLE);
                ToastHelper.getInstance().showShortMsg(getString(R.string.txt_empty_str));
            }
            mNewSpecialLineAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Callback for the remote request. Its steps run in the order the view state needs: show
     * loading, then store rows, build the spinner and set visibility.
     */
    private class InfoDepartmentViewUpdate implements BaseController.UpdateViewAsyncCallback<ArrayList<MapEntity>> {

        @Override
        public void onPreExecute() {
            if (common_id_ll_loading != null) {
                common_id_ll_loading.showLoading();
            }
        }

        @Override
        public void onPostExecute(ArrayList<MapEntity> result) {
            // The order matters: initSpinnerAdapter counts the new list for its whole-city label,
            // and setInitVisibile checks it to show or hide the spinner.
            updateSpecialLine(result);
            initSpinnerAdapter();
            setInitVisibile();
        }

        @Override
        public void onCancelled() {
            // A cancel keeps whatever list is already loaded. The screen is rebuilt from that list
            // so the loading view does not stay up.
            if (SpecialLineActivity.this != null && !SpecialLineActivity.this.isFinishing()) {
                if (mNewSpecialLineController != null) {
                    mNewSpecialLineController.cancelSpeciallineByParams();
                }

                if (common_id_ll_loading != null) {
                    common_id_ll_loading.hideLoading();
                }

                setInitVisibile();
                initSpinnerAdapter();
                mNewSpecialLineAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onException(IException ie) {
            Loger.e("ie is " + ie);
            // On failure, the list state stays as it was; loading is hidden, the spinner is
            // rebuilt from the current rows, and ViewHelper shows an error dialog for the
            // exception.
            if (SpecialLineActivity.this != null && !SpecialLineActivity.this.isFinishing()) {
                setInitVisibile();
                if (common_id_ll_loading != null) {
                    common_id_ll_loading.hideLoading();
                }

                initSpinnerAdapter();
                ViewHelper helper = new ViewHelper(SpecialLineActivity.this);
                helper.showErrorDialog(ie);
            }
        }
    }

    private class NewSpecialLineAdapter extends BaseAdapter {

        /**
         * Caches the child views of one inflated row, so a recycled row is bound without calling
         * findViewById again.
         */
        public class ViewHolder {
            private View img_top;
            private ImageView img_special_line;
            private TextView txt_read_times;

            private TextView txt_company_name;
            private TextView txt_company_phone;
            private TextView txt_company_phone_visible;

            private TextView txt_company_address;
            private TextView txt_special_line_address;

            private ImageView img_auth;
            private FrameLayout flayout_auth;
            private TextView txt_auth;

            private LinearLayout layout_action;
            private ImageView img_action;
            private TextView txt_company_action;
        }

        @Override
        public int getCount() {
            // Null list means zero rows, so the ListView can be drawn before any result arrives.
            return mNewSpecialLineMapList == null ? 0 : mNewSpecialLineMapList.size();
        }

        @Override
        public Object getItem(int position) {
            return mNewSpecialLineMapList == null ? null : mNewSpecialLineMapList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup container) {

            ViewHolder viewHolder;
            // Inflates a row only when no recycled view is given; otherwise it reuses the holder
            // stored in the view's tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(SpecialLineActivity.this).inflate(R.layout.special_line_list_item, container, false);
                viewHolder = new ViewHolder();
                viewHolder.img_top = convertView.findViewById(R.id.img_top);
                viewHolder.img_special_line = (ImageView) convertView.findViewById(R.id.img_special_line);
                viewHolder.txt_read_times = (TextView) convertView.findViewById(R.id.txt_read_times);
                viewHolder.txt_company_name = (TextView) convertView.findViewById(R.id.txt_company_name);
                viewHolder.txt_company_phone = (TextView) convertView.findViewById(R.id.txt_company_phone);
                viewHolder.txt_company_phone_visible = (TextView) convertView.findViewById(R.id.txt_company_phone_visible);
                viewHolder.txt_company_address = (TextView) convertView.findViewById(R.id.txt_company_address);
                viewHolder.txt_special_line_address = (TextView) convertView.findViewById(R.id.txt_special_line_address);

                viewHolder.img_auth = (ImageView) convertView.findViewById(R.id.img_auth);
                viewHolder.flayout_auth = (FrameLayout) convertView.findViewById(R.id.flayout_auth);
                viewHolder.txt_auth = (TextView) convertView.findViewById(R.id.txt_auth);

                viewHolder.layout_action = (LinearLayout) convertView.findViewById(R.id.layout_action);
                viewHolder.img_action = (ImageView) convertView.findViewById(R.id.img_action);
                viewHolder.txt_company_action = (TextView) convertView.findViewById(R.id.txt_company_action);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            bindView(viewHolder, position);

            return convertView;
        }

        /**
         * Fills one row from the entity's positional fields: 26 ranking, 2 company, 0 address, 24
         * or 25 phone, 1 view count, 17 picture, 23 and 21 line ids, 4 promotion text. Every
         * branch sets visibility both ways because rows are recycled.
         */
        private void bindView(ViewHolder viewHolder, int position) {
            MapEntity mapEntity = mNewSpecialLineMapList.get(position);
            Loger.e("position is " + position + " ---country-- " + mapEntity.getString(Integer.valueOf(7)));

            // Row 0 hides img_top; every other row shows it.
            if (position == 0) {
                viewHolder.img_top.setVisibility(View.GONE);
            } else {
                viewHolder.img_top.setVisibility(View.VISIBLE);
            }

            String rankingNo = mapEntity.getString(26);
            // A missing ranking counts as 10, outside the 0 to 9 range that gets the auth badge. A
            // non-empty value must be a decimal integer, since Integer.parseInt throws
            // NumberFormatException otherwise.
            int rankingNoInt = 10;
            if (!LogisticsContants.isEmpty(rankingNo)) {
                rankingNoInt = Integer.parseInt(rankingNo);
            }

            String companyA = mapEntity.getString(2);
            String companyAddressA = mapEntity.getString(0);
            String telephone = mapEntity.getString(24);

            // Falls back to the second phone field when the first is empty.
            if (LogisticsContants.isEmpty(telephone)) {
                telephone = mapEntity.getString(25);
            }

            // Rows ranked above 9 have their phone run through LogisticsContants.getTelephone
            // while logged out, with the extra hint shown. For example, ranking "3" or "9" always
            // shows the phone as stored.
            if (rankingNoInt > 9
                    && !isLogin) {
                telephone = LogisticsContants.getTelephone(telephone);
                viewHolder.txt_company_phone_visible.setVisibility(View.VISIBLE);
            } else {
                viewHolder.txt_company_phone_visible.setVisibility(View.GONE);
            }

            // Ranking below 9 gets icon_special_list_tg with color txt_color_js, exactly 9 gets
            // icon_special_list_tg_1 with gray 666666, and both get the red company name. Above 9
            // gets no badge and the normal name color.
            if (rankingNoInt <= 9) {
                viewHolder.flayout_auth.setVisibility(View.VISIBLE);
                if (rankingNoInt < 9) {
                    viewHolder.img_auth.setImageDrawable(getResources().getDrawable(R.drawable.icon_special_list_tg));
                    viewHolder.txt_auth.setTextColor(getResources().getColor(R.color.txt_color_js));
                } else {
                    viewHolder.img_auth.setImageDrawable(getResources().getDrawable(R.drawable.icon_special_list_tg_1));
                    viewHolder.txt_auth.setTextColor(getResources().getColor(R.color.txt_color_666666));
                }
                viewHolder.txt_company_name.setTextColor(getResources().getColor(R.color.txt_red_color_A04242));
            } else {
                viewHolder.flayout_auth.setVisibility(View.GONE);
                viewHolder.txt_company_name.setTextColor(getResources().getColor(R.color.txt_publish_color));
            }

            // Route text comes from the activity's start and end city, not from the entity, so
            // every row shows the same route.
            String txt_mobile_str = "<font color=\"gray\">路线: </font><span>"
                    + start_city + "-" + end_city + "</span>";
            viewHolder.txt_special_line_address.setText(Html.fromHtml(txt_mobile_str));

            String click_number = mapEntity.getString(1);
            // An empty view count is shown as "0" in the read-times string.
            if (LogisticsContants.isEmpty(click_number)) {
                click_number = "0";
            }
            viewHolder.txt_read_times.setText(String.format(getString(R.string.txt_detail_read_times), click_number));
            viewHolder.txt_company_name.setText(companyA);

            String txt_company_phone_str = "<font color=\"gray\">电话: </font><span>"
                    + telephone + "</span>";
            viewHolder.txt_company_phone.setText(Html.fromHtml(txt_company_phone_str));

            String txt_company_address_str = "<font color=\"gray\">地址: </font><span>"
                    + companyAddressA + "</span>";

            viewHolder.txt_company_address.setText(Html.fromHtml(txt_company_address_str));


            String mainPic = mapEntity.getString(17);
            if (!LogisticsContants.isEmpty(mainPic)) {
                // The picture path uses the referenced line id when one is set and not "0", and
                // otherwise the line's own id.
                String lineId = mapEntity.getString(23);
                String refLineId = mapEntity.getString(21);
                if (!LogisticsContants.isEmpty(refLineId) &&
                        !TextUtils.equals("0", refLineId)) {
                    lineId = refLineId;
                }
                String url = LogisticsContants.PHOTO_URL + "linepic/" + lineId + "/" + mainPic;

                Loger.e("image url is " + url);
                // On a cache miss the placeholder is shown and a load starts. When the load
                // finishes, success() redraws the list, and this row then finds the bitmap in the
                // cache.
                Bitmap bitmap = mAsyncImageLoader.getBitmapFromCache(url);
                if (bitmap != null) {
                    Drawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
                    viewHolder.img_special_line.setImageDrawable(bitmapDrawable);
                } else {
                    viewHolder.img_special_line.setImageResource(R.drawable.img_special_list_default);
                    ImageInfo imageInfo = new ImageInfo(url);
                    mAsyncImageLoader.loadImage(imageInfo);
                }
            } else {
                viewHolder.img_special_line.setImageResource(R.drawable.img_special_list_default);
            }

            String eventStr = mapEntity.getString(4);
            if (!LogisticsContants.isEmpty(eventStr)) {
                // With an "@" only the text before the first "@" is shown. The icon is picked by
                // the first match: "减" gives icon_jian, then "优惠" gives icon_yh.
                if (eventStr.contains("@")) {
                    String[] strs = eventStr.split("@");
                    if (strs[0].contains("减")) {
                        viewHolder.img_action.setImageDrawable(getResources().getDrawable(R.drawable.icon_jian));
                    } else if (strs[0].contains("优惠")) {
                        viewHolder.img_action.setImageDrawable(getResources().getDrawable(R.drawable.icon_yh));
                    }

                    viewHolder.txt_company_action.setText(strs[0]);
                } else {
                    if (eventStr.contains("减")) {
                        viewHolder.img_action.setImageDrawable(getResources().getDrawable(R.drawable.icon_jian));
                    } else if (eventStr.contains("优惠")) {
                        viewHolder.img_action.setImageDrawable(getResources().getDrawable(R.drawable.icon_yh));
                    }

                    viewHolder.txt_company_action.setText(eventStr);
                }
                viewHolder.layout_action.setVisibility(View.VISIBLE);
            } else {
                viewHolder.layout_action.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Logged-out users who tap a row ranked 9 or higher are sent to LoginActivity with request
     * code 1; everyone else opens the detail screen. Rank 9 shows its phone unmasked, yet still
     * needs login to open.
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            MapEntity mapEntity = mNewSpecialLineMapList.get(position);
            String rankingNo = mapEntity.getString(26);
            int rankingNoInt = 10;
            if (!LogisticsContants.isEmpty(rankingNo)) {
                rankingNoInt = Integer.parseInt(rankingNo);
            }

            if (!isLogin
                    && rankingNoInt >= 9) {
                Intent intent = new Intent(SpecialLineActivity.this, LoginActivity.class);
                intent.putExtra("login_from_type", 0);
                startActivityForResult(intent, 1);
            } else {
                // Passes the route, including the county the spinner last chose, plus the line id
                // and referenced line id read as ints from indices 23 and 21.
                int lineId = mapEntity.getInt(23);
                Intent newSpecialLine = new Intent(SpecialLineActivity.this, SpeciallineDetailActivity.class);
                newSpecialLine.putExtra("start_province", start_province); //start_province
                newSpecialLine.putExtra("start_city", start_city); //start_city
                newSpecialLine.putExtra("start_county", start_county); // start_country
                newSpecialLine.putExtra("end_province", end_province); // end_province
                newSpecialLine.putExtra("end_city", end_city); // end_city
                newSpecialLine.putExtra("end_county", end_county); // end country
                newSpecialLine.putExtra("lineId", lineId);

                int ref_line_id = mapEntity.getInt(21);
                newSpecialLine.putExtra("ref_line_id", ref_line_id);

                startActivity(newSpecialLine);
            }
        }
    };

    @Override
    public void success(ImageInfo imageInfo) {
        Loger.e("imageInfo is " + imageInfo);

        if (mNewSpecialLineAdapter != null) {
            mNewSpecialLineAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (LogisticsContants.isEmpty(LogisticsContants.sUserToken)) {
            LocalLoginDao.getInstance().setAccountInfo();
        }
        isLogin = !LogisticsContants.isEmpty(LogisticsContants.sUserToken);

        Loger.e("onResume login is " + isLogin);

        if (mNewSpecialLineAdapter != null) {
            mNewSpecialLineAdapter.notifyDataSetChanged();
        }
    }
}
