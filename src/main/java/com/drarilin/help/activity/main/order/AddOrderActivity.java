/*
 * Shows a form for taking an order on a goods listing: the goods record passed in the launching
 * Intent is shown read-only, and the user types a price and picks a transport type and an in-time
 * from list dialogs. The two dialog handlers store the chosen row index in fields that
 * requestScrambleOrder checks, where -1 means nothing has been chosen yet. ScrambleOrderView turns
 * the string result code of an order request into a toast, and closes the screen when the code is
 * not a known failure.
 */
package com.drarilin.help.activity.main.order;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.drarilin.help.R;
import com.drarilin.help.activity.BaseActivity;
import com.drarilin.help.controller.OrderController;
import com.drarilin.help.dao.local.LocalLoginDao;
import com.drarilin.help.utils.LogisticsContants;
import com.drarilin.help.utils.ViewHelper;
import com.drarilin.help.view.LoadingView;
import com.jalmetec.framework.controller.BaseController;
import com.jalmetec.framework.exception.IException;
import com.jalmetec.framework.model.MapEntity;
import com.jalmetec.framework.util.Loger;
import com.jalmetec.framework.util.ToastHelper;
import com.jalmetec.framework.view.ViewInject;
import com.jalmetec.framework.view.ViewUtils;
import com.jalmetec.framework.view.event.OnClick;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AddOrderActivity extends BaseActivity {

    private EditText edtxt_order_price;

    @ViewInject(R.id.btn_commit)
    private Button btn_commit;

    private TextView txt_order_transport_type;
    private TextView txt_goods_name;
    private TextView txt_goods_address;
    private TextView txt_goods_info;
    private TextView txt_goods_time;
    private TextView txt_order_nsruance_type;
    private TextView txt_order_intime;
    /**
     * Goods record read from the Intent extra "bundle_goods". initValue reads its fields by
     * integer key and skips all of them when the record is null or empty.
     */
    private MapEntity mGoodsEntity;
    /**
     * Row index chosen from R.array.in_time_array. It stays -1 until the user picks a row, and
     * requestScrambleOrder refuses to go on while it is -1.
     */
    private int in_time_id = -1;
    /**
     * Row index chosen from R.array.order_transport_type_array, with the same -1 rule as
     * in_time_id.
     */
    private int transport_type_id = -1;
    private String transportTypeStr;
    private String in_time_str;
    private OrderController mOrderController;
    private String source_goods_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_order_layout);
        ViewUtils.inject(this);
        setBaseTitle(getString(R.string.txt_order_title));
        btn_publish.setVisibility(View.GONE);
        // The order matters: initIntent must set mGoodsEntity before initValue reads it, and
        // initView must create the text views before initValue writes to them and before
        // setListener attaches click handlers.
        initIntent();
        initView();
        initValue();
        setListener();
    }

    private void initIntent() {
        Intent intent = getIntent();
        // The extras are read only when an Intent exists; otherwise both fields keep their null
        // defaults and initValue does nothing.
        if (intent != null) {
            source_goods_id = intent.getStringExtra("source_goods_id");
            mGoodsEntity = (MapEntity) intent.getParcelableExtra("bundle_goods");
        }
    }

    private void initValue() {
        if (mGoodsEntity != null && !mGoodsEntity.isEmpty()) {
            txt_goods_name.setText(mGoodsEntity.getString(Integer.valueOf(6)));
            //goods start address
            String goodsDepartureProvince = mGoodsEntity
                    .getString(4);
            String goodsDepartureCity = mGoodsEntity.getString(3);
            String startAddress = LogisticsContants.getAddress(goodsDepartureProvince,
                    goodsDepartureCity, "");

            //goods end address
            String goodsReachedProvince = mGoodsEntity
                    .getString(8);
            String goodsReachedCity = mGoodsEntity.getString(7);
            String endAddress = LogisticsContants.getAddress(goodsReachedProvince, goodsReachedCity,
                    "");

            // Both addresses are joined into one line with " -> " between them.
            txt_goods_address.setText(startAddress + " -> " + endAddress);
            //goods weight and volume and type
            String goodsWeight = mGoodsEntity.getString(11);
            String goodsVolume = mGoodsEntity.getString(10);
            String wishCarLength = mGoodsEntity.getString(14);
            String wishCarType = mGoodsEntity.getString(15);
            String txt_goods_detail_weight = getString(R.string.txt_weight, goodsWeight);
            String txt_goods_detail_wishCarLength = getString(R.string.txt_length, wishCarLength);
            String txt_goods_detail_volume = getString(R.string.txt_volume, goodsVolume);
            // Integer.valueOf throws NumberFormatException when the car-type field is missing or
            // not numeric, which would abort initValue and therefore onCreate.
            String txt_cartype = LogisticsContants.getCarType(this,
                    Integer.valueOf(wishCarType));
            // The four parts are joined with single spaces in this order: weight, volume, wished
            // car length, car type.
            txt_goods_info.setText(txt_goods_detail_weight + " "
                    + txt_goods_detail_volume + " " + txt_goods_detail_wishCarLength + " "
                    + txt_cartype);

            //goods start time
            String releaseDatetime = mGoodsEntity.getString(12);
            String startTime = mGoodsEntity.getString(1);
            // A non-empty start time is read as epoch milliseconds and formatted as yyyy-MM-dd in
            // the device's default time zone. If it is empty, the raw release datetime is shown
            // instead. If both are empty, the time field keeps the state initView gave it.
            if (!LogisticsContants.isEmpty(startTime)) {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                // Long.valueOf throws NumberFormatException if the start time holds anything but a
                // plain integer.
                Date d1 = new Date(Long.valueOf(startTime));
                String t1 = format.format(d1);
                txt_goods_time.setText(t1);
            } else {
                if (!LogisticsContants.isEmpty(releaseDatetime)) {
                    txt_goods_time.setText(releaseDatetime);
                }
            }
        }
    }

    private void initView() {
        txt_goods_name = initTextType(getString(R.string.txt_release_goods_name),
                R.id.include_goods_name, true);
        txt_goods_address = initTextType(getString(R.string.txt_contacts_address),
                R.id.include_goods_address, true);
        txt_goods_info = initTextType(getString(R.string.txt_release_goods_info),
                R.id.include_goods_info, true);
        txt_goods_time = initTextType(getString(R.string.txt_start_time),
                R.id.include_goods_time, true);

        //order price
        edtxt_order_price = initEditType(getString(R.string.txt_order_price),
                R.id.include_order_price, getString(R.string.txt_input_order_price), true);
        //设置输入格式
        edtxt_order_price.setInputType(InputType.TYPE_CLASS_NUMBER);
        // setMaxEms only limits the field's width. The LengthFilter below is what caps the input
        // at 8 characters, so the largest price that can be typed is 99999999.
        edtxt_order_price.setMaxEms(8);
        edtxt_order_price.setFilters(new InputFilter[]{
            new InputFilter.LengthFilter(8)});

        //order transport type
        txt_order_transport_type = initSelectType(getString(R.string.txt_order_transport_type),
                R.id.include_order_transport_type, getString(R.string.txt_select_order_transport_type), true);

        //order insurance type
        txt_order_nsruance_type = initSelectType(getString(R.string.txt_order_nsruance_type),
                R.id.include_order_nsruance_type, getString(R.string.txt_select_order_nsruance_type), true);
        // The insurance field is preset with fixed text, and setListener gives it no click
        // handler, so it cannot be changed from this screen.
        txt_order_nsruance_type.setText("货主自投");

        //in time
        txt_order_intime = initSelectType(getString(R.string.txt_order_intime), R.id.include_order_intime,
                getString(R.string.txt_select_order_intime), true);
        // The loader is an inherited field that the callback classes use; they null-check it
        // before showing or hiding it.
        common_id_ll_loading = (LoadingView) findViewById(R.id.common_id_ll_loading);
    }

    private void setListener() {
        txt_order_transport_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showOrderTransportTypeList();
            }
        });
        txt_order_intime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showInTimeList();
            }
        });
    }

    protected void showOrderTransportTypeList() {
        final String[] order_transport_type_items = getResources().getStringArray(
                R.array.order_transport_type_array);
        DialogInterface.OnClickListener good_type_clickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the index of the tapped row in the same array handed to the dialog, so
                // indexing the array with it stays in bounds. The stored index is what marks the
                // field as filled for requestScrambleOrder.
                transport_type_id = which;
                transportTypeStr = order_transport_type_items[transport_type_id];
                txt_order_transport_type.setText(transportTypeStr);
                txt_order_transport_type.setTextColor(getResources().getColor(R.color.black));
            }
        };
        new ViewHelper(this).showListDialog(getString(R.string.txt_select_goods_type),
                order_transport_type_items, good_type_clickListener);
    }

    protected void showInTimeList() {
        final String[] in_time_items = getResources().getStringArray(R.array.in_time_array);
        DialogInterface.OnClickListener good_type_clickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Same pattern as the transport-type dialog: the row index is stored for
                // validation and its text is shown in the field.
                in_time_id = which;
                in_time_str = in_time_items[in_time_id];
                txt_order_intime.setText(in_time_str);
                txt_order_intime.setTextColor(getResources().getColor(R.color.black));
            }
        };
        new ViewHelper(this).showListDialog(getString(R.string.txt_select_effective_time),
                in_time_items, good_type_clickListener);
    }

    @OnClick(R.id.btn_commit)
    public void btn_commit(View view) {
        requestScrambleOrder();
    }

    /**
     * Checks price, then transport type, then in-time, and stops at the first check that fails
     * with a matching toast. For example, an empty price field shows the empty-price message, and
     * the selections are not checked at all.
     */
    private void requestScrambleOrder() {
        //order price
        String price = edtxt_order_price.getText().toString();
        if (LogisticsContants.isEmpty(price)) {
            ToastHelper.getInstance().showShortMsg(getString(R.string.txt_input_order_price_emtpy));
            return;
        }

        //transport type
        if (transport_type_id == -1) {
            ToastHelper.getInstance().showShortMsg(
                    getString(R.string.txt_select_order_transport_type_empty));
            return;
        }

        //in time
        if (in_time_id == -1) {
            ToastHelper.getInstance().showShortMsg(getString(R.string.txt_select_order_intime_empty));
            return;
        }

        // If the cached user id is not positive or the token is empty, the account info is
        // reloaded through LocalLoginDao before any controller work.
        if (LogisticsContants.sUserId <= 0
                || LogisticsContants.isEmpty(LogisticsContants.sUserToken)) {
            LocalLoginDao.getInstance().setAccountInfo();
        }

        // The controller is created on the first commit and reused on later taps.
        if(mOrderController == null){
            mOrderController = new OrderController();
        }
    }

    /**
     * 抢单的跟新UI-Model
     */
    private class ScrambleOrderView implements
        BaseController.UpdateViewAsyncCallback<String> {

        @Override
        public void onPreExecute() {
            // The loader appears before the request runs and is hidden again in each of the other
            // three callbacks.
            if (common_id_ll_loading != null) {
                common_id_ll_loading.showLoading();
            }
        }

        @Override
        public void onPostExecute(String result) {
            Loger.e("result is " + result);
            // The isFinishing guard keeps toasts and the finish call from running once the screen
            // is already closing.
            if (AddOrderActivity.this != null && !AddOrderActivity.this.isFinishing()) {
                if (common_id_ll_loading != null) {
                    common_id_ll_loading.hideLoading();
                }
                if (TextUtils.equals("-1", result)) {
                    ToastHelper.getInstance().showShortMsg("该货源的抢单人数已经到达上限,已经无法抢单了!");
                } else if (TextUtils.equals("-2", result)) {
                    ToastHelper.getInstance().showShortMsg("已经抢购该单无法重复操作!");
                } else if (TextUtils.equals("-3", result)) {
                    ToastHelper.getInstance().showShortMsg("不能抢自己发布的货源!");
                } else if (TextUtils.equals("-4", result)) {
                    ToastHelper.getInstance().showShortMsg("你的账号不是司机或者物流公司账号,没有权限抢该货源!");
                } else if (TextUtils.equals("0", result)
                        || TextUtils.equals("-1", result)
                        || TextUtils.equals("-5", result)
                        || TextUtils.equals("error", result)) {
                    ToastHelper.getInstance().showShortMsg("抢单失败,请重试!");
                } else {
                    ToastHelper.getInstance().showShortMsg("抢单成功!");
                    AddOrderActivity.this.finish();
                }
            }
        }

        @Override
        public void onCancelled() {
            // A cancelled request only removes the loader and shows no message.
            if (AddOrderActivity.this != null && !AddOrderActivity.this.isFinishing()) {
                if (common_id_ll_loading != null) {
                    common_id_ll_loading.hideLoading();
                }
            }
        }

        @Override
        public void onException(IException e) {
            if (AddOrderActivity.this != null && !AddOrderActivity.this.isFinishing()) {
                if (common_id_ll_loading != null) {
                    common_id_ll_loading.hideLoading();
                }
                // The exception is passed to ViewHelper, which shows it in an error dialog.
                new ViewHelper(AddOrderActivity.this).showErrorDialog(e);
            }
        }

    }
}
