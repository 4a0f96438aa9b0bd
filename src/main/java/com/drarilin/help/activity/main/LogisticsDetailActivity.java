/*
 * Shows the details of one goods listing: onCreate binds the views, reads the listing id and
 * request type from the launching intent, and asks GoodsController for the detail.
 * GoodsDetailUpdateViewAsyncCallback then fills the labels from the returned MapEntity. The entity
 * is kept in goodsMapEntity so the edit button can hand it to ReleaseGoodsInfoActivity. The phone
 * number and logo URL are kept for the dial button and the image-loader callbacks. When the edit
 * screen returns result code 4104 the detail is requested again, and the logo comes either
 * straight from the AsyncImageLoader cache or later through success().
 */
package com.drarilin.help.activity.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarilin.help.R;
import com.drarilin.help.activity.main.release.ReleaseGoodsInfoActivity;
import com.drarilin.help.controller.GoodsController;
import com.drarilin.help.controller.PublishGoodsController;
import com.drarilin.help.utils.LogisticsContants;
import com.drarilin.help.utils.LogisticsContants.RequestType;
import com.drarilin.help.utils.LogisticsTimeHelp;
import com.drarilin.help.utils.ViewHelper;
import com.drarilin.help.view.CustomScrollView;
import com.drarilin.help.view.LoadingView;
import com.drarilin.help.view.RoundImageView;
import com.jalmetec.framework.controller.BaseController;
import com.jalmetec.framework.exception.IException;
import com.jalmetec.framework.imgload.AsyncImageLoader;
import com.jalmetec.framework.imgload.ImageInfo;
import com.jalmetec.framework.model.MapEntity;
import com.jalmetec.framework.util.Loger;
import com.jalmetec.framework.util.ToastHelper;
import com.jalmetec.framework.view.ViewInject;
import com.jalmetec.framework.view.ViewUtils;
import com.jalmetec.framework.view.event.OnClick;

public class LogisticsDetailActivity extends DetailBaseActivity{
	
    @ViewInject(R.id.txt_goods_name)
    private TextView txt_goods_name;
	
	@ViewInject(R.id.txt_goods_desc)
    private TextView txt_goods_desc;
	
	@ViewInject(R.id.txt_start_address)
	private TextView txt_start_address;
	
	@ViewInject(R.id.txt_end_address)
	private TextView txt_end_address;
	
	@ViewInject(R.id.txt_goods_car_type)
	private TextView txt_goods_car_type;
	
	@ViewInject(R.id.txt_goods_weight_volume)
	private TextView txt_goods_weight_volume;
	
	@ViewInject(R.id.txt_release_time)
	private TextView txt_release_time;
	
	@ViewInject(R.id.txt_server_time)
	private TextView txt_server_time;
	
	@ViewInject(R.id.txt_goods_price)
	private TextView txt_goods_price;
	
	@ViewInject(R.id.txt_logistic_name)
	private TextView txt_logistic_name;
	
	@ViewInject(R.id.txt_logistic_type)
	private TextView txt_logistic_type;
	
	@ViewInject(R.id.txt_logistic_release_times)
	private TextView txt_logistic_release_times;
	
	@ViewInject(R.id.txt_logistic_address)
	private TextView txt_logistic_address;
	
	
	@ViewInject(R.id.img_logistic_call)
	private ImageView img_logistic_call;
	
	
	
	private RoundImageView img_logistic;
	
	private CustomScrollView custom_scroll_view;
	

	
	private GoodsController mGoodsController;
	
	/**
	 * 货物实体类
	 */
	private MapEntity goodsMapEntity;
	
	/**
	 * Listing id read from the "source_goods_id" extra; when it is null or empty,
	 * requestGoodsDetail closes the screen instead of requesting.
	 */
	private String sourceGoodsId;
	
	/**
	 * Logo URL after LogisticsContants.getNewUrl, kept so success() can tell the logo apart from
	 * other images the shared loader delivers.
	 */
	private String img_logistics_url;
	
	/**
	 * 请求类型（查看，编辑）
	 */
	private int mRequestType;
	
