/*
 * Runs the sign-up screen, where a phone number, a password typed twice, an SMS code and a
 * referral code are entered. Requesting a code disables the code button for GET_MSG_CODE_TIME
 * seconds and stores the send time in shared preferences, so repeated taps are refused until that
 * window passes. The code request's reply supplies sequenceNo, which is sent along with the
 * registration request. Both request callbacks share mCustomProgressDialog and
 * registrateController, and a successful registration saves the credentials, opens the
 * role-selection screen and closes this one.
 */
package com.drarilin.help.activity.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.drarilin.help.R;
import com.drarilin.help.activity.BaseActivity;
import com.drarilin.help.controller.RegistrateController;
import com.drarilin.help.utils.LogisticsContants;
import com.drarilin.help.utils.ViewHelper;
import com.drarilin.help.view.CustomProgressDialog;
import com.jalmetec.framework.controller.BaseController;
import com.jalmetec.framework.exception.IException;
import com.jalmetec.framework.model.MapEntity;
import com.jalmetec.framework.util.ConfigProperties;
import com.jalmetec.framework.util.Loger;
import com.jalmetec.framework.util.SharePrefsHelper;
import com.jalmetec.framework.util.ToastHelper;
import com.jalmetec.framework.view.ViewInject;
import com.jalmetec.framework.view.ViewUtils;
import com.jalmetec.framework.view.event.OnClick;

/**
 * 注册页
 */
public class RegistrateActivity extends BaseActivity implements View.OnClickListener {
	private CustomProgressDialog mCustomProgressDialog;
	private CheckBox cBox_remind;
	private RegistrateController registrateController;
	/**
	 * sequenceNo stays null until a code request returns key 4, and registration sends whatever
	 * value it holds at that moment.
	 */
	private String userName, password, password_again, msg_code, sequenceNo,
			referral_code;

	@ViewInject(R.id.btn_next)
	private Button btn_next;
	@ViewInject(R.id.btn_msg_code)
	private Button btn_msg_code;
	@ViewInject(R.id.edtxt_username)
	private EditText edtxt_username;
	@ViewInject(R.id.edtxt_password)
	private EditText edtxt_password;
	@ViewInject(R.id.edtxt_msg_code)
	private EditText edtxt_msg_code;// 验证码
	@ViewInject(R.id.txt_use_agreement)
	private TextView txt_use_agreement;
	private MsgCodeHandler mMsgCodeHandler;
	private SharePrefsHelper helper;
	@ViewInject(R.id.edtxt_password_again)
	private EditText edtxt_password_again;
	@ViewInject(R.id.edtxt_referral_code)
	private EditText edtxt_referral_code;

