/*
 * Shows a paged, pull-to-refresh list of drivers fetched through ManagerDriverController.
 * Depending on an intent extra read in onCreate, tapping a row either opens that driver's detail
 * screen or hands the driver back to the calling screen. Each fetch cancels the previous one.
 * MyRelationCallback then merges the returned page into mManagerDriverLists, switches load-more
 * and the empty view on or off, and redraws the adapter. mCurPage is shared state: refresh sets it
 * to 1, load-more raises it before requesting, and cancelled, failed or empty load-more results
 * lower it by one. Driver change results from child screens reload page one, and finished image
 * downloads redraw the rows.
 */
package com.drarilin.help.activity.main.manager_driver;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarilin.help.R;
import com.drarilin.help.activity.BaseActivity;
import com.drarilin.help.controller.ManagerDriverController;
import com.drarilin.help.dao.local.LocalLoginDao;
import com.drarilin.help.utils.LogisticsContants;
import com.drarilin.help.utils.LogisticsContants.RequestCode;
import com.drarilin.help.utils.LogisticsContants.ResultCode;
import com.drarilin.help.utils.ViewHelper;
import com.drarilin.help.view.LoadingView;
import com.drarilin.help.view.RefreshListView;
import com.jalmetec.framework.controller.BaseController;
import com.jalmetec.framework.exception.IException;
import com.jalmetec.framework.imgload.AsyncImageLoader;
import com.jalmetec.framework.imgload.ImageInfo;
import com.jalmetec.framework.model.MapEntity;
import com.jalmetec.framework.util.ConfigProperties;
import com.jalmetec.framework.util.ToastHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 司机管理列表
 */
public class DriverManagerListActivity extends BaseActivity {

	/**
	 * Sent as the second request parameter, so it is kept as a string.
	 */
	private static final String MAX_PAGE_SIZE = "20";    //每页数据

	private RefreshListView mRefreshListView;

	private DriverManagerAdapter mDriverManagerAdapter;

	/**
	 * Null until the first page arrives. A page-1 result replaces it with the returned list
	 * itself, and later pages are appended to it.
	 */
	private ArrayList<MapEntity> mManagerDriverLists;   //司机数据

	/**
	 * Read from the "manager_driver_status" extra, which defaults to 0. Any value other than 0 or
	 * 1 makes row taps do nothing.
	 */
	private int manager_driver_status = 0;   //0管理司机 1.分配订单至司机

	/**
	 * One-based page number sent with each request. When it is anything but 1, onPostExecute
	 * appends the result instead of replacing the list.
	 */
	private int mCurPage = 1; //当前页码

	private ManagerDriverController mManagerDriverController;

	private LinearLayout include_empty_layout;   //当没有数据时展示

	/**
	 * 刷新和加载
	 */
	private RefreshListView.RefreshListViewListener mOnRefreshListener = new RefreshListView.RefreshListViewListener() {
		@Override
		public void onRefresh() {
			if (mRefreshListView != null) {
				mRefreshListView.setRefreshTime(new SimpleDateFormat("MM-dd HH:mm:ss")
						.format(new Date()));
			}

			// Resetting to 1 makes the next result replace the whole list instead of being
			// appended.
			mCurPage = 1;
			requestManagerDriverList();
		}

		@Override
		public void onLoadMore() {
			// Raised before the request is sent. The callbacks lower it again if the page fails,
			// is cancelled or comes back empty, so the same page is asked for next time.
			mCurPage++;
			requestManagerDriverList();
		}
	};

