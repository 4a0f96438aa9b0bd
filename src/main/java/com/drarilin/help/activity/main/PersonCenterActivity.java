/*
 * Shows the personal center: a header button that reads either a greeting with the user's portrait
 * or a login prompt, plus rows that open help, about, settings, the dialer or a short toast. The
 * header is built from the shared LogisticsContants fields, which are reloaded from LocalLoginDao
 * when they look missing. It is refreshed on creation, on return from any started activity and
 * whenever the login broadcast arrives. Tapping the header branches on the parsed status value: it
 * opens the login screen, shows a dialog offering the role-selection screen, or does nothing.
 */
package com.drarilin.help.activity.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.drarilin.help.R;
import com.drarilin.help.activity.BaseActivity;
import com.drarilin.help.activity.login.LoginActivity;
import com.drarilin.help.activity.login.RegistrateSelectRoleActivity;
import com.drarilin.help.activity.main.person.AboutUsActivity;
import com.drarilin.help.activity.main.person.AssistantActivity;
import com.drarilin.help.activity.main.person.SystemSettingActivity;
import com.drarilin.help.dao.local.LocalLoginDao;
import com.drarilin.help.utils.LogisticsContants;
import com.drarilin.help.utils.ViewHelper;
import com.drarilin.help.view.RoundImageView;
import com.jalmetec.framework.imgload.AsyncImageLoader;
import com.jalmetec.framework.imgload.ImageInfo;
import com.jalmetec.framework.util.Loger;
import com.jalmetec.framework.util.ToastHelper;
import com.jalmetec.framework.view.ViewInject;
import com.jalmetec.framework.view.ViewUtils;
import com.jalmetec.framework.view.event.OnClick;

/**
 * 个人中心
 */
