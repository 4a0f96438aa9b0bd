/*
 * Turns HTTP results into JSON, and JSON into MapEntity rows, for subclasses. A response first
 * passes preParseHttpResult, which returns the body or throws NetworkException. It then passes
 * preParseResponse, which throws ServerException unless status.success reads as true. The parse
 * helpers map each requested field name to its array index in a MapEntity and store every value as
 * a string.
 */
package com.jalmetec.framework.model;

import android.text.TextUtils;
import android.util.Log;

import com.jalmetec.framework.exception.NetworkException;
import com.jalmetec.framework.exception.ServerException;
import com.jalmetec.framework.http.HttpResult;
import com.jalmetec.framework.util.Loger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基础模块，所有涉及网络请求的模块都必须继承此类
 */
public class BaseModel {
	
	/**
	 * HTTP解析前处理
	 * @param httpResult
	 * @throws NetworkException
	 */
	protected String preParseHttpResult( HttpResult httpResult) throws NetworkException {
		if(httpResult.isResponseNormal()) {
			return httpResult.getResponse();
		} else {
			Loger.d("statusCode = " + httpResult.getStatusCode());
			throw new NetworkException(httpResult.getStatusCode());
		}
	}
	/**
	 * 网络返回结果处理
	 * @param response
	 * @throws JSONException
	 * @throws ServerException
	 */
	protected JSONObject preParseResponse(String response) throws JSONException, ServerException{

		JSONObject res = new JSONObject(response);
		JSONObject status = res.optJSONObject("status");
		// optString turns a JSON boolean into text, so both {"success":true} and
		// {"success":"true"} pass; anything else raises ServerException with errorCode and
		// errorMsg.
		if("true".equals(status.optString("success"))){
			return res;
		}else {
			throw new ServerException(status.optString("errorCode"), status.optString("errorMsg"));
		}
	}
	
	/**
	 * 用于处理JSON中是以数组的方式存放
	 *
	 * @param data Json数据对象
	 * @param dataStr Json中数据获取的Key值
	 * @param resultStr Json中数组的Key值
	 * @param jsonStrArray 需要保存到MapEntity的json字符串属性的Key值数组，下标即代表了MapEntity的Key
	 */
	protected ArrayList<MapEntity> parseJsonArray(JSONObject data, String dataStr, String resultStr, String[] jsonStrArray) {
		ArrayList<MapEntity> mapList = new ArrayList<MapEntity>();
		JSONObject jsonData = data;
		try {
			// An empty dataStr reads the array straight from data; otherwise the array is looked
			// up inside the nested object.
			if (!TextUtils.isEmpty(dataStr)) {
				jsonData = data.optJSONObject(dataStr);
			}
			// A missing object or array yields an empty list rather than an error.
			JSONArray dataJsonArray = jsonData == null ? null : jsonData.optJSONArray(resultStr);
			mapList = parseJsonArray(dataJsonArray, jsonStrArray);
		} catch (JSONException e) {
			Log.e("BaseModel", "Parse json array happen json exception.");
		}
		
		return mapList;
	}
	
	/**
	 * 用于处理JSON中是以数组的方式存放
	 *
	 * @param dataJsonArray JSON对象数组
	 * @param jsonStrArray 需要保存到MapEntity的json字符串属性的Key值数组，下标即代表了MapEntity的Key
	 * @throws JSONException
	 */
	protected ArrayList<MapEntity> parseJsonArray(JSONArray dataJsonArray, String[] jsonStrArray) throws JSONException {
		ArrayList<MapEntity> mapList = new ArrayList<MapEntity>();
		int dataLength = dataJsonArray == null ? 0 : dataJsonArray.length();
		for (int i = 0; i < dataLength; i++) {
			// Non-object elements give null here, and getJSONValues then fills every index with
			// "".
			JSONObject dataJsonObj = dataJsonArray.optJSONObject(i);
			MapEntity mapEntity = new MapEntity();
			for (int index = 0, length = jsonStrArray.length; index < length; index++) {
				// Example: keys {"id","name"} and element {"id":5} give {0:"5", 1:""}.
				mapEntity.setValue(index, getJSONValues(dataJsonObj, jsonStrArray[index]));
			}
			mapList.add(mapEntity);
		}
		
		return mapList;
	}

	/**
	 * 用于处理JSON中不是以数组的方式存放
	 *
	 * @param data Json数据对象
	 * @param dataStr Json中数据获取的Key值
	 * @param jsonStrArray 需要保存到MapEntity的json字符串属性的Key值数组，下标即代表了MapEntity的Key
	 */
	protected MapEntity parseJson(JSONObject data, String dataStr, String[] jsonStrArray) {
		MapEntity mapEntity = new MapEntity();
		try {
			// A missing nested object reaches parseJson as null, producing a MapEntity with "" at
			// every index.
			JSONObject jsonObj = data.optJSONObject(dataStr);
			mapEntity = parseJson(jsonObj, jsonStrArray);
		} catch (JSONException e) {
			Log.e("BaseModel", "Parse json happen json exception.");
		}
		return mapEntity;
	}
	
	/**
	 * 用于处理JSON中不是以数组的方式存放
	 *
	 * @param jsonObj JSON对象
	 * @param jsonStrArray 需要保存到MapEntity的json字符串属性的Key值数组，下标即代表了MapEntity的Key
	 * @throws JSONException
	 */
	protected MapEntity parseJson(JSONObject jsonObj, String[] jsonStrArray) throws JSONException {
		MapEntity mapEntity = new MapEntity();
		// A null key array yields an empty MapEntity.
		for (int index = 0, length = jsonStrArray == null ? 0 : jsonStrArray.length; index < length; index++) {
			mapEntity.setValue(index, getJSONValues(jsonObj, jsonStrArray[index]));
		}
		return mapEntity;
	}
	
	/**
	 * 
	 * 获取JSON的数据值
	 * 
	 * @param jsonObj JSONObject
	 * @param strName 字段名
	 * @throws JSONException
	 */
	protected String getJSONValues(JSONObject jsonObj, String strName) throws JSONException {
		// Absent fields and a null object give "", which is never null, so MapEntity.setValue
		// always stores it.
		String value = "";
		if(jsonObj != null && jsonObj.has(strName)){
			value = jsonObj.optString(strName);
		}
		return value;
	}
}
