/*
 * Shows one driver's details, loaded from the server by the "driver_id" extra of the starting
 * Intent, and lets the user call the driver, fetch the driver's latest location, or open the
 * editor. onCreate builds the labelled rows and then asks ManagerDriverController for the detail.
 * The detail callback caches the result in mDriverMapEntity, fills the rows, rebuilds the photo
 * URL list, and stores child_id and parent_id. The location button later sends those two ids. Both
 * callbacks drop their results once the activity is finishing, and onDestroy cancels both kinds of
 * request. Modify or delete results from the editor are passed back to this screen's caller.
 */
package com.drarilin.help.activity.main.manager_driver;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarilin.help.R;
import com.drarilin.help.activity.main.DetailBaseActivity;
import com.drarilin.help.controller.ManagerDriverController;
import com.drarilin.help.dao.local.LocalLoginDao;
import com.drarilin.help.utils.LogisticsContants;
import com.drarilin.help.utils.LogisticsContants.ResultCode;
import com.drarilin.help.utils.ViewHelper;
import com.drarilin.help.view.LoadingView;
import com.jalmetec.framework.controller.BaseController;
import com.jalmetec.framework.exception.IException;
import com.jalmetec.framework.imgload.AsyncImageLoader;
import com.jalmetec.framework.imgload.ImageInfo;
import com.jalmetec.framework.model.MapEntity;
import com.jalmetec.framework.util.ConfigProperties;
import com.jalmetec.framework.util.Loger;
import com.jalmetec.framework.view.ViewInject;
import com.jalmetec.framework.view.ViewUtils;
import com.jalmetec.framework.view.event.OnClick;

import java.util.ArrayList;

public class ManagerDriverDetailActivity extends DetailBaseActivity {
	@ViewInject(R.id.txt_remark)
	private TextView txt_remark;

	/**
	 * Read from field 21 of the detail. It is shown in the current-time row, which a later
	 * location response may overwrite on screen while this field keeps the detail's value.
	 */
	private String updateTime;

	@ViewInject(R.id.btn_call_phone)
	private Button btn_call_phone;

	@ViewInject(R.id.btn_location)
	private Button btn_location;

	/**
	 * Null when the Intent carries no "driver_id" extra; the detail request is then sent with a
	 * null id.
	 */
	private String driver_id;
	/**
	 * Set from field 0 of the detail; until the detail arrives it is null and the call button does
	 * nothing.
	 */
	private String driver_phone;
	/**
	 * parent_id and child_id come from detail fields 18 and 8; they stay null until the detail
	 * loads, so an earlier location request sends nulls.
	 */
	private String parent_id;
	private String child_id;
	
	private TextView txt_driver_name;
	private TextView txt_driver_phone;
	private TextView txt_driver_car_type;
	private TextView txt_driver_car_length;
	private TextView txt_driver_car_load;
	private TextView txt_driver_start_area;
	private TextView txt_driver_end_area;

	private TextView txt_driver_detail_address;
	
	private TextView txt_driver_cur_time;

	private TextView txt_driver_address;
	
	@ViewInject(R.id.txt_releative_photo)
	private TextView txt_releative_photo;

	/**
	 * Holds the last non-empty detail result; an empty later response leaves it unchanged. It is
	 * handed to the editor as a Parcelable.
	 */
	private MapEntity mDriverMapEntity;

	private ManagerDriverController mManagerDriverController;

	private Bitmap defaultBitmap;

	private int pagePosition = 0; 

