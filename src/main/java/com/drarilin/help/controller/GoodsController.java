/*
 * Starts and cancels goods requests. Each starter passes four things to the inherited doAsyncTask:
 * an integer key, the caller's view callback, an anonymous task that calls one shared
 * GoodsListModel, and its arguments. Each cancel method passes the matching key to the inherited
 * cancel, so the key is the only link between a starter and its cancel. Results are lists of
 * MapEntity, a string or a single MapEntity, taken unchanged from the model.
 */
package com.drarilin.help.controller;

import com.drarilin.help.model.GoodsListModel;
import com.jalmetec.framework.controller.BaseController;
import com.jalmetec.framework.exception.IException;
import com.jalmetec.framework.model.MapEntity;

import java.util.ArrayList;

public class GoodsController extends BaseController {

	/**
	 * Task keys run 1 through 7 and are distinct within this controller, so a cancel method
	 * targets only the key its starter used.
	 */
	private static final int GOODS_NO_LOGIN_KEY = 1;

	private static final int GOODS_LOGIN_KEY = 2;
	private static final int GOODS_DETAIL_KEY = 3;
	
	private static final int FETCH_NEARBY_SHORTSPLITGOODS_KEY = 4;
	
	private static final int CONFIG_FOR_PN_V3 = 5;
	
	private static final int FINDGOODS_BY_FOCUSE_LINE_KEY = 6;
	private static final int FINDGOODS_BY_PARAMS_V3_KEY = 7;
	
	
	/**
	 * One model instance serves every task started here, including the detail and search calls.
	 */
	private GoodsListModel goodsNoLoginModel = new GoodsListModel();

	public void  config_for_pn_v3(
			final UpdateViewAsyncCallback<String> viewUpdateCallback,
			final Object[] objs){
		doAsyncTask(CONFIG_FOR_PN_V3, viewUpdateCallback,
				new DoAsyncTaskCallback<Object, String>() {

					@Override
					public String doAsyncTask(Object... params) throws IException {
						// The whole params array goes straight to the model, and the model's
						// string becomes the task result.
						String result = goodsNoLoginModel.config_for_pn_v3(params);
						return result;
					}
					
				}, objs);
		
	}
	
	public void cancel_config_for_pn_v3(){
		cancel(CONFIG_FOR_PN_V3);
	}
	
	
	public void goodsNoLoginFromRemote(
			final UpdateViewAsyncCallback<ArrayList<MapEntity>> viewUpdateCallback,
			final Object[] objs) {
		doAsyncTask(
				GOODS_NO_LOGIN_KEY,
				viewUpdateCallback,
				new DoAsyncTaskCallback<Object, ArrayList<MapEntity>>() {
					@Override
					public ArrayList<MapEntity> doAsyncTask(
							Object... params) throws IException {
						// Page and size each go through String.valueOf and then Integer.valueOf.
						// An Integer 2 and a String "2" both give 2, a null becomes "null" and
						// throws NumberFormatException, and fewer than two elements throws
						// ArrayIndexOutOfBoundsException.
						ArrayList<MapEntity> result = goodsNoLoginModel.goodsNoRequestFromRemote(Integer.valueOf(String.valueOf(params[0])), Integer.valueOf(String.valueOf(params[1])));
						return result;
					}
				}, objs);
	}
	
	public void findgoods_by_params_v3(final UpdateViewAsyncCallback<ArrayList<MapEntity>> viewUpdateCallback,
			final Object[] objs){
		doAsyncTask(FINDGOODS_BY_PARAMS_V3_KEY, viewUpdateCallback, new DoAsyncTaskCallback<Object, ArrayList<MapEntity>>() {

					@Override
					public ArrayList<MapEntity> doAsyncTask(Object... params) throws IException {
						// Reads the captured objs array, the same array given to doAsyncTask as
						// its last argument, rather than the params varargs.
						ArrayList<MapEntity> result = goodsNoLoginModel.findgoods_by_params_v3(objs);
						return result;
					}
				},objs);
		
	}
	
	
	public void findgoods_by_focuseline_v3(final UpdateViewAsyncCallback<ArrayList<MapEntity>> viewUpdateCallback,
			final Object[] objs){
		 doAsyncTask(FINDGOODS_BY_FOCUSE_LINE_KEY, viewUpdateCallback, new DoAsyncTaskCallback<Object, ArrayList<MapEntity>>() {

					@Override
					public ArrayList<MapEntity> doAsyncTask(Object... params) throws IException {
						ArrayList<MapEntity> result = goodsNoLoginModel.findgoods_by_focuseline_v3(objs);
						return result;
					}
				},objs);
		
	}
	
	public void cancel_findgoods_by_focuseline_v3(){
		cancel(FINDGOODS_BY_FOCUSE_LINE_KEY);
	}
	
	
	public void fetch_nearby_shortsplitgoods(final UpdateViewAsyncCallback<ArrayList<MapEntity>> viewUpdateCallback,
			final Object[] objs){
		doAsyncTask(FETCH_NEARBY_SHORTSPLITGOODS_KEY, viewUpdateCallback, new DoAsyncTaskCallback<Object, ArrayList<MapEntity>>() {

					@Override
					public ArrayList<MapEntity> doAsyncTask(Object... params) throws IException {
						ArrayList<MapEntity> result = goodsNoLoginModel.fetch_nearby_shortsplitgoods(objs);
						return result;
					}
		
		},objs);
	}
	
	public void cancel_fetch_nearby_shortsplitgoods(){
		cancel(FETCH_NEARBY_SHORTSPLITGOODS_KEY);
	}
	
	public void get_goods_detail_v3(
			final UpdateViewAsyncCallback<MapEntity> viewUpdateCallback,
			final String sourceGoodsId) {
		// The id is wrapped in a one-element array for doAsyncTask, while the task reads the
		// captured sourceGoodsId directly.
		doAsyncTask(GOODS_DETAIL_KEY, viewUpdateCallback, new DoAsyncTaskCallback<Object, MapEntity>() {
					@Override
					public MapEntity doAsyncTask(Object... params) throws IException {
						MapEntity result = goodsNoLoginModel.get_goods_detail_v3(sourceGoodsId);
						return result;
					}
				}, new Object[]{sourceGoodsId});
	}
	
	public void cancelGoodsNoLogin(){
		cancel(GOODS_NO_LOGIN_KEY);
	}

	public void cancelGoodsLogin(){
		cancel(GOODS_LOGIN_KEY);
	}
	
	public void cancel_get_goods_detail_v3(){
		cancel(GOODS_DETAIL_KEY);
	}

}
