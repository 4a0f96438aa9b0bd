/*
 * Reacts to outgoing-call and phone-state broadcasts by logging them, and when the phone state is
 * idle starts SendMessageService unless a scan of running services already finds it. isServiceRun
 * does that scan by comparing full class names against the services the system lists.
 */
package com.drarilin.help.service;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.jalmetec.framework.util.Loger;

import java.util.List;

public class TelephonyReceiver extends BroadcastReceiver
{
	/** 通话状态 */
	private static final String ACTION_PHONE_STATE = "android.intent.action.PHONE_STATE";

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// A null intent gives a null action, which matches neither branch, so only the log line
		// runs.
		String action = intent == null ? null : intent.getAction();
		Loger.e("action is " + action);
		// 去电
		if (TextUtils.equals(action, Intent.ACTION_NEW_OUTGOING_CALL))
		{
			Loger.e("呼出……OUTING");
		}
		else if (TextUtils.equals(action, ACTION_PHONE_STATE))
		{
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			switch (tm.getCallState())
			{
				case TelephonyManager.CALL_STATE_IDLE:
					Loger.e("电话状态……IDLE");
					// The service is started only when it is absent, so repeated idle broadcasts
					// do not keep sending start requests to a running service.
					if (!isServiceRun(context, SendMessageService.class.getName()))
					{// 如果消息发送服务未启动
						Intent service_intent = new Intent(context, SendMessageService.class);
						context.startService(service_intent);
					}
					break;
				case TelephonyManager.CALL_STATE_RINGING:
					Loger.e("电话状态……RINGING");
					break;
				case TelephonyManager.CALL_STATE_OFFHOOK:
					Loger.e("电话状态……OFFHOOK");
					break;
			}
		}
	}

	/**
	 * 判断服务是否运行。运行返回true,否则返回false
	 *
	 * @param context 上下文
	 * @param serviceAction 服务的完整类名；如com.logistics.help.service.SendMsgService
	 * @return 服务是否运行
	 */
	public boolean isServiceRun(final Context context, final String serviceAction)
	{
		boolean isRun = false;
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Asks for at most 30 running services. A service outside that list counts as not running,
		// and the caller would then start it again.
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(0x1E); // 30
		for (ActivityManager.RunningServiceInfo info : serviceList)
		{
			String serviceClassName = info.service.getClassName();
			if (TextUtils.equals(serviceAction, serviceClassName))
			{
				isRun = true;
				break;
			}
		}
		return isRun;
	}

}
