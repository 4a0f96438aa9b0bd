/*
 * Shows the detail of one goods-source order and lets the shipper act on it. onCreate reads the
 * order id and goods id from the Intent, then initView binds the rows and calls
 * requestOrderDetail. Its OrderView callback fills the driver, cargo, address, price and distance
 * views, and the order status decides whether btn_complete cancels the order or confirms delivery.
 * Both requests share one lazily created OrderController. A cancel opens CancelOrderActivity, and
 * when that returns result code 1 this screen finishes with result 1; a successful completion
 * finishes with result 2.
 */
package com.drarilin.help.activity.main.order;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarilin.help.R;
import com.drarilin.help.activity.BaseActivity;
import com.drarilin.help.controller.OrderController;
import com.drarilin.help.dao.local.LocalLoginDao;
import com.drarilin.help.utils.LoadOrderDetailResult;
import com.drarilin.help.utils.LogisticsContants;
import com.drarilin.help.utils.TimeUtils;
import com.drarilin.help.utils.ViewHelper;
import com.drarilin.help.view.LoadingView;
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

import java.text.DecimalFormat;

/**
 * 货源历史订单详情Activity
 *
 */
public class OrderDetailActivity extends BaseActivity {
    // 货源订单id
    private String scrOrderId;
    // 司机头像
    private RoundImageView img_driver;
    // 电话
    private String mobile;
    /**
     * OrderView hides this icon when the driver has no phone number, and its click handler also
     * ignores an empty number.
     */
    @ViewInject(R.id.img_driver_call)
    private ImageView img_driver_call;

    // 司机名字
    @ViewInject(R.id.txt_driver_name)
    private TextView txt_driver_name;

    // 司机地址
    @ViewInject(R.id.txt_driver_address)
    private TextView txt_driver_address;

    // 车牌、车型
    @ViewInject(R.id.txt_driver_type)
    private TextView txt_driver_type;

    // 订单状态
    private TextView txt_order_status;
    /**
     * Read from the launching Intent and passed on only to CancelOrderActivity.
     */
    private String sourceGoodsId;

    // 地址
    @ViewInject(R.id.txt_start_address)
    private TextView txt_start_address;

    @ViewInject(R.id.txt_end_address)
    private TextView txt_end_address;

    // 价格
    @ViewInject(R.id.txt_price)
    private TextView txt_price;
    // 距离
    @ViewInject(R.id.txt_distance)
    private TextView txt_distance;

