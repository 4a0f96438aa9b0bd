/*
 * Wraps the remote special-line DAO for listing, searching and describing lines, and for editing
 * their events, addresses and pictures. Every call sends one request and runs the reply through a
 * pre-parse step from the base class. The parsing calls then turn the JSON into MapEntity values
 * using one of the key arrays here or in SpecialLineDetailResult, and the nested interfaces give
 * the matching indices. In these calls JSON errors are logged or ignored and end in an empty or
 * null result, while network, server and timeout errors propagate. Only the search call also
 * writes its results to the local special-line store.
 */
package com.drarilin.help.model;

import com.drarilin.help.dao.local.LocalSpecialLineDao;
import com.drarilin.help.dao.remote.RemoteSpeciallineDao;
import com.drarilin.help.utils.LogisticsContants;
import com.drarilin.help.utils.SpecialLineDetailResult;
import com.jalmetec.framework.exception.DBException;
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

public class SpeciallineModel extends LogisticsBaseModel {
	/**
	 * One DAO instance per model, used by every method below.
	 */
	private RemoteSpeciallineDao remoteSpeciallineDao = new RemoteSpeciallineDao();
	
	/**
	 * Key names for the newer line layout, 27 in all. Each key's position is its NewSpecialLine
	 * index; for example, "mobile" is at 16. Used for the list, search and most update replies.
	 */
	private static final String[] NEW_SPECIAL_LINE_STR = new String[] { 
		// 详细地址
		"addressDetail", 
		// 点击次数
		"clickNumber", 
		// 公司名称
		"companyName",
		// 联系人
		"contact", 
		// 可做活动内容
		"eventStr", 
		// 集散地纬度
		"latitude", 
		// 出发地市
		"lineDepartureCity",
		// 出发地区
		"lineDepartureDistrict",
		// 出发地省
		"lineDepartureProvince",
		// 微信用户专线图片信息
		"lineDtl", 
		// 目的地市
		"lineReachedCity",
		// 目的地区
		"lineReachedDistrict", 
		// 目的地省
		"lineReachedProvince", 
		// 微信用户信息
		"lineUser", 
		// 地区编码
		"locationArea",
		// 集散地经度
		"longitude", 
		// 手机号码
		"mobile", 
		// 公司logo图片
		"previewPic",
		// 宣传图片1
		"previewPic1",
		// 宣传图片2
		"previewPic2",
		// 宣传图片3
		"previewPic3",
		// 引线ID
		"refLineId", 
		// 点击头像链接地址
		"shareUrl",
		// 原始线路id
		"srcLineId",
		// 集散地联系电话1
		"telephone",
		// 集散地联系电话2
		"telephone1",
		// 用于自定义排序
		"rankingNo", 

	};
	
	/**
	 * Key names for the line detail reply, 50 in all. Positions match the SpecialLine constants,
	 * with "refLineId" at 49 as REF_LINE_ID.
	 */
	private static final String[] SPECIAL_LINE_STR = new String[] {
		
		"clickNumber", // 0
		"comment", // 1
		"companyA", // 2
		"companyAddressA", // 3
		"companyAddressB", // 4
		"companyB", // 5
		"contactA", // 6
		"contactB", // 7
		"coordinateA", // 8
		"coordinateB", // 9
		"coveragePath", // 10
		"createDate", // 11
		"detailUrl", // 12
		"distance", // 13
		"estimateTime", // 14
		"faxA", // 15
		"faxB", // 16
		"flagAuth", // 17
		"flagPrepay", // 18
		"flagPrivilege", // 19
		"flagType", // 20
		"flagVip", // 21
		"introduction", // 22
		"lightPrice", // 23
		"lineDepartureCity", // 24
		"lineDepartureDistrict", // 25
		"lineDepartureProvince", // 26
		"lineId", // 27
		"lineReachedCity", // 28
		"lineReachedDistrict", // 29
		"lineReachedProvince", // 30
		"locationArea", // 31
		"mainPic", // 32
		"mobileA", // 33
		"mobileB", // 34
		"previewPic", // 35
		"previewPic1", // 36
		"previewPic2", // 37
		"previewPic3", // 38
		"qqA", // 39
		"qqB", // 40
		"rankingNo", // 41
		"registerNo", // 42
		"startingPrice", // 43
		"status", // 44
		"telephoneA", // 45
		"telephoneB", // 46
		"transportNO", // 47
		"weightPrice", // 48
		"refLineId",
	};
	
