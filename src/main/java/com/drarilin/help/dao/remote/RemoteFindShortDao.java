/*
 * Wraps the endpoints that fetch, delete, update and search short-split vehicle records. Each call
 * is one HTTP POST to ConfigProperties.SERVICE_URL plus an endpoint name, sent through the
 * inherited executeHttpPost. The methods that take a single id read the shared static
 * LogisticsContants.sUserToken, reloading it through LocalLoginDao when it is empty. The
 * array-based methods take the token from the caller's positional Object[], laid out by
 * ReleaseShortInfo or FindShortInfo. The short-split flag is fixed at 1, under cars.isShortSplit
 * for fetch and update but under isShortSplit for delete and search.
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

public class RemoteFindShortDao extends RemoteBaseDao{

	public HttpResult get_my_shortsplit(String userId) throws TimeoutException, NetworkException {
		String url = ConfigProperties.SERVICE_URL + "get_my_shortsplit";
		HashMap<String, Object> hmParams = new HashMap<>();
		hmParams.put("userId", userId);
		hmParams.put("cars.isShortSplit", 1);
		hmParams.put("source", 1);
		// The token reload must come before the put that reads sUserToken. If the token stays
		// empty, the empty value is still put.
		if(LogisticsContants.isEmpty(LogisticsContants.sUserToken)) {
			LocalLoginDao.getInstance().setAccountInfo();
		}
		hmParams.put("userToken", LogisticsContants.sUserToken);
		Loger.e("url is " + url + " params is " + hmParams);
	    return executeHttpPost(url, hmParams);
	}

	/**
	 * Identifies the record by sourceCarId alone; this request uses the plain isShortSplit key.
	 */
	public HttpResult del_my_source_car(String sourceCarId) throws TimeoutException, NetworkException {
		String url = ConfigProperties.SERVICE_URL + "del_my_source_car";
		HashMap<String, Object> hmParams = new HashMap<>();
		hmParams.put("sourceCarId", sourceCarId);
		hmParams.put("isShortSplit", 1);
		hmParams.put("source", 1);
		if(LogisticsContants.isEmpty(LogisticsContants.sUserToken)) {
			LocalLoginDao.getInstance().setAccountInfo();
		}
		hmParams.put("userToken", LogisticsContants.sUserToken);
		Loger.e("url is " + url + " params is " + hmParams);
		return executeHttpPost(url, hmParams);
	}

	/**
	 * Reads a ReleaseShortInfo array of at least 21 elements. Plate, route, address, description,
	 * owner, location and id slots are put even when null. Car length, type, load, empty date,
	 * coordinates and picture are dropped from the map when null. Record fields use the cars.
	 * prefix, while userId and userToken stay top level.
	 */
	public HttpResult update_short_split(Object[] params) throws TimeoutException, NetworkException {
		String url = ConfigProperties.SERVICE_URL + "update_short_split";
		HashMap<String, Object> hmParams = new HashMap<>();
		hmParams.put("cars.plateNo", params[ReleaseShortInfo.PLATE_NO]);
		hmParams.put("cars.carDepartureProvince", params[ReleaseShortInfo.CAR_DEPARTURE_PROVINCE]);
		hmParams.put("cars.carDepartureCity", params[ReleaseShortInfo.CAR_DEPARTURE_CITY]);
		hmParams.put("cars.carDepartureDistrict", params[ReleaseShortInfo.CAR_DEPARTURE_DISTRICT]);
		hmParams.put("cars.wishReachedProvince", params[ReleaseShortInfo.WISH_REACHED_PROVINCE]);
		hmParams.put("cars.wishReachedCity", params[ReleaseShortInfo.WISH_REACHED_CITY]);
		hmParams.put("cars.wishReachedDistrict", params[ReleaseShortInfo.WISH_REACHED_DISTRICT]);
		if(params[ReleaseShortInfo.CAR_LENGTH] != null) {
			hmParams.put("cars.carLength", params[ReleaseShortInfo.CAR_LENGTH]);
		}
		if(params[ReleaseShortInfo.CAR_TYPE] != null) {
			hmParams.put("cars.carType", params[ReleaseShortInfo.CAR_TYPE]);
		}
		if(params[ReleaseShortInfo.CAR_LOAD] != null) {
			hmParams.put("cars.carLoad", params[ReleaseShortInfo.CAR_LOAD]);
		}
		hmParams.put("cars.address", params[ReleaseShortInfo.ADDRESS]);
		hmParams.put("cars.carDesc", params[ReleaseShortInfo.CAR_DESC]);
		hmParams.put("userId", params[ReleaseShortInfo.USER_ID]);
		hmParams.put("cars.currLocation", params[ReleaseShortInfo.CUR_LOCATION]);
		hmParams.put("cars.usuallyLocation", params[ReleaseShortInfo.USUALLY_LOCATION]);
		if(params[ReleaseShortInfo.IN_DATE_TIME] != null) {
			hmParams.put("cars.inDateTime", params[ReleaseShortInfo.IN_DATE_TIME]);
		}
		if(params[ReleaseShortInfo.CUR_LONGITUDE] != null) {
			hmParams.put("cars.currLongitude", params[ReleaseShortInfo.CUR_LONGITUDE]);
		}
		if(params[ReleaseShortInfo.CUR_LATITUDE] != null) {
			hmParams.put("cars.currLatitude", params[ReleaseShortInfo.CUR_LATITUDE]);
		}
		hmParams.put("cars.sourceCarId", params[ReleaseShortInfo.SOURCE_CAR_ID]);
		if(params[ReleaseShortInfo.PICTURE_PATH] != null) {
			// The picture slot is mapped to cars.previewPic1.
			hmParams.put("cars.previewPic1", params[ReleaseShortInfo.PICTURE_PATH]);
		}
		hmParams.put("userToken", params[ReleaseShortInfo.USER_TOKEN]);
		hmParams.put("cars.isShortSplit", 1);
		hmParams.put("source", 1);
		Loger.e("url is " + url + " params is " + hmParams);
		return executeHttpPost(url, hmParams);
	}

	/**
	 * Reads a FindShortInfo array of at least PARAMS_LENGTH (8) elements. Pagination and token are
	 * put unconditionally, while car length and type are added only when not null.
	 */
	public HttpResult findShortByParams(Object[] params) throws TimeoutException, NetworkException {
		String url = ConfigProperties.SERVICE_URL + "findshortsplit_by_params";
		HashMap<String, Object> hmParams = new HashMap<>();
		hmParams.put("currentPage", params[FindShortInfo.CURRENT_PAGE]);
		hmParams.put("pageSize", params[FindShortInfo.PAGE_SIZE]);
		if(params[FindShortInfo.WISH_CAR_LENGTH] != null) {
			hmParams.put("wishCarLength", params[FindShortInfo.WISH_CAR_LENGTH]);
		}
		if(params[FindShortInfo.WISH_CAR_TYPE] != null) {
			hmParams.put("wishCarType", params[FindShortInfo.WISH_CAR_TYPE]);
		}
		// Each place name is turned into a string and, unless LogisticsContants.isEmpty reports it
		// empty, stripped of its unit character: 河北省 becomes 河北, and 保定市 becomes 保定.
		String goodsDepartureProvince = String.valueOf(params[FindShortInfo.GOODS_DEPARTURE_PROVINCE]);
		if(!LogisticsContants.isEmpty(goodsDepartureProvince)) {
			goodsDepartureProvince = goodsDepartureProvince.replace("省", "");
			hmParams.put("goodsDepartureProvince", goodsDepartureProvince);
		}
		String goodsDepartureCity = String.valueOf(params[FindShortInfo.GOODS_DEPARTURE_CITY]);
		if(!LogisticsContants.isEmpty(goodsDepartureCity)) {
			goodsDepartureCity = goodsDepartureCity.replace("市", "");
			hmParams.put("goodsDepartureCity", goodsDepartureCity);
		}
		String carDepartureDistrict = String.valueOf(params[FindShortInfo.GOODS_DEPARTURE_DISTRICT]);
		if(!LogisticsContants.isEmpty(carDepartureDistrict)) {
			// Both 区 and 县 are removed in turn, so 徐水县 becomes 徐水. The result goes under
			// carDepartureDistrict, not under a goods-prefixed key like the province and city.
			carDepartureDistrict = carDepartureDistrict.replace("区", "").replace("县", "");
			hmParams.put("carDepartureDistrict", carDepartureDistrict);
		}
		hmParams.put("isShortSplit", 1);
		hmParams.put("userToken", params[FindShortInfo.USER_TOKEN]);
		hmParams.put("source", 1);
		Loger.e("url is " + url + " params is " + hmParams);
		return executeHttpPost(url, hmParams);
	}

	//车找活
	public interface FindShortInfo {
		/**
		 * Positional layout for findShortByParams. PARAMS_LENGTH equals the slot count, so an
		 * Object[PARAMS_LENGTH] reaches the token at index 7.
		 */
		int PARAMS_LENGTH = 8;
		int CURRENT_PAGE = 0; //当前页(从0开始)
		int PAGE_SIZE = 1; //每页数量(从1开始)
		int WISH_CAR_LENGTH = 2; //车辆长度
		int WISH_CAR_TYPE = 3; //车辆种类
		int GOODS_DEPARTURE_PROVINCE = 4;	//出发省(标准省市),如:河北
		int GOODS_DEPARTURE_CITY = 5;		//出发市(标准省市),如:保定
		int GOODS_DEPARTURE_DISTRICT = 6;		//出发县(标准省市),如:徐水
		int USER_TOKEN = 7;
	}

	/**
	 * Positional layout for update_short_split with 21 slots. MAX_LENGTH matches that count, so an
	 * Object[MAX_LENGTH] reaches USER_TOKEN at index 20.
	 */
	public interface ReleaseShortInfo {
		int MAX_LENGTH = 21;
		int PLATE_NO = 0; //车牌
		int CAR_DEPARTURE_PROVINCE = 1; //所在省
		int CAR_DEPARTURE_CITY = 2; //所在市
		int CAR_DEPARTURE_DISTRICT = 3; //所在县（区）
		int WISH_REACHED_PROVINCE = 4; //想到达省
		int WISH_REACHED_CITY = 5; //想到达市
		int WISH_REACHED_DISTRICT = 6; //想到达县（区）
		int CAR_LENGTH = 7; //车辆长度
		int CAR_TYPE = 8; //车辆类型
		int CAR_LOAD = 9; //载重
		int ADDRESS = 10; //备注
		int CAR_DESC = 11; //用户描述
		int USER_ID = 12; //车主Id
		int CUR_LOCATION = 13; //当前位置
		int USUALLY_LOCATION = 14; //经常停靠地点
		int IN_DATE_TIME = 15; //空车日期
		int CUR_LONGITUDE = 16; //车主经度
		int CUR_LATITUDE = 17; //车主纬度
		int SOURCE_CAR_ID = 18; //车辆restId
		int PICTURE_PATH = 19; //图片路径
		int USER_TOKEN = 20;
	}

	/**
	 * Three-slot layout of longitude, latitude and radius in metres. It is separate from
	 * CarInfoByParams, whose slots for the same values are 7, 8 and 9.
	 */
	public interface ShortSplitInfo {
		int CENTER_LONGITUDE = 0; //经度
		int CENTER_LATITUDE = 1; //纬度
		int RANGE_RADIUS = 2; //距离（米）
	}
}
