/*
 * Takes a phone number and, if isPhone accepts it, asks the server through CarsController to
 * invite that driver, with a progress dialog shown during the request. DriverViewUpdate receives
 * the outcome. Status 1 finishes the screen with result code 2; any other status offers to share a
 * download message through the system share sheet; an exception shows an error dialog. Touches
 * that no view consumes close the screen.
 */
package com.drarilin.help.activity.main;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.drarilin.help.R;
import com.drarilin.help.controller.CarsController;
import com.drarilin.help.dao.local.LocalLoginDao;
import com.drarilin.help.utils.LogisticsContants;
import com.drarilin.help.utils.ViewHelper;
import com.drarilin.help.view.CustomProgressDialog;
import com.jalmetec.framework.controller.BaseController;
import com.jalmetec.framework.exception.IException;
import com.jalmetec.framework.util.ToastHelper;
import com.jalmetec.framework.view.ViewInject;
import com.jalmetec.framework.view.ViewUtils;
import com.jalmetec.framework.view.event.OnClick;

/**
 * 司机添加界面
 */
public class DriverAddActivity extends Activity {

	@ViewInject(R.id.edtxt_input_phone)
	private EditText edtxt_input_phone;
	
	@ViewInject(R.id.btn_ok)
	private Button btn_ok;
	
	/**
	 * Created on the first submit and reused for later ones.
	 */
	private CarsController mCarsController;
	
	//对话框
	private CustomProgressDialog mCustomProgressDialog;

	@OnClick(R.id.btn_ok)
	public void btn_ok(View v) {
		String phone = edtxt_input_phone.getText().toString();
		
		// An invalid number only shows a toast, and no request is sent.
		if (LogisticsContants.isPhone(phone)){
			//添加司机
			addDriverInfo(phone);
		} else {
			ToastHelper.getInstance().showShortMsg("请输入正确的手机号码!");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.activity_edit_driver_layout);

		ViewUtils.inject(this);
	}
	
	private void addDriverInfo(String phone){

		if (mCarsController == null){
			mCarsController = new CarsController();
		} else {
			// On a repeat submit, cancel_get_my_relation_v3 is called on the existing controller
			// before the new invite is issued.
			mCarsController.cancel_get_my_relation_v3();
		}
		
        //帐号信息不存在，需重新读取帐号信息
        if (LogisticsContants.sUserId < 0 || LogisticsContants.isEmpty(LogisticsContants.sUserToken)) {
        	// A negative sUserId or an empty token means the static account fields are not loaded,
        	// so they are reloaded through LocalLoginDao before being sent.
        	LocalLoginDao.getInstance().setAccountInfo();
        } 
        
       
        
        // Arguments are positional: phone, null, user id, then token.
        mCarsController.invite_driver_v3(new DriverViewUpdate(), new Object[] { phone, null, LogisticsContants.sUserId, LogisticsContants.sUserToken });
	}
	

	//单击结束界面
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		// Finishing without setResult gives the caller RESULT_CANCELED.
		finish();

		return true;
	}

	/**
	 * 显示邀请对话框
	 */
	private void showInvitationDriver(){
		String title = "提示";
		String msg = "对方不是物流帮帮的司机,是否邀请对方注册物流帮帮。";
		String btn1_content = "确定";
		String btn2_content = "取消";
		
		DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//通过系统方式分享
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_TEXT, "我发现一个软件找货很方便，赶快来下载一个吧。下载地址：http://www.download.example/android_client");
				// FLAG_ACTIVITY_NEW_TASK is set on the share intent, and the chooser wraps it so
				// the user picks the target app.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(Intent.createChooser(intent, "分享"));
			}
		}; 
		ViewHelper helper = new ViewHelper(DriverAddActivity.this);
		helper.showBTN2Dialog(title, msg, btn1_content, btn2_content, 
				positiveListener, null, null); 
	}
	
	//更新UI界面
    private class DriverViewUpdate implements
        BaseController.UpdateViewAsyncCallback<String> {


        @Override
        public void onPreExecute() {
        	// A new dialog is created for every request. The callbacks below dismiss it.
        	if (mCustomProgressDialog != null){
        		mCustomProgressDialog.dismiss();
        	}
        	mCustomProgressDialog = CustomProgressDialog.createDialog(DriverAddActivity.this);
        	mCustomProgressDialog.setCanceledOnTouchOutside(false);
        	mCustomProgressDialog.show();
        }

        @Override
        public void onPostExecute(String status) {
        	// Each callback returns early once the activity is finishing, before it touches the
        	// dialog or shows any window.
        	if (DriverAddActivity.this == null || DriverAddActivity.this.isFinishing()){
				return;
			}
        	if (mCustomProgressDialog != null){
        		mCustomProgressDialog.dismiss();
        	}
            // Only the exact string 1 counts as success. The caller receives result code 2 with no
            // data Intent.
            if (TextUtils.equals("1", status)){
            	DriverAddActivity.this.setResult(2);
            	DriverAddActivity.this.finish();
            } else {
            	//弹出对话框
            	showInvitationDriver();
            }
        }

        @Override
        public void onCancelled() {
        	if (DriverAddActivity.this == null || DriverAddActivity.this.isFinishing()){
				return;
			}
        	if (mCustomProgressDialog != null){
        		mCustomProgressDialog.dismiss();
        	}
        }

        @Override
        public void onException(IException e) {
        	if (DriverAddActivity.this == null || DriverAddActivity.this.isFinishing()){
				return;
			}
        	if (mCustomProgressDialog != null){
        		mCustomProgressDialog.dismiss();
        	}
        	// The exception is passed to showErrorDialog, which is built for this activity.
        	ViewHelper helper = new ViewHelper(DriverAddActivity.this);
            helper.showErrorDialog(e);
        }

    }
}
