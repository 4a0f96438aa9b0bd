/*
 * Starts and cancels two requests, recording the location and fetching the current weather. Each
 * goes through the inherited doAsyncTask under a key shared with its cancel method, and both hand
 * the params array unchanged to one LocationModel.
 */
package com.drarilin.help.controller;

import com.drarilin.help.model.LocationModel;
import com.jalmetec.framework.controller.BaseController;
import com.jalmetec.framework.exception.IException;
import com.jalmetec.framework.model.MapEntity;

public class LocationController extends BaseController {

	/**
	 * This key belongs to the weather fetch, so cancel_fetch_curr_weather is the method that stops
	 * that request.
	 */
	private static final int LOCATION_KEY = 1;

	private static final int RECORD_LOCATION_KEY = 2;

	private LocationModel locationModel = new LocationModel();

	
	public void recordLocationFromRemote(
			final UpdateViewAsyncCallback<String> viewUpdateCallback,
			final Object[] objs) {
		doAsyncTask(RECORD_LOCATION_KEY, viewUpdateCallback,
				new DoAsyncTaskCallback<Object, String>() {

					@Override
					public String doAsyncTask(Object... params) throws IException {
						// The model's string is returned as-is, with no parsing done in this
						// controller.
						String result = locationModel.recordLocationFromRemote(params);
						return result;
					}
				}, objs);
	}
	
	public void cancelRecordLocation(){
		cancel(RECORD_LOCATION_KEY);
	}

	public void fetch_curr_weather(
			final UpdateViewAsyncCallback<MapEntity> viewUpdateCallback,
			final Object[] objs) {
		doAsyncTask(LOCATION_KEY,
				viewUpdateCallback, new DoAsyncTaskCallback<Object, MapEntity>() {
					@Override
					public MapEntity doAsyncTask(Object... params) throws IException {
						MapEntity result = locationModel.fetch_curr_weather(params);
						return result;
					}
				}, objs);
	}

	public void cancel_fetch_curr_weather() {
		cancel(LOCATION_KEY);
	}

}
