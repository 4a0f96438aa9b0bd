/*
 * Builds parameter maps for calls to a remote logistics service and posts them, one method per
 * endpoint. Each method appends its endpoint name to ConfigProperties.SERVICE_URL and passes the
 * map to the inherited executeHttpPost. Most methods take a positional Object array whose slots
 * are named by the nested index interfaces, so the array must reach the highest index the method
 * reads. Every request carries source=1, and the two line-detail methods take the token from the
 * shared LogisticsContants.sUserToken instead of from arguments. Each map is logged through Loger
 * before sending, and wherever a userToken key is present it first passes through maskedParams.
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
 * Holds no instance fields of its own, so each method builds its request from its arguments and
 * shared static state alone.
 */
public class RemoteSpeciallineDao extends RemoteBaseDao {
	
	/**
	 * Slot indices for the array passed to speciallineByParamRequest, which reads the departure
	 * and reached slots plus USER_TOKEN. MAX_LENGTH is one past the last index, so an array sized
	 * by it has room for every slot.
	 */
	public interface SpeciallineInfo {
		public static final int CURRENT_PAGE = 0;
		public static final int PAGE_SIZE = 1;
		public static final int LINE_DEPARTURE_PROVINCE = 2;
		public static final int LINE_DEPARTURE_CITY = 3;
		public static final int LINE_DEPARTURE_COUNTY = 4;
		public static final int LINE_REACHED_PROVINCE = 5;
		public static final int LINE_REACHED_CITY = 6;
		public static final int LINE_REACHED_COUNTY = 7;
		public static final int USER_TOKEN = 8;
		
		public static final int MAX_LENGTH = 9;
	}
	
	/**
	 * Slot indices for edit_specialline_v3. Slots from LINE_CONTACT_A to LINE_DTL_COMPLAIN_PHONE
	 * are optional: a null slot is left out of the request, while userId and userToken are always
	 * put.
	 */
	public interface EditSpecialLineInfo {
		public static final int USER_ID = 0;
		public static final int USER_TOKEN = 1;
		public static final int LINE_CONTACT_A = 2;
		public static final int LINE_MOBILE_A = 3;
		public static final int LINE_FAX_A = 4;
		public static final int LINE_TELEPHONE_A = 5;
		public static final int LINE_TELEPHONE_A1 = 6;
		public static final int LINE_COMPANY_ADDRESS_A = 7;
		public static final int LINE_LOCATION_AREA = 8;
		public static final int LINE_DTL_ABOUT_US = 9;
		public static final int LINE_DTL_TITLE = 10;
		public static final int LINE_DTL_CONTENT = 11;
		public static final int LINE_DTL_ENQUIRY_PHONE = 12;
		public static final int LINE_DTL_QUERY_PHONE = 13;
		public static final int LINE_DTL_COMPLAIN_PHONE = 14;
		
		public static final int MAX_LENGTH = 15;
	}
	
	/**
	 * Slot indices for check_assistant_status, which reads both slots.
	 */
	public interface SpecialStatusInfo {
		public static final int USER_ID = 0;
		public static final int USER_TOKEN = 1;
		
		public static final int MAX_LENGTH = 2;
	}
	
	/**
	 * Shared layout for load_events_by_user_v3, which reads only the first two slots, and
	 * add_or_update_events_v3, which also reads JSON_STR.
	 */
	public interface EventInfo {
		public static final int USER_ID = 0;
		public static final int USER_TOKEN = 1;
		public static final int JSON_STR = 2;
		
		public static final int MAX_LENGTH = 3;
	}
	
	/**
	 * Shared layout for merge_address_info_v3, which sends all three slots, and
	 * load_address_info_v3, which ignores JSON_STR.
	 */
	public interface LoadAddressInfo {
		public static final int USER_ID = 0;
		public static final int USER_TOKEN = 1;
		public static final int JSON_STR = 2;
		
		public static final int MAX_LENGTH = 3;
	}
	
