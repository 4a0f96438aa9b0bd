/*
 * Turns vehicle-related calls into HTTP POST requests. Each method joins
 * ConfigProperties.SERVICE_URL with an endpoint name, fills a string-keyed parameter map, logs the
 * URL and map, and returns the HttpResult from the inherited executeHttpPost. Callers pass either
 * plain arguments or a positional Object[] read through the constant indexes of CarInfoByParams or
 * DriverParams, so the array must be longer than the highest index a method reads. The user token
 * comes either from that array or from the shared static LogisticsContants.sUserToken, which some
 * methods refill through LocalLoginDao when it is empty. Every request carries source set to 1.
 */
package com.drarilin.help.dao.remote;

import com.drarilin.help.dao.local.LocalLoginDao;
import com.drarilin.help.utils.LogisticsContants;
import com.jalmetec.framework.dao.remote.RemoteBaseDao;
import com.jalmetec.framework.exception.NetworkException;
import com.jalmetec.framework.exception.TimeoutException;
import com.jalmetec.framework.http.HttpResult;
import com.jalmetec.framework.util.ConfigProperties;
import com.jalmetec.framework.util.Loger;

import java.util.HashMap;

public class RemoteCarsDao extends RemoteBaseDao{

	/**
	 * Builds the map only from its arguments plus the shared token. Unlike the detail methods
	 * below, it does not reload the token when it is empty, so whatever sUserToken holds is put as
	 * is. Timeouts and network failures from executeHttpPost propagate as TimeoutException or
	 * NetworkException.
	 */
	public HttpResult carsNoRequest(int currentPage, int pageSize, int isShortSplit) throws TimeoutException, NetworkException {
		String url = ConfigProperties.SERVICE_URL + "preview_source_car";
		HashMap<String, Object> hmParams = new HashMap<String, Object>();
		hmParams.put("currentPage", currentPage);
		hmParams.put("pageSize", pageSize);
		hmParams.put("isShortSplit", isShortSplit);
		hmParams.put("userToken", LogisticsContants.sUserToken);
		hmParams.put("source", 1);
		Loger.d("url = " + url + ", hmParams = " + hmParams);
		return executeHttpPost(url, hmParams);
	}

	//查看我的车找货（联系人）
	public HttpResult get_my_relation_v3(Object[] carInfoByParams) throws TimeoutException, NetworkException {
		// Reads the CarInfoByParams layout but only four of its slots. Because USER_ID is index
		// 11, the array still needs at least 12 elements (MAX_LENGTH), or the lookup throws
		// ArrayIndexOutOfBoundsException. All four values are put even when null.
		String url = ConfigProperties.SERVICE_URL + "get_my_relation_v3";
		HashMap<String, Object> hmParams = new HashMap<String, Object>();
		hmParams.put("currentPage", carInfoByParams[CarInfoByParams.CURRENT_PAGE]);
		hmParams.put("pageSize", carInfoByParams[CarInfoByParams.PAGE_SIZE]);
		hmParams.put("userId", carInfoByParams[CarInfoByParams.USER_ID]);
		hmParams.put("userToken", carInfoByParams[CarInfoByParams.USER_TOKEN]);
		hmParams.put("source", 1);
		Loger.d("dao. url = " + url +" hmParams is " + hmParams);
		return executeHttpPost(url, hmParams);
	}

	//搜索货找司机（联系人）
	public HttpResult invite_driver_v3(Object[] carInfoByParams) throws TimeoutException, NetworkException {
		// Uses the four-slot DriverParams layout. Account and sourceId are optional: a null slot
		// leaves the key out of the map instead of mapping it to null. The userId and userToken
		// slots are put unconditionally.
		String url = ConfigProperties.SERVICE_URL + "invite_driver_v3";
		HashMap<String, Object> hmParams = new HashMap<String, Object>();
		if(carInfoByParams[DriverParams.ACCOUNT] != null) {
			hmParams.put("account", carInfoByParams[DriverParams.ACCOUNT]);
		}
		if(carInfoByParams[DriverParams.SOURCE_ID] != null) {
			hmParams.put("sourceId", carInfoByParams[DriverParams.SOURCE_ID]);
		}
		hmParams.put("userId", carInfoByParams[DriverParams.USER_ID]);
		hmParams.put("userToken", carInfoByParams[DriverParams.USER_TOKEN]);
		hmParams.put("source", 1);
		Loger.d("dao. url = " + url +" hmParams is " + hmParams);
		return executeHttpPost(url, hmParams);
	}

	//删除我的车找货关系（联系人）
	public HttpResult del_my_relation_v3(Object[] carInfoByParams) throws TimeoutException, NetworkException {
		// Uses the same DriverParams layout as the invite call, but never reads the ACCOUNT slot
		// at index 0. The sourceId slot is put without a null check, so a null there becomes a
		// null map value.
		String url = ConfigProperties.SERVICE_URL + "del_my_relation_v3";
		HashMap<String, Object> hmParams = new HashMap<String, Object>();
		hmParams.put("sourceId", carInfoByParams[DriverParams.SOURCE_ID]);
		hmParams.put("userId", carInfoByParams[DriverParams.USER_ID]);
		hmParams.put("userToken", carInfoByParams[DriverParams.USER_TOKEN]);
		hmParams.put("source", 1);
		Loger.d("dao. url = " + url +" hmParams is " + hmParams);
		return executeHttpPost(url, hmParams);
	}

