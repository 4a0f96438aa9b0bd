/*
 * Shows the detail page of one freight line. onCreate reads lineId, an optional ref_line_id and
 * route names from the launching Intent, sets up the embedded AMap view, and asks
 * SpeciallineController for the line detail. The reply arrives in SpecialLineViewUpdate, which
 * does several things: it fills the contact text views, builds the phone list handed to
 * CallMobileActivity, and shows or hides the promotion banner and the expandable store list. It
 * also loads the header picture through the inherited async image loader and places a map marker.
 * Scroll callbacks fade the floating back and share icons against the title bar, and click
 * handlers open the share page, photo grid, promotion detail and call screen using state the
 * callback stored.
 */
package com.drarilin.help.activity.specialinfo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.drarilin.help.R;
import com.drarilin.help.activity.BaseScrollActivity;
import com.drarilin.help.activity.login.WebViewDisplayActivity;
import com.drarilin.help.controller.SpeciallineController;
import com.drarilin.help.utils.GaoDeNavUtils;
import com.drarilin.help.utils.LogisticsContants;
import com.drarilin.help.utils.SpecialLineDetailResult;
import com.drarilin.help.utils.ViewHelper;
import com.drarilin.help.view.CustomScrollView;
import com.drarilin.help.view.LoadingView;
import com.drarilin.help.view.MapContainer;
import com.drarilin.help.view.MyListView;
import com.jalmetec.framework.controller.BaseController;
import com.jalmetec.framework.exception.IException;
import com.jalmetec.framework.imgload.AsyncImageLoader;
import com.jalmetec.framework.imgload.ImageInfo;
import com.jalmetec.framework.model.MapEntity;
import com.jalmetec.framework.util.ActivityHelper;
import com.jalmetec.framework.util.Loger;
import com.jalmetec.framework.util.SharePrefsHelper;
import com.jalmetec.framework.view.ViewInject;
import com.jalmetec.framework.view.ViewUtils;
import com.jalmetec.framework.view.event.OnClick;

import java.util.ArrayList;

/**
 * Extends BaseScrollActivity, whose inherited fields (title_bar_layout, btn_publish,
 * common_id_ll_loading, mImgView, customScrollView, mAsyncImageLoader) are assigned or used here;
 * moveInfo, success and fail are overridden callbacks for scrolling and image loading.
 */
public class SpeciallineDetailActivity extends BaseScrollActivity {

    @ViewInject(R.id.txt_name)
    private TextView txt_name;
    @ViewInject(R.id.txt_company_name)
    private TextView txt_company_name;
    @ViewInject(R.id.txt_telephone)
    private TextView txt_telephone;
    @ViewInject(R.id.txt_mobile)
    private TextView txt_mobile;
    @ViewInject(R.id.txt_address)
    private TextView txt_address;
    @ViewInject(R.id.txt_fax_phone)
    private TextView txt_fax_phone;
    @ViewInject(R.id.txt_lodge_phone)
    private TextView txt_lodge_phone;
    @ViewInject(R.id.txt_find_phone)
    private TextView txt_find_phone;
    @ViewInject(R.id.txt_action_content)
    private TextView txt_action_content;
    @ViewInject(R.id.txt_look_more)
    private TextView txt_look_more;

    /**
     * Kept whole, including any text after '@', so the promotion detail screen receives the
     * unsplit string even though the banner shows only the first segment.
     */
    private String actionContentStr;//专线优惠的内容
    @ViewInject(R.id.img_action_title)
    private ImageView img_action_title;
    /**
     * Tapping this frame toggles llayout_special_more and swaps the arrow icon on txt_look_more.
     */
    private FrameLayout flayout_more;
    private LinearLayout llayout_special_more;

    @ViewInject(R.id.img_call_logistic)
    private ImageView img_call_logistic;
    @ViewInject(R.id.img_special_line_bg)
    private ImageView img_special_line_bg;
    @ViewInject(R.id.img_back)
    private ImageView img_back;
    @ViewInject(R.id.img_share)
    private ImageView img_share;


