/*
 * Shows the details of one car source, whose id arrives as the "source_car_id" intent extra, and
 * lets the user act on it. onCreate reads the extras and hides one header or footer button
 * according to "car_list_type". It then starts an asynchronous detail request through
 * CarsController and prepares the map. The detail callback fills the text fields, photo grid,
 * driver avatar, map marker and reverse-geocoded address. It also stores the phone number and
 * avatar URL that the contact dialog and the image-loader callbacks read later. Each button opens
 * a confirmation dialog; confirming "add to garage" sends a second request whose "1"/"0" reply
 * becomes a toast.
 */
package com.drarilin.help.activity.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.drarilin.help.R;
import com.drarilin.help.controller.CarsController;
import com.drarilin.help.utils.CarDetailResult;
import com.drarilin.help.utils.GaoDeNavUtils;
import com.drarilin.help.utils.LogisticsContants;
import com.drarilin.help.utils.LogisticsTimeHelp;
import com.drarilin.help.utils.ViewHelper;
import com.drarilin.help.view.CustomScrollView;
import com.drarilin.help.view.LoadingView;
import com.drarilin.help.view.MapContainer;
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

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 车源详情
 */
public class CarDetailActivity extends DetailBaseActivity
{
	/** 底部联系按钮 */
	@ViewInject(R.id.btn_contact)
	private Button btn_contact;

	/** 头部加入车库 */
	@ViewInject(R.id.btn_add_driver)
	private Button btn_add_driver;

	/** 底部重新定位 */
	@ViewInject(R.id.btn_location)
	private Button btn_location;

	/** 司机信息 */
	@ViewInject(R.id.txt_driver_name)
	private TextView txt_driver_name;

	/**
	 * Filled with the "常跑路线:" prefix only when the detail carries a non-empty route; otherwise the
	 * layout's text stays.
	 */
	@ViewInject(R.id.txt_cover_path)
	private TextView txt_cover_path;

	@ViewInject(R.id.txt_car_info)
	private TextView txt_car_info;

	/**
	 * Set only by the reverse-geocode callback, and only when the lookup returns code 1000.
	 */
	@ViewInject(R.id.txt_location)
	private TextView txt_location;

	/**
	 * Shows the location or creation time relative to the current time, as formatted by
	 * LogisticsTimeHelp.switchTime.
	 */
	@ViewInject(R.id.txt_time)
	private TextView txt_time;

	@ViewInject(R.id.txt_desc)
	private TextView txt_desc;

	/**
	 * Shows the detail's read count through the txt_detail_read_times string, with "0" when the
	 * count is empty.
	 */
	@ViewInject(R.id.txt_car_server)
	private TextView txt_car_server;

	/**
	 * Receives every lifecycle call this activity gets (create, resume, pause, save, destroy), as
	 * the AMap MapView requires.
	 */
	private MapView mapView;

	/** 从其他界面传过来的车源Id */
	private String source_car_id;

	/**
	 * Created lazily and shared by the detail request and the add-to-garage request; each new
	 * request cancels whatever task the controller still has running.
	 */
	private CarsController mCarsController;

	/**
	 * Assigned once by init(); addMarker and setUpMap draw on it.
	 */
	private AMap mAMap;

	private CarDetailResult mCarDetailResult;

	/**
	 * 0 (the default when the extra is missing) hides the relocate button, 1 hides the
	 * add-to-garage button, and any other value shows both.
	 */
	private int car_list_type;

	/**
	 * Driver phone taken from the detail response; it stays null until that response arrives, so
	 * the contact dialog dials nothing before then.
	 */
	private String mobile;

	private RoundImageView img_driver;
	/**
	 * Avatar URL from the last detail response; success() compares loaded URLs against it to tell
	 * the avatar apart from grid photos.
	 */
	private String driverUrl;
	private LinearLayout ll_desc;


