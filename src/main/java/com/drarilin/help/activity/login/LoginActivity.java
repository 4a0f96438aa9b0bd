/*
 * Lets a user sign in. The name and password fields are prefilled from intent extras, then from
 * saved preferences, then from a shared in-memory user name. The login button sends the name, the
 * password and two push identifiers to LoginController. LoginUpdateView shows a progress dialog
 * while the request runs and routes by the returned status: a toast, a role-selection screen, or a
 * broadcast and result code followed by finish. After any status other than "0", JPush is
 * initialised and, for a positive user id, given that id as alias; the alias callback then
 * registers the device.
 */
package com.drarilin.help.activity.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.drarilin.help.R;
import com.drarilin.help.activity.BaseActivity;
import com.drarilin.help.controller.LoginController;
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

import java.util.Set;

public class LoginActivity extends BaseActivity {
	/**
	 * Created on the first login tap and reused after that. The login button, the controller's
	 * cancel callback and the dialog cancel all cancel the running request through it.
	 */
	private LoginController loginController;

	@ViewInject(R.id.edtxt_username)
	private EditText edtxt_username;

	@ViewInject(R.id.edtxt_password)
	private EditText edtxt_password;

	@ViewInject(R.id.btn_login)
	private Button btn_login;

	@ViewInject(R.id.txt_new_user)
	private TextView txt_new_user;

	@ViewInject(R.id.txt_forget_password)
	private TextView txt_forget_password;

	// 用户名,密码
	private String username;
	/**
	 * Login reads the EditTexts, not these fields; they only hold the values used to prefill the
	 * boxes.
	 */
	private String password;

	/**
	 * Read from the login_from_type extra, default 0. Status "1" takes the broadcast-and-result
	 * path only when this is 0; otherwise that status falls to the role-selection branch.
	 */
	private int loginFromType = 0;

	/**
	 * Created lazily over ConfigProperties.SHARE_PREFS by initView or onNewIntent, whichever runs
	 * first.
	 */
	private SharePrefsHelper helper;

	@ViewInject(R.id.img_login_clean)
	private ImageView img_login_clean;

	@ViewInject(R.id.img_login_see)
	private ImageView img_login_see;

