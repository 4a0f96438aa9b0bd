/*
 * Runs the home screen: a grid of shortcut tiles and bottom tabs that open other screens, a city
 * button that picks the area, and an ad area with a looping top carousel and a bottom banner. Once
 * location finishes or a city is chosen, requestLoadAdsByArea fetches that city's ads.
 * LoadAdsByAreaView sorts them by location into the carousel list, the bottom banner and the line
 * list, and setImageViewPager rebuilds the pager pages. Uncached images download asynchronously,
 * and success() places each one using the key given when its page was built. onPageSelected,
 * onPageScrollStateChanged and LoadHandler cooperate to jump off wrap-around copies and to advance
 * every 2 seconds while isActivityVisibile is set, and a set push alias leads to registering the
 * device with the server.
 */
package com.drarilin.help.activity.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.drarilin.help.R;
import com.drarilin.help.activity.BaseActivity;
import com.drarilin.help.activity.SelectAddressListActivity;
import com.drarilin.help.activity.login.WebViewDisplayActivity;
import com.drarilin.help.activity.main.distribute_depart.DistributeDepartListActivity;
import com.drarilin.help.activity.main.manager_driver.DriverManagerListActivity;
import com.drarilin.help.activity.specialinfo.SpecialLineSelectActivity;
import com.drarilin.help.controller.AccountInfoController;
import com.drarilin.help.controller.LoginController;
import com.drarilin.help.controller.PictureController;
import com.drarilin.help.service.UpgradeProgress;
import com.drarilin.help.utils.ErrorUtils;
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
import java.util.Set;

/**
 * Acts as its own pager listener and as the click listener for the tiles and tabs found in
 * initView, with onClick dispatching on view id.
 */