	/**
	 * Slot indices for merge_line_dtl_pic_v3, which reads all seven slots, and
	 * load_line_dtl_pic_v3, which reads only the user id and token.
	 */
	public interface LoadLineDtlPicInfo {
		public static final int USER_ID = 0;
		public static final int USER_TOKEN = 1;
		public static final int LINE_DTL_PIC_OFFICE_LIST = 2;
		public static final int LINE_DTL_PIC_STAFF_LIST = 3;
		public static final int LINE_DTL_PIC_PRODUCT_LIST = 4;
		public static final int LINE_DTL_PIC_QUALIFY_LIST = 5;
		public static final int LINE_DTL_PIC_LIST = 6;
		
		public static final int MAX_LENGTH = 7;
	}
	
	//地址实体类属性定义
	public interface AddressInfo{
	    /**
	     * Field keys of an address record, each followed by its meaning.
	     */
	    public static final String ADDRESS_ID_STR = "addressId";//地址ID
	    public static final String LINE_ID_STR = "lineId";//专线信息ID
	    public static final String ADDRESS_TYPE_STR = "addressType";//地址类型
	    public static final String ADDRESS_NAME_STR = "addressName";//地址名称
	    public static final String ADDRESS_STR = "address";//地址
	    public static final String CONTACT_PERSON_STR = "contactPerson";//联系人
	    public static final String MOBILE_STR = "mobile";//手机
	    public static final String MOBILE1_STR = "mobile1";//手机1
	    public static final String MOBILE2_STR = "mobile2";//手机2
	    public static final String TELEPHONE_STR = "telephone";//电话
	    public static final String TELEPHONE1_STR = "telephone1";//电话1
	    public static final String TELEPHONE2_STR = "telephone2";//电话2
	    public static final String MOBILE_DESC_STR = "mobileDesc";//手机描述
	    public static final String MOBILE_DESC1_STR = "mobileDesc1";//手机描述1
	    public static final String MOBILE_DESC2_STR = "mobileDesc2";//手机描述2
	    public static final String TELEPHONE_DESC_STR = "telephoneDesc";//电话描述
	    public static final String TELEPHONE_DESC1_STR = "telephoneDesc1";//电话描述1
	    public static final String TELEPHONE_DESC2_STR = "telephoneDesc2";//电话描述2
	    public static final String FAX_STR = "fax";//传真
	    public static final String LONGITUDE_STR = "longitude";//经度
	    public static final String LATITUDE_STR = "latitude";//纬度
	    public static final String PIC_LIST_STR = "picList";//图片集合
	    public static final String LINE_DTL_ID_STR = "lineDtlId";//专线信息详情ID
	    public static final String STATUS_STR = "status";//状态
	    
	    /**
	     * Positional indices for the same address fields. They interleave telephone and mobile
	     * (telephone=6, mobile=7), unlike the order of the string keys above, so the two lists do
	     * not line up position by position.
	     */
	    public static final int addressId = 0;
	    public static final int lineId = 1;
	    public static final int addressType = 2;
	    public static final int addressName = 3;
	    public static final int address = 4;
	    public static final int contactPerson = 5;
	    public static final int telephone = 6;
	    public static final int mobile = 7;
	    public static final int telephone1 = 8;
	    public static final int mobile1 = 9;
	    public static final int telephone2 = 10;
	    public static final int mobile2 = 11;
	    public static final int telephoneDesc = 12;
	    public static final int mobileDesc = 13;
	    public static final int telephoneDesc1 = 14;
	    public static final int mobileDesc1 = 15;
	    public static final int telephoneDesc2 = 16;
	    public static final int mobileDesc2 = 17;
	    public static final int fax = 18;
	    public static final int longitude = 19;
	    public static final int latitude = 20;
	    public static final int picList = 21;
	    public static final int lineDtlId = 22;
	    public static final int status = 23;
	}
	
	/**
	 * 日志输出用的参数副本，隐藏用户令牌
	 */
	private static HashMap<String, Object> maskedParams(HashMap<String, Object> hmParams) {
		// Copies the map so that only the logged copy shows "***" and the map actually sent keeps
		// the real token. If there is no userToken key, the copy is returned unchanged and no key
		// is added.
		HashMap<String, Object> masked = new HashMap<String, Object>(hmParams);
		if (masked.containsKey("userToken")) {
			masked.put("userToken", "***");
		}
		return masked;
	}
	