	//搜索在线货源
	public HttpResult find_online_drivers_by_params(Object[] carInfoByParams) throws TimeoutException, NetworkException {
		// Pagination and token are put unconditionally, and the array needs at least 11 elements
		// because USER_TOKEN is index 10. Every other slot is optional: a car type, length,
		// short-split flag or coordinate slot holding null is simply left out of the map.
		String url = ConfigProperties.SERVICE_URL + "find_online_drivers_by_params";
		HashMap<String, Object> hmParams = new HashMap<String, Object>();
		hmParams.put("currentPage", carInfoByParams[CarInfoByParams.CURRENT_PAGE]);
		hmParams.put("pageSize", carInfoByParams[CarInfoByParams.PAGE_SIZE]);
		// The province slot is turned into a string and, unless LogisticsContants.isEmpty reports
		// it empty, every 省 character is stripped, so 河北省 becomes 河北.
		String goodsDepartureProvince = String.valueOf(carInfoByParams[CarInfoByParams.GOODS_DEPARTURE_PROVINCE]);
		if(!LogisticsContants.isEmpty(goodsDepartureProvince)) {
			goodsDepartureProvince = goodsDepartureProvince.replace("省", "");
			hmParams.put("goodsDepartureProvince", goodsDepartureProvince);
		}
		String goodsDepartureCity = String.valueOf(carInfoByParams[CarInfoByParams.GOODS_DEPARTURE_CITY]);
		if(!LogisticsContants.isEmpty(goodsDepartureCity)) {
			// String.replace removes every occurrence of the character, not just a trailing one;
			// for example 保定市 becomes 保定.
			goodsDepartureCity = goodsDepartureCity.replace("市", "");
			hmParams.put("goodsDepartureCity", goodsDepartureCity);
		}
		if(carInfoByParams[CarInfoByParams.WISH_CAR_TYPE] != null) {
			hmParams.put("wishCarType", carInfoByParams[CarInfoByParams.WISH_CAR_TYPE]);
		}
		if(carInfoByParams[CarInfoByParams.WISH_CAR_LENGTH] != null) {
			hmParams.put("wishCarLength", carInfoByParams[CarInfoByParams.WISH_CAR_LENGTH]);
		}
		if(carInfoByParams[CarInfoByParams.IS_SHORT_SPLIT] != null) {
			hmParams.put("isShortSplit", carInfoByParams[CarInfoByParams.IS_SHORT_SPLIT]);
		}
		if(carInfoByParams[CarInfoByParams.CENTER_LONGITUDE] != null) {
			hmParams.put("centerLongitude", carInfoByParams[CarInfoByParams.CENTER_LONGITUDE]);
		}
		if(carInfoByParams[CarInfoByParams.CENTER_LATITUDE] != null) {
			hmParams.put("centerLatitude", carInfoByParams[CarInfoByParams.CENTER_LATITUDE]);
		}
		hmParams.put("userToken", carInfoByParams[CarInfoByParams.USER_TOKEN]);
		hmParams.put("source", 1);
		Loger.d("dao. url = " + url +" hmParams is " +  hmParams);
		return executeHttpPost(url, hmParams);
	}

	//车辆详情
    public HttpResult get_car_detail_v3(String sourceCarId) throws TimeoutException, NetworkException {
        // Fetches one sourceCarId record from the get_car_detail_v3 endpoint, with the token taken
        // from shared state rather than from the caller.
        String url = ConfigProperties.SERVICE_URL + "get_car_detail_v3";
        HashMap<String, Object> hmParams = new HashMap<String, Object>();
        hmParams.put("sourceCarId", sourceCarId);
        hmParams.put("source", 1);
        // When the shared token is empty, the local login data is reloaded first. The put below
        // reads sUserToken only after that call, so the two steps must stay in this order. If the
        // token is still empty, that empty value is put anyway.
        if(LogisticsContants.isEmpty(LogisticsContants.sUserToken)) {
        	LocalLoginDao.getInstance().setAccountInfo();
        }
        hmParams.put("userToken", LogisticsContants.sUserToken);
        Loger.d("url = " + url +" hmParams is " + hmParams);
        return executeHttpPost(url, hmParams);
    }

	/**
	 * Builds the same map with the same empty-token reload as get_car_detail_v3, but posts it to
	 * the get_car_detail endpoint instead.
	 */
	public HttpResult carDetailRequest(String sourceCarId) throws TimeoutException, NetworkException {
		String url = ConfigProperties.SERVICE_URL + "get_car_detail";
    	HashMap<String, Object> hmParams = new HashMap<String, Object>();
    	hmParams.put("sourceCarId", sourceCarId);
    	hmParams.put("source", 1);
    	if(LogisticsContants.isEmpty(LogisticsContants.sUserToken)) {
    		LocalLoginDao.getInstance().setAccountInfo();
    	}
		hmParams.put("userToken", LogisticsContants.sUserToken);
        Loger.d("url = " + url +" hmParams is " + hmParams);
        return executeHttpPost(url, hmParams);
	}