	/**
	 * 点击事件
	 */
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			// Position 0 is ignored, and position p maps to list index p - 1, so the first driver
			// sits at position 1.
			if(position>=1) {
				MapEntity mapEntity = mManagerDriverLists.get(position - 1);
				// Column 6 of the row is the driver ID, which is passed on in both branches.
				String driver_id = mapEntity.getString(6);

				switch (manager_driver_status) {

					case 0: // 管理司机
						Intent manager_intent = new Intent(DriverManagerListActivity.this, ManagerDriverDetailActivity.class);
						Bundle manager_bundle = new Bundle();
						manager_bundle.putParcelable("driver_info_map_entity",mapEntity);
						manager_intent.putExtra("driver_id",driver_id);//司机ID
						manager_intent.putExtras(manager_bundle);
						// Request code 1 is not checked later: onActivityResult reacts only to the
						// driver result codes.
						startActivityForResult(manager_intent, 1);
						break;

					case 1: // 分配订单至司机
						Intent driver_intent = new Intent();
						Bundle driver_bundle = new Bundle();
						driver_bundle.putParcelable("driver_info_map_entity",mapEntity);
						driver_intent.putExtras(driver_bundle);
						driver_intent.putExtra("driver_id",driver_id);//司机ID
						// Returns result code 4100 with the driver entity and ID to the caller,
						// then closes this screen.
						setResult(4100, driver_intent);
						finish();
						break;
				}
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refresh_list_layout);
		// A true result means the user is not logged in. In that case nothing below runs, so the
		// list gets no listener, adapter or request.
		boolean isNoLogin = loginUser();
		if (!isNoLogin) {   //是否是登陆用户
			Intent intent = getIntent();
			if (intent != null) {
				manager_driver_status = intent.getIntExtra("manager_driver_status", 0);
			}

			setBaseTitle(getString(R.string.txt_driver_manager));
			btn_publish.setText(getString(R.string.txt_add));
			btn_publish.setVisibility(View.VISIBLE);

			mRefreshListView = (RefreshListView) findViewById(R.id.lstView_list);
			mRefreshListView.setXListViewListener(mOnRefreshListener);
			mRefreshListView.setOnItemClickListener(mOnItemClickListener);
			mRefreshListView.setPullLoadEnable(true);
			mRefreshListView.setDivider(null);

			include_empty_layout = (LinearLayout) findViewById(R.id.include_empty_layout);

			// Reuses a loader that is already set, and creates one only when none exists.
			if (mAsyncImageLoader == null) {
				mAsyncImageLoader = new AsyncImageLoader(this, 1, 3);
			}

			mDriverManagerAdapter = new DriverManagerAdapter();
			mRefreshListView.setAdapter(mDriverManagerAdapter);
			common_id_ll_loading = (LoadingView) findViewById(R.id.common_id_ll_loading);
			include_empty_layout = (LinearLayout) findViewById(R.id.include_empty_layout);
			requestManagerDriverList();   //请求司机列表数据
		}
	}

	/**
	 * Opens the add-driver screen. If it returns RESULT_ADD_DRIVER_CODE, onActivityResult reloads
	 * page one.
	 */
	@Override
	protected void btn_publish() {
		super.btn_publish();
		Intent addDriver = new Intent(DriverManagerListActivity.this,AddManagerDriverActivity.class);
		startActivityForResult(addDriver,RequestCode.REQUEST_ADD_MANAGER_DRIVER);
	}

	@Override
	public void onDestroy() {
		// Cancels any request still running before the activity is torn down.
		if (mManagerDriverController != null) {
			mManagerDriverController.cancel_get_my_relation();
		}
		super.onDestroy();
	}

	/**
	 * 获取调度的司机列表
	 */
	private void requestManagerDriverList() {
		// Creates the controller on first use. On later calls it cancels the outstanding request
		// first, so only the newest page request is running. Parameters are page, page size, null,
		// token and user ID, in that order.
		if (mManagerDriverController == null) {
			mManagerDriverController = new ManagerDriverController();
		} else {
			mManagerDriverController.cancel_get_my_relation();
		}

		// If the cached user ID or token is unset, setAccountInfo is called to fill them before
		// they are read into the request parameters.
		if (LogisticsContants.sUserId < 0 || LogisticsContants.isEmpty(LogisticsContants.sUserToken)) {
			LocalLoginDao localLoginDao = LocalLoginDao.getInstance();
			localLoginDao.setAccountInfo();
		}

		// 参数位置2留空
		mManagerDriverController.get_my_relation(new MyRelationCallback(), new Object[] { mCurPage, MAX_PAGE_SIZE, null, LogisticsContants.sUserToken, LogisticsContants.sUserId });
	}

	/**
	 * For loading relation Callback
	 */
	private class MyRelationCallback implements BaseController.UpdateViewAsyncCallback<ArrayList<MapEntity>> {
		@Override
		public void onCancelled() {
			// Results that arrive after the activity has begun finishing are dropped.
			if (DriverManagerListActivity.this == null || DriverManagerListActivity.this.isFinishing()) {
				return;
			}
			// Lowers the page by one so a later load-more retries the same page.
			mCurPage -= 1;
			if (common_id_ll_loading != null) {
				common_id_ll_loading.hideLoading();
			}

			if (mRefreshListView != null) {
				mRefreshListView.stopRefresh();
			}

			// The empty view follows the data already held, so a failed or cancelled request keeps
			// showing the rows already loaded.
			if (mManagerDriverLists == null || mManagerDriverLists.isEmpty()) {
				include_empty_layout.setVisibility(View.VISIBLE);
			} else {
				include_empty_layout.setVisibility(View.GONE);
			}

		}

		@Override
		public void onException(IException ie) {
			// Does the same cleanup as onCancelled, then shows an error dialog built from the
			// exception.
			if (DriverManagerListActivity.this == null || DriverManagerListActivity.this.isFinishing()) {
				return;
			}
			mCurPage -= 1;
			if (common_id_ll_loading != null) {
				common_id_ll_loading.hideLoading();
			}

			if (mRefreshListView != null) {
				mRefreshListView.stopRefresh();
			}

			if (mManagerDriverLists == null || mManagerDriverLists.isEmpty()) {
				include_empty_layout.setVisibility(View.VISIBLE);
			} else {
				include_empty_layout.setVisibility(View.GONE);
			}

			new ViewHelper(DriverManagerListActivity.this).showErrorDialog(ie);
		}

		@Override
		public void onPostExecute(ArrayList<MapEntity> result) {
			if (DriverManagerListActivity.this == null || DriverManagerListActivity.this.isFinishing()) {
				return;
			}
			if (common_id_ll_loading != null) {
				common_id_ll_loading.hideLoading();
			}
			if (mRefreshListView != null) {
				mRefreshListView.stopRefresh();
			}

			// A null result counts as zero rows.
			int size = (result == null) ? 0 : result.size();
			// MAX_LIMIT_COUNT must match MAX_PAGE_SIZE; a page shorter than a full one turns
			// load-more off, e.g. 13 rows disables it while 20 rows leaves it on.
			if (size < LogisticsContants.MAX_LIMIT_COUNT) {
				mRefreshListView.setPullLoadEnable(false);
			}  else {
				mRefreshListView.setPullLoadEnable(true);
			}


			// Page 1, or no list yet, replaces the list with the result, which may be null. A
			// later page that comes back empty shows a toast and lowers the page, e.g. an empty
			// page 3 sets mCurPage back to 2. A later non-empty page is appended.
			if (mCurPage != 1 && mManagerDriverLists != null) {
				if (size <= 0) {
					ToastHelper.getInstance().showShortMsg("没有更多数据了!");
					mCurPage -= 1;
				} else {
					mManagerDriverLists.addAll(result);
				}
			} else {
				mManagerDriverLists = result;
			}

			if (mManagerDriverLists == null || mManagerDriverLists.isEmpty()) {
				include_empty_layout.setVisibility(View.VISIBLE);
			} else {
				include_empty_layout.setVisibility(View.GONE);
			}

			if (mDriverManagerAdapter != null) {
				mDriverManagerAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onPreExecute() {
			// Shows the loading view. Each of the three completion paths hides it again.
			if (common_id_ll_loading != null) {
				common_id_ll_loading.showLoading();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The driver modify, add and delete result codes reload from the first page whatever the
		// request code was; other results leave the list as it is.
		if(resultCode == ResultCode.RESULT_MODIFY_DRIVER_CODE ||
				resultCode == ResultCode.RESULT_ADD_DRIVER_CODE ||
				resultCode == ResultCode.RESULT_DELETE_DRIVER_CODE) {
			mCurPage = 1;
			requestManagerDriverList();
		}
	}

	/**
	 * For loading img
	 */
	@Override
	public void success(ImageInfo imageInfo) {
		// Each finished download redraws the rows, so bindView then finds the bitmap in the
		// loader's cache.
		super.success(imageInfo);
		if (mDriverManagerAdapter != null) {
			mDriverManagerAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 司机管理Adapter
	 */
	private class DriverManagerAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null list counts as zero rows.
			return mManagerDriverLists == null ? 0 : mManagerDriverLists.size();
		}

		@Override
		public Object getItem(int position) {
			// Assumes the list is non-null, which holds whenever getCount is above zero.
			return mManagerDriverLists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates a row only when no recycled view is given, and keeps its child views in a
			// ViewHolder stored as the view's tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(DriverManagerListActivity.this)
						.inflate(R.layout.manager_driver_list_item, parent, false);
				holder = new ViewHolder();
				holder.img_portrait = (ImageView) convertView.findViewById(R.id.img_portrait);
				holder.txt_car_plat_no = (TextView) convertView.findViewById(R.id.txt_car_plat_no);
				holder.txt_manager_car_info = (TextView) convertView.findViewById(R.id.txt_manager_car_info);
				holder.txt_car_cur_address = (TextView) convertView.findViewById(R.id.txt_car_cur_address);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			bindView(holder, position);

			return convertView;
		}

		private void bindView(ViewHolder holder, int position) {
			// Fields are read by column index: 5 plate, 1 length, 3 type ID, 2 load, 7 image
			// paths, 0 count.
			MapEntity map = mManagerDriverLists.get(position);

			String carPlateNo = map.getString(5);
			String carLength = map.getString(1);//车长
			String carTypeId = map.getString(3);//车型
			String carLoad = map.getString(2);//载重
			String imgUrls = map.getString(7);//图片
			String childCount = map.getString(0);//子单数量

			if (!LogisticsContants.isEmpty(imgUrls)) {
				String imgUrl;
				if (imgUrls.contains("@")) {
					String[] imgPath = imgUrls.split("@");
					imgUrl = ConfigProperties.SERVICE_URL + imgPath[0];
				} else {
					imgUrl = ConfigProperties.SERVICE_URL + imgUrls;
				}

				// On a cache hit the bitmap is set at once. On a miss a placeholder is shown and
				// an async load starts, and success() later redraws the row.
				Bitmap bm = mAsyncImageLoader.getBitmapFromCache(imgUrl);
				if (bm != null) {
					holder.img_portrait.setImageBitmap(bm);
				} else {
					holder.img_portrait.setImageResource(R.drawable.img_default);
					ImageInfo imageInfo = new ImageInfo(imgUrl);
					mAsyncImageLoader.loadImage(imageInfo);
				}
			} else {
				holder.img_portrait.setImageResource(R.drawable.img_default);
			}

			holder.txt_car_plat_no.setText(carPlateNo);

			// Builds "length,type,load" from the two format strings and the car type name.
			StringBuffer carInfoBuf = new StringBuffer();
			carInfoBuf.append(String.format(getString(R.string.txt_car_length), carLength));
			// The type column must hold a decimal integer, since Integer.parseInt throws
			// NumberFormatException otherwise.
			String carType = LogisticsContants.getCarType(DriverManagerListActivity.this, Integer.parseInt(carTypeId));
			carInfoBuf.append(",").append(carType);
			carInfoBuf.append(",").append(String.format(getString(R.string.txt_weight), carLoad));

			holder.txt_manager_car_info.setText(carInfoBuf.toString());
			// Column 0 is shown in the third text view as it is.
			holder.txt_car_cur_address.setText(childCount);
		}

		/**
		 * Holds the four child views of one row so recycled rows skip the findViewById lookups.
		 */
		private class ViewHolder {
			public ImageView img_portrait;
			public TextView txt_car_plat_no;
			public TextView txt_manager_car_info;
			public TextView txt_car_cur_address;
		}
	}

}
