/*
 * Fetches advertisements for an area as one framework async task keyed GET_ADS_BY_AREA_KEY. The
 * caller's arguments go unchanged to a PictureModel built in the constructor, and its list of
 * MapEntity goes to the view callback. cancel_load_ads_by_area passes the same key.
 */
package com.drarilin.help.controller;

import com.drarilin.help.model.PictureModel;
import com.jalmetec.framework.controller.BaseController;
import com.jalmetec.framework.exception.IException;
import com.jalmetec.framework.model.MapEntity;

import java.util.ArrayList;

public class PictureController extends BaseController {
	private static final int GET_ADS_BY_AREA_KEY = 1;
	private PictureModel pictureModel;

	public PictureController() {
		this.pictureModel = new PictureModel();
	}
	/**
	 * 根据区域的获得广告Model
	 * @param viewUpdateCallback
	 * @param objs
	 */
	public void load_ads_by_area(
			UpdateViewAsyncCallback<ArrayList<MapEntity>> viewUpdateCallback, Object[] objs) {
	
		super.<ArrayList<MapEntity>> doAsyncTask(GET_ADS_BY_AREA_KEY,
				viewUpdateCallback,
				new DoAsyncTaskCallback<Object, ArrayList<MapEntity>>() {

					@Override
					public ArrayList<MapEntity> doAsyncTask(Object... params) throws IException {
						// The null start is overwritten at once, so the view callback receives
						// exactly what the model returns, null included.
						ArrayList<MapEntity > result = null;
						result = pictureModel.load_ads_by_area(params);

						return result;
					}

				}, objs);
	}
	/**
	 * 取消获得广告Model
	 */
	public void cancel_load_ads_by_area()
	{
		super.cancel(GET_ADS_BY_AREA_KEY);
	}
	
}