	/**
	 * 展示专线页面
	 * @param page
	 * @param pageSize
	 * @throws NetworkException 
	 * @throws ServerException 
	 * @throws TimeoutException 
	 */
	public ArrayList<MapEntity> speciallineFromRemote(int page, int pageSize) throws TimeoutException, ServerException, NetworkException {
		// The page number and page size are logged at error level before the request is sent.
		Loger.e("================="+page+"======"+pageSize);
		HttpResult httpResult = remoteSpeciallineDao.speciallineNoRequest(page, pageSize);
		String response = preParseHttpResult(httpResult);
		Loger.d(response);
		// Stays empty when the reply is empty or is not a JSON array, so callers get an empty list
		// rather than null.
		ArrayList<MapEntity> entitys = new ArrayList<MapEntity>();
		try {
			if (!LogisticsContants.isEmpty(response)) {
				// The reply goes through the base class's replaceAll before being parsed as a
				// top-level array of lines.
				response = replaceAll(response);
				Loger.e(response);
				JSONArray jsonArray = new JSONArray(response);
				// Each array element becomes one MapEntity, in array order.
				entitys = parseJsonArray(jsonArray, NEW_SPECIAL_LINE_STR);
			}
		} catch (JSONException e) {
			Loger.e(e.getMessage());
		}
		return entitys;
	}
	
	/**
	 * 专线详细信息
	 * @param lineId
	 * @throws NetworkException 
	 * @throws ServerException 
	 * @throws TimeoutException 
	 */
	public MapEntity speciallineDetailFromRemote(int lineId) throws TimeoutException, ServerException, NetworkException {
		HttpResult httpResult = remoteSpeciallineDao.speciallineDetail(lineId);
		String response = preParseHttpResult(httpResult);
		Loger.d(response);
		// A fresh entity is returned when the reply is empty or parsing fails. The catch takes any
		// Exception, not just JSON errors, so a failure inside parseJson is also logged and
		// swallowed.
		MapEntity entitys = new MapEntity();
		try {
			if (!LogisticsContants.isEmpty(response)) {
				response = replaceAll(response);
				Loger.e(response);
				JSONObject jsonObj = new JSONObject(response);
				// Fields read from this entity are indexed with SpecialLine, not NewSpecialLine.
				entitys = parseJson(jsonObj, SPECIAL_LINE_STR);
			}
		} catch (Exception e) {
			Loger.e(e.getMessage());
		}
		return entitys;
	}
	
	/**
	 * 搜索专线页面
	 * @param params
	 * @throws NetworkException 
	 * @throws ServerException 
	 * @throws TimeoutException 
	 */
	public ArrayList<MapEntity> speciallineByParamsFromRemote(Object[] params) throws TimeoutException, ServerException, NetworkException {
		HttpResult httpResult = remoteSpeciallineDao.speciallineByParamRequest(params);
		String response = preParseHttpResult(httpResult);
		Loger.d("speciallineByParamsFromRemote response "+response);
		ArrayList<MapEntity> entitys = new ArrayList<MapEntity>();
		try {
			if (!LogisticsContants.isEmpty(response)) {
				// Unlike the page listing, the search reply is an object whose "result" key holds
				// the array, and it is parsed without replaceAll. A missing "result" key throws
				// JSONException and leaves the list empty.
				JSONObject jsonObject = new JSONObject(response);
				if(null != jsonObject){
					JSONArray jsonArray = jsonObject.getJSONArray("result");
					entitys = parseJsonArray(jsonArray, NEW_SPECIAL_LINE_STR);
					try {
						// The parsed list is handed to the local store. A database failure is
						// logged, but the list is still returned to the caller.
						LocalSpecialLineDao.getInstance().setSpecialLineList(entitys);
					} catch (DBException e) {
						e.printStackTrace();
						Loger.e("speciallineByParamsFromRemote DBException e : "+e.getMessage());
					}
				}
			}
		} catch (JSONException e) {
			Loger.e(e.getMessage());
		}
		return entitys;
	}
	