	/**
	 * Both start at 0 and are overwritten by the detail response (fields 22 and 23) and by each
	 * location response (fields 1 and 5).
	 */
	protected double mLatitude;
	protected double mLongitude;
	

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// The controller is created lazily by the first request, so it can still be null here.
		if (mManagerDriverController != null) {
			mManagerDriverController.cancel_get_drelation_detail();
			mManagerDriverController.cancel_get_driver_location();
		}
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manager_driver_detail_layout);
		ViewUtils.inject(this);
		setBaseTitle(getString(R.string.txt_driver_detail));
		// The inherited publish button is relabelled as edit; the btn_publish override below opens
		// the editor.
		btn_publish.setText(getString(R.string.comm_edit));
		Intent intent = getIntent();
		if (intent != null) {
			driver_id = intent.getStringExtra("driver_id");
		}
		mCurRequestType = 2;
		// initView must run before the request so the text views exist when the callback fills
		// them.
		initView();
		requestDriverDetail();

	}


	@OnClick(R.id.btn_location)
	public void btn_location(View view) {
		requestGetDriverLocation();
	}

	@OnClick(R.id.btn_call_phone)
	public void btn_call_phone(View view) {
		// Dashes are stripped before dialling, so "138-0000-1111" becomes "13800001111".
		if (!LogisticsContants.isEmpty(driver_phone)) {
			String nmobile = driver_phone.replace("-", "");
			LogisticsContants.gotoDialKeyboard(nmobile, this);
		}
	}

	@OnClick(R.id.btn_publish_info)
	public void btn_publish_info(View view) {
	}

	@Override
	protected void btn_publish() {
		super.btn_publish();
		// The editor gets the cached entity, request_type 0 and the driver id. Request code 1's
		// result is handled in onActivityResult. If the detail has not loaded yet, the entity
		// passed is null.
		Intent intent = new Intent(this,AddManagerDriverActivity.class);
		Bundle bundle = new Bundle();
		bundle.putParcelable("driver_info_map_entity", mDriverMapEntity);

		intent.putExtra("request_type", 0);
		intent.putExtra("driver_id", driver_id);
		intent.putExtras(bundle);
		startActivityForResult(intent, 1);
	}

	private void initView() {

		txt_driver_name = initTextType(getString(R.string.txt_driver_name),R.id.include_driver_name, true);
		txt_driver_phone = initTextType(getString(R.string.txt_driver_phone),R.id.include_driver_phone, true);
		txt_driver_address = initTextType(getString(R.string.txt_driver_address),R.id.include_driver_address, false);
		txt_driver_detail_address = initTextType(getString(R.string.txt_driver_detail_address),
				R.id.include_driver_detail_address, true);
		txt_driver_cur_time = initTextType(getString(R.string.txt_driver_cur_time),R.id.include_driver_cur_time, true);
		txt_driver_car_length = initTextType(getString(R.string.txt_perfect_car_length),R.id.include_driver_car_length, true);

		txt_driver_car_type = initTextType(getString(R.string.txt_perfect_car_type),R.id.include_driver_car_type, true);
		txt_driver_car_load = initTextType(getString(R.string.txt_perfect_car_load),R.id.include_driver_car_load, true);
		txt_driver_start_area = initTextType(getString(R.string.txt_run_line_str),R.id.include_driver_start_area, true);
		txt_driver_end_area = initTextType(getString(R.string.txt_end_area),R.id.include_driver_end_area, false);

		include_empty_layout = (LinearLayout) this.findViewById(R.id.include_empty_layout);
		this.common_id_ll_loading = (LoadingView) this.findViewById(R.id.common_id_ll_loading);

		mAsyncImageLoader = new AsyncImageLoader(this, 1, 4);
		// Decoding may run out of memory; the error is only printed, so defaultBitmap stays null
		// instead of crashing the screen.
		try {
			defaultBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.img_default);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		initBaseGridView();
		initLocation();
	}
	
    private void addPolyline() {
        if (mLatitude > 0 && mLongitude > 0) {
        }
    }
	
	public void initLocation() {
	}
	
	public void resetLocation() {
	}

	/**
	 * Adds the image urls of a single or '@'-separated path list.
	 * 
	 * @param driverStrs
	 */
	private void resetPics(String driverStrs) {
		// Appends to imgPathStrs without clearing it; the caller resets the list first.
		if (!LogisticsContants.isEmpty(driverStrs)) {
			// "a@b" splits into "a" and "b", and each gets SERVICE_URL prepended. In "a@@b" the
			// empty middle part is skipped, and split drops trailing empty parts such as those in
			// "a@".
			if (driverStrs.contains("@")) {
				String[] picStrSplits = driverStrs.split("@");
				int size = picStrSplits.length;
				Loger.e("picStrs is " + driverStrs + " --" + size);
				String urlPath = "";
				for (int i = 0; i < size; i++) {
					urlPath = picStrSplits[i];
					Loger.e("picStrs is --"
							+ ConfigProperties.SERVICE_URL
							+ picStrSplits[i]);
					if (!LogisticsContants.isEmpty(urlPath)) {
						String nPicUrl = ConfigProperties.SERVICE_URL + urlPath;
						imgPathStrs.add(nPicUrl);
					}
				}
			} else {
				// A value with no "@" is taken as a single relative path.
				String nPicUrl = ConfigProperties.SERVICE_URL + driverStrs
						;
				imgPathStrs.add(nPicUrl);
			}
		}
	}

	/**
	 * Rebuilds the photo list from the driver's image fields.
	 */
	private void resetPic() {
		// Reset before appending so a repeated detail load does not duplicate photos.
		if (imgPathStrs == null) {
			imgPathStrs = new ArrayList<String>();
		} else {
			imgPathStrs.clear();
		}
		// Fields 11, 9 and 7 are appended in this order, which is the order the grid shows them.
		String driverStrs = mDriverMapEntity
				.getString(11);
		Loger.e("driver strs is " + driverStrs);
		resetPics(driverStrs);

		String idCardStrs = mDriverMapEntity
				.getString(9);
		Loger.e("idCardStrs is " + idCardStrs);
		resetPics(idCardStrs);

		String drivePics = mDriverMapEntity
				.getString(7);
		Loger.e("drivePics is " + drivePics);
		resetPics(drivePics);
		// The grid and its label are hidden when none of the three fields yields a URL.
		if(imgPathStrs == null || imgPathStrs.isEmpty()){
			gv_photo.setVisibility(View.GONE);
			txt_releative_photo.setVisibility(View.GONE);
		}else{
			gv_photo.setVisibility(View.VISIBLE);
			txt_releative_photo.setVisibility(View.VISIBLE);
		}
		// The adapter may not exist; when it does, it gets the rebuilt list and redraws.
		if (mPhotoUploadThumbnailAdapter != null) {
			mPhotoUploadThumbnailAdapter.setData(imgPathStrs);
			mPhotoUploadThumbnailAdapter.notifyDataSetChanged();
		}
	}

	private void requestDriverDetail() {
		// An empty token is reloaded from the stored login before it is copied into the request.
		if (LogisticsContants.isEmpty(LogisticsContants.sUserToken)) {
			LocalLoginDao.getInstance().setAccountInfo();
		}
		// The controller reads the four slots by position; slots 1 and 3 stay null for the detail
		// call.
		Object[] objs = new Object[4];
		objs[0] = driver_id;
		objs[2] = LogisticsContants.sUserToken;
		// Reusing the controller and cancelling its pending detail request keeps an older response
		// from arriving after a newer one.
		if (mManagerDriverController == null) {
			mManagerDriverController = new ManagerDriverController();
		} else {
			mManagerDriverController.cancel_get_drelation_detail();
		}
		mManagerDriverController.get_drelation_detail(
				new ManagerDriverDetailViewAsyncCallback(), objs);
	}

	private void requestGetDriverLocation() {
		if (LogisticsContants.isEmpty(LogisticsContants.sUserToken)) {
			LocalLoginDao.getInstance().setAccountInfo();
		}
		// The location call fills slots 0, 1 and 3; here the token goes in slot 3, not slot 2 as
		// in the detail call.
		Object[] objs = new Object[4];
		objs[0] = parent_id;
		objs[1] = child_id;
		objs[3] = LogisticsContants.sUserToken;
		if (mManagerDriverController == null) {
			mManagerDriverController = new ManagerDriverController();
		} else {
			mManagerDriverController.cancel_get_driver_location();
		}
		mManagerDriverController.get_driver_location(
				new GetDriverLocationView(), objs);
	}

	private class GetDriverLocationView implements
			BaseController.UpdateViewAsyncCallback<ArrayList<MapEntity>> {

		@Override
		public void onPreExecute() {
			if (common_id_ll_loading != null) {
				common_id_ll_loading.showLoading();
			}
		}

		@Override
		public void onPostExecute(ArrayList<MapEntity> mapEntitys) {
			// Responses that arrive after the activity starts finishing are ignored, so views are
			// not touched.
			if (ManagerDriverDetailActivity.this != null
                    && !ManagerDriverDetailActivity.this.isFinishing()) {
				if (common_id_ll_loading != null) {
					common_id_ll_loading.hideLoading();
				}

				// Only the first entry of the returned list is used.
				if (mapEntitys != null && mapEntitys.size() > 0) {
					MapEntity mapEntity = mapEntitys.get(0);
					if (mapEntity != null && !mapEntity.isEmpty()) {
						String longitude = mapEntity.getString(5);
						String latitude = mapEntity.getString(1);
						// Both coordinates must be present before either is stored.
						// Double.parseDouble throws NumberFormatException on non-numeric text.
						if (!LogisticsContants.isEmpty(latitude) && !LogisticsContants.isEmpty(longitude)) {
							mLongitude = Double.parseDouble(longitude);
							mLatitude = Double.parseDouble(latitude);
                            resetLocation();
                            addPolyline();
						}
						// Address and time replace the detail's values only when non-empty;
						// otherwise the detail's text stays.
						String curLoadtion = mapEntity.getString(3);
						if (!LogisticsContants.isEmpty(curLoadtion)) {
							txt_driver_detail_address.setText(curLoadtion);
						}

						String curTime = mapEntity.getString(4);
						if (!LogisticsContants.isEmpty(curTime)) {
							txt_driver_cur_time.setText(curTime);
						}

					}

				}
			}
		}

		@Override
		public void onCancelled() {
			if (ManagerDriverDetailActivity.this != null
                    && !ManagerDriverDetailActivity.this.isFinishing()) {
				if (common_id_ll_loading != null) {
					common_id_ll_loading.hideLoading();
				}
			}
		}

		@Override
		public void onException(IException e) {
			if (ManagerDriverDetailActivity.this != null
                    && !ManagerDriverDetailActivity.this.isFinishing()) {
				if (common_id_ll_loading != null) {
					common_id_ll_loading.hideLoading();
				}
				// Unlike a detail failure, a location failure shows the error and leaves the
				// screen open.
				new ViewHelper(ManagerDriverDetailActivity.this)
						.showErrorDialog(e);
			}
		}

	}

	private class ManagerDriverDetailViewAsyncCallback implements
			BaseController.UpdateViewAsyncCallback<MapEntity> {

		@Override
		public void onPreExecute() {
			if (common_id_ll_loading != null) {
				common_id_ll_loading.showLoading();
			}
		}

		@Override
		public void onPostExecute(MapEntity result) {
			if (ManagerDriverDetailActivity.this != null
                    && !ManagerDriverDetailActivity.this.isFinishing()) {

				if (common_id_ll_loading != null) {
					common_id_ll_loading.hideLoading();
				}

				// A null or empty result keeps the previous cache, and the views below are
				// refilled from it.
				if (result != null && !result.isEmpty()) {
					mDriverMapEntity = result;
				}
				
				if (mDriverMapEntity != null && !mDriverMapEntity.isEmpty()) {

					// The photo list is rebuilt first; child_id and parent_id are then kept for
					// the location button.
					resetPic();
					child_id = mDriverMapEntity
							.getString(8);

					parent_id = mDriverMapEntity
							.getString(18);

					String carPlatNo = mDriverMapEntity.getString(12);
					txt_title.setText(carPlatNo);

					String driver_name = mDriverMapEntity.getString(10);
					txt_driver_name.setText(driver_name);

					driver_phone =	mDriverMapEntity.getString(0);
					txt_driver_phone.setText(driver_phone);

					String driver_start_area = mDriverMapEntity.getString(5);
					txt_driver_start_area.setText(driver_start_area);

					String driver_end_area = mDriverMapEntity.getString(6);
					txt_driver_end_area.setText(driver_end_area);

					String carlength =  mDriverMapEntity.getString(2);
					// Shown when the length is empty or "0"; otherwise, for example "12", the
					// value is formatted into the txt_car_length template.
					String ncarLength = "不限制";
					if(!LogisticsContants.isEmpty(carlength) && !carlength.equals("0")){
						ncarLength = String.format(getString(R.string.txt_car_length), carlength);
					}
					
					txt_driver_car_length.setText(ncarLength);

					updateTime = mDriverMapEntity.getString(21);
					txt_driver_cur_time.setText(updateTime);

					String carLoad =mDriverMapEntity.getString(3);
					txt_driver_car_load.setText(String.format(getString(R.string.txt_goods_weigth), carLoad));

					String carTypeId = mDriverMapEntity.getString(4);

					// An empty type id falls back to "0". Non-numeric text makes Integer.parseInt
					// throw NumberFormatException.
					if (LogisticsContants.isEmpty(carTypeId)) {
						carTypeId = "0";
					}

					txt_driver_car_type.setText(LogisticsContants.getCarType(ManagerDriverDetailActivity.this, Integer.parseInt(carTypeId)));
					
					String lastlocation =  mDriverMapEntity.getString(16);
					txt_driver_detail_address.setText(lastlocation);
					
					String remarkStr = mDriverMapEntity.getString(1);

					// The remark view is hidden when the remark is empty; otherwise it gets the
					// text.
					if(LogisticsContants.isEmpty(remarkStr)){
						txt_remark.setVisibility(View.GONE);
					}else{
						txt_remark.setText(remarkStr);
					}
					
					// The detail stores latitude in field 22 and longitude in field 23, unlike the
					// location response's 1 and 5.
					String last_lat = mDriverMapEntity.getString(22);
					String last_lon = mDriverMapEntity.getString(23);
					if (!LogisticsContants.isEmpty(last_lat) && !LogisticsContants.isEmpty(last_lon)) {
						mLatitude = Double.parseDouble(last_lat);
						mLongitude = Double.parseDouble(last_lon);
						resetLocation();
						addPolyline();
					}

				}
			}
		}

		@Override
		public void onCancelled() {
			if (ManagerDriverDetailActivity.this != null
                    && !ManagerDriverDetailActivity.this.isFinishing()) {
				if (common_id_ll_loading != null) {
					common_id_ll_loading.hideLoading();
				}
			}

		}

		@Override
		public void onException(IException e) {
			if (ManagerDriverDetailActivity.this != null
                    && !ManagerDriverDetailActivity.this.isFinishing()) {
				if (common_id_ll_loading != null) {
					common_id_ll_loading.hideLoading();
				}
				// Without a detail there is nothing to show, so confirming or cancelling the error
				// dialog both close the screen.
				DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				};

				DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						finish();
					}
				};
				new ViewHelper(ManagerDriverDetailActivity.this)
						.showErrorDialog(e, positiveListener, cancelListener);
			}

		}

	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result RESULT_MODIFY_DRIVER_CODE or RESULT_DELETE_DRIVER_CODE from the editor is passed
        // on to this screen's caller and the screen closes. Any other result keeps it open. The
        // request code is not checked.
        if (resultCode == ResultCode.RESULT_MODIFY_DRIVER_CODE) {
            setResult(ResultCode.RESULT_MODIFY_DRIVER_CODE);
            finish();
        } else if (resultCode == ResultCode.RESULT_DELETE_DRIVER_CODE) {
            setResult(ResultCode.RESULT_DELETE_DRIVER_CODE);
            finish();
        }
    }

	/**
	 * Image-loader callback; a failed load is only logged.
	 */
	@Override
	public void fail(ImageInfo imgInfo) {
		Loger.e("fail is " + imgInfo);
	}

	@Override
	public void success(ImageInfo imgInfo) {
		Loger.e("success is " + imgInfo);
		// A finished load refreshes the adapter so the new thumbnail appears.
		if (mPhotoUploadThumbnailAdapter != null) {
			mPhotoUploadThumbnailAdapter.notifyDataSetChanged();
		}
	}
}
