/*
 * Shows a paged list of the cars the signed-in user has published, loaded from
 * PublishCarController one page at a time and opened in CarDetailActivity on tap. requestData
 * sends the current page number with the user id and token, and a fresh CarsViewUpdate receives
 * the rows. Page 1 replaces mCarMapList, while later pages are appended to it. mCurPage and
 * mCarMapList are shared by the refresh listener, the adapter, the click listener and the
 * callbacks. The adapter must exist before any callback runs, because every callback ends by
 * refreshing it.
 */
package com.drarilin.help.fragment.cars;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarilin.help.R;
import com.drarilin.help.activity.main.CarDetailActivity;
import com.drarilin.help.controller.PublishCarController;
import com.drarilin.help.fragment.BaseFragment;
import com.drarilin.help.utils.LogisticsContants;
import com.drarilin.help.utils.LogisticsContants.RequestType;
import com.drarilin.help.utils.ViewHelper;
import com.drarilin.help.view.LoadingView;
import com.drarilin.help.view.RefreshListView;
import com.jalmetec.framework.controller.BaseController;
import com.jalmetec.framework.exception.IException;
import com.jalmetec.framework.model.MapEntity;
import com.jalmetec.framework.util.Loger;
import com.jalmetec.framework.util.ToastHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Lists the current user's published cars LogisticsContants.MAX_LIMIT_COUNT at a time, with
 * pull-to-refresh resetting to page 1 and load-more fetching the next page.
 */
public class CarListPublishInfoFragment extends BaseFragment {

	private RefreshListView lstView_list;
	private CarListAdapter mCarListAdapter;

	/**
	 * Page number sent with the next request, starting at 1; load-more raises it before
	 * requesting, and the callbacks lower it again when that page brings nothing or fails.
	 */
	private int mCurPage = 1;

	/**
	 * Rows shown by the adapter; null until the first result arrives and again while a reload
	 * starts, which the adapter treats as zero rows.
	 */
	private ArrayList<MapEntity> mCarMapList;