	/**
	 * 专线详情
	 * @param lineId
	 * @throws TimeoutException
	 * @throws ServerException
	 * @throws NetworkException
	 */
	public SpecialLineDetailResult get_line_detail_v3(int lineId)
			throws TimeoutException, ServerException, NetworkException {
		HttpResult httpResult = remoteSpeciallineDao.get_line_detail_v3(lineId);
		// The reply is pre-parsed directly to a JSONObject, so all four parts below come from one
		// object.
		JSONObject jsonObj = preParseHttpResultJSONObject(httpResult);
		SpecialLineDetailResult result = null;
		try {
			// Created before parsing so the optional parts can be attached one by one.
			result = new SpecialLineDetailResult();
			JSONArray address_array = jsonObj
					.optJSONArray("address");
			// Address, lineDtl and lineUser are optional. When one is absent, the opt call returns
			// null and the matching setter is never called; an empty address array is treated the
			// same way.
			if (address_array != null && address_array.length() > 0) {
				ArrayList<MapEntity> addresslist = parseJsonArray(
						address_array,
						SpecialLineDetailResult.SPECIAL_LINE_DETAIL_ADDRESS_STR);
				result.setAddressList(addresslist);
			}
			
			JSONObject lineDtl_json = jsonObj
					.optJSONObject("lineDtl");
			if (lineDtl_json != null) {
				MapEntity lineDtlEntity = parseJson(lineDtl_json,
						SpecialLineDetailResult.LINE_DTL_STR);
				result.setLineDtl(lineDtlEntity);
			}
			
			// The top-level fields are always parsed with SPECIAL_LINE_INFO_STR, so the line info
			// is set whenever parsing succeeds.
			MapEntity specailline_detail_entity = parseJson(jsonObj,
					SpecialLineDetailResult.SPECIAL_LINE_INFO_STR);
			result.setLineDetailInfo(specailline_detail_entity);
			
			JSONObject lineUser_json = jsonObj
					.optJSONObject("lineUser");
			if (lineUser_json != null) {
				MapEntity lineUserEntity = parseJson(lineUser_json,
						SpecialLineDetailResult.LINE_USER_STR);
				result.setLineUser(lineUserEntity);
			}
			
		} catch (JSONException e) {
			Loger.e("JSONException e: "+e);
			// Any JSON error discards the partly filled result, so callers get either every part
			// that was present or null.
			result = null;
		}
		return result;
	}
	
	/**
	 * 上传或更新  日常活动
	 * @param params
	 * @throws TimeoutException
	 * @throws ServerException
	 * @throws NetworkException
	 */
	public MapEntity add_or_update_events_v3(Object[] params)
			throws TimeoutException, ServerException, NetworkException {
		HttpResult httpResult = remoteSpeciallineDao.add_or_update_events_v3(params);
		JSONObject jsonObj = preParseHttpResultJSONObject(httpResult);
		MapEntity entity = null;
		try {
			// The event reply is read with the newer line keys, and null is returned if it cannot
			// be parsed.
			entity = parseJson(jsonObj, NEW_SPECIAL_LINE_STR);
		} catch (JSONException e) {
			Loger.e("add_or_update_events_v3 JSONException e: "+e);
		}
		return entity;
	}
	
	/**
	 * 合并地址
	 * @param params
	 * @return MapEntity
	 * @throws TimeoutException
	 * @throws ServerException
	 * @throws NetworkException
	 */
	public MapEntity merge_address_info_v3(Object[] params)
			throws TimeoutException, ServerException, NetworkException {
		HttpResult httpResult = remoteSpeciallineDao
				.merge_address_info_v3(params);
		JSONObject jsonObj = preParseHttpResultJSONObject(httpResult);
		MapEntity entity = null;
		try {
			// Follows the same layout and null-on-failure rule as add_or_update_events_v3.
			entity = parseJson(jsonObj, NEW_SPECIAL_LINE_STR);
		} catch (JSONException e) {
			Loger.e("merge_address_info_v3 JSONException e: "+e);
		}
		return entity;
	}
	
	/**
	 * 加载用户日常活动
	 * @param params
	 * @return string
	 * @throws TimeoutException
	 * @throws ServerException
	 * @throws NetworkException
	 */
	public String load_events_by_user_v3(Object[] params)
			throws TimeoutException, ServerException, NetworkException {
		HttpResult httpResult = remoteSpeciallineDao
				.load_events_by_user_v3(params);
		// Returned as the pre-parsed string, with no JSON handling here.
		String events = preParseHttpResultString(httpResult);
		return events;
	}
	