    private SpecialLineAdapter mSpecialLineAdapter;
    private MyListView mListView;

    /**
     * Store entries from the detail result; null until the first successful response, which is why
     * getCount checks for null.
     */
    private ArrayList<MapEntity> mAddressEntityList;
    /**
     * Entries for CallMobileActivity, each holding a number under key 0 and a description under
     * key 1 (see setPhoneInfo); recreated on every successful response and null before the first
     * one.
     */
    private ArrayList<MapEntity> mPhoneNumArray;
    private AMap mAMap;
    private MapView mapView;

    private RelativeLayout rlayout_action;
    /**
     * Defaults to -1 when the extra is missing; requestSpecailLineDetail finishes the activity for
     * any value of 0 or below.
     */
    private int lineId;
    /**
     * When greater than 0 it replaces lineId only in the header picture path; the detail request
     * itself always uses lineId.
     */
    private int refLineId;
    private String start_province;
    private String start_city;
    private String end_province;
    private String end_city;
    private String end_county;

    private boolean isTest = false;
    private SpeciallineController mSpeciallineController;
    private MapEntity lineDtl;
    private MapEntity lineUser;
    private String company_name;
    private String mobile;
    private String telphone;
    private Bitmap defaultBitmap;
    private SharePrefsHelper helper;

    /**
     * Share page address taken from the detail result; the share icon is shown only when it is
     * non-empty.
     */
    private String url;

    private String area;

    @OnClick(R.id.img_back)
    public void img_back(View v) {
        SpeciallineDetailActivity.this.finish();
    }

    @OnClick(R.id.img_share)
    public void img_share(View v) {
        shareSpecialline();
    }


