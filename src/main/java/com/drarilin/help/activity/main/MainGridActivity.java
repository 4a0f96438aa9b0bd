/*
 * Runs the home screen: a carousel of ad pictures, a grid of six feature buttons, a bottom ad
 * banner, tab and title-bar navigation, and a line that shows the current location. Start-up
 * checks location permission and providers, then takes a location. Once an area name is known, it
 * requests ads for the city, sorts them by placement tag into carousel, bottom and line lists, and
 * builds the pager pages, whose pictures are filled in as the image loader reports success. A
 * Handler ticks every two seconds to advance the carousel, and the page-change callbacks map the
 * duplicated edge pages back to real ones and move the dot indicator. Web-page entries for two
 * shortcuts are fetched on demand and opened in a web view.
 */
package com.drarilin.help.activity.main;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarilin.help.R;
import com.drarilin.help.activity.BaseActivity;
import com.drarilin.help.activity.login.WebViewDisplayActivity;
import com.drarilin.help.activity.main.distribute_depart.DistributeDepartListActivity;
import com.drarilin.help.activity.main.manager_driver.DriverManagerListActivity;
import com.drarilin.help.activity.specialinfo.SpecialLineSelectActivity;
import com.drarilin.help.adapter.MainGridListAdapter;
import com.drarilin.help.controller.AccountInfoController;
import com.drarilin.help.controller.PictureController;
import com.drarilin.help.gaode.MapHelpActivity;
import com.drarilin.help.service.UpgradeProgress;
import com.drarilin.help.utils.GaoDeLocationInfo;
import com.drarilin.help.utils.LogisticsContants;
import com.drarilin.help.utils.ViewHelper;
import com.drarilin.help.view.CustomProgressDialog;
import com.jalmetec.framework.controller.BaseController;
import com.jalmetec.framework.exception.IException;
import com.jalmetec.framework.imgload.AsyncImageLoader;
import com.jalmetec.framework.imgload.ImageInfo;
import com.jalmetec.framework.model.MapEntity;
import com.jalmetec.framework.util.ConfigProperties;
import com.jalmetec.framework.util.Loger;
import com.jalmetec.framework.util.ToastHelper;
import com.jalmetec.framework.view.ViewInject;
import com.jalmetec.framework.view.ViewUtils;
import com.jalmetec.framework.view.event.OnClick;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 首页  gridview
 */
