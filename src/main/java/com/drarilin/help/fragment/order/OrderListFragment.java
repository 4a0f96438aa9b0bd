/*
 * Shows the user's orders of one type in a pull-to-refresh list, fetched page by page through
 * OrderController and drawn from MapEntity rows read by column index. requestMyOrderByParams sends
 * a request, and its OrderView callback puts the result into mLoadMyOrderEntity, which the adapter
 * reads directly. The result replaces the list on page 1 and is appended on later pages. mCurPage
 * is shared state: load-more raises it, refresh, requestData and returning screens reset it to 1,
 * and the callbacks step it back when a page fails. Tapping a row opens one of three detail
 * screens with request code 1, and a result of 1 or 2 from them reloads the list.
 */
package com.drarilin.help.fragment.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarilin.help.R;
import com.drarilin.help.activity.main.LogisticsDetailActivity;
import com.drarilin.help.activity.main.order.OrderDetailActivity;
import com.drarilin.help.activity.main.order.OrderListByGoodsIdActivity;
import com.drarilin.help.controller.OrderController;
import com.drarilin.help.dao.local.LocalLoginDao;
import com.drarilin.help.fragment.CommonFragment;
import com.drarilin.help.utils.LogisticsContants;
import com.drarilin.help.utils.TimeUtils;
import com.drarilin.help.utils.ViewHelper;
import com.drarilin.help.view.LoadingView;
import com.drarilin.help.view.RefreshListView;
import com.jalmetec.framework.controller.BaseController;
import com.jalmetec.framework.exception.IException;
import com.jalmetec.framework.model.MapEntity;
import com.jalmetec.framework.util.Loger;
import com.jalmetec.framework.util.PhoneStateUtil;
import com.jalmetec.framework.util.ToastHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Lists the user's orders of one order type, LogisticsContants.MAX_LIMIT_COUNT per request, with
 * pull-to-refresh and load-more.
 */
public class OrderListFragment extends CommonFragment {
	/**
	 * Pull-to-refresh list; its refresh and load-more events drive mCurPage and the requests.
	 */
	private RefreshListView lstView_logistics_list;

	private LoadMyOrderAdapter mLoadMyOrderAdapter;
	/**
	 * One-based page number sent in slot 3 of the load request.
	 */
	private int mCurPage = 1;

