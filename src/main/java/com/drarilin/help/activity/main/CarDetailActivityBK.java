/*
 * Shows the details of one car listing, loaded by the id passed in the starting intent, and lets
 * the user act on it. onCreate runs initView, which reads the intent extras, sets the bottom
 * buttons by request type, binds every detail row and then starts requestCarDetail.
 * CarsDetailUpdateViewAsyncCallback fills the rows and stores mCarEntity and mobile, which the
 * edit and call buttons read later. In request type 8195 the two bottom buttons delete or
 * republish the listing through PublishCarController, and CarViewUpdate closes the screen with
 * result 4100 on success. Coming back from the edit screen with 4100 reloads the details.
 */
package com.drarilin.help.activity.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarilin.help.R;
import com.drarilin.help.activity.main.release.ReleaseCarsInfoActivity;
import com.drarilin.help.controller.CarsController;
import com.drarilin.help.controller.PublishCarController;
import com.drarilin.help.utils.LogisticsContants;
import com.drarilin.help.utils.ViewHelper;
import com.drarilin.help.view.LoadingView;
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

/**
 * 找车详情
 */
public class CarDetailActivityBK extends DetailBaseActivity {

	/**
	 * Listing id taken from the "source_car_id" extra; when it is empty, requestCarDetail finishes
	 * the activity instead of loading.
	 */
	private String source_car_id;
	
	/**
	 * Taken from the "request_type" extra, defaulting to 8196 when absent; initView and both
	 * button handlers switch on it to decide what the buttons show and do.
	 */
	private int mRequestType;
	
	/**
	 * Created on the first request and kept so a reload or onDestroy can cancel the detail request
	 * still in flight.
	 */
	private CarsController mCarsController;
	
	@ViewInject(R.id.btn_instant_messaging)
	private Button btn_instant_messaging;
	@ViewInject(R.id.btn_call_phone)
	private Button btn_call_phone;
	
	@ViewInject(R.id.img_close)
	private ImageView img_close;
	
	private LinearLayout llayout_title;
	
	/**
	 * Phone number from the last loaded result; stays null until a load succeeds, and the call
	 * button does nothing while it is empty.
	 */
	private String mobile;
	
	/**
	 * Last non-empty detail result; btn_publish hands it to the edit screen and skips navigation
	 * while it is null or empty.
	 */
	private MapEntity mCarEntity;
	
	private PublishCarController mPublishCarController; 
	
	/**
	 * Set to 0 before a delete and 1 before a republish, so CarViewUpdate can pick the matching
	 * failure message.
	 */
	private int mCurOperate;
	
	private RelativeLayout rlayout_company_type;
	
	@ViewInject(R.id.txt_company_type)
	private TextView txt_company_type;
	
	@ViewInject(R.id.txt_cars_view_times)
	private TextView txt_cars_view_times;
	
	@ViewInject(R.id.txt_cars_remarks_detail)
	private TextView txt_cars_remarks_detail;
	private TextView txt_cars_plateNo;
	private TextView txt_cars_load;
	private TextView txt_cars_time;
	private TextView txt_cars_start_address;
	private TextView txt_cars_start_area;
	
	private TextView txt_cars_end_address;
	private TextView txt_cars_end_area;
	
	@ViewInject(R.id.txt_releative_photo)
	private TextView txt_releative_photo;
	
	private TextView txt_cars_phone;
	private TextView txt_cars_contact;
	private TextView txt_cars_address;
	
