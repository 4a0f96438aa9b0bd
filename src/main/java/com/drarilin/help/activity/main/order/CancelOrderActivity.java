/*
 * Lets the user pick one of six fixed cancellation reasons and, after confirming in a dialog,
 * sends a cancel request for the goods source id passed in the Intent. CancelOrderView shows a
 * loader while the request runs. When the result is "1", it sets result code 1 and finishes the
 * screen; any other result only removes the loader.
 */
package com.drarilin.help.activity.main.order;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.drarilin.help.R;
import com.drarilin.help.activity.BaseActivity;
import com.drarilin.help.controller.OrderController;
import com.drarilin.help.dao.local.LocalLoginDao;
import com.drarilin.help.utils.LogisticsContants;
import com.drarilin.help.utils.ViewHelper;
import com.drarilin.help.view.LoadingView;
import com.jalmetec.framework.controller.BaseController;
import com.jalmetec.framework.exception.IException;
import com.jalmetec.framework.util.ToastHelper;
import com.jalmetec.framework.view.ViewInject;
import com.jalmetec.framework.view.ViewUtils;
import com.jalmetec.framework.view.event.OnClick;

public class CancelOrderActivity extends BaseActivity {

    private ListView list_view;

    /**
     * The order of this list sets the reason code that is sent: the code is the row position plus
     * one, so 1 to 6.
     */
    private String[] CANCEL_REASON_STRS = new String[] { "联系不上车主", "费用谈不拢", "车型不能满足需求",
            "订单信息有误，需重新下单", "计划有变", "其他" };
    @ViewInject(R.id.btn_ok)
    private Button btn_ok;
    private OrderController mOrderController;
    private String sourceGoodsId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel_order_layout);
        ViewUtils.inject(this);
        Intent intent = getIntent();
        if(intent != null){
            sourceGoodsId = intent.getStringExtra("source_goods_id");
        }
        initView();
    }

    private void initView() {
        setBaseTitle(getString(R.string.txt_goods_order_cancel));
        btn_publish.setVisibility(View.GONE);
        list_view = (ListView) findViewById(R.id.list_view);
        common_id_ll_loading = (LoadingView)findViewById(R.id.common_id_ll_loading);
        ArrayAdapter<String> cancel_reason_adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_single_choice, CANCEL_REASON_STRS);
        list_view.setAdapter(cancel_reason_adapter);
    }

    @OnClick(R.id.btn_ok)
    public void btn_ok(View view) {
        // 提交取消订单的原因
        new ViewHelper(this).showBTN2Dialog("提示", "是否确认取消订单?", "确定", "暂不取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestCancelOrder();
                    }
                }, null, null);
    }

    private void requestCancelOrder() {
        // A missing token or a non-positive user id makes LocalLoginDao reload the account info
        // before those values go into the request parameters.
        if (LogisticsContants.isEmpty(LogisticsContants.sUserToken)
                || LogisticsContants.sUserId <= 0) {
            LocalLoginDao.getInstance().setAccountInfo();
        }
        // getCheckedItemPosition returns ListView.INVALID_POSITION (-1) when no row is checked.
        // Adding one turns that into 0, which the check below rejects. The third reason (index 2)
        // becomes code 3.
        int checkedItemPosition = list_view.getCheckedItemPosition();
        checkedItemPosition = checkedItemPosition + 1;
        if (checkedItemPosition <= 0) {
            ToastHelper.getInstance().showShortMsg("请选择取消原因！");
            return;
        }
        // Only slots 0, 1, 3 and 4 are filled, with the user id, goods source id, token and reason
        // code. Slots 2 and 5 stay null.
        Object[] cancelOrderParams = new Object[6];
        
        cancelOrderParams[1] = sourceGoodsId;
        cancelOrderParams[3] = LogisticsContants.sUserToken;
        cancelOrderParams[0] = LogisticsContants.sUserId;
        cancelOrderParams[4] = checkedItemPosition;
        // The first request creates the controller. On later requests, cancel_cancel_order is
        // called on the existing controller before cancel_order starts the new one.
        if(mOrderController == null){
            mOrderController = new OrderController();
        }else{
            mOrderController.cancel_cancel_order();
        }
        mOrderController.cancel_order(new CancelOrderView(), cancelOrderParams);
    }
    
    public class CancelOrderView implements BaseController.UpdateViewAsyncCallback<String> {

        @Override
        public void onPreExecute() {
            if(common_id_ll_loading != null){
                common_id_ll_loading.showLoading();
            }
        }

        @Override
        public void onPostExecute(String result) {
            if(CancelOrderActivity.this != null && !CancelOrderActivity.this.isFinishing()){
                if(common_id_ll_loading != null){
                    common_id_ll_loading.hideLoading();
                }
                // Only "1" counts as success. Any other result leaves the screen open with no
                // message.
                if(TextUtils.equals("1", result)){
                    //取消成功，回传结果并关闭当前界面
                    CancelOrderActivity.this.setResult(1);
                    CancelOrderActivity.this.finish();
                }
            }
        }

        @Override
        public void onCancelled() {
            // A cancelled request only hides the loader, and only while the screen is not
            // finishing.
            if(CancelOrderActivity.this != null && !CancelOrderActivity.this.isFinishing()){
                if(common_id_ll_loading != null){
                    common_id_ll_loading.hideLoading();
                }
            }
        }

        @Override
        public void onException(IException ie) {
            // Errors hide the loader and are shown through ViewHelper's error dialog, unless the
            // screen is already finishing.
            if(CancelOrderActivity.this != null && !CancelOrderActivity.this.isFinishing()){
                if(common_id_ll_loading != null){
                    common_id_ll_loading.hideLoading();
                }
                new ViewHelper(CancelOrderActivity.this).showErrorDialog(ie);
            }
        }
        
    }
}