	/**
	 * Rows shown by the adapter. It is null until the first reply or refresh, and after a page-1
	 * reply it is the result list object itself.
	 */
	private ArrayList<MapEntity> mLoadMyOrderEntity ;
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {  

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
		// The tapped position is one ahead of the data index, so position 1 maps to
		// mLoadMyOrderEntity index 0 and position 0 is ignored.
		if(position>0){
				MapEntity mapEntity = mLoadMyOrderEntity.get(position-1);
				String scrOrderId = mapEntity.getString(14);
				String sourceGoodsId = mapEntity.getString(15);
				String orderStatus = mapEntity.getString(12);
				// Order type 0 opens the per-goods order list. Other types open the order detail
				// when column 14 holds an order id, and otherwise the logistics detail.
				if (order_type_id==0){
					Intent intent = new Intent(getActivity(),OrderListByGoodsIdActivity.class);
					intent.putExtra("source_goods_id", sourceGoodsId);
					// Longitude comes from column 22 and latitude from column 21.
					intent.putExtra("longitude_params",mapEntity.getString(Integer.valueOf(22)));
					intent.putExtra("latitude_params",mapEntity.getString(Integer.valueOf(21)));
					intent.putExtra("order_status", orderStatus);
					// Request code 1 is used by every branch, and onActivityResult reloads when
					// the screen returns result 1 or 2.
					startActivityForResult(intent,1);
				}
				else if(!LogisticsContants.isEmpty(scrOrderId)){
					Intent intent = new Intent(getActivity(),OrderDetailActivity.class);
					intent.putExtra("scr_order_id", scrOrderId);
					intent.putExtra("order_status", orderStatus);
					intent.putExtra("source_goods_id",sourceGoodsId);
					startActivityForResult(intent,1);
				}else {
					Intent intent = new Intent(getActivity(),LogisticsDetailActivity.class);
					intent.putExtra("order_status", orderStatus);
					intent.putExtra("source_goods_id",sourceGoodsId);
					startActivityForResult(intent,1);
				}
			}
		} 
	};
	private int order_type_id = 0;
	/**
	 * Only sets the order type. onActivityCreated then replaces it with the "order_type_id"
	 * argument, so that argument decides the type used.
	 */
	public void setCurrentPage(int order_type_id) {
		this.order_type_id = order_type_id;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_list_layout, container,
				false);
		lstView_logistics_list = (RefreshListView) view
				.findViewById(R.id.lstView_logistics_list);
		// Wires refresh and load-more to mOnRefreshListener. Load-more starts enabled, and each
		// OrderView reply then turns it on or off.
		lstView_logistics_list.setXListViewListener(mOnRefreshListener);
		lstView_logistics_list.setOnItemClickListener(mOnItemClickListener);
		lstView_logistics_list.setPullLoadEnable(true);
		lstView_logistics_list.setDivider(null);
		// The loading view and empty layout assigned here are shown and hidden by the callbacks
		// below, which check the loading view for null.
		common_id_ll_loading = (LoadingView) view
				.findViewById(R.id.common_id_ll_loading);
		include_empty_layout = (LinearLayout) view.findViewById(R.id.include_empty_layout);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The fragment needs an arguments bundle, because the order type is read from it here.
		order_type_id = getArguments().getInt("order_type_id");
		mLoadMyOrderAdapter = new LoadMyOrderAdapter();
		lstView_logistics_list.setAdapter(mLoadMyOrderAdapter);
		// The first page is requested only when the device has a connection. Otherwise the list
		// stays empty until the user pulls to refresh.
		if (PhoneStateUtil.hasInternet())
			requestMyOrderByParams();
	}

	@Override
	protected void onResultMethod(Intent data) {
	}
    /**
     * Marks a delivered order complete on the server. CompleteOrderView reloads page 1 when the
     * reply is "1".
     */
    public void requestCompleteOrder(String scrOrderId){
    	// 判断用户是否登录
    	if (LogisticsContants.sUserId < 0
    			|| LogisticsContants.isEmpty(LogisticsContants.sUserToken)) {
    		// 设置保存的账户值
    		LocalLoginDao.getInstance().setAccountInfo();
    	}

        // Slot 0 holds the user id, slot 1 the order id and slot 3 the token. Slot 2 is left null.
        Object[] completeOrderParams = new Object[4];
        completeOrderParams[0] = LogisticsContants.sUserId;
        completeOrderParams[1] = scrOrderId;
        completeOrderParams[3] = LogisticsContants.sUserToken;
		if (mOrderController == null)
			mOrderController = new OrderController();
		mOrderController.complete_order(
				new CompleteOrderView(), completeOrderParams);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Any other result code, including a cancelled screen, leaves the list as it is.
    	if (resultCode == 1||resultCode == 2) requestData();
    }
    private RefreshListView.RefreshListViewListener mOnRefreshListener = new RefreshListView.RefreshListViewListener() {

		@Override
		public void onRefresh() {
			 if (lstView_logistics_list != null) {
					// Stamps the header with the current time, for example "03-15 14:02:09".
					lstView_logistics_list.setRefreshTime(new SimpleDateFormat(
							"MM-dd HH:mm:ss").format(new Date()));
				}
			mCurPage = 1;
			// The old rows are dropped and the adapter is told at once, so the stale list
			// disappears before the new page arrives.
			if (mLoadMyOrderEntity != null)
				mLoadMyOrderEntity.clear();
			else
				mLoadMyOrderEntity = new ArrayList<MapEntity>();
			mLoadMyOrderAdapter.notifyDataSetChanged();

			requestMyOrderByParams();
		}

		@Override
		public void onLoadMore() {

			// Raised before the request is sent. OrderView steps it back when the page comes back
			// empty, fails or is cancelled.
			mCurPage++;
			requestMyOrderByParams();
		}
	};

	private OrderController mOrderController;
	/**
	 * The latest load callback. OrderView.onCancelled compares against it, so only a cancel of
	 * this request steps mCurPage back.
	 */
	private OrderView mCurrentOrderView;

	/**
	 * 发送请我的物流列表信息
	 */
	private void requestMyOrderByParams() {
		// The cancel callback decrements mCurPage, so it can fall to 0 before the next request.
		if (mCurPage < 1) {
			mCurPage = 1;
		}
		// 判断用户是否登录
		if (LogisticsContants.sUserId < 0
				|| LogisticsContants.isEmpty(LogisticsContants.sUserToken)) {
			// 设置保存的账户值
			LocalLoginDao.getInstance().setAccountInfo();
		}

		// Slot 0 is left null; slots 1 to 5 are user id, order type, page, page size
		// MAX_LIMIT_COUNT and token.
		Object[] loadMyOrderObjs = new Object[6];
		loadMyOrderObjs[1] = LogisticsContants.sUserId;
		loadMyOrderObjs[2] = order_type_id;
		loadMyOrderObjs[3] = mCurPage;
		loadMyOrderObjs[4] = LogisticsContants.MAX_LIMIT_COUNT;
		loadMyOrderObjs[5] = LogisticsContants.sUserToken;
		OrderView orderView = new OrderView();
		// This is assigned before the previous load is cancelled below. The superseded callback
		// then no longer equals mCurrentOrderView, and its cancel does not undo the page just set.
		mCurrentOrderView = orderView;
		if (mOrderController == null)
			mOrderController = new OrderController();
		else
			mOrderController.cancel_load_my_orders();
		mOrderController.load_my_orders(orderView,
				loadMyOrderObjs);
	}
	
	@Override
	protected void requestData() {
		// Unlike onRefresh, the current rows stay visible. The page-1 reply then replaces them as
		// a whole.
		mCurPage = 1;
		requestMyOrderByParams();
	}
	
	private class LoadMyOrderAdapter extends BaseAdapter {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Row views are recycled. Lookups run only when a row is inflated, and the holder is
			// stored in the view's tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.goods_short_new_list_item, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.txt_status = (TextView) convertView
						.findViewById(R.id.txt_status);

				viewHolder.txt_time = (TextView) convertView
						.findViewById(R.id.txt_time);
				
				viewHolder.txt_select_driver = (TextView) convertView
						.findViewById(R.id.txt_select_driver);


				viewHolder.txt_start_address = (TextView) convertView
						.findViewById(R.id.txt_start_address);

				viewHolder.txt_end_address = (TextView) convertView
						.findViewById(R.id.txt_end_address);

				viewHolder.txt_goods_name = (TextView) convertView
						.findViewById(R.id.txt_goods_name);

				viewHolder.txt_goods_weight = (TextView) convertView
						.findViewById(R.id.txt_goods_weight);

				viewHolder.txt_goods_volume = (TextView) convertView
						.findViewById(R.id.txt_goods_volume);

				viewHolder.txt_price = (TextView) convertView
						.findViewById(R.id.txt_price);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			bindView(viewHolder, position);

			return convertView;
		}

		private void bindView(ViewHolder holder, int position) {
			// Position here is the data index. The click listener's offset of one does not apply.
			MapEntity entity = mLoadMyOrderEntity.get(position);
			
			//是否预约
			String bookedFlag = entity.getString(18);
			// Column 18 equal to "1" marks a booked order, shown on blue. Any other value, null
			// included, is shown as real-time on red.
			if (TextUtils.equals("1", bookedFlag)){
				holder.txt_status.setText("预约");
				holder.txt_status.setTextColor(getActivity().getResources().getColor(R.color.white));
				holder.txt_status.setBackgroundColor(getResources().getColor(android.R.color.holo_blue_dark));
			}else{
				holder.txt_status.setText("实时");
				holder.txt_status.setTextColor(getActivity().getResources().getColor(R.color.white));
				holder.txt_status.setBackgroundColor(getResources().getColor(android.R.color.holo_red_dark));
			}
            //时间
            String createTime = entity.getString(30);
            // Column 30 is parsed as epoch milliseconds. A non-numeric value throws
            // NumberFormatException.
            holder.txt_time.setText(TimeUtils.millisToLifeString(Long.parseLong(createTime), false));
            
			//订单状态
            String orderStatus = entity.getString(12);
            // Recycled rows may carry the complete-order listener from status "4", so it is
            // cleared before every bind.
            holder.txt_select_driver.setOnClickListener(null);
            holder.txt_select_driver.setClickable(false);
            // Only status "4" (delivered) makes the label tappable. A tap then sends
            // requestCompleteOrder with that row's order id from column 14.
            if (TextUtils.equals("1", orderStatus))
            	holder.txt_select_driver.setText("派单中");
            else if (TextUtils.equals("4", orderStatus)){
            	holder.txt_select_driver.setText("已送达");
            	final String scrOrderId = entity.getString(14);
            	holder.txt_select_driver.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						//确定完成
						requestCompleteOrder(scrOrderId);
						
					}
				});
            }
            else if (TextUtils.equals("2", orderStatus))
            	holder.txt_select_driver.setText("待司机确认");
            else if (TextUtils.equals("3", orderStatus))
            	holder.txt_select_driver.setText("运送中");
            else if (TextUtils.equals("5", orderStatus))
            	holder.txt_select_driver.setText("已完成");
            
			// 出发地
			String startAddressStr = entity.getString(3);
			// An address "A@B" is shown as A, a line break and B in gray. For example,
			// "Shanghai@Pudong" becomes "Shanghai<br/><font color="gray">Pudong</font>".
			if (!LogisticsContants.isEmpty(startAddressStr) && startAddressStr.contains("@")) {
				// The limit of -1 keeps trailing empty parts, so "Shanghai@" still gives two
				// elements and index 1 exists. Parts after a second "@" are not shown.
				String[] startAddressStrs = startAddressStr.split("@", -1);
				String nstartAddressStr = startAddressStrs[0] + "<br/>"
						+ "<font color=\"gray\">" + startAddressStrs[1]
						+ "</font>";
				holder.txt_start_address.setText(Html.fromHtml(nstartAddressStr));
			} else {
				holder.txt_start_address.setText(startAddressStr);
			}

			// 目的地
			String endAddressStr = entity.getString(13);
			if (!LogisticsContants.isEmpty(endAddressStr) && endAddressStr.contains("@")) {
				String[] endAddressStrs = endAddressStr.split("@", -1);
				String nendAddressStr = endAddressStrs[0] + "<br/>"
						+ "<font color=\"gray\">" + endAddressStrs[1]
						+ "</font>";
				 holder.txt_end_address.setText(Html.fromHtml(nendAddressStr));
			} else {
				holder.txt_end_address.setText(endAddressStr);
			}
			// 货物名称
			String goodsName = entity.getString(6);

			// 重量
			String goodsLoad = entity.getString(16);
			// 体积
			String goodsVolume = entity.getString(24);

			holder.txt_goods_name.setText(goodsName);
			// Weight is shown only when it is non-empty and numerically nonzero. "0" and "0.0"
			// hide it, and "12.5" shows "12.5吨". A non-numeric value throws NumberFormatException.
			if (!LogisticsContants.isEmpty(goodsLoad)&&Double.parseDouble(goodsLoad)!=0) {

				holder.txt_goods_weight.setText(goodsLoad + "吨");
				holder.txt_goods_weight.setVisibility(View.VISIBLE);
			} else {
				holder.txt_goods_weight.setVisibility(View.GONE);
			}
			
			// Volume follows the same rule as weight and gets the "立方" suffix.
			if (!LogisticsContants.isEmpty(goodsVolume)&& Double.parseDouble(goodsVolume)!=0) {
			
				holder.txt_goods_volume.setText(goodsVolume + "立方");
				holder.txt_goods_volume.setVisibility(View.VISIBLE);
			} else {
				holder.txt_goods_volume.setVisibility(View.GONE);
			}

			// 费用
			String price = entity.getString(17);

			// Column 17 is shown with the "元" suffix and no check.
			holder.txt_price.setText(price + "元");

		}

		@Override
		public int getCount() {

			// A null list counts as zero rows, so the list can be bound before the first reply.
			return mLoadMyOrderEntity == null ? 0 : mLoadMyOrderEntity.size();
		}

		@Override
		public Object getItem(int position) {

			return mLoadMyOrderEntity == null ? null : mLoadMyOrderEntity
					.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		public class ViewHolder {

			private TextView txt_status;
			private TextView txt_start_address;
			private TextView txt_end_address;
			private TextView txt_goods_name;
			private TextView txt_goods_weight;
			private TextView txt_goods_volume;
			private TextView txt_price;
			private TextView txt_select_driver;
			private TextView txt_time;
		}
	}
    /**
     * 完成订单 
     *
     */
    public class CompleteOrderView implements BaseController.UpdateViewAsyncCallback<String> {

		@Override
		public void onPreExecute() {
			if (common_id_ll_loading != null) {
				common_id_ll_loading.showLoading();
			}
		}

		@Override
		public void onPostExecute( String result) {
			// Each callback returns early once the activity is gone or finishing, so it does not
			// touch detached views.
			if (getActivity() == null || getActivity().isFinishing()) {
				return;
			}
			if (common_id_ll_loading != null) {
				common_id_ll_loading.hideLoading();
			}
			
			// Only the reply "1" counts as success and reloads page 1. Any other value just hides
			// the loading view.
			if(TextUtils.equals("1", result))
			{
				requestData();
			}
		}

		@Override
		public void onCancelled() {
			if (getActivity() == null || getActivity().isFinishing()) {
				return;
			}
			if (common_id_ll_loading != null) {
				common_id_ll_loading.hideLoading();
			}
		}

		@Override
		public void onException(IException ie) {
			if (getActivity() == null || getActivity().isFinishing()) {
				return;
			}
			if (common_id_ll_loading != null) {
				common_id_ll_loading.hideLoading();
			}
			ViewHelper viewHelper = new ViewHelper(getActivity());
			viewHelper.showErrorDialog(ie);
		}
    }
	public class OrderView implements
			BaseController.UpdateViewAsyncCallback<ArrayList<MapEntity>> {

		@Override
		public void onPreExecute() {
			if (common_id_ll_loading != null) {
				common_id_ll_loading.showLoading();
			}
		}

		@Override
		public void onPostExecute( ArrayList<MapEntity> result) {
			if (getActivity() == null || getActivity().isFinishing()) {
				return;
			}
			if (common_id_ll_loading != null) {
				common_id_ll_loading.hideLoading();
			}

			// A null result is treated the same as an empty page.
			int size = 0;
			if (result == null) {
				size = 0;
			} else {
				size = result.size();
			}
			// Load-more stays enabled only after a response with at least MAX_LIMIT_COUNT rows; a
			// null result counts as 0 rows.
			if (size < LogisticsContants.MAX_LIMIT_COUNT) {
				lstView_logistics_list.setPullLoadEnable(false);
			} else {
				lstView_logistics_list.setPullLoadEnable(true);
			}

			// Rows are appended only for pages after the first, and only while rows are already
			// present. Otherwise the result replaces the list, even when it is null.
			if (mCurPage != 1 && mLoadMyOrderEntity != null
					&& !mLoadMyOrderEntity.isEmpty()) {
				Loger.e("page is " + mCurPage + " size is "
						+ mLoadMyOrderEntity.size());
				// For example, a load-more to page 3 that returns no rows shows a toast and sets
				// mCurPage back to 2, so the next load-more asks for page 3 again.
				if (size <= 0) {
					ToastHelper.getInstance().showShortMsg(
							getActivity().getString(R.string.no_data_str));
					mCurPage--;
				}
				if (result != null) {
					mLoadMyOrderEntity.addAll(result);
				}
			} else {
				// The result list itself becomes the adapter's data, so later appends and refresh
				// clears act on it.
				mLoadMyOrderEntity = result;
			}

			if (mLoadMyOrderEntity == null || mLoadMyOrderEntity.isEmpty()) {
				include_empty_layout.setVisibility(View.VISIBLE);
			} else {
				include_empty_layout.setVisibility(View.GONE);
			}

			mLoadMyOrderAdapter.notifyDataSetChanged();
			// Ends the refresh or load-more indicator that the user started.
			lstView_logistics_list.stopRefresh();
		}

		@Override
		public void onCancelled() {
			if (getActivity() == null || getActivity().isFinishing()) {
				return;
			}
			// A superseded request's cancel leaves the page alone. A cancel of the latest one
			// undoes its page step, and can bring page 1 down to 0.
			if (this == mCurrentOrderView)
				mCurPage--;
			if (common_id_ll_loading != null) {
				common_id_ll_loading.hideLoading();
			}
			// The empty layout shows only when no rows are kept. A cancelled load-more keeps the
			// rows already loaded.
			if (mLoadMyOrderEntity == null || mLoadMyOrderEntity.isEmpty()) {
				include_empty_layout.setVisibility(View.VISIBLE);
			} else {
				include_empty_layout.setVisibility(View.GONE);
			}
			lstView_logistics_list.stopRefresh();
		}

		@Override
		public void onException(IException ie) {
			// The page is stepped back before the activity check, so a failed load-more is undone
			// even when the fragment is already detached. A failed page 1 keeps page 1.
			if (mCurPage > 1)
				mCurPage--;
			if (getActivity() == null || getActivity().isFinishing()) {
				return;
			}
			if (common_id_ll_loading != null) {
				common_id_ll_loading.hideLoading();
			}
			if (mLoadMyOrderEntity == null || mLoadMyOrderEntity.isEmpty()) {
				include_empty_layout.setVisibility(View.VISIBLE);
			} else {
				include_empty_layout.setVisibility(View.GONE);
			}
			lstView_logistics_list.stopRefresh();
			// The error dialog is shown only when the fragment still has its activity.
			ViewHelper viewHelper = new ViewHelper(getActivity());
			viewHelper.showErrorDialog(ie);
		}
	}

	@Override
	public void onDestroyView() {
		if (mOrderController != null) {
			// Cancels a pending load before the views go. The callback checks the activity first,
			// and the page step-back stays limited to the latest request.
			mOrderController.cancel_load_my_orders();
		}
		super.onDestroyView();
	}
}
