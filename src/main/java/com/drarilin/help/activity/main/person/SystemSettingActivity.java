/*
 * Settings screen: a push on/off switch stored in shared preferences, plus click handlers for
 * help, about, feedback, version check, logout, share and the user agreement. ViewUtils binds the
 * annotated fields and @OnClick methods after the layout is set. Logout asks for confirmation,
 * clears the local login and the push alias, and onDestroy tells the upgrade helper the download
 * prompt is finished.
 */
package com.drarilin.help.activity.main.person;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.drarilin.help.R;
import com.drarilin.help.activity.BaseActivity;
import com.drarilin.help.activity.login.WebViewDisplayActivity;
import com.drarilin.help.dao.local.LocalLoginDao;
import com.drarilin.help.service.UpgradeProgress;
import com.drarilin.help.utils.ViewHelper;
import com.drarilin.help.view.SwitchButton;
import com.jalmetec.framework.exception.DBException;
import com.jalmetec.framework.util.ConfigProperties;
import com.jalmetec.framework.util.PhoneStateUtil;
import com.jalmetec.framework.util.SharePrefsHelper;
import com.jalmetec.framework.util.ToastHelper;
import com.jalmetec.framework.view.ViewInject;
import com.jalmetec.framework.view.ViewUtils;
import com.jalmetec.framework.view.event.OnClick;

import java.util.Set;

/**
 * 系统设置
 */
public class SystemSettingActivity extends BaseActivity {

	/** 功能介绍 */
	@ViewInject(R.id.txt_function_info)
	private TextView txt_function_info;
	/** 关于我 */
	@ViewInject(R.id.txt_about_us)
	private TextView txt_about_us;
	/** 意见反馈 */
	@ViewInject(R.id.txt_feedback)
	private TextView txt_feedback;
	/** 检查版本 */
	@ViewInject(R.id.txt_check_version)
	private TextView txt_check_version;
	/** 退出登陆 */
	@ViewInject(R.id.txt_logout)
	private TextView txt_logout;
	/** 分享 */
	@ViewInject(R.id.txt_share)
	private TextView txt_share;
	/** 用户协议 */
	@ViewInject(R.id.txt_use_agreement)
	private TextView txt_use_agreement;
	/**
	 * Mirrors the preference key "is_push_setting", which defaults to true when it has never been
	 * written.
	 */
	private boolean is_push_setting;
	private SwitchButton sb_push_setting;
	private SharePrefsHelper mSharePrefsHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_setting_layout);
		// Injection has to follow setContentView so the annotated views and @OnClick handlers bind
		// to views in this layout.
		ViewUtils.inject(this);
		setBaseTitle(getString(R.string.txt_system_setting));

		btn_publish.setVisibility(View.GONE);
		mSharePrefsHelper = new SharePrefsHelper(ConfigProperties.SHARE_PREFS);
		is_push_setting = mSharePrefsHelper.getBoolean("is_push_setting", true);
		// The switch is looked up directly rather than injected. Each toggle writes the preference
		// immediately, while the is_push_setting field keeps its startup value.
		sb_push_setting = (SwitchButton) findViewById(R.id.sb_push_setting);
		sb_push_setting.setChecked(is_push_setting);
		sb_push_setting.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
			@Override
			public void checkedChange(boolean isChecked) {
				mSharePrefsHelper.setBoolean("is_push_setting", isChecked);
			}
		});

	}

	/**
	 * 功能介绍
	 * 
	 * @param v
	 */
	@OnClick(R.id.txt_function_info)
	public void txt_function_info(View v) {
		Intent intent = new Intent(SystemSettingActivity.this, HelpActivity.class);
		startActivity(intent);
	}

	/**
	 * 关于我
	 * 
	 * @param v
	 */
	@OnClick(R.id.txt_about_us)
	public void txt_about_us(final View v) {
		Intent aboutus = new Intent(SystemSettingActivity.this, AboutUsActivity.class);
		startActivity(aboutus);
	}

	/**
	 * 意见反馈
	 * 
	 * @param v
	 */
	@OnClick(R.id.txt_feedback)
	public void txt_feedback(final View v) {
		Intent feedback = new Intent(SystemSettingActivity.this, FeedbackActivity.class);
		startActivity(feedback);
	}

	/**
	 * 检查版本
	 * 
	 * @param v
	 */
	@OnClick(R.id.txt_check_version)
	public void txt_check_version(final View v) {
		// A version check is only started when the network is reachable; otherwise a short toast
		// reports the network error.
		if (!PhoneStateUtil.hasInternet()) {
			ToastHelper.getInstance().showShortMsg(getString(R.string.refresh_network_error));
		} else {
			UpgradeProgress upgradeProgress = UpgradeProgress.getInstance();
			upgradeProgress.checkVersion(this, false, false);
		}
	}

	/**
	 * 退出登陆
	 * 
	 * @param v
	 */
	@OnClick(R.id.txt_logout)
	public void txt_logout(View v) {
		DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// A DBException from the local logout is ignored, so the dialog still closes and
				// the push alias is still cleared.
				try {
					LocalLoginDao.getInstance().logout();
				} catch (DBException e) {
				}
				if (dialog != null) {
					dialog.dismiss();
				}

				// 取消极光推送
				JPushInterface.setAlias(getApplicationContext(), "", new TagAliasCallback() {
					@Override
					public void gotResult(int code, String alias, Set<String> tags) {
						// Only result code 0 shows the success toast; any other code gives no
						// message.
						switch (code) {
						case 0:
							ToastHelper.getInstance().showLongMsg("退出帐号成功!");
							break;
						}
					}
				});
			}
		};
		// The positive listener runs only on the confirm button; the back button gets null and
		// just closes the dialog without logging out.
		new ViewHelper(this).showBTN2Dialog(getString(R.string.txt_title_reminder),
				getString(R.string.txt_message_logout), getString(R.string.comm_ok),
				getString(R.string.comm_back), positiveListener, null, null);
	}

	/**
	 * 分享
	 * 
	 * @param v
	 *            View
	 */
	@OnClick(R.id.txt_share)
	public void txt_share(View v) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain"); // 纯文本
		intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
		intent.putExtra(Intent.EXTRA_TEXT, "我发现了一个很好用的物流手机软件，找专线，找司机，找货源非常棒，下载地址：http://www.download.example/android_client，赶快来下载吧。");
		// The chooser lets the user pick a target app each time; the intent carries only plain
		// text and a subject.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(Intent.createChooser(intent, "分享"));
	}

	/**
	 * 用户协议
	 * 
	 * @param v
	 */
	@OnClick(R.id.txt_use_agreement)
	public void txt_use_agreement(View v) {
		Intent use_agreement = new Intent(SystemSettingActivity.this, WebViewDisplayActivity.class);
		// txt_type 1 is the value this screen passes so WebViewDisplayActivity shows the
		// agreement.
		use_agreement.putExtra("txt_type", 1);
		startActivity(use_agreement);
	}

	@Override
	protected void onDestroy() {
		// Runs on every destroy, whether or not a version check was started from this screen.
		super.onDestroy();
		// 关闭下载提示
		UpgradeProgress.getInstance().downloadApkFinish();
	}
}
