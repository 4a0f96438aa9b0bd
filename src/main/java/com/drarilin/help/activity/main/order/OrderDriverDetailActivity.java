/*
 * Shows one driver's details for an order, marks the order's point on an AMap map, and lets the
 * user call the driver or pick them for the goods. onCreate reads the driver entity, order entity
 * and goods id from the intent extras, then prepares the map with init before initView fills the
 * views and places the marker. The publish button opens a confirm dialog. A yes sends a confirm
 * request, and ConfirmCancelOrderView handles the loading indicator and the reply, closing with
 * result 1 when the reply is "1".
 */
package com.drarilin.help.activity.main.order;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.drarilin.help.R;
import com.drarilin.help.activity.BaseActivity;
import com.drarilin.help.controller.OrderController;
import com.drarilin.help.dao.local.LocalLoginDao;
import com.drarilin.help.utils.GaoDeNavUtils;
import com.drarilin.help.utils.LogisticsContants;
import com.drarilin.help.utils.ViewHelper;
import com.drarilin.help.view.RoundImageView;
import com.jalmetec.framework.controller.BaseController;
import com.jalmetec.framework.exception.IException;
import com.jalmetec.framework.imgload.AsyncImageLoader;
import com.jalmetec.framework.imgload.ImageInfo;
import com.jalmetec.framework.model.MapEntity;
import com.jalmetec.framework.util.Loger;
import com.jalmetec.framework.view.ViewInject;
import com.jalmetec.framework.view.ViewUtils;
import com.jalmetec.framework.view.event.OnClick;

/**
 * 司机信息详情
 */
public class OrderDriverDetailActivity extends BaseActivity {

    /**
     * Map widget whose lifecycle is forwarded from onCreate, onResume, onPause and onDestroy.
     */
    private MapView bmapView;

    private RoundImageView img_driver;

    /**
     * Map handle taken once in init; addMarker uses it, so init has to run before initView.
     */
    private AMap mAMap;

    /**
     * Parcelable extras whose fields are read by numeric index; both must be present or initView
     * fails on null.
     */
    private MapEntity mDriverInfo;

    private MapEntity mOrderInfo;

    @ViewInject(R.id.img_contact)
    private ImageView img_contact;

    @ViewInject(R.id.txt_plateno)
    private TextView txt_plateno;

    @ViewInject(R.id.txt_driver_info)
    private TextView txt_driver_info;

    /**
     * Goods id from the extras, sent in slot 2 of the confirm request.
     */
    private String source_goods_id;

