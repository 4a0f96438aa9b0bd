/*
 * Checks the application version remotely. checkVersionFromRemote passes its String as the only
 * task parameter, and the callback hands params[0] to CheckVersionModel. cancelCheckVersion stops
 * the task with the same key.
 */
package com.drarilin.help.controller;

import com.drarilin.help.model.CheckVersionModel;
import com.jalmetec.framework.controller.BaseController;
import com.jalmetec.framework.exception.IException;
import com.jalmetec.framework.model.MapEntity;

public class CheckVersionController extends BaseController {
	private static final int CHECK_VERSION_KEY = 1;
	private CheckVersionModel checkVersionModel = new CheckVersionModel();
	
	public void checkVersionFromRemote(UpdateViewAsyncCallback<MapEntity> viewUpdateCallback, final String objs){
		doAsyncTask(CHECK_VERSION_KEY, viewUpdateCallback, new DoAsyncTaskCallback<String, MapEntity>() {
			@Override
			public MapEntity doAsyncTask(String... params) throws IException {
				// A single String passed to the varargs parameter becomes a one-element array, so
				// index 0 always exists, though its value may be null.
				MapEntity result =  checkVersionModel.checkVersionFromRemote(params[0]);
				return result;
			}
		}, objs);
	}
	
	public void cancelCheckVersion(){
		cancel(CHECK_VERSION_KEY);
	}
}