	/**
	 * 获取专线详情信息
	 */
	public HttpResult get_line_detail_v3(int lineId) throws TimeoutException,
			NetworkException {
		// The endpoint name is appended directly, so SERVICE_URL needs its own trailing separator.
		String url = ConfigProperties.SERVICE_URL + "get_line_detail_v3";
		HashMap<String, Object> hmParams = new HashMap<String, Object>();
		hmParams.put("lineId", lineId);
		hmParams.put("source", 1);
		// If the shared token is empty, this asks LocalLoginDao to set the account info and then
		// reads the field again. Whatever the field holds after that call is sent, even if it is
		// still empty.
		if(LogisticsContants.isEmpty(LogisticsContants.sUserToken)){
			LocalLoginDao.getInstance().setAccountInfo();
		}
		hmParams.put("userToken", LogisticsContants.sUserToken);
		Loger.e("url is " + url + " hmParams is " + maskedParams(hmParams));
		return executeHttpPost(url, hmParams);
	}	
	
	/**
	 * Unlike the line-detail methods, this takes the token from the caller's array. An array
	 * shorter than two elements throws ArrayIndexOutOfBoundsException before any request is made.
	 */
	public HttpResult check_assistant_status(Object params[]) throws NetworkException
	{
		String url = ConfigProperties.SERVICE_URL + "check_assistant_status";
		HashMap<String, Object> hmParams = new HashMap<String, Object>();
		hmParams.put("userId", params[SpecialStatusInfo.USER_ID]);
		hmParams.put("userToken", params[SpecialStatusInfo.USER_TOKEN]);
		hmParams.put("source", 1);
		Loger.e("url is " + url + " hmParams is " + maskedParams(hmParams));
		return executeHttpPost(url, hmParams);
	}
	
	/**
	 * Reads only slots 0 and 1, so a three-slot EventInfo array built for add_or_update_events_v3
	 * can be reused and its JSON_STR is ignored.
	 */
	public HttpResult load_events_by_user_v3(Object params[]) throws NetworkException
	{
		String url = ConfigProperties.SERVICE_URL + "load_events_by_user_v3";
		HashMap<String, Object> hmParams = new HashMap<String, Object>();
		hmParams.put("userId", params[EventInfo.USER_ID]);
		hmParams.put("userToken", params[EventInfo.USER_TOKEN]);
		hmParams.put("source", 1);
		Loger.e("url is " + url + " hmParams is " + maskedParams(hmParams));
		return executeHttpPost(url, hmParams);
	}
	
	/**
	 * jsonStr is put even when its slot is null, because HashMap accepts null values. The payload
	 * string is passed through as given, without any checks here.
	 */
	public HttpResult add_or_update_events_v3(Object params[]) throws NetworkException
	{
		String url = ConfigProperties.SERVICE_URL + "add_or_update_events_v3";
		HashMap<String, Object> hmParams = new HashMap<String, Object>();
		hmParams.put("userId", params[EventInfo.USER_ID]);
		hmParams.put("userToken", params[EventInfo.USER_TOKEN]);
		hmParams.put("jsonStr", params[EventInfo.JSON_STR]);
		hmParams.put("source", 1);
		Loger.e("url is " + url + " hmParams is " + maskedParams(hmParams));
		return executeHttpPost(url, hmParams);
	}
	
	/**
	 * Same shape as add_or_update_events_v3 but uses the LoadAddressInfo layout and the address
	 * merge endpoint.
	 */
	public HttpResult merge_address_info_v3(Object params[]) throws NetworkException
	{
		String url = ConfigProperties.SERVICE_URL + "merge_address_info_v3";
		HashMap<String, Object> hmParams = new HashMap<String, Object>();
		hmParams.put("userId", params[LoadAddressInfo.USER_ID]);
		hmParams.put("userToken", params[LoadAddressInfo.USER_TOKEN]);
		hmParams.put("jsonStr", params[LoadAddressInfo.JSON_STR]);
		hmParams.put("source", 1);
		Loger.e("url is " + url + " hmParams is " + maskedParams(hmParams));
		return executeHttpPost(url, hmParams);
	}
	