    /**
     * Created lazily on the first confirm and reused after that.
     */
    private OrderController mOrderController;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_driver_layout);
        setBaseTitle("司机信息");
        // btn_publish comes from the base activity, and its click is handled by the btn_publish()
        // override below.
        btn_publish.setText("选他");
        btn_publish.setVisibility(View.VISIBLE);
        // Binds the @ViewInject fields and the @OnClick handler against the layout set just above.
        ViewUtils.inject(this);
        Intent intent = getIntent();
        if(intent != null){
            Bundle bundle = intent.getExtras();
            mDriverInfo = bundle.getParcelable("driver_info_map_entity");
            mOrderInfo = bundle.getParcelable("order_info");
            source_goods_id = bundle.getString("source_goods_id");
        }
        bmapView = (MapView) findViewById(R.id.bmapView);
        /**
         * 在activity执行onCreate时执行bmapView.onCreate(savedInstanceState)，实现地图生命周期管理
         */
        bmapView.onCreate(savedInstanceState);
        /**
         * 初始化地图
         */
        init();
        // Runs after init because it may call addMarker, which needs mAMap.
        initView();
    }

    /**
     * 初始化地图
     */
    private void init() {
        // The null check means repeated calls keep the first map instance; rotation is turned off
        // and the zoom starts at 15.
        if (mAMap == null) {
            mAMap = bmapView.getMap();
            mAMap.getUiSettings().setRotateGesturesEnabled(false);
            mAMap.moveCamera(CameraUpdateFactory.zoomTo(15f));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        bmapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        bmapView.onPause();
    }

    @Override
    protected void onDestroy() {
        // The map is destroyed before the activity's own teardown.
        bmapView.onDestroy();
        super.onDestroy();
    }

    @OnClick(R.id.img_contact)
    public void img_contact(View view){
        // Slot 8 of the driver entity is handed to the dialer helper as the phone number.
        String phone = mDriverInfo.getString(8);
        LogisticsContants.gotoDialKeyboard(phone,this);

    }

    private void initView() {
        String driverName = mDriverInfo.getString(17);
        String plateNoStr = mOrderInfo.getString(22);
        txt_plateno.setText(plateNoStr);
        String carType = mOrderInfo.getString(14);
        // The car type from order slot 14 is parsed as an int, so a non-numeric value throws
        // NumberFormatException.
        String driverinfo = driverName + " " + LogisticsContants.getCarType(this,Integer.parseInt(carType));
        txt_driver_info.setText(driverinfo);

        // Creates the image loader only if the base activity has none yet.
        if(mAsyncImageLoader == null){
            mAsyncImageLoader = new AsyncImageLoader(this, 1, 1);
        }
        img_driver = (RoundImageView)findViewById(R.id.img_driver);
        String driverPic = mDriverInfo.getString(15);
        if(!LogisticsContants.isEmpty(driverPic)) {
            // A cached bitmap is shown at once; otherwise a placeholder is set and a load starts,
            // which ends in success(). An empty picture value leaves the layout's default image.
            Bitmap bitmap = mAsyncImageLoader.getBitmapFromCache(driverPic);
            if (bitmap != null) {
                Drawable drawable = new BitmapDrawable(getResources(), bitmap);
                img_driver.setImageDrawable(drawable);
            } else {
                img_driver.setImageResource(R.drawable.img_default);
                ImageInfo imageInfo = new ImageInfo(driverPic);
                mAsyncImageLoader.loadImage(imageInfo);
            }
        }
        String longitude = mOrderInfo.getString(30);
        String latitude = mOrderInfo.getString(29);
        // The marker is added only when both order slot 29 (latitude) and slot 30 (longitude) are
        // non-empty.
        if(!LogisticsContants.isEmpty(longitude) && !LogisticsContants.isEmpty(latitude)){
            //转换百度坐标为高德坐标
            double[] latLng = LogisticsContants.baiduToGaoDe(Double.parseDouble(latitude), Double.parseDouble(longitude));
            // The converter returns latitude at index 0 and longitude at index 1.
            double latitude1 = latLng[0];
            double longitude1 = latLng[1];
            addMarker( latitude1, longitude1 );
        }
    }

    private void addMarker(double latitude, double longitude) {
        // Centers the camera on the point at zoom 15, the same level init uses.
        mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 15f));
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(new LatLng(latitude, longitude));
        markerOptions.visible(true);
        // The marker icon is decoded from a drawable resource on each call.
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.icon_gcoding));
        markerOptions.icon(bitmapDescriptor);

        mAMap.addMarker(markerOptions);

        // A tap starts navigation to the tapped marker's position. Returning false lets the map
        // run its default marker handling too.
        AMap.OnMarkerClickListener markerClickListener = new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                final LatLng latLng = marker.getPosition();
                Loger.i("onMarkerClick: " + marker.getId() + " --- "+latLng.latitude + " ---- "+latLng.longitude + " -- "+latitude+ " -- "+longitude);
                GaoDeNavUtils.gotoGaoDeNav(OrderDriverDetailActivity.this,latLng.latitude,latLng.longitude);
                return false;
            }
        };
        // Setting a listener replaces any earlier one, so one handler serves the whole map.
        mAMap.setOnMarkerClickListener(markerClickListener);
    }

    @Override
    public void success(ImageInfo imageInfo) {
        super.success(imageInfo);
        Bitmap bitmap = imageInfo.getBitmap();
        if(bitmap != null){
            img_driver.setImageBitmap(bitmap);
        }
    }

    @Override
    protected void btn_publish() {
        String title = "提示";
        String msg = "是否选择该司机帮你运货?";
        String btn1_content = "确定";
        String btn2_content = "返回";
        // The driver id is read from slot 6 of the order entity, not from the driver entity.
        DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String driverId = mOrderInfo.getString(6);
                requestConfirmOrder(driverId);

            }
        };
        ViewHelper mViewHelper = new ViewHelper(this);
        // Only the confirm button has a listener; null is passed for the rest.
        mViewHelper.showBTN2Dialog(title,msg,btn1_content,btn2_content,positiveListener,null,null);
    }

    private void requestConfirmOrder(String driverId ){

        // If the user id is negative or the token is empty, the account info is reloaded from
        // local storage before the request values are read.
        if(LogisticsContants.sUserId <0 || LogisticsContants.isEmpty(LogisticsContants.sUserToken)){
            LocalLoginDao.getInstance().setAccountInfo();
        }
        // Slot 0 holds the driver id, slot 1 the user id, slot 2 the goods id and slot 4 the
        // token.
        Object[] confirmParams = new Object[5];
        confirmParams[0] = driverId;
        confirmParams[1] = LogisticsContants.sUserId;
        confirmParams[2] = source_goods_id;

        confirmParams[4] = LogisticsContants.sUserToken;
        // A later call reuses the controller and first cancels an earlier load on it, then sends
        // the confirm.
        if(mOrderController == null ){
            mOrderController = new OrderController();
        }else{
            mOrderController.cancel_load_my_orders();
        }
        mOrderController.confirm_order(new ConfirmCancelOrderView(), confirmParams );

    }

    /**
     * Callback for the confirm request: it shows loading before the call and hides it on every
     * ending.
     */
    private class ConfirmCancelOrderView implements BaseController.UpdateViewAsyncCallback<String>{

        @Override
        public void onPreExecute() {
            if(common_id_ll_loading != null) {
                common_id_ll_loading.showLoading();
            }
        }

        @Override
        public void onPostExecute(String state) {
            // Skips all UI work once the activity is finishing.
            if(OrderDriverDetailActivity.this == null || OrderDriverDetailActivity.this.isFinishing()){
                return;
            }
            if(common_id_ll_loading != null) {
                common_id_ll_loading.hideLoading();
            }
            // Only the state "1" counts as success, giving result code 1 to the caller and
            // closing. Any other state leaves the screen open with loading hidden.
            if(TextUtils.equals("1",state)){
                setResult(1);
                finish();
            }

        }

        @Override
        public void onCancelled() {
            if(OrderDriverDetailActivity.this == null || OrderDriverDetailActivity.this.isFinishing()){
                return;
            }
            if(common_id_ll_loading != null) {
                common_id_ll_loading.hideLoading();
            }
        }

        @Override
        public void onException(IException ie) {
            if(OrderDriverDetailActivity.this == null || OrderDriverDetailActivity.this.isFinishing()){
                return;
            }
            if(common_id_ll_loading != null) {
                common_id_ll_loading.hideLoading();
            }
            ViewHelper mViewHelper = new ViewHelper(OrderDriverDetailActivity.this);
            mViewHelper.showErrorDialog(ie);
        }
    }




}