	@ViewInject(R.id.txt_call_server)
	private TextView txt_call_server;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_layout);
		// Injection must come before initView, which writes to the injected edtxt_username.
		ViewUtils.inject(this);
		Loger.e("LoginActivity onCreate...");
		Intent intent = getIntent();
		// Extras are read before initView, so they take precedence over saved preferences.
		parseIntent(intent);
		setBaseTitle(getString(R.string.txt_login));
		initView();
	}

	@OnClick(R.id.txt_call_server)
	public void txt_call_server(View v) {
		LogisticsContants.gotoDialKeyboard("4000000000", LoginActivity.this);
	}

	/**
	 * Only fields whose extra is present are overwritten, so a new intent without a password keeps
	 * the earlier one.
	 */
	private void parseIntent(Intent intent) {
		if ((intent != null)) {
			if (intent.hasExtra("username")) {
				username = intent.getStringExtra("username");
			}
			if (intent.hasExtra("password")) {
				password = intent.getStringExtra("password");
			}
			if (intent.hasExtra("login_from_type")) {
				loginFromType = intent.getIntExtra("login_from_type", 0);
			}
		}
	}

	/**
	 * Re-reads the extras when an existing instance is reused. Unlike initView, it also writes the
	 * resolved password into its box.
	 */
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		parseIntent(intent);
		if (helper == null) {
			helper = new SharePrefsHelper(ConfigProperties.SHARE_PREFS);
		}
		// The name falls back in this order: extra, then the saved "username" preference, then
		// LogisticsContants.sUserName. For example, with no extra and no saved name, sUserName is
		// shown.
		if (LogisticsContants.isEmpty(username)) {
			username = helper.getString("username", username);
		}
		if (LogisticsContants.isEmpty(username)) {
			username = LogisticsContants.sUserName;
		}

		if (LogisticsContants.isEmpty(password)) {
			password = helper.getString("password", password);
		}
		if (!LogisticsContants.isEmpty(username)) {
			edtxt_username.setText(username);
		}

		if (!LogisticsContants.isEmpty(password)) {
			edtxt_password.setText(password);
		}
	}

	/**
	 * Uses the same fallback chain as onNewIntent, but the resolved password is only kept in the
	 * field and is not written to the password box.
	 */
	private void initView() {
		btn_publish.setVisibility(View.GONE);
		if (helper == null) {
			helper = new SharePrefsHelper(ConfigProperties.SHARE_PREFS);
		}
		if (LogisticsContants.isEmpty(username)) {
			username = helper.getString("username", username);
		}
		if (LogisticsContants.isEmpty(username)) {
			username = LogisticsContants.sUserName;
		}

		if (LogisticsContants.isEmpty(password)) {
			password = helper.getString("password", password);
		}
		if (!LogisticsContants.isEmpty(username)) {
			edtxt_username.setText(username);
		}
	}

	@OnClick(R.id.img_login_clean)
	public void img_login_clean(View v) {
		// Clearing the cached name as well means a later onNewIntent without a name extra falls
		// back to preferences again.
		username = "";
		if (edtxt_username != null) {
			edtxt_username.setText(username);
		}
	}

	@OnClick(R.id.img_login_see)
	public void img_login_see(View v) {
		if (edtxt_password != null) {
			// Toggles between two fixed input-type values. Any current type other than 144,
			// including the layout's initial one, switches to 144.
			if (edtxt_password.getInputType() == (144)) {
				edtxt_password.setInputType((129));
			} else {
				edtxt_password.setInputType((144));
			}
		}
	}

	@OnClick(R.id.txt_new_user)
	public void txt_new_user(View v) {
		Intent intent = new Intent(LoginActivity.this,
				RegistrateActivity.class);
		startActivityForResult(intent, 1);
		// Unlike txt_forget_password, this screen finishes right after launching registration
		// instead of waiting in onActivityResult.
		finish();
	}

	@OnClick(R.id.txt_forget_password)
	public void txt_forget_password(View v) {
		Intent intent = new Intent(LoginActivity.this,
				GetPasswordActivity.class);
		startActivityForResult(intent, 1);

	}

	public void onBackPressed() {
		// Code 4101 is reported both as the activity result and by broadcast, so the caller and
		// broadcast listeners both see it.
		setResult(4101);
		sendBroadCastIntent(4101);
		finish();
	}

	@OnClick(R.id.btn_login)
	public void login(View v) {
		// Both boxes must exist and hold text that LogisticsContants.isEmpty rejects as non-empty.
		// Otherwise only a toast appears and no request starts.
		if (edtxt_username != null
				&& (edtxt_username.getText() != null && !LogisticsContants
						.isEmpty(edtxt_username.getText().toString()))
				&& edtxt_password != null
				&& (edtxt_password.getText() != null && !LogisticsContants
						.isEmpty(edtxt_password.getText().toString()))) {

			// The argument order is fixed: name, password, sBaiduChannelId, sRegistrationId.
			// LogoActivity builds the same four-element array from stored values.
			Object[] objs = { edtxt_username.getText().toString(),
					edtxt_password.getText().toString(),
					LogisticsContants.sBaiduChannelId,
					LogisticsContants.sRegistrationId };
			if (loginController == null) {
				loginController = new LoginController();
			} else {
				loginController.cancelLogin();
			}
			loginController.loginFromRemote(new LoginUpdateView(), objs);
		} else {
			ToastHelper.getInstance().showShortMsg("用户名或者密码为空!");
		}

	}

	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled child screen is ignored. Any other code it returns is passed on as this
		// screen's result and broadcast, and then this screen closes.
		if (resultCode == RESULT_CANCELED) {
			return;
		}
		setResult(resultCode);
		sendBroadCastIntent(resultCode);
		finish();
	}

	private void sendBroadCastIntent(int resultCode) {
		Intent intent = new Intent();
		// Listeners filter on this action and read the code from the int extra result_code.
		intent.setAction("com.drarilin.help.LoginIntent");
		intent.putExtra("result_code", resultCode);
		sendBroadcast(intent);
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * A new instance is made per login tap. It owns that request's progress dialog and is also the
	 * dialog's cancel listener.
	 */
	private class LoginUpdateView implements
			BaseController.UpdateViewAsyncCallback<MapEntity>,
			DialogInterface.OnCancelListener {
		private CustomProgressDialog mCustomProgressDialog;
		private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
			@Override
			public void gotResult(int code, String alias, Set<String> tags) {
				String logs;
				// The log strings mark 0 as success. In that case the registration id is fetched
				// from JPush if none is stored, and the device is registered with user id, token
				// and both push identifiers. Code 6002 and all other codes are only logged.
				switch (code) {
				case 0:
					logs = "Set tag and alias success";
					// 别名设置成功后注册推送设备
					if (LogisticsContants.isEmpty(LogisticsContants.sRegistrationId)) {
						LogisticsContants.sRegistrationId = JPushInterface.getRegistrationID(LoginActivity.this);
					}
					Object[] params = { LogisticsContants.sUserId,
							LogisticsContants.sUserToken,
							LogisticsContants.sBaiduChannelId,
							LogisticsContants.sRegistrationId };
					// Every LoginView callback is empty, so the registration outcome is dropped.
					new LoginController().regiest_pn_device(new LoginView(), params);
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

		public void onPreExecute() {
			Loger.e("onPreExecute ...");
			mCustomProgressDialog = CustomProgressDialog.createDialog(LoginActivity.this);
			mCustomProgressDialog.setMessage("登录中,请等待...");
			// With outside touches disabled, only a back press cancels the dialog, which reaches
			// onCancel below.
			mCustomProgressDialog.setCanceledOnTouchOutside(false);
			mCustomProgressDialog.setOnCancelListener(this);
			mCustomProgressDialog.show();
		}

		public void onPostExecute(MapEntity result) {
			// LoginActivity.this is never null in an inner class. The isFinishing check keeps UI
			// work off an activity that is already closing.
			if (LoginActivity.this != null && !LoginActivity.this.isFinishing()) {
				if (mCustomProgressDialog != null) {
					mCustomProgressDialog.dismiss();
				}
				if (result == null) {
					new ViewHelper(LoginActivity.this)
							.showBTNDialog(LoginActivity.this
									.getString(R.string.txt_login_fail));
				} else {
					// The status is read under key 20 and the server message under key 27 of the
					// MapEntity.
					String status = result.getString(20);
					// Status "0" shows the server message and keeps the screen open. Every other
					// status runs the block below, which ends by broadcasting 4097 and finishing.
					// For example, "-3" shows a toast, opens role selection with request code 1,
					// sets the alias and finishes.
					if (TextUtils.equals("0", status)) {
						String errorMsg = result
								.getString(27);
						ToastHelper.getInstance().showShortMsg(errorMsg);
					} else {
						// Status "1" with loginFromType 0 broadcasts
						// com.drarilin.help.login_service and sets result 4097. With any other
						// loginFromType, "1" falls to the final else and opens role selection.
						if (TextUtils.equals("1", status)
								&& loginFromType == 0) {
							Intent intent = new Intent();
							intent.setAction("com.drarilin.help.login_service");
							sendBroadcast(intent);
							setResult(4097);
						} else if (TextUtils.equals("2", status)) {
							ToastHelper.getInstance().showShortMsg("登录成功!");
						} else if (TextUtils.equals("-2", status)) {
							ToastHelper.getInstance().showShortMsg("信息正在审核中...");
						} else if (TextUtils.equals("-3", status)) {
							ToastHelper.getInstance().showShortMsg("信息审核失败,请重新完善信息!");
							Intent intent = new Intent(LoginActivity.this,
									RegistrateSelectRoleActivity.class);
							startActivityForResult(intent, 1);
						} else {
							Intent intent = new Intent(LoginActivity.this,
									RegistrateSelectRoleActivity.class);
							startActivityForResult(intent, 1);
						}
						// The alias is set only when sUserId is positive. Device registration
						// waits for the alias callback above.
						JPushInterface.init(getApplicationContext());
						Loger.i("user id " + LogisticsContants.sUserId);
						if (LogisticsContants.sUserId > 0) {
							JPushInterface
									.setAlias(
											getApplicationContext(),
											String.valueOf(LogisticsContants.sUserId),
											mAliasCallback);
						}

						sendBroadCastIntent(4097);
						finish();
					}
				}
			}
		}

		public void onCancelled() {
			Loger.e("onCancelled ...");
			if (LoginActivity.this != null && !LoginActivity.this.isFinishing()) {
				if (mCustomProgressDialog != null) {
					mCustomProgressDialog.dismiss();
				}
				if (loginController != null) {
					loginController.cancelLogin();
				}
			}
		}

		/**
		 * On an exception the dialog closes and ViewHelper shows the error, while the screen stays
		 * open for another try.
		 */
		public void onException(IException ie) {
			Loger.e("onException is " + ie);
			if (LoginActivity.this != null && !LoginActivity.this.isFinishing()) {
				if (mCustomProgressDialog != null) {
					mCustomProgressDialog.dismiss();
				}
				new ViewHelper(LoginActivity.this)
						.showErrorDialog(ie);
			}
		}

		/**
		 * Behaves like onCancelled: a back press on the dialog both dismisses it and cancels the
		 * running request.
		 */
		public void onCancel(DialogInterface dialogInterface) {
			if (LoginActivity.this != null && !LoginActivity.this.isFinishing()) {
				if (mCustomProgressDialog != null) {
					mCustomProgressDialog.dismiss();
				}
				if (loginController != null) {
					loginController.cancelLogin();
				}
			}
		}

		private class LoginView implements
				BaseController.UpdateViewAsyncCallback<String> {

			public void onPreExecute() {

			}

			public void onPostExecute(String result) {

			}

			public void onCancelled() {

			}

			public void onException(IException ie) {

			}

		}
	}
}