public class MainGridActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    // 用于保存有多少个圆点
    private ImageView[] dots;
    /**
     * The dot container and the three bottom tabs are looked up by id in initView rather than
     * injected, so they are null until initView runs.
     */
    private LinearLayout ll_dots, layout_tab_person, layout_tab_main, layout_tab_release;
    @ViewInject(R.id.img_refresh)
    private ImageView img_refresh;
    @ViewInject(R.id.txt_location)
    private TextView txt_location;

    /**
     * Created once in initView and kept for the life of the screen; only its backing list is
     * swapped.
     */
    private ViewPageAdapter mViewPageAdapter;
    /**
     * The adapter reads this list directly. It holds the pager's page views, with a copy of the
     * last picture in front and a copy of the first at the end whenever there are two or more
     * pictures.
     */
    private ArrayList<View> m_contentViewList;
    /**
     * Set when a page is selected and consumed when scrolling goes idle, so the pager can then
     * jump without animation to mCurrentPagePosition.
     */
    private boolean mIsChanged = false;
    /**
     * Index into dots of the dot currently marked active, which is shown by disabling it.
     */
    private int mCurrentIndex;
    /**
     * Position of the first real picture, because slot 0 holds the copy of the last one. The same
     * value is reused as the what-code of the auto-advance message.
     */
    private static final int FIRST_ITEM_INDEX = 1;
    /**
     * Pager position to show. It starts on the first real page, and after onPageSelected it names
     * a real page rather than an edge copy.
     */
    private int mCurrentPagePosition = FIRST_ITEM_INDEX;
    private ViewPager view_pager;
    @ViewInject(R.id.gv_main_grid)
    private GridView gv_main_grid;
    private MainGridListAdapter mMainGridListAdapter;
    // 轮播图的数据
    private ArrayList<MapEntity> mPicMapList;
    /**
     * Four placeholder drawables shown while a carousel picture is not cached; getImgResId cycles
     * through them by index.
     */
    private static final int[] IMG_RES_IDS = {R.drawable.img_main_top_default, R.drawable.img_main_top_default_1, R.drawable.img_main_top_default_2, R.drawable.img_main_top_default_3};
    @ViewInject(R.id.img_top)
    private ImageView img_top;
    @ViewInject(R.id.img_main_bottom)
    private ImageView img_main_bottom;
    /**
     * Timer for auto-advance. It is created only when the carousel has two or more pictures, so a
     * null value elsewhere means no timer was set up.
     */
    private LoadHandler mLoadHandler;
    /**
     * Static flag read by LoadHandler. onResume sets it and onPause clears it, so ticks that
     * arrive while the screen is paused do not move the pager.
     */
    public static boolean isActivityVisibile = true;
    private PictureController mPictureController;
    /**
     * Ad with the placement tag index_bottom from the last non-empty response. Its field 6 is the
     * image path and its field 9 is the link.
     */
    private MapEntity imgBottomEntity;
    // 自定义初始化进度条loading
    private CustomProgressDialog mCustomProgressDialog;
    /**
     * Obtained through getInstance in startLocation and released in onDestroy.
     */
    private GaoDeLocationInfo mGaoDeLocationInfo;
    private AccountInfoController mAccountInfoController;
    // 定位权限与打开GPS的请求码
    private static final int REQUEST_LOCATION_CODE = 1;
    /**
     * These request codes tell onRequestPermissionsResult and onActivityResult which flow is
     * returning.
     */
    private static final int REQUEST_OPEN_GPS_CODE = 2;
    /**
     * Both permissions are requested together, matching isHasPermission, which requires both to be
     * granted.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION};
    /**
     * Ads tagged line_top, handed to the line-selection screen from the first grid button. This
     * stays null until an ads response contains such entries.
     */
    private ArrayList<MapEntity> imgLineMapList;
    // 推送消息的广播接收者
    private MessageReceiver mMessageReceiver;
    /**
     * Broadcast action that the receiver below listens for; the three KEY_ constants name its
     * string extras.
     */
    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_grid_layout);
        // Injection must run before img_refresh, txt_location, gv_main_grid or any other annotated
        // field is touched.
        ViewUtils.inject(this);
        setBaseTitle(getString(R.string.txt_home_str), true);
        // The title bar hides its back button and divider and turns the publish button into an
        // icon-only button; its click opens the message list through btn_publish().
        img_line.setVisibility(View.GONE);
        btn_back.setVisibility(View.GONE);
        btn_publish.setVisibility(View.VISIBLE);
        btn_publish.setText("");

        Drawable icon_down = getResources().getDrawable(R.drawable.icon_email);
        // Bounds must be set explicitly, because setCompoundDrawables draws a drawable using its
        // existing bounds, unlike the WithIntrinsicBounds variant.
        icon_down.setBounds(0, 0, icon_down.getMinimumWidth(), icon_down.getMinimumHeight());
        btn_publish.setCompoundDrawables(null, null, icon_down, null);
        // initView attaches the empty pager adapter before any ads exist; the carousel is filled
        // later by LoadAdsByAreaView.
        initView();
        // 图片加载
        mAsyncImageLoader = new AsyncImageLoader(this, 1, 3);
        // The version check runs on every creation of this screen; onDestroy calls
        // downloadApkFinish on the same singleton.
        UpgradeProgress.getInstance().checkVersion(this, true, true);
        // 注册广播接收者  监听extra
        registerMessageReceiver();
        setGVMainGrid();
        // Location start comes last, after the views it writes to and the receiver exist.
        // Depending on permission and provider state, it may start locating, ask for permission or
        // open system settings.
        startLocationForPermission();
    }

    /**
     * 判断是否有定位权限
     *
     * @return
     */
    private boolean isHasPermission() {
        // Uses PackageManager.checkPermission for this package and returns true only when coarse
        // and fine location are both granted.
        PackageManager pm = getPackageManager();
        boolean isCoarseLocation = pm.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, getPackageName()) == PackageManager.PERMISSION_GRANTED;
        boolean isFineLocation = pm.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, getPackageName()) == PackageManager.PERMISSION_GRANTED;
        return isCoarseLocation && isFineLocation;
    }

    /**
     * Chooses the next step of the location flow. Example: permission is granted but both the GPS
     * and network providers are off, which leads to the settings screen. Its return reaches
     * onActivityResult with REQUEST_OPEN_GPS_CODE and starts locating whatever the user did there.
     */
    private void startLocationForPermission() {
        if (isHasPermission() && isGpsOpen()) {
            // 当权限和GPS都存在时，立即开启定位服务
            startLocation();
        } else if (!isHasPermission()) {
            // 没有权限时，需要申请定位权限
            ActivityCompat.requestPermissions(this, PERMISSIONS, REQUEST_LOCATION_CODE);
        } else if (!isGpsOpen()) {
            // 存在权限时，打开GPS定位
            openGPS(REQUEST_OPEN_GPS_CODE);
        } else {
            // 当权限和GPS都存在时，立即开启定位服务
            startLocation();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the location request is handled. The granted state is re-read with isHasPermission
        // instead of from grantResults, so a partial grant counts as not granted.
        switch (requestCode) {
            case REQUEST_LOCATION_CODE:
                // 没有权限时仍尝试定位，并提示用户
                boolean isHaspermission = isHasPermission();
                if (!isHaspermission) {
                    startLocation();
                    ToastHelper.getInstance().showShortMsg("未打开定位功能权限，将影响你部分功能的使用！");
                } else {
                    // Permission is now present, so the same provider check as in
                    // startLocationForPermission decides between settings and locating.
                    if (!isGpsOpen()) {
                        openGPS(REQUEST_OPEN_GPS_CODE);
                    } else {
                        startLocation();
                    }
                }
                break;
        }
    }

    // 主界面按钮定义
    private int[] mGridMainStrs = {R.string.txt_special_line_title_str,
            R.string.txt_goods_title_str, R.string.txt_car_title_str, R.string.txt_community_title_str,
            R.string.txt_order_title_str, R.string.txt_more_title_str};
    /**
     * Parallel to mGridMainStrs: entry n of each array is the icon and label of grid position n.
     * The click switch below uses the same order, so the three must change together.
     */
    private int[] mGridMainImgs = {R.drawable.icon_main_special_line,
            R.drawable.icon_main_goods, R.drawable.icon_main_car, R.drawable.icon_main_community,
            R.drawable.icon_main_order, R.drawable.icon_main_more};

    /**
     * 设置主界面的按钮
     */
    private void setGVMainGrid() {
        // Labels and icons are given to the adapter as the two parallel arrays; a click's position
        // selects the screen in the switch below.
        mMainGridListAdapter = new MainGridListAdapter(this);
        mMainGridListAdapter.setData(mGridMainStrs, mGridMainImgs);
        gv_main_grid.setAdapter(mMainGridListAdapter);
        gv_main_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                switch (position) {
                    case 0:
                        // 专线
                        Intent special_line_intent = new Intent(MainGridActivity.this, SpecialLineSelectActivity.class);
                        Bundle special_line_bundle = new Bundle();
                        // Passes the line_top ads list, which may still be null if no ads response
                        // has supplied any.
                        special_line_bundle.putParcelableArrayList("imgLineEntity", imgLineMapList);
                        special_line_intent.putExtras(special_line_bundle);
                        startActivity(special_line_intent);
                        break;
                    case 1:
                        // 货源列表
                        Intent goods_intent = new Intent(MainGridActivity.this, GoodsListActivity.class);
                        startActivity(goods_intent);
                        break;
                    case 2:
                        // 车源列表
                        Intent car_intent = new Intent(MainGridActivity.this, CarListActivity.class);
                        startActivity(car_intent);

                        break;
                    case 3:
                        // 社区列表
                        Intent intent_community = new Intent(MainGridActivity.this,
                                CommunityActivity.class);
                        startActivity(intent_community);
                        break;
                    case 4:
                        // 订单列表
                        Intent order_intent = new Intent(MainGridActivity.this, OrderListActivity.class);
                        startActivity(order_intent);
                        break;
                    case 5:
                        // 更多
                        Intent more_intent = new Intent(MainGridActivity.this, MoreActivity.class);
                        startActivity(more_intent);
                        break;
                }

            }
        });
    }

    /**
     * 显示当前的位置信息
     */
    private void showLocation() {
        // Picks the most specific text available: the full address, else province/city/district,
        // else raw latitude,longitude. Ads are requested only in the first two cases, since
        // requestLoadAdsByArea keys on the city.
        if (LogisticsContants.isEmpty(LogisticsContants.sAddress)) {
            if (LogisticsContants.isEmpty(LogisticsContants.sProvince) && LogisticsContants.isEmpty(LogisticsContants.sCity)
                    && LogisticsContants.isEmpty(LogisticsContants.sDistrict)) {
                // 省市县为空，则显示经纬度信息
                if (LogisticsContants.sLatitude == -1 && LogisticsContants.sLongitude == -1) {
                    // 没有经纬度信息
                    txt_location.setText("获取位置不成功,请点击刷新~");
                } else {
                    // Both coordinates equal to -1 is treated as no fix at all. Raw coordinates
                    // trigger no ads request, because there is no area name.
                    txt_location.setText(LogisticsContants.sLatitude + "," + LogisticsContants.sLongitude);
                }
            } else {
                // 显示省市县信息
                txt_location.setText(LogisticsContants.getAddress(LogisticsContants.sProvince,
                        LogisticsContants.sCity, LogisticsContants.sDistrict));
                // 根据地址信息加载广告信息列表
                requestLoadAdsByArea();
            }
        } else {
            // 如果有详细的信息，则显示这个详细地址
            txt_location.setText(LogisticsContants.sAddress);
            requestLoadAdsByArea();
        }
    }

    /**
     * Returns true when either the GPS or the network provider is enabled, so network-only
     * location is enough to skip the settings screen.
     */
    public boolean isGpsOpen() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean isOpenGPS = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isOpenNetWork = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return isOpenGPS || isOpenNetWork;
    }

    public void openGPS(int requestCode) {
        // Opens the system location settings; the result comes back through onActivityResult with
        // the given request code.
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivityForResult(intent, requestCode);
    }

    /**
     * 开启定位
     */
    private void startLocation() {
        Loger.i("MainGridActivity startLocation !!!");
        // The listener is installed before startLocationSingle is called. Its callback ignores the
        // JSON it receives and re-reads the shared LogisticsContants fields through showLocation.
        mGaoDeLocationInfo = GaoDeLocationInfo.getInstance(this);
        mGaoDeLocationInfo.initLocation();
        mGaoDeLocationInfo.setLocationListener(new GaoDeLocationInfo.LocationListener() {
            @Override
            public void setLocationInfo(JSONObject locationObj) {
                Loger.i("MainGridActivity startLocation setLocationInfo : " + locationObj.toString());
                showLocation();
            }
        });
        // A cached last location, when present, is shown right away, so the line is filled before
        // the new fix arrives.
        JSONObject jsonObj = mGaoDeLocationInfo.getLastLocation();
        if (null != jsonObj) {
            Loger.i("MainGridActivity startLocation getLastLocation: " + jsonObj.toString());
            // 本机有定位信息，则直接显示本地的定位信息
            showLocation();
        }
        // 执行单次定位，成功之后会有回调
        mGaoDeLocationInfo.startLocationSingle();
    }

    /**
     * 刷新当前的位置
     */
    @OnClick(R.id.img_refresh)
    public void img_refresh(View view) {
        Loger.i("refresh location......");
        // Refresh reruns the whole permission and provider check, so it can prompt again or reopen
        // settings rather than only locate.
        startLocationForPermission();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * 底部广告图点击
     */
    @OnClick(R.id.img_main_bottom)
    public void img_main_bottom(View view) {
        // Does nothing until a bottom ad has arrived and carries a link in field 9. Otherwise the
        // web view gets the whole entity with txt_type 2, the same as carousel clicks.
        if (imgBottomEntity == null || imgBottomEntity.isEmpty()) {
            return;
        }
        String url = imgBottomEntity.getString(9);
        if (LogisticsContants.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(this, WebViewDisplayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("txt_type", 2);
        bundle.putParcelable("ads_map_entity", imgBottomEntity);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 需要根据 requestCode 进行获取值
        switch (requestCode) {
            // The result code is not checked, so location is started on any return with this
            // request code.
            case REQUEST_OPEN_GPS_CODE:
                startLocation();
                break;
        }
    }

    @Override
    protected void locationError() {
        super.locationError();
        // Falls back to the last known address text if one exists and still loads ads for it;
        // otherwise it asks the user to tap refresh.
        if (LogisticsContants.isEmpty(LogisticsContants.sAddress)) {
            txt_location.setText("定位不成功,请点击刷新~");
        } else {
            txt_location.setText(LogisticsContants.sAddress);
            requestLoadAdsByArea();
        }
    }

    @Override
    protected void locationOk() {
        super.locationOk();
        // Same handling as locationError: what is shown depends only on whether sAddress is
        // filled.
        if (LogisticsContants.isEmpty(LogisticsContants.sAddress)) {
            txt_location.setText("定位不成功,请点击刷新~");
        } else {
            txt_location.setText(LogisticsContants.sAddress);
            requestLoadAdsByArea();
        }
    }

    /**
     * 根据地区获取广告信息列表
     */
    private void requestLoadAdsByArea() {
        // The arguments are the current city and 0. The controller is created once, and on later
        // calls cancel_load_ads_by_area runs first. This matters because showLocation, locationOk
        // and locationError can each trigger a load.
        Object[] objs = {LogisticsContants.sCity, 0};
        if (mPictureController == null) {
            mPictureController = new PictureController();
        } else {
            mPictureController.cancel_load_ads_by_area();
        }
        mPictureController.load_ads_by_area(new LoadAdsByAreaView(), objs);
    }

    /**
     * Callback for the ads request. Only onPostExecute acts: it sorts entries by the placement tag
     * in field 4, rebuilds the carousel when there are top ads, and shows the bottom ad from cache
     * or starts its download.
     */
    private class LoadAdsByAreaView implements BaseController.UpdateViewAsyncCallback<ArrayList<MapEntity>> {

        @Override
        public void onPreExecute() {

        }

        @Override
        public void onPostExecute(ArrayList<MapEntity> mapEntities) {
            // 当前的Activity销毁或则没有运行，直接return
            if (MainGridActivity.this == null || MainGridActivity.this.isFinishing()) {
                return;
            }
            if (mapEntities != null && !mapEntities.isEmpty()) {
                // The top and line lists are replaced only when the response has entries, so an
                // empty or null result keeps the previous carousel.
                if (mPicMapList != null) {
                    mPicMapList.clear();
                }
                if (imgLineMapList != null) {
                    imgLineMapList.clear();
                }
                for (MapEntity mapEntity : mapEntities) {
                    // Field 4 holds the placement tag, and entries with any other tag are ignored.
                    // A later index_bottom entry replaces an earlier one, so the last one wins.
                    String ads_location = mapEntity.getString(4);
                    if (TextUtils.equals("index_top", ads_location)) {
                        if (mPicMapList == null) {
                            mPicMapList = new ArrayList<>();
                        }
                        mPicMapList.add(mapEntity);
                    } else if (TextUtils.equals("index_bottom", ads_location)) {
                        imgBottomEntity = mapEntity;
                    } else if (TextUtils.equals("line_top", ads_location)) {
                        if (imgLineMapList == null) {
                            imgLineMapList = new ArrayList<>();
                        }
                        imgLineMapList.add(mapEntity);
                    }
                }
            }
            // Runs even when the response was empty, so previously held top ads, including ones
            // restored from saved state, are rebuilt into the pager.
            int size = mPicMapList == null ? 0 : mPicMapList.size();
            if (size > 0) {
                // The static top image is hidden once real pictures exist. Dropping the view list
                // and notifying first lets the adapter report zero pages before setImageViewPager
                // builds the new list.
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
            if (imgBottomEntity != null && !imgBottomEntity.isEmpty()) {
                // Field 6 is a path relative to ConfigProperties.SERVICE_URL. On a cache miss the
                // download is keyed img_main_bottom, which success() recognizes so it can fill the
                // banner.
                String bottomImgUrl = ConfigProperties.SERVICE_URL + imgBottomEntity.getString(6);
                Bitmap bitmap = mAsyncImageLoader.getBitmapFromCache(bottomImgUrl);
                // 缓存里面没有图片时，重新下载图片
                if (bitmap != null) {
                    img_main_bottom.setImageBitmap(bitmap);
                } else {
                    ImageInfo imgInfo = new ImageInfo("img_main_bottom", bottomImgUrl);
                    mAsyncImageLoader.loadImage(imgInfo);
                }
            }
        }

        @Override
        public void onCancelled() {

        }

        @Override
        public void onException(IException e) {

        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the three ad collections so a recreated screen keeps them; onRestoreInstanceState
        // puts them back into the same fields.
        super.onSaveInstanceState(outState);
        // 顶部轮询图数据
        outState.putParcelableArrayList("mPicMapList", mPicMapList);
        // 可获取各个产品标题列表图片
        outState.putParcelableArrayList("imgLineEntity", imgLineMapList);
        // 底部图片
        outState.putParcelable("imgBottomEntity", imgBottomEntity);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restored values overwrite the fields, but nothing here rebuilds the views. They are used
        // by the grid click, the bottom banner click and the handling of the next ads response.
        mPicMapList = savedInstanceState.getParcelableArrayList("mPicMapList");
        imgLineMapList = savedInstanceState.getParcelableArrayList("imgLineEntity");
        imgBottomEntity = savedInstanceState.getParcelable("imgBottomEntity");
    }

    private void initView() {
        // Routes scroll and selection events to this activity's onPageScrolled, onPageSelected and
        // onPageScrollStateChanged.
        view_pager = (ViewPager) findViewById(R.id.view_pager);
        view_pager.setOnPageChangeListener(this);
        mViewPageAdapter = new ViewPageAdapter();
        ll_dots = (LinearLayout) findViewById(R.id.ll_dots);

        layout_tab_person = (LinearLayout) findViewById(R.id.layout_tab_person);
        layout_tab_person.setOnClickListener(this);
        layout_tab_main = (LinearLayout) findViewById(R.id.layout_tab_main);
        layout_tab_main.setOnClickListener(this);
        // The main tab starts selected, since this screen is the one it represents.
        layout_tab_main.setSelected(true);
        layout_tab_release = (LinearLayout) findViewById(R.id.layout_tab_release);
        layout_tab_release.setOnClickListener(this);
        // The adapter is attached while its page list is null, so getCount returns 0 until
        // setImageViewPager runs.
        view_pager.setAdapter(mViewPageAdapter);
        // 设置默认为第一个图片
        view_pager.setCurrentItem(mCurrentPagePosition, false);
    }

    /**
     * 初始化顶部的轮播图片，首尾各加一张用于循环滑动
     *
     * @param size
     */
    private void setImageViewPager(int size) {
        // Builds the page list with wraparound copies. Example with 3 pictures p0, p1, p2: the
        // list becomes p2, p0, p1, p2, p0 and the real pages sit at positions 1 to 3. The end
        // copies let a swipe past either edge land on a picture before onPageSelected redirects to
        // the real page. With one picture no copies are added and no timer starts.
        initDots(size);
        m_contentViewList = new ArrayList<>();
        Loger.e("setStoreView size is " + size);
        if (size > FIRST_ITEM_INDEX) {
            initViewPageView(size - 1);
        }
        for (int i = 0; i < size; i++) {
            initViewPageView(i);
        }
        if (size > FIRST_ITEM_INDEX) {
            initViewPageView(0);
        }
        if (mViewPageAdapter != null) {
            mViewPageAdapter.notifyDataSetChanged();
        }
        view_pager.setCurrentItem(mCurrentPagePosition, false);
        if (size > FIRST_ITEM_INDEX) {
            // A fresh handler is created for each rebuild, and its first tick is scheduled two
            // seconds out. FIRST_ITEM_INDEX (1) is the only message code that LoadHandler and the
            // removeMessages calls use.
            mLoadHandler = new LoadHandler();
            mLoadHandler.removeMessages(FIRST_ITEM_INDEX);
            mLoadHandler.sendEmptyMessageDelayed(FIRST_ITEM_INDEX, 2000);
        }
        Loger.e("m_contentViewList size is " + m_contentViewList.size());
    }

    /**
     * 获取默认图片
     */
    private int getImgResId(int index) {
        // Cycles the four placeholders by index: index 5 gives 5 % 4 = 1, which is the second
        // drawable.
        int id = index % 4;
        Loger.e("res id is " + id);
        return IMG_RES_IDS[id];
    }

    /**
     * 初始化轮播的图片
     *
     * @param index
     */
    private void initViewPageView(int index) {
        // 添加头部轮询的图片
        final MapEntity entity;
        MapEntity entity1 = null;
        View view = LayoutInflater.from(this).inflate(R.layout.main_item_img_layout, null);
        ImageView img_main = (ImageView) view.findViewById(R.id.img_main);
        // index is a position in mPicMapList, not a pager slot; the edge copies are built by
        // passing size - 1 and 0. The entity is also kept in a final so the click listener can use
        // it.
        entity1 = mPicMapList == null ? null : mPicMapList.get(index);
        entity = entity1;
        if (entity1 != null && !entity1.isEmpty()) {
            String picUrl = ConfigProperties.SERVICE_URL + entity1.getString(6);
            if (mAsyncImageLoader == null) {
                mAsyncImageLoader = new AsyncImageLoader(this, 1, 3);
            }
            Loger.e("pic url is " + picUrl);
            Bitmap bitmap = mAsyncImageLoader.getBitmapFromCache(picUrl);
            // 缓存里面没有图片时，先显示默认图片，再重新下载图片
            if (bitmap != null) {
                img_main.setImageBitmap(bitmap);
            } else {
                Loger.e("res id img is " + getImgResId(index));
                img_main.setImageResource(getImgResId(index));
                // 以当前页面的位置作为图片加载的key
                int size = m_contentViewList.size();
                Loger.e("size is " + size);
                img_main.setTag(picUrl);
                ImageInfo imgInfo = new ImageInfo(String.valueOf(size), picUrl);
                mAsyncImageLoader.loadImage(imgInfo);
            }
        }
        // Clicks open the ad's link from field 9 in the web view with txt_type 2. Entries without
        // a link, and views built without an entity, ignore clicks.
        img_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (entity == null || entity.isEmpty()) {
                    return;
                }
                String url = entity.getString(9);
                if (LogisticsContants.isEmpty(url)) {
                    return;
                }
                Intent intent = new Intent(MainGridActivity.this, WebViewDisplayActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("txt_type", 2);
                bundle.putParcelable("ads_map_entity", entity);
                intent.putExtras(bundle);
                startActivity(intent);
            }

        });
        m_contentViewList.add(view);
    }

    @Override
    public void success(ImageInfo imageInfo) {
        super.success(imageInfo);
        // Keys are either img_main_bottom for the banner or a carousel slot number set in
        // initViewPageView; any other key would make Integer.parseInt throw.
        String key = imageInfo.getKey();
        if (TextUtils.equals("img_main_bottom", key)) {
            // 添加底部图片
            String picurl = imageInfo.getUrl();
            Bitmap bitmap = mAsyncImageLoader.getBitmapFromCache(picurl);
            if (bitmap != null) {
                img_main_bottom.setImageBitmap(bitmap);
            }
        } else {
            int index = Integer.parseInt(imageInfo.getKey());
            String picurl = imageInfo.getUrl();
            // Results are dropped when the slot no longer exists or its view carries a different
            // URL tag, for example after a new ads response rebuilt the list.
            if (m_contentViewList == null || index >= m_contentViewList.size()) {
                return;
            }
            ImageView img_main = (ImageView) m_contentViewList.get(index).findViewById(R.id.img_main);
            if (!TextUtils.equals(picurl, (String) img_main.getTag())) {
                return;
            }
            Bitmap bitmap = mAsyncImageLoader.getBitmapFromCache(picurl);
            Loger.e("picurl is " + picurl + " index is " + index + " bitmap is " + bitmap + "---" + m_contentViewList.size());
            if (bitmap != null) {
                img_main.setImageBitmap(bitmap);
            }
            // 同步更新首尾重复的页面
            int maxsize;
            if (m_contentViewList == null) {
                maxsize = 0;
            } else {
                maxsize = m_contentViewList.size();
            }
            if (index == 0 && maxsize > FIRST_ITEM_INDEX) {
                String picurl1 = imageInfo.getUrl();
                ImageView img_main1 = (ImageView) m_contentViewList.get(index).findViewById(R.id.img_main);
                Bitmap bitmap1 = mAsyncImageLoader.getBitmapFromCache(picurl1);
                if (bitmap1 != null) {
                    img_main1.setImageBitmap(bitmap1);
                }
            } else if (index == FIRST_ITEM_INDEX && maxsize > FIRST_ITEM_INDEX) {
                // Slot 1 is the first real picture, and the last slot holds its copy when there
                // are wraparound pages, so the same bitmap is set there too.
                String picurl1 = imageInfo.getUrl();
                ImageView img_main1 = (ImageView) m_contentViewList.get(maxsize - 1).findViewById(R.id.img_main);
                Bitmap bitmap1 = mAsyncImageLoader.getBitmapFromCache(picurl1);
                if (bitmap1 != null) {
                    img_main1.setImageBitmap(bitmap1);
                }
            }
            // Because getItemPosition returns POSITION_NONE, this makes the pager re-create its
            // attached pages from the updated views.
            if (mViewPageAdapter != null) {
                mViewPageAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * 创建圆点，在指定的containerId布局里面添加圆点View
     *
     * @param size
     */
    private void initDots(int size) {
        // Rebuilds the indicator from scratch, with one dot per real picture; the indicator is
        // hidden when there is one picture or none. The active dot is marked by being disabled.
        if (ll_dots != null) {
            ll_dots.removeAllViews();
        }
        if (size <= 1) {
            ll_dots.setVisibility(View.GONE);
            return;
        } else {
            ll_dots.setVisibility(View.VISIBLE);
        }
        dots = new ImageView[size];
        int pos;
        for (int i = 0; i < dots.length; i++) {
            pos = i;
            dots[pos] = new ImageView(this);
            Drawable background = getResources().getDrawable(
                    R.drawable.icon_viewpager_dot);
            dots[pos].setBackgroundDrawable(background);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Margins are raw pixels, 8 on each side, with no density scaling.
            lp.setMargins(8, 0, 8, 0);
            dots[pos].setLayoutParams(lp);
            ll_dots.addView(dots[pos]);
        }
        // 设置为第一张图片的点激活
        mCurrentIndex = 0;
        dots[mCurrentIndex].setEnabled(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the static flag and removing pending ticks together stop auto-advance while the
        // screen is not in front.
        MainGridActivity.isActivityVisibile = false;
        Loger.e("onPause......");
        if (mLoadHandler != null) {
            mLoadHandler.removeMessages(FIRST_ITEM_INDEX);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MainGridActivity.isActivityVisibile = true;
        Loger.e("onResume......");
        // Auto-advance restarts two seconds after returning, but only if a carousel with two or
        // more pictures created a timer.
        if (mLoadHandler != null) {
            mLoadHandler.removeMessages(FIRST_ITEM_INDEX);
            mLoadHandler.sendEmptyMessageDelayed(FIRST_ITEM_INDEX, 2000);
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches clicks by view id. initView registers only the three tabs here, and ids with
        // no case do nothing after the base class call. The release tab and the my-publish entry
        // open the same screen with request_type 0 and 1.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.layout_tab_person:
                Intent person_intent = new Intent(this,
                        PersonCenterActivity.class);
                startActivity(person_intent);
                break;
            case R.id.layout_tab_release:
                Intent release_intent = new Intent(this,
                        ReleaseInformationActivity.class);
                release_intent.putExtra("request_type", 0);
                startActivity(release_intent);
                break;
            case R.id.layout_main_distribution_station:
                Intent distribution_station_intent = new Intent(this,
                        DistributeDepartListActivity.class);
                startActivity(distribution_station_intent);
                break;
            case R.id.layout_main_cargo_insurance:
                // Entries 1 and 2 of the server's web source list back the insurance and look
                // shortcuts; loadWebView resolves the URL before opening it.
                loadWebView("1");
                break;
            case R.id.layout_main_my_publish:
                Intent my_publish_intent = new Intent(this,
                        ReleaseInformationActivity.class);
                my_publish_intent.putExtra("request_type", 1);
                startActivity(my_publish_intent);
                break;
            case R.id.layout_main_manager_driver:
                Intent manager_driver_intent = new Intent(this,
                        DriverManagerListActivity.class);
                startActivity(manager_driver_intent);
                break;
            case R.id.layout_main_surround_app:
                Intent surround_app_intent = new Intent(this, MapHelpActivity.class);
                startActivity(surround_app_intent);
                break;
            case R.id.layout_main_check_everyday:
                ToastHelper.getInstance().showShortMsg(getString(R.string.txt_delay_str));
                break;
            case R.id.layout_main_look:
                loadWebView("2");
                break;
            case R.id.layout_main_focus:
                Intent attention_intent = new Intent(this,
                        MyAttentionListActivity.class);
                startActivity(attention_intent);
                break;
        }
    }

    /**
     * 根据服务器端反回的WEB服务地址进行进行请求获取
     */
    private void loadWebView(String index) {
        // One controller is kept. A later tap calls cancel_get_wap_source on it before the new
        // fetch, and each fetch gets a callback carrying the wanted entry id.
        if (mAccountInfoController == null) {
            mAccountInfoController = new AccountInfoController();
        } else {
            mAccountInfoController.cancel_get_wap_source();
        }
        mAccountInfoController.get_wap_source(new LoadWebView(index));
    }

    /**
     * Callback for the web source fetch. It shows a wait dialog while the fetch runs, then finds
     * the entry with the wanted id and either opens it or shows the txt_delay_str message.
     */
    private class LoadWebView implements
            BaseController.UpdateViewAsyncCallback<ArrayList<MapEntity>> {
        /**
         * Entry id to look for in field 2 of each returned entity; it defaults to 0, but every
         * caller in this class passes 1 or 2.
         */
        private String web_type = "0";

        public LoadWebView(String index) {
            web_type = index;
        }

        @Override
        public void onPreExecute() {
            // The progress dialog is created once and reused; each outcome callback below cancels
            // it.
            if (mCustomProgressDialog == null) {
                mCustomProgressDialog = CustomProgressDialog
                        .createDialog(MainGridActivity.this);
            }
            mCustomProgressDialog
                    .setMessage(getString(R.string.txt_please_waiting));
            mCustomProgressDialog.show();
        }

        @Override
        public void onPostExecute(ArrayList<MapEntity> mapEntities) {
            // 当前的Activity销毁或则没有运行，直接return
            if (MainGridActivity.this == null
                    || MainGridActivity.this.isFinishing()) {
                return;
            }
            if (mCustomProgressDialog != null) {
                mCustomProgressDialog.cancel();
            }
            // The full list is stored in the static LogisticsContants.sWebEntitys, replacing any
            // earlier one even when the new list is null or empty.
            LogisticsContants.sWebEntitys = mapEntities;
            if (LogisticsContants.sWebEntitys == null
                    || LogisticsContants.sWebEntitys.isEmpty()) {
                ToastHelper.getInstance().showShortMsg(
                        getString(R.string.txt_delay_str));
                return;
            }
            int size = LogisticsContants.sWebEntitys.size();
            // Only the first entity whose id matches is considered. It opens the web view only if
            // its status in field 4 is 1 and its URL in field 1 is non-empty; otherwise the
            // txt_delay_str message is shown. Example: web_type 2 matching an entity with status 1
            // opens the page with txt_type 6, while ids 0 and 1 map to 4 and 5.
            for (int i = 0; i < size; i++) {
                MapEntity entity = LogisticsContants.sWebEntitys.get(i);
                String id = entity.getString(2);
                if (TextUtils.equals(web_type, id)) {
                    String fullUrl = entity.getString(1);
                    String status = entity.getString(4);
                    if (!LogisticsContants.isEmpty(status) && TextUtils.equals("1", status)
                            && !LogisticsContants.isEmpty(fullUrl)) {
                        Intent intent = new Intent(MainGridActivity.this,
                                WebViewDisplayActivity.class);
                        Bundle bundle = new Bundle();
                        if (TextUtils.equals("0", id)) {
                            bundle.putInt("txt_type", 4);
                        } else if (TextUtils.equals("2", id)) {
                            bundle.putInt("txt_type", 6);
                        } else if (TextUtils.equals("1", id)) {
                            bundle.putInt("txt_type", 5);
                        }
                        bundle.putString("url", fullUrl);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        return;
                    } else {
                        ToastHelper.getInstance().showShortMsg(
                                getString(R.string.txt_delay_str));
                        return;
                    }
                }
            }
            // Reached when no entity's id matches the wanted entry.
            ToastHelper.getInstance().showShortMsg(
                    getString(R.string.txt_delay_str));
        }

        @Override
        public void onCancelled() {
            if (MainGridActivity.this == null
                    || MainGridActivity.this.isFinishing()) {
                return;
            }
            if (mCustomProgressDialog != null) {
                mCustomProgressDialog.cancel();
            }
        }

        @Override
        public void onException(IException e) {
            if (MainGridActivity.this == null
                    || MainGridActivity.this.isFinishing()) {
                return;
            }
            if (mCustomProgressDialog != null) {
                mCustomProgressDialog.cancel();
            }
            // Errors are shown through ViewHelper's dialog after the progress dialog is closed.
            new ViewHelper(MainGridActivity.this).showErrorDialog(e);
        }

    }

    /**
     * 轮播图的页面适配器
     */
    private class ViewPageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Page count follows the view list directly, so it is 0 while the list is null,
            // including the moment between dropping the list and rebuilding it.
            return m_contentViewList == null ? 0 : m_contentViewList.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE marks every page as changed, so each notifyDataSetChanged destroys the
            // attached pages and re-instantiates them from the current list.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int pPosition) {
            // The view object itself is the page key, which isViewFromObject compares by identity.
            container.addView(m_contentViewList.get(pPosition), 0);
            return m_contentViewList.get(pPosition);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        Loger.e("state is " + state);
        // After a selection, idle triggers a silent jump to the mapped real page, while an idle
        // without a prior selection restarts the two-second timer. Dragging or settling removes
        // the pending tick, so auto-advance does not move the page under the user's finger.
        if (ViewPager.SCROLL_STATE_IDLE == state) {
            if (mIsChanged) {
                mIsChanged = false;
                view_pager.setCurrentItem(mCurrentPagePosition, false);
            } else {
                if (mLoadHandler != null) {
                    mLoadHandler.removeMessages(FIRST_ITEM_INDEX);
                    mLoadHandler.sendEmptyMessageDelayed(FIRST_ITEM_INDEX, 2000);
                }
            }
        } else {
            if (mLoadHandler != null) {
                mLoadHandler.removeMessages(FIRST_ITEM_INDEX);
            }
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
    }

    /**
     * 滑动头部小圆圈的点
     */
    @Override
    public void onPageSelected(int position) {
        // Maps edge copies back to real pages using the list layout from setImageViewPager.
        // Example with 3 pictures (5 slots): position 4, the copy of p0, maps to 1; position 0,
        // the copy of p2, maps to 3; positions 1 to 3 stay as they are. The jump itself waits
        // until scrolling goes idle.
        mIsChanged = true;
        if (position > m_contentViewList.size() - 2) {
            mCurrentPagePosition = FIRST_ITEM_INDEX;
        } else if (position < FIRST_ITEM_INDEX) {
            mCurrentPagePosition = m_contentViewList.size() - 2;
        } else {
            mCurrentPagePosition = position;
        }
        setCurDot(mCurrentPagePosition);
    }

    @Override
    protected void btn_publish() {
        // The title-bar button, set up in onCreate with the email icon, opens the message list.
        super.btn_publish();
        Intent intent = new Intent(this, MessageListActivity.class);
        startActivity(intent);
    }

    /**
     * 为当前的ViewGroup设置对应的index的圆点
     *
     * @param position
     */
    private void setCurDot(int position) {
        // Every dot change pushes the next auto-advance tick two seconds out.
        if (mLoadHandler != null) {
            mLoadHandler.removeMessages(FIRST_ITEM_INDEX);
            mLoadHandler.sendEmptyMessageDelayed(FIRST_ITEM_INDEX, 2000);
        }
        // Converts a pager position to a dot index, so real position 3 gives dot 2. Positions off
        // the real range, or the dot that is already active, leave the dots unchanged.
        int i = position - FIRST_ITEM_INDEX;
        if (i < 0 || i > m_contentViewList.size() - FIRST_ITEM_INDEX
                || mCurrentIndex == i) {
            return;
        }
        // The new dot is disabled to mark it active, and the previous one is enabled again.
        dots[i].setEnabled(false);
        dots[mCurrentIndex].setEnabled(true);
        mCurrentIndex = i;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes registerMessageReceiver from onCreate; the location helper is released only if
        // startLocation ever ran.
        if (mMessageReceiver != null) {
            unregisterReceiver(mMessageReceiver);
        }
        UpgradeProgress.getInstance().downloadApkFinish();
        if (mGaoDeLocationInfo != null) {
            mGaoDeLocationInfo.destroyLocation();
        }
    }

    /**
     * 图片更新页面
     */
    private class LoadHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Loger.e("handlerMessage isActivityVisibile is "
                    + MainGridActivity.isActivityVisibile);
            if (MainGridActivity.isActivityVisibile) {
                // Advances only when the screen is visible and the pager has more than one
                // attached child, so a single-picture carousel never moves.
                int i = view_pager == null ? 0 : view_pager.getChildCount();
                if (view_pager != null && i > FIRST_ITEM_INDEX) {
                    // The increment picks the page after the one shown. setCurrentItem reports it
                    // to onPageSelected, which maps copies back to real pages and restarts the
                    // timer through setCurDot.
                    mCurrentPagePosition++;
                    view_pager.setCurrentItem(mCurrentPagePosition, false);
                }
            }
        }
    }

    /**
     * 注册监听广播
     */
    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        // Priority 1000 affects only the order of ordered broadcasts. The receiver is registered
        // once in onCreate and unregistered in onDestroy.
        filter.setPriority(1000);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        registerReceiver(mMessageReceiver, filter);
    }

    /**
     * 广播监听extra的参数
     */
    public class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the matching action is read; its title, message and extras strings are logged
            // and used for nothing else.
            if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                String title = intent.getStringExtra(KEY_TITLE);
                String message = intent.getStringExtra(KEY_MESSAGE);
                String extras = intent.getStringExtra(KEY_EXTRAS);
                Loger.i("MainGridActivity title is " + title + " message is " + message + " extras is " + extras);
            }
        }
    }
}
