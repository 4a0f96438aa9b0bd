/*
 * Shows a splash image, then restores the stored account and tries a silent login with it, either
 * after one second or at once when the image is tapped. Account data lives in static
 * LogisticsContants fields, which gotoNext reloads through LocalLoginDao when they look incomplete
 * or the status is not "2". With no password the account is logged out locally; otherwise
 * LoginController runs a remote login. Every path, including a failed, cancelled or erroring
 * login, ends by opening MainGridActivity and finishing.
 */
package com.drarilin.help.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.drarilin.help.R;
import com.drarilin.help.activity.BaseActivity;
import com.drarilin.help.activity.main.MainGridActivity;
import com.drarilin.help.controller.LoginController;
import com.drarilin.help.dao.local.LocalLoginDao;
import com.drarilin.help.utils.LogisticsContants;
import com.jalmetec.framework.controller.BaseController;
import com.jalmetec.framework.exception.IException;
import com.jalmetec.framework.model.MapEntity;
import com.jalmetec.framework.util.Loger;
import com.jalmetec.framework.view.ViewInject;
import com.jalmetec.framework.view.ViewUtils;
import com.jalmetec.framework.view.event.OnClick;

public class LogoActivity extends BaseActivity {

	@ViewInject(R.id.img_logo)
	private ImageView img_logo;

	private LoginController mLoginController;

	/**
	 * Only message 1 is handled. It is posted delayed from onCreate and immediately from imgLogo.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				gotoNext();
				break;
			}
		};
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logo_layout);
		ViewUtils.inject(this);
		if (mHandler != null) {
			mHandler.sendEmptyMessageDelayed(1, 1000);
		}

	}

	public void gotoNext() {
		// A reload happens if any of these holds: negative user id, missing name, missing
		// password, missing status, or status other than "2". For example, sUserId 5 with status
		// "-2" still reloads.
		if (LogisticsContants.sUserId < 0
				|| LogisticsContants.isEmpty(LogisticsContants.sUserName)
				|| LogisticsContants.isEmpty(LogisticsContants.sPassword)
				|| LogisticsContants.isEmpty(LogisticsContants.sUserStatus)
				|| !TextUtils.equals("2", LogisticsContants.sUserStatus)) {
			LocalLoginDao.getInstance().setAccountInfo();
		}
		Loger.e("username is " + LogisticsContants.sUserName
				+ " status is "
				+ LogisticsContants.sUserStatus);
		login();
	}

	@OnClick(R.id.img_logo)
	public void imgLogo(View view) {
		if (mHandler != null) {
			// Removing the pending delayed message stops gotoNext from running a second time when
			// the timer would have fired after a tap.
			mHandler.removeMessages(1);
			mHandler.sendEmptyMessage(1);
		}
	}

	private void login() {
		if (mLoginController == null) {
			mLoginController = new LoginController();
		} else {
			mLoginController.cancelLogin();
		}
		if (LogisticsContants.isEmpty(LogisticsContants.sPassword)) {
			// Logout errors are swallowed so that navigation to the main screen still happens.
			try {
				LocalLoginDao.getInstance().logout();
			} catch (Exception ex) {

			}
			Intent intent = new Intent(LogoActivity.this,
					MainGridActivity.class);
			startActivity(intent);
			finish();
		} else {
			Object[] objs = { LogisticsContants.sUserName,
					LogisticsContants.sPassword,
					LogisticsContants.sBaiduChannelId,
					LogisticsContants.sRegistrationId };
			mLoginController.loginFromRemote(new LoginView(), objs);
		}
	}

	private class LoginView implements
			BaseController.UpdateViewAsyncCallback<MapEntity> {
		public void onPreExecute() {

		}

		public void onPostExecute(MapEntity mapEntity) {
			// A null or empty result counts as a failed login and clears the stored account before
			// the main screen opens.
			if (mapEntity == null || mapEntity.isEmpty()) {
				try {
					LocalLoginDao.getInstance().logout();
				} catch (Exception ex) {

				}
			}
			Intent intent = new Intent(LogoActivity.this,
					MainGridActivity.class);
			startActivity(intent);
			finish();
		}

		public void onCancelled() {
			Intent intent = new Intent(LogoActivity.this,
					MainGridActivity.class);
			startActivity(intent);
			finish();

		}

		public void onException(IException e) {
			Intent intent = new Intent(LogoActivity.this,
					MainGridActivity.class);
			startActivity(intent);
			finish();
		}
	}

}
