/*
 * Sends location-related requests, a current-weather lookup and a location record, each posting a
 * HashMap of form fields to a path under ConfigProperties.SERVICE_URL through the inherited
 * executeHttpPost. Coordinates are added only when non-null, and source is always 1.
 */
package com.drarilin.help.dao.remote;

import com.jalmetec.framework.dao.remote.RemoteBaseDao;
import com.jalmetec.framework.exception.NetworkException;
import com.jalmetec.framework.exception.TimeoutException;
import com.jalmetec.framework.http.HttpResult;
import com.jalmetec.framework.util.ConfigProperties;
import com.jalmetec.framework.util.Loger;

import java.util.HashMap;

public class RemoteLocationDao extends RemoteBaseDao {

	/**
	 * Slot positions read by recordLocation; MAX_LENGTH (5) is one past the last slot.
	 */
	public interface RecordLocationParams {
		final int USER_ID = 0;
		final int ACCOUNT = 1;
		final int LONGITUDE = 2;
		final int LATITUDE = 3;
		final int USER_TOKEN = 4;
		final int MAX_LENGTH = 5;
	}

	/**
	 * The array uses fixed slots with no index interface: 0 is longitude, 1 latitude, 2 the user
	 * token. The token is put even when null, and an array shorter than three throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public HttpResult fetch_curr_weather(Object[] weatherInfo) throws TimeoutException,
			NetworkException {
		String url = ConfigProperties.SERVICE_URL + "index/fetch_curr_weather";
		HashMap<String, Object> hmParams = new HashMap<String, Object>();
		if (weatherInfo[0] != null) {
			hmParams.put("longitude", weatherInfo[0]);
		}
		if (weatherInfo[1] != null) {
			hmParams.put("latitude", weatherInfo[1]);
		}
		hmParams.put("source", 1);
		hmParams.put("userToken", weatherInfo[2]);
		Loger.d("url = " + url + " hmParams is " + hmParams);
		return executeHttpPost(url, hmParams);
	}

	/**
	 * userId, account and userToken are always put, null or not; only the two coordinates are
	 * optional.
	 */
	public HttpResult recordLocation(Object[] recordLocationInfo) throws TimeoutException, NetworkException {
		String url = ConfigProperties.SERVICE_URL + "record_location";
		HashMap<String, Object> hmParams = new HashMap<String, Object>();
		hmParams.put("userId", recordLocationInfo[RecordLocationParams.USER_ID]);
		hmParams.put("account", recordLocationInfo[RecordLocationParams.ACCOUNT]);
		if (recordLocationInfo[RecordLocationParams.LONGITUDE] != null) {
			hmParams.put("longitude", recordLocationInfo[RecordLocationParams.LONGITUDE]);
		}
		if (recordLocationInfo[RecordLocationParams.LATITUDE] != null) {
			hmParams.put("latitude", recordLocationInfo[RecordLocationParams.LATITUDE]);
		}
		hmParams.put("userToken", recordLocationInfo[RecordLocationParams.USER_TOKEN]);
		hmParams.put("source", 1);
		Loger.e("url is " + url + " hmParams is " + hmParams);
		return executeHttpPost(url, hmParams);
	}
}