	/**
	 * Parsed from key 9 of the detail and clamped to at least 1, so "0" or "-3" both end up as 1;
	 * only 1 and 2 change the car-type row and addresses.
	 */
	private int mGoodsType = 1;
	
	/**
	 * 发布货物controller
	 */
	private PublishGoodsController mPublishGoodsController;
	
	/**
	 * Contact number from key 16 of the detail, null until the first detail arrives, so the call
	 * button does nothing before then.
	 */
	private String mobile;
	
	/**
	 * 当前操作（删除货源，重新发布）
	 */
	private int mCurOperate;
	
    
	private LinearLayout ll_goods_car_type;
	
	@OnClick(R.id.img_logistic_call)
	public void img_logistic_call(View view){
		// Hyphens are stripped before dialling, e.g. "0571-8888" becomes "05718888".
		if(!LogisticsContants.isEmpty(mobile)){
			String telMobile = mobile.replace("-", "");
			LogisticsContants.gotoDialKeyboard(telMobile, this);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_detail_layout);
		ViewUtils.inject(this);
		//初始化view
		initView();
	}

	/**
	 * 初始化view
	 */
	private void initView(){
		Intent intent = getIntent();
		if(intent != null){
			// A missing extra defaults to GOODS_DETAIL (view), so the publish button is shown only
			// when the caller passes RELEASE_GOODS_DETAIL.
			sourceGoodsId = intent.getStringExtra("source_goods_id");
			// A missing extra defaults to GOODS_DETAIL (view), so the publish button is shown only
			// when the caller passes RELEASE_GOODS_DETAIL.
			mRequestType = intent.getIntExtra("request_type", RequestType.GOODS_DETAIL);
		}
		
		//设置标题
		setBaseTitle(getString(R.string.txt_good_detail));
		
		switch(mRequestType){
		case RequestType.RELEASE_GOODS_DETAIL://编辑
			btn_publish.setVisibility(View.VISIBLE);
			btn_publish.setText(getString(R.string.comm_edit));
			break;
		case RequestType.GOODS_DETAIL://查看
			btn_publish.setVisibility(View.GONE);
			break;
		}
		
		// The loader must exist before requestGoodsDetail runs, because the detail callback reads
		// the logo from its cache.
		mAsyncImageLoader = new AsyncImageLoader(this, 1, 4);
		custom_scroll_view = (CustomScrollView) findViewById(R.id.custom_scroll_view);
		common_id_ll_loading = (LoadingView) findViewById(R.id.common_id_ll_loading);
		img_logistic = (RoundImageView) findViewById(R.id.img_logistic);
		ll_goods_car_type = (LinearLayout) findViewById(R.id.ll_goods_car_type);
		
		//请求货物
		requestGoodsDetail();
	}
	
	/**
	 * 请求货物详情
	 */
	private void requestGoodsDetail(){
		if(LogisticsContants.isEmpty(sourceGoodsId)){
			finish();
			return;
		}
		// The controller is created once and reused; on a repeat call, such as after returning
		// from the edit screen, the earlier detail request is cancelled before a new one is sent.
		if(mGoodsController == null){
			mGoodsController = new GoodsController();
		}else{
			mGoodsController.cancel_get_goods_detail_v3();
		}
		mGoodsController.get_goods_detail_v3(new GoodsDetailUpdateViewAsyncCallback(), sourceGoodsId);
	}
	
	@Override
	protected void btn_publish() {
		super.btn_publish();
		//跳转至编辑页面
		Intent intent = new Intent(this,ReleaseGoodsInfoActivity.class);
		Bundle bundle = new Bundle();
		// goodsMapEntity stays null until the first detail has been delivered, so pressing the
		// button earlier passes a null entity to the edit screen.
		bundle.putParcelable("bundle_goods_mapentity", goodsMapEntity);
		intent.putExtra("bundle_goods", bundle);
		intent.putExtra("request_type", 0);
		startActivityForResult(intent, 1);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		 // Any request code is accepted; only result code 4104, the same code GoodsViewUpdate sets
		 // on success, triggers a reload.
		 if(resultCode == 4104){
			//重新请求
			requestGoodsDetail();
		}
	}
	