	ExecutorService cachedThreadPool = Executors.newCachedThreadPool();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cars_detail_layout);
		// Injection must run before initView, which already touches the injected buttons.
		ViewUtils.inject(this);

		initView();

		CustomScrollView customScrollView = (CustomScrollView) findViewById(R.id.custom_scroll_view);
		MapContainer mapContainer = (MapContainer) findViewById(R.id.mapContainer);
		mapContainer.setScrollView(customScrollView);

		mapView = (MapView) findViewById(R.id.mapView);

		// The MapView must receive onCreate with the saved state before init() asks it for its
		// map.
		mapView.onCreate(savedInstanceState);
		init();
	}

	/**
	 * The null check makes repeated calls harmless; the first call fixes rotation off and zoom
	 * level 15 for the map.
	 */
	private void init()
	{
		if (mAMap == null)
		{
			mAMap = mapView.getMap();
			mAMap.getUiSettings().setRotateGesturesEnabled(false);
			mAMap.moveCamera(CameraUpdateFactory.zoomTo(15));
		}
	}

	/**
	 * Reverse-geocodes the point asynchronously with a new GeocodeSearch on each call. The address
	 * is written to txt_location from the listener, not returned.
	 */
	private void getLocationAddress(double latitude, double longitude)
	{
		GeocodeSearch geocoderSearch = new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener()
		{

			@Override
			public void onGeocodeSearched(GeocodeResult result, int rCode)
			{
			}

			@Override
			public void onRegeocodeSearched(RegeocodeResult result, int rCode)
			{
				// Only rCode 1000 is success; a failed lookup keeps the text as it was.
				if (rCode != 1000)
				{
					return;
				}
				String formatAddress = result.getRegeocodeAddress().getFormatAddress();
				Loger.e("formatAddress formatAddress:" + formatAddress);
				Loger.e("formatAddress rCode:" + rCode);

				txt_location.setText("最新位置:" + formatAddress);

			}
		});

		LatLonPoint lp = new LatLonPoint(latitude, longitude);
		// The query uses a 200-metre search radius and declares the point as AMap ("autonavi")
		// coordinates, which the caller produced with baiduToGaoDe.
		RegeocodeQuery query = new RegeocodeQuery(lp, 200, "autonavi");
		geocoderSearch.getFromLocationAsyn(query);

	}

	/**
	 * 在地图上添加marker
	 */
	private void addMarker(double latitude, double longitude)
	{
		// Centres the camera on the point at zoom 15 before the marker is drawn. Each call adds
		// one more marker and replaces the map's single marker-click listener.
		mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 15));

		MarkerOptions markerOptions = new MarkerOptions();
		markerOptions.position(new LatLng(latitude, longitude));
		markerOptions.visible(true);

		BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_gcoding));
		markerOptions.icon(bitmapDescriptor);
		mAMap.addMarker(markerOptions);

		AMap.OnMarkerClickListener markerClickListener = new AMap.OnMarkerClickListener()
		{

			@Override
			public boolean onMarkerClick(Marker marker)
			{

				LatLng latLng = marker.getPosition();

				Loger.i("onMarkerClick: " + marker.getId() + " --- " + latLng.latitude + " ---- " + latLng.longitude);
				// A tap on any marker starts GaoDe navigation to that marker's position.
				GaoDeNavUtils.gotoGaoDeNav(CarDetailActivity.this, latLng.latitude, latLng.longitude);

				// Returning false leaves the click unconsumed, so the map's own marker handling
				// still runs.
				return false;
			}
		};

		mAMap.setOnMarkerClickListener(markerClickListener);

	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		// The map's state is saved into the same bundle that onCreate later hands back to
		// mapView.onCreate.
		super.onSaveInstanceState(outState);

		if (mapView != null)
		{
			mapView.onSaveInstanceState(outState);
		}

	}

	@Override
	protected void onPause()
	{
		super.onPause();

		if (mapView != null)
		{
			mapView.onPause();
		}

	}

	@Override
	protected void onResume()
	{
		super.onResume();

		if (mapView != null)
		{
			mapView.onResume();
		}
	}

	/**
	 * The Location Source
	 */
	private void setUpMap()
	{
		// Enables the my-location layer with the same icon as the car marker. Both colours have
		// alpha 0 and the stroke width is 0, so the accuracy circle is invisible.
		Loger.i("setUpMap mAMap: " + mAMap + " --- mapView --- " + mapView);

		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding));

		// 自定义精度范围的圆形边框颜色
		myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
		// 自定义精度范围的圆形边框宽度
		myLocationStyle.strokeWidth(0);
		// 设置圆形的填充颜色
		myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));

		mAMap.setMyLocationStyle(myLocationStyle);
		mAMap.setMyLocationEnabled(true);
		mAMap.setMyLocationType(1);

	}

	/**
	 * 加入车库
	 * 
	 * @param view
	 */
	@OnClick(R.id.btn_add_driver)
	public void btn_add_driver(View view)
	{
		String title = getString(R.string.txt_title_reminder);
		String msg = "是否把该车源加入车库";
		String btn_content1 = getString(R.string.comm_ok);
		String btn_content2 = getString(R.string.comm_cancel);
		DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialogInterface, int i)
			{
				// The controller is shared, so cancelling here also drops a detail request that
				// has not finished yet.
				if (mCarsController == null)
				{
					mCarsController = new CarsController();
				}
				else
				{
					mCarsController.cancelAllTasks();
				}
				// The argument array is passed positionally: a null first slot, the car id, then
				// the user id and token held in LogisticsContants. CarViewUpdate reports the
				// reply.
				mCarsController.invite_driver_v3(new CarViewUpdate(), new Object[] { null, source_car_id, LogisticsContants.sUserId, LogisticsContants.sUserToken });
			}
		};
		new ViewHelper(this).showBTN2Dialog(title, msg, btn_content1, btn_content2, positiveListener, null, null);
	}

	/**
	 * 重新定位
	 * 
	 * @param view
	 */
	@OnClick(R.id.btn_location)
	public void btn_location(View view)
	{
		String title = getString(R.string.txt_title_reminder);
		String msg = "是否重新立即定位该车源";
		String btn_content1 = getString(R.string.comm_ok);
		String btn_content2 = getString(R.string.comm_cancel);
		DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialogInterface, int i)
			{

			}
		};
		new ViewHelper(this).showBTN2Dialog(title, msg, btn_content1, btn_content2, positiveListener, null, null);

	}

	/**
	 * 联系
	 * 
	 * @param view
	 */
	@OnClick(R.id.btn_contact)
	public void btn_contact(View view)
	{
		String title = getString(R.string.txt_title_reminder);
		String msg = "是否拨打此电话";
		String btn_content1 = getString(R.string.comm_ok);
		String btn_content2 = getString(R.string.comm_cancel);
		DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialogInterface, int i)
			{

				// Nothing is dialled before the detail has loaded the phone. Dashes are
				// stripped before dialing, so "0571-8888" becomes "05718888".
				if (LogisticsContants.isEmpty(mobile))
				{
					return;
				}
				String telMobile = mobile.replace("-", "");
				LogisticsContants.gotoDialKeyboard(telMobile, CarDetailActivity.this);
			}
		};
		new ViewHelper(this).showBTN2Dialog(title, msg, btn_content1, btn_content2, positiveListener, null, null);
	}

	private void initView()
	{
		// A missing intent leaves source_car_id null, and requestCarDetail then closes the
		// activity.
		Intent intent = getIntent();
		if (intent != null)
		{
			source_car_id = intent.getStringExtra("source_car_id");
			car_list_type = intent.getIntExtra("car_list_type", 0);
		}

		setBaseTitle(getString(R.string.txt_car_detail));
		btn_publish.setVisibility(View.GONE);

		// The image loader must exist before requestCarDetail, whose callback reads from its
		// cache.
		mAsyncImageLoader = new AsyncImageLoader(this, 1, 4);
		common_id_ll_loading = (LoadingView) findViewById(R.id.common_id_ll_loading);
		ll_desc = (LinearLayout) findViewById(R.id.ll_desc);

		// Example: opened with car_list_type 1, only the add-to-garage header button disappears
		// and the relocate button stays.
		switch (car_list_type)
		{
		case 0: // 车源搜索
			btn_location.setVisibility(View.GONE);
			break;
		case 1: // 车源库
			btn_add_driver.setVisibility(View.GONE);
			break;
		default:
			break;
		}

		img_driver = (RoundImageView) findViewById(R.id.img_driver);
		initBaseGridView();

		// Starts the request during onCreate; the view is filled later by
		// CarsDetailUpdateViewAsyncCallback.
		requestCarDetail();
	}

	// 获取车源详情
	private void requestCarDetail()
	{
		// Without a car id there is nothing to show, so the activity closes instead of sending a
		// request.
		if (LogisticsContants.isEmpty(source_car_id))
		{
			finish();
			return;
		}

		if (mCarsController == null)
		{
			mCarsController = new CarsController();
		}
		else
		{
			// Cancelling any earlier task means only the newest detail response reaches the view.
			mCarsController.cancelAllTasks();
		}
		mCarsController.get_car_detail_v3(new CarsDetailUpdateViewAsyncCallback(), source_car_id);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 4100 from a child screen reloads the detail; any other result leaves
		// the view as it is.
		if (resultCode == 4100)
		{
			requestCarDetail();
		}
	}

	/**
	 * 车源详情需要处理
	 */
	private class CarsDetailUpdateViewAsyncCallback implements BaseController.UpdateViewAsyncCallback<CarDetailResult>
	{

		@Override
		public void onPreExecute()
		{
			if (common_id_ll_loading != null)
			{
				common_id_ll_loading.showLoading();
			}
		}

		@Override
		public void onPostExecute(CarDetailResult result)
		{
			// Once the activity is finishing, the response is dropped and the view is not touched.
			if (CarDetailActivity.this == null || CarDetailActivity.this.isFinishing())
			{
				return;
			}

			if (common_id_ll_loading != null)
			{
				common_id_ll_loading.hideLoading();
			}

			// Both a null result and a result without a car entity close the screen rather than
			// showing empty fields.
			if (result == null)
			{
				finish();
				return;
			}

			mCarDetailResult = result;

			MapEntity carDetailInfo = mCarDetailResult.getCarDetailEntity();
			if (carDetailInfo == null)
			{
				finish();
				return;
			}

			// Entity slot 0 holds the description; the whole description block is hidden when it
			// is empty.
			String carsDesc = carDetailInfo.getString(0);
			if (LogisticsContants.isEmpty(carsDesc))
			{
				ll_desc.setVisibility(View.GONE);
			}
			else
			{
				ll_desc.setVisibility(View.VISIBLE);
				txt_desc.setText(carsDesc);
			}

			// 车的信息
			String carType = carDetailInfo.getString(4);
			String carLength = carDetailInfo.getString(1);
			String plantNo = carDetailInfo.getString(14);

			// The info line joins plate, formatted length and type name with spaces. For example,
			// plate "A1", length "9.6" and type code "2" give "A1 " plus the formatted length and
			// the type name for code 2.
			String car_length = String.format(getString(R.string.txt_car_length), carLength);
			String car_type = LogisticsContants.getCarType(CarDetailActivity.this, Integer.valueOf(carType));
			txt_car_info.setText(plantNo + " " + car_length + " " + car_type);

			// 车的常跑路程
			String coverPath = carDetailInfo.getString(6);
			if (!LogisticsContants.isEmpty(coverPath))
			{
				txt_cover_path.setText("常跑路线:" + coverPath);
			}

			// 定位时间-时间
			String createTime = carDetailInfo.getString(13);
			// Slot 13 is preferred for the time and slot 7 is the fallback. When both are empty,
			// txt_time keeps its text.
			if (LogisticsContants.isEmpty(createTime))
			{
				createTime = carDetailInfo.getString(7);
			}
			if (!LogisticsContants.isEmpty(createTime))
			{
				// The current time is passed as a millisecond string, to be compared with the
				// stored time.
				String timerStr = LogisticsTimeHelp.switchTime(String.valueOf(System.currentTimeMillis()), createTime);
				txt_time.setText(timerStr);
			}

			// 经纬度---需要查询地址
			final String curLati = carDetailInfo.getString(8);
			final String curLongi = carDetailInfo.getString(9);
			// The map is updated only when both slot 8 (latitude) and slot 9 (longitude) are
			// non-empty.
			if (!LogisticsContants.isEmpty(curLati) && !LogisticsContants.isEmpty(curLongi))
			{
				runOnUiThread(new Runnable()
				{
					public void run()
					{
						if (!LogisticsContants.isEmpty(curLati) && !LogisticsContants.isEmpty(curLongi))
						{
							Loger.i("CarDetailActivity curLati: " + curLati + " --curLongi-- " + curLongi);
							// The converted array holds latitude at index 0 and longitude at index
							// 1, and both the marker and the address lookup use these converted
							// values.
							double[] latLng = LogisticsContants.baiduToGaoDe(Double.parseDouble(curLati), Double.parseDouble(curLongi));

							Loger.i("CarDetailActivity latLng[0]: " + latLng[0] + " , latLng[1]: " + latLng[1]);
							double latitude = latLng[0];
							double longitude = latLng[1];

							addMarker(latitude, longitude);
							getLocationAddress(latitude, longitude);
						}
					}
				});
			}
			// 图片处理
			String picUrls = carDetailInfo.getString(2);
			Loger.i("picUrls: " + picUrls);
			if (!LogisticsContants.isEmpty(picUrls))
			{

				// parsePicUrl from the base activity runs first; the adapter and the grid
				// visibility below then read imgPathStrs.
				parsePicUrl(picUrls, true);

				if (imgPathStrs != null && !imgPathStrs.isEmpty())
				{
					Loger.e("imgPathStrs.size() is " + imgPathStrs.size());
				}

				if (mPhotoUploadThumbnailAdapter != null)
				{
					mPhotoUploadThumbnailAdapter.setData(imgPathStrs);
					mPhotoUploadThumbnailAdapter.notifyDataSetChanged();
				}

			}

			// The photo grid is visible only while imgPathStrs holds at least one path.
			if (imgPathStrs != null && !imgPathStrs.isEmpty())
			{
				gv_photo.setVisibility(View.VISIBLE);
			}
			else
			{
				gv_photo.setVisibility(View.GONE);
			}

			// 司机信息
			MapEntity driverInfo = mCarDetailResult.getDriverEntity();
			mobile = driverInfo.getString(1);
			String releaseCompany = driverInfo.getString(0);
			String contact = driverInfo.getString(5);
			// The company name in slot 0 wins over the contact in slot 5. When both are empty, the
			// name view keeps its text.
			if (!LogisticsContants.isEmpty(releaseCompany))
			{
				txt_driver_name.setText(releaseCompany);
			}
			else if (!LogisticsContants.isEmpty(contact))
			{
				txt_driver_name.setText(contact);
			}

			// 司机头像地址
			driverUrl = LogisticsContants.getNewUrl(driverInfo.getString(2));
			if (!LogisticsContants.isEmpty(driverUrl))
			{
				// A cached avatar is shown at once; otherwise loadImage starts a download and
				// success() sets the bitmap when it arrives.
				Bitmap lsbitmap = mAsyncImageLoader.getBitmapFromCache(driverUrl);
				if (lsbitmap != null)
				{
					img_driver.setImageBitmap(lsbitmap);
				}
				else
				{
					ImageInfo imgInfo = new ImageInfo(driverUrl);
					mAsyncImageLoader.loadImage(imgInfo);
				}
			}

			String carsReadTimes = carDetailInfo.getString(5);
			if (LogisticsContants.isEmpty(carsReadTimes))
			{
				carsReadTimes = "0";
			}
			String txt_cars_detail_view_times = getString(R.string.txt_detail_read_times, carsReadTimes);
			txt_car_server.setText(txt_cars_detail_view_times);
		}

		@Override
		public void onCancelled()
		{
			// A cancelled request only clears the loading view, and only while the activity is
			// still active.
			if (CarDetailActivity.this == null || CarDetailActivity.this.isFinishing())
			{
				return;
			}

			if (common_id_ll_loading != null)
			{
				common_id_ll_loading.hideLoading();
			}
		}

		@Override
		public void onException(IException ie)
		{
			// The exception is logged before the finishing check, so it is recorded even when no
			// dialog can be shown.
			Loger.e("ie is " + ie);
			if (CarDetailActivity.this == null || CarDetailActivity.this.isFinishing())
			{
				return;
			}

			if (common_id_ll_loading != null)
			{
				common_id_ll_loading.hideLoading();
			}

			new ViewHelper(CarDetailActivity.this).showErrorDialog(ie);
		}
	}

	@Override
	protected void onDestroy()
	{
		// Pending requests are cancelled first so their callbacks do not update a destroyed view;
		// the map is released before super.onDestroy.
		if (mCarsController != null)
		{
			mCarsController.cancelAllTasks();
		}
		if (mapView != null)
		{
			mapView.onDestroy();
		}
		super.onDestroy();
	}

	/**
	 * Handles the add-to-garage reply, sharing the loading view with the detail request.
	 */
	private class CarViewUpdate implements BaseController.UpdateViewAsyncCallback<String>
	{

		@Override
		public void onPreExecute()
		{
			if (common_id_ll_loading != null)
			{
				common_id_ll_loading.showLoading();
			}
		}

		@Override
		public void onPostExecute(String result)
		{
			if (CarDetailActivity.this == null || CarDetailActivity.this.isFinishing())
			{
				return;
			}

			if (common_id_ll_loading != null)
			{
				common_id_ll_loading.hideLoading();
			}

			// 操作接口 (1 成功,0 失败)
			Loger.e("result is " + result);
			// "1" shows a success toast and "0" a failure toast. Any other reply, including null,
			// is only logged.
			if (TextUtils.equals("1", result))
			{
				ToastHelper.getInstance().showShortMsg("操作成功!");
			}
			else if (TextUtils.equals("0", result))
			{
				ToastHelper.getInstance().showShortMsg("操作失败!");
			}

		}

		@Override
		public void onCancelled()
		{
			if (CarDetailActivity.this == null || CarDetailActivity.this.isFinishing())
			{
				return;
			}

			if (common_id_ll_loading != null)
			{
				common_id_ll_loading.hideLoading();
			}
		}

		@Override
		public void onException(IException ie)
		{
			if (CarDetailActivity.this == null || CarDetailActivity.this.isFinishing())
			{
				return;
			}

			if (common_id_ll_loading != null)
			{
				common_id_ll_loading.hideLoading();
			}

			new ViewHelper(CarDetailActivity.this).showErrorDialog(ie);
		}
	}

	/**
	 * A failed image load is only logged, so the avatar or thumbnail keeps its placeholder.
	 */
	@Override
	public void fail(ImageInfo imgInfo)
	{
		Loger.e("fail is " + imgInfo);
	}

	@Override
	public void success(ImageInfo imgInfo)
	{
		final String picurl = imgInfo.getUrl();
		Loger.e("success is " + picurl + " driverUrl ： " + driverUrl);
		// The avatar is matched by exact URL equality with driverUrl; the bitmap is read back from
		// the loader's cache, not from imgInfo.
		if (!LogisticsContants.isEmpty(driverUrl) && TextUtils.equals(driverUrl, picurl))
		{
			Bitmap bitmap = mAsyncImageLoader.getBitmapFromCache(picurl);
			if (bitmap != null)
			{
				img_driver.setImageBitmap(bitmap);
			}
		}
		else if (mPhotoUploadThumbnailAdapter != null)
		{
			// Any other URL is treated as a grid photo, and the adapter is refreshed so it can
			// pick the new bitmap from the cache.
			mPhotoUploadThumbnailAdapter.notifyDataSetChanged();
		}

	}
}