	/**
	 * Reads only the user id and token slots.
	 */
	public HttpResult load_address_info_v3(Object params[]) throws NetworkException
	{
		String url = ConfigProperties.SERVICE_URL + "load_address_info_v3";
		HashMap<String, Object> hmParams = new HashMap<String, Object>();
		hmParams.put("userId", params[LoadAddressInfo.USER_ID]);
		hmParams.put("userToken", params[LoadAddressInfo.USER_TOKEN]);
		hmParams.put("source", 1);
		Loger.e("url is " + url + " hmParams is " + maskedParams(hmParams));
		return executeHttpPost(url, hmParams);
	}
	
	/**
	 * Each picture list is put under a "lineDtl." key only when its slot is non-null. For example,
	 * {id, token, null, null, list, null, null} yields userId, userToken, lineDtl.picProductList
	 * and source. All seven slots are read, so the array needs seven elements even when most are
	 * null.
	 */
	public HttpResult merge_line_dtl_pic_v3(Object params[]) throws NetworkException
	{
		String url = ConfigProperties.SERVICE_URL + "merge_line_dtl_pic_v3";
		HashMap<String, Object> hmParams = new HashMap<String, Object>();
		hmParams.put("userId", params[LoadLineDtlPicInfo.USER_ID]);
		hmParams.put("userToken", params[LoadLineDtlPicInfo.USER_TOKEN]);
		if(params[LoadLineDtlPicInfo.LINE_DTL_PIC_OFFICE_LIST] != null)
			hmParams.put("lineDtl.picOfficeList", params[LoadLineDtlPicInfo.LINE_DTL_PIC_OFFICE_LIST]);
		if(params[LoadLineDtlPicInfo.LINE_DTL_PIC_STAFF_LIST] != null)
			hmParams.put("lineDtl.picStaffList", params[LoadLineDtlPicInfo.LINE_DTL_PIC_STAFF_LIST]);
		if(params[LoadLineDtlPicInfo.LINE_DTL_PIC_PRODUCT_LIST] != null)
			hmParams.put("lineDtl.picProductList", params[LoadLineDtlPicInfo.LINE_DTL_PIC_PRODUCT_LIST]);
		if(params[LoadLineDtlPicInfo.LINE_DTL_PIC_QUALIFY_LIST] != null)
			hmParams.put("lineDtl.picQualifyList", params[LoadLineDtlPicInfo.LINE_DTL_PIC_QUALIFY_LIST]);
		if(params[LoadLineDtlPicInfo.LINE_DTL_PIC_LIST] != null)
			hmParams.put("lineDtl.picList", params[LoadLineDtlPicInfo.LINE_DTL_PIC_LIST]);
		hmParams.put("source", 1);
		Loger.e("url is " + url + " hmParams is " + maskedParams(hmParams));
		return executeHttpPost(url, hmParams);
	}
	
	/**
	 * Sends only the user id and token, so callers may pass the two-slot prefix of a
	 * LoadLineDtlPicInfo array.
	 */
	public HttpResult load_line_dtl_pic_v3(Object params[]) throws NetworkException
	{
		String url = ConfigProperties.SERVICE_URL + "load_line_dtl_pic_v3";
		HashMap<String, Object> hmParams = new HashMap<String, Object>();
		hmParams.put("userId", params[LoadLineDtlPicInfo.USER_ID]);
		hmParams.put("userToken", params[LoadLineDtlPicInfo.USER_TOKEN]);
		hmParams.put("source", 1);
		Loger.e("url is " + url + " hmParams is " + maskedParams(hmParams));
		return executeHttpPost(url, hmParams);
	}