	private TextView txt_cars_short_split;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cars_detail_layout_bk);
		mCurRequestType = 2;
		// Injection must follow setContentView so the annotated views can be found, and precede
		// initView, which uses the injected buttons.
		ViewUtils.inject(this);
		initView();
	}
	
	
	@Override
	protected void btn_publish() {
		super.btn_publish();
		// Only navigates once a detail result has arrived, because the edit screen is filled from
		// that entity.
		if(mCarEntity != null && !mCarEntity.isEmpty()){
			Intent intent = new Intent(CarDetailActivityBK .this, ReleaseCarsInfoActivity.class);
			Bundle bundle=new Bundle();
			// The whole loaded entity goes over as the "car_info" parcelable, and "request_type" 0
			// is added next to it.
			bundle.putParcelable("car_info", mCarEntity);
			intent.putExtra("request_type", 0);
			intent.putExtras(bundle);
			// onActivityResult ignores this request code and reloads on result code 4100 alone.
			startActivityForResult(intent, 1);
		}
		
	}
	/**
	 * 页面初始化
	 */
	private void initView(){
		
		Intent intent = getIntent();
		if(intent != null){
			source_car_id = intent.getStringExtra("source_car_id");
			mRequestType = intent.getIntExtra("request_type", 8196);
		}
		
		setBaseTitle(getString(R.string.txt_car_detail));
		// In 8195 the publish button becomes an edit button and the two bottom buttons are
		// relabelled delete and republish; in 8196 publish and messaging are hidden, leaving only
		// the call button.
		switch (mRequestType) {
		case 8195:
			// 我的车辆
			btn_publish.setVisibility(View.VISIBLE);
			btn_publish.setText(getString(R.string.comm_edit));
			btn_instant_messaging.setText(getString(R.string.txt_delete));
			btn_call_phone.setText(getString(R.string.txt_republish_info));
			break;
		case 8196:
			// 一般显示
			btn_publish.setVisibility(View.GONE);
			btn_instant_messaging.setVisibility(View.GONE);
			break;

		default:
			break;
		}
		
		mAsyncImageLoader = new AsyncImageLoader(CarDetailActivityBK.this,1,4);
		
		txt_cars_plateNo=initTextType(getString(R.string.txt_car_detail_plateNo), R.id.include_cars_plat_no, true);
		txt_cars_load=initTextType(getString(R.string.txt_detail_car_load), R.id.include_cars_type, true);
		txt_cars_time=initTextType(getString(R.string.txt_detail_time), R.id.include_cars_time, true);
		txt_cars_start_address=initTextType(getString(R.string.txt_detail_start_address), R.id.include_cars_start_address, true);
		txt_cars_start_area=initTextType(getString(R.string.txt_run_line_str), R.id.include_cars_start_area, true);
		
		txt_cars_end_address=initTextType(getString(R.string.txt_detail_end_address), R.id.include_cars_end_address, true);
		// Unlike the other rows, the end-area row is bound with the last initTextType flag set to
		// false.
		txt_cars_end_area=initTextType(getString(R.string.txt_detail_end_area), R.id.include_cars_end_area, false);
		
		txt_cars_phone=initTextType(getString(R.string.txt_detail_phone), R.id.include_cars_phone, true);
		txt_cars_contact=initTextType(getString(R.string.txt_detail_publish_people), R.id.include_cars_contact, true);
		txt_cars_address=initTextType(getString(R.string.txt_car_detail_address), R.id.include_cars_address, true);
		txt_cars_short_split=initTextType(getString(R.string.txt_detail_car_short_type), R.id.include_cars_short_split, true);
		
		llayout_title=(LinearLayout) findViewById(R.id.llayout_title);
		
		common_id_ll_loading=(LoadingView) findViewById(R.id.common_id_ll_loading);
		rlayout_company_type=(RelativeLayout) findViewById(R.id.rlayout_company_type);
		rlayout_company_type.setOnClickListener(mPersonOnClickListener);
		 
		initBaseGridView();
		// The request starts last, after every row field is bound, because the callback writes
		// into those fields.
		requestCarDetail();
		
	}
	
	/**
	 * 请求车源信息详情
	 */
	private void requestCarDetail(){
		
		if(LogisticsContants.isEmpty(source_car_id)){
			finish();
		}else{
			if(mCarsController == null){
				mCarsController = new CarsController();
			}else{
				// A reload cancels the earlier request before sending a new one, so only one
				// detail request is pending at a time.
				mCarsController.cancelCarDetailFromRemote();
			}
			mCarsController.carDetailFromRemote(new CarsDetailUpdateViewAsyncCallback(), source_car_id);
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 4100 triggers a reload; any other result leaves the shown details
		// unchanged.
		if(resultCode == 4100){
			requestCarDetail();
		}
	}
	
	
	private class CarsDetailUpdateViewAsyncCallback implements BaseController.UpdateViewAsyncCallback<MapEntity>{

		@Override
		public void onPreExecute() {
			if(common_id_ll_loading != null){
				common_id_ll_loading.showLoading();
			}
		}

		@Override
		public void onPostExecute(MapEntity result) {
			// UI updates are skipped once the activity is finishing; a null or empty result closes
			// the screen.
			if(CarDetailActivityBK.this != null && !CarDetailActivityBK.this.isFinishing()){
				if(common_id_ll_loading != null){
					common_id_ll_loading.hideLoading();
				}
				if(result != null && !result.isEmpty()){
					mCarEntity = result;
					String carsReadTimes = result.getString(12);
					mobile = result.getString(22);
					String releaseDatetime=result.getString(36);
					String carsDesc=result.getString(7);
					String contact=result.getString(23);
					String carType=result.getString(11);
					String carLoad=result.getString(8);
					String plantNo=result.getString(29);
					String releaseCompany=result.getString(35);
					// An empty company field is shown as "个人" (personal).
					if(LogisticsContants.isEmpty(releaseCompany)){//为空为个人发布的车源
						releaseCompany="个人";
					}
					txt_company_type.setText(releaseCompany);
					
					txt_cars_plateNo.setText(plantNo);
					// The value read at index 8 is formatted with txt_car_length and later joined
					// into the load row together with the car type.
					String car_length=String.format(getString(R.string.txt_car_length),carLoad);
					txt_cars_time.setText(releaseDatetime);
					txt_cars_phone.setText(mobile);
					String  txt_cars_detail_view_times = getString(R.string.txt_detail_read_times, carsReadTimes);
					txt_cars_view_times.setText(txt_cars_detail_view_times);
					
					
					String coverA=result.getString(13);
					txt_cars_start_area.setText(coverA);
					
					String is_short_split_str=result.getString(27);
					
					// Only an empty value or "0" takes the long-distance branch; "1" fills the
					// short-trip fields, and any other value enters this branch but sets none of
					// them.
					if(!LogisticsContants.isEmpty(is_short_split_str)
							&& !TextUtils.equals("0", is_short_split_str)){
						//短拆
						if(TextUtils.equals("1", is_short_split_str)){//是否为短拆 - out 0 不是，1 是
							txt_cars_short_split.setText(getString(R.string.txt_short_str));
							// The start and end address rows are bound again with the flag false
							// before being filled with the detailed route text.
							txt_cars_start_address =initTextType(getString(R.string.txt_detail_start_address), R.id.include_cars_start_address, false);
							txt_cars_end_address =initTextType(getString(R.string.txt_detail_end_address), R.id.include_cars_end_address, false);
							//详细路线
							String carDepartureDetail=result.getString(4);
							txt_cars_start_address.setText(carDepartureDetail);
							String carsReachedDetail=result.getString(45);
							txt_cars_end_address.setText(carsReachedDetail);
							
							String carsAddress=result.getString(17);
							txt_cars_address.setText(carsAddress);
						}
					}else{
						// Long-distance addresses are built by LogisticsContants.getAddress from
						// separate province, city and district values, for both start and end.
						txt_cars_short_split.setText(getString(R.string.txt_car_long_distance));
						
						//要求目的省区县
						String coverB=result.getString(14);
						// The end area is written only when present, so an empty value leaves the
						// row's previous text.
						if(!LogisticsContants.isEmpty(coverB)){
							txt_cars_end_area.setText(coverB);
						}
						
						//开始地址
						String carsDepartureProvince=result.getString(6);
						String carsDepartureCity=result.getString(3);
						String carsDepartureDistrict=result.getString(5);
						String startAddress=LogisticsContants.getAddress(carsDepartureProvince,carsDepartureCity,carsDepartureDistrict);
						txt_cars_start_address.setText(startAddress);
						
						//目的地地址
						String carsReachedProvince=result.getString(47);
						String carsReachedCity=result.getString(44);
						String carsReachedDistrict=result.getString(46);
						String endAddress=LogisticsContants.getAddress(carsReachedProvince, carsReachedCity, carsReachedDistrict);
						txt_cars_end_address.setText(endAddress);
						
						// The company address comes from index 0 here but from index 17 in the
						// short-trip branch.
						String carsAddress=result.getString(0);
						txt_cars_address.setText(carsAddress);
					}
					
					//车辆类型
					String car_type=LogisticsContants.getCarType(CarDetailActivityBK.this,Integer.valueOf(carType));
					
					String loadStr=result.getString(9);
					// The weight is appended only when it parses above zero; for example "2.5"
					// gives length, type and weight, while "0" gives length and type only.
					if(!LogisticsContants.isEmpty(loadStr)&&!(Double.parseDouble(loadStr)<=0)){
						String car_load=String.format(getString(R.string.txt_goods_weigth),result.getString(9));//载货量
						txt_cars_load.setText(car_length+" "+car_type+" "+car_load);
					}else{
						txt_cars_load.setText(car_length+" "+car_type);
					}
					
					String picUrls=result.getString(30);
					
					if(!LogisticsContants.isEmpty(picUrls)){
						// After parsePicUrl, the inherited imgPathStrs list is handed to the
						// thumbnail adapter and the grid is refreshed.
						parsePicUrl(picUrls, true);
						if(imgPathStrs != null && !imgPathStrs.isEmpty()){
							Loger.e("imgPathStrs.size() is " + imgPathStrs.size());
						}
						if(mPhotoUploadThumbnailAdapter != null){
							mPhotoUploadThumbnailAdapter.setData(imgPathStrs);
							mPhotoUploadThumbnailAdapter.notifyDataSetChanged();
						}
					}
					// Visibility follows imgPathStrs whether or not this result carried picture
					// URLs; an empty or null list hides both the label and the grid.
					if(imgPathStrs != null && !imgPathStrs.isEmpty()){
						txt_releative_photo.setVisibility(View.VISIBLE);
						gv_photo.setVisibility(View.VISIBLE);
					}else{
						txt_releative_photo.setVisibility(View.GONE);
						gv_photo.setVisibility(View.GONE);
					}
					txt_cars_contact.setText(contact);
					txt_cars_remarks_detail.setText(carsDesc);

				}else{
					CarDetailActivityBK.this.finish();
				}
				
			}

		}

		@Override
		public void onCancelled() {
			// A cancelled request only hides the loading view, and only while the activity is
			// still alive.
			if(CarDetailActivityBK.this != null && !CarDetailActivityBK.this.isFinishing() 
					&& common_id_ll_loading != null){
				common_id_ll_loading.hideLoading();
			}
		}

		@Override
		public void onException(IException ie) {
			// The error is logged even when the activity is finishing; the dialog appears only
			// while it is still alive.
			Loger.e("ie is " + ie);
			if(CarDetailActivityBK.this != null && !CarDetailActivityBK.this.isFinishing()){
				if(common_id_ll_loading != null){
					common_id_ll_loading.hideLoading();
				}
				new ViewHelper(CarDetailActivityBK.this).showErrorDialog(ie);
			}
			
		}
		
		
	}
	
	@OnClick(R.id.img_close)
	public void img_close(View v){
		// Hides the whole title row, not just the close icon.
		llayout_title.setVisibility(View.GONE);
	}
	@OnClick(R.id.btn_call_phone)
	public void btn_call_phone(View v){
        switch (mRequestType) {
		case 8195:
			// 重新发布
			mCurOperate = 1;
			String title=getString(R.string.txt_title_reminder);
			String msg=getString(R.string.txt_car_republish_msg);
			String btn_content1=getString(R.string.comm_ok);
			String btn_content2=getString(R.string.comm_cancel);
			DialogInterface.OnClickListener positiveListener= new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The controller is shared by delete and republish and is created on the first
					// confirmed action.
					if(mPublishCarController == null){
						mPublishCarController = new PublishCarController();
					}
					mPublishCarController.carRePublishFromRemote(new CarViewUpdate(),source_car_id);
				}
			};
			new ViewHelper(CarDetailActivityBK.this).showBTN2Dialog(title, msg, btn_content1, btn_content2, positiveListener, null,null);
			break;
		case 8196:
			// 拨打电话
			if(TextUtils.isEmpty(mobile)){
				break;
			}
			// Dashes are stripped before building the tel URI, for example "010-1234" becomes
			// "tel:0101234".
			String telMobile=mobile.replace("-", "");
			// ACTION_CALL places the call directly instead of opening the dialer, which needs the
			// CALL_PHONE permission.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + telMobile));
			startActivity(intent);
			break;

		default:
			break;
		}
		
	}
	@OnClick(R.id.btn_instant_messaging)
	public void btn_instant_messaging(View v){
		
		// Only 8195 is handled, because initView hides this button in 8196.
		switch (mRequestType) {
		case 8195:
			// 删除
			mCurOperate = 0;
			
			String   title = getString(R.string.txt_title_reminder);
			String  msg = getString(R.string.txt_car_delete_msg);
			String btn_content1 = getString(R.string.comm_ok);
			String btn_content2 = getString(R.string.comm_cancel);
			
			// The delete request is sent only after the user confirms; the cancel button has no
			// listener.
			DialogInterface.OnClickListener positiveListener2 = new DialogInterface.OnClickListener(){

				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(mPublishCarController == null){
						mPublishCarController = new PublishCarController();
					}
					mPublishCarController.carDeletePublishFromRemote(new CarViewUpdate(), source_car_id);
				}
				
			};
			
			new ViewHelper(CarDetailActivityBK.this).showBTN2Dialog(title,
					msg, btn_content1, btn_content2, positiveListener2, null,null);
			break;

		default:
			break;
		}
	}
	
	
	private class CarViewUpdate implements BaseController.UpdateViewAsyncCallback<String> {

		@Override
		public void onPreExecute() {
			if (common_id_ll_loading != null) {
				common_id_ll_loading.showLoading();
			}

		}

		@Override
		public void onPostExecute(String result) {
			if (CarDetailActivityBK.this != null
					&& !CarDetailActivityBK.this.isFinishing()) {
				if (common_id_ll_loading != null) {
					common_id_ll_loading.hideLoading();
				}
				Loger.e("result is " + result);
				// "1" means the operation succeeded; result 4100 is set so the calling screen can
				// reload, and this screen closes.
				if(TextUtils.equals("1", result)){
					ToastHelper.getInstance().showShortMsg(getString(R.string.txt_operate_success));
					setResult(4100);
					finish();
				}else if(TextUtils.equals("0", result)){
		             // "0" shows the failure message for the operation recorded in mCurOperate;
		             // any other result only hides the loading view.
		             switch (mCurOperate) {
					case 0:
						ToastHelper.getInstance()
						.showShortMsg(getString(R.string.txt_delete_fail));
						break;
						
					case 1:
						ToastHelper.getInstance()
						.showShortMsg(getString(R.string.txt_republish_fail));
						break;
			         }
				}
			}
		}

		/**
		 * Like the detail callback, a cancel just removes the loading view while the activity is
		 * alive.
		 */
		@Override
		public void onCancelled() {
			if (CarDetailActivityBK.this != null
					&& !CarDetailActivityBK.this.isFinishing()
					&& common_id_ll_loading != null) {
				common_id_ll_loading.hideLoading();
			}
		}

		@Override
		public void onException(IException ie) {
			if (CarDetailActivityBK.this != null
					&& !CarDetailActivityBK.this.isFinishing()) {
				if (common_id_ll_loading != null) {
					common_id_ll_loading.hideLoading();
				}
				// Errors in delete or republish keep the screen open and show the error dialog.
				new ViewHelper(CarDetailActivityBK.this).showErrorDialog(ie);
			}

		}

	}

	@Override
	public void fail(ImageInfo imgInfo) {
		// A failed image is only logged; the grid is not refreshed.
		Loger.e("fail is " + imgInfo);
	}
	@Override
	public void success(ImageInfo imgInfo) {
		Loger.e("success is " + imgInfo);
		// Each image that finishes loading refreshes the adapter so its thumbnail can appear.
		if(mPhotoUploadThumbnailAdapter != null){
			mPhotoUploadThumbnailAdapter.notifyDataSetChanged();
		}
	}

	
	@Override
	protected void onDestroy() {
		// Cancels any pending detail request before the activity is torn down, so its callback is
		// not left outstanding.
		if(mCarsController != null){
			mCarsController.cancelCarDetailFromRemote();
		}
		super.onDestroy();
	}
	
	private View.OnClickListener mPersonOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};
	


}
