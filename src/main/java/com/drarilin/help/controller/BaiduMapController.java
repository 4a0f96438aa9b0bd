/*
 * Looks up address information for a coordinate pair. queryLocationFromRemote hands its argument
 * array to BaiduModel inside a keyed task, and cancelQueryLocation stops that task with the same
 * key.
 */
package com.drarilin.help.controller;

import com.drarilin.help.model.BaiduModel;
import com.jalmetec.framework.controller.BaseController;
import com.jalmetec.framework.exception.IException;
import com.jalmetec.framework.model.MapEntity;

public class BaiduMapController extends BaseController {
	private static final int QUERY_LOCATION_KEY = 1;
	private BaiduModel baiduModel = new BaiduModel();
	
	
	/**
	 * 根据经纬度获取地址信息
	 */
	public void queryLocationFromRemote(UpdateViewAsyncCallback<MapEntity> viewUpdateCallback, final Object[] objs){
		doAsyncTask(QUERY_LOCATION_KEY, viewUpdateCallback, new DoAsyncTaskCallback<Object, MapEntity>() {
			@Override
			public MapEntity doAsyncTask(Object... params) throws IException {
				// The array given to queryLocationFromRemote arrives here as params and goes to
				// the model unchanged.
				MapEntity result =  baiduModel.queryLocationFromRemote(params);
				return result;
			}
		}, objs);
	}
	
	public void cancelQueryLocation(){
		cancel(QUERY_LOCATION_KEY);
	}
	
	
}