	/**
	 * 加载专线集散地信息，根据当前登录人
	 * @param params
	 * @return ArrayList<MapEntity> 
	 * @throws TimeoutException
	 * @throws ServerException
	 * @throws NetworkException
	 */
	public ArrayList<MapEntity> load_address_info_v3(Object[] params)
			throws TimeoutException, ServerException, NetworkException {
		HttpResult httpResult = remoteSpeciallineDao
				.load_address_info_v3(params);
		// The reply is pre-parsed straight to a JSON array, and each element is read with the
		// address keys from SpecialLineDetailResult. A parse failure is ignored without logging
		// and returns null.
		JSONArray jsonArray = preParseHttpResultJSONArray(httpResult);
		ArrayList<MapEntity> list = null;
		try {
			 list = parseJsonArray(jsonArray, SpecialLineDetailResult.SPECIAL_LINE_DETAIL_ADDRESS_STR);
		} catch (JSONException e) {
		}
		return list;
	}
	
	
	/**
	 * 新加专线反馈
	 * @param params
	 * @return MapEntity
	 * @throws TimeoutException
	 * @throws ServerException
	 * @throws NetworkException
	 */
	public MapEntity edit_specialline_v3(Object[] params)
			throws TimeoutException, ServerException, NetworkException {
		HttpResult httpResult = remoteSpeciallineDao
				.edit_specialline_v3(params);
		JSONObject jsonObj = preParseHttpResultJSONObject(httpResult);
		MapEntity entity = null;
		try {
			// Uses the same NEW_SPECIAL_LINE_STR parsing as the other update calls; a JSON error
			// is logged and yields null.
			entity = parseJson(jsonObj, NEW_SPECIAL_LINE_STR);
		} catch (JSONException e) {
			Loger.e("edit_specialline_v3 JSONException e: "+e);
		}
		return entity;
	}
	
	/**
	 * 加载专线图片信息
	 * @param params
	 * @return MapEntity
	 * @throws TimeoutException
	 * @throws ServerException
	 * @throws NetworkException
	 */
	public MapEntity load_line_dtl_pic_v3(Object[] params)
			throws TimeoutException, ServerException, NetworkException {
		HttpResult httpResult = remoteSpeciallineDao
				.load_line_dtl_pic_v3(params);
		JSONObject jsonObj = preParseHttpResultJSONObject(httpResult);
		MapEntity entity = null;
		try {
			// Read with SpecialLineDetailResult.LINE_DTL_STR, the same keys used for the lineDtl
			// part of get_line_detail_v3. A failure silently yields null.
			entity = parseJson(jsonObj, SpecialLineDetailResult.LINE_DTL_STR);
		} catch (JSONException e) {
		}
		return entity;
	}
	
	/**
	 * 上传专线信息图片
	 * @param params
	 * @return MapEntity
	 * @throws TimeoutException
	 * @throws ServerException
	 * @throws NetworkException
	 */
	public MapEntity merge_line_dtl_pic_v3(Object[] params)
			throws TimeoutException, ServerException, NetworkException {
		HttpResult httpResult = remoteSpeciallineDao
				.merge_line_dtl_pic_v3(params);
		JSONObject jsonObj = preParseHttpResultJSONObject(httpResult);
		MapEntity entity = null;
		try {
			// The upload reply is read with the newer line keys rather than LINE_DTL_STR. A
			// failure silently yields null.
			entity = parseJson(jsonObj, NEW_SPECIAL_LINE_STR);
		} catch (JSONException e) {
		}
		return entity;
	}
	
