/*
 * Base activity for fragment screens that wires a shared title bar, forwards lifecycle events to
 * Umeng analytics and JPush, and gates screens on login and account status. Subclasses call
 * setBaseTitle after setContentView, then override btn_back or btn_publish, which onClick
 * dispatches to by view id.
 */
package com.drarilin.help.activity;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.drarilin.help.R;
import com.drarilin.help.activity.login.LoginActivity;
import com.drarilin.help.activity.login.RegistrateSelectRoleActivity;
import com.drarilin.help.dao.local.LocalLoginDao;
import com.drarilin.help.utils.LogisticsContants;
import com.jalmetec.framework.util.ToastHelper;
import com.umeng.analytics.MobclickAgent;

public class BaseFragmentActivity extends FragmentActivity implements View.OnClickListener {

	protected Button btn_back;
	protected Button btn_publish;
	protected TextView txt_title;

	/**
	 * The current layout must contain R.id.title_bar holding btn_back, btn_publish and txt_title,
	 * or the lookups here return null and the calls that follow fail.
	 */
	protected void setBaseTitle(String str) {

		RelativeLayout title_bar_layout = (RelativeLayout) findViewById(R.id.title_bar);

		btn_back = (Button) title_bar_layout.findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);

		btn_publish = (Button) title_bar_layout.findViewById(R.id.btn_publish);
		btn_publish.setOnClickListener(this);

		txt_title = (TextView) title_bar_layout.findViewById(R.id.txt_title);
		txt_title.setText(str);

	}

	protected void btn_publish() {
	}

	protected void btn_back() {
		finish();
	}

	@Override
	public void onResume() {
		// Page timing is keyed by the canonical class name and closed by the matching onPageEnd in
		// onPause.
		super.onResume();
		MobclickAgent.onPageStart(getClass().getCanonicalName()); //统计页面
		MobclickAgent.onResume(this);     //统计时长
		JPushInterface.onResume(this);    //极光
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getCanonicalName());
		MobclickAgent.onPause(this);
		JPushInterface.onPause(this); 
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_back:
			btn_back();
			break;
		case R.id.btn_publish:
			btn_publish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Returns true when the caller should stop because this activity has finished; the result is
	 * false only when the user is logged in and the status is "2". A logged-out user goes to
	 * LoginActivity with login_from_type 1, status "-2" shows a toast and finishes, status "-3"
	 * shows the toast and then opens role selection, and any other status opens role selection
	 * without a toast.
	 */
	protected boolean loginUser(){
		boolean isNeedLogin = true;		
		if(!LocalLoginDao.getInstance().setAccountInfo()){     //没登录
			Intent login_intent = new Intent(this, LoginActivity.class);
			login_intent.putExtra("login_from_type", 1);
			startActivityForResult(login_intent, 0);
			finish();
		} else if ((TextUtils.equals(LogisticsContants.sUserStatus, "-2"))) {
			ToastHelper.getInstance().showShortMsg("信息审核失败,请重新完善信息!");
			finish();			
		} else if (!TextUtils.equals(LogisticsContants.sUserStatus, "2")) {
			if (TextUtils.equals(LogisticsContants.sUserStatus, "-3")) {
				ToastHelper.getInstance().showShortMsg("信息审核失败,请重新完善信息!");
			}
			Intent login_intent = new Intent(this, RegistrateSelectRoleActivity.class);
			startActivityForResult(login_intent, 0);
			finish();
		} else {
			isNeedLogin = false;
		}
		return isNeedLogin;
	}
}