	/**
	 * Thirteen optional fields are mapped to "line." or "lineDtl." keys, and a null slot is
	 * skipped. An empty string is not null, so it is still sent. Every index up to 14 is read, so
	 * the array needs fifteen elements.
	 */
	public HttpResult edit_specialline_v3(Object params[]) throws NetworkException
	{
		String url = ConfigProperties.SERVICE_URL + "edit_specialline_v3";
		HashMap<String, Object> hmParams = new HashMap<String, Object>();
		hmParams.put("userId", params[EditSpecialLineInfo.USER_ID]);
		hmParams.put("userToken", params[EditSpecialLineInfo.USER_TOKEN]);
		if(params[EditSpecialLineInfo.LINE_CONTACT_A] != null)
			hmParams.put("line.contactA", params[EditSpecialLineInfo.LINE_CONTACT_A]);
		if(params[EditSpecialLineInfo.LINE_MOBILE_A] != null)
			hmParams.put("line.mobileA", params[EditSpecialLineInfo.LINE_MOBILE_A]);
		if(params[EditSpecialLineInfo.LINE_FAX_A] != null)
			hmParams.put("line.faxA", params[EditSpecialLineInfo.LINE_FAX_A]);
		if(params[EditSpecialLineInfo.LINE_TELEPHONE_A] != null)
			hmParams.put("line.telephoneA", params[EditSpecialLineInfo.LINE_TELEPHONE_A]);
		if(params[EditSpecialLineInfo.LINE_TELEPHONE_A1] != null)
			hmParams.put("line.telephoneA1", params[EditSpecialLineInfo.LINE_TELEPHONE_A1]);
		if(params[EditSpecialLineInfo.LINE_COMPANY_ADDRESS_A] != null)
			hmParams.put("line.companyAddressA", params[EditSpecialLineInfo.LINE_COMPANY_ADDRESS_A]);
		if(params[EditSpecialLineInfo.LINE_LOCATION_AREA] != null)
			hmParams.put("line.locationArea", params[EditSpecialLineInfo.LINE_LOCATION_AREA]);
		if(params[EditSpecialLineInfo.LINE_DTL_ABOUT_US] != null)
			hmParams.put("lineDtl.aboutUs", params[EditSpecialLineInfo.LINE_DTL_ABOUT_US]);
		if(params[EditSpecialLineInfo.LINE_DTL_TITLE] != null)
			hmParams.put("lineDtl.title", params[EditSpecialLineInfo.LINE_DTL_TITLE]);
		if(params[EditSpecialLineInfo.LINE_DTL_CONTENT] != null)
			hmParams.put("lineDtl.content", params[EditSpecialLineInfo.LINE_DTL_CONTENT]);
		if(params[EditSpecialLineInfo.LINE_DTL_ENQUIRY_PHONE] != null)
			hmParams.put("lineDtl.enquiryPhone", params[EditSpecialLineInfo.LINE_DTL_ENQUIRY_PHONE]);
		if(params[EditSpecialLineInfo.LINE_DTL_QUERY_PHONE] != null)
			hmParams.put("lineDtl.queryPhone", params[EditSpecialLineInfo.LINE_DTL_QUERY_PHONE]);
		if(params[EditSpecialLineInfo.LINE_DTL_COMPLAIN_PHONE] != null)
			hmParams.put("lineDtl.complainPhone", params[EditSpecialLineInfo.LINE_DTL_COMPLAIN_PHONE]);
		hmParams.put("source", 1);
		Loger.e("url is " + url + " hmParams is " + maskedParams(hmParams));
		return executeHttpPost(url, hmParams);
	}
	
	/**
	 * 获取特殊专线分页数据
	 */
	public HttpResult speciallineNoRequest(int currentPage, int pageSize) throws TimeoutException,
			NetworkException {
		// The map holds no token, so it is logged as is.
		String url = ConfigProperties.SERVICE_URL + "preview_special_line";
		HashMap<String, Object> hmParams = new HashMap<String, Object>();
		hmParams.put("currentPage", currentPage);
		hmParams.put("pageSize", pageSize);
		hmParams.put("source", 1);
		Loger.e("url is " + url + " hmParams is " + hmParams);
		return executeHttpPost(url, hmParams);
	}

