/*
 * Shows one web page chosen by the integer "txt_type" extra, after setting up the title bar and
 * share button for that type. initView first copies the intent extras into fields. A first switch
 * then sets the title and whether the share button shows. A second switch sets up the WebView and
 * picks what to load: a bundled asset for the agreement and price pages, the ad entity's URL for
 * ads, or the "url" extra otherwise. btn_publish shares whatever the url field holds after
 * initView has run.
 */
package com.drarilin.help.activity.login;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.drarilin.help.R;
import com.drarilin.help.activity.BaseActivity;
import com.drarilin.help.utils.LogisticsContants;
import com.jalmetec.framework.model.MapEntity;
import com.jalmetec.framework.util.Loger;
import com.jalmetec.framework.view.ViewUtils;

/**
 * @Description: 该界面为专线，注册协议和广告项点击进入项目 
 */
public class WebViewDisplayActivity extends BaseActivity {
	/**
	 * Values matched against the "txt_type" extra in both switches of initView; a value outside 1
	 * to 9 matches no case, so the default title stays and nothing is loaded.
	 */
	public interface TextType {
		int USE_AGREEMENT = 1;
		int ADS_TYPE = 2;
		int SPECIAL_LINE_TYPE = 3;
		int LOGISTICS_COMMUNITY = 4;
		int FREIGHT_INSURANCE = 5;
		int COMMON_QUERY = 6;
		int RELEASW_GOOD_PRICE = 7;
		int LOOK_KUAIDI = 8;
		int LOOK_WEIZHANG = 9;
	}
	/**
	 * Stays 0 when the intent has no "txt_type" extra, and 0 matches no TextType constant.
	 */
	private int mCurType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.text_read_layout);
		ViewUtils.inject(this);
		initView();
	}

	@Override
	protected void btn_publish() {
		super.btn_publish();
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
		if(!LogisticsContants.isEmpty(url)){
			intent.putExtra(Intent.EXTRA_TEXT, url);
		}else{
			intent.putExtra(Intent.EXTRA_TEXT, "我发现了一个很好用的物流手机软件，找专线，找司机，找货源非常棒，下载地址：http://www.download.example/android_client，赶快来下载吧。");
		}
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(Intent.createChooser(intent, "分享"));
	}

	private WebView mWebView;
	/**
	 * Set from the "url" extra, or replaced for ADS_TYPE by the ad entity's field 9; btn_publish
	 * shares whatever value it ends with.
	 */
	private String url;
	private MapEntity ads_map_entity;
	private void initView() {
		Intent intent = getIntent();
		if (intent != null) {
			if (intent.hasExtra("txt_type")) {
				mCurType = intent.getIntExtra("txt_type", -1);
			}
			if (intent.hasExtra("ads_map_entity")) {
				ads_map_entity = (MapEntity)intent.getParcelableExtra("ads_map_entity");
			}
			if(intent.hasExtra("url")){
				url = intent.getStringExtra("url");
			}
		}
		// First pass only sets the title and the share button. Only ADS_TYPE and SPECIAL_LINE_TYPE
		// show the button, with its text cleared and a share icon on its right.
		switch (mCurType) {
		case TextType.USE_AGREEMENT:
			setBaseTitle(getString(R.string.txt_use_agreement));
			btn_publish.setVisibility(View.GONE);
			break;
		case TextType.ADS_TYPE:
			setBaseTitle(getString(R.string.app_name));
			btn_publish.setVisibility(View.VISIBLE);
			btn_publish.setText("");
			Drawable icon_down = getResources().getDrawable(R.drawable.ic_menu_share);
			// setCompoundDrawables draws a drawable only within bounds set beforehand, so the icon
			// is sized here to its minimum width and height.
			icon_down.setBounds(0, 0, icon_down.getMinimumWidth(), icon_down.getMinimumHeight());
			btn_publish.setCompoundDrawables(null, null, icon_down, null);
			break;
		case TextType.SPECIAL_LINE_TYPE:
			setBaseTitle("专线详情");
			btn_publish.setVisibility(View.VISIBLE);
			btn_publish.setText("");
			Drawable icon = getResources().getDrawable(R.drawable.ic_menu_share);
			icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
			btn_publish.setCompoundDrawables(null, null, icon, null);
			break;
		case TextType.LOGISTICS_COMMUNITY:
			setBaseTitle("物流社区");
			btn_publish.setVisibility(View.GONE);
			break;
		case TextType.FREIGHT_INSURANCE:
			setBaseTitle("货运保险");
			btn_publish.setVisibility(View.GONE);
			break;
		case TextType.COMMON_QUERY:
			setBaseTitle("常用查询");
			btn_publish.setVisibility(View.GONE);
			break;
		case TextType.RELEASW_GOOD_PRICE:
			setBaseTitle("参考运价");
			btn_publish.setVisibility(View.GONE);
			break;
		case TextType.LOOK_KUAIDI:
			setBaseTitle("查快递");
			btn_publish.setVisibility(View.GONE);
			break;
		case TextType.LOOK_WEIZHANG:
			setBaseTitle("查违章");
			btn_publish.setVisibility(View.GONE);
			break;
		}
		mWebView = (WebView) findViewById(R.id.webView);
		WebSettings ws = mWebView.getSettings();
		// These settings apply to every type before the second switch picks JavaScript and the
		// content.
		ws.setAllowFileAccess(false);
		ws.setBuiltInZoomControls(false);
		ws.setSupportZoom(false);
		ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); // 设置只显示一列
		ws.setDefaultTextEncodingName("utf-8");
		ws.setAppCacheEnabled(true);
		ws.setCacheMode(WebSettings.LOAD_DEFAULT); // 设置加载缓存模式
		// Second pass decides whether JavaScript runs and what is loaded. The bundled asset pages
		// run without JavaScript; the remote pages run with it.
		switch (mCurType) {
		case TextType.USE_AGREEMENT:
			ws.setJavaScriptEnabled(false);
			mWebView.loadUrl("file:///android_asset/use_agreement.html");
			break;
		case TextType.ADS_TYPE:
			ws.setJavaScriptEnabled(true);
			if(ads_map_entity != null){
				// Field 9 of the ad entity is used as the page address. Storing it in the url
				// field also makes the share button send this address.
				url = ads_map_entity.getString(9);
				Loger.e("url is "+url);
				// Loads each clicked link inside this WebView, and returning true tells WebView
				// the load is handled. The lambda parameter url shadows the field, so the field
				// keeps the first page's address.
				mWebView.setWebViewClient(new WebViewClient() {
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						// 如果不需要其他对点击链接事件的处理返回true，否则返回false
						mWebView.loadUrl(url);
						return true;
					}
				});
				mWebView.loadUrl(url);
			}
			break;
		case TextType.SPECIAL_LINE_TYPE:
			Loger.e("url is "+url);
			ws.setJavaScriptEnabled(true);
			if(url != null){
				mWebView.setWebViewClient(new WebViewClient() {
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						// 如果不需要其他对点击链接事件的处理返回true，否则返回false
						mWebView.loadUrl(url);
						return true;
					}
				});
				mWebView.loadUrl(url);
			}
			break;
		// Only the title was set for this type; no page is loaded.
		case TextType.LOGISTICS_COMMUNITY:
			break;
		case TextType.RELEASW_GOOD_PRICE:
			ws.setJavaScriptEnabled(false);
			mWebView.loadUrl("file:///android_asset/release_goods_price.html");
			break;
		case TextType.FREIGHT_INSURANCE:
		case TextType.COMMON_QUERY:
		case TextType.LOOK_KUAIDI:
		case TextType.LOOK_WEIZHANG:
			// These four types share one setup: JavaScript on, clicked links kept in this view,
			// and the url extra loaded as passed.
			Loger.i("WebViewDisplay url is "+url);
			ws.setJavaScriptEnabled(true);
			 mWebView.setWebViewClient(new WebViewClient() {
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// 如果不需要其他对点击链接事件的处理返回true，否则返回false
					mWebView.loadUrl(url);
					return true;
				}
			});
			mWebView.loadUrl(url);
			break;
		}
	}
}