    // 货物详情
    private TextView txt_order_name;
    /**
     * These rows are filled by OrderView. The weight and other-service rows are hidden when their
     * value is empty, and the volume row is also hidden when its value is zero.
     */
    private TextView txt_order_weight;
    private LinearLayout ll_order_volume;
    private TextView txt_order_volume;
    private LinearLayout ll_order_other_service;
    private TextView txt_order_other_service;
    private TextView txt_order_time;
    // 取消订单，确认送达按钮
    private boolean isCancelOrder = false;
    @ViewInject(R.id.btn_complete)
    private Button btn_complete;
    /**
     * Created on the first request and then reused by both the detail request and the completion
     * request.
     */
    private OrderController mOrderController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail_layout);
        // Injection must follow setContentView so the @ViewInject fields find their views in this
        // layout.
        ViewUtils.inject(this);
        // The ids must be read before initView, because initView immediately starts the detail
        // request that sends scrOrderId.
        Intent intent = getIntent();
        if (intent != null) {
            scrOrderId = intent.getStringExtra("scr_order_id");
            sourceGoodsId = intent.getStringExtra("source_goods_id");
        }
        initView();
    }

    private void initView() {
        setBaseTitle(getString(R.string.txt_goods_order_detail));
        btn_publish.setVisibility(View.GONE);
        // Created before requestOrderDetail so OrderView can look up and load the driver portrait.
        // A portrait not found in the cache is set later in success(ImageInfo).
        mAsyncImageLoader = new AsyncImageLoader(this, 1, 1);
        img_driver = (RoundImageView) findViewById(R.id.img_driver);
        txt_order_status = initTextType(getString(R.string.txt_order_status),
                R.id.include_order_status, true);
        txt_order_name = initTextType(getString(R.string.txt_order_name),
                R.id.include_order_name, true);
        txt_order_weight = initTextType(getString(R.string.txt_order_weight),
                R.id.include_order_weight, true);
        txt_order_volume = initTextType(getString(R.string.txt_order_volume),
                R.id.include_order_volume, true);
        txt_order_other_service = initTextType(
                getString(R.string.txt_order_other_service),
                R.id.include_order_other_service, true);
        // The volume and other-service rows are kept as whole layouts so OrderView can hide each
        // label together with its value.
        ll_order_other_service = (LinearLayout) findViewById(R.id.include_order_other_service);
        ll_order_volume = (LinearLayout) findViewById(R.id.include_order_volume);
        txt_order_time = initTextType(getString(R.string.txt_order_time),
                R.id.include_order_time, true);
        common_id_ll_loading = (LoadingView) findViewById(R.id.common_id_ll_loading);
        // Called last, after every view that OrderView fills has been bound.
        requestOrderDetail();
    }

    private void requestOrderDetail() {
        // If the in-memory token is empty, the account info is restored through LocalLoginDao
        // first. The params array is built after this step, so it holds the refreshed token.
        if (LogisticsContants.isEmpty(LogisticsContants.sUserToken)) {
            LocalLoginDao.getInstance().setAccountInfo();
        }
        // 第二个参数未使用
        Object[] params = new Object[] { scrOrderId, null,
                LogisticsContants.sUserToken };
        // The first call creates the controller. Later calls reuse it after asking it to cancel a
        // running request.
        if (mOrderController == null) {
            mOrderController = new OrderController();
        } else {
            mOrderController.cancel_list_order_quote();
        }
        // 加载订单详情
        mOrderController.load_order_detail_v3(new OrderView(), params);
    }

    @OnClick(R.id.img_driver_call)
    public void img_driver_call(View view) {
        // mobile stays null until a detail result arrives, so a tap before then does nothing.
        if (!LogisticsContants.isEmpty(mobile)) {
            LogisticsContants.gotoDialKeyboard(mobile, this);
        }
    }

    @OnClick(R.id.btn_complete)
    public void btn_complete(View view) {
        // isCancelOrder comes from the last OrderView result. For example, status "1" or "2"
        // routes the tap to CancelOrderActivity, and status "4" routes it to requestCompleteOrder.
        if (isCancelOrder) {
            Intent intent = new Intent(this, CancelOrderActivity.class);
            intent.putExtra("source_goods_id", sourceGoodsId);
            // Request code 1 is sent, but onActivityResult checks only the result code.
            startActivityForResult(intent, 1);
        } else {
            requestCompleteOrder();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 from the cancel screen is passed on to this screen's caller. The caller
        // therefore gets 1 for a cancelled order and 2 for a completed one.
        if (resultCode == 1) {
            this.setResult(1);
            OrderDetailActivity.this.finish();
        }
    }

    @Override
    public void success(ImageInfo imageinfo) {
        // Receives images from mAsyncImageLoader. The driver portrait is set only when a bitmap is
        // present, so a failed load leaves the current image.
        super.success(imageinfo);
        if (imageinfo != null) {
            Bitmap bitmap = imageinfo.getBitmap();
            if (bitmap != null) {
                img_driver.setImageBitmap(bitmap);
            }
        }
    }

    public void requestCompleteOrder() {
        // A negative user id or an empty token triggers the same account restore as the detail
        // request. This happens before both values are copied into params.
        if (LogisticsContants.sUserId < 0
                || LogisticsContants.isEmpty(LogisticsContants.sUserToken)) {
            LocalLoginDao.getInstance().setAccountInfo();
        }
        // 第三个参数未使用
        Object[] params = new Object[] { LogisticsContants.sUserId, scrOrderId,
                null,
                LogisticsContants.sUserToken };
        if (mOrderController == null) {
            mOrderController = new OrderController();
        } else {
            mOrderController.cancel_load_my_orders();
        }
        // The result arrives in CompleteOrderView, which closes this screen on success.
        mOrderController.complete_order(new CompleteOrderView(), params);
    }

    public class CompleteOrderView implements BaseController.UpdateViewAsyncCallback<String> {

        @Override
        public void onPreExecute() {
            // Both callback classes show the shared loading view before their request runs, and
            // every other callback hides it again.
            if (common_id_ll_loading != null) {
                common_id_ll_loading.showLoading();
            }
        }

        @Override
        public void onPostExecute(String result) {
            // Each callback skips all view work once the activity is finishing, because the
            // response can arrive after the screen has been closed.
            if (OrderDetailActivity.this != null
                    && !OrderDetailActivity.this.isFinishing()) {
                if (common_id_ll_loading != null) {
                    common_id_ll_loading.hideLoading();
                }
                // Only the exact string "1" counts as success. Any other result just hides the
                // loading view and leaves the screen open for another try.
                if (TextUtils.equals("1", result)) {
                    OrderDetailActivity.this.setResult(2);
                    OrderDetailActivity.this.finish();
                }
            }
        }

        @Override
        public void onCancelled() {
            if (OrderDetailActivity.this != null
                    && !OrderDetailActivity.this.isFinishing()) {
                if (common_id_ll_loading != null) {
                    common_id_ll_loading.hideLoading();
                }
            }
        }

        @Override
        public void onException(IException ie) {
            if (OrderDetailActivity.this != null
                    && !OrderDetailActivity.this.isFinishing()) {
                if (common_id_ll_loading != null) {
                    common_id_ll_loading.hideLoading();
                }
                // Errors are shown in a dialog through ViewHelper, and the screen stays open.
                new ViewHelper(OrderDetailActivity.this).showErrorDialog(ie);
            }
        }
    }

    public class OrderView implements
            BaseController.UpdateViewAsyncCallback<LoadOrderDetailResult> {

        @Override
        public void onPreExecute() {
            if (common_id_ll_loading != null) {
                common_id_ll_loading.showLoading();
            }
        }

        @Override
        public void onPostExecute(LoadOrderDetailResult result) {
            if (OrderDetailActivity.this != null
                    && !OrderDetailActivity.this.isFinishing()) {
                if (common_id_ll_loading != null) {
                    common_id_ll_loading.hideLoading();
                }
                // 司机的信息
                MapEntity driverInfo = result.getDriverInfo();
                // 设置司机头像
                String protrain = driverInfo.getString(3);
                // The portrait is taken from the loader's cache when it is there. Otherwise an
                // asynchronous load is started, and success(ImageInfo) sets the image when it
                // completes.
                if (!LogisticsContants.isEmpty(protrain)) {
                    Bitmap bitamp = mAsyncImageLoader
                            .getBitmapFromCache(protrain);
                    if (bitamp != null) {
                        img_driver.setImageBitmap(bitamp);
                    } else {
                        ImageInfo imageInfo = new ImageInfo(protrain);
                        mAsyncImageLoader.loadImage(imageInfo);
                    }
                }
                // 司机的电话
                mobile = driverInfo.getString(2);
                // The number is kept in the mobile field so img_driver_call can dial it later.
                if (!LogisticsContants.isEmpty(mobile)) {
                    img_driver_call.setVisibility(View.VISIBLE);
                } else {
                    img_driver_call.setVisibility(View.GONE);
                }

                // 司机姓名
                String driverNameStr = driverInfo.getString(6);
                if (!LogisticsContants.isEmpty(driverNameStr)) {
                    txt_driver_name.setText(driverNameStr);
                    txt_driver_name.setVisibility(View.VISIBLE);
                } else {
                    txt_driver_name.setVisibility(View.GONE);
                }
                // 司机地址
                String addressStr = driverInfo.getString(0);
                if (!LogisticsContants.isEmpty(addressStr)) {
                    txt_driver_address.setText(addressStr);
                    txt_driver_address.setVisibility(View.VISIBLE);
                } else {
                    txt_driver_address.setVisibility(View.GONE);
                }

                // 订单的信息
                MapEntity orderInfo = result.getOrderInfo();
                // 订单状态
                String orderStausStr = orderInfo.getString(20);
                // The status text is always red. A status outside "1" to "5" keeps whatever text
                // the row already had.
                txt_order_status.setTextColor(getResources().getColor(
                        R.color.txt_red_color_A04242));
                if (TextUtils.equals("1", orderStausStr)) {
                    txt_order_status.setText("派单中");
                } else if (TextUtils.equals("4", orderStausStr)) {
                    txt_order_status.setText("已送达");
                } else if (TextUtils.equals("2", orderStausStr)) {
                    txt_order_status.setText("待司机确认");
                } else if (TextUtils.equals("3", orderStausStr)) {
                    txt_order_status.setText("运送中");
                } else if (TextUtils.equals("5", orderStausStr)) {
                    txt_order_status.setText("已完成");
                }
                // 车牌编号
                String driverPlateNoStr = orderInfo.getString(21);
                // The plate and car type are joined with " | ", and the separator is added only
                // when the plate part is non-empty. For example, plate "A1" with a type resolved
                // to "T" gives "A1 | T", and with no car type it gives just "A1". The row is
                // hidden when the combined text is empty.
                StringBuffer carInfo = new StringBuffer();
                carInfo.append(driverPlateNoStr);
                // 车型
                String orderCarType = orderInfo.getString(2);
                if (!LogisticsContants.isEmpty(orderCarType)) {
                    // The car type arrives as a numeric string and is turned into display text by
                    // LogisticsContants.getCarType.
                    String orderCarTypeStr = LogisticsContants.getCarType(
                            OrderDetailActivity.this,
                            Integer.parseInt(orderCarType));
                    if (!LogisticsContants.isEmpty(carInfo.toString())) {
                        carInfo.append(" | ");
                    }
                    carInfo.append(orderCarTypeStr);
                }
                if (LogisticsContants.isEmpty(carInfo.toString())) {
                    txt_driver_type.setVisibility(View.GONE);
                } else {
                    txt_driver_type.setText(carInfo.toString());
                    txt_driver_type.setVisibility(View.VISIBLE);
                }

                // 货物信息名称
                String orderName = orderInfo.getString(12);
                // 货物重量
                String orderWeight = orderInfo.getString(27);
                // 货物体积
                String orderVolume = orderInfo.getString(13);
                // 其他服务要求
                String orderOtherService = orderInfo.getString(10);
                // 下单时间
                String orderTime = orderInfo.getString(6);

                // An empty name leaves the row's current text instead of hiding the row.
                if (!LogisticsContants.isEmpty(orderName)) {
                    txt_order_name.setText(orderName);
                }
                // The weight is shown with a tonne suffix, for example "3" becomes "3吨".
                if (!LogisticsContants.isEmpty(orderWeight)) {
                    txt_order_weight.setText(orderWeight + "吨");
                    txt_order_weight.setVisibility(View.VISIBLE);

                } else {
                    txt_order_weight.setVisibility(View.GONE);
                }
                if (!LogisticsContants.isEmpty(orderVolume)) {
                    // Only a volume of exactly zero hides the row. For example, "0" hides it,
                    // while "0.5" shows "0.5立方" and "1.2" shows "1.2立方".
                    if (Double.parseDouble(orderVolume) != 0) {
                        Loger.i("OrderDetailActivity orderVolume: "
                                + orderVolume);
                        txt_order_volume.setText(orderVolume + "立方");
                        ll_order_volume.setVisibility(View.VISIBLE);
                    } else {
                        ll_order_volume.setVisibility(View.GONE);
                    }
                } else {
                    ll_order_volume.setVisibility(View.GONE);
                }
                // Unlike the name row, an empty other-service value hides the whole row.
                if (!LogisticsContants.isEmpty(orderOtherService)) {
                    txt_order_other_service.setText(orderOtherService);
                    ll_order_other_service.setVisibility(View.VISIBLE);

                } else {
                    ll_order_other_service.setVisibility(View.GONE);
                }

                // The order time is parsed as milliseconds and formatted by
                // TimeUtils.millisToLifeString, with false as its second argument.
                txt_order_time.setText(TimeUtils.millisToLifeString(
                        Long.parseLong(orderTime), false));

                // 起点地址
                String startAddressStr = orderInfo.getString(7);
                // Each address arrives as two parts joined by '@'. The first part is the main
                // line, and the second is shown in gray on a new line through Html.fromHtml. For
                // example, "A@B" shows A, then B in gray below it.
                String[] startAddressStrs = startAddressStr.split("@");
                String nstartAddressStr = startAddressStrs[0]
                        + "<br/><font color=\"gray\">" + startAddressStrs[1]
                        + "</font>";
                txt_start_address.setText(Html.fromHtml(nstartAddressStr));
                // 终点地址
                String endAddressStr = orderInfo.getString(22);
                String[] endAddressStrs = endAddressStr.split("@");
                String nendAddressStr = endAddressStrs[0]
                        + "<br/><font color=\"gray\">" + endAddressStrs[1]
                        + "</font>";
                txt_end_address.setText(Html.fromHtml(nendAddressStr));
                // 价格
                String priceStr = orderInfo.getString(0);
                // The price string is shown as received, with a yuan suffix added.
                txt_price.setText(priceStr + "元");
                // 订单距离信息
                String distanceStr = orderInfo.getString(11);
                if (!LogisticsContants.isEmpty(distanceStr)) {
                    // The distance value is divided by 1000 and shown with two decimals. For
                    // example, "1500" becomes 1.5 and is shown as "1.50公里". An empty value leaves
                    // the row unchanged.
                    float dis = (float) (Double.parseDouble(distanceStr) / 1000);
                    DecimalFormat fnum = new DecimalFormat("##0.00");
                    String distancedd = fnum.format(dis);
                    txt_distance.setText(distancedd + "公里");
                }
                // 订单状态
                String orderStatus = orderInfo.getString(20);
                // The status is read again to set up the button. "4" offers confirming delivery,
                // "1" or "2" offers cancelling, and every other status hides the button.
                if (TextUtils.equals("4", orderStatus)) { // 已送达
                    isCancelOrder = false;
                    btn_complete.setText("确认送达");
                    btn_complete.setVisibility(View.VISIBLE);
                } else if (TextUtils.equals("1", orderStatus)
                        || TextUtils.equals("2", orderStatus)) {
                    isCancelOrder = true;
                    btn_complete.setText("取消订单");
                    btn_complete.setVisibility(View.VISIBLE);
                } else {
                    btn_complete.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onCancelled() {
            if (OrderDetailActivity.this != null
                    && !OrderDetailActivity.this.isFinishing()) {
                // A cancelled load only hides the loading view, so the rows keep their earlier
                // content.
                if (common_id_ll_loading != null) {
                    common_id_ll_loading.hideLoading();
                }
            }
        }

        @Override
        public void onException(IException ie) {
            if (OrderDetailActivity.this != null
                    && !OrderDetailActivity.this.isFinishing()) {
                if (common_id_ll_loading != null) {
                    common_id_ll_loading.hideLoading();
                }
                // As in CompleteOrderView, the error dialog is shown and the rows keep whatever
                // they held before the failed request.
                new ViewHelper(OrderDetailActivity.this).showErrorDialog(ie);
            }
        }
    }
}
