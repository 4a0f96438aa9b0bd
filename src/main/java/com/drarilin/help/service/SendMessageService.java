package com.drarilin.help.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.telephony.SmsManager;

import com.drarilin.help.R;
import com.drarilin.help.utils.LogisticsContants;
import com.jalmetec.framework.util.ConfigProperties;
import com.jalmetec.framework.util.Loger;
import com.jalmetec.framework.util.SharePrefsHelper;

/**
 * 消息发送服务: started by TelephonyReceiver when a call ends; sends a message to the number
 * CallMobileActivity saved as send_msg_phone before dialling, then clears that number.
 */
public class SendMessageService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		SharePrefsHelper helper = new SharePrefsHelper(ConfigProperties.SHARE_PREFS);
		String phone = helper.getString("send_msg_phone", "");
		if (!LogisticsContants.isEmpty(phone)) {
			Loger.e("send message to " + phone);
			SmsManager.getDefault().sendTextMessage(phone, null, getString(R.string.txt_send_msg_content), null, null);
			helper.setString("send_msg_phone", "");
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
