/*
 * Wraps the remote driver-management calls. Each method sends its arguments through
 * RemoteManagerDriverDao, turns the HttpResult into text with the base class's preParseHttpResult,
 * rewrites it with replaceAll and logs it. The list and detail calls then parse a JSON array into
 * MapEntity rows using one of the key arrays, and the nested interfaces mirror those arrays' order
 * as index constants. The update, delete and invite calls return the rewritten text as is. JSON
 * errors are caught here, so callers of the parsing methods see null instead of an exception.
 */
package com.drarilin.help.model;

import android.text.TextUtils;

import com.drarilin.help.dao.remote.RemoteManagerDriverDao;
import com.drarilin.help.utils.LogisticsContants;
import com.jalmetec.framework.exception.NetworkException;
import com.jalmetec.framework.exception.TimeoutException;
import com.jalmetec.framework.http.HttpResult;
import com.jalmetec.framework.model.MapEntity;
import com.jalmetec.framework.util.Loger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class ManagerDriverModel extends LogisticsBaseModel
{
	/**
	 * Created once in the constructor and used by every request method. The model keeps no other
	 * state between calls.
	 */
	private RemoteManagerDriverDao remoteManagerDriverDao;

	/**
	 * Keys read from each element of the relation list. Each position matches a constant in
	 * ManagerDriverListResult, for example 'childPlateNo' at index 5, so the two lists must change
	 * together.
	 */
	private final static String[] MANAGER_DRIVER_LIST_STR =
	    {"childAccount", "childCarLength", "childCarLoad", "childCarType", "childId", "childPlateNo", "id", "listPic",
	        "parentId"};

	/**
	 * Keys for location points, shared by get_driver_location and get_driver_track. Their
	 * positions match GetDriverLocationResult, from 0 for 'account' through 5 for 'longitude'.
	 */
	private final static String[] GET_DRIVER_LOCATION_STR =
	    {"account", "latitude", "locationRecordsId", "locationStr", "locationTime", "longitude"};

	/**
	 * Keys for one driver detail record. The 24 positions match GetDriverDetailResult, with
	 * 'lastLat' and 'lastLon' appended after 'updateTime' at 22 and 23.
	 */
	private final static String[] GET_DRIVER_DETAIL_STR =
	    {"childAccount", "childCarDesc", "childCarLength", "childCarLoad", "childCarType", "childCoverA", "childCoverB",
	        "childDrivePic", "childId", "childIdcardPic", "childName", "childPic", "childPlateNo", "childVehiPic", "id",
	        "insertTime", "lastLocation", "listPic", "parentId", "status", "statusDesc", "updateTime", "lastLat",
	        "lastLon"};

	public ManagerDriverModel()
	{
		remoteManagerDriverDao = new RemoteManagerDriverDao();
	}

	// 亲情账户
	public ArrayList<MapEntity> get_my_relation(Object[] objs)
	    throws TimeoutException, NetworkException
	{
		// The body is turned into text before any check, so an empty body falls through to the
		// null return at the end.
		HttpResult mHttpResult = remoteManagerDriverDao.get_my_relation(objs);
		String response = preParseHttpResult(mHttpResult);

		if (!LogisticsContants.isEmpty(response))
		{
			// The emptiness test is repeated on the rewritten text, which is what gets parsed. A
			// JSONException is printed and the method returns null.
			response = replaceAll(response);
			Loger.e("response is " + response);
			if (!LogisticsContants.isEmpty(response))
			{
				try
				{
					JSONArray jsonArray = new JSONArray(response);
					return parseJsonArray(jsonArray, MANAGER_DRIVER_LIST_STR);
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}

			}
		}
		return null;

	}

	public String update_my_relation(Object[] objs)
	    throws TimeoutException, NetworkException
	{
		// Returns the rewritten body for the caller to interpret. An empty body is passed back
		// without rewriting or logging.
		String response = "";

		HttpResult httpResult = remoteManagerDriverDao.update_my_relation(objs);
		response = preParseHttpResult(httpResult);

		if (!LogisticsContants.isEmpty(response))
		{
			response = replaceAll(response);

			Loger.e("response is " + response);
		}
		return response;
	}

	/**
	 * Unlike the other calls, this one takes a single String and forwards it to the DAO unchanged.
	 * The result handling matches update_my_relation.
	 */
	public String del_my_relation(String objs)
	    throws TimeoutException, NetworkException
	{
		String response = "";

		HttpResult httpResult = remoteManagerDriverDao.del_my_relation(objs);
		response = preParseHttpResult(httpResult);

		if (!LogisticsContants.isEmpty(response))
		{
			response = replaceAll(response);
			Loger.e("response is " + response);
		}
		return response;
	}

	// 获取司机位置
	public ArrayList<MapEntity> get_driver_location(Object[] objs)
	    throws TimeoutException, NetworkException
	{
		HttpResult mHttpResult = remoteManagerDriverDao.get_driver_location(objs);
		String response = preParseHttpResult(mHttpResult);
		ArrayList<MapEntity> result = null;

		if (!LogisticsContants.isEmpty(response))
		{
			response = replaceAll(response);
			Loger.e("response is " + response);
			if (!LogisticsContants.isEmpty(response))
			{
				// A body of exactly "0" is not parsed, so it yields null just like an empty body
				// or invalid JSON.
				if (!TextUtils.equals("0", response))
				{
					try
					{
						JSONArray jsonObj = new JSONArray(response);
						result = parseJsonArray(jsonObj, GET_DRIVER_LOCATION_STR);
					}
					catch (JSONException e)
					{
					}
				}
			}
		}
		return result;
	}

	// 司机轨迹
	public ArrayList<MapEntity> get_driver_track(Object[] objs)
	    throws TimeoutException, NetworkException
	{
		// Follows the same steps as get_driver_location and reads each track point with the
		// location keys. A JSONException is swallowed and null is returned.
		HttpResult mHttpResult = remoteManagerDriverDao.get_driver_track(objs);
		String response = preParseHttpResult(mHttpResult);
		ArrayList<MapEntity> jsonArray = null;

		if (!LogisticsContants.isEmpty(response))
		{
			response = replaceAll(response);
			Loger.e("response is " + response);
			if (!LogisticsContants.isEmpty(response))
			{
				if (!TextUtils.equals("0", response))
				{
					try
					{
						JSONArray jsonArray2 = new JSONArray(response);
						jsonArray = parseJsonArray(jsonArray2, GET_DRIVER_LOCATION_STR);
					}
					catch (JSONException e)
					{
					}
				}

			}
		}
		return jsonArray;
	}

	// 获取司机详情
	public MapEntity get_drelation_detail(Object[] objs)
	    throws TimeoutException, NetworkException
	{
		MapEntity result = null;
		HttpResult mHttpResult = remoteManagerDriverDao.get_drelation_detail(objs);
		String response = preParseHttpResult(mHttpResult);

		if (!LogisticsContants.isEmpty(response))
		{
			response = replaceAll(response);
			Loger.e("response is " + response);
			if (!LogisticsContants.isEmpty(response))
			{
				if (!TextUtils.equals("0", response))
				{
					try
					{
						JSONArray jsonObj = new JSONArray(response);
						ArrayList<MapEntity> jsonArray = parseJsonArray(jsonObj, GET_DRIVER_DETAIL_STR);
						if (jsonArray != null)
						{
							// Only row 0 of the parsed array becomes the result; any further
							// elements are ignored.
							result = jsonArray.get(0);
						}
					}
					catch (JSONException e)
					{
					}
				}
			}
		}
		return result;
	}

	// 邀请司机
	public String invite_driver(Object[] objs)
	    throws TimeoutException, NetworkException
	{
		String response = "";

		// Handled like update_my_relation: the rewritten text is returned and its content is left
		// for the caller.
		HttpResult mHttpResult = remoteManagerDriverDao.invite_driver(objs);
		response = preParseHttpResult(mHttpResult);

		if (!LogisticsContants.isEmpty(response))
		{
			response = replaceAll(response);
			Loger.e("response is " + response);
		}
		return response;

	}

	/**
	 * Index constants for rows from get_my_relation, equal to the key positions in
	 * MANAGER_DRIVER_LIST_STR.
	 */
	public interface ManagerDriverListResult
	{
		public int CHILD_ACCOUNT = 0;

		public int CHILD_CAR_LENGTH = 1;

		public int CHILD_CAR_LOAD = 2;

		public int CHILD_CAR_TYPE = 3;

		public int CHILD_ID = 4;

		public int CHILD_PLATE_NO = 5;

		public int ID = 6;

		public int LIST_PIC = 7;

		public int PARENT_ID = 8;
	}

	/**
	 * Index constants for rows from both get_driver_location and get_driver_track, since both
	 * parse with GET_DRIVER_LOCATION_STR.
	 */
	public interface GetDriverLocationResult
	{
		public int ACCOUNT = 0;

		public int LATITUDE = 1;

		public int LOCATION_RECORDS_ID = 2;

		public int LOCATION_STR = 3;

		public int LOCATION_TIME = 4;

		public int LONGITUDE = 5;
	}

	/**
	 * Index constants for the entity from get_drelation_detail. LAST_LAT and LAST_LON are 22 and
	 * 23 because those keys come last in GET_DRIVER_DETAIL_STR.
	 */
	public interface GetDriverDetailResult
	{
		public int CHILD_ACCOUNT = 0;

		public int CHILD_CAR_DESC = 1;

		public int CHILD_CAR_LENGTH = 2;

		public int CHILD_CAR_LOAD = 3;

		public int CHILD_CAR_TYPE = 4;

		public int CHILD_COVER_A = 5;

		public int CHILD_COVER_B = 6;

		public int CHILD_DRIVE_PIC = 7;

		public int CHILD_ID = 8;

		public int CHILD_ID_CARD_PIC = 9;

		public int CHILD_NAME = 10;

		public int CHILD_PIC = 11;

		public int CHILD_PLATE_NO = 12;

		public int CHILD_VEHI_PIC = 13;

		public int ID = 14;

		public int INSERT_TIME = 15;

		public int LAST_LOCATION = 16;

		public int LIST_PIC = 17;

		public int PARENT_ID = 18;

		public int STATUS = 19;

		public int STATUS_DESC = 20;

		public int UPDATE_TIME = 21;

		public int LAST_LAT = 22;

		public int LAST_LON = 23;
	}
}
