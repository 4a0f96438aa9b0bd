/*
 * Handles the user's driver relations: inviting a driver, listing, reading, updating and deleting
 * relations, and fetching a driver's location and track. Each operation is a task passed to the
 * inherited doAsyncTask under its own key, and a cancel method passes the same key to the
 * inherited cancel. Every task delegates to one ManagerDriverModel. All but the delete pass the
 * params array unchanged, while the delete wraps a single string. Keys 1 through 7 are distinct
 * within this class.
 */
package com.drarilin.help.controller;

import com.drarilin.help.model.ManagerDriverModel;
import com.jalmetec.framework.controller.BaseController;
import com.jalmetec.framework.exception.IException;
import com.jalmetec.framework.model.MapEntity;

import java.util.ArrayList;

public class ManagerDriverController extends BaseController {
	
	/**
	 * Key for invite_driver, shared only with cancel_invite_driver.
	 */
	private static final int INVITE_DRIVER_KEY = 0x01;
	/**
	 * 获取我的司机关系
	 */
	private static final int GEY_MY_RELATION_KEY = 0x02;
	/**
	 * 删除我的司机关系
	 */
	private static final int DEL_MY_RELATION_KEY = 0x03;
	/**
	 * 获取司机位置信息
	 */
	private static final int GET_DRIVER_LOCATION_KEY = 0x04;
	/**
	 * 获取司机轨迹
	 */
	private static final int GET_DRIVER_TRACK_KEY = 0x05;
	
	/**
	 * Key for get_drelation_detail, which returns a single MapEntity rather than a list.
	 */
	private static final int GET_DRELATION_KEY = 0x06;
	
	/**
	 * Key for update_my_relation and its cancel method.
	 */
	private static final int UPDATE_MY_RELATION_KEY = 0x07;
	
	/**
	 * A single model is used by all seven tasks, and the controller keeps no other state.
	 */
	private ManagerDriverModel managerDriverModel = new ManagerDriverModel();

	public void invite_driver(
			final UpdateViewAsyncCallback<String> viewUpdateCallback,
			Object[] objs) {
		doAsyncTask(INVITE_DRIVER_KEY,
				viewUpdateCallback,
				new DoAsyncTaskCallback<Object, String>() {

					@Override
					public String doAsyncTask(Object... params) throws IException {
						// The model's string is returned unchanged as the task result.
						return managerDriverModel.invite_driver(params);
					}
				}, objs);
	}
	
	public void cancel_invite_driver() {
		cancel(INVITE_DRIVER_KEY);
	}
	
	
	public void get_my_relation(
			final UpdateViewAsyncCallback<ArrayList<MapEntity>> viewUpdateCallback,
			Object[] objs) {
		doAsyncTask(GEY_MY_RELATION_KEY,
				viewUpdateCallback,
				new DoAsyncTaskCallback<Object, ArrayList<MapEntity>>() {

					@Override
					public ArrayList<MapEntity> doAsyncTask(Object... params) throws IException {
						return managerDriverModel.get_my_relation(params);
					}
				}, objs);
		
	}

	public void cancel_get_my_relation() {
		cancel(GEY_MY_RELATION_KEY);
	}
	
	public void del_my_relation(
			final UpdateViewAsyncCallback<String> viewUpdateCallback,
			String objs){
		// The lone string is wrapped in a one-element array so the task can read it back as
		// params[0].
		doAsyncTask(DEL_MY_RELATION_KEY,
				viewUpdateCallback,
				new DoAsyncTaskCallback<String, String>() {

					@Override
					public String doAsyncTask(String... params) throws IException {
						return managerDriverModel.del_my_relation(params[0]);
					}
				}, new String[]{objs});
		
	}
	
	
	public void cancel_del_my_relation(){
			cancel(DEL_MY_RELATION_KEY);
	}
	
	public void get_driver_location(
			final UpdateViewAsyncCallback<ArrayList<MapEntity>> viewUpdateCallback,
			Object[] objs){
		doAsyncTask(GET_DRIVER_LOCATION_KEY,
				viewUpdateCallback,
				new DoAsyncTaskCallback<Object, ArrayList<MapEntity>>() {

					@Override
					public ArrayList<MapEntity> doAsyncTask(Object... params) throws IException {
						// The location and track calls both return lists of MapEntity from the
						// model, passed through without filtering.
						return managerDriverModel.get_driver_location(params);
					}
				}, objs);
		
	}
	
	public void cancel_get_driver_location(){
		cancel(GET_DRIVER_LOCATION_KEY);
	}
	
	public void get_driver_track(
			final UpdateViewAsyncCallback<ArrayList<MapEntity>> viewUpdateCallback,
			Object[] objs){
		doAsyncTask(GET_DRIVER_TRACK_KEY,
				viewUpdateCallback,
				new DoAsyncTaskCallback<Object, ArrayList<MapEntity>>() {

					@Override
					public ArrayList<MapEntity> doAsyncTask(Object... params) throws IException {
						return managerDriverModel.get_driver_track(params);
					}
				}, objs);
	}
	
	public void cancel_get_driver_track(){
		cancel(GET_DRIVER_TRACK_KEY);
	}
	
	public void get_drelation_detail(
			final UpdateViewAsyncCallback<MapEntity> viewUpdateCallback,
			Object[] objs){
		doAsyncTask(GET_DRELATION_KEY,
				viewUpdateCallback,
				new DoAsyncTaskCallback<Object, MapEntity>() {

					@Override
					public MapEntity doAsyncTask(Object... params) throws IException {
						return managerDriverModel.get_drelation_detail(params);
					}
				}, objs);
	}
	
	
	public void cancel_get_drelation_detail(){
		cancel(GET_DRELATION_KEY);
	}
	
	
	public void update_my_relation(
			final UpdateViewAsyncCallback<String> viewUpdateCallback,
			Object[] objs){
		doAsyncTask(UPDATE_MY_RELATION_KEY,
				viewUpdateCallback,
				new DoAsyncTaskCallback<Object, String>() {

					@Override
					public String doAsyncTask(Object... params) throws IException {
						// The caller's array is passed as-is, so its order and contents must match
						// what ManagerDriverModel.update_my_relation reads.
						return managerDriverModel.update_my_relation(params);
					}
				}, objs);
	}
	
	public void cancel_update_my_relation(){
		cancel(UPDATE_MY_RELATION_KEY);
	}

}