	/**
	 * 根据条件搜索专线
	 */
	public HttpResult speciallineByParamRequest(Object params[])
			throws TimeoutException, NetworkException {
		String url = ConfigProperties.SERVICE_URL + "findline_by_params_v4";
		HashMap<String, Object> hmParams = new HashMap<String, Object>();
		
		// 去掉字符串中的省、市、区等关键字
		String temp = String.valueOf(params[SpeciallineInfo.LINE_DEPARTURE_PROVINCE]);
		if (!LogisticsContants.isEmpty(temp)) {
			temp = temp.replace("省", "");
			hmParams.put("lineDepartureProvince", temp);
		}
		temp = String.valueOf(params[SpeciallineInfo.LINE_DEPARTURE_CITY]);
		if (!LogisticsContants.isEmpty(temp)) {
			// The length guard keeps short names intact. "广州市" (three characters) becomes "广州",
			// but a two-character name ending in "市" is sent unchanged. Like the province step,
			// replace drops every occurrence.
			if (temp.length() > 2) {
				temp = temp.replace("市", "");
			}
			hmParams.put("lineDepartureCity", temp);
		}
		// A null county slot leaves lineDepartureDistrict out of the map entirely. The province
		// and city steps have no such null check.
		if(params[SpeciallineInfo.LINE_DEPARTURE_COUNTY] != null){
	        temp = String.valueOf(params[SpeciallineInfo.LINE_DEPARTURE_COUNTY]);
	        if (!LogisticsContants.isEmpty(temp)) {
				if (temp.length() > 2) {
					// Only one suffix kind is stripped, tried in the order 区, then 县, then 市.
					// "天河区" becomes "天河", and a name containing both 区 and 市 loses only the 区. A
					// name of three or more characters with none of these suffixes is sent
					// unchanged.
					if (temp.contains("区")) {
						temp = temp.replace("区", "");
					} else if (temp.contains("县")) {
						temp = temp.replace("县", "");
					} else {
						if (temp.contains("市")) {
							temp = temp.replace("市", "");
						}
					}
				}
				hmParams.put("lineDepartureDistrict", temp);
			}
		}
		// The destination side repeats the departure rules exactly, so the reached keys mirror the
		// departure keys.
		temp = String.valueOf(params[SpeciallineInfo.LINE_REACHED_PROVINCE]);
		if (!LogisticsContants.isEmpty(temp)) {
			temp = temp.replace("省", "");
			hmParams.put("lineReachedProvince", temp);
		}
		temp = String.valueOf(params[SpeciallineInfo.LINE_REACHED_CITY]);
		if (!LogisticsContants.isEmpty(temp)) {
			if (temp.length() > 2) {
				temp = temp.replace("市", "");
			}
			hmParams.put("lineReachedCity", temp);
		}
		if(params[SpeciallineInfo.LINE_REACHED_COUNTY] != null){
			temp = String.valueOf(params[SpeciallineInfo.LINE_REACHED_COUNTY]);
	        if (!LogisticsContants.isEmpty(temp)) {
				if (temp.length() > 2) {
					if (temp.contains("区")) {
						temp = temp.replace("区", "");
					} else if (temp.contains("县")) {
						temp = temp.replace("县", "");
					} else {
						if (temp.contains("市")) {
							temp = temp.replace("市", "");
						}
					}
				}
				hmParams.put("lineReachedDistrict", temp);
			}
		}
		hmParams.put("source", 1);
		// The token comes from array slot 8, not from the shared field, and is put even when null.
		hmParams.put("userToken", params[SpeciallineInfo.USER_TOKEN]);

		Loger.e("url is " + url + " hmParams is " + maskedParams(hmParams));
		return executeHttpPost(url, hmParams);
	}

	/**
	 * 获取特殊专线的详情信息
	 */
	public HttpResult speciallineDetail(int lineId) throws TimeoutException,
			NetworkException {
		// Same parameters and token fallback as get_line_detail_v3; only the endpoint name
		// differs.
		String url = ConfigProperties.SERVICE_URL + "get_line_detail";
		
		HashMap<String, Object> hmParams = new HashMap<String, Object>();
		hmParams.put("lineId", lineId);
		hmParams.put("source", 1);
		// Uses the same empty-token fallback as get_line_detail_v3, so the token sent is whatever
		// the shared field holds after the reload attempt.
		if(LogisticsContants.isEmpty(LogisticsContants.sUserToken)){
			LocalLoginDao.getInstance().setAccountInfo();
		}
		hmParams.put("userToken", LogisticsContants.sUserToken);
		Loger.e("url is " + url + " hmParams is " + maskedParams(hmParams));
		return executeHttpPost(url, hmParams);
	}
}