	/**
	 * In seconds: it counts the one-second ticks of the countdown, and multiplied by 1000 it gives
	 * the millisecond window checked against the saved send time.
	 */
	final static private int GET_MSG_CODE_TIME = 120;// 验证码重发间隔

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_layout);
		ViewUtils.inject(this);
		setBaseTitle(getString(R.string.txt_registrate));
		initView();
	}

	@Override
	protected void onDestroy() {
		// Dropping the queued tick messages stops the countdown from touching the button after the
		// activity is destroyed.
		if (mMsgCodeHandler != null) {
			mMsgCodeHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

	/**
	 * 初始化
	 */
	private void initView() {
		cBox_remind = (CheckBox) findViewById(R.id.cBox_remind);
		cBox_remind.setOnCheckedChangeListener(mOnCheckListener);
		// btn_publish is not declared in this class, so it comes from BaseActivity; it is hidden
		// on this screen.
		btn_publish.setVisibility(View.GONE);
	}

	/**
	 * 用户协议勾选框监听事件
	 */
	private CompoundButton.OnCheckedChangeListener mOnCheckListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			switch (buttonView.getId()) {
			case R.id.cBox_remind:
				Loger.e("isChecked is " + isChecked);
				cBox_remind.setChecked(isChecked);
				break;

			default:
				break;
			}
		}
	};

	@OnClick(value = R.id.btn_next)
	public void btn_next(View view) {
		Loger.i("btn_next");
		userName = edtxt_username.getText().toString();
		password = edtxt_password.getText().toString();
		msg_code = edtxt_msg_code.getText().toString();
		password_again = edtxt_password_again.getText().toString();
		referral_code = edtxt_referral_code.getText().toString();

		// The checks read the fields captured just above, so they must be read first.
		if (isCanRegistrate()) {
			// The controller reads this array by position: user name, password, an empty third
			// slot, SMS code, sequence number, referral code.
			Object[] objs = new Object[] { userName, password, null,
					msg_code, sequenceNo, referral_code };
			// One controller is created lazily and shared by both requests, so the cancel calls
			// reach the instance that started the work.
			if (registrateController == null) {
				registrateController = new RegistrateController();
			}
			registrateController.registrateFromRemote(
					new UpdateRegistrateView(), objs);
		}
	}

	/**
	 * 判断是否能进行注册操作,ture 为能
	 */
	private boolean isCanRegistrate() {
		// The checks run in order and only the first failure is shown. For example, a valid phone
		// number with matching passwords "12345" fails at the length check with "密码至少6位". The
		// agreement box is checked before any field.
		boolean isCan = false;
		if (cBox_remind != null && cBox_remind.isChecked()) {
			if (LogisticsContants.isEmpty(userName) || LogisticsContants.isEmpty(password)
					|| LogisticsContants.isEmpty(password_again)) {
				ToastHelper.getInstance().showShortMsg("帐号密码为空!");
			} else if (!TextUtils.equals(password_again, password)) {
				ToastHelper.getInstance().showShortMsg("两次密码不一致!");
			} else if (!LogisticsContants.isPhone(userName)) {
				ToastHelper.getInstance().showShortMsg("请输入正确的手机号码!");
			} else if (password.length() < 6) {
				ToastHelper.getInstance().showShortMsg("密码至少6位!");
			} else if (LogisticsContants.isEmpty(msg_code) || msg_code.length() != 6) {
				ToastHelper.getInstance().showShortMsg("请输入正确的验证码");
			} else {
				isCan = true;
			}
		} else {
			ToastHelper.getInstance().showShortMsg("请先阅读用户协议!");
		}
		return isCan;
	}

	@OnClick(value = R.id.btn_msg_code)
	public void btn_msg_code(View view) {
		userName = edtxt_username.getText().toString();
		// Only the length of 11 is tested here, while registration also calls isPhone on the
		// number.
		if (LogisticsContants.isEmpty(userName) || userName.length() != 11) {
			ToastHelper.getInstance().showShortMsg("账号不是手机号码!");
		} else {
			if (helper == null) {
				helper = new SharePrefsHelper(ConfigProperties.SHARE_PREFS);
			}
			// A stored value of 0 means no send is pending.
			long time = helper.getLong("send_msg_code_time", 0);
			// Example: a code sent at time T and a tap at T+30000 ms gives 30000 < 120000, so the
			// tap is refused. Math.abs also blocks the tap when the clock has moved backwards.
			if (time != 0
					&& (Math.abs(System.currentTimeMillis() - time) < (GET_MSG_CODE_TIME * 1000))) {
				ToastHelper.getInstance().showShortMsg("获取验证码过于频繁,请稍后再试!");
			} else {
				helper.setLong("send_msg_code_time", 0);

				Object[] objs = new Object[] { userName, "1" };
				if (registrateController == null) {
					registrateController = new RegistrateController();
				}
				// The countdown starts before the request is sent, so the button stays disabled
				// while the request runs. The failure paths send what=2 to end it early.
				setMsgCodeMessage();// 设置按钮不可用,并进行倒数计时
				registrateController.sendMsgCodeFromRemote(
						new UpdateMsgCodeView(), objs);
			}
		}
	}

	/**
	 * 设置按钮不可用,并进行倒数计时
	 */
	private void setMsgCodeMessage() {
		// helper must already exist, which holds because the only caller creates it first.
		btn_msg_code.setEnabled(false);
		btn_msg_code.setClickable(false);
		helper.setLong("send_msg_code_time", System.currentTimeMillis());
		if (mMsgCodeHandler == null) {
			mMsgCodeHandler = new MsgCodeHandler();
		}
		if (mMsgCodeHandler != null) {
			Message msg = new Message();
			msg.what = 1;
			// Resetting cur_time makes each countdown start from zero, and the first tick arrives
			// after one second.
			cur_time = 0;
			mMsgCodeHandler.sendMessageDelayed(msg, 1000);
		}
	}

	@OnClick(value = R.id.txt_use_agreement)
	public void txt_use_agreement(View view) {
		// Opening the agreement also ticks the box, so the user does not have to tick it
		// separately.
		cBox_remind.setChecked(true);
		Intent intent = new Intent(this, WebViewDisplayActivity.class);
		intent.putExtra("txt_type", 1);
		startActivity(intent);
	}

	/**
	 * 更新界面显示
	 */
	private class UpdateRegistrateView implements
			BaseController.UpdateViewAsyncCallback<MapEntity>, DialogInterface.OnCancelListener {
		/**
		 * Shows a non-touch-cancelable progress dialog whose cancel listener is this object, so
		 * backing out of it cancels the registration request.
		 */
		@Override
		public void onPreExecute() {// 准备
			Loger.e("onPreExecute ...");
			// The field is shared with the code callbacks, and the newest dialog replaces the
			// reference.
			mCustomProgressDialog = CustomProgressDialog
					.createDialog(RegistrateActivity.this);
			mCustomProgressDialog.setMessage("正在注册,请等待...");
			mCustomProgressDialog.setCanceledOnTouchOutside(false);
			mCustomProgressDialog.setOnCancelListener(this);
			mCustomProgressDialog.show();
		}

		@Override
		public void onPostExecute(MapEntity result) {
			if (RegistrateActivity.this == null
					|| RegistrateActivity.this.isFinishing()) {
				return;
			}
			if (mCustomProgressDialog != null) {
				mCustomProgressDialog.dismiss();
			}
			// Keys in the reply: 2 holds an error code, 3 the server message, 0 the new user id.
			// An empty error code means the server accepted the request.
			String errorCode = result.getString(2);
			if (LogisticsContants.isEmpty(errorCode)) {
				String resultId = result.getString(0);
				// The id "-1" means the account already exists.
				if (TextUtils.equals("-1", resultId)) {// 用户存在
					ToastHelper.getInstance().showShortMsg("该用户已注册!!!");
				} else {
					if (helper == null) {
						helper = new SharePrefsHelper(
								ConfigProperties.SHARE_PREFS);
					}
					// The credentials are saved to preferences and to the static user state before
					// the next screen opens.
					helper.setString("username", userName);
					helper.setString("password", password);
					LogisticsContants.sUserName = userName;
					// When the id is empty, sUserId keeps its earlier value. A non-numeric id
					// makes Integer.parseInt throw NumberFormatException.
					if (!LogisticsContants.isEmpty(resultId)) {
						LogisticsContants.sUserId = Integer.parseInt(resultId);
					}

					Intent intent = new Intent(RegistrateActivity.this,
							RegistrateSelectRoleActivity.class);
					Loger.i("result is " + result);
					intent.putExtra("user_id", LogisticsContants.sUserId);
					intent.putExtra("username", userName);
					intent.putExtra("password", password);
					startActivityForResult(intent, 1);
					finish();
				}
			} else {
				String errorMsg = result.getString(3);
				// 服务器提示信息
				ToastHelper.getInstance().showShortMsg(errorMsg);
			}
		}

		@Override
		public void onCancelled() {
			Loger.e("onCancelled ...");
			if (RegistrateActivity.this == null
					|| RegistrateActivity.this.isFinishing()) {
				return;
			}
			if (mCustomProgressDialog != null) {
				mCustomProgressDialog.dismiss();
			}
			// Cancellation from the task and cancellation from the dialog both dismiss the dialog
			// and stop the same request.
			if (registrateController != null) {
				registrateController.cancelRegistrate();
			}
		}

		@Override
		public void onException(IException ie) {
			Loger.e("onException is " + ie);
			if (RegistrateActivity.this == null
					|| RegistrateActivity.this.isFinishing()) {
				return;
			}
			if (mCustomProgressDialog != null) {
				mCustomProgressDialog.dismiss();
			}
			// The error dialog is shown only after the progress dialog is dismissed.
			new ViewHelper(RegistrateActivity.this).showErrorDialog(ie);
		}

		@Override
		public void onCancel(DialogInterface dialogInterface) {// 取消事件
			if (RegistrateActivity.this == null
					|| RegistrateActivity.this.isFinishing()) {
				return;
			}
			if (mCustomProgressDialog != null) {
				mCustomProgressDialog.dismiss();
			}
			if (registrateController != null) {
				registrateController.cancelRegistrate();
			}
		}
	}

	/**
	 * The number of seconds elapsed in the current countdown. It is reset by setMsgCodeMessage and
	 * forced to the limit by what=2.
	 */
	private int cur_time = 0;

	/**
	 * 验证码按钮倒计时
	 */
	private class MsgCodeHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg != null) {
				// what=1 is a one-second tick, and what=2 ends the countdown at once.
				if (msg.what == 1) {
					cur_time++;
				} else if (msg.what == 2) {
					cur_time = GET_MSG_CODE_TIME;
				}
				// Example: after the first tick cur_time is 1 and the button shows "119秒". At 120
				// the button is enabled again and its label restored.
				if (cur_time >= GET_MSG_CODE_TIME) {
					btn_msg_code.setEnabled(true);
					btn_msg_code.setClickable(true);
					btn_msg_code.setText(getString(R.string.txt_msg_code));
					btn_msg_code.setTextColor(getResources().getColor(
							R.color.white));
					// Removing queued ticks stops a tick chain that is still pending when a forced
					// end arrives. Clearing the stored time allows a new request right away.
					mMsgCodeHandler.removeMessages(1);

					helper.setLong("send_msg_code_time", 0);
				} else {
					btn_msg_code.setEnabled(false);
					btn_msg_code.setClickable(false);
					btn_msg_code.setText((GET_MSG_CODE_TIME - cur_time) + "秒");

					Message nmsg = new Message();
					nmsg.what = 1;
					// Each tick schedules the next one, so one chain of messages drives the
					// countdown until the limit is reached.
					mMsgCodeHandler.sendMessageDelayed(nmsg, 1000);
				}
			}
		}
	}

	private class UpdateMsgCodeView implements
			BaseController.UpdateViewAsyncCallback<MapEntity>, DialogInterface.OnCancelListener {
		/**
		 * Shows the same kind of progress dialog as registration, and backing out of it cancels
		 * the code request.
		 */
		@Override
		public void onPreExecute() {// 准备
			Loger.e("onPreExecute ...");
			mCustomProgressDialog = CustomProgressDialog
					.createDialog(RegistrateActivity.this);
			mCustomProgressDialog.setMessage("正在获取验证码,请等待...");
			mCustomProgressDialog.setCanceledOnTouchOutside(false);
			mCustomProgressDialog.setOnCancelListener(this);
			mCustomProgressDialog.show();
		}

		@Override
		public void onPostExecute(MapEntity result) {
			if (RegistrateActivity.this == null
					|| RegistrateActivity.this.isFinishing()) {
				return;
			}
			if (mCustomProgressDialog != null) {
				mCustomProgressDialog.dismiss();
			}

			// Keys in the reply: 4 holds the sequence number and 9 the server message.
			if (result != null && !result.isEmpty()) {
				boolean isHasSequenceNo = result.containsKey(4);
				// A missing key 4 gives an empty string, which is treated as a failed send.
				sequenceNo = isHasSequenceNo ? result.getString(4) : "";
				Loger.i("onPostExecute sequenceNo : " + sequenceNo);
				if (LogisticsContants.isEmpty(sequenceNo)) {
					boolean isHasErrorMsg = result.containsKey(9);
					String errorMsg = isHasErrorMsg ? result.getString(9) : "";
					if (!LogisticsContants.isEmpty(errorMsg)) {
						ToastHelper.getInstance().showShortMsg(
								result.getString(9));
					} else {
						// With no server message, a missing sequence number is reported as an
						// existing user.
						ToastHelper.getInstance().showShortMsg("用户已存在");
					}
					// The countdown ends one second later so the user can ask again.
					if (mMsgCodeHandler != null) {
						Message msg = new Message();
						msg.what = 2;
						mMsgCodeHandler.sendMessageDelayed(msg, 1000);
					}
				} else {
					ToastHelper.getInstance().showShortMsg("获取验证码成功!");
				}
			} else {
				ToastHelper.getInstance().showShortMsg("获取验证码失败!");
				if (mMsgCodeHandler != null) {
					// An empty or null reply ends the countdown at once instead of after a delay.
					mMsgCodeHandler.sendEmptyMessage(2);
				}
			}
		}

		@Override
		public void onCancelled() {
			Loger.e("onCancelled ...");
			if (RegistrateActivity.this == null
					|| RegistrateActivity.this.isFinishing()) {
				return;
			}
			if (mCustomProgressDialog != null) {
				mCustomProgressDialog.dismiss();
			}
			if (registrateController != null) {
				// Only the request is cancelled here, so the countdown keeps running until it
				// finishes.
				registrateController.cancelSendMsgCode();
			}
		}

		@Override
		public void onException(IException ie) {
			Loger.e("onException is " + ie);
			if (RegistrateActivity.this == null
					|| RegistrateActivity.this.isFinishing()) {
				return;
			}
			if (mCustomProgressDialog != null) {
				mCustomProgressDialog.dismiss();
			}

			// After an exception the countdown ends one second later, which also clears the stored
			// send time.
			if (mMsgCodeHandler != null) {
				Message msg = new Message();
				msg.what = 2;
				mMsgCodeHandler.sendMessageDelayed(msg, 1000);
			}

			new ViewHelper(RegistrateActivity.this).showErrorDialog(ie);
		}

		@Override
		public void onCancel(DialogInterface dialogInterface) {// 取消事件
			if (RegistrateActivity.this == null
					|| RegistrateActivity.this.isFinishing()) {
				return;
			}
			// Same steps as onCancelled, triggered when the user backs out of the progress dialog.
			if (mCustomProgressDialog != null) {
				mCustomProgressDialog.dismiss();
			}
			if (registrateController != null) {
				registrateController.cancelSendMsgCode();
			}
		}
	}
}
