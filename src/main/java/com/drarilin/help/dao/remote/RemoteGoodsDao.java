/*
 * Builds form-parameter maps for cargo-listing requests and posts them to endpoints under
 * ConfigProperties.SERVICE_URL through the inherited executeHttpPost, returning its HttpResult
 * unchanged. Callers pass positional Object arrays, and the constants in the nested index
 * interfaces name each slot. The private builders turn each array into a HashMap and add optional
 * entries only when their slot is non-null. Every request carries a source parameter fixed at 1,
 * except the push-configuration and focused-line requests, which take it from the caller. Two
 * methods read the shared static token in LogisticsContants, and when it is empty they ask
 * LocalLoginDao to load account info first.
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

/**
 * @函数功能说明 货源刷新请求
 */
public class RemoteGoodsDao extends RemoteBaseDao {

	/**
	 * Slot positions in the array passed to findgoods_by_params_v3. MAX_LENGTH is one past the
	 * last slot, so an array of that length holds all ten. getParams reads every slot, so a
	 * shorter array throws ArrayIndexOutOfBoundsException when it reaches a missing one.
	 */
	public interface GoodsInfoByParams {
		public static final int CURRENT_PAGE = 0;
		public static final int PAGE_SIZE = 1;
		public static final int GOODS_DEPARTURE_PROVINCE = 2;
		public static final int GOODS_DEPARTURE_CITY = 3;
		public static final int GOODS_REACHED_PROVINCE = 4;
		public static final int GOODS_REACHED_CITY = 5;
		public static final int WISH_CAR_TYPE = 6;
		public static final int WISH_CAR_LENGTH = 7;
		public static final int GOODS_TYPE_ID = 8;
		public static final int USER_TOKEN = 9;
		public static final int MAX_LENGTH = 10;
	}

	/**
	 * Slot positions read from the array passed to fetch_nearby_shortsplitgoods; MAX_LENGTH (7)
	 * sizes an array that covers every slot.
	 */
	public interface FetchNearByShortSplitGoodsParams {
		public static final int CURRENT_PAGE = 0;
		public static final int PAGE_SIZE = 1;
		public static final int CENTER_LONGITUDE = 2;
		public static final int CENTER_LATITUDE = 3;
		public static final int RANGE_RADIUS = 4;
		public static final int USER_TOKEN = 5;
		public static final int SOURCE = 6;
		public static final int MAX_LENGTH = 7;
	}

	/**
	 * Slot positions read by getFocuseLineParams; MAX_LENGTH (5) sizes an array that covers all of
	 * them.
	 */
	public interface FocuseLineByParams {
		public static final int CURRENT_PAGE = 0;
		public static final int PAGE_SIZE = 1;
		public static final int USER_ID = 2;
		public static final int SOURCE = 3;
		public static final int USER_TOKEN = 4;
		public static final int MAX_LENGTH = 5;
	}

	/**
	 * Posts a filtered cargo search. The array is translated by getParams, so its null-skipping
	 * and positive-number rules decide which filters reach the server.
	 */
	public HttpResult findgoods_by_params_v3(Object[] goodsInfos) throws TimeoutException,
			NetworkException {
		String url = ConfigProperties.SERVICE_URL + "findgoods_by_params_v3";
		HashMap<String, Object> hmParams = getParams(goodsInfos);
		Loger.d("url = " + url + " hmParams is " + hmParams);
		return executeHttpPost(url, hmParams);
	}

	/**
	 * Slot positions read by getPNUserParams, where only the user ID is put without a null check.
	 */
	public interface PNUserParams {
		public static final int PNUSER_USERID = 0;
		public static final int PNUSER_PNSWITCH = 1;
		public static final int PNUSER_PNBEGINTIME = 2;
		public static final int PNUSER_PNENDTIME = 3;
		public static final int PNUSER_PNSWITCHFULLVEHICLE = 4;
		public static final int PNUSER_PNSWITCHLESSCARLOAD = 5;
		public static final int PNUSER_SOURCE = 6;
		public static final int USERTOKEN = 7;
		public static final int MAX_LENGTH = 8;
	}

