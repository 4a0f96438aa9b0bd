/*
 * Shows an incoming JPush notification as a dialog. onCreate reads the title, alert text and extra
 * JSON from the launching intent's extras, flashes all three in a long toast, tries to parse the
 * extra JSON, then calls showNormalDia with the alert text. No layout is set here, so the dialog
 * is the only visible UI, and both ways out of it finish the activity.
 */
package com.drarilin.help.activity.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.drarilin.help.R;
import com.drarilin.help.activity.BaseActivity;
import com.jalmetec.framework.util.ToastHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Bundle bundle = getIntent().getExtras();
		final String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
		final String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
		final String message = bundle.getString(JPushInterface.EXTRA_ALERT);
		ToastHelper.getInstance().showLongMsg("title:" + title + ", extra: " + extra + ", message : " + message);
		
		// If extra is not valid JSON, or lacks any key read below, the JSONException is printed
		// and caught here, so control still reaches showNormalDia.
		try {
			JSONObject jsonObj = new JSONObject(extra);
			
			jsonObj.getString("departureDetail");
			jsonObj.getString("reachedDetail");
			jsonObj.getString("latitude");
			jsonObj.getString("longitude");
			jsonObj.getString("goodsName");
			jsonObj.getString("weight");
			jsonObj.getString("length");
			jsonObj.getString("desc");
			jsonObj.getString("distinct");
			jsonObj.getString("amount");
			jsonObj.getString("createTime");
			jsonObj.getString("sourceGoodsId");
			jsonObj.getString("deliveryDate");
			jsonObj.getString("contact");
			jsonObj.getString("mobile");
			
			jsonObj.getString("orderNo");
			jsonObj.getString("scrOrderId");
			jsonObj.getString("orderStatus");
			jsonObj.getString("plateNo");
			jsonObj.getString("mobile1");
			jsonObj.getString("contact1");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		showNormalDia(message);
	}
	
	/**
	 * Builds and shows a dialog with the app icon, the reminder title string and the given alert
	 * text; a null message simply shows an empty body.
	 */
	private void showNormalDia(String message) {
		// new AlertDialog对话框
		AlertDialog.Builder normalDia = new AlertDialog.Builder(this);
		normalDia.setIcon(R.drawable.ic_launcher);
		normalDia.setTitle(this.getResources().getString(R.string.txt_title_reminder));
		normalDia.setMessage(message);
		// The button and cancelling (for example with back) both call finish, so closing the
		// dialog also closes the activity.
		normalDia.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,
						int which) {
				finish();
			}
		});
		normalDia.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialogInterface) {
				finish();
			}
		});
		normalDia.create().show();
	}
}
