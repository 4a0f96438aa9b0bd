/*
 * Fetches a news list and a single news detail through the inherited doAsyncTask. Each request has
 * a key so its cancel method can stop it, and both delegate to one LogisticNewsModel.
 */
package com.drarilin.help.controller;

import com.drarilin.help.model.LogisticNewsModel;
import com.jalmetec.framework.controller.BaseController;
import com.jalmetec.framework.exception.IException;
import com.jalmetec.framework.model.MapEntity;

import java.util.ArrayList;

public class LogisticNewsController extends BaseController{
	
	/**
	 * Keys 1 and 2 tie each request to its own cancel method.
	 */
	private static final int LOGISTICS_NEWS_KEY = 0x01;
	private static final int LOGISTICS_NEWS_DETAIL_KEY = 0x02;
	
	private LogisticNewsModel logisticNewsModel = new LogisticNewsModel();
	
	public void logisticNewsFromRemote(
			final UpdateViewAsyncCallback<ArrayList<MapEntity>> viewUpdateCallback,
			final Object[] objs) {
		doAsyncTask(LOGISTICS_NEWS_KEY,
				viewUpdateCallback,
				new DoAsyncTaskCallback<Object, ArrayList<MapEntity>>() {

					@Override
					public ArrayList<MapEntity> doAsyncTask(Object... params) throws IException {
						// The caller's params array is handed to the model unchanged.
						ArrayList<MapEntity> result = logisticNewsModel.logisticNewsFromRemote(params);
						return result;
					}
				}, objs);
	}
	
	
	public void logisticNewDetailFromRemote(
			final UpdateViewAsyncCallback<MapEntity> viewUpdateCallback,
			final Integer objs) {
		// The single Integer id is wrapped in a one-element array and read back as params[0]; it
		// is passed on unchecked, so a null id reaches the model as null.
		doAsyncTask(LOGISTICS_NEWS_DETAIL_KEY,
				viewUpdateCallback,
				new DoAsyncTaskCallback<Integer, MapEntity>() {

					@Override
					public MapEntity doAsyncTask(Integer ...params) throws IException {
						MapEntity mapEntity = logisticNewsModel.logisticNewDetailFromRemote(params[0]);
						return mapEntity;
					}
				}, new Integer[]{ objs});
	}
	
	public void cancelLogisticNews() {
		cancel(LOGISTICS_NEWS_KEY);
	}
	
	public void cancelLogisticNewDetail(){
		cancel(LOGISTICS_NEWS_DETAIL_KEY);
	}
	
}