	/**
	 * Only non-null settings are included. For example, an array with just the user ID and the
	 * switch set sends pnUser.userId and pnUser.pnSwitch, plus userToken if that slot is filled.
	 */
	public HttpResult config_for_pn_v3(Object[] pnUserInfos) throws TimeoutException, NetworkException {
		String url = ConfigProperties.SERVICE_URL + "config_for_pn_v3";
		HashMap<String, Object> hmParams = getPNUserParams(pnUserInfos);
		Loger.d("url = " + url + " hmParams is " + hmParams);
		return executeHttpPost(url, hmParams);
	}

	/**
	 * Posts the paged request built by getFocuseLineParams; the source value comes from the
	 * caller's array rather than being fixed.
	 */
	public HttpResult findgoods_by_focuseline_v3(Object[] goodsInfos) throws TimeoutException,
			NetworkException {
		String url = ConfigProperties.SERVICE_URL + "findgoods_by_focuseline_v3";
		HashMap<String, Object> hmParams = getFocuseLineParams(goodsInfos);
		Loger.d("url = " + url + " hmParams is " + hmParams);
		return executeHttpPost(url, hmParams);
	}

	/**
	 * Copies every slot without a null check, so the map always has exactly five keys, and a null
	 * slot is put as a null value. The parameter is named pnUserInfos, but its indices come from
	 * FocuseLineByParams.
	 */
	private HashMap<String, Object> getFocuseLineParams(Object[] pnUserInfos) {
		HashMap<String, Object> hmParams = new HashMap<String, Object>();
		hmParams.put("currentPage", pnUserInfos[FocuseLineByParams.CURRENT_PAGE]);// 当前页
		hmParams.put("pageSize", pnUserInfos[FocuseLineByParams.PAGE_SIZE]);// 每页大小
		hmParams.put("userId", pnUserInfos[FocuseLineByParams.USER_ID]);// 推送用户ID
		hmParams.put("source", pnUserInfos[FocuseLineByParams.SOURCE]);// 货主发货的类型，
																																	// 1：一货一车，2：拼车
		hmParams.put("userToken", pnUserInfos[FocuseLineByParams.USER_TOKEN]);
		return hmParams;
	}

	/**
	 * Keys carry a "pnUser." prefix, except userToken. pnUser.userId is always put, even when
	 * null, while the other seven slots are put only when non-null.
	 */
	private HashMap<String, Object> getPNUserParams(Object[] pnUserInfos) {
		HashMap<String, Object> hmParams = new HashMap<String, Object>();
		hmParams.put("pnUser.userId", pnUserInfos[PNUserParams.PNUSER_USERID]);// 推送用户ID
		if (pnUserInfos[PNUserParams.PNUSER_PNSWITCH] != null) {
			hmParams.put("pnUser.pnSwitch", pnUserInfos[PNUserParams.PNUSER_PNSWITCH]);// 推送开关，on
		}																																	// 为开启，off
		if (pnUserInfos[PNUserParams.PNUSER_PNBEGINTIME] != null) {
			hmParams.put("pnUser.pnBeginTime", pnUserInfos[PNUserParams.PNUSER_PNBEGINTIME]);// 开始推送的时间点,如23:59:59
		}
		if (pnUserInfos[PNUserParams.PNUSER_PNENDTIME] != null) {
			hmParams.put("pnUser.pnEndTime", pnUserInfos[PNUserParams.PNUSER_PNENDTIME]);// 结束推送的时间点,如23:59:59
		}
		if (pnUserInfos[PNUserParams.PNUSER_PNSWITCHFULLVEHICLE] != null) {
			hmParams.put("pnUser.pnSwitchFullVehicle", pnUserInfos[PNUserParams.PNUSER_PNSWITCHFULLVEHICLE]);// 是否推送一货一车开关，on
		}																																																					// 为开启，off
		if (pnUserInfos[PNUserParams.PNUSER_PNSWITCHLESSCARLOAD] != null) {
			hmParams.put("pnUser.pnSwitchLessCarLoad", pnUserInfos[PNUserParams.PNUSER_PNSWITCHLESSCARLOAD]);// 是否推送拼车开关，on
		}																																																					// 为开启，off
		if (pnUserInfos[PNUserParams.PNUSER_SOURCE] != null) {
			hmParams.put("pnUser.source", pnUserInfos[PNUserParams.PNUSER_SOURCE]);// 货主发货的类型，
		}																																																					// 1：一货一车，2：拼车
		if (pnUserInfos[PNUserParams.USERTOKEN] != null) {
			hmParams.put("userToken", pnUserInfos[PNUserParams.USERTOKEN]);
		}
		return hmParams;
	}

