/*
 * Handles vehicle and driver lookups, invitations and relation deletes through CarsListModel. Each
 * public method registers a keyed task with doAsyncTask, and its callback calls one model method;
 * paired cancel methods stop a task by the same key. Some callbacks read params, while others use
 * the captured argument, which is the same value passed as the task parameters.
 * carsNoLoginFromRemote is the only method that converts its inputs: it turns three elements into
 * Integers before calling the model. All eight tasks share carsListModel.
 */
package com.drarilin.help.controller;

import com.drarilin.help.model.CarsListModel;
import com.drarilin.help.utils.CarDetailResult;
import com.jalmetec.framework.controller.BaseController;
import com.jalmetec.framework.exception.IException;
import com.jalmetec.framework.model.MapEntity;

import java.util.ArrayList;

public class CarsController extends BaseController {
	

	/**
	 * Keys 1 to 8, one per request; each cancel method passes the same constant as its start
	 * method, so the values must stay distinct.
	 */
	private static final int CARS_NO_LOGIN_KEY = 1;
	
	private static final int FIND_ONLINE_DRIVERS_BY_PARAMS_KEY = 2;
	
	private static final int CARS_DETAIL_KEY = 3;
	
	private static final int FETCH_NEARBY_SHORT_SPLIT = 4;
	
	//已发现货源状况
	private static final int GET_MY_RELATION_KEY = 5;
	
	//捏邀
	private static final int INVITE_DRIVER_V3_KEY = 6;
	
	//删除司机
	private static final int DEL_MY_RELATION_V3_KEY =7 ;
	
	/**
	 * Lower-case name, but used like the other keys by get_car_detail_v3 and
	 * cancel_get_car_detail_v3.
	 */
	private static final int get_car_detail_v3_key =8 ;
	
	/**
	 * One model instance used by every task of this controller.
	 */
	private CarsListModel carsListModel = new CarsListModel();
	
	/**
	 * @param objs--all car_type find_type capacity 
	 * method:fetch_nearby_shortsplit 
	 * 货源捏邀车主列表
	 */
	public void fetch_nearby_shortsplit(UpdateViewAsyncCallback<ArrayList<MapEntity>> viewUpdateCallback,Object[] objs) {
		doAsyncTask(FETCH_NEARBY_SHORT_SPLIT, viewUpdateCallback, new DoAsyncTaskCallback<Object, ArrayList<MapEntity>>() {
			@Override
			public ArrayList<MapEntity> doAsyncTask(Object... params) throws IException {
				// params is the objs array given to fetch_nearby_shortsplit, passed to the model
				// as is.
				ArrayList<MapEntity> result = carsListModel.fetch_nearby_shortsplit(params);
				return result;
			}
		}, objs);
	}
	
	public void cancel_fetch_nearby_shortsplit() {
		cancel(FETCH_NEARBY_SHORT_SPLIT);
	}
	
	/**
	 * 请求附近的车
	 */
	public void carsNoLoginFromRemote(UpdateViewAsyncCallback<ArrayList<MapEntity>> viewUpdateCallback,Object[] objs) {
		doAsyncTask(CARS_NO_LOGIN_KEY, viewUpdateCallback, new DoAsyncTaskCallback<Object, ArrayList<MapEntity>>() {
			@Override
			public ArrayList<MapEntity> doAsyncTask(Object... params) throws IException {
				// Each of params[0] to params[2] is turned into text and parsed, so an Integer 30
				// and the String "30" both give 30. Fewer than three elements throws
				// ArrayIndexOutOfBoundsException. A non-numeric element, including null (which
				// becomes "null"), throws NumberFormatException rather than IException.
				ArrayList<MapEntity> result = carsListModel.carsNoRequestFromRemote(
						Integer.valueOf(String.valueOf(params[0])), Integer.valueOf(String.valueOf(params[1])), Integer.valueOf(String.valueOf(params[2])));
				return result;
			}
		}, objs);
	}
	/**
	 * 取消请求附近的车
	 */
	public void cancelCarNoLoginFromRemote() {
		cancel(CARS_NO_LOGIN_KEY);
	}