public class PersonCenterActivity extends BaseActivity implements
		View.OnClickListener {
	
	@ViewInject(R.id.btn_login_or_register)
	private Button btn_login_or_register;
	private RoundImageView img_round;

	private RelativeLayout rlayout_price;
	
	private RelativeLayout rlayout_integral;
	
	private RelativeLayout rlayout_help;

	private RelativeLayout rlayout_about;
	
	private RelativeLayout rlayout_customer_service;
	
	private RelativeLayout rlayout_setting;

	private LinearLayout ll_login_or_register;
	
	/**
	 * Registered in initView for the login broadcast action and unregistered in onDestroy; each
	 * broadcast it receives rebuilds the header, so the header follows logins made in other
	 * screens.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			setBtn_login_or_register();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_center_layout);

		ViewUtils.inject(this);

		// base title
		setBaseTitle(getString(R.string.txt_person));
		btn_publish.setVisibility(View.GONE);
		
		// initView must run first because setBtn_login_or_register uses img_round and
		// mAsyncImageLoader, which are created there.
		initView();
		setBtn_login_or_register();
	}
	
	private void initView()
	{
		ll_login_or_register = (LinearLayout) findViewById(R.id.ll_login_or_register);
		ll_login_or_register.setOnClickListener(this);
		
		img_round = (RoundImageView) findViewById(R.id.img_round);
		// Created before any portrait lookup; the header code and success() both read bitmaps from
		// this loader's cache.
		mAsyncImageLoader = new AsyncImageLoader(this, 1, 2);

		rlayout_price = (RelativeLayout) findViewById(R.id.rlayout_price);
		rlayout_price.setOnClickListener(this);
		
		rlayout_integral = (RelativeLayout) findViewById(R.id.rlayout_integral);
		rlayout_integral.setOnClickListener(this);
		
		rlayout_help = (RelativeLayout) findViewById(R.id.rlayout_help);
		rlayout_help.setOnClickListener(this);
		
		rlayout_about = (RelativeLayout) findViewById(R.id.rlayout_about);
		rlayout_about.setOnClickListener(this);
		
		rlayout_customer_service = (RelativeLayout) findViewById(R.id.rlayout_customer_service);
		rlayout_customer_service.setOnClickListener(this);
		
		rlayout_setting = (RelativeLayout) findViewById(R.id.rlayout_setting);
		rlayout_setting.setOnClickListener(this);
		
		IntentFilter intentFilter = new IntentFilter("com.drarilin.help.LoginIntent");
		registerReceiver(receiver, intentFilter);
		
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		
		// A non-positive id means the in-memory account fields are not populated, so they are
		// reloaded from local storage before the visibility check below.
		if(LogisticsContants.sUserId <= 0)
		{
			LocalLoginDao.getInstance().setAccountInfo();
		}
		
		// The help row is shown only for a logged-in user whose type equals "1"; every other case
		// hides it.
		if(LogisticsContants.sUserId>0 && !LogisticsContants.isEmpty(LogisticsContants.sUserType) && 
				TextUtils.equals(LogisticsContants.sUserType, "1"))
		{
			rlayout_help.setVisibility(View.VISIBLE);
		}else{
			rlayout_help.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns -1 (which leads to the login branch) when LogisticsContants.isEmpty reports the
	 * status empty; otherwise parses it, so "2" becomes 2, and a non-numeric string makes
	 * Integer.parseInt throw NumberFormatException.
	 */
	private int getStatus() {
		return LogisticsContants.isEmpty(LogisticsContants.sUserStatus) ? -1
				: Integer.parseInt(LogisticsContants.sUserStatus);
	}

	@OnClick({ R.id.btn_login_or_register })
	public void btn_login_or_register(View view) {
		gotoPerfectOrLogout();
	}

	/**
	 * 设置登录或注册
	 */
	private void setBtn_login_or_register() {
		// Reloads the account fields when the id is -1 or the status or portrait is empty, so the
		// switch below sees the stored values.
		if(LogisticsContants.sUserId == -1 || LogisticsContants.isEmpty(LogisticsContants.sUserStatus) ||
				LogisticsContants.isEmpty(LogisticsContants.sPortrait))
		{
			LocalLoginDao.getInstance().setAccountInfo();
		}
		Loger.e("user status is " + LogisticsContants.sUserStatus +" --user id-- "+LogisticsContants.sUserId);
		// Statuses -2, -3, 1 and 2 all show the greeting and portrait; -1 and any other value fall
		// to the default and show the login prompt. Only case 2 sets the name as plain text; the
		// other cases pass it through Html.fromHtml.
		switch (getStatus()) {
		case -2:
		{
			String shuserinfo = "Hi," + LogisticsContants.sUserName;
			btn_login_or_register.setText(Html.fromHtml(shuserinfo));
			btn_login_or_register
					.setBackgroundColor(getResources().getColor(R.color.transparent));
			btn_login_or_register.setGravity(Gravity.LEFT);
			img_round.setVisibility(View.VISIBLE);
			if(!LogisticsContants.isEmpty(LogisticsContants.sPortrait))
				LogisticsContants.sPortrait = LogisticsContants.sPortrait.replaceAll("\\/", "/");
			// A cached bitmap is shown at once; otherwise loadImage starts a fetch, and success()
			// below shows the image after it reads the bitmap from the cache by URL.
			Bitmap shbitmap = mAsyncImageLoader.getBitmapFromCache(LogisticsContants.sPortrait);
			if (shbitmap != null) {
				img_round.setImageBitmap(shbitmap);
			}
			else {
				ImageInfo imgInfo = new ImageInfo(LogisticsContants.sPortrait);
				mAsyncImageLoader.loadImage(imgInfo);
			}
		}
			break;
		case -3:
		{
			String shsbuserinfo = "Hi," + LogisticsContants.sUserName;
			btn_login_or_register.setText(Html.fromHtml(shsbuserinfo));
			btn_login_or_register
					.setBackgroundColor(getResources().getColor(R.color.transparent));
			btn_login_or_register.setGravity(Gravity.LEFT);
			img_round.setVisibility(View.VISIBLE);
			if(!LogisticsContants.isEmpty(LogisticsContants.sPortrait))
				LogisticsContants.sPortrait = LogisticsContants.sPortrait.replaceAll("\\/", "/");
			Bitmap shsbbitmap = mAsyncImageLoader.getBitmapFromCache(LogisticsContants.sPortrait);
			if (shsbbitmap != null) {
				img_round.setImageBitmap(shsbbitmap);
			}
			else {
				ImageInfo imgInfo = new ImageInfo(LogisticsContants.sPortrait);
				mAsyncImageLoader.loadImage(imgInfo);
			}
		}
			break;
		case 1:
		{
			String lsuserinfo = "Hi," + LogisticsContants.sUserName;
			btn_login_or_register.setText(Html.fromHtml(lsuserinfo));
			btn_login_or_register
					.setBackgroundColor(getResources().getColor(R.color.transparent));
			btn_login_or_register.setGravity(Gravity.LEFT);
			img_round.setVisibility(View.VISIBLE);
			if(!LogisticsContants.isEmpty(LogisticsContants.sPortrait))
				LogisticsContants.sPortrait = LogisticsContants.sPortrait.replaceAll("\\/", "/");
			Bitmap lsbitmap = mAsyncImageLoader.getBitmapFromCache(LogisticsContants.sPortrait);
			if (lsbitmap != null) {
				img_round.setImageBitmap(lsbitmap);
			}
			else {
				ImageInfo imgInfo = new ImageInfo(LogisticsContants.sPortrait);
				mAsyncImageLoader.loadImage(imgInfo);
			}
		}
			break;
		case 2:
		{
			String userInfo = "Hi," + LogisticsContants.sUserName;
			btn_login_or_register.setText(userInfo);
			btn_login_or_register
					.setBackgroundColor(getResources().getColor(R.color.transparent));
			btn_login_or_register.setGravity(Gravity.LEFT);
			img_round.setVisibility(View.VISIBLE);
			if(!LogisticsContants.isEmpty(LogisticsContants.sPortrait))
				LogisticsContants.sPortrait = LogisticsContants.sPortrait.replaceAll("\\/", "/");
			Bitmap bitmap = mAsyncImageLoader.getBitmapFromCache(LogisticsContants.sPortrait);
			if (bitmap != null) {
				img_round.setImageBitmap(bitmap);
			}
			else {
				ImageInfo imgInfo = new ImageInfo(LogisticsContants.sPortrait);
				mAsyncImageLoader.loadImage(imgInfo);
			}
		}
			break;
		default:
			// Logged-out look: centred text on the login drawable, with the portrait hidden.
			btn_login_or_register.setGravity(Gravity.CENTER);
			btn_login_or_register.setBackgroundResource(R.drawable.icon_person_login);
			btn_login_or_register.setText(getString(R.string.txt_login_or_register));
			img_round.setVisibility(View.GONE);
			break;
		}
	}
	
	@Override
	public void success(ImageInfo imageInfo) {
		super.success(imageInfo);

		String picurl = imageInfo.getUrl();
		
		// The lookup uses the finished request's URL rather than sPortrait, and the image is set
		// only when the cache holds a bitmap for it.
		Bitmap bitmap = mAsyncImageLoader.getBitmapFromCache(picurl);
		if (bitmap != null) {
			img_round.setImageBitmap(bitmap);
		}
	}

	@Override
	public void fail(ImageInfo imageInfo) {
		super.fail(imageInfo);
		Loger.i("Load pic fail : " + imageInfo.getUrl() + " -- " + imageInfo.getKey() +" --- "+LogisticsContants.sPortrait);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Loger.e("-----onActivityResult-----");
		// Login and settings (request 1) and role selection (request 2) all return here, and the
		// header is rebuilt whatever the requestCode or resultCode.
		setBtn_login_or_register();
	}
	/**
	 * 状态
	 */
	private void gotoPerfectOrLogout() {
		if(LogisticsContants.sUserId == -1 || LogisticsContants.isEmpty(LogisticsContants.sUserStatus))
		{
			LocalLoginDao.getInstance().setAccountInfo();
		}
		// Status -2 or 2 does nothing on tap; -3 or 1 shows a two-button dialog whose confirm
		// opens role selection with the user's id and type; any other value, including -1, opens
		// login.
		switch (getStatus()) {
		case -2:
		case 2:
			
			break;
		case -3:
		{
			 DialogInterface.OnClickListener shsbpositiveListener = new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(
								PersonCenterActivity.this,
								RegistrateSelectRoleActivity.class);
						intent.putExtra("user_id",
								LogisticsContants.sUserId);
						intent.putExtra("user_type",
								LogisticsContants.sUserType);
						// Request code 2 marks role selection; onActivityResult refreshes the
						// header for every code.
						startActivityForResult(intent, 2);
					}
				};
				
				new ViewHelper(PersonCenterActivity.this)
				.showBTN2Dialog(
						this.getString(R.string.txt_title_reminder),
						this.getString(R.string.txt_goto_perfect_info),
						this.getString(R.string.comm_ok),
						this.getString(R.string.comm_back),
						shsbpositiveListener, null, null);
		}
			break;
		case 1: {
			DialogInterface.OnClickListener lspositiveListener = new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(
							PersonCenterActivity.this,
							RegistrateSelectRoleActivity.class);
					intent.putExtra("user_id",
							LogisticsContants.sUserId);
					intent.putExtra("user_type",
							LogisticsContants.sUserType);
					startActivityForResult(intent, 2);
				}
			};
			
			new ViewHelper(PersonCenterActivity.this)
			.showBTN2Dialog(
					this.getString(R.string.txt_title_reminder),
					this.getString(R.string.txt_goto_perfect_info),
					this.getString(R.string.comm_ok),
					this.getString(R.string.comm_back),
					lspositiveListener, null, null);
		}
			break;
		default: {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivityForResult(intent, 1);
		}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// receiver is set at construction and never cleared here, so this removes the registration
		// made in initView.
		if(receiver!=null)
		{
			unregisterReceiver(receiver);
		}
	}
	
	@Override
	public void onClick(View view) {
		// The base class handles the click first; the switch then routes by view id, and unknown
		// ids are ignored.
		super.onClick(view);
		switch (view.getId()) {
		case R.id.ll_login_or_register: {
			gotoPerfectOrLogout();
		}
			break;
		case R.id.rlayout_price: {
			ToastHelper.getInstance().showShortMsg("该功能暂未开通！");
		}
			break;
		case R.id.rlayout_integral: {
			ToastHelper.getInstance().showShortMsg("该功能暂未开通！");
		}
			break;
		case R.id.rlayout_help: {
			Intent intent_help = new Intent(this, AssistantActivity.class);
			intent_help.putExtra("is_modify", true);
			startActivity(intent_help);
		}
			break;
		case R.id.rlayout_about: {
			Intent aboutus = new Intent(this, AboutUsActivity.class);
			startActivity(aboutus);
		}
			break;
		case R.id.rlayout_customer_service: {
			// 拨打客服电话
			LogisticsContants.gotoDialKeyboard("4000000000", PersonCenterActivity.this);
		}
			break;
		case R.id.rlayout_setting: {
			Intent intent_system_setting = new Intent(this, SystemSettingActivity.class);
			// Settings uses request code 1, the same as login, so returning from it also refreshes
			// the header.
			startActivityForResult(intent_system_setting, 1);
		}
			break;
		case R.id.layout_person_perfect_data: {
			// Uses the same reload rule as gotoPerfectOrLogout, but here every logged-in status
			// opens role selection directly, -1 opens login, and other values do nothing.
			if(LogisticsContants.sUserId == -1 || LogisticsContants.isEmpty(LogisticsContants.sUserStatus))
			{
				LocalLoginDao.getInstance().setAccountInfo();
			}
			switch (getStatus()) {
			case -2:
			case 1:
			case -3:
			case 2: {
				Intent intent = new Intent(
						PersonCenterActivity.this,
						RegistrateSelectRoleActivity.class);
				intent.putExtra("user_id",
						LogisticsContants.sUserId);
				intent.putExtra("user_type",
						LogisticsContants.sUserType);
				startActivityForResult(intent, 2);
			}
				break;
				case -1: {
					Intent intent_login = new Intent(this, LoginActivity.class);
					startActivityForResult(intent_login, 1);
				}
				break;
			default: {
				
			}
				break;
			}
		}
			break;
		default:
			break;
		}
	}
}
