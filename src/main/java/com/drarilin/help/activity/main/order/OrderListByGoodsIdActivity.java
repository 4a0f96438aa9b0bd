/*
 * Shows the driver quotes received for one cargo source and lets the shipper pick a driver or
 * cancel the cargo. onCreate reads the cargo id and departure coordinates from the intent, builds
 * the list, and starts the first quote request before it sets up the map. Quote requests go
 * through OrderController with an OrderView callback, which fills mListOrderQuoteEntity.
 * ListOrderQuoteAdapter renders that list, and each row's select button confirms a driver. The
 * confirm and cancel requests share ConfirmCancelOrderView, which finishes the screen with result
 * 1 when the server answers "1".
 */
package com.drarilin.help.activity.main.order;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.drarilin.help.R;
import com.drarilin.help.controller.OrderController;
import com.drarilin.help.dao.local.LocalLoginDao;
import com.drarilin.help.gaode.GaoDeBaseActivity;
import com.drarilin.help.utils.LogisticsContants;
import com.drarilin.help.utils.OrderInfo;
import com.drarilin.help.utils.ViewHelper;
import com.drarilin.help.view.LoadingView;
import com.drarilin.help.view.RefreshListView;
import com.drarilin.help.view.RoundImageView;
import com.jalmetec.framework.controller.BaseController;
import com.jalmetec.framework.exception.IException;
import com.jalmetec.framework.imgload.AsyncImageLoader;
import com.jalmetec.framework.imgload.ImageInfo;
import com.jalmetec.framework.model.MapEntity;
import com.jalmetec.framework.util.Loger;
import com.jalmetec.framework.util.ToastHelper;
import com.jalmetec.framework.view.ViewUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 订单报价列表
 */
public class OrderListByGoodsIdActivity extends GaoDeBaseActivity  {

	/**
	 * Created lazily by whichever request runs first and then reused, so each request first
	 * cancels the controller's earlier call of the same kind.
	 */
	private OrderController mOrderController;
	
	/**
	 * Stays null until the first OrderView response, which is adopted by reference; later
	 * responses are appended. onRefresh clears it before reloading.
	 */
	private ArrayList<OrderInfo> mListOrderQuoteEntity;
	private ListOrderQuoteAdapter mListOrderQuoteAdapter;
	private RefreshListView mRefreshListView;

	/**
	 * Cargo source id from the launching intent; sent with every request and passed on to the
	 * detail screen.
	 */
	private String  source_goods_id;
	/** 空数据视图 **/
	protected RelativeLayout empty_layout;
	private MapView mapView;
	
	private AMap mAMap;
	