	/**
	 * Looks up a line by its integer lineId at get_line_detail. It does the same empty-token
	 * reload before reading sUserToken.
	 */
	public HttpResult findShortDetailRequest(int lineId) throws TimeoutException, NetworkException {
		String url = ConfigProperties.SERVICE_URL + "get_line_detail";
		HashMap<String, Object> hmParams = new HashMap<String, Object>();
		hmParams.put("lineId", lineId);
		hmParams.put("source", 1);
    	if(LogisticsContants.isEmpty(LogisticsContants.sUserToken)) {
    		LocalLoginDao.getInstance().setAccountInfo();
    	}
		hmParams.put("userToken", LogisticsContants.sUserToken);
        Loger.d("url = " + url +" hmParams is " + hmParams);
        return executeHttpPost(url, hmParams);
	}

	//车找活
	public HttpResult fetch_nearby_shortsplit(Object[] params) throws TimeoutException, NetworkException {
		// Reads the CarInfoByParams layout, so the array needs at least 11 elements, since
		// USER_TOKEN is index 10. Slots 2, 3 and 6 are not read. The five filters are left out
		// when null. The radius slot is in metres per its slot comment; for example,
		// CarInfoByParams.RANGE_RADIUS_5 puts 5000.
		String url = ConfigProperties.SERVICE_URL + "fetch_nearby_shortsplit";
		HashMap<String, Object> hmParams = new HashMap<String, Object>();
		if(params[CarInfoByParams.CENTER_LONGITUDE] != null) {
			hmParams.put("centerLongitude", params[CarInfoByParams.CENTER_LONGITUDE]);
		}
		if(params[CarInfoByParams.CENTER_LATITUDE] != null) {
			hmParams.put("centerLatitude", params[CarInfoByParams.CENTER_LATITUDE]);
		}
		if(params[CarInfoByParams.RANGE_RADIUS] != null) {
			hmParams.put("rangeRadius", params[CarInfoByParams.RANGE_RADIUS]);
		}
		if(params[CarInfoByParams.WISH_CAR_TYPE] != null) {
			hmParams.put("wishCarType", params[CarInfoByParams.WISH_CAR_TYPE]);
		}
		if(params[CarInfoByParams.WISH_CAR_LENGTH] != null) {
			hmParams.put("wishCarLength", params[CarInfoByParams.WISH_CAR_LENGTH]);
		}
		hmParams.put("currentPage", params[CarInfoByParams.CURRENT_PAGE]);
		hmParams.put("pageSize", params[CarInfoByParams.PAGE_SIZE]);
		// The IS_SHORT_SPLIT slot is not read here. The flag is fixed at 1 under the key
		// cars.isShortSplit rather than isShortSplit.
		hmParams.put("cars.isShortSplit", 1);
		hmParams.put("userToken", params[CarInfoByParams.USER_TOKEN]);
		hmParams.put("source", 1);
		Loger.e("url is " + url + " params is " + hmParams);
		return executeHttpPost(url, hmParams);
	}

	//车找货参数
	public interface CarInfoByParams {
		/**
		 * Slot positions for the positional Object[] passed to the search and relation methods.
		 * MAX_LENGTH is one past the highest slot, USER_ID at 11. The RANGE_RADIUS_ constants from
		 * 1000 to 120000 are radius values in metres, not slot positions.
		 */
		int MAX_LENGTH = 12;

		int CURRENT_PAGE = 0;
		int PAGE_SIZE = 1;
		int GOODS_DEPARTURE_PROVINCE = 2;	//出发省(标准省市)
		int GOODS_DEPARTURE_CITY = 3;		//出发市(标准省市)
		int WISH_CAR_TYPE = 4;		//需要车辆种类
		int WISH_CAR_LENGTH = 5;		//需要车辆长度
		int IS_SHORT_SPLIT = 6;		//是否是零担车
		int CENTER_LONGITUDE = 7;		//中心经度
		int CENTER_LATITUDE = 8;		//中心纬度
		int RANGE_RADIUS = 9;		//搜索半径(米)
		int RANGE_RADIUS_1 = 1000;
		int RANGE_RADIUS_3 = 3000;
		int RANGE_RADIUS_5 = 5000;
		int RANGE_RADIUS_10 = 10000;
		int RANGE_RADIUS_50 = 50000;
		int RANGE_RADIUS_120 = 120000;
		int USER_TOKEN = 10;
		int USER_ID = 11;
	}

	//添加司机到联系人
	public interface DriverParams {
		/**
		 * Four-slot layout read by invite_driver_v3 and del_my_relation_v3. MAX_LENGTH equals the
		 * slot count, so new Object[DriverParams.MAX_LENGTH] covers every index.
		 */
		int MAX_LENGTH = 4;
		int ACCOUNT = 0; //账号(手机或email可选其一不能同时为空)
		int SOURCE_ID = 1; //货源id(车找货时传,没有则不传)
		int USER_ID = 2;
		int USER_TOKEN = 3;
	}
}