	/** 发现车主 */
	public void find_online_drivers_by_params(UpdateViewAsyncCallback<ArrayList<MapEntity>> viewUpdateCallback,Object[] objs) {
		doAsyncTask(FIND_ONLINE_DRIVERS_BY_PARAMS_KEY, viewUpdateCallback, new DoAsyncTaskCallback<Object, ArrayList<MapEntity>>() {
			@Override
			public ArrayList<MapEntity> doAsyncTask(Object... params) throws IException {
				// Uses the captured objs instead of params; both are the caller's array.
				ArrayList<MapEntity> result = carsListModel.find_online_drivers_by_params(objs);
				return result;
			}
		}, objs);
	}
	
	
	/**
	 * @param viewUpdateCallback
	 * @param objs--car_license_id
	 * method:del_my_relation_v3 
	 * 删除被邀请车主记录
	 */
	public void del_my_relation_v3(UpdateViewAsyncCallback<String> viewUpdateCallback,final Object[] objs) {
		doAsyncTask(DEL_MY_RELATION_V3_KEY, viewUpdateCallback, new DoAsyncTaskCallback<Object, String>() {
			@Override
			public String doAsyncTask(Object... params) throws IException {
				// The model's String result is returned unchanged to the view callback.
				return  carsListModel.del_my_relation_v3(objs);
			}
		}, objs);
	}
	
	
	public void cancel_del_my_relation_v3() {
		cancel(DEL_MY_RELATION_V3_KEY);
	}
	
	
	/**
	 * 捏邀车主
	 * @param 货源objs数组
	 */
	public void invite_driver_v3(UpdateViewAsyncCallback<String> viewUpdateCallback,final Object[] objs) {
		doAsyncTask(INVITE_DRIVER_V3_KEY, viewUpdateCallback, new DoAsyncTaskCallback<Object, String>() {
			@Override
			public String doAsyncTask(Object... params) throws IException {
				return  carsListModel.invite_driver_v3(objs);
			}
		}, objs);
	}
	
	
	/**
	 * Stops the task started by invite_driver_v3 through INVITE_DRIVER_V3_KEY.
	 */
	public void calcel_invite_driver_v3() {
		cancel(INVITE_DRIVER_V3_KEY);
	}
	
	/**
	 * @param objs--source_id's 网货货源ID
	 * @param viewUpdateCallback
	 * method:get_my_relation_v3 
	 * 已发现车主 
	 */
	public void get_my_relation_v3(UpdateViewAsyncCallback<ArrayList<MapEntity>> viewUpdateCallback,final Object[] objs) {
		doAsyncTask(GET_MY_RELATION_KEY, viewUpdateCallback, new DoAsyncTaskCallback<Object, ArrayList<MapEntity>>() {
			@Override
			public ArrayList<MapEntity> doAsyncTask(Object... params) throws IException {
				ArrayList<MapEntity> result = carsListModel.get_my_relation_v3(objs);
				return result;
			}
		}, objs);
	}
	
	/** 发现车主取消发现 */
	public void cancel_get_my_relation_v3() {
		cancel(GET_MY_RELATION_KEY);
	}
	/** 取消发现车主 */
	public void cancel_find_online_drivers_by_params() {
		// Paired with find_online_drivers_by_params above; both use key 2.
		cancel(FIND_ONLINE_DRIVERS_BY_PARAMS_KEY);
	}
	
	/**
	 * @param objs--car_license_id
	 * @param viewUpdateCallback
	 * method:carDetailFromRemote 
	 * 车辆详情
	 */
	public void carDetailFromRemote(UpdateViewAsyncCallback<MapEntity> viewUpdateCallback, final String objs) {
		// The String is passed as the only task parameter, but the callback reads the captured
		// objs directly.
		doAsyncTask(CARS_DETAIL_KEY, viewUpdateCallback, new DoAsyncTaskCallback<Object, MapEntity>() {
			@Override
			public MapEntity doAsyncTask(Object... params) throws IException {
				MapEntity result = carsListModel.carDetailRequestFromRemote(objs);
				return result;
			}
		}, objs);
	}

	public void cancelCarDetailFromRemote() {
		cancel(CARS_DETAIL_KEY);
	}
	
	/**
	 * @param objs--car_license_id
	 * @param viewUpdateCallback
	 * get_car_detail_v3 
	 * 车辆详情
	 */
	public void get_car_detail_v3(UpdateViewAsyncCallback<CarDetailResult> viewUpdateCallback, final String objs) {
		// Same flow as carDetailFromRemote, but typed to CarDetailResult and keyed separately, so
		// the two detail requests can be cancelled independently.
		doAsyncTask(get_car_detail_v3_key, viewUpdateCallback, new DoAsyncTaskCallback<Object, CarDetailResult>() {

			@Override
			public CarDetailResult doAsyncTask(Object... params)
					throws IException {
				CarDetailResult result = carsListModel.get_car_detail_v3(objs);
				return result;
			}

			
		}, objs);
	}
	
	public void cancel_get_car_detail_v3() {
		cancel(get_car_detail_v3_key);
	}



}
