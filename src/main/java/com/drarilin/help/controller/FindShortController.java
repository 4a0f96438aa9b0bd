/*
 * Queries and updates cargo entries through FindShortModel. Four methods start keyed tasks with
 * doAsyncTask, and each has a cancel method using the same key. Array arguments reach the model as
 * params. A single String argument arrives as params[0], because varargs wraps it in a one-element
 * array. Six key constants are declared, and every task uses the one findShortModel instance.
 */
package com.drarilin.help.controller;

import com.drarilin.help.model.FindShortModel;
import com.jalmetec.framework.controller.BaseController;
import com.jalmetec.framework.exception.IException;
import com.jalmetec.framework.model.MapEntity;

import java.util.ArrayList;

public class FindShortController extends BaseController {
	
	/**
	 * Each cancel method passes one of these keys, so the six values must stay distinct for a
	 * cancel to reach the intended request.
	 */
	private static final int FIND_SHORT_BY_PARAMS_KEY = 1;
	
	private static final int RELEASE_SHORT_SPLIT_KEY = 2;
	
	private static final int FETCH_NEARBY_SHORT_SPLIT = 3;
	
	private static final int UPDATE_SHORT_SPLIT_KEY = 4;
	
	private static final int GET_MY_SHORT_SPLIT_KEY = 5;
	
	private static final int DEL_MY_SOURCE_CAR_KEY = 6;
	
	/**
	 * Shared by all tasks started from this controller.
	 */
	private FindShortModel findShortModel = new FindShortModel();

	/**
	 * 根据货源条件查询车源
	 */
	public void findShortByParamsFromRemote(UpdateViewAsyncCallback<ArrayList<MapEntity>> viewUpdateCallback, Object[] objs) {
		doAsyncTask(FIND_SHORT_BY_PARAMS_KEY, viewUpdateCallback, new DoAsyncTaskCallback<Object, ArrayList<MapEntity>>() {
			@Override
			public ArrayList<MapEntity> doAsyncTask(Object... params) throws IException {
				// params is the objs array given to findShortByParamsFromRemote.
				ArrayList<MapEntity> result = findShortModel.findShortByParamsFromRemote(params);
				return result;
			}
		}, objs);
	}

	public void cancelFindShortByParam() {
		cancel(FIND_SHORT_BY_PARAMS_KEY);
	}
	
	/**更新货源发布情况-
	 * @param objs--status
	 * @param viewUpdateCallback
	 * method:update_short_split 
	 * 更新货源发布情况
	 */
	public void update_short_split(UpdateViewAsyncCallback<String> viewUpdateCallback, Object[] objs) {
		doAsyncTask(UPDATE_SHORT_SPLIT_KEY, viewUpdateCallback, new DoAsyncTaskCallback<Object, String>() {
			@Override
			public String doAsyncTask(Object... params) throws IException {
				// The caller's array goes to the model unchanged, and the model's String result
				// becomes the task result.
				String result = findShortModel.update_short_split(params);
				return result;
			}

		}, objs);
	}

	public void cancel_update_short_split() {
		cancel(UPDATE_SHORT_SPLIT_KEY);
	}
	
	/**
	 * @param str--shortsplit_id
	 * @param viewUpdateCallback
	 * method:get_my_shortsplit 
	 * 根据Id获取零担
	 */
	public void get_my_shortsplit(UpdateViewAsyncCallback<MapEntity> viewUpdateCallback,String str) {
		doAsyncTask(GET_MY_SHORT_SPLIT_KEY, viewUpdateCallback, new DoAsyncTaskCallback<String, MapEntity>() {
			@Override
			public MapEntity doAsyncTask(String... params) throws IException {
				// The id string is the only element of params, so params[0] is that id even when
				// it is null.
				MapEntity result = findShortModel.get_my_shortsplit(params[0]);
				return result;
			}

		}, str);
	}

	public void cancel_get_my_shortsplit() {
		cancel(GET_MY_SHORT_SPLIT_KEY);
	}
	
	/**
	 * 取消发布零担
	 */
	public void cancel_release_short_split() {
		// Passes RELEASE_SHORT_SPLIT_KEY to cancel; no method in this class starts a task under
		// that key.
		cancel(RELEASE_SHORT_SPLIT_KEY);
	}
	
	
	/**
	 * @param str--car_license_id
	 * @param viewUpdateCallback
	 * method:del_my_source_car 
	 * 网货车辆删除
	 */
	public void del_my_source_car(UpdateViewAsyncCallback<String> viewUpdateCallback,String str) {
		doAsyncTask(DEL_MY_SOURCE_CAR_KEY, viewUpdateCallback, new DoAsyncTaskCallback<String, String>() {
			@Override
			public String doAsyncTask(String... params) throws IException {
				// As in get_my_shortsplit, params[0] is the single car_license_id string passed
				// below.
				String result = findShortModel.del_my_source_car(params[0]);
				return result;
			}
		}, str);
	}

	public void cancel_del_my_source_car() {
		cancel(DEL_MY_SOURCE_CAR_KEY);
	}
	
}
