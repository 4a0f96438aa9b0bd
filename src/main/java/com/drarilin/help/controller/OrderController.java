/*
 * Runs six order actions as tasks: confirm, cancel, complete, load detail, list my orders and list
 * quotes. Each is handed to the inherited doAsyncTask under a key from 1 through 6, and each
 * cancel method passes the same key to the inherited cancel. Every task body calls one OrderModel
 * with the captured objs array rather than the params varargs, and objs is also the array given to
 * doAsyncTask. Results are strings for the actions, a LoadOrderDetailResult for the detail and
 * lists for the two listings.
 */
package com.drarilin.help.controller;

import com.drarilin.help.model.OrderModel;
import com.drarilin.help.utils.LoadOrderDetailResult;
import com.drarilin.help.utils.OrderInfo;
import com.jalmetec.framework.controller.BaseController;
import com.jalmetec.framework.exception.IException;
import com.jalmetec.framework.model.MapEntity;

import java.util.ArrayList;

public class OrderController extends BaseController{
	
	/**
	 * Key for confirm_order; the other keys run 2 through 6, so no two tasks here share one.
	 */
	private static final int CONFIRM_ORDER = 0x01;
	/**
	 * 取消指定源货单下的订单
	 */
	private static final int CANCEL_ORDER = 0x02;
	/**
	 * 指定单子完成的接口
	 */
	private static final int COMPLETE_ORDER = 0x03;
	/**
	 * 获取订单详情
	 */
	private static final int LOAD_ORDER_DETAIL = 0x04;
	/**
	 * 获取我的订单
	 */
	private static final int LOAD_MY_ORDERS = 0x05;
	
	/**
	 * Key for list_order_quote, also used by cancel_list_order_quote.
	 */
	private static final int LOST_ORDER_QUOTE = 0x06;
	
	
	/**
	 * One model instance serves every order task started by this controller.
	 */
	private OrderModel mOrderModel = new OrderModel();

	
	/**
	 * 指定单子完成的接口
	 * @param viewUpdateCallback
	 * @param objs
	 */
	public void complete_order(
			final UpdateViewAsyncCallback<String> viewUpdateCallback,
			final Object[] objs) {
		doAsyncTask(COMPLETE_ORDER,
				viewUpdateCallback,
				new DoAsyncTaskCallback<Object, String>() {

					@Override
					public String doAsyncTask(Object... param) throws IException {
						// The captured objs supplies the model's arguments, as in every task in
						// this class.
						return mOrderModel.complete_order(objs);
					}
				}, objs);
	}

	public void cancel_complete_order() {
		cancel(COMPLETE_ORDER);
	}

	/**
	 * 取消指定源货单下的订单
	 * @param viewUpdateCallback
	 * @param objs
	 */
	public void cancel_order(
			final UpdateViewAsyncCallback<String> viewUpdateCallback,
			final Object[] objs) {
		doAsyncTask(CANCEL_ORDER,
				viewUpdateCallback,
				new DoAsyncTaskCallback<Object, String>() {

					@Override
					public String doAsyncTask(Object... params) throws IException {
						return mOrderModel.cancel_order(objs);
					}
				}, objs);
	}

	public void cancel_cancel_order() {
		cancel(CANCEL_ORDER);
	}
	
	/**
	 * 确认指定源货单下的订单
	 * @param viewUpdateCallback
	 * @param objs
	 */
	public void confirm_order(
			final UpdateViewAsyncCallback<String> viewUpdateCallback,
			final Object[] objs) {
		doAsyncTask(CONFIRM_ORDER,
				viewUpdateCallback, new DoAsyncTaskCallback<Object, String>() {
					@Override
					public String doAsyncTask(Object... params) throws IException {
						return mOrderModel.confirm_order(objs);
					}
				}, objs);
		
	}
	
	public void cancel_confirm_order() {
		cancel(CONFIRM_ORDER);
	}
	
	/**
	 * 获取订单详情
	 * @param viewUpdateCallback
	 * @param objs
	 */
	public void load_order_detail_v3(
			final UpdateViewAsyncCallback<LoadOrderDetailResult> viewUpdateCallback,
			final Object[] objs) {
		doAsyncTask(LOAD_ORDER_DETAIL,
				viewUpdateCallback, new DoAsyncTaskCallback<Object, LoadOrderDetailResult>() {
					@Override
					public LoadOrderDetailResult doAsyncTask(Object... params) throws IException {
						// The detail call returns a LoadOrderDetailResult rather than a MapEntity,
						// so viewUpdateCallback is typed to match.
						return mOrderModel.load_order_detail_v3(objs);
					}
				}, objs);
	}
	
	public void cancel_load_order_detail() {
		cancel(LOAD_ORDER_DETAIL);
	}
	
	
	/**
	 * 获取我的订单
	 * @param viewUpdateCallback
	 * @param objs
	 */
	public void load_my_orders(
			final UpdateViewAsyncCallback<ArrayList<MapEntity>> viewUpdateCallback,
			final Object[] objs) {
		doAsyncTask(LOAD_MY_ORDERS,
				viewUpdateCallback,
				new DoAsyncTaskCallback<Object, ArrayList<MapEntity>>() {

					@Override
					public ArrayList<MapEntity> doAsyncTask(Object... params) throws IException {
						// The caller's objs go to the model unchanged; this controller checks
						// neither their count nor their types.
						return mOrderModel.load_my_orders(objs);
					}
				}, objs);
	}
	
	public void cancel_load_my_orders() {
		cancel(LOAD_MY_ORDERS);
	}
	
	/**
	 * 列出注册帐号下，指定的源货单被报价的订单列表
	 * 
	 * @param viewUpdateCallback
	 * @param objs
	 */
	public void list_order_quote(
			final UpdateViewAsyncCallback<ArrayList<OrderInfo>> viewUpdateCallback,
			final Object[] objs) {
		// Quotes come back as OrderInfo objects rather than the MapEntity rows used by
		// load_my_orders.
		doAsyncTask(LOST_ORDER_QUOTE, viewUpdateCallback, new DoAsyncTaskCallback<Object, ArrayList<OrderInfo>>() {

			@Override
			public ArrayList<OrderInfo> doAsyncTask(Object... params) throws IException {
				return mOrderModel.list_order_quote(objs);
			}
		}, objs);
	}

	public void cancel_list_order_quote() {
		cancel(LOST_ORDER_QUOTE);
	}

}