	/**
	 * Only currentPage, pageSize and source are always present, and source is set to 1 whatever
	 * the array holds. Every other slot is skipped when null.
	 */
	private HashMap<String, Object> getParams(Object[] goodsInfos) {
		HashMap<String, Object> hmParams = new HashMap<String, Object>();
		hmParams.put("currentPage", goodsInfos[GoodsInfoByParams.CURRENT_PAGE]);// 当前页
		hmParams.put("pageSize", goodsInfos[GoodsInfoByParams.PAGE_SIZE]);// 每页个数
		if (goodsInfos[GoodsInfoByParams.GOODS_DEPARTURE_PROVINCE] != null) {
			hmParams.put("goodsDepartureProvince", goodsInfos[GoodsInfoByParams.GOODS_DEPARTURE_PROVINCE]);// 发货所在省份
		}
		if (goodsInfos[GoodsInfoByParams.GOODS_DEPARTURE_CITY] != null) {
			hmParams.put("goodsDepartureCity", goodsInfos[GoodsInfoByParams.GOODS_DEPARTURE_CITY]);// 发货所在
		}																																															// 城市
		if (goodsInfos[GoodsInfoByParams.GOODS_REACHED_PROVINCE] != null) {
			hmParams.put("goodsReachedProvince", goodsInfos[GoodsInfoByParams.GOODS_REACHED_PROVINCE]);// 收货所在省份
		}
		if (goodsInfos[GoodsInfoByParams.GOODS_REACHED_CITY] != null) {
			hmParams.put("goodsReachedCity", goodsInfos[GoodsInfoByParams.GOODS_REACHED_CITY]); // 收货所在
		}																																															// 城市
		if (goodsInfos[GoodsInfoByParams.WISH_CAR_TYPE] != null) {
			// The slot is parsed from its String form, so an Integer or a numeric String works,
			// while text such as "abc" or a Double such as 2.0 (whose string is "2.0") throws
			// NumberFormatException. Values of zero or below are left out: 3 is sent, 0 is
			// dropped. The original object, not the parsed int, goes into the map.
			int wishCarType = Integer.parseInt(String.valueOf(goodsInfos[GoodsInfoByParams.WISH_CAR_TYPE]));
			if (wishCarType > 0) {
				hmParams.put("wishCarType", goodsInfos[GoodsInfoByParams.WISH_CAR_TYPE]);// 期望车型ID
			}
		}
		if (goodsInfos[GoodsInfoByParams.WISH_CAR_LENGTH] != null) {
			// Same rule as the car type, but parsed as a double: "4.2" or 4.2 is sent, while 0 or
			// "0.0" is dropped.
			double wishCarLength = Double.parseDouble(String.valueOf(goodsInfos[GoodsInfoByParams.WISH_CAR_LENGTH]));
			if (wishCarLength > 0) {
				hmParams.put("wishCarLength", goodsInfos[GoodsInfoByParams.WISH_CAR_LENGTH]);//期望车长
			}
		}
		if (goodsInfos[GoodsInfoByParams.GOODS_TYPE_ID] != null) {
			hmParams.put("type", goodsInfos[GoodsInfoByParams.GOODS_TYPE_ID]);// 期望货物类型ID
		}
		if (goodsInfos[GoodsInfoByParams.USER_TOKEN] != null) {
			hmParams.put("userToken", goodsInfos[GoodsInfoByParams.USER_TOKEN]);
		}
		hmParams.put("source", 1);// 货物类型（省内一货一车、跨省一货一车、拼车），1一货一车，2拼车
		return hmParams;
	}

