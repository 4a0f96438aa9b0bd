/*
 * Asks RemoteCheckVersionDao about a version number and reads the first object of the JSON array
 * reply into a MapEntity keyed by CHECK_VERSION_STR.
 */
package com.drarilin.help.model;

import com.drarilin.help.dao.remote.RemoteCheckVersionDao;
import com.drarilin.help.utils.LogisticsContants;
import com.jalmetec.framework.exception.NetworkException;
import com.jalmetec.framework.exception.ServerException;
import com.jalmetec.framework.exception.TimeoutException;
import com.jalmetec.framework.http.HttpResult;
import com.jalmetec.framework.model.MapEntity;
import com.jalmetec.framework.util.Loger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckVersionModel extends LogisticsBaseModel{
	
	/**
	 * Values are positions in CHECK_VERSION_STR; for example, VERSION_NO 2 matches "versionNo", so
	 * both must keep the same order.
	 */
	public interface CheckVersion{
		public static final  int NEW_VERSION_URL = 0;
		public static final  int VERSION_ID = 1;
		public static final  int VERSION_NO = 2;
		public static final  int VERSION_SOURCE = 3;
		public static final  int VERSION_STATUS = 4;
	}
	
	private static final String[] CHECK_VERSION_STR={"newVersionUrl","versionId","versionNo","versionSource","versionStatus"};
	
	private RemoteCheckVersionDao remoteCheckVersionDao;
	
	public CheckVersionModel()
	{
		remoteCheckVersionDao = new RemoteCheckVersionDao();
	}
	
	/**
	 * Returns null when the response is empty or cannot be parsed. An empty array also ends in
	 * null, because getJSONObject(0) throws JSONException, and elements after the first are
	 * ignored.
	 */
	public MapEntity checkVersionFromRemote(String versionNo) throws TimeoutException, ServerException, NetworkException
	{
		HttpResult httpResult = remoteCheckVersionDao.checkVersionRequest(versionNo);
		String response = preParseHttpResult(httpResult);
		Loger.d(response);
		MapEntity resultEntity = null;
		if(!LogisticsContants.isEmpty(response)){
			try {
				response = replaceAll(response);
				Loger.e(response);
				JSONArray jsonArray = new JSONArray(response);
				JSONObject jsonObject = jsonArray.getJSONObject(0);
				resultEntity = parseJson(jsonObject,CHECK_VERSION_STR);
			} catch (JSONException e) {
				Loger.e(e.getMessage());
			}
		}
		return resultEntity;
	}
}