	private PublishCarController mPublishCarController;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_refresh_list_layout, null);
		setCommonFragment(view, getActivity().getString(R.string.txt_published_cars));

		// The publish button is hidden on this screen, and btn_publish below is left empty.
		btn_publish.setVisibility(View.GONE);
		lstView_list = (RefreshListView) view.findViewById(R.id.lstView_list);
		lstView_list.setXListViewListener(mOnRefreshListener);
		lstView_list.setOnItemClickListener(mOnItemClickListener);
		// Load-more starts on; each result then turns it off or on by its row count.
		lstView_list.setPullLoadEnable(true);
		lstView_list.setDivider(null);
		// The loading and empty views found here are shown and hidden later by the CarsViewUpdate
		// callbacks.
		common_id_ll_loading = (LoadingView) view.findViewById(R.id.common_id_ll_loading);
		include_empty_layout = (LinearLayout) view.findViewById(R.id.include_empty_layout);
		return view;
	}

	@Override
	protected void btn_publish() {
	}

	@Override
	protected void btn_back() {
		getActivity().finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any return from a screen started here, whatever resultCode, drops the list and requests
		// page 1; clearing mCarMapList and notifying first empties the list on screen while the
		// reload runs.
		mCurPage = 1;
		mCarMapList = null;
		mCarListAdapter.notifyDataSetChanged();
		Loger.e("onActivityResult mCarMapList is " + mCarMapList);
		requestData();
	}

	@Override
	protected void onResultMethod(Intent data) {
	}

	@Override
	protected void requestData() {
		// page, page size, user id, user token
		Object[] objs = { mCurPage, LogisticsContants.MAX_LIMIT_COUNT, LogisticsContants.sUserId,
				LogisticsContants.sUserToken };
		// One controller is reused; when it already exists, cancelPublishListCar is called on it
		// before the new request starts.
		if (mPublishCarController == null) {
			mPublishCarController = new PublishCarController();
		} else {
			mPublishCarController.cancelPublishListCar();
		}
		// A new CarsViewUpdate is made per request, so it records the page that is current at this
		// moment.
		mPublishCarController.carListPublishFromRemote(new CarsViewUpdate(), objs);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter is created here, after onCreateView found the list view and before the first
		// request, since every callback calls notifyDataSetChanged on it.
		mCarListAdapter = new CarListAdapter();
		lstView_list.setAdapter(mCarListAdapter);
		requestData();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The controller is still null if no request was ever made.
		if (mPublishCarController != null) {
			mPublishCarController.cancelPublishListCar();
		}
	}

	private class CarListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Null means no result yet or a reload in progress, shown as an empty list.
			return mCarMapList == null ? 0 : mCarMapList.size();
		}

		@Override
		public Object getItem(int position) {
			return mCarMapList == null ? null : mCarMapList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup container) {
			ViewHolder viewHolder;
			// Rows are inflated once and then recycled; the ViewHolder kept in the view's tag
			// holds its three TextViews, so recycled rows skip findViewById.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.car_list_item, null);
				viewHolder = new ViewHolder();
				viewHolder.txt_car_info = (TextView) convertView.findViewById(R.id.txt_car_info);
				viewHolder.txt_address = (TextView) convertView.findViewById(R.id.txt_address);
				viewHolder.txt_time = (TextView) convertView.findViewById(R.id.txt_time);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			bindView(viewHolder, position);
			return convertView;
		}

		private void bindView(ViewHolder holder, int position) {
			MapEntity entity = mCarMapList.get(position);
			String start_address = "";
			String end_address = "";
			if (LogisticsContants.isEmpty(start_address) || LogisticsContants.isEmpty(end_address)) {
				holder.txt_address.setText("同城车");
			} else {
				holder.txt_address.setText(start_address + "-" + end_address);
			}
			// MapEntity columns are read by index: 6 is the time text, 11 the permit, 1 the
			// length, 4 the type code, and 12, read on click, the id sent to the detail screen.
			String time = entity.getString(6);
			holder.txt_time.setText(time);
			String car_permit = entity.getString(11);
			String carLength = entity.getString(1);
			String car_length = String.format(getString(R.string.txt_car_length), carLength);
			String car_type = entity.getString(4);
			// Integer.valueOf throws NumberFormatException if column 4 is null or not a whole
			// number, which fails the row bind.
			holder.txt_car_info.setText(car_permit + "," + car_length + ","
					+ LogisticsContants.getCarType(getActivity(), Integer.valueOf(car_type)));
			Loger.e("position is " + position + " time is " + time + " car permit is " + car_permit
					+ " start adress is " + start_address + " end address is " + end_address + " car length is "
					+ car_length + " car type is " + car_type);
		}

		public class ViewHolder {
			private TextView txt_car_info;
			private TextView txt_address;
			private TextView txt_time;
		}

	}

	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position 0 is the list header
			if (position < 1) {
				return;
			}
			// Subtracting one maps the list position past the header to the index in mCarMapList,
			// so position 1 is row 0.
			MapEntity mapEntity = mCarMapList.get(position - 1);
			int isShortSplit = 0;
			Intent intent = new Intent(getActivity(), CarDetailActivity.class);
			switch (isShortSplit) {
			case 0:
				intent.putExtra("source_car_id", mapEntity.getString(12));
				intent.putExtra("request_type", RequestType.RELEASE_CAR_DETAIL);
				break;
			default:
				break;
			}
			// Request code 1; when the detail screen returns, onActivityResult reloads from page
			// 1.
			startActivityForResult(intent, 1);
		}
	};

	private RefreshListView.RefreshListViewListener mOnRefreshListener = new RefreshListView.RefreshListViewListener() {

		@Override
		public void onRefresh() {
			if (lstView_list != null) {
				// The refresh header is stamped with the local month, day and clock time before
				// page 1 is requested.
				lstView_list.setRefreshTime(new SimpleDateFormat("MM-dd HH:mm:ss").format(new Date()));
			}
			mCurPage = 1;
			requestData();
		}

		@Override
		public void onLoadMore() {
			// The page is raised before the request so that CarsViewUpdate records the new number;
			// for example, with page 2 shown, load-more asks for page 3.
			mCurPage++;
			requestData();
		}
	};

	public class CarsViewUpdate implements BaseController.UpdateViewAsyncCallback<ArrayList<MapEntity>> {
		// Page this request was made for; mCurPage may have moved on since.
		private final int mRequestPage = mCurPage;

		@Override
		public void onPreExecute() {
			if (common_id_ll_loading != null) {
				common_id_ll_loading.showLoading();
			}
		}

		@Override
		public void onPostExecute(ArrayList<MapEntity> result) {
			Loger.e("result is " + result + " page is " + mCurPage);
			// The callback can arrive after the fragment has left its activity; it then returns
			// before touching any view.
			if (getActivity() == null || getActivity().isFinishing()) {
				return;
			}
			int size = 0;
			size = result == null ? 0 : result.size();
			// Fewer than MAX_LIMIT_COUNT rows, the page size sent in requestData, marks the last
			// page and turns load-more off; a full page leaves it on.
			if (size < LogisticsContants.MAX_LIMIT_COUNT) {
				lstView_list.setPullLoadEnable(false);
			} else {
				lstView_list.setPullLoadEnable(true);
			}

			// Rows are appended only for a page after 1 onto a non-empty list; page 1, or any
			// result when the list is null or empty, replaces it, so a null result leaves
			// mCarMapList null. Example: page 3 returns 0 rows, a toast says so, mCurPage goes
			// back to 2, and load-more has already been turned off above.
			if (mCurPage != 1 && mCarMapList != null && !mCarMapList.isEmpty()) {
				Loger.e("mCarMapList is " + mCarMapList);
				if (size > 0) {
					mCarMapList.addAll(result);
				} else {
					ToastHelper.getInstance().showShortMsg(getActivity().getString(R.string.no_data_str));
					mCurPage--;
				}
			} else {
				mCarMapList = result;
			}
			if (common_id_ll_loading != null) {
				common_id_ll_loading.hideLoading();
			}
			// The empty layout is shown whenever no rows remain to display.
			if (mCarMapList == null || mCarMapList.isEmpty()) {
				include_empty_layout.setVisibility(View.VISIBLE);
			} else {
				include_empty_layout.setVisibility(View.GONE);
			}
			mCarListAdapter.notifyDataSetChanged();
			// stopRefresh ends the pull-down state on success, cancel and error alike.
			lstView_list.stopRefresh();
		}

		@Override
		public void onCancelled() {
			if (getActivity() == null || getActivity().isFinishing()) {
				return;
			}
			if (common_id_ll_loading != null) {
				common_id_ll_loading.hideLoading();
			}
			if (mCarMapList == null || mCarMapList.isEmpty()) {
				include_empty_layout.setVisibility(View.VISIBLE);
			} else {
				include_empty_layout.setVisibility(View.GONE);
			}
			// The page counter steps back by one so a retry asks for the same page again, unless a
			// newer request has already set mCurPage.
			if (mRequestPage > 1 && mRequestPage == mCurPage) {
				mCurPage--;
			}
			lstView_list.stopRefresh();
		}

		@Override
		public void onException(IException ie) {
			if (getActivity() == null || getActivity().isFinishing()) {
				return;
			}
			if (common_id_ll_loading != null) {
				common_id_ll_loading.hideLoading();
			}
			if (mCarMapList == null || mCarMapList.isEmpty()) {
				include_empty_layout.setVisibility(View.VISIBLE);
			} else {
				include_empty_layout.setVisibility(View.GONE);
			}
			// Same page rollback as in onCancelled, so a failed load-more leaves mCurPage on the
			// last page that loaded.
			if (mRequestPage > 1 && mRequestPage == mCurPage) {
				mCurPage--;
			}
			Loger.e("ie is " + ie);
			lstView_list.stopRefresh();

			// The error dialog comes after the list, loading view and page counter are settled.
			new ViewHelper(getActivity()).showErrorDialog(ie);
		}

	}

}