	/**
	 * @throws TimeoutException 
	 * @throws NetworkException 
	 * @函数功能说明 货源刷新
	 */
	public HttpResult goodsNoRequest(int currentPage, int pageSize) throws TimeoutException, NetworkException {
		// Unlike the array-based methods, this request takes its paging values as ints and its
		// token from the shared static LogisticsContants.sUserToken.
		String url = ConfigProperties.SERVICE_URL + "preview_source_goods";
		HashMap<String, Object> hmParams = new HashMap<String, Object>();
		hmParams.put("currentPage", currentPage);
		hmParams.put("pageSize", pageSize);
		hmParams.put("source", 1);
		// When the shared token is empty, setAccountInfo runs first so local account data can fill
		// it. Whatever sUserToken holds afterwards is sent, even if it is still empty.
		if (LogisticsContants.isEmpty(LogisticsContants.sUserToken)) {
			LocalLoginDao.getInstance().setAccountInfo();
		}
		hmParams.put("userToken", LogisticsContants.sUserToken);
		Loger.d("url = " + url + " hmParams is " + hmParams);
		return executeHttpPost(url, hmParams);
	}
	
	/**
	 * @函数功能说明 获取货物详情
	 * @param sourceGoodsId 货物ID
	 * @throws TimeoutException 
	 * @throws NetworkException 
	 */
	public HttpResult get_goods_detail_v3(String sourceGoodsId) throws TimeoutException, NetworkException {
		// Uses the same token fallback as goodsNoRequest; sourceGoodsId is put as given, including
		// null.
		String url = ConfigProperties.SERVICE_URL + "get_goods_detail_v3";
		HashMap<String, Object> hmParams = new HashMap<String, Object>();
		hmParams.put("sourceGoodsId", sourceGoodsId);
		hmParams.put("source", 1);
		if (LogisticsContants.isEmpty(LogisticsContants.sUserToken)) {
			LocalLoginDao.getInstance().setAccountInfo();
		}
		hmParams.put("userToken", LogisticsContants.sUserToken);
		Loger.d("url = " + url + " hmParams is " + hmParams);
		return executeHttpPost(url, hmParams);
	}
	
	/**
	 * Longitude and latitude are optional, while rangeRadius and userToken are always put, null or
	 * not, and source is fixed at 1.
	 */
	public HttpResult fetch_nearby_shortsplitgoods(Object[] goodsInfoByParams) throws TimeoutException, NetworkException {
		String url = ConfigProperties.SERVICE_URL + "fetch_nearby_shortsplitgoods";
		HashMap<String, Object> hmParams = new HashMap<String, Object>();
		hmParams.put("currentPage", goodsInfoByParams[FetchNearByShortSplitGoodsParams.CURRENT_PAGE]);
		hmParams.put("pageSize", goodsInfoByParams[FetchNearByShortSplitGoodsParams.PAGE_SIZE]);
		if (goodsInfoByParams[FetchNearByShortSplitGoodsParams.CENTER_LONGITUDE] != null) {
			hmParams.put("centerLongitude", goodsInfoByParams[FetchNearByShortSplitGoodsParams.CENTER_LONGITUDE]);
		}
		if (goodsInfoByParams[FetchNearByShortSplitGoodsParams.CENTER_LATITUDE] != null) {
			hmParams.put("centerLatitude", goodsInfoByParams[FetchNearByShortSplitGoodsParams.CENTER_LATITUDE]);
		}
		hmParams.put("rangeRadius", goodsInfoByParams[FetchNearByShortSplitGoodsParams.RANGE_RADIUS]);
		hmParams.put("source", 1);
		hmParams.put("userToken", goodsInfoByParams[FetchNearByShortSplitGoodsParams.USER_TOKEN]);
		Loger.d("url = " + url + " hmParams is " + hmParams);
		return executeHttpPost(url, hmParams);
	}
}
