/*
 * Wraps six BrokerModel operations on broker transfer information: add, update, delete, list,
 * detail and the list fetched by get_my_info_transfer. Each start method hands a keyed task to
 * doAsyncTask, and a matching cancel method stops it with the same key. Every callback ignores
 * params and reads the captured objs array, which is also the array passed as the task parameters.
 * The three write operations return a String from the model. The queries return either one
 * MapEntity or a list of them.
 */
package com.drarilin.help.controller;

import com.drarilin.help.model.BrokerModel;
import com.jalmetec.framework.controller.BaseController;
import com.jalmetec.framework.exception.IException;
import com.jalmetec.framework.model.MapEntity;

import java.util.ArrayList;

/**
 * 经纪人操作
 */
public class BrokerController extends BaseController {
	
	// 添加经纪人信息
	private static final int ADD_BROKER_INFO = 1;
	
	/**
	 * Key for the list query started by query_info_transfer_v2 and stopped by
	 * cancel_query_info_transfer_v2.
	 */
	private static final int QUERY_INFO_TRANSFER_V2= 2;
	
	//查询经纪人转让信息详情
	private static final int DETAIL_INFO_TRANSFER = 3;
	
	//获取经纪人转让信息
	private static final int GET_MY_INFO_TRANSFER= 4;
	
	//删除经纪人转让信息
	private static final int DELETE_INFO_TRANSFER= 5;
	
	//修改经纪人转让信息
	private static final int UPDATE_BROKER_INFO = 6;
	
	
	/**
	 * A single model instance shared by all six tasks.
	 */
	private BrokerModel mBrokerModel = new BrokerModel();
	
	/**
	 * @param viewUpdateCallback
	 * @param objs
	 * method:update_broker_info 
	 * 修改转让信息
	 */
	public void update_broker_info(UpdateViewAsyncCallback<String> viewUpdateCallback, final Object[] objs) {
		// The captured objs and the params the task receives are the same array, so the model sees
		// exactly what the caller passed.
		doAsyncTask(UPDATE_BROKER_INFO, viewUpdateCallback,
				new DoAsyncTaskCallback<Object, String>() {

					@Override
					public String doAsyncTask(Object... params)
							throws IException {
						return mBrokerModel.update_broker_info(objs);
					}

				}, objs);
	}
	
	public void cancel_update_broker_info() {
		cancel(UPDATE_BROKER_INFO);
	}
	
	/**
	 * @param viewUpdateCallback
	 * @param objs
	 * method:delete_info_transfer 
	 * 删除转让信息
	 */
	public void delete_info_transfer(UpdateViewAsyncCallback<String> viewUpdateCallback, final Object[] objs) {
		// Same pattern as update_broker_info, but under DELETE_INFO_TRANSFER so the two requests
		// can be cancelled separately.
		doAsyncTask(DELETE_INFO_TRANSFER, viewUpdateCallback,
				new DoAsyncTaskCallback<Object, String>() {

					@Override
					public String doAsyncTask(Object... params)
							throws IException {
						return mBrokerModel.delete_info_transfer(objs);
					}

				}, objs);
	}
	
	public void cancel_delete_info_transfer() {
		cancel(DELETE_INFO_TRANSFER);
	}
	
	/**
	 * @param viewUpdateCallback
	 * @param objs
	 * method:add_broker_info 
	 * 添加转让信息
	 */
	public void add_broker_info(UpdateViewAsyncCallback<String> viewUpdateCallback, final Object[] objs) {
		doAsyncTask(ADD_BROKER_INFO, viewUpdateCallback,
				new DoAsyncTaskCallback<Object, String>() {

					@Override
					public String doAsyncTask(Object... params)
							throws IException {
						return mBrokerModel.add_broker_info(objs);
					}

				}, objs);
	}
	
	public void cancel_add_broker_info() {
		cancel(ADD_BROKER_INFO);
	}
	
	
	/**
	 * Returns the list of transfer entries that the model builds from objs;
	 * cancel_query_info_transfer_v2 below uses the same key.
	 */
	public void query_info_transfer_v2(UpdateViewAsyncCallback<ArrayList<MapEntity>> viewUpdateCallback, final Object[] objs) {
		doAsyncTask(QUERY_INFO_TRANSFER_V2, viewUpdateCallback, new DoAsyncTaskCallback<Object, ArrayList<MapEntity>>() {
			@Override
			public ArrayList<MapEntity> doAsyncTask(Object... params) throws IException {
				ArrayList<MapEntity> result = mBrokerModel.query_info_transfer_v2(objs);
				return result;
			}
		}, objs);
	}
	
	 public void cancel_query_info_transfer_v2() {
		 cancel(QUERY_INFO_TRANSFER_V2);
	 }
	 
		 
	 	/**
	 	 * Fetches one transfer entry as a MapEntity under DETAIL_INFO_TRANSFER; its cancel method
	 	 * follows directly.
	 	 */
	 	public void detail_info_transfer(UpdateViewAsyncCallback<MapEntity> viewUpdateCallback, final Object[] objs) {
			doAsyncTask(DETAIL_INFO_TRANSFER, viewUpdateCallback, new DoAsyncTaskCallback<Object, MapEntity>() {
				@Override
				public MapEntity doAsyncTask(Object... params) throws IException {
					MapEntity result = mBrokerModel.detail_info_transfer(objs);
					return result;
				}
			}, objs);
		}
	 	 public void cancel_detail_info_transfer() {
			 cancel(DETAIL_INFO_TRANSFER);
		 }
		 
		 
		 	/**
		 	 * Returns a list of MapEntity built by the model from objs under GET_MY_INFO_TRANSFER,
		 	 * and cancel_get_my_info_transfer stops it by that key.
		 	 */
		 	public void get_my_info_transfer(UpdateViewAsyncCallback<ArrayList<MapEntity>> viewUpdateCallback, final Object[] objs) {
				doAsyncTask(GET_MY_INFO_TRANSFER, viewUpdateCallback, new DoAsyncTaskCallback<Object, ArrayList<MapEntity>>() {
					@Override
					public ArrayList<MapEntity> doAsyncTask(Object... params) throws IException {
						ArrayList<MapEntity> result = mBrokerModel.get_my_info_transfer(objs);
						return result;
					}
				}, objs);
			}
		 	 public void cancel_get_my_info_transfer() {
				 cancel(GET_MY_INFO_TRANSFER);
			 }
	 
}