	/**
	 * Raw intent strings; they are converted with baiduToGaoDe before the marker is placed.
	 */
	private String departureLatitude;//出发纬度
	private String departureLongitude;//出发经度
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_driver_list_layout);
		// Binds annotated views before initView uses the inherited title and button views.
		ViewUtils.inject(this);
		
		Intent intent = getIntent();
		if (intent!=null) {
			source_goods_id = intent.getStringExtra("source_goods_id");
			
			departureLatitude = intent.getStringExtra("latitude_params");//出发纬度
			departureLongitude = intent.getStringExtra("longitude_params");//出发经度
		}
		
		// initView already fires the quote request, so the list load starts before the map is
		// ready.
		initView();
		
		// The MapView must get onCreate with the saved state here, and every later lifecycle call
		// is forwarded below.
		mapView = (MapView) findViewById(R.id.mapView);
		mapView.onCreate(savedInstanceState);
		
		if (mAMap == null) {
			mAMap = mapView.getMap();
			UiSettings uiSettings = mAMap.getUiSettings();
			uiSettings.setRotateGesturesEnabled(false);
			// This zoom is replaced by the zoom-15 camera move in addMarker whenever departure
			// coordinates are present.
			mAMap.moveCamera(CameraUpdateFactory.zoomBy(20f));
		}
		
		// The marker is added only when both coordinates are non-empty. A non-numeric string would
		// make parseDouble throw.
		if (!LogisticsContants.isEmpty(departureLatitude)&&!LogisticsContants.isEmpty(departureLongitude)) {
			double latitude = Double.parseDouble(departureLatitude);
			double longitude = Double.parseDouble(departureLongitude);
			
			// The result holds the converted latitude at index 0 and the converted longitude at
			// index 1.
			double[] gaoDeInfo = LogisticsContants.baiduToGaoDe(latitude,longitude);

			latitude = gaoDeInfo[0];
			longitude = gaoDeInfo[1];
			
			Loger.i("latitude: " +latitude+" -- longitude: "+longitude);
			addMarker(latitude,longitude);
		}
	}
	
	/**
	 * 在地图上根据坐标添加一个Marker图标
	 * @param latitude
	 * @param longitude
	 */
	private void addMarker(double latitude,double longitude){
		// Centres the camera on the departure point at zoom level 15 before the marker is added.
		mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom
		(new LatLng(latitude, longitude), 15));

		MarkerOptions markerOptions = new MarkerOptions();
		markerOptions.position(new LatLng(latitude, longitude));
		markerOptions.visible(true);
		BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_gcoding));
		markerOptions.icon(bitmapDescriptor);
		mAMap.addMarker(markerOptions);
		
		// The listener only logs the tapped position.
		AMap.OnMarkerClickListener listener = new AMap.OnMarkerClickListener() {
			
			// marker对象被点击时回调的接口
			// 返回 true 则表示接口已响应事件，否则返回false
			@Override
			public boolean onMarkerClick(Marker marker) {
				LatLng loc = marker.getPosition();
				Loger.i("onMarkerClick: "
						+ marker.getId()+" --- "+loc.latitude+" ---- "+loc.longitude);
				return false;
			}
		};
		mAMap.setOnMarkerClickListener(listener);
	}
	
	@Override
	protected void btn_publish() {
		// Confirmation dialog: the first button cancels the cargo through requestCancelOrder, and
		// the second only closes the dialog.
		String title = "提示";
		String msg = "是否取消该货源?";
		String btn1_content = "确定";
		String btn2_content = "返回";
		
		DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				requestCancelOrder();
				
			}
		};
		
		new ViewHelper(this).showBTN2Dialog(title,msg,btn1_content,btn2_content, positiveListener, null, null);
		
	}
	
	private void requestCancelOrder(){

		// Reloads the stored account when the cached user id or token is not usable, so the
		// request carries real credentials.
		if (LogisticsContants.sUserId < 0 ||
				LogisticsContants.isEmpty(LogisticsContants.sUserToken)) {
			LocalLoginDao.getInstance().setAccountInfo();
		}
		
		// The controller reads the parameters by position: user id, cargo id, token at slot 3, and
		// the other slots null.
		Object[] objects = new Object[6];
		objects[0] = LogisticsContants.sUserId;//user_id 用户id
		objects[1] = source_goods_id;//source_goods_id 货源id 
		objects[2] = null;
		objects[3] = LogisticsContants.sUserToken;//user_token
		objects[4] = null;
		objects[5] = null;

		if (mOrderController == null) {
			mOrderController = new OrderController();
		}else {
			// Cancels any cancel request still in flight so that only one callback reaches the
			// screen.
			mOrderController.cancel_cancel_order();
		}
		mOrderController.cancel_order(new ConfirmCancelOrderView(), objects);
	}
	
	/**
	 * Result handler for both the cancel and the confirm-driver requests. Only the exact string
	 * "1" counts as success.
	 */
	private class ConfirmCancelOrderView implements BaseController.UpdateViewAsyncCallback<String>{

		@Override
		public void onPreExecute() {
			if (common_id_ll_loading!=null) {
				common_id_ll_loading.showLoading();
			}
		}

		@Override
		public void onPostExecute(String result) {
			// Drops late results once the activity is finishing, so no views or dialogs are
			// touched after it closes.
			if (OrderListByGoodsIdActivity.this==null||
					OrderListByGoodsIdActivity.this.isFinishing()) {
				return;
			}

			if (common_id_ll_loading!=null) {
				common_id_ll_loading.hideLoading();
			}
			
			if (TextUtils.equals("1", result)) {
				// Result code 1 tells the caller the cargo was settled, the same code
				// onActivityResult passes on.
				setResult(1);
				finish();						
			}
		}

		@Override
		public void onCancelled() {
			if (OrderListByGoodsIdActivity.this==null||
					OrderListByGoodsIdActivity.this.isFinishing()) {
				return;
			}
			
			if (common_id_ll_loading!=null) {
				common_id_ll_loading.hideLoading();
			}
		}

		@Override
		public void onException(IException ie) {
			if (OrderListByGoodsIdActivity.this==null||
					OrderListByGoodsIdActivity.this.isFinishing()) {
				return;
			}
			if (common_id_ll_loading!=null) {
				common_id_ll_loading.hideLoading();
			}
			new ViewHelper(OrderListByGoodsIdActivity.this).showErrorDialog(ie);
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// OrderDriverDetailActivity returns 1 after a driver is chosen there, and this screen then
		// closes with the same code.
		if (resultCode == 1) {
			setResult(1);
			finish();
		}
	}
	
	/**
	 * ListView的item被点击的事件监听
	 */
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			// The code treats position 0 as not part of the data, so the row at position p maps to
			// entry p-1; for example, a tap on position 1 opens entry 0.
			if (position>0) {
				OrderInfo mOrderInfo = mListOrderQuoteEntity.get(position-1);
				Intent intent = new Intent(OrderListByGoodsIdActivity.this, OrderDriverDetailActivity.class);
				
				Bundle bundle = new Bundle();

				bundle.putParcelable("order_info",mOrderInfo.getOrderQuote());
				bundle.putParcelable("driver_info_map_entity",mOrderInfo.getUserInfo());
				bundle.putString("source_goods_id", source_goods_id);
				intent.putExtras(bundle);
				
			    // Request code 1; only the result code is checked in onActivityResult.
			    OrderListByGoodsIdActivity.this.startActivityForResult(intent,1);
			}

		}
	};
	
	private RefreshListView.RefreshListViewListener mOnRefreshListener = new RefreshListView.RefreshListViewListener() {
		
		// Left empty because initView disables pull-to-load.
		@Override
		public void onLoadMore() {
			
		}
		
		@Override
		public void onRefresh() {
			if (mRefreshListView!=null){
				SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm:ss"); 
				String refreshTime = format.format(new Date());
				mRefreshListView.setRefreshTime(refreshTime);
			}
			
			if (mListOrderQuoteEntity!=null) {
				// Clearing, rather than nulling, makes the next response take the append branch of
				// OrderView.onPostExecute, which shows a toast when nothing comes back.
				mListOrderQuoteEntity.clear();
			}else{
				mListOrderQuoteEntity = new ArrayList<OrderInfo>();
			}
			
			// Empties the visible rows at once so that stale quotes are not shown during the
			// reload.
			mListOrderQuoteAdapter.notifyDataSetChanged();
			
			requestListOrderQuoteParams();
		}
	};

	/** 初始化视图控件 **/
	private void initView() {
		//初始化标题头
		setBaseTitle("派单中"); 
		// The inherited publish button is reused as the cancel-cargo button handled in
		// btn_publish.
		btn_publish.setVisibility(View.VISIBLE);
		btn_publish.setText("取消");
		
		mRefreshListView = (RefreshListView) findViewById(R.id.lstView_list);
		mRefreshListView.setOnItemClickListener(mOnItemClickListener);
		mRefreshListView.setXListViewListener(mOnRefreshListener);
		mRefreshListView.setPullLoadEnable(false);
		mRefreshListView.setDivider(null);
		
		mListOrderQuoteAdapter = new ListOrderQuoteAdapter();
		mRefreshListView.setAdapter(mListOrderQuoteAdapter);
		
		common_id_ll_loading = (LoadingView) findViewById(R.id.common_id_ll_loading);
		empty_layout = (RelativeLayout) findViewById(R.id.empty_layout);

      //初始化异步图片加载
		if (null == mAsyncImageLoader) {
			// Created only once. Finished loads come back through success(), which redraws the
			// list.
			mAsyncImageLoader = new AsyncImageLoader(this, 1, 3);
		}
		
	    requestListOrderQuoteParams();
	}
	
	
	/**
	 * 确认选择司机
	 * @param driverId
	 */
	private void requestConfirmOrder(String driverId){

		if (LogisticsContants.sUserId < 0 ||
				LogisticsContants.isEmpty(LogisticsContants.sUserToken)) {
			LocalLoginDao.getInstance().setAccountInfo();
		}
		
		// Positional parameters: driver id, user id, cargo id, slot 3 null, then token at slot 4.
		Object[] objects = new Object[5];
		objects[0] = driverId;//司机id
		objects[1] = LogisticsContants.sUserId;
		objects[2] = source_goods_id;//source_goods_id 货源id 
		objects[3] = null;
		objects[4] = LogisticsContants.sUserToken;
		
		if (mOrderController == null) {
			mOrderController = new OrderController();
		}else {
			// Cancels the controller's load-my-orders call before confirming.
			mOrderController.cancel_load_my_orders();
		}
		// Success closes this screen through the shared ConfirmCancelOrderView.
		mOrderController.confirm_order(new ConfirmCancelOrderView(), objects);
	}
	
	/**
	 * 接单货源的互动信息
	 */
	private void requestListOrderQuoteParams(){
		if (LogisticsContants.sUserId < 0 ||
				LogisticsContants.isEmpty(LogisticsContants.sUserToken)) {
			LocalLoginDao.getInstance().setAccountInfo();
		}
		
		// Slot 2 is never assigned and so stays null; the token goes in slot 3.
		Object[] objects = new Object[4];
		objects[0] = LogisticsContants.sUserId;
		objects[1] = source_goods_id;//source_goods_id 货源
		objects[3] = LogisticsContants.sUserToken;

		if (mOrderController == null) {
			mOrderController = new OrderController();
		}else {
			// Cancels an earlier quote request so a refresh does not append two responses.
			mOrderController.cancel_list_order_quote();
		}
		mOrderController.list_order_quote(new OrderView(), objects);
	}
	
	/**
	 * Callback for the quote list; it hides the loading view, merges the result, and switches
	 * between the list and the empty layout.
	 */
	public class OrderView implements BaseController.UpdateViewAsyncCallback<ArrayList<OrderInfo>> {
		@Override
		public void onPreExecute() {
			if (common_id_ll_loading!=null) {
				common_id_ll_loading.showLoading();
			}
		}

		@Override
		public void onPostExecute(ArrayList<OrderInfo> result) {
			
			if (OrderListByGoodsIdActivity.this==null||
					OrderListByGoodsIdActivity.this.isFinishing()) {
				return;
			}
			
			if (common_id_ll_loading!=null) {
				common_id_ll_loading.hideLoading();
			}
			
			// On the first load the result is taken as is, even if null, and no toast is shown.
			// Later loads append after a refresh has cleared the list.
			if (mListOrderQuoteEntity == null) {
				mListOrderQuoteEntity = result;
			} else{
				if (result==null||result.size()<=0) {
					ToastHelper.getInstance().showShortMsg(
							getString(R.string.no_data_str));
				}
				
				// A null result counts as zero items, so the loop is skipped.
				int size = result == null ? 0 : result.size();
				
	            for (int i = 0; i < size; i++) {
                    mListOrderQuoteEntity.add(result.get(i));
                }
			}
			
			// An empty list shows the empty layout with title 派单中, and any quote switches the
			// title to 选择司机. For example, 3 quotes show the list, and 0 quotes after a refresh
			// show a toast and the empty layout.
			if (mListOrderQuoteEntity==null||mListOrderQuoteEntity.isEmpty()) {
				empty_layout.setVisibility(View.VISIBLE);
				mRefreshListView.setVisibility(View.GONE);
				txt_title.setText("派单中");
			}else{
				txt_title.setText("选择司机");
				mRefreshListView.setVisibility(View.VISIBLE);
				empty_layout.setVisibility(View.GONE);
			}
			
			mListOrderQuoteAdapter.notifyDataSetChanged();
			
			mRefreshListView.stopRefresh();
		}

		@Override
		public void onCancelled() {
			if (OrderListByGoodsIdActivity.this==null||
					OrderListByGoodsIdActivity.this.isFinishing()) {
				return;
			}
			
			if (common_id_ll_loading!=null) {
				common_id_ll_loading.hideLoading();
			}
			
			// Same title and empty-layout switch as onPostExecute, but list visibility is left
			// unchanged.
			if (mListOrderQuoteEntity==null||mListOrderQuoteEntity.isEmpty()) {
				empty_layout.setVisibility(View.VISIBLE);
				txt_title.setText("派单中");
			}else{
				txt_title.setText("选择司机");
				empty_layout.setVisibility(View.GONE);
			}
			mRefreshListView.stopRefresh();
		}

		@Override
		public void onException(IException ie) {
			if (OrderListByGoodsIdActivity.this==null||
					OrderListByGoodsIdActivity.this.isFinishing()) {
				return;
			}
			
			if (common_id_ll_loading!=null) {
				common_id_ll_loading.hideLoading();
			}
			
			if (mListOrderQuoteEntity==null||mListOrderQuoteEntity.isEmpty()) {
				empty_layout.setVisibility(View.VISIBLE);
				txt_title.setText("派单中");
			}else{
				txt_title.setText("选择司机");
				empty_layout.setVisibility(View.GONE);
			}

			mRefreshListView.stopRefresh();
			// The list state is restored before the error dialog is shown.
			new ViewHelper(OrderListByGoodsIdActivity.this).showErrorDialog(ie);
		}
	}
	
	private class ListOrderQuoteAdapter extends BaseAdapter {
		public class ViewHolder {
			private RoundImageView img_pic;
			private TextView txt_name;
			private TextView txt_info;
			private TextView txt_distance;
			private TextView txt_select;
		}

		@Override
		public int getCount() {
			// Null-safe, so the adapter can be attached in initView before any data arrives.
			return mListOrderQuoteEntity == null ? 0 : mListOrderQuoteEntity.size();
		}

		@Override
		public Object getItem(int position) {
			return mListOrderQuoteEntity == null ? null : mListOrderQuoteEntity.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(OrderListByGoodsIdActivity.this).inflate(
						R.layout.short_driver_list_item, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.img_pic = (RoundImageView) convertView.findViewById(R.id.img_pic);
				viewHolder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
				viewHolder.txt_info = (TextView) convertView.findViewById(R.id.txt_info);
				viewHolder.txt_distance = (TextView) convertView.findViewById(R.id.txt_distance);
				viewHolder.txt_select = (TextView) convertView.findViewById(R.id.txt_select);
				convertView.setTag(viewHolder);
			} else
				viewHolder = (ViewHolder) convertView.getTag();
			bindView(viewHolder, position);
			return convertView;
		}

		/**
		 * Fills one row from the quote entity and the driver entity, reading their fields by
		 * numeric index.
		 */
		private void bindView(ViewHolder holder, int i) {
            OrderInfo mOrderInfo = mListOrderQuoteEntity.get(i);
            MapEntity mapEntity = mOrderInfo.getOrderQuote();
            MapEntity userMapEntity = mOrderInfo.getUserInfo();
           
            String txtNameStr = userMapEntity.getString(17);
            holder.txt_name.setText(txtNameStr);
            
            
            String driverPic = userMapEntity.getString(15);
            // On a cache hit the bitmap is shown at once. On a miss the default image is shown and
            // an async load starts, and success() redraws later so the cached bitmap is picked up.
            if (!LogisticsContants.isEmpty(driverPic)) {
            	Bitmap mBitmap = mAsyncImageLoader.getBitmapFromCache(driverPic);
                
                if (mBitmap != null) {
                    Drawable d = new BitmapDrawable(getResources(), mBitmap);
                    holder.img_pic.setImageDrawable(d);
                } else {
                    //设置默认的图片
                    holder.img_pic.setImageResource(R.drawable.img_default);
                    ImageInfo imageInfo = new ImageInfo(driverPic);
                    mAsyncImageLoader.loadImage(imageInfo);

                }
			}
            
            String txtPlateNoStr = mapEntity.getString(22);
			String orderNumStr = userMapEntity.getString(12);
			// An empty count is shown as 0, for example "… | 近期服务0次".
			if (LogisticsContants.isEmpty(orderNumStr)) {
				orderNumStr = "0";
			}
			
			holder.txt_info.setText(txtPlateNoStr+" | 近期服务"+orderNumStr+"次");
			
		    // Captured as final so that each row's select button confirms its own driver even when
		    // row views are recycled.
		    final String driverId = mapEntity.getString(6);
		    holder.txt_select.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					requestConfirmOrder(driverId);
				}
			});
		    
		    Loger.i("sLatitude:"+LogisticsContants.sLatitude+",sLongitude: "+LogisticsContants.sLongitude);
		    // A negative current coordinate is treated as no location fix, and the row then shows
		    // 未知.
		    if (LogisticsContants.sLatitude>=0&&LogisticsContants.sLongitude>=0) {//当前位置有效
		    	
		    	String latitude = mapEntity.getString(29);
		    	String longitude = mapEntity.getString(30);
		    	
		    	if (LogisticsContants.isEmpty(latitude)
		    			||LogisticsContants.isEmpty(longitude)) {
		    		holder.txt_distance.setText("未知");
				}else{
					// The quote coordinates are used as stored, while the device's own position is
					// first converted with gaoDeToBaidu before the distance is measured.
					LatLng latlng_cargo = new LatLng(Double.parseDouble(latitude),Double.parseDouble(longitude));
					
				    double[] baiduInfo = LogisticsContants.gaoDeToBaidu(LogisticsContants.sLatitude, LogisticsContants.sLongitude);
				    
				    Loger.i("longitude1:"+baiduInfo[1]+",latitude1:"+baiduInfo[0]);
		    		LatLng latlng_driver = new LatLng(baiduInfo[0],baiduInfo[1]);
		    		
		    		// The distance comes back in metres.
		    		double distance = AMapUtils.calculateLineDistance(latlng_cargo, latlng_driver);
					 
		    		// At 1000 m or more it shows kilometres with two decimals, for example 1534.6
		    		// becomes "1.53km". Below that it rounds to whole metres, for example 412.6
		    		// becomes "413m".
		    		if (distance >= 1000) {
		    			holder.txt_distance.setText(String.format("%.2f", distance / 1000)+"km");
					} else {
						holder.txt_distance.setText( (int)Math.rint(distance) + "m");
					}
				}
			}else{
				holder.txt_distance.setText("未知");
			}
            
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The pause, save-state and destroy calls below are forwarded to the MapView in the same
		// way.
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	/**
	 * Image-loader completion: the image is now cached, so redrawing the list lets bindView take
	 * the cache-hit branch.
	 */
	@Override
	public void success(ImageInfo imageInfo) {
		Loger.e("imageInfo is "+imageInfo);
		if (mListOrderQuoteAdapter!=null) {
			mListOrderQuoteAdapter.notifyDataSetChanged();
		}
	}
}
