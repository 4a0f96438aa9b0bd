/*
 * Lets the user pick a departure and a destination for a dedicated line, either through two
 * address pickers or by speaking a phrase such as 从北京到上海, and then opens the line search with both
 * addresses and the server's region lists. On creation it requests the available line regions from
 * the server, takes the default departure from static province and city values, and, when images
 * were passed in the intent, builds a looping banner carousel. Speech results are gathered by
 * sentence number, joined, split on 到, and each half is resolved against a bundled region
 * database, falling back from county to city to province, which fills the start_* or end_* fields.
 * The carousel pads the image pages with a clone at each end, advances every two seconds through a
 * Handler, and snaps clone positions back to real ones.
 */
package com.drarilin.help.activity.specialinfo;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.iflytek.sunflower.FlowerCollector;
import com.drarilin.help.R;
import com.drarilin.help.activity.BaseActivity;
import com.drarilin.help.activity.SelectAddressListActivity;
import com.drarilin.help.activity.SelectSpecialLineAddressListActivity;
import com.drarilin.help.activity.login.WebViewDisplayActivity;
import com.drarilin.help.controller.AccountInfoController;
import com.drarilin.help.utils.JsonParser;
import com.drarilin.help.utils.LogisticsContants;
import com.drarilin.help.utils.LogisticsContants.ResultCode;
import com.drarilin.help.utils.SQLdm;
import com.drarilin.help.utils.SpecialLineAddressInfo;
import com.drarilin.help.utils.ViewHelper;
import com.drarilin.help.view.SpecialLineDialog;
import com.jalmetec.framework.controller.BaseController;
import com.jalmetec.framework.exception.IException;
import com.jalmetec.framework.imgload.AsyncImageLoader;
import com.jalmetec.framework.imgload.ImageInfo;
import com.jalmetec.framework.model.MapEntity;
import com.jalmetec.framework.util.ConfigProperties;
import com.jalmetec.framework.util.Loger;
import com.jalmetec.framework.util.SharePrefsHelper;
import com.jalmetec.framework.util.ToastHelper;
import com.jalmetec.framework.view.ViewInject;
import com.jalmetec.framework.view.ViewUtils;
import com.jalmetec.framework.view.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the pager's page change listener in initView, so page selection and scroll
 * state drive both the dot indicator and the auto-advance timer.
 */