	/**
	 * 校验助理状态
	 * @param params
	 * @return String
	 * @throws TimeoutException
	 * @throws ServerException
	 * @throws NetworkException
	 */
	public String check_assistant_status(Object[] params)
			throws TimeoutException, ServerException, NetworkException {
		HttpResult httpResult = remoteSpeciallineDao
				.check_assistant_status(params);
		// Handed back as the pre-parsed string, without interpretation.
		String str = preParseHttpResultString(httpResult);
		return str;
	}
	
	
	/**
	 * 保存检索出的专线信息
	 *  
	 */
	public interface SpecialLine {
		// 点击次数
		int CLICK_NUMBER = 0;
		/**
		 * Each constant is the position of its key in SPECIAL_LINE_STR; for example, LINE_ID 27 is
		 * "lineId". The constants index the entity from speciallineDetailFromRemote.
		 */
		int COMMENT = 1;
		int COMPANY_A = 2;
		int COMPANY_ADDRESS_A = 3;
		int COMPANY_ADDRESS_B = 4;
		int COMPANY_B = 5;
		int CONTACT_A = 6;
		int CONTACT_B = 7;
		int COORDINATE_A = 8;
		int COORDINATE_B = 9;
		int COVERAGE_PATH = 10;
		int CREATE_DATE = 11;
		int DETAIL_URL = 12;
		int DISTANCE = 13;
		int ESTIMATE_TIME = 14;
		int FAX_A = 15;
		int FAX_B = 16;
		int FLAG_AUTH = 17;
		int FLAG_PREPAY = 18;
		int FLAG_PRIVILEGE = 19;
		int FLAG_TYPE = 20;
		int FLAG_VIP = 21;
		int INTRODUCTION = 22;
		int LIGHT_PRICE = 23;
		int LINE_DEPARTURE_CITY = 24;
		int LINE_DEPARTURE_DISTRICT = 25;
		int LINE_DEPARTURE_PROVINCE = 26;
		int LINE_ID = 27;
		int LINE_REACHED_CITY = 28;
		int LINE_REACHED_DISTRICT = 29;
		int LINE_REACHED_PROVINCE = 30;
		int LOCATION_AREA = 31;
		int MAIN_PIC = 32;
		int MOBILE_A = 33;
		int MOBILE_B = 34;
		int PREVIEW_PIC = 35;
		int PREVIEW_PIC1 = 36;
		int PREVIEW_PIC2 = 37;
		int PREVIEW_PIC3 = 38;
		int QQ_A = 39;
		int QQ_B = 40;
		int RANKING_NO = 41;
		int REGISTER_NO = 42;
		int STARTING_PRICE = 43;
		int STATUS = 44;
		int TELEPHONE_A = 45;
		int TELEPHONE_B = 46;
		int TRANSPORT_NO = 47;
		int WEIGHT_PRICE = 48; 
		/**
		 * REF_LINE_ID 49 matches the last key, the only one in SPECIAL_LINE_STR without an index
		 * comment.
		 */
		int REF_LINE_ID = 49; 
	}
	
	/**
	 * Indices into entities parsed with NEW_SPECIAL_LINE_STR by the list, search and update calls.
	 */
	public interface NewSpecialLine {
		/**
		 * DEFAULT_VALUE is 0, the same number as ADDRESS_DETAIL, so when used as an index it reads
		 * addressDetail.
		 */
		int DEFAULT_VALUE = 0;
		int ADDRESS_DETAIL = 0; // "addressDetail", 详细地址
		int CLICK_NUMBER = 1; // "clickNumber", 点击次数
		int COMPANY_NAME = 2; // "companyName", 公司名称
		int CONTACT = 3; // "contact", 联系人
		int EVENT_STR = 4; // "eventStr", 可做活动内容
		int LATITUDE = 5; // "latitude", 集散地纬度
		int LINE_DEPARTURE_CITY = 6; // "lineDepartureCity", 出发地市
		int LINE_DEPARTURE_DISTRICT = 7; // "lineDepartureDistrict", 出发地区
		int LINE_DEPARTURE_PROVINCE = 8; // "lineDepartureProvince", 出发地省
		int LINE_DTL = 9; // "lineDtl", 微信用户专线图片信息
		int LINE_REACHED_CITY = 10; // "lineReachedCity", 目的地市
		int LINE_REACHED_DISTRICT = 11; // "lineReachedDistrict", 目的地区
		int LINE_REACHED_PROVINCE = 12; // "lineReachedProvince", 目的地省
		int LINE_USER = 13; // "lineUser", 微信用户信息
		int LOCATION_AREA = 14; // "locationArea", 地区编码
		int LONGITUDE = 15; // "longitude", 集散地经度
		int MOBILE = 16; // "mobile", 手机号码
		int PREVIEW_PIC = 17; // "previewPic", 公司logo图片
		int PREVIEW_PIC_1 = 18; // "previewPic1", 宣传图片1
		int PREVIEW_PIC_2 = 19; // "previewPic2", 宣传图片2
		int PREVIEW_PIC_3 = 20; // "previewPic3", 宣传图片3
		int REF_LINE_ID = 21; // "refLineId", 引线ID
		int SHARE_URL = 22; // "shareUrl", 点击头像链接地址
		int SRC_LINE_ID = 23; // "srcLineId", 原始线路id
		int TELEPHONE = 24; // "telephone", 集散地联系电话1
		int TELEPHONE_1 = 25; // "telephone1", 集散地联系电话2
		int RANKING_NO = 26; // "rankingNo", 用于自定义排序
	}
	
	
}
