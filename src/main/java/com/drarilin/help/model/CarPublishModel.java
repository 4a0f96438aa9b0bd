/*
 * Sends vehicle publishing requests through RemotePublishCarDao and converts the replies. Publish,
 * republish, delete and modify return the reply text after preParseHttpResult and replaceYinhao.
 * publishCarListFromRemote instead parses a JSON array using
 * LogisticsInfos.CarsListInfo.CAR_LIST_STR.
 */
package com.drarilin.help.model;

import com.drarilin.help.dao.remote.RemotePublishCarDao;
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

public class CarPublishModel  extends LogisticsBaseModel{
	
	
	private RemotePublishCarDao remotePublishCarDao;
	
	public CarPublishModel()
	{
		remotePublishCarDao = new RemotePublishCarDao();
	}

	public String publishCarFromRemote(Object[] carsInfos) throws TimeoutException, ServerException, NetworkException
	{
		HttpResult httpResult = remotePublishCarDao.publishCarRequest(carsInfos);
		String result = preParseHttpResult(httpResult);
		Loger.d(result);
		return replaceYinhao(result);
	}
	
	/**
	 * Republish and delete take only the record's id string, while publish and modify take a full
	 * object array that goes unchanged to the DAO.
	 */
	public String rePublishCarFromRemote(String sourceCarsId) throws TimeoutException, ServerException, NetworkException
	{
		HttpResult httpResult = remotePublishCarDao.rePublishedCar(sourceCarsId);
		String result = preParseHttpResult(httpResult);
		Loger.d(result);
		return replaceYinhao(result);
	}
	
	public String deletePublishCarFromRemote(String sourceCarsId) throws TimeoutException, ServerException, NetworkException
	{
		HttpResult httpResult = remotePublishCarDao.deletePublishedCar(sourceCarsId);
		String result = preParseHttpResult(httpResult);
		Loger.d(result);
		return replaceYinhao(result);
	}
	
	/**
	 * An empty or unparsable response yields an empty list rather than null. The key set is the
	 * shared car-list one, the same as in CarsListModel's driver queries.
	 */
	public ArrayList<MapEntity> publishCarListFromRemote(Object[] objArray) throws TimeoutException, ServerException, NetworkException
	{
		HttpResult httpResult = remotePublishCarDao.publishedCarListRequest(objArray);
		String response = preParseHttpResult(httpResult);
		Loger.d(response);
		ArrayList<MapEntity> resultEntity = new ArrayList<MapEntity>();;
		if(!LogisticsContants.isEmpty(response)){
			try {
				response = replaceAll(response);
				Loger.e(response);
				JSONArray jsonArray = new JSONArray(response);
				resultEntity = parseJsonArray(jsonArray,LogisticsInfos.CarsListInfo.CAR_LIST_STR);
			} catch (JSONException e) {
				Loger.e(e.getMessage());
			}
		}
		return resultEntity;
	}

	public String modifyPublishCarFromRemote(Object[] carsInfos) throws TimeoutException, ServerException, NetworkException {
		HttpResult httpResult = remotePublishCarDao.modifyPublishCar(carsInfos);
		String result = preParseHttpResult(httpResult);
		Loger.d(result);
		return replaceYinhao(result);
	}
}