    private void shareSpecialline() {
        //分享  点击之后，分享一个地址
        if (!LogisticsContants.isEmpty(url)) {
            Intent intent = new Intent(SpeciallineDetailActivity.this, WebViewDisplayActivity.class);
            Bundle data = new Bundle();
            data.putInt("txt_type", 3);
            data.putString("url", url);
            intent.putExtras(data);
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the layout is set before injection and initView so the views exist,
        // extras are read before requestSpecailLineDetail checks lineId, and mapView.onCreate runs
        // before init asks it for the map.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_line_detail_layout);
        setBaseTitle(getString(R.string.txt_special_detail_title));
        // The opaque title bar and its button start hidden; moveInfo fades them in as the page
        // scrolls.
        title_bar_layout.setVisibility(View.GONE);
        btn_publish.setVisibility(View.GONE);
        ViewUtils.inject(this);
        Intent intent = getIntent();
        if (intent != null) {
            lineId = intent.getIntExtra("lineId", -1);
            refLineId = intent.getIntExtra("ref_line_id", 0);
            start_province = intent.getStringExtra("start_province");
            start_city = intent.getStringExtra("start_city");
            end_province = intent.getStringExtra("end_province");
            end_city = intent.getStringExtra("end_city");
            end_county = intent.getStringExtra("end_county");
        }
        initView();
        // The loader may already be set by the base class; only a missing one is created here.
        if (mAsyncImageLoader == null) {
            mAsyncImageLoader = new AsyncImageLoader(this, 1, 4);
        }
        CustomScrollView scrollview = (CustomScrollView) findViewById(R.id.custom_scroll_view);
        MapContainer mapContainer = (MapContainer) findViewById(R.id.mapContainer);
        // Gives the map container a reference to the page's scroll view.
        mapContainer.setScrollView(scrollview);
        mapView = (MapView) findViewById(R.id.mapView);
        // The AMap MapView needs the host activity to forward its lifecycle calls; the same is
        // done in onSaveInstanceState, onPause, onResume and onDestroy.
        mapView.onCreate(savedInstanceState);
        init();
        requestSpecailLineDetail();
    }

    /**
     * Gets the map only once; rotation gestures are disabled and the camera zoomed by 15 levels
     * relative to the current zoom, before addMarker later sets an absolute zoom of 15.
     */
    private void init() {
        if (mAMap == null) {
            mAMap = mapView.getMap();
            mAMap.getUiSettings().setRotateGesturesEnabled(false);
            mAMap.moveCamera(CameraUpdateFactory.zoomBy(15.0F));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null)
            mapView.onSaveInstanceState(outState);
    }

    /**
     * The accuracy circle has a transparent stroke and fill with zero stroke width, so only the
     * gps_point icon marks the user's position.
     */
    private void setUpMap() {
        Loger.i("setUpMap mAMap: " + mAMap + " --- mapView --- " + mapView);
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.gps_point));
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
        myLocationStyle.strokeWidth(0f);
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
        mAMap.setMyLocationStyle(myLocationStyle);
        mAMap.setMyLocationEnabled(true);
        mAMap.setMyLocationType(1);
    }

    /**
     * Centers the camera on the given point at zoom 15 and adds a marker with the icon_gcoding
     * image. The click listener is set on the whole map, so tapping any marker starts navigation
     * to that marker's own position; the captured latitude and longitude are only logged.
     */
    private void addMarker(final double latitude, final double longitude) {
        mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 15));
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(new LatLng(latitude, longitude));
        markerOptions.visible(true);
        BitmapDescriptor bittop_ = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_gcoding));
        markerOptions.icon(bittop_);
        mAMap.addMarker(markerOptions);
        // 点击标记后跳转到高德导航
        AMap.OnMarkerClickListener click = new AMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker marker) {
                LatLng latLng = marker.getPosition();
                Loger.i("onMarkerClick: " + marker.getId() + " --- " + latLng.latitude + " ---- " + latLng.longitude + " -- " + latitude + " -- " + longitude);
                GaoDeNavUtils.gotoGaoDeNav(SpeciallineDetailActivity.this, latLng.latitude, latLng.longitude);
                // Returning false keeps AMap's default marker-click handling after navigation has
                // been started.
                return false;
            }
        };
        mAMap.setOnMarkerClickListener(click);
    }

    @Override
    protected void onDestroy() {
        // Cancels a pending detail request and destroys the map view before the base class tears
        // down.
        if (mSpeciallineController != null) {
            mSpeciallineController.cancelSpeciallineDetail();
        }
        if (mapView != null) {
            mapView.onDestroy();
        }
        super.onDestroy();
    }

    @OnClick(R.id.img_call_logistic)
    public void img_call_logistic(View v) {
        Intent intent = new Intent(SpeciallineDetailActivity.this, CallMobileActivity.class);
        // mPhoneNumArray stays null until a detail response arrives, so a tap before then passes a
        // null extra.
        intent.putExtra("phone_num_param", mPhoneNumArray);
        startActivity(intent);
    }

    @Override
    protected void btn_publish() {
        super.btn_publish();
        shareSpecialline();
    }

    private void requestSpecailLineDetail() {
        // A missing lineId extra gives -1, so the page closes without sending a request.
        if (lineId <= 0) {
            finish();
            return;
        }
        // A controller that already exists has its previous detail request cancelled first, so
        // only one request is outstanding.
        if (mSpeciallineController == null) {
            mSpeciallineController = new SpeciallineController();
        } else {
            mSpeciallineController.cancelSpeciallineDetail();
        }
        mSpeciallineController.get_line_detail_v3(new SpecialLineViewUpdate(), lineId);
    }

    /**
     * Computes the alpha of the floating back and share icons, and gives the title bar the
     * opposite alpha. When expanded, or when allDistance is 0 or less, the icons stay fully opaque
     * and the bar hidden. Otherwise alpha is 5/allDistance clamped to [0,1]. Example: allDistance
     * 50 gives icons 0.1 and bar 0.9; allDistance 3 gives 1.67, clamped to 1, so the bar gets 0
     * and is hidden.
     */
    @Override
    public void moveInfo(int currentDistance, int allDistance, boolean isExpand) {
        float oAlpha = 1;
        if (!isExpand && allDistance > 0) {
            float fAlpha = 5 / (float) allDistance;
            if (fAlpha < 0) {
                fAlpha = 0;
            } else if (fAlpha > 1) {
                fAlpha = 1;
            }
            oAlpha = fAlpha;
        }
        img_back.setAlpha(oAlpha);
        img_share.setAlpha(oAlpha);
        // 标题栏的透明度与返回、分享按钮相反
        float nAlpha = (1 - oAlpha);
        if (nAlpha < 0) {
            nAlpha = 0;
        } else if (nAlpha > 1) {
            nAlpha = 1;
        }
        Loger.i("oAlpha: " + oAlpha + " , nAlpha: " + nAlpha + ", y : " + allDistance);

        title_bar_layout.setAlpha(nAlpha);
        if (nAlpha <= 0) {   //如果透明度小于0不拦截事件的响应
            title_bar_layout.setVisibility(View.GONE);
        } else {
            title_bar_layout.setVisibility(View.VISIBLE);
            // Each time the bar is visible, the button's text is cleared and the share icon is
            // drawn on its right. setBounds is required because setCompoundDrawables uses the
            // drawable's bounds as they are.
            btn_publish.setText("");
            Drawable drawable = getResources().getDrawable(R.drawable.ic_menu_share);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            btn_publish.setCompoundDrawables(null, null, drawable, null);
            btn_publish.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Passes the route names from the launching Intent, the raw promotion text and the
            // company name to the promotion detail screen; the portrait is added only after
            // lineUser has been loaded.
            case R.id.rlayout_action:
                //专线活动
                Intent intent = new Intent(SpeciallineDetailActivity.this, SpecialLineActionDetailActivity.class);
                intent.putExtra("start_province", start_province);
                intent.putExtra("start_city", start_city);
                intent.putExtra("end_province", end_province);
                intent.putExtra("end_city", end_city);
                intent.putExtra("end_county", end_county);
                intent.putExtra("event_str", actionContentStr);
                intent.putExtra("company_name", company_name);
                if (lineUser != null) {
                    intent.putExtra("portrait", lineUser.getString(Integer.valueOf(3)));
                }
                startActivity(intent);
                break;
            case R.id.flayout_more:
                //查看更多
                if (llayout_special_more.getVisibility() == View.VISIBLE) {
                    llayout_special_more.setVisibility(View.GONE);
                    Drawable icon_down = getResources().getDrawable(R.drawable.icon_down);
                    Loger.e("icon_down is " + icon_down);
                    icon_down.setBounds(0, 0, icon_down.getMinimumWidth(), icon_down.getMinimumHeight());
                    txt_look_more.setCompoundDrawables(null, null, icon_down, null);
                } else {
                    llayout_special_more.setVisibility(View.VISIBLE);
                    // onPostExecute assigns mAddressEntityList without notifying the adapter, so
                    // the list is refreshed here when the section is opened.
                    mSpecialLineAdapter.notifyDataSetChanged();
                    Drawable icon_down = getResources().getDrawable(R.drawable.icon_up);
                    Loger.e("icon_down is " + icon_down);
                    icon_down.setBounds(0, 0, icon_down.getMinimumWidth(), icon_down.getMinimumHeight());
                    txt_look_more.setCompoundDrawables(null, null, icon_down, null);
                }
                break;
        }
    }

    private void initView() {
        common_id_ll_loading = (LoadingView) findViewById(R.id.common_id_ll_loading);
        // These inherited fields must be assigned here; the base class uses them for loading and
        // scrolling, and initScrollView runs after they are set.
        mImgView = (ImageView) findViewById(R.id.img_special_line_bg);
        customScrollView = (CustomScrollView) findViewById(R.id.custom_scroll_view);
        rlayout_action = (RelativeLayout) findViewById(R.id.rlayout_action);
        rlayout_action.setOnClickListener(this);

        flayout_more = (FrameLayout) findViewById(R.id.flayout_more);
        flayout_more.setOnClickListener(this);

        mListView = (MyListView) findViewById(R.id.lstView_list);
        mSpecialLineAdapter = new SpecialLineAdapter();
        mListView.setAdapter(mSpecialLineAdapter);
        llayout_special_more = (LinearLayout) findViewById(R.id.llayout_special_more);
        // The extra section starts collapsed; flayout_more expands it.
        llayout_special_more.setVisibility(View.GONE);
        initScrollView();
        try {
            // If decoding runs out of memory, defaultBitmap stays null, and the placeholder step
            // in onPostExecute then sets a null bitmap.
            defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.store_img_detail_default);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Appends one entry with the number under key 0 and its label under key 1. mPhoneNumArray must
     * already exist, which onPostExecute ensures before its first call. No empty or duplicate
     * check is made here, so callers that skip empty numbers test them first.
     */
    private void setPhoneInfo(String num, String desc) {
        MapEntity mapEntity = new MapEntity();
        mapEntity.setValue(0, num);
        mapEntity.setValue(1, desc);
        mPhoneNumArray.add(mapEntity);
    }



    @OnClick(R.id.img_special_line_bg)
    public void img_special_line_bg (View v) {
        // Opens the photo grid read-only, and only when the line detail has loaded and at least
        // one of the four picture-list strings (keys 10, 13, 11, 8) is non-empty; all four are
        // passed even if some are empty.
        if (lineDtl != null) {
            if (!lineDtl.isEmpty()) {
                String pic_office_list = lineDtl.getString(10);
                String pic_staff_list = lineDtl.getString(13);
                String pic_product_list = lineDtl.getString(11);
                String pic_list = lineDtl.getString(8);

                if (!LogisticsContants.isEmpty(pic_office_list) || !LogisticsContants.isEmpty(pic_staff_list) || !LogisticsContants.isEmpty(pic_product_list) || !LogisticsContants.isEmpty(pic_list)) {
                    //此处传参都是  str 字段信息
                    Intent intent_photo = new Intent(SpeciallineDetailActivity.this, SpecialPhotoGridActivity.class);
                    intent_photo.putExtra("is_modify", false);
                    intent_photo.putExtra("pic_office_list", pic_office_list);
                    intent_photo.putExtra("pic_staff_list", pic_staff_list);
                    intent_photo.putExtra("pic_product_list", pic_product_list);
                    intent_photo.putExtra("pic_list", pic_list);
                    startActivity(intent_photo);
                }

            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    /**
     * Lists the store entries from mAddressEntityList inside llayout_special_more, one row per
     * entry.
     */
    private class SpecialLineAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Returns 0 before the first response, so the list renders empty without touching the
            // null list.
            return mAddressEntityList == null ? 0 : mAddressEntityList.size();
        }

        @Override
        public Object getItem(int position) {
            return mAddressEntityList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mViewHolder = null;
            // A new row is inflated only when none can be reused; otherwise the holder stored in
            // the tag saves the findViewById lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(SpeciallineDetailActivity.this).inflate(R.layout.list_item_special_line_detail_info, parent, false);
                mViewHolder = new ViewHolder();
                mViewHolder.txt_store_name = (TextView) convertView.findViewById(R.id.txt_store_name);
                mViewHolder.txt_store_address = (TextView) convertView.findViewById(R.id.txt_store_address);
                mViewHolder.txt_store_mobile = (TextView) convertView.findViewById(R.id.txt_store_mobile);
                mViewHolder.txt_store_telephone = (TextView) convertView.findViewById(R.id.txt_store_telephone);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }
            bindView(position, mViewHolder);
            return convertView;
        }

        /**
         * Fills one row: the store name (key 2) is always set, while mobile (key 10), landline
         * (key 18) and address (key 0) are each hidden when empty. Each branch sets visibility
         * explicitly, because a reused row may still carry the visibility left by a previous
         * entry.
         */
        public void bindView(int position, ViewHolder viewHolder) {
            MapEntity mapEntity = mAddressEntityList.get(position);

            String store_name = mapEntity.getString(2);
            viewHolder.txt_store_name.setText(store_name);
            String mobile = mapEntity.getString(10);
            if (LogisticsContants.isEmpty(mobile)) {
                viewHolder.txt_store_mobile.setVisibility(View.GONE);
            } else {
                // Html.fromHtml renders the label in gray and the value in the default color.
                String txt_mobile = "<font color=\"gray\">电话: </font><span>" + mobile + "</span>";
                viewHolder.txt_store_mobile.setText(Html.fromHtml(txt_mobile));
                viewHolder.txt_store_mobile.setVisibility(View.VISIBLE);
            }
            String telephone = mapEntity.getString(18);
            if (LogisticsContants.isEmpty(telephone)) {
                viewHolder.txt_store_telephone.setVisibility(View.GONE);
            } else {
                String txt_telephone = "<font color=\"gray\">座机: </font><span>" + telephone + "</span>";
                viewHolder.txt_store_telephone.setText(Html.fromHtml(txt_telephone));
                viewHolder.txt_store_telephone.setVisibility(View.VISIBLE);
            }
            String address = mapEntity.getString(0);
            if (LogisticsContants.isEmpty(address)) {
                viewHolder.txt_store_address.setVisibility(View.GONE);
            } else {
                String txt_address = "<font color=\"gray\">地址: </font><span>" + address + "</span>";
                viewHolder.txt_store_address.setText(Html.fromHtml(txt_address));
                viewHolder.txt_store_address.setVisibility(View.VISIBLE);
            }

        }

        public class ViewHolder {
            public TextView txt_store_name;
            public TextView txt_store_address;
            public TextView txt_store_mobile;
            public TextView txt_store_telephone;
        }
    }

    @Override
    public void success(ImageInfo imgInfo) {
        Loger.e("success is " + imgInfo.getKey() + " --- " + imgInfo.getUrl());
        // 获取图片Bitmap
        Bitmap bm = imgInfo.getBitmap();
        if (bm != null) {
            img_special_line_bg.setImageBitmap(bm);
        }
    }

    @Override
    public void fail(ImageInfo imgInfo) {
        // 加载图片失败的提示
        Loger.e("fail is " + imgInfo);
    }

    // 查询专线详细信息接口回调
    private class SpecialLineViewUpdate implements BaseController.UpdateViewAsyncCallback<SpecialLineDetailResult> {

        @Override
        public void onPreExecute() {
            // The loading view may be missing from the layout, so every show and hide call is
            // guarded.
            if (common_id_ll_loading != null) {
                common_id_ll_loading.showLoading();
            }
        }

        @Override
        public void onPostExecute(SpecialLineDetailResult result) {
            if (SpeciallineDetailActivity.this == null || SpeciallineDetailActivity.this.isFinishing()) {
                return;
            }
            if (common_id_ll_loading != null) {
                common_id_ll_loading.hideLoading();
            }
            if (result != null) {
                // Recreated before the first setPhoneInfo call, which needs a non-null list; a new
                // list also keeps a repeated response from doubling the entries.
                mPhoneNumArray = new ArrayList<MapEntity>();
                mAddressEntityList = result.getAddressList();
                MapEntity lineResult = result.getLineDetailInfo();
                lineDtl = result.getLineDtl();
                lineUser = result.getLineUser();
                url = lineResult.getString(23);
                //分享
                if (LogisticsContants.isEmpty(url)) {
                    img_share.setVisibility(View.GONE);
                } else {
                    img_share.setVisibility(View.VISIBLE);
                }
                company_name = lineResult.getString(2);
                String txt_company_name_str = "<font color=\"gray\">公司: </font><span>" + company_name + "</span>";
                txt_company_name.setText(Html.fromHtml(txt_company_name_str));
                mobile = lineResult.getString(14);
                String txt_mobile_str = "<font color=\"gray\">手机: </font><span>" + mobile + "</span>";
                txt_mobile.setText(Html.fromHtml(txt_mobile_str));
                // Mobile and landline are added to the phone list without an emptiness check,
                // unlike the fax, complaint and tracking numbers below.
                setPhoneInfo(mobile, "手机");
                telphone = lineResult.getString(21);
                String txt_telphone_str = "<font color=\"gray\">座机: </font><span>" + telphone + "</span>";
                txt_telephone.setText(Html.fromHtml(txt_telphone_str));
                setPhoneInfo(telphone, "座机");
                String contacts = lineResult.getString(3);
                String txt_contacts_str = "<font color=\"gray\">姓名: </font><span>" + contacts + "</span>";
                txt_name.setText(Html.fromHtml(txt_contacts_str));
                String address = lineResult.getString(0);
                String txt_address_str = "<font color=\"gray\">地址: </font><span>" + address + "</span>";
                txt_address.setText(Html.fromHtml(txt_address_str));
                //专线公司传真、投诉、查货电话
                if (lineDtl != null) {
                    String fax_phone = lineDtl.getString(4);
                    if (LogisticsContants.isEmpty(fax_phone)) {
                        txt_fax_phone.setVisibility(View.GONE);
                    } else {
                        txt_fax_phone.setVisibility(View.VISIBLE);
                        String txt_fax_phone_str = "<font color=\"gray\">传真: </font><span>" + fax_phone + "</span>";
                        txt_fax_phone.setText(Html.fromHtml(txt_fax_phone_str));
                        setPhoneInfo(fax_phone, "传真电话");
                    }
                    String lodge_phone = lineDtl.getString(2);
                    if (LogisticsContants.isEmpty(lodge_phone)) {
                        txt_lodge_phone.setVisibility(View.GONE);
                    } else {
                        txt_lodge_phone.setVisibility(View.VISIBLE);
                        String txt_lodge_phone_str = "<font color=\"gray\">投诉: </font><span>" + lodge_phone + "</span>";
                        txt_lodge_phone.setText(Html.fromHtml(txt_lodge_phone_str));
                        setPhoneInfo(lodge_phone, "投诉电话");
                    }
                    String find_phone = lineDtl.getString(14);
                    if (LogisticsContants.isEmpty(find_phone)) {
                        txt_find_phone.setVisibility(View.GONE);
                    } else {
                        txt_find_phone.setVisibility(View.VISIBLE);
                        String txt_find_phone_str = "<font color=\"gray\">查货: </font><span>" + find_phone + "</span>";
                        txt_find_phone.setText(Html.fromHtml(txt_find_phone_str));
                        setPhoneInfo(find_phone, "查货电话");
                    }
                }

                // Stores with empty numbers still add entries, because setPhoneInfo is called for
                // both of their numbers unconditionally.
                int addressEntityListSize = mAddressEntityList == null ? 0 : mAddressEntityList.size();
                for (int i = 0; i < addressEntityListSize; i++) {
                    MapEntity mapEntity = mAddressEntityList.get(i);
                    String addressName = mapEntity.getString(2);
                    String telephone = mapEntity.getString(18);
                    setPhoneInfo(telephone, addressName);
                    String mobile = mapEntity.getString(10);
                    setPhoneInfo(mobile, addressName);
                }

                actionContentStr = lineResult.getString(4);

                if (LogisticsContants.isEmpty(actionContentStr)) {
                    rlayout_action.setVisibility(View.GONE);
                } else {
                    // Only the first '@'-separated segment is shown. The icon is chosen by whether
                    // that text contains 减 (icon_jian) or else 优惠 (icon_yh); when it contains
                    // neither, the image view keeps its layout image. Example: "满100减10@note"
                    // shows "满100减10" with icon_jian.
                    if (actionContentStr.contains("@")) {
                        String[] sptAry = actionContentStr.split("@");
                        if (sptAry[0].contains("减")) {
                            img_action_title.setImageDrawable(getResources().getDrawable(R.drawable.icon_jian));
                        } else if (sptAry[0].contains("优惠")) {
                            img_action_title.setImageDrawable(getResources().getDrawable(R.drawable.icon_yh));
                        }
                        txt_action_content.setText(sptAry[0]);
                    } else {
                        if (actionContentStr.contains("减")) {
                            img_action_title.setImageDrawable(getResources().getDrawable(R.drawable.icon_jian));
                        } else if (actionContentStr.contains("优惠")) {
                            img_action_title.setImageDrawable(getResources().getDrawable(R.drawable.icon_yh));
                        }
                        txt_action_content.setText(actionContentStr);
                    }

                    rlayout_action.setVisibility(View.VISIBLE);

                }
                // The "more" toggle is hidden only when there are no stores and no line detail;
                // either one alone keeps it visible.
                if ((mAddressEntityList == null || mAddressEntityList.size() <= 0) && lineDtl == null) {
                    flayout_more.setVisibility(View.GONE);
                } else {
                    flayout_more.setVisibility(View.VISIBLE);
                }
                String picUrl = lineResult.getString(16);
                // The picture path uses refLineId when it is positive. Example: lineId 12 and
                // refLineId 0 give "linepic/12/<pic>", while refLineId 30 gives
                // "linepic/30/<pic>".
                int lineId_temp = lineId;
                if (refLineId > 0) {
                    lineId_temp = refLineId;
                }
                // This local url shadows the share url field; only the picture address is built
                // here.
                String url = LogisticsContants.PHOTO_URL + "linepic/" + lineId_temp + "/" + picUrl;
                Bitmap bitmap = mAsyncImageLoader.getBitmapFromCache(url);
                if (bitmap != null) {
                    int windowsWidth = ActivityHelper.getScreenWidth(SpeciallineDetailActivity.this);
                    // A cached picture is scaled to the screen width minus 10 pixels. Example:
                    // screen 1080, picture 535×300 gives scale 2.0 and a minimum height of 600.
                    double scaleSize = (double) (windowsWidth - 10) / bitmap.getWidth();

                    img_special_line_bg.setMinimumHeight((int) (bitmap.getHeight() * scaleSize));
                    img_special_line_bg.setImageBitmap(bitmap);
                } else {
                    // On a cache miss the placeholder is shown and the load is queued; success
                    // later swaps in the loaded picture.
                    img_special_line_bg.setImageBitmap(defaultBitmap);
                    mAsyncImageLoader.loadImage(new ImageInfo(url, true, true, 500));
                }


                String latitude = lineResult.getString(5);
                String longitude = lineResult.getString(13);
                // The map is shown only when both coordinates are non-empty; they are parsed as
                // doubles, passed through LogisticsContants.baiduToGaoDe, and the first two values
                // returned are used as latitude and longitude for the marker.
                if (!LogisticsContants.isEmpty(latitude) && !LogisticsContants.isEmpty(longitude)) {
                    double[] loc = LogisticsContants.baiduToGaoDe(Double.parseDouble(latitude), Double.parseDouble(longitude));
                    double latitude1 = loc[0];
                    double longitude1 = loc[1];
                    addMarker(latitude1, longitude1);
                    mapView.setVisibility(View.VISIBLE);
                } else {
                    mapView.setVisibility(View.GONE);

                }


            }
        }

        @Override
        public void onCancelled() {
            if (SpeciallineDetailActivity.this == null || SpeciallineDetailActivity.this.isFinishing()) {
                return;
            }
            if (common_id_ll_loading != null) {
                common_id_ll_loading.hideLoading();
            }
        }

        @Override
        public void onException(IException ie) {
            Loger.e("ie is " + ie);
            if (SpeciallineDetailActivity.this == null || SpeciallineDetailActivity.this.isFinishing()) {
                return;
            }
            if (common_id_ll_loading != null) {
                common_id_ll_loading.hideLoading();
            }
            new ViewHelper(SpeciallineDetailActivity.this).showErrorDialog(ie);

        }

    }
}
