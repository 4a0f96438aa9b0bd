/*
 * Shows a paged, pull-to-refresh list of car records loaded through CarsController. The
 * car_list_type argument picks the mode: 0 searches online drivers with region, type and length
 * filters, and 1 loads the user's relations. Requests come from requestCarData filters, refresh,
 * load-more, the fragment becoming visible, and the inherited timer through requestData. Each goes
 * through requestCarsByParams, which builds the parameter array and starts one request. A
 * CarsViewUpdate callback then merges the page into mCarMapList and updates the spinner, empty
 * view and load-more state. mCurPage is shared by all of these: load-more advances it, and failed
 * or empty pages step it back.
 */
package com.drarilin.help.fragment.cars;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.drarilin.help.R;
import com.drarilin.help.activity.main.CarDetailActivity;
import com.drarilin.help.adapter.CarsAdapter;
import com.drarilin.help.adapter.ListBaseAdapter;
import com.drarilin.help.controller.CarsController;
import com.drarilin.help.dao.local.LocalLoginDao;
import com.drarilin.help.fragment.CommonFragment;
import com.drarilin.help.utils.LogisticsContants;
import com.drarilin.help.utils.ViewHelper;
import com.drarilin.help.view.LoadingView;
import com.drarilin.help.view.RefreshListView;
import com.jalmetec.framework.controller.BaseController;
import com.jalmetec.framework.exception.IException;
import com.jalmetec.framework.imgload.AsyncImageLoader;
import com.jalmetec.framework.imgload.ImageInfo;
import com.jalmetec.framework.model.MapEntity;
import com.jalmetec.framework.util.Loger;
import com.jalmetec.framework.util.ToastHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CarListInfoFragment extends CommonFragment implements AsyncImageLoader.IImageLoadCallback
{

	private RefreshListView lstView_logistics_list;

	/**
	 * Page number, starting at 1, sent in slot 0. Refresh and new filters reset it to 1.
	 */
	private int mCurPage = 1;
	/**
	 * Rows gathered across pages. Null means nothing has loaded. A first-page result replaces it
	 * and later pages append to it.
	 */
	private ArrayList<MapEntity> mCarMapList;
	private ListBaseAdapter mCarListAdapter;
	private CarsController mCarsController;
	private String goods_departure_province;
	private String goods_departure_city;
	/**
	 * -1 means no filter. Only values above 0 are sent.
	 */
	private double car_length_double = -1;
	private int car_type_id = -1;
	/**
	 * 0 selects the online-drivers search and 1 the relations list. Any other value makes
	 * requestCarsByParams send nothing.
	 */
	private int car_list_type = 0;
	private AsyncImageLoader mAsyncImageLoader;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_list_layout, null);
		lstView_logistics_list = (RefreshListView) view.findViewById(R.id.lstView_logistics_list);
		lstView_logistics_list.setXListViewListener(mOnRefreshListener);
		lstView_logistics_list.setOnItemClickListener(mOnItemClickListener);
		lstView_logistics_list.setPullLoadEnable(true);
		lstView_logistics_list.setDivider(null);
		common_id_ll_loading = (LoadingView) view.findViewById(R.id.common_id_ll_loading);
		include_empty_layout = (LinearLayout) view.findViewById(R.id.include_empty_layout);
		// This fragment receives image results through success and fail.
		mAsyncImageLoader = new AsyncImageLoader(this, 3, 5);
		return view;
	}

	/**
	 * objs needs at least four elements. A null element keeps the earlier value. Slots 2 and 3 are
	 * parsed from their string form, so {"A","B",3,"9.6"} sets car_type_id 3 and car_length_double
	 * 9.6, while an unparsable string throws NumberFormatException.
	 */
	public void requestCarData(Object[] objs)
	{
		if (objs[0] != null)
		{
			goods_departure_province = String.valueOf(objs[0]);
		}
		if (objs[1] != null)
		{
			goods_departure_city = String.valueOf(objs[1]);
		}
		if (objs[2] != null)
		{
			car_type_id = Integer.valueOf(String.valueOf(objs[2]));
		}
		if (objs[3] != null)
		{
			car_length_double = Double.valueOf(String.valueOf(objs[3]));
		}

		mCurPage = 1;
		// Clearing the list makes the next result replace the rows rather than append to them.
		mCarMapList = null;
		if (mCarListAdapter != null)
		{
			mCarListAdapter.notifyDataSetChanged();
		}
		requestCarsByParams();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// Requires an arguments bundle. A missing key reads as 0, which is the online-drivers
		// mode.
		car_list_type = getArguments().getInt("car_list_type");

		if (mAsyncImageLoader == null)
		{
			mAsyncImageLoader = new AsyncImageLoader(this, 3, 5);
		}

		mCarListAdapter = new CarsAdapter(getActivity(), mAsyncImageLoader);
		lstView_logistics_list.setAdapter(mCarListAdapter);
	}

	/**
	 * Any finished image redraws the whole list so the new bitmap appears.
	 */
	@Override
	public void success(ImageInfo imageInfo)
	{
		if (mCarListAdapter != null)
		{
			mCarListAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void fail(ImageInfo imageInfo)
	{

	}

	private RefreshListView.RefreshListViewListener mOnRefreshListener = new RefreshListView.RefreshListViewListener()
	{
		@Override
		public void onRefresh()
		{
			mCurPage = 1;
			if (lstView_logistics_list != null)
			{
				// The refresh label shows the current month-day and hour:minute:second.
				lstView_logistics_list.setRefreshTime(new SimpleDateFormat("MM-dd HH:mm:ss").format(new Date()));
			}
			requestCarsByParams();
		}

		@Override
		public void onLoadMore()
		{
			// Advanced before the request. The callbacks step it back if the page fails or comes
			// back empty.
			mCurPage++;
			requestCarsByParams();
		}
	};

	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// List positions are one ahead of mCarMapList: position 1 maps to index 0, and
			// position 0 is ignored.
			if (position < 1 || mCarMapList == null || mCarMapList.isEmpty())
			{
				return;
			}
			MapEntity mapEntity = mCarMapList.get(position - 1);
			Intent intent = new Intent(getActivity(), CarDetailActivity.class);
			String carsId = mapEntity.getString(12);
			intent.putExtra("source_car_id", carsId);
			intent.putExtra("car_list_type", car_list_type);
			startActivity(intent);
		}
	};

	private void requestCarsByParams()
	{
		// Slot layout: 0 page, 1 page size, 2 province, 3 city, 4 type id, 5 length, 6 mode, 7
		// longitude, 8 latitude, 10 token, 11 user id. Slot 9 is never set, and unset slots stay
		// null.
		Object[] carsInfoByParams = new Object[12];
		carsInfoByParams[0] = mCurPage;
		carsInfoByParams[1] = LogisticsContants.MAX_LIMIT_COUNT;
		// Account info is reloaded before slot 10 is read whenever the token is empty or the user
		// id is negative.
		if (LogisticsContants.isEmpty(LogisticsContants.sUserToken) || LogisticsContants.sUserId < 0)
		{
			LocalLoginDao.getInstance().setAccountInfo();
		}
		carsInfoByParams[10] = LogisticsContants.sUserToken;
		switch (car_list_type)
		{
		case 0:
			carsInfoByParams[2] = goods_departure_province;
			carsInfoByParams[3] = goods_departure_city;

			if (car_type_id > 0)
			{
				carsInfoByParams[4] = car_type_id;
			}
			if (car_length_double > 0)
			{
				carsInfoByParams[5] = car_length_double;
			}
			carsInfoByParams[6] = car_list_type;
			if (LogisticsContants.sLongitude >= 0)
			{
				carsInfoByParams[7] = LogisticsContants.sLongitude;
			}
			if (LogisticsContants.sLatitude >= 0)
			{
				carsInfoByParams[8] = LogisticsContants.sLatitude;
			}
			// The controller is created on first use. After that, the earlier request of the same
			// kind is cancelled before a new one starts.
			if (mCarsController == null)
			{
				mCarsController = new CarsController();
			}
			else
			{
				mCarsController.cancel_find_online_drivers_by_params();
			}
			mCarsController.find_online_drivers_by_params(new CarsViewUpdate(), carsInfoByParams);
			break;
		case 1:
			// Relations mode sends page, page size, token and user id, but no filters.
			carsInfoByParams[11] = LogisticsContants.sUserId;
			if (mCarsController == null)
			{
				mCarsController = new CarsController();
			}
			else
			{
				mCarsController.cancel_get_my_relation_v3();
			}
			mCarsController.get_my_relation_v3(new CarsViewUpdate(), carsInfoByParams);
			break;
		}
	}

	public class CarsViewUpdate implements BaseController.UpdateViewAsyncCallback<ArrayList<MapEntity>>
	{
		/**
		 * Captures the page when the request is built. A rollback therefore happens only if the
		 * page has not changed since. For example, a load-more to page 3 that fails while still at
		 * 3 steps back to 2, but if a refresh has reset it to 1, it stays at 1.
		 */
		private final int mRequestPage = mCurPage;

		@Override
		public void onPreExecute()
		{
			if (common_id_ll_loading != null)
			{
				common_id_ll_loading.showLoading();
			}
		}

		@Override
		public void onPostExecute(ArrayList<MapEntity> result)
		{
			if (getActivity() == null || getActivity().isFinishing())
			{
				return;
			}
			int size = result == null ? 0 : result.size();
			// A null result counts as 0 rows. A page shorter than MAX_LIMIT_COUNT is treated as
			// the last one and turns load-more off, while a full page keeps it on.
			if (size < LogisticsContants.MAX_LIMIT_COUNT)
			{
				lstView_logistics_list.setPullLoadEnable(false);
			}
			else
			{
				lstView_logistics_list.setPullLoadEnable(true);
			}
			Loger.e("result is " + result + " page is " + mCurPage);
			// On page 1, with no rows yet, or when isAutoRefresh is set, the result replaces the
			// list. Otherwise it appends, and an empty later page shows a toast and steps mCurPage
			// back so the next load-more asks for the same page again.
			if (isAutoRefresh || mCurPage == 1 || mCarMapList == null || mCarMapList.isEmpty())
			{
				mCarMapList = result;
			}
			else
			{
				if (size <= 0)
				{
					ToastHelper.getInstance().showShortMsg(getActivity().getString(R.string.no_data_str));
					mCurPage--;
				}
				else
				{
					mCarMapList.addAll(result);
				}
			}

			if (common_id_ll_loading != null)
			{
				common_id_ll_loading.hideLoading();
			}

			if (mCarMapList == null || mCarMapList.isEmpty())
			{
				include_empty_layout.setVisibility(View.VISIBLE);
			}
			else
			{
				include_empty_layout.setVisibility(View.GONE);
			}

			// The adapter gets the same list reference that later pages append to.
			mCarListAdapter.setData(mCarMapList);
			mCarListAdapter.notifyDataSetChanged();
			lstView_logistics_list.stopRefresh();
			// Cleared after every handled response.
			isAutoRefresh = false;
		}

		@Override
		public void onCancelled()
		{
			if (getActivity() == null || getActivity().isFinishing())
			{
				return;
			}
			if (common_id_ll_loading != null)
			{
				common_id_ll_loading.hideLoading();
			}

			if (mCarMapList == null || mCarMapList.isEmpty())
			{
				include_empty_layout.setVisibility(View.VISIBLE);
			}
			else
			{
				include_empty_layout.setVisibility(View.GONE);
			}
			isAutoRefresh = false;
			lstView_logistics_list.stopRefresh();
			// Steps back only when the page is unchanged since the request and is above 1.
			if (mCurPage == mRequestPage && mCurPage > 1)
			{
				mCurPage--;
			}
		}

		@Override
		public void onException(IException ie)
		{
			Loger.e("ie is " + ie);
			isAutoRefresh = false;
			// Rolled back before the activity check, so the counter stays consistent even after
			// the activity is gone.
			if (mCurPage == mRequestPage && mCurPage > 1)
			{
				mCurPage--;
			}
			if (getActivity() == null || getActivity().isFinishing())
			{
				return;
			}
			if (common_id_ll_loading != null)
			{
				common_id_ll_loading.hideLoading();
			}

			if (mCarMapList == null || mCarMapList.isEmpty())
			{
				include_empty_layout.setVisibility(View.VISIBLE);
			}
			else
			{
				include_empty_layout.setVisibility(View.GONE);
			}

			lstView_logistics_list.stopRefresh();
			// The error dialog appears only while this fragment is the visible page.
			if (getUserVisibleHint())
			{
				ViewHelper helper = new ViewHelper(getActivity());
				helper.showErrorDialog(ie);
			}
		}
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}

	@Override
	public void onDestroyView()
	{
		// Cancels the controller's tasks before the views are torn down.
		if (mCarsController != null)
		{
			mCarsController.cancelAllTasks();
		}
		super.onDestroyView();
	}

	@Override
	protected void onResultMethod(Intent data)
	{

	}

	@Override
	protected void requestData()
	{
		// Called on the inherited Timer thread. It reloads only when the first visible item is at
		// the top and the fragment is visible.
		int firstItem = lstView_logistics_list.getFirstItem();
		if (firstItem == 0 && getUserVisibleHint())
		{
			requestCarsByParams();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		super.setUserVisibleHint(isVisibleToUser);
		Loger.e("setUserVisibleHint isVisibleToUser is " + isVisibleToUser + " -- " + car_list_type);
		// Becoming visible loads data only if nothing has loaded yet. Becoming hidden cancels
		// every controller task.
		if (isVisibleToUser)
		{
			if (mCarMapList == null || mCarMapList.isEmpty())
			{
				requestCarsByParams();
			}
		}
		else if (mCarsController != null)
		{
			mCarsController.cancelAllTasks();
		}
	}
}
