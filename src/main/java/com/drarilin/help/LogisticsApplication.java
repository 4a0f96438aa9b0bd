/*
 * Starts the app's background pieces once per process: it loads the saved account, starts the
 * location service if it is not already running, and sets up speech and the upgrade monitor. It
 * then initializes JPush, registers three notification styles and caches the registration id. When
 * a positive user id is present, it binds that id as the push alias, and mAliasCallback reports
 * the device to the server once the alias is accepted. onTerminate stops the upgrade monitor that
 * onCreate started.
 */
package com.drarilin.help;

import android.app.ActivityManager;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.amap.api.navi.AMapNavi;
import com.iflytek.cloud.SpeechUtility;
import com.drarilin.help.controller.LoginController;
import com.drarilin.help.dao.local.LocalLoginDao;
import com.drarilin.help.service.LogisticsLocationService;
import com.drarilin.help.service.UpgradeProgress;
import com.drarilin.help.utils.LogisticsContants;
import com.jalmetec.framework.controller.BaseController;
import com.jalmetec.framework.exception.IException;
import com.jalmetec.framework.util.Loger;
import com.jalmetec.framework.util.MyApplication;

import java.util.List;
import java.util.Set;

public class LogisticsApplication extends MyApplication {

	@Override
	public void onCreate() {		
		super.onCreate();
		Loger.e("LogisticsApplication ........");
		// Its boolean result, which BaseFragmentActivity treats as logged in or not, is ignored
		// here; the user-id check further down runs after this call.
		LocalLoginDao.getInstance().setAccountInfo();
		// Starts the location service only when isServiceRun does not find its class name among
		// the running services.
		if (!isServiceRun(getAppContext(), LogisticsLocationService.class.getName())) {
			Intent UpdateLocationSvIntent = new Intent(getAppContext(), LogisticsLocationService.class);
			getAppContext().startService(UpdateLocationSvIntent);
		}
		SpeechUtility.createUtility(LogisticsApplication.this, "appid=" + getString(R.string.app_id));
		UpgradeProgress.getInstance().startMonitor(); // 开启下载进程监视
		// 极光推送
		JPushInterface.setDebugMode(false); 	// 关闭调试日志
		JPushInterface.init(this);     			// 初始化 JPush
		setPushNotificationBuilder1();
		setPushNotificationBuilder2();
		setPushNotificationBuilder3();
		// The registration id can still be empty right after init, which is why the alias callback
		// reads it again when it is empty.
		LogisticsContants.sRegistrationId = JPushInterface.getRegistrationID(getAppContext());
		Loger.i("user id is " + LogisticsContants.sUserId +" -- registrationId -- " + LogisticsContants.sRegistrationId);
		
		// The alias is the user id as a decimal string, so 1024 becomes "1024"; ids of zero or
		// below skip alias binding entirely.
		if (LogisticsContants.sUserId > 0) {  //极光推送
			JPushInterface.setAlias(getApplicationContext(),String.valueOf(LogisticsContants.sUserId), mAliasCallback);
		}
		
		AMapNavi.setApiKey(this, "YOUR_AMAP_API_KEY");		
	}
	
	/**
	 * Only code 0 triggers server registration; a 6002 timeout and every other code are just
	 * logged, and nothing here retries.
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
			case 0:
				logs = "Set tag and alias success";
				// Sends user id, token, channel id and registration id; an empty cached
				// registration id is re-read and stored back into sRegistrationId inside the
				// argument list.
				new LoginController().regiest_pn_device(new LoginView(), new Object[] {
						LogisticsContants.sUserId, LogisticsContants.sUserToken, LogisticsContants.sBaiduChannelId,
						LogisticsContants.isEmpty(LogisticsContants.sRegistrationId) ? LogisticsContants.sRegistrationId = JPushInterface.getRegistrationID(getAppContext()):LogisticsContants.sRegistrationId});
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
	 * Every callback is empty, so the registration response and any exception are discarded.
	 */
	private class LoginView implements BaseController.UpdateViewAsyncCallback<String> {
		@Override
		public void onPreExecute() {
		}

		@Override
		public void onPostExecute(String jsonResult) {
		}

		@Override
		public void onCancelled() {
		}

		@Override
		public void onException(IException e) {
		}
	}
	
	/**
	 * Builders 1, 2 and 3 are configured identically with auto-cancel, lights and default vibrate
	 * and lights, so a push that selects any of these ids looks the same.
	 */
	public void setPushNotificationBuilder1() {
		BasicPushNotificationBuilder builder1 = new BasicPushNotificationBuilder(
				getAppContext());
		builder1.notificationFlags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;
		builder1.notificationDefaults = Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;
		JPushInterface.setPushNotificationBuilder(1, builder1);
	}
	
	public void setPushNotificationBuilder2() {
		BasicPushNotificationBuilder builder2 = new BasicPushNotificationBuilder(getAppContext());
		builder2.notificationFlags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;
		builder2.notificationDefaults = Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;
		JPushInterface.setPushNotificationBuilder(2, builder2);
	}
	
	public void setPushNotificationBuilder3() {
		BasicPushNotificationBuilder builder3 = new BasicPushNotificationBuilder(getAppContext());
		builder3.notificationFlags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;
		builder3.notificationDefaults = Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;
		JPushInterface.setPushNotificationBuilder(3, builder3);
	}
	

	@Override
	public void onTerminate() {
		// Android does not call onTerminate on production devices, so this stop may never run
		// there.
		UpgradeProgress.getInstance().stopMonitor();		
		super.onTerminate();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	public boolean isServiceRun(Context mContext, String className) {
		boolean isRun = false;
		ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the first 30 running services are checked, so a service beyond that list is
		// reported as not running and would be started again.
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(30);
		int size = serviceList.size();
		for (int i = 0; i < size; i++) {
			if (TextUtils.equals(className, serviceList.get(i).service.getClassName())) {
				isRun = true;
				break;
			}
		}
		return isRun;
	}

}