public class SpecialLineSelectActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    /**
     * Pager index of the first real image: index 0 holds a clone of the last image whenever there
     * is more than one image, so the carousel starts at 1.
     */
    private static final int FIRST_ITEM_INDEX = 1;
    @ViewInject(R.id.btn_start_address)
    private Button btn_start_address;
    @ViewInject(R.id.btn_end_address)
    private Button btn_end_address;
    @ViewInject(R.id.img_question_mark)
    private ImageView img_question_mark;
    @ViewInject(R.id.img_video)
    private ImageView img_video;
    @ViewInject(R.id.btn_goto_next)
    private Button btn_goto_next;
    /**
     * Departure address parts; the picker result, the voice lookup and the static defaults all
     * write these, and gotoSpecialLine reads them.
     */
    private String start_province, start_city, start_county;
    /**
     * Destination address parts, written by the second picker or the voice lookup; end_county is
     * shown in preference to end_city on the button.
     */
    private String end_province, end_city, end_county;
    private AccountInfoController mAccountInfoController;
    /**
     * Region lists from the available-line response; null until onPostExecute stores them, and
     * forwarded as extras to the pickers and the line screen.
     */
    private ArrayList<MapEntity> mProvinceList;
    private ArrayList<MapEntity> mCityList;
    private ArrayList<MapEntity> mCountyList;

    private ViewPager view_pager;
    private LinearLayout ll_dots;
    /**
     * Banner entries taken from the intent's imgLineEntity extra; field 6 holds the image path and
     * field 9 a link.
     */
    private ArrayList<MapEntity> imgLineMapList;
    /**
     * Pages of the carousel in pager order, clones included, so with several images its size is
     * the image count plus two.
     */
    private ArrayList<View> m_contentViewList;
    /**
     * Dot indicators, one per real image; left unset when there is at most one image.
     */
    private ImageView[] dots;
    private ViewPageAdapter mViewPageAdapter;
    private LoadHandler mLoadHandler;
    /**
     * Zero-based index of the dot currently drawn as selected.
     */
    private int mCurrentIndex;
    /**
     * Set when a page is selected and cleared at the next idle scroll state, which is when the
     * pager jumps to the normalized position.
     */
    private boolean mIsChanged = false;
    /**
     * Normalized pager position, kept in 1 to the image count; the timer increments it and
     * onPageSelected folds clone positions back into that range.
     */
    private int mCurrentPagePosition = FIRST_ITEM_INDEX;
    /**
     * Cleared in onPause so a timer message arriving after pause does not move the pager.
     */
    private boolean isActivityVisibile = true;
    private static String TAG = SpecialLineSelectActivity.class.getSimpleName();

    @ViewInject(R.id.img_top)
    private ImageView img_top;            // 顶部默认图片

    /**
     * 语音听写部分
     */
    private SharePrefsHelper helper;
    /**
     * Recognized text fragments keyed by their sn value; the linked map keeps arrival order, and a
     * repeated sn replaces its text in place, so joining the values rebuilds the whole utterance.
     */
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
    private SpeechRecognizer mIat;                    // 语音听写
    private RecognizerDialog mIatDialog;            // 语音听写UI
    private String mEngineType = "cloud";        //云端识别
    private int ret = 0;                            // 函数调用返回值

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_special_line_layout);
        ViewUtils.inject(this);

        //采取bundle传递参数
        Bundle bundle = getIntent().getExtras();
        // The extras may be absent, which leaves imgLineMapList null and the default top image
        // visible.
        if (bundle != null) {
            imgLineMapList = bundle.getParcelableArrayList("imgLineEntity");
        }

        // 获取可用专线地址信息接口请求
        requestSpecialLine();

        // The image loader is built before setImageViewPager because initViewPageView uses it to
        // fetch each banner picture.
        mAsyncImageLoader = new AsyncImageLoader(SpecialLineSelectActivity.this, 1, 3);
        initView();

        // With images present the static top image is hidden and the pager is rebuilt: any old
        // page list is dropped and the adapter notified before the new pages are created.
        int size = imgLineMapList == null ? 0 : imgLineMapList.size();
        if (size > 0) {
            img_top.setVisibility(View.GONE);
            if (m_contentViewList != null) {
                m_contentViewList.clear();
                m_contentViewList = null;
            }
            if (mViewPageAdapter != null) {
                mViewPageAdapter.notifyDataSetChanged();
            }
            setImageViewPager(size);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The headless recognizer and the dialog are each cancelled before being destroyed, so no
        // recognition session outlives the activity.
        if (null != mIat) {
            // 退出时释放连接
            mIat.cancel();
            mIat.destroy();
        }
        if (null != mIatDialog) {
            // 退出时释放连接
            mIatDialog.cancel();
            mIatDialog.destroy();
        }
    }

    /**
     * 初始化View视图
     */
    private void initView() {
        setBaseTitle(getString(R.string.txt_find_line));
        // Hides the publish button inherited from BaseActivity.
        btn_publish.setVisibility(View.GONE);

        // The departure defaults to the static sProvince and sCity in LogisticsContants; when no
        // city is known the button keeps its layout text.
        start_province = LogisticsContants.sProvince;
        start_city = LogisticsContants.sCity;
        if (!LogisticsContants.isEmpty(start_city)) {
            btn_start_address.setText(start_city);
        }

        view_pager = (ViewPager) findViewById(R.id.view_pager);
        view_pager.setOnPageChangeListener(this);//设定页卡切换监听
        mViewPageAdapter = new ViewPageAdapter();
        ll_dots = (LinearLayout) findViewById(R.id.ll_dots);
        view_pager.setAdapter(mViewPageAdapter);
        // The adapter is still empty here, so this position is applied again once
        // setImageViewPager has filled the page list.
        view_pager.setCurrentItem(mCurrentPagePosition, false);

        // The recognizer is created once per activity and must exist before setParam or
        // startListening run.
        if (null == mIat) {
            mIat = SpeechRecognizer.createRecognizer(this, mInitListener);
        }
    }

    /**
     * 可用专线地址请求接口
     */
    private void requestSpecialLine() {
        // A repeated call cancels the pending request on the existing controller before issuing a
        // new one; the result arrives in AvailableLineView.
        if (mAccountInfoController == null) {
            mAccountInfoController = new AccountInfoController();
        } else {
            mAccountInfoController.cancel_get_available_line();
        }
        mAccountInfoController.get_available_line(new AvailableLineView());
    }

    /**
     * 解析视频音频拾取数据
     *
     * @param videoInfoStr
     */
    private void parseVideoInfo(String videoInfoStr) throws Exception {
        // Strips the full stop, both question marks and 从, then needs 到 as the separator: 从北京到上海。
        // becomes 北京到上海, giving 北京 for the departure and 上海 for the destination. Text without 到
        // changes no field.
        if (!LogisticsContants.isEmpty(videoInfoStr)) {

            String resultStr = videoInfoStr.replace("。", "");
            if (!LogisticsContants.isEmpty(resultStr) && resultStr.contains("?")) {
                resultStr = resultStr.replace("?", "");
            }
            if (!LogisticsContants.isEmpty(resultStr) && resultStr.contains("？")) {
                resultStr = resultStr.replace("？", "");
            }
            if (!LogisticsContants.isEmpty(resultStr) && resultStr.contains("从")) {
                resultStr = resultStr.replace("从", "");
            }

            if (!LogisticsContants.isEmpty(resultStr) && resultStr.contains("到")) {
                //北京到农业

                String[] strs = resultStr.split("到", -1);
                // The -1 limit keeps an empty trailing part, so 北京到 yields an empty second element
                // that is skipped; any parts after a second 到 are ignored.
                if (!LogisticsContants.isEmpty(strs[0])) {
                    sqlCountyInfoByCountyName(strs[0], true);
                }
                if (!LogisticsContants.isEmpty(strs[1])) {
                    sqlCountyInfoByCountyName(strs[1], false);
                }
            }
        }
    }

    /**
     * 根据县名称去简码表(T_ZONE)查询数据
     *
     * @param county_name
     */
    private void sqlCountyInfoByCountyName(String county_name, boolean isStart) {
        // Opens the bundled region database through SQLdm; each lookup level keeps only the first
        // row of its result.
        SQLdm s = new SQLdm();
        SQLiteDatabase db = s.openDatabase(SpecialLineSelectActivity.this.getApplicationContext());
        // 县名称模糊匹配左半部分
        String sqlStr = "select * from T_Zone where ZoneName LIKE ? order by ZoneName ASC;";
        // The spoken word is used as a prefix pattern, so every zone name starting with it matches
        // and the first in ascending ZoneName order is taken.
        Cursor cursor = db.rawQuery(sqlStr, new String[]{county_name + "%"});
        Loger.e("county_name is " + county_name + " --- " + sqlStr);
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int count = cursor.getCount();
                    Loger.e("count is " + count);
                    if (count <= 0) {
                        sqlCityByCityName(db, county_name, isStart);
                        return;
                    }
                    do {
                        String zoneName = cursor.getString(cursor.getColumnIndex("ZoneName"));
                        String zoneID = cursor.getString(cursor.getColumnIndex("ZoneID"));
                        String cityID = cursor.getString(cursor.getColumnIndex("CityID"));

                        MapEntity entity = new MapEntity();
                        entity.setValue(1, zoneName);
                        entity.setValue(0, zoneID);
                        entity.setValue(2, cityID);
                        // The matched zone name becomes the county for the chosen side; the city
                        // and province are then filled by following CityID.
                        if (isStart) {
                            start_county = zoneName;
                        } else {
                            end_county = zoneName;
                        }

                        //查询城市信息
                        sqlCityByCityId(db, cityID, isStart);
                        // Only the first matching row is used; the loop exits after one pass.
                        break;
                    } while (cursor.moveToNext());
                } else {
                    // No zone matched, so the same word is tried as a city name.
                    sqlCityByCityName(db, county_name, isStart);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();

            }
        }
    }

    /**
     * 通过城市名称查询城市信息
     *
     * @param db
     * @param city_name
     */
    private void sqlCityByCityName(SQLiteDatabase db, String city_name, boolean isStart) {
        // Same prefix match on CityName: a hit sets the city and resolves the province through
        // ProID, a miss tries the word as a province name.
        String sqlStr = "select * from T_City where CityName LIKE ? order by CityName ASC;";

        Cursor city_cursor = db.rawQuery(sqlStr, new String[]{city_name + "%"});
        try {
            if (city_cursor != null) {
                if (city_cursor.moveToFirst()) {
                    int count = city_cursor.getCount();
                    if (count <= 0) {
                        sqlProvinceByProName(db, city_name, isStart);
                        return;
                    }
                    do {
                        String cityName = city_cursor.getString(city_cursor.getColumnIndex("CityName"));
                        String proID = city_cursor.getString(city_cursor.getColumnIndex("ProID"));
                        String citySort = city_cursor.getString(city_cursor.getColumnIndex("CitySort"));

                        MapEntity city_entity = new MapEntity();
                        city_entity.setValue(0, cityName);
                        city_entity.setValue(1, proID);
                        city_entity.setValue(2, citySort);
                        if (isStart) {
                            start_city = cityName;
                        } else {
                            end_city = cityName;
                        }

                        // The city's ProID is matched against T_Province.ProSort.
                        sqlProvinceByProSort(db, proID, isStart);

                        break;
                    } while (city_cursor.moveToNext());
                } else {
                    // When the word only matches a province, the city for that side stays empty,
                    // so the result handlers will not open the line screen.
                    sqlProvinceByProName(db, city_name, isStart);
                }
            }
        } finally {
            if (city_cursor != null) {
                city_cursor.close();
            }
        }
    }

    /**
     * 根据城市ID查询城市信息
     *
     * @param db
     */
    private void sqlCityByCityId(SQLiteDatabase db, String cityID, boolean isStart) {
        // Exact match of the zone's CityID against CitySort; with no row the city and province for
        // that side are left as they were.
        Cursor city_cursor = db.rawQuery("select * from T_City where CitySort = ?;", new String[]{String.valueOf(cityID)});
        try {
            if (city_cursor != null) {
                if (city_cursor.moveToFirst()) {
                    do {
                        String cityName = city_cursor.getString(city_cursor.getColumnIndex("CityName"));
                        String proID = city_cursor.getString(city_cursor.getColumnIndex("ProID"));
                        String citySort = city_cursor.getString(city_cursor.getColumnIndex("CitySort"));

                        MapEntity city_entity = new MapEntity();
                        city_entity.setValue(0, cityName);
                        city_entity.setValue(1, proID);
                        city_entity.setValue(2, citySort);
                        if (isStart) {
                            start_city = cityName;
                        } else {
                            end_city = cityName;
                        }

                        sqlProvinceByProSort(db, proID, isStart);

                        break;
                    } while (city_cursor.moveToNext());
                }
            }
        } finally {
            if (city_cursor != null) {
                city_cursor.close();
            }
        }
    }

    /**
     * 根据名称模糊查询省
     *
     * @param db
     */
    private void sqlProvinceByProName(SQLiteDatabase db, String pro_name, boolean isStart) {
        // The spoken text is prefix-matched against the ProName column, and ProName of the first
        // row is stored.
        Cursor province_cursor = db.rawQuery("select * from T_Province where ProName LIKE ? order by ProSort ASC;", new String[]{pro_name + "%"});
        try {
            if (province_cursor != null) {
                if (province_cursor.moveToFirst()) {
                    do {
                        String proName = province_cursor.getString(province_cursor.getColumnIndex("ProName"));
                        String proSort = province_cursor.getString(province_cursor.getColumnIndex("ProSort"));
                        String proRemark = province_cursor.getString(province_cursor.getColumnIndex("ProRemark"));
                        String pro_Shot_key = province_cursor.getString(province_cursor.getColumnIndex("Pro_Shot_key"));

                        if (isStart) {
                            start_province = proName;
                        } else {
                            end_province = proName;
                        }
                        break;
                    } while (province_cursor.moveToNext());
                }
            }
        } finally {
            if (province_cursor != null) {
                province_cursor.close();
            }
        }
    }

    /**
     * Exact ProSort lookup that sets the province name for the chosen side from the first row.
     */
    private void sqlProvinceByProSort(SQLiteDatabase db, String proID, boolean isStart) {
        Cursor province_cursor = db.rawQuery("select * from T_Province where ProSort = ?;", new String[]{String.valueOf(proID)});
        try {
            if (province_cursor != null) {
                if (province_cursor.moveToFirst()) {
                    do {
                        String proName = province_cursor.getString(province_cursor.getColumnIndex("ProName"));
                        String proSort = province_cursor.getString(province_cursor.getColumnIndex("ProSort"));
                        String proRemark = province_cursor.getString(province_cursor.getColumnIndex("ProRemark"));
                        String pro_Shot_key = province_cursor.getString(province_cursor.getColumnIndex("Pro_Shot_key"));

                        if (isStart) {
                            start_province = proName;
                        } else {
                            end_province = proName;
                        }
                        break;
                    } while (province_cursor.moveToNext());
                }
            }
        } finally {
            if (province_cursor != null) {
                province_cursor.close();
            }
        }
    }

    /**
     * 语音识别入口
     *
     * @param view
     */
    @OnClick(R.id.img_video)
    public void img_video(View view) {
        // Delegates to the private img_video, which chooses between dialog and headless
        // recognition.
        img_video();
    }

    /**
     * 启动地址选择页面
     */
    @OnClick(R.id.btn_start_address)
    public void btn_start_address(View view) {
        // Request code 1 routes the picker result to the departure branch of onActivityResult; the
        // current departure and the server region lists are handed to the picker.
        Intent intent = new Intent(SpecialLineSelectActivity.this, SelectSpecialLineAddressListActivity.class);
        intent.putExtra("province", start_province);
        intent.putExtra("city", start_city);
        intent.putExtra("province_info", mProvinceList);
        intent.putExtra("city_info", mCityList);
        startActivityForResult(intent, 1);
    }

    /**
     * 结束地址选择页面
     *
     * @param view
     */
    @OnClick(R.id.btn_end_address)
    public void btn_end_address(View view) {
        // Request code 2 routes the result to the destination branch of onActivityResult, which
        // reads province, city and county.
        Intent intent = new Intent(this, SelectAddressListActivity.class);
        intent.putExtra("request_type", 2);
        intent.putExtra("is_show_county", 0); // 是否显示县 0: 不显示 1: 显示
        intent.putExtra("province", end_province);
        intent.putExtra("city", end_city);
        intent.putExtra("county", end_county);
        startActivityForResult(intent, 2);
    }

    @OnClick(R.id.btn_goto_next)
    public void btn_goto_next(View view) {
        gotoSpecialLine();
    }

    private void gotoSpecialLine() {
        // Checks run in order: departure city, destination city, then whether the departure city
        // has a line; only when all pass are the six address parts and the three server lists sent
        // on.
        if (LogisticsContants.isEmpty(start_city)) {
            ToastHelper.getInstance().showShortMsg("请选择出发地!");
        } else if (LogisticsContants.isEmpty(end_city)) {
            ToastHelper.getInstance().showShortMsg("请选择目的地!");
        } else if (!isHasCity()) {
            ToastHelper.getInstance().showShortMsg("该市暂无专线");
        } else {
            Intent intent = new Intent(this, SpecialLineActivity.class);
            intent.putExtra("start_province", start_province);
            intent.putExtra("start_city", start_city);
            intent.putExtra("start_county", start_county);
            intent.putExtra("end_province", end_province);
            intent.putExtra("end_city", end_city);
            intent.putExtra("end_county", end_county);
            intent.putExtra("province_info", mProvinceList);
            intent.putExtra("city_info", mCityList);
            intent.putExtra("county_info", mCountyList);
            startActivity(intent);
        }
    }

    /**
     * 判断当前所在市中是否有专线线路
     * @return
     */
    private boolean isHasCity(){
        // Only start_city is checked, against field 3 of each entry in the server's city list.
        // Until that list has loaded, this is false and the user sees the no-line message.
        // Both are compared as getAddress shortens a city, since a voice search takes its city
        // from the region table (广州市) and the server names it as a located city (广州).
        boolean is_has_city = false;
        int size = mCityList == null ? 0 : mCityList.size();
        for (int i = 0; i < size; i ++){
            MapEntity cityEntity = mCityList.get(i);
            String cityName = cityEntity.getString(3);
            Loger.i("isHasCity cityName : " + cityName + " -- start_city -- " + start_city);
            if (TextUtils.equals(LogisticsContants.getAddress(null, start_city, null), LogisticsContants.getAddress(null, cityName, null))){
                is_has_city = true;
                break;
            }
        }
        return is_has_city;
    }

    @OnClick(R.id.img_question_mark)
    public void img_question_mark(View view) {
        Loger.i("question mark!!!");
        SpecialLineDialog dialog = SpecialLineDialog.createDialog(this);
        dialog.setImgVideoPrompt();
        // The dialog is shown only while the activity is not finishing.
        if (this != null && !this.isFinishing()) {
            dialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_ADDRESS is the result code both pickers return on a selection; any other code
        // leaves the addresses unchanged.
        if (resultCode == ResultCode.RESULT_ADDRESS) {
            if (requestCode == 1) {
                start_province = data.getStringExtra("province_params");
                start_city = data.getStringExtra("city_params");
                btn_start_address.setText(start_city);
            } else if (requestCode == 2) {
                end_province = data.getStringExtra("province");
                end_city = data.getStringExtra("city");
                end_county = data.getStringExtra("county");
                // The destination button shows the most specific part available: the county if one
                // was picked, otherwise the city.
                if (!LogisticsContants.isEmpty(end_county)) {
                    btn_end_address.setText(end_county);
                } else {
                    btn_end_address.setText(end_city);
                }
            }
        }
    }

    /**
     * Callback method to be invoked when the scroll state changes.
     * @param state The updated scroll state.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        // State 0 is the idle state: after a selection the pager jumps without animation to the
        // normalized position, swapping a clone page for its real twin; otherwise the two-second
        // timer restarts. Any dragging or settling state stops the timer so auto-advance does not
        // fight the user.
        if (state == 0){
            if (mIsChanged){
                mIsChanged = false;
                view_pager.setCurrentItem(mCurrentPagePosition, false);
            } else {
                if (mLoadHandler != null) {
                    mLoadHandler.removeMessages(1);
                    mLoadHandler.sendEmptyMessageDelayed(1, 2000);
                }
            }
        } else {
            if (mLoadHandler != null){
                mLoadHandler.removeMessages(1);
            }
        }
    }

    /**
     * This method will be invoked when the current page is scrolled, either as part
     * of a programmatically initiated smooth scroll or a user initiated touch scroll.
     *
     * @param page
     * @param arg1
     * @param arg2
     */
    @Override
    public void onPageScrolled(int page, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int pPosition) {
        // Folds clone positions into the real range: with 3 images the list has 5 pages, index 4
        // maps to 1 and index 0 maps to 3, while 1 to 3 stay as they are.
        mIsChanged = true;
        if (pPosition > m_contentViewList.size() - 2) {
            mCurrentPagePosition = 1;
        } else if (pPosition < 1){
            mCurrentPagePosition = (m_contentViewList.size() - 2);
        } else {
            mCurrentPagePosition = pPosition;
        }
        // Updating the dot also reposts the timer message, which is what keeps auto-advance
        // running.
        setCurDot(mCurrentPagePosition);
    }

    private void img_video() {
        // The preference helper is created on first use and must exist before setParam reads the
        // language and timing preferences.
        if (helper == null) {
            helper = new SharePrefsHelper(ConfigProperties.SHARE_PREFS);
        }

        // Clearing the fragments keeps a new session from being joined to text left from the
        // previous one.
        mIatResults.clear();
        setParam();
        // The pref_key_iat_show preference, true by default, chooses the recognizer dialog over
        // headless listening.
        boolean isShowDialog = helper.getBoolean("pref_key_iat_show", true);
        if (isShowDialog) {
            if (null == mIatDialog) {
                // The dialog is created once and reused for later sessions.
                mIatDialog = new RecognizerDialog(this, mInitListener);    //初始化听写Dialog
            }

            mIatDialog.setListener(mRecognizerDialogListener);
            mIatDialog.show();
            ToastHelper.getInstance().showShortMsg("开始说话!");
        } else {
            // 不显示听写对话框 开始听写
            ret = mIat.startListening(mRecognizerListener);
            // A non-zero return from startListening means no session started, and the code is
            // shown to the user.
            if (ret != 0) {
                ToastHelper.getInstance().showShortMsg("听写失败,错误码：" + ret);
            } else {
                ToastHelper.getInstance().showShortMsg("开始说话!");
            }
        }
    }

    //################# 语音识别回调类说明 ###################

    /**
     * 初始化监听器。
     */
    private InitListener mInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            Loger.e("SpeechRecognizer init() code = " + code);
            // A non-zero init code is only reported to the user; later recognition attempts are
            // not blocked here.
            if (code != 0) {
                ToastHelper.getInstance().showShortMsg("初始化失败，错误码：" + code);
            }
        }
    };

    /**
     * 听写监听器
     */
    private RecognizerListener mRecognizerListener = new RecognizerListener() {
        @Override
        public void onBeginOfSpeech() {
            ToastHelper.getInstance().showShortMsg("开始说话!");
        }

        @Override
        public void onError(SpeechError error) {
            ToastHelper.getInstance().showShortMsg(error.getPlainDescription(true));
        }

        @Override
        public void onEndOfSpeech() {
            ToastHelper.getInstance().showShortMsg("结束说话!");
        }

        /**
         *
         * @param results 解析出来的说话内容
         * @param isLast
         */
        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            // All six address fields are reset on every result because printResult re-parses the
            // whole joined text each time, so the fields describe the utterance received so far.
            start_province = "";
            start_city = "";
            start_county = "";
            end_province = "";
            end_city = "";
            end_county = "";

            Loger.e("mRecognizerListener onResult......" + results.getResultString());
            printResult(results);

            // Only the final result acts: with province and city found for both sides the buttons
            // show county or city and the line search starts; otherwise both buttons show whatever
            // cities were found, which may be empty.
            if (isLast) {

                if (!LogisticsContants.isEmpty(start_province) && !LogisticsContants.isEmpty(start_city) && !LogisticsContants.isEmpty(end_province) && !LogisticsContants.isEmpty(end_city)) {

                    Loger.i("start county is " + start_county + " --- start city is " + start_city + " end county is " + end_county + "  end city is " + end_city);

                    if (!LogisticsContants.isEmpty(start_county)) {
                        btn_start_address.setText(start_county);
                    } else if (!LogisticsContants.isEmpty(start_city)) {
                        btn_start_address.setText(start_city);
                    }
                    if (!LogisticsContants.isEmpty(end_county)) {
                        btn_end_address.setText(end_county);
                    } else if (!LogisticsContants.isEmpty(end_city)) {
                        btn_end_address.setText(end_city);
                    }

                    gotoSpecialLine();
                } else {
                    btn_start_address.setText(start_city);
                    btn_end_address.setText(end_city);
                }
            }
        }

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            Loger.d("返回音频数据：" + data.length);
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    /**
     * 识别回调监听器
     */
    private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {
        @Override
        public void onResult(final RecognizerResult results, boolean isLast) {

            // Same handling as the headless listener: fields reset on each result, the joined text
            // re-parsed, and only the last result updates the buttons or opens the line search.
            start_province = "";
            start_city = "";
            start_county = "";
            end_province = "";
            end_city = "";
            end_county = "";


            Loger.e("mRecognizerDialogListener onResult...... isLast is " + isLast);
            printResult(results);

            if (isLast) {

                if (!LogisticsContants.isEmpty(start_province) && !LogisticsContants.isEmpty(start_city) && !LogisticsContants.isEmpty(end_province) && !LogisticsContants.isEmpty(end_city)) {

                    Loger.i("start county is " + start_county + " --- start city is " + start_city + " end county is " + end_county + "  end city is " + end_city);

                    if (!LogisticsContants.isEmpty(start_county)) {
                        btn_start_address.setText(start_county);
                    } else if (!LogisticsContants.isEmpty(start_city)) {
                        btn_start_address.setText(start_city);
                    }
                    if (!LogisticsContants.isEmpty(end_county)) {
                        btn_end_address.setText(end_county);
                    } else if (!LogisticsContants.isEmpty(end_city)) {
                        btn_end_address.setText(end_city);
                    }

                    Loger.e("----- start activity SpecialLineActivity ---");
                    gotoSpecialLine();
                } else {
                    btn_start_address.setText(start_city);
                    btn_end_address.setText(end_city);
                }
            }

        }

        /**
         * 识别回调错误.
         */
        @Override
        public void onError(SpeechError error) {
            ToastHelper.getInstance().showShortMsg(error.getPlainDescription(true));
        }

    };

    /**
     * 获取可用专线地址信息回调
     */
    private class AvailableLineView implements BaseController.UpdateViewAsyncCallback<SpecialLineAddressInfo> {

        @Override
        public void onPreExecute() {
            // Shows the inherited loading view for the duration of the request.
            if (common_id_ll_loading != null) {
                common_id_ll_loading.showLoading();
            }
        }

        @Override
        public void onPostExecute(SpecialLineAddressInfo specialLineAddressInfo) {
            // The lists are stored only while the activity is not finishing; a null response
            // leaves any earlier lists in place.
            if (SpecialLineSelectActivity.this != null && !SpecialLineSelectActivity.this.isFinishing()) {
                if (common_id_ll_loading != null) {
                    common_id_ll_loading.hideLoading();
                }

                if (specialLineAddressInfo != null) {
                    mProvinceList = specialLineAddressInfo.getProvince_list_info();
                    mCityList = specialLineAddressInfo.getCity_list_info();
                    mCountyList = specialLineAddressInfo.getCounty_list_info();
                }
            }
        }

        @Override
        public void onCancelled() {
            if (SpecialLineSelectActivity.this != null && !SpecialLineSelectActivity.this.isFinishing()) {
                if (common_id_ll_loading != null) {
                    common_id_ll_loading.hideLoading();
                }
            }
        }

        @Override
        public void onException(IException e) {
            // A failed request hides the loading view and shows an error dialog built by
            // ViewHelper.
            if (SpecialLineSelectActivity.this != null && !SpecialLineSelectActivity.this.isFinishing()) {
                if (common_id_ll_loading != null) {
                    common_id_ll_loading.hideLoading();
                }
                ViewHelper helper = new ViewHelper(SpecialLineSelectActivity.this);
                helper.showErrorDialog(e);
            }
        }
    }

    /**
     * PagerAdapter
     */
    private class ViewPageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // The page count follows the prebuilt list and is zero while the list is null.
            return m_contentViewList == null ? 0 : m_contentViewList.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are the prebuilt views themselves, so destroying only detaches the view;
            // instantiateItem reattaches the same instance later.
            container.removeView(m_contentViewList.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int pPosition) {
            View view = m_contentViewList.get(pPosition);
            // The returned key is the view itself, which isViewFromObject matches by identity.
            container.addView(view, 0);
            return m_contentViewList.get(pPosition);
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }
    }

    /**
     * 刷新也界面
     */
    private class LoadHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each message moves the pager one page forward while the activity is visible; a child
            // count above FIRST_ITEM_INDEX means at least two pages are attached. Landing on a
            // clone is folded back by onPageSelected, whose setCurDot posts the next message.
            if (isActivityVisibile) {
                int size = view_pager == null ? 0 : view_pager.getChildCount();
                Loger.e("handlerMessage size is " + size);
                if (view_pager != null && size > FIRST_ITEM_INDEX) {
                    mCurrentPagePosition++;
                    view_pager.setCurrentItem(mCurrentPagePosition, false);
                }
            }
        }
    }

    /**
     * 语音听写解析结果
     *
     * @param results
     */
    private void printResult(RecognizerResult results) {
        // JsonParser extracts this fragment's text; the sn field read next orders fragments and
        // lets a repeated sn replace earlier text.
        String text = JsonParser.parseIatResult(results.getResultString());

        String sn = null;
        // 读取json结果中的sn字段
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Fragments with sn 1 = 北京到 and sn 2 = 上海。 join to 北京到上海。 before parsing.
        mIatResults.put(sn, text);

        StringBuffer resultBuffer = new StringBuffer();
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }

        if (resultBuffer != null) {
            try {
                // Exceptions from parsing or lookup are swallowed, leaving whatever address fields
                // were set before the failure.
                parseVideoInfo(resultBuffer.toString());
            } catch (Exception e) {
            }
        }
    }

    /**
     * 参数设置
     */
    public void setParam() {
        // 清空参数
        mIat.setParameter("params", null);

        // 设置听写引擎
        mIat.setParameter("engine_type", mEngineType);
        // 设置返回结果格式
        mIat.setParameter("result_type", "json");

        // Any language preference other than en_us is treated as Chinese and passed on as the
        // accent, so the default gives language zh_cn with accent mandarin.
        String lag = helper.getString("iat_language_preference", "mandarin");
        if (lag.equals("en_us")) {
            // 设置语言
            mIat.setParameter("language", "en_us");
        } else {
            // 设置语言
            mIat.setParameter("language", "zh_cn");
            // 设置语言区域
            mIat.setParameter("accent", lag);
        }
        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        mIat.setParameter("vad_bos", helper.getString("iat_vadbos_preference", "4000"));

        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入，
        // 自动停止录音
        mIat.setParameter("vad_eos", helper.getString("iat_vadeos_preference", "1000"));

        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        mIat.setParameter("asr_ptt", helper.getString("iat_punc_preference", "0"));

        // 设置音频保存格式和路径
        mIat.setParameter("audio_format", "wav");
        // The recorded audio is written to msc/iat.wav under the external storage directory.
        mIat.setParameter("asr_audio_path", Environment.getExternalStorageDirectory() + "/msc/iat.wav");

        // 设置听写结果是否结果动态修正，为“1”则在听写过程中动态递增地返回结果，否则只在听写结束之后返回最终结果
        mIat.setParameter("asr_dwa", helper.getString("iat_dwa_preference", "0"));
    }

    /**
     * set current dot
     *
     * @param position
     */
    private void setCurDot(int position) {
        // Each selection restarts the two-second auto-advance delay.
        if (mLoadHandler != null) {
            mLoadHandler.removeMessages(1);
            mLoadHandler.sendEmptyMessageDelayed(1, 2000);
        }
        // Called with the normalized position, so position 1 selects dot 0 and position 3 dot 2;
        // the range check returns early for anything outside the list.
        int current_position = position - 1;
        if (current_position < 0 || current_position > m_contentViewList.size() - 1) {
            return;
        }
        if (mCurrentIndex == current_position) {
            return;
        }
        // A disabled dot is drawn as the selected one, and the previously selected dot is enabled
        // again.
        dots[current_position].setEnabled(false);// 选中
        dots[mCurrentIndex].setEnabled(true);
        mCurrentIndex = current_position;
    }


    /**
     * set image view pager
     */
    private void setImageViewPager(int size) {
        // Dots are built first, then pages in this order: clone of the last image, every image,
        // clone of the first; with 3 images that is 2, 0, 1, 2, 0. A single image gets one page,
        // no clones, no dots and no timer.
        initDots(size);
        m_contentViewList = new ArrayList<View>();
        Loger.e("setStoreView size is " + size);
        if (size > 1) {
            initViewPageView(size - 1);
        }
        for (int i = 0; i < size; i++) {
            initViewPageView(i);
        }
        if (size > 1) {
            initViewPageView(0);
        }
        if (mViewPageAdapter != null) {
            mViewPageAdapter.notifyDataSetChanged();
        }
        // Reapplies the starting position now that the pages exist.
        view_pager.setCurrentItem(mCurrentPagePosition, false);
        // 开启循环,每两秒循环切换
        if (size > 1) {
            // The handler is created only for several images, and its first message is due two
            // seconds later.
            mLoadHandler = new LoadHandler();
            mLoadHandler.removeMessages(1);
            mLoadHandler.sendEmptyMessageDelayed(1, 2000);
        }
        Loger.e("m_contentViewList size is " + m_contentViewList.size());
    }

    /**
     * 把图片信息添加到ViewPageView中
     *
     * @param num
     */
    private void initViewPageView(int num) {
        final MapEntity entity;
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.main_item_img_layout, null);
        ImageView img_main = (ImageView) view.findViewById(R.id.img_main);
        // Every page starts with the default top drawable, replaced by the cached bitmap or later
        // by success once the download finishes.
        img_main.setImageDrawable(getResources().getDrawable(R.drawable.img_special_line_top));

        if (imgLineMapList != null) {
            entity = imgLineMapList.get(num);
        } else {
            entity = null;
        }
        if (entity != null && !entity.isEmpty()) {
            // The picture URL is the service base URL followed by field 6 of the entry.
            String picUrl = ConfigProperties.SERVICE_URL + entity.getString(6);
            Bitmap pic_image_Bitmap = mAsyncImageLoader.getBitmapFromCache(picUrl);
            if (pic_image_Bitmap != null) {
                img_main.setImageBitmap(pic_image_Bitmap);
            } else {
                // The image key is the index this page is about to get, the current list size,
                // because the view is appended at the end; success parses it back to find the
                // page. With 3 images the leading clone gets key 0 and image 0 gets key 1.
                int size = m_contentViewList.size();
                Loger.e("size is " + size);
                ImageInfo imgInfo = new ImageInfo(String.valueOf(size), picUrl);
                mAsyncImageLoader.loadImage(imgInfo);
            }
        }

        img_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click opens the web view only when field 9 holds a non-empty link, passing the
                // whole entry with txt_type 2.
                if (entity != null && !entity.isEmpty()) {
                    String url = entity.getString(9);
                    if (!LogisticsContants.isEmpty(url)) {
                        Intent intent = new Intent(SpecialLineSelectActivity.this, WebViewDisplayActivity.class);
                        Bundle b = new Bundle();
                        b.putInt("txt_type", 2);
                        b.putParcelable("ads_map_entity", entity);
                        intent.putExtras(b);
                        startActivity(intent);
                    }
                }
            }
        });
        m_contentViewList.add(view);
    }

    @Override
    public void success(ImageInfo imageInfo) {
        super.success(imageInfo);
        String key = imageInfo.getKey();
        // The key is the page index assigned in initViewPageView; the bitmap is read from the
        // loader's cache by URL and the adapter is notified afterwards.
        int num = Integer.parseInt(imageInfo.getKey());
        String picurl = imageInfo.getUrl();
        ImageView img_main = (ImageView) m_contentViewList.get(num).findViewById(R.id.img_main);
        Bitmap pic_image_Bitmap = mAsyncImageLoader.getBitmapFromCache(picurl);
        if (pic_image_Bitmap != null) {
            img_main.setImageBitmap(pic_image_Bitmap);
        }
        if (mViewPageAdapter != null) {
            mViewPageAdapter.notifyDataSetChanged();
        }
    }

    private void initDots(int size) {
        if (ll_dots != null) {
            ll_dots.removeAllViews();
        }
        // With one image or none the dot row is hidden and dots stays unset.
        if (size <= 1) {
            ll_dots.setVisibility(View.GONE);
            return;
        } else {
            ll_dots.setVisibility(View.VISIBLE);
        }
        // initialize sign
        dots = new ImageView[size];
        for (int i = 0; i < dots.length; i++) {
            final int pos = i;
            dots[pos] = new ImageView(this);
            Drawable background = getResources().getDrawable(R.drawable.icon_viewpager_dot);
            dots[pos].setBackgroundDrawable(background);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Margins are in pixels, 8 on each side.
            lp.setMargins(8, 0, 8, 0);
            dots[pos].setLayoutParams(lp);

            ll_dots.addView(dots[pos]);
        }

        // Dot 0 starts selected, matching the starting pager position 1.
        mCurrentIndex = 0;
        dots[mCurrentIndex].setEnabled(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the flag and removing message 1 both stop auto-advance while paused; the page
        // end is recorded before the collector's pause.
        isActivityVisibile = false;
        Loger.e("onPause......");
        if (mLoadHandler != null) {
            mLoadHandler.removeMessages(1);
        }
        FlowerCollector.onPageEnd(TAG);
        FlowerCollector.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming schedules the next advance two seconds out; the collector's resume precedes
        // page start, mirroring onPause.
        isActivityVisibile = true;
        Loger.e("onResume......");
        if (mLoadHandler != null) {
            mLoadHandler.removeMessages(1);
            mLoadHandler.sendEmptyMessageDelayed(1, 2000);
        }
        FlowerCollector.onResume(this);
        FlowerCollector.onPageStart(TAG);
    }

}
