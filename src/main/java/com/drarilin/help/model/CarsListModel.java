/*
 * Fetches vehicle and driver data through RemoteCarsDao and converts it to MapEntity lists,
 * strings or a CarDetailResult. Two parsing routes appear. Some methods take text from
 * preParseHttpResult, apply replaceAll and build the JSON themselves; others get a ready JSONArray
 * or JSONObject from preParseHttpResultJSONArray or preParseHttpResultJSONObject. The route
 * decides what a failure returns: an empty list or entity for the text route, and null for the
 * JSONArray route.
 */
package com.drarilin.help.model;

import com.drarilin.help.dao.remote.RemoteCarsDao;
import com.drarilin.help.utils.CarDetailResult;
import com.drarilin.help.utils.LogisticsContants;
import com.jalmetec.framework.exception.NetworkException;
import com.jalmetec.framework.exception.ServerException;
import com.jalmetec.framework.exception.TimeoutException;
import com.jalmetec.framework.http.HttpResult;
import com.jalmetec.framework.model.MapEntity;
import com.jalmetec.framework.util.Loger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarsListModel extends LogisticsBaseModel{
	
	private RemoteCarsDao remoteCarsDao;
	
	public CarsListModel()
	{
		remoteCarsDao = new RemoteCarsDao();
	}
	
	/**
	 * Uses LogisticsInfos.CarsInfo.CARS_STR, the same key set as carsNoRequestFromRemote and
	 * carDetailRequestFromRemote, so entries from all three share their field keys.
	 */
	public ArrayList<MapEntity> fetch_nearby_shortsplit(Object[] carsInfos) throws TimeoutException, ServerException, NetworkException
	{
		HttpResult httpResult = remoteCarsDao.fetch_nearby_shortsplit(carsInfos);
		String response = preParseHttpResult(httpResult);
		Loger.d(response);
		ArrayList<MapEntity> resultEntity = new ArrayList<MapEntity>();;
		if(!LogisticsContants.isEmpty(response)){
			try {
				response = replaceAll(response);
				Loger.e(response);
				JSONArray jsonArray = new JSONArray(response);
				resultEntity = parseJsonArray(jsonArray,LogisticsInfos.CarsInfo.CARS_STR);
			} catch (JSONException e) {
				Loger.e(e.getMessage());
			}
		}
		return resultEntity;
	}
	
	/**
	 * The paging values go straight to the DAO. An empty page and a JSON error both give an empty
	 * list, so the return value does not tell them apart.
	 */
	public ArrayList<MapEntity> carsNoRequestFromRemote(int currentPage,int pageSize, int isShortSplit) throws TimeoutException, ServerException, NetworkException
	{
		HttpResult httpResult = remoteCarsDao.carsNoRequest(currentPage, pageSize, isShortSplit);
		String response = preParseHttpResult(httpResult);
		Loger.d(response);
		ArrayList<MapEntity> resultEntity = new ArrayList<MapEntity>();;
		if(!LogisticsContants.isEmpty(response)){
			try {
				response = replaceAll(response);
				Loger.e(response);
				JSONArray jsonArray = new JSONArray(response);
				resultEntity = parseJsonArray(jsonArray,LogisticsInfos.CarsInfo.CARS_STR);
			} catch (JSONException e) {
				Loger.e(e.getMessage());
			}
		}
		return resultEntity;
	}
	
	/**
	 * Returns null, not an empty list, when parseJsonArray throws, so callers must check for null.
	 */
	public ArrayList<MapEntity> find_online_drivers_by_params(
			Object[] objArray) throws TimeoutException,
			NetworkException {
		HttpResult httpResult = remoteCarsDao.find_online_drivers_by_params(objArray);
		JSONArray jsonArray = preParseHttpResultJSONArray(httpResult);
		ArrayList<MapEntity> resultEntity = null;
		try {
			resultEntity = parseJsonArray(jsonArray,LogisticsInfos.CarsListInfo.CAR_LIST_STR);
		} catch (JSONException e) {
		}
		return resultEntity;
	}

	/**
	 * Parses the same way as find_online_drivers_by_params with CAR_LIST_STR, but logs the
	 * JSONException message before returning null.
	 */
	public ArrayList<MapEntity> get_my_relation_v3(Object[] objArray) throws TimeoutException,
			NetworkException {
		HttpResult httpResult = remoteCarsDao.get_my_relation_v3(objArray);
		JSONArray jsonArray = preParseHttpResultJSONArray(httpResult);
		ArrayList<MapEntity> resultEntity = null;
		try {
			resultEntity = parseJsonArray(jsonArray,LogisticsInfos.CarsListInfo.CAR_LIST_STR);
		} catch (JSONException e) {
			Loger.e(e.getMessage());
		}
		return resultEntity;
	}
	
	/**
	 * Returns the text from preParseHttpResultString as is, without the replaceYinhao step that
	 * the publish and broker write methods apply; del_my_relation_v3 does the same.
	 */
	public String invite_driver_v3(Object[] objs) throws TimeoutException, ServerException, NetworkException
	{
		HttpResult httpResult = remoteCarsDao.invite_driver_v3(objs);
		String result = preParseHttpResultString(httpResult);
		Loger.d(result);
		return result;
	}
	
	public String del_my_relation_v3(Object[] objs) throws TimeoutException, ServerException, NetworkException
	{
		HttpResult httpResult = remoteCarsDao.del_my_relation_v3(objs);
		String result = preParseHttpResultString(httpResult);
		Loger.d(result);
		return result;
	}
	
	/**
	 * Always returns a CarDetailResult object. When preParseHttpResultJSONObject gives null,
	 * neither the driver entity nor the car detail entity is set on it.
	 */
	public CarDetailResult get_car_detail_v3(String sourceCarId)
			throws TimeoutException, NetworkException {
		HttpResult httpResult = remoteCarsDao.get_car_detail_v3(sourceCarId);
		JSONObject jsonObject = preParseHttpResultJSONObject(httpResult);
		// JSONObject 本身 -> 车辆详细信息
		// JSONObject -> driver 司机信息
		CarDetailResult carDetailResult = new CarDetailResult();
		if (jsonObject != null) {
			try {
				// optJSONObject gives null when "driver" is absent. A JSONException
				// here is logged and the car detail below is still parsed.
				JSONObject jsonObj = jsonObject.optJSONObject("driver");
				MapEntity driverEntity = parseJson(jsonObj,
						CarDetailResult.DRIVER_STR);
				carDetailResult.setDriverEntity(driverEntity);
			} catch (JSONException e) {
				Loger.e(e.getMessage());
			}
			try {
				MapEntity carDetailEntity = parseJson(jsonObject,
						CarDetailResult.CAR_DETAIL_STR);
				carDetailResult.setCarDetailEntity(carDetailEntity);
			} catch (JSONException e) {
				Loger.e(e.getMessage());
			}
		}
		return carDetailResult;
	}

	/**
	 * Catches every Exception, not only JSONException, and starts from an empty MapEntity, so a
	 * bad reply yields an empty entity rather than null; a single object is parsed with CARS_STR.
	 */
	public MapEntity carDetailRequestFromRemote(String sourceCarId) throws TimeoutException, NetworkException
	{
		HttpResult httpResult = remoteCarsDao.carDetailRequest(sourceCarId);
		String response = preParseHttpResult(httpResult);
		Loger.d(response);
		MapEntity resultEntity = new MapEntity();;
		if(!LogisticsContants.isEmpty(response)){
			try {
				response = replaceAll(response);
				Loger.e(response);
				JSONObject jsonObj = new JSONObject(response);
				resultEntity = parseJson(jsonObj,LogisticsInfos.CarsInfo.CARS_STR);
			} catch (Exception e) {
				Loger.e(e.getMessage());
			}
		}
		return resultEntity;
	}
}