	/**
	 * 设置运输地址
	 */
	private void setGoodsAddress(MapEntity result){
		String goodsDepartureProvince = result.getString(4);
		String goodsDepartureCity = result.getString(3);
		String goodsDepartureDistrict = result.getString(25);
		// The departure and arrival lines are each built from a province, city and district value
		// of the same entity.
		String startAddress = LogisticsContants.getAddress(goodsDepartureProvince,goodsDepartureCity,goodsDepartureDistrict);
		
		String goodsReachedProvince = result.getString(8);
		String goodsReachedCity = result.getString(7);
		String goodsReachedDistrict = result.getString(26);
		String endAddress = LogisticsContants.getAddress(goodsReachedProvince,goodsReachedCity,goodsReachedDistrict);
		txt_start_address.setText(startAddress);
		txt_end_address.setText(endAddress);
	}
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
		}
	};
	
	@Override
	public void fail(ImageInfo imgInfo) {
		Loger.e("fail is " + imgInfo);
	}

	@Override
	public void success(ImageInfo imgInfo) {
		String picurl = imgInfo.getUrl();
		Loger.e("success is " + picurl);
		// The loader reports every image it fetches here, so the URL is compared with the logo
		// URL; a match sets the logo from the cache, and any other image refreshes the thumbnail
		// adapter so its rows rebind.
		if(!LogisticsContants.isEmpty(img_logistics_url) && TextUtils.equals(img_logistics_url, picurl)){
			Bitmap bitmap = mAsyncImageLoader.getBitmapFromCache(picurl);
			if(bitmap != null){
				img_logistic.setImageBitmap(bitmap);
			}
		}else if(mPhotoUploadThumbnailAdapter != null){
			mPhotoUploadThumbnailAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 请求货物详情的回调
	 */
	private class GoodsDetailUpdateViewAsyncCallback implements BaseController.UpdateViewAsyncCallback<MapEntity>{

		@Override
		public void onPreExecute() {
			if(common_id_ll_loading != null){
				common_id_ll_loading.showLoading();
			}
		}

		@Override
		public void onPostExecute(MapEntity result) {
			// Returns early while the activity is finishing, so labels of a closing screen are
			// never written.
			if(LogisticsDetailActivity.this == null || isFinishing()){
				return;
			}
			
			if(common_id_ll_loading != null){
				common_id_ll_loading.hideLoading();
			}
			
			// A null or empty detail closes the screen rather than showing blank fields.
			if(result == null || result.isEmpty()){
				finish();
				return;
			}
			
			goodsMapEntity = result;
			String type = result.getString(9);
			if(!LogisticsContants.isEmpty(type)){
				// A type that isn't an integer throws here; a type such as "5" falls to the
				// default branch, leaving the addresses and car-type row untouched.
				mGoodsType = Integer.parseInt(type);
				if(mGoodsType < 1){
					mGoodsType = 1;
				}
			}
			Loger.e("mGoodsType is " + mGoodsType + " --- " + type);
			switch(mGoodsType){
			case 1:
			  //包车
				String wishCarLength = result.getString(14);//车长
				String wishCarType = result.getString(15);//车型
				String txt_carlength = "不限制";
				// Empty, "不限制" and "不限" all show as "不限制"; otherwise metres are appended, so "9.6"
				// becomes "9.6米", then joined with the car type by a comma.
				if(!LogisticsContants.isEmpty(wishCarLength) && !TextUtils.equals("不限制", wishCarLength)
						&& !TextUtils.equals("不限", wishCarLength)){
					txt_carlength = wishCarLength + "米";
				}
				String txt_cartype;
				if(!LogisticsContants.isEmpty(wishCarType)){
					txt_cartype = LogisticsContants.getCarType(LogisticsDetailActivity.this, Integer.valueOf(wishCarType));
					txt_goods_car_type.setText(txt_carlength + "," + txt_cartype);
				}else{
				    txt_goods_car_type.setText(txt_carlength);				
				}
				ll_goods_car_type.setVisibility(View.VISIBLE);
				 setGoodsAddress(result);
				break;
			case 2:
			  //普通
				setGoodsAddress(result);
				ll_goods_car_type.setVisibility(View.GONE);
				break;
			default:
				break;
			}
			
			//显示重量、体积
			
			String goodsWeight = result.getString(11);//货物重量
			String goodsVolume = result.getString(10);//货物体积
			StringBuffer strBuf = new StringBuffer();
			//重量
			if(!LogisticsContants.isEmpty(goodsWeight) && Double.parseDouble(goodsWeight) > 0.0){//大于0的重量才展示
				String txt_goods_detail_weight = getString(R.string.txt_weight,goodsWeight );
				strBuf.append(txt_goods_detail_weight);
			}
			
			//体积
			if(!LogisticsContants.isEmpty(goodsVolume) && Double.parseDouble(goodsVolume) > 0.0){//大于0的体积才展示
				// A space separates the two parts only when the weight was already appended, so a
				// volume alone has no leading space.
				if(!LogisticsContants.isEmpty(strBuf.toString())){
				   strBuf.append(" ");
				}
				String txt_goods_detail_volume = getString(R.string.txt_volume,goodsVolume);
				strBuf.append(txt_goods_detail_volume);
			}
			if(strBuf != null ){
				txt_goods_weight_volume.setText(strBuf.toString());
			}
			
			//货物名字
			String goodsName = result.getString(6);
			if(!LogisticsContants.isEmpty(goodsName)){
				txt_goods_name.setText(goodsName);
			}else{
				txt_goods_name.setText("");
			}
			
			// Stored for img_logistic_call, which dials it after removing hyphens.
			mobile = result.getString(16);
			String releaseCompany = result.getString(23);
			if(!LogisticsContants.isEmpty(releaseCompany)){
			  txt_logistic_type.setText(releaseCompany);
			}else{
			  txt_logistic_type.setText("个人货主");
			}
			
			String contact = result.getString(20);
			if(!LogisticsContants.isEmpty(contact)){
				   txt_logistic_name.setText(contact);
			}else{
				txt_logistic_name.setText("");
			}
			
			String price = result.getString(0);
			if(!LogisticsContants.isEmpty(price)){
				txt_goods_price.setText(price);
			}else{
				txt_goods_price.setText("电议");
			}
			
			String startTime = result.getString(1);
			if(!LogisticsContants.isEmpty(startTime)){
				String server_time_str = "<font color=\"gray\">装货时间: </font><span>"+LogisticsTimeHelp.getDateTimeNoHMS(startTime)+"</span>";
	            txt_server_time.setText(Html.fromHtml(server_time_str));
			}else{
				txt_server_time.setText("");
			}
			
			String releaseDatetime = result.getString(12);
			if(!LogisticsContants.isEmpty(releaseDatetime)){
				// The current time in milliseconds is passed as a string and compared with the
				// release time to build the displayed label.
				String timerStr = LogisticsTimeHelp.switchTime(String.valueOf(System.currentTimeMillis()), releaseDatetime);
				txt_release_time.setText(timerStr);
			}else{
				txt_release_time.setText("");
			}
			
			String address = result.getString(24);
			if(!LogisticsContants.isEmpty(address)){
				txt_logistic_address.setText(address);
			}else{
				txt_logistic_address.setText("");
			}
			
			String goodsReadTimes = result.getString(18);
			if(LogisticsContants.isEmpty(goodsReadTimes)){
				goodsReadTimes = "0";
			}
			// An empty count is shown as "0", so the line always reads as a number of listings.
			String txt_goods_detail_view_times = "<font color=\"gray\">近期发布: </font><span>"+goodsReadTimes+"票货源</span>";
			txt_logistic_release_times.setText(Html.fromHtml(txt_goods_detail_view_times));
			
			String goodsDesc = result.getString(2);
			if(!LogisticsContants.isEmpty(goodsDesc)){
				txt_goods_desc.setText(goodsDesc);
			}else{
				txt_goods_desc.setText("电议");
			}
			
			//显示物流公司图片
			img_logistics_url = result.getString(17);
			img_logistics_url = LogisticsContants.getNewUrl(img_logistics_url);
			if(!LogisticsContants.isEmpty(img_logistics_url)){
				// A cache hit sets the logo at once; on a miss the load is queued and success()
				// sets it when the matching URL arrives.
				Bitmap lsbitmap = mAsyncImageLoader.getBitmapFromCache(img_logistics_url);
				if(lsbitmap != null){
					img_logistic.setImageBitmap(lsbitmap);
				}else{
					ImageInfo imgInfo = new ImageInfo(img_logistics_url);
					mAsyncImageLoader.loadImage(imgInfo);
				}
				
			}
			// Scrolls back to the top, so a reload after editing doesn't leave the view at the old
			// position.
			custom_scroll_view.scrollTo(0, 0);
		}

		@Override
		public void onCancelled() {
			// A cancelled detail request hides the spinner and closes the screen, as there is
			// nothing to display.
			if(LogisticsDetailActivity.this == null || isFinishing()){
				return;
			}
			
			if(common_id_ll_loading != null){
				common_id_ll_loading.hideLoading();
			}
			finish();
		}

		@Override
		public void onException(IException ie) {
			Loger.e("ie is " + ie);
			if(LogisticsDetailActivity.this == null || isFinishing()){
				return;
			}
			if(common_id_ll_loading != null){
				common_id_ll_loading.hideLoading();
			}
			// Unlike cancellation, an error keeps the screen open and shows the error in a dialog.
			ViewHelper viewHelper = new ViewHelper(LogisticsDetailActivity.this);
			viewHelper.showErrorDialog(ie);
		}
		
	}
	
	/**
	 * 更新货物状态的回调
	 */
	private class GoodsViewUpdate implements BaseController.UpdateViewAsyncCallback<String>{

		@Override
		public void onPreExecute() {
			if(common_id_ll_loading != null){
				common_id_ll_loading.showLoading();
			}
		}

		@Override
		public void onPostExecute(String result) {
			if(LogisticsDetailActivity.this == null || isFinishing()){
				return;
			}
			
			if(common_id_ll_loading != null){
				common_id_ll_loading.hideLoading();
			}
			Loger.e("result is " + result);
			// "1" reports success: the screen sets result 4104 for its caller and closes; "0"
			// shows a failure message chosen by mCurOperate, where 0 is delete and 1 is republish;
			// any other result only hides the spinner.
			if(TextUtils.equals("1", result)){//成功
				ToastHelper.getInstance().showShortMsg(getString(R.string.txt_operate_success));
				setResult(4104);
				finish();
			}else if(TextUtils.equals("0", result)){//失败
				switch(mCurOperate){
				case 0://删除货物
					ToastHelper.getInstance().showShortMsg(getString(R.string.txt_delete_fail));
					break;
				case 1://重新发布
					ToastHelper.getInstance().showShortMsg(getString(R.string.txt_republish_fail));
					break;
				}
				
			}
			
		}

		@Override
		public void onCancelled() {
			if(LogisticsDetailActivity.this == null || isFinishing()){
				return;
			}
			
			if(common_id_ll_loading != null){
				common_id_ll_loading.hideLoading();
			}
		
		}

		@Override
		public void onException(IException ie) {
			if(LogisticsDetailActivity.this == null || isFinishing()){
				return;
			}
			if(common_id_ll_loading != null){
				common_id_ll_loading.hideLoading();
			}
			ViewHelper viewHelper = new ViewHelper(LogisticsDetailActivity.this);
            viewHelper.showErrorDialog(ie);
		}
		
	}

	@Override
	protected void onDestroy() {
		// Cancels the pending detail request before the activity is torn down.
		if(mGoodsController != null){
			mGoodsController.cancel_get_goods_detail_v3();
		}
		super.onDestroy();
	}
}