public class MainGridActivityBk extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    @ViewInject(R.id.img_main_bottom)
    private ImageView img_main_bottom;
    @ViewInject(R.id.img_top)
    private ImageView img_top;

    private LinearLayout layout_main_car;
    private LinearLayout layout_main_goods;
    private LinearLayout layout_main_special_line;
    private LinearLayout layout_main_order;
    private LinearLayout layout_main_community;
    private LinearLayout layout_main_more;

    private LinearLayout layout_tab_person;
    private LinearLayout layout_tab_main;
    private LinearLayout layout_tab_release;

    private ViewPager view_pager;
    private ViewPageAdapter mViewPageAdapter;


    /**
     * Pages shown by the pager, in order. With n top ads it holds n+2 views: a copy of ad n-1,
     * then ad 0 to ad n-1, then a copy of ad 0. With one ad it holds just that view. A page's
     * position in this list is also the key used to place its downloaded image.
     */
    private ArrayList<View> m_contentViewList;
    /**
     * Index into dots of the highlighted dot, 0-based, so it equals the real pager position minus
     * one.
     */
    private int mCurrentIndex;
    private ImageView[] dots;
    private LinearLayout ll_dots;


    /**
     * Set when a page is selected and consumed when scrolling goes idle, at which point the pager
     * is moved to mCurrentPagePosition without animation.
     */
    private boolean mIsChanged = false;
    /**
     * Pager position that should be shown, normalised to the real pages 1..n. Auto-advance
     * increments it from here.
     */
    private int mCurrentPagePosition = 1;

    /**
     * Top carousel ads, the ones whose location field is index_top, in the order received.
     */
    private ArrayList<MapEntity> mPicMapList;
    /**
     * Drives auto-advance with message code 1, and is created in setImageViewPager only when there
     * is more than one ad.
     */
    private LoadHandler mLoadHandler;

    /**
     * Pager position of the first real ad; its value 1 also serves as the handler message code.
     */
    private static final int FIRST_ITEM_INDEX = 1;
    /**
     * Static, so shared by every instance. onResume and onPause toggle it, and LoadHandler skips
     * advancing while it is false.
     */
    public static boolean isActivityVisibile = true;
    /**
     * The ad with location index_bottom; when several arrive in one result the last one is kept.
     */
    private MapEntity imgBottomEntity;

    /**
     * Ads with location line_top, handed to the special-line screen under the key imgLineEntity.
     */
    private ArrayList<MapEntity> imgLineMapList;

    private PictureController mPictureController;
    private CustomProgressDialog mCustomProgressDialog;
    private AccountInfoController mAccountInfoController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_grid_layout);
        ViewUtils.inject(this);
        setBaseTitle(getString(R.string.app_name));
        initView();
        mAsyncImageLoader = new AsyncImageLoader(this, 1, 3);
        // The upgrade check started here is paired with downloadApkFinish in onDestroy.
        UpgradeProgress.getInstance().checkVersion(this, true, true);
        registerMessageReceiver();
        JPushInterface.init(getApplicationContext());
        Loger.i("user id "+LogisticsContants.sUserId);
        if (LogisticsContants.sUserId > 0) {
            JPushInterface.setAlias(getApplicationContext(), String.valueOf(LogisticsContants.sUserId), mAliasCallback);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @OnClick(R.id.img_main_bottom)
    public void img_main_bottom(View view) {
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
    protected void btn_back() {
        Intent intent = new Intent(this, SelectAddressListActivity.class);
        intent.putExtra("request_type", 7);
        intent.putExtra("is_show_county", 1);
        intent.putExtra("province", LogisticsContants.sProvince);
        intent.putExtra("city", LogisticsContants.sCity);
        Loger.e("LogisticsContants.sProvince is " + LogisticsContants.sProvince + " city is " + LogisticsContants.sCity);
        startActivityForResult(intent, 258);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatches on the result code, not on request code 258. Result 4098 is the one on which
        // the picker's province and city extras are read. The chosen city replaces the global one,
        // is shown on the button, and triggers a fresh ad load.
        switch (resultCode) {
            case 4098:
                LogisticsContants.sProvince = data.getStringExtra("province");
                LogisticsContants.sCity = data.getStringExtra("city");
                btn_back.setText(LogisticsContants.sCity);
                requestLoadAdsByArea();
                break;
            default:
                break;
        }
    }

    @Override
    protected void locationError() {
        super.locationError();
        Drawable icon_down = getResources().getDrawable(R.drawable.icon_down);
        Loger.e("icon_down is " + icon_down);
        icon_down.setBounds(0, 0, icon_down.getMinimumWidth(), icon_down.getMinimumHeight());
        btn_back.setCompoundDrawables(null, null, icon_down, null);
        btn_back.setVisibility(View.VISIBLE);
        if (LogisticsContants.isEmpty(LogisticsContants.sCity)) {
            btn_back.setText("未知");
        } else {
            btn_back.setText(LogisticsContants.sCity);
            requestLoadAdsByArea();
        }
    }

    @Override
    protected void locationOk() {
        super.locationOk();
        Drawable icon_down = getResources().getDrawable(R.drawable.icon_down);
        Loger.e("icon_down is " + icon_down);
        icon_down.setBounds(0, 0, icon_down.getMinimumWidth(), icon_down.getMinimumHeight());
        btn_back.setCompoundDrawables(null, null, icon_down, null);
        btn_back.setVisibility(View.VISIBLE);
        if (LogisticsContants.isEmpty(LogisticsContants.sCity)) {
            btn_back.setText("未知");
        } else {
            btn_back.setText(LogisticsContants.sCity);
            requestLoadAdsByArea();
        }
    }

    /**
     * Requests ads for the current city with a second argument of 0. One controller is reused, and
     * its pending ad load is cancelled before another starts, so successive city changes replace
     * rather than stack requests.
     */
    private void requestLoadAdsByArea() {
        Object[] objs = {LogisticsContants.sCity, 0};
        if (mPictureController == null) {
            mPictureController = new PictureController();
        } else {
            mPictureController.cancel_load_ads_by_area();
        }
        mPictureController.load_ads_by_area(new LoadAdsByAreaView(), objs);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("mPicMapList", mPicMapList);
        outState.putParcelableArrayList("imgLineEntity", imgLineMapList);
        outState.putParcelable("imgBottomEntity", imgBottomEntity);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mPicMapList = savedInstanceState.getParcelableArrayList("mPicMapList");
        imgLineMapList = savedInstanceState.getParcelableArrayList("imgLineEntity");
        imgBottomEntity = savedInstanceState.getParcelable("imgBottomEntity");
    }

    /**
     * Hides the publish button and shows 正在定位 on the city button until a location callback
     * replaces it. It wires the six tiles and three tabs to onClick and marks the home tab
     * selected. The pager gets an adapter that reports zero pages until ads arrive.
     */
    private void initView() {
        if (btn_publish != null) {
            btn_publish.setVisibility(View.GONE);
        }
        Drawable icon_down = getResources().getDrawable(R.drawable.icon_down);
        icon_down.setBounds(0, 0, icon_down.getMinimumWidth(), icon_down.getMinimumHeight());
        btn_back.setCompoundDrawables(null, null, icon_down, null);
        btn_back.setText("正在定位");
        layout_main_goods = (LinearLayout) findViewById(R.id.layout_main_goods);
        layout_main_goods.setOnClickListener(this);
        layout_main_car = (LinearLayout) findViewById(R.id.layout_main_car);
        layout_main_car.setOnClickListener(this);
        layout_main_special_line = (LinearLayout) findViewById(R.id.layout_main_special_line);
        layout_main_special_line.setOnClickListener(this);
        layout_main_order = (LinearLayout) findViewById(R.id.layout_main_order);
        layout_main_order.setOnClickListener(this);
        layout_main_community = (LinearLayout) findViewById(R.id.layout_main_community);
        layout_main_community.setOnClickListener(this);
        layout_main_more = (LinearLayout) findViewById(R.id.layout_main_more);
        layout_main_more.setOnClickListener(this);

        layout_tab_person = (LinearLayout) findViewById(R.id.layout_tab_person);
        layout_tab_person.setOnClickListener(this);
        layout_tab_main = (LinearLayout) findViewById(R.id.layout_tab_main);
        layout_tab_main.setOnClickListener(this);
        layout_tab_main.setSelected(true);
        layout_tab_release = (LinearLayout) findViewById(R.id.layout_tab_release);
        layout_tab_release.setOnClickListener(this);

        // 实例化ViewPager
        view_pager = (ViewPager) findViewById(R.id.view_pager);
        // 设置ViewPager滑动监听事件
        view_pager.setOnPageChangeListener(this);
        mViewPageAdapter = new ViewPageAdapter();
        ll_dots = (LinearLayout) findViewById(R.id.ll_dots);

        view_pager.setAdapter(mViewPageAdapter);
        // Starts at position 1, which becomes the first real page once the list is padded.
        view_pager.setCurrentItem(mCurrentPagePosition, false);
    }

    /**
     * Builds the page list from mPicMapList, making dots first, one per real ad. Example with size
     * 3: initViewPageView is called with 2, then 0, 1, 2, then 0, giving five pages at positions
     * 0..4, where pages 0 and 4 are the wrap-around copies. With size 1 it builds one page and no
     * handler, so nothing auto-advances.
     */
    private void setImageViewPager(int size) {
        initDots(size);
        // 实例化显示的内容View集合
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
        if (size > 1) {
            mLoadHandler = new LoadHandler();
            mLoadHandler.removeMessages(1);
            // The first auto-advance fires 2 seconds after the pages are built.
            mLoadHandler.sendEmptyMessageDelayed(1, 2000);
        }
        Loger.e("m_contentViewList size is " + m_contentViewList.size());
    }

    /**
     * Placeholder pictures shown while an ad image downloads, chosen by ad index modulo 4.
     */
    private static final int IMG_RES_IDS[] = {R.drawable.img_main_top_default, R.drawable.img_main_top_default_1,
            R.drawable.img_main_top_default_2, R.drawable.img_main_top_default_3};

    /**
     * Example: index 5 gives 5 % 4 = 1, the second placeholder. The index must be non-negative,
     * which holds for ad indices.
     */
    private int getImgResId(int index) {
        int id = index % 4;
        Loger.e("res id is " + id);
        return IMG_RES_IDS[id];
    }

    /**
     * Inflates one page for the given ad index and appends it. A cached bitmap is shown directly.
     * Otherwise a placeholder is shown and a download is queued; its key is the list size before
     * the append, which is the position this page will take, so success() can find it. If
     * mPicMapList is null, the page stays blank and its click does nothing.
     */
    private void initViewPageView(int index) {
        MapEntity picEntity = null;
        View view = LayoutInflater.from(this).inflate(R.layout.main_item_img_layout, null);
        final ImageView img_main = (ImageView) view.findViewById(R.id.img_main);
        if (mPicMapList != null) {
            picEntity = mPicMapList.get(index);
        }
        if (picEntity != null && !picEntity.isEmpty()) {
            // Field 6 holds a path appended to the service URL.
            String picUrl = ConfigProperties.SERVICE_URL + picEntity.getString(6);
            if (mAsyncImageLoader == null) {
                mAsyncImageLoader = new AsyncImageLoader(this, 1, 3);
            }
            Loger.e("pic url is " + picUrl);
            Bitmap bitmap = mAsyncImageLoader.getBitmapFromCache(picUrl);
            if (bitmap != null) {
                img_main.setImageBitmap(bitmap);
            } else {
                Loger.e("res id img is " + getImgResId(index));
                img_main.setImageResource(getImgResId(index));
                int size = m_contentViewList.size();
                Loger.e("size is " + size);
                ImageInfo imgInfo = new ImageInfo(String.valueOf(size), picUrl);
                mAsyncImageLoader.loadImage(imgInfo);
            }
        }
        // Captured per page so each page opens its own ad. Like the bottom banner, it opens field
        // 9's link with text type 2.
        final MapEntity entity = picEntity;
        img_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (entity == null || entity.isEmpty()) {
                    return;
                }
                String url = entity.getString(9);
                if (LogisticsContants.isEmpty(url)) {
                    return;
                }
                Intent intent = new Intent(MainGridActivityBk.this, WebViewDisplayActivity.class);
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
        String key = imageInfo.getKey();
        if (TextUtils.equals("img_main_bottom", key)) {
            String picurl = imageInfo.getUrl();
            Bitmap bitmap = mAsyncImageLoader.getBitmapFromCache(picurl);
            if (bitmap != null) {
                img_main_bottom.setImageBitmap(bitmap);
            }
        } else {
            int index = Integer.parseInt(imageInfo.getKey());
            if (index >= m_contentViewList.size()) {
                return;
            }
            String picurl = imageInfo.getUrl();
            final ImageView img_main = (ImageView) m_contentViewList.get(index).findViewById(R.id.img_main);
            Bitmap bitmap = mAsyncImageLoader.getBitmapFromCache(picurl);
            Loger.e("picurl is " + picurl + " index is " + index + " bitmap is " + bitmap
                    + "---" + m_contentViewList.size());
            if (bitmap != null) {
                img_main.setImageBitmap(bitmap);
            }
            int maxsize = 0;
            if (m_contentViewList == null) {
                maxsize = 0;
            } else {
                maxsize = m_contentViewList.size();
            }
            if (index == 0 && maxsize > 1) {
                String picurl1 = imageInfo.getUrl();
                final ImageView img_main1 = (ImageView) m_contentViewList.get(index).findViewById(R.id.img_main);
                Bitmap bitmap1 = mAsyncImageLoader.getBitmapFromCache(picurl1);
                if (bitmap1 != null) {
                    img_main1.setImageBitmap(bitmap1);
                }
            } else if (index == 1 && maxsize > 1) {
                String picurl1 = imageInfo.getUrl();
                final ImageView img_main1 = (ImageView) m_contentViewList.get(maxsize - 1).findViewById(R.id.img_main);
                Bitmap bitmap1 = mAsyncImageLoader.getBitmapFromCache(picurl1);
                if (bitmap1 != null) {
                    img_main1.setImageBitmap(bitmap1);
                }
            }
            // Since getItemPosition returns POSITION_NONE, this makes the pager remove and re-add
            // its live pages.
            if (mViewPageAdapter != null) {
                mViewPageAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Rebuilds the dot row with one dot per real ad and highlights dot 0. A disabled dot is the
     * highlighted state, which setCurDot relies on. With one ad or none the row is hidden.
     */
    private void initDots(int size) {
        // 获得dots并让第一个Dot为选中状态
        if (ll_dots != null) {
            ll_dots.removeAllViews();
        }
        if (size <= 1) {
            ll_dots.setVisibility(View.GONE);
        } else {
            ll_dots.setVisibility(View.VISIBLE);
            dots = new ImageView[size];
            for (int i = 0; i < dots.length; i++) {
                dots[i] = new ImageView(this);
                Drawable background = getResources().getDrawable(R.drawable.icon_viewpager_dot);
                dots[i].setBackgroundDrawable(background);

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Margins here are raw pixels, not density-scaled values.
                lp.setMargins(8, 0, 8, 0);
                dots[i].setLayoutParams(lp);
                ll_dots.addView(dots[i]);
            }
            mCurrentIndex = 0;
            dots[mCurrentIndex].setEnabled(false);// 设置为点亮状态
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isActivityVisibile = false;
        Loger.e("onPause......");
        if (mLoadHandler != null) {
            mLoadHandler.removeMessages(1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isActivityVisibile = true;
        Loger.e("onResume......");
        // 每2s轮播一次广告
        if (mLoadHandler != null) {
            mLoadHandler.removeMessages(1);
            mLoadHandler.sendEmptyMessageDelayed(1, 2000);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            // 社区
            case R.id.layout_tab_community:
                String errorMsg = ErrorUtils.getErrorMsg(1001);
                Loger.i("errorMsg: " + errorMsg);
                break;
            // 个人中心
            case R.id.layout_tab_person:
                Intent person_intent = new Intent(this, PersonCenterActivity.class);
                startActivity(person_intent);
                break;
            // 发布信息
            case R.id.layout_tab_release:
                Intent release_intent = new Intent(this, ReleaseInformationActivity.class);
                // request_type 0 is used for the release tab, and 1 for the my-publish tile below.
                release_intent.putExtra("request_type", 0);
                startActivity(release_intent);
                break;
            // 货源
            case R.id.layout_main_goods:
                Intent goods_intent = new Intent(this, GoodsListActivity.class);
                startActivity(goods_intent);
                break;
            // 车源
            case R.id.layout_main_car:
                Intent car_intent = new Intent(this, CarListActivity.class);
                startActivity(car_intent);
                break;
            // 查专线
            case R.id.layout_main_special_line:
                Intent special_line_intent = new Intent(this, SpecialLineSelectActivity.class);
                Bundle special_line_bundle = new Bundle();
                // Hands over the line_top ads, which is null if none have been loaded.
                special_line_bundle.putParcelableArrayList("imgLineEntity", imgLineMapList);
                special_line_intent.putExtras(special_line_bundle);
                startActivity(special_line_intent);
                break;
            // 配送站
            case R.id.layout_main_distribution_station:
                Intent distribution_station_intent = new Intent(this, DistributeDepartListActivity.class);
                startActivity(distribution_station_intent);
                break;
            // 运费保险
            case R.id.layout_main_cargo_insurance:
                // Web ids: 1 for freight insurance, 2 for view and 0 for community. LoadWebView
                // maps them to text types 5, 6 and 4.
                loadWebView("1");
                break;
            // 查看
            case R.id.layout_main_look:
                loadWebView("2");
                break;
            // 社区
            case R.id.layout_main_community:
                loadWebView("0");
                break;
            // 我的关注
            case R.id.layout_main_focus:
                Intent attention_intent = new Intent(this, MyAttentionListActivity.class);
                startActivity(attention_intent);
                break;
            // 我的发布
            case R.id.layout_main_my_publish:
                Intent my_publish_intent = new Intent(this, ReleaseInformationActivity.class);
                my_publish_intent.putExtra("request_type", 1);
                startActivity(my_publish_intent);
                break;
            // 司机管理
            case R.id.layout_main_manager_driver:
                Intent manager_driver_intent = new Intent(this, DriverManagerListActivity.class);
                startActivity(manager_driver_intent);
                break;
            // 每日签到
            case R.id.layout_main_check_everyday:
                // The daily check-in tile only shows the txt_delay_str toast.
                ToastHelper.getInstance().showShortMsg(getString(R.string.txt_delay_str));
                break;
            // 我的订单
            case R.id.layout_main_order:
                Intent order_intent = new Intent(this, com.drarilin.help.activity.main.OrderListActivity.class);
                startActivity(order_intent);
                break;
            default:
                break;
        }
    }

    /**
     * Fetches the web link list and opens the entry whose id matches index. Any pending fetch is
     * cancelled before one starts for the newly tapped tile.
     */
    private void loadWebView(String index) {
        if (mAccountInfoController == null) {
            mAccountInfoController = new AccountInfoController();
        } else {
            mAccountInfoController.cancel_get_wap_source();
        }
        mAccountInfoController.get_wap_source(new LoadWebView(index));
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        Loger.e("state is " + state);
        // ViewPager每次滑动结束时，判断是否需要重新跳转到第一页或者最后一页
        if (state == 0) {// 0：滑动已停止
            if (mIsChanged) {
                mIsChanged = false;
                view_pager.setCurrentItem(mCurrentPagePosition, false);
            } else {
                if (mLoadHandler != null) {
                    mLoadHandler.removeMessages(FIRST_ITEM_INDEX);
                    mLoadHandler.sendEmptyMessageDelayed(FIRST_ITEM_INDEX, 2000);
                }
            }
        } else {// 开始滑动时，清除消息
            if (mLoadHandler != null) {
                mLoadHandler.removeMessages(FIRST_ITEM_INDEX);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        mIsChanged = true;
        // 设置状态标记
        if (position > m_contentViewList.size() - 2) {
            mCurrentPagePosition = FIRST_ITEM_INDEX;
        } else if (position < FIRST_ITEM_INDEX) {
            mCurrentPagePosition = m_contentViewList.size() - 2;
        } else {
            mCurrentPagePosition = position;
        }
        setCurDot(mCurrentPagePosition);
    }

    /**
     * Restarts the 2 second timer on every selection, which keeps auto-advance going after each
     * step. It then moves the highlight to dot position - 1. Example: position 3 lights dot 2 and
     * re-enables the old dot; reselecting the lit dot changes nothing.
     */
    private void setCurDot(int position) {
        if (mLoadHandler != null) {
            mLoadHandler.removeMessages(FIRST_ITEM_INDEX);
            mLoadHandler.sendEmptyMessageDelayed(FIRST_ITEM_INDEX, 2000);
        }
        int realPosition = position - 1;
        if (realPosition >= 0 && realPosition <= m_contentViewList.size() - 1 && mCurrentIndex != realPosition) {
            dots[realPosition].setEnabled(false);// 设置为选中状态
            dots[mCurrentIndex].setEnabled(true);// 之前设置为选中状态的设置为未设置状态
            mCurrentIndex = realPosition;
        }
    }

    /**
     * Each tick advances one page without animation, but only while the activity is visible and
     * the pager has more than one child view. The next tick is scheduled by setCurDot via
     * onPageSelected. Selection normalises the position, so stepping onto the trailing copy resets
     * it to 1, and the following tick goes to 2.
     */
    private class LoadHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Loger.e("handlerMessage isActivityVisibile is " + isActivityVisibile);
            if (isActivityVisibile) {
                int childCount = view_pager == null ? 0 : view_pager.getChildCount();
                if (view_pager != null && childCount > 1) {
                    mCurrentPagePosition++;
                    view_pager.setCurrentItem(mCurrentPagePosition, false);
                }
            }
        }
    }

    /**
     * Serves the prebuilt views in m_contentViewList rather than inflating. instantiateItem adds
     * the stored view and returns it as the page key, and isViewFromObject matches by identity.
     * POSITION_NONE makes notifyDataSetChanged drop and re-add every live page, which a rebuilt
     * list needs because its views are new objects.
     */
    private class ViewPageAdapter extends PagerAdapter {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return m_contentViewList == null ? 0 : m_contentViewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            View view = m_contentViewList.get(position);

            container.addView(view, 0);

            return m_contentViewList.get(position);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMessageReceiver != null) {
            unregisterReceiver(mMessageReceiver);
        }

        UpgradeProgress.getInstance().downloadApkFinish();
    }

    /**
     * Registered from onCreate and released in onDestroy, with the filter priority set to
     * SYSTEM_HIGH_PRIORITY.
     */
    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        registerReceiver(mMessageReceiver, filter);
    }

    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";
    private MessageReceiver mMessageReceiver;

    /**
     * Logs the title, message and extras of a matching broadcast and does nothing else with them.
     */
    public class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                String title = intent.getStringExtra(KEY_TITLE);
                String message = intent.getStringExtra(KEY_MESSAGE);
                String extras = intent.getStringExtra(KEY_EXTRAS);
                Loger.i("MainGridActivity title is " + title + " message is " + message + " extras is " + extras);
            }
        }
    }

    /**
     * Receives the city's ads. The pre-execute, cancel and error callbacks are empty, so a failed
     * load leaves the carousel and banner as they were.
     */
    private class LoadAdsByAreaView implements BaseController.UpdateViewAsyncCallback<ArrayList<MapEntity>> {

        @Override
        public void onPreExecute() {

        }

        @Override
        public void onPostExecute(ArrayList<MapEntity> mapEntities) {
            // Skips all view work once the activity is finishing.
            if (MainGridActivityBk.this == null || isFinishing()) {
                return;
            }
            // The lists are replaced only when the result is non-empty; an empty or null result
            // keeps the previous ads. Field 4 is the ad's location, and ads with any other
            // location are ignored.
            if (mapEntities != null && !mapEntities.isEmpty()) {
                if (mPicMapList != null) {
                    // The top-ad and line-ad lists are cleared before the new result is added.
                    mPicMapList.clear();
                }
                if (imgLineMapList != null) {
                    imgLineMapList.clear();
                }
                for (MapEntity mapEntity : mapEntities) {
                    String ads_location = mapEntity.getString(4);
                    if (TextUtils.equals("index_top", ads_location)) {
                        if (mPicMapList == null) {
                            mPicMapList = new ArrayList<MapEntity>();
                        }
                        mPicMapList.add(mapEntity);
                    } else if (TextUtils.equals("index_bottom", ads_location)) {
                        imgBottomEntity = mapEntity;
                    } else if (TextUtils.equals("line_top", ads_location)) {
                        if (imgLineMapList == null) {
                            imgLineMapList = new ArrayList<MapEntity>();
                        }
                        imgLineMapList.add(mapEntity);
                    }
                }
            }

            // With at least one top ad, the static top image is hidden and the pager is emptied
            // and notified before rebuilding, so the old page views are dropped first. This also
            // runs after an empty result when earlier top ads remain, rebuilding from those.
            int size = mPicMapList == null ? 0 : mPicMapList.size();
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

            // The bottom banner uses the key img_main_bottom, so success() routes its download to
            // the banner instead of a pager page.
            if (imgBottomEntity != null && !imgBottomEntity.isEmpty()) {
                String bottomImgUrl = ConfigProperties.SERVICE_URL + imgBottomEntity.getString(6);
                Bitmap bitmap = mAsyncImageLoader.getBitmapFromCache(bottomImgUrl);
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

    /**
     * Shows a progress dialog while the web link list loads. Then it opens the link whose id
     * matches the tapped tile, or shows the txt_delay_str toast.
     */
    private class LoadWebView implements BaseController.UpdateViewAsyncCallback<ArrayList<MapEntity>> {
        /**
         * Web id to look for, supplied by loadWebView.
         */
        private String web_type = "0";

        public LoadWebView(String index) {
            web_type = index;
        }

        @Override
        public void onPreExecute() {
            if (mCustomProgressDialog == null) {
                mCustomProgressDialog = CustomProgressDialog.createDialog(MainGridActivityBk.this);
            }
            mCustomProgressDialog.setMessage(getString(R.string.txt_please_waiting));
            mCustomProgressDialog.show();
        }

        @Override
        public void onPostExecute(ArrayList<MapEntity> mapEntities) {
            if (MainGridActivityBk.this == null || isFinishing()) {
                return;
            }
            if (mCustomProgressDialog != null) {
                mCustomProgressDialog.cancel();
            }
            // The result is stored globally even when it is empty.
            LogisticsContants.sWebEntitys = mapEntities;
            if (LogisticsContants.sWebEntitys == null || LogisticsContants.sWebEntitys.isEmpty()) {
                ToastHelper.getInstance().showShortMsg(getString(R.string.txt_delay_str));
                return;
            }
            int size = LogisticsContants.sWebEntitys.size();
            // Field 2 is the id, field 1 the URL and field 4 a status, and only the first entry
            // with a matching id is examined. It opens when the status is 1 and the URL is
            // non-empty; otherwise the toast shows. Example: the view tile passes 2, so an entry
            // with id 2, status 1 and a URL opens with text type 6.
            for (int i = 0; i < size; i++) {
                MapEntity entity = LogisticsContants.sWebEntitys.get(i);
                String id = entity.getString(2);
                if (TextUtils.equals(web_type, id)) {
                    String fullUrl = entity.getString(1);
                    String status = entity.getString(4);
                    if (!LogisticsContants.isEmpty(status) && TextUtils.equals("1", status)
                            && !LogisticsContants.isEmpty(fullUrl)) {
                        Intent intent = new Intent(MainGridActivityBk.this, WebViewDisplayActivity.class);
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
                        ToastHelper.getInstance().showShortMsg(getString(R.string.txt_delay_str));
                        return;
                    }
                }
            }
            // Reached when no entry has the requested id.
            ToastHelper.getInstance().showShortMsg(getString(R.string.txt_delay_str));
        }

        @Override
        public void onCancelled() {
            // A cancelled fetch only dismisses the progress dialog.
            if (MainGridActivityBk.this == null || isFinishing()) {
                return;
            }
            if (mCustomProgressDialog != null) {
                mCustomProgressDialog.cancel();
            }
        }

        @Override
        public void onException(IException e) {
            // Dismisses the dialog and shows the error through ViewHelper.
            if (MainGridActivityBk.this == null || isFinishing()) {
                return;
            }
            if (mCustomProgressDialog != null) {
                mCustomProgressDialog.cancel();
            }
            new ViewHelper(MainGridActivityBk.this).showErrorDialog(e);
        }
    }

    /**
     * Handles the result of setting the push alias. Code 0 registers the device with the server,
     * passing the user id, token, channel id and push registration id. If the global registration
     * id is empty, it is fetched from JPush and stored in the same expression before being passed.
     * Code 6002 is a timeout, and it and any other code are only logged, with no retry scheduled
     * here.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    new LoginController().regiest_pn_device(new LoginView(), LogisticsContants.sUserId, LogisticsContants.sUserToken,
                            LogisticsContants.sBaiduChannelId, LogisticsContants.isEmpty(LogisticsContants.sRegistrationId) ?
                                    LogisticsContants.sRegistrationId = JPushInterface
                                            .getRegistrationID(MainGridActivityBk.this) : LogisticsContants.sRegistrationId);
                    break;

                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    break;

                default:
                    logs = "Failed with errorCode = " + code;
            }
            Loger.i("logs is " + logs);
        }

    };

    /**
     * Callback for device registration whose every step is empty, so the registration outcome is
     * not acted on.
     */
    private class LoginView implements BaseController.UpdateViewAsyncCallback<String> {

        @Override
        public void onPreExecute() {

        }

        @Override
        public void onPostExecute(String s) {

        }

        @Override
        public void onCancelled() {

        }

        @Override
        public void onException(IException ie) {

        }
    }
}
