/*
 * Wraps RemoteBrokerDao calls for broker records and transfer-information entries, turning each
 * HTTP reply into a string or MapEntity objects. Every method first passes the HttpResult through
 * preParseHttpResult from LogisticsBaseModel. Write operations then return replaceYinhao of that
 * text, while read operations run replaceAll and parse the JSON with one of two key arrays. The
 * int constants in QueryInfoTransferResult and DetailInfoTransferResult equal the positions of the
 * matching keys in QUERY_INFO_TRANSFER_STRS and DETAIL_INFO_TRANSFER_STR, so each interface and
 * its array must be edited together.
 */
package com.drarilin.help.model;

import com.drarilin.help.dao.remote.RemoteBrokerDao;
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
import org.json.JSONObject;

public class BrokerModel extends LogisticsBaseModel{
	
	/**
	 * Each value is the index of its key in QUERY_INFO_TRANSFER_STRS; for example, MSG_TITLE 10
	 * matches "msgTitle" at position 10. Inserting a key means renumbering every constant after
	 * it.
	 */
	public interface QueryInfoTransferResult{
		public static final  int CALL_NO = 0;
		public static final  int CLICK_NO = 1;
		public static final  int CONTACT_ADDRESS = 2;
		public static final  int CONTACT_COMPANY = 3;
		public static final  int CONTACT_PERSON = 4;
		public static final  int CONTACT_PHONE = 5;
		public static final  int CONTACT_TEL = 6;
		public static final  int INFO_ID = 7;
		public static final  int INSERT_TIME = 8;
		public static final  int LIST_PIC = 9;
		public static final  int MSG_TITLE = 10;
		public static final  int REQUEST_DISTRICT = 11;
		public static final  int RESOURCE = 12;
		public static final  int RESPONSE_AREA = 13;
		public static final  int STATUS = 14;
		public static final  int TYPE = 15;
		public static final  int VIP_FLAG = 16;
	}
	
	/**
	 * Indexes into DETAIL_INFO_TRANSFER_STR, 29 entries from CALL_NO 0 to VIP_FLAG 28; INFO_DESC 8
	 * lines up with "infoDesc", the ninth key.
	 */
	public interface DetailInfoTransferResult{
		public static final  int CALL_NO = 0;
		public static final  int CARD_NUMBER = 1;
		public static final  int CLICK_NO = 2;
		public static final  int CONTACT_ADDRESS = 3;
		public static final  int CONTACT_COMPANY = 4;
		public static final  int CONTACT_PERSON = 5;
		public static final  int CONTACT_PHONE = 6;
		public static final  int CONTACT_TEL = 7;
		public static final  int INFO_DESC = 8;
		public static final  int INFO_ID = 9;
		public static final  int INSERT_TIME = 10;
		public static final  int LIST_PIC = 11;
		public static final  int MSG_TITLE = 12;
		public static final  int PREVIEW_PIC = 13;
		public static final  int PREVIEW_PIC_1 = 14;
		public static final  int PREVIEW_PIC_2 = 15;
		public static final  int PREVIEW_PIC_3 = 16;
		public static final  int REQUEST_AREA = 17;
		public static final  int REQUEST_CITY = 18;
		public static final  int REQUEST_DISTRICT = 19;
		public static final  int REQUEST_PROVINCE = 20;
		public static final  int RESOURCE = 21;
		public static final  int RESPONSE_AREA = 22;
		public static final  int STATUS = 23;
		public static final  int SUPERIORITY = 24;
		public static final  int TYPE = 25;
		public static final  int USER_ID = 26;
		public static final  int VERFIY_RESULT = 27;
		public static final  int VIP_FLAG = 28;
	}
	
	/**
	 * Key list for list replies, used by both get_my_info_transfer and query_info_transfer_v2; its
	 * 17 entries must stay in the order of QueryInfoTransferResult.
	 */
	private static final String[] QUERY_INFO_TRANSFER_STRS = { "callNo",
			"clickNo", 
			"contactAddress", 
			"contactCompany", 
			"contactPerson", 
			"contactPhone", 
			"contactTel", 
			"infoId", 
			"insertTime",
			"listPic", 
			"msgTitle", 
			"requestDistrict", 
			"resource", 
			"responseArea", 
			"status", 
			"type",
			"vipFlag" };
	
	
	/**
	 * Key list for a single detail reply. It adds fields such as "cardNumber", "infoDesc" and the
	 * preview pictures, which the list keys lack, and its order must match
	 * DetailInfoTransferResult.
	 */
	private static final String[] DETAIL_INFO_TRANSFER_STR = { "callNo",
			"cardNumber", 
			"clickNo", 
			"contactAddress", 
			"contactCompany", 
			"contactPerson", 
			"contactPhone", 
			"contactTel", 
			"infoDesc",
			"infoId", 
			"insertTime", 
			"listPic", 
			"msgTitle", 
			"previewPic", 
			"previewPic1",
			"previewPic2", 
			"previewPic3", 
			"requestArea", 
			"requestCity", 
			"requestDistrict", 
			"requestProvince", 
			"resource", 
			"responseArea", 
			"status", 
			"superiority", 
			"type", 
			"userId", 
			"verfiyResult", 
			"vipFlag" };
	
	private RemoteBrokerDao mRemoteBrokerDao;
	public BrokerModel()
	{
		mRemoteBrokerDao = new RemoteBrokerDao();
	}
	
	/**
	 * Follows the same pattern as delete_info_transfer and add_broker_info: the reply text is
	 * returned after preParseHttpResult and replaceYinhao, with no JSON parsing, so the caller
	 * interprets the result string.
	 */
	public String update_broker_info(Object[] msginfos) throws TimeoutException, ServerException, NetworkException
	{
		HttpResult httpResult = mRemoteBrokerDao.update_broker_info(msginfos);
		String result = preParseHttpResult(httpResult);
		Loger.d(result);
		return replaceYinhao(result);
	}
	
	public String delete_info_transfer(Object[] msginfos) throws TimeoutException, ServerException, NetworkException
	{
		HttpResult httpResult = mRemoteBrokerDao.delete_info_transfer(msginfos);
		String result = preParseHttpResult(httpResult);
		Loger.d(result);
		return replaceYinhao(result);
	}
	
	/**
	 * Starts with an empty list, which is what the caller gets when the response is empty or the
	 * JSON cannot be parsed; otherwise the list built by parseJsonArray is returned.
	 */
	public ArrayList<MapEntity> get_my_info_transfer(Object[] msgInfos) throws TimeoutException, ServerException, NetworkException
	{
		HttpResult httpResult = mRemoteBrokerDao.get_my_info_transfer(msgInfos);
		String response = preParseHttpResult(httpResult);
		Loger.d(response);
		ArrayList<MapEntity> resultEntity = new ArrayList<MapEntity>();;
		if(!LogisticsContants.isEmpty(response)){
			try {
				// replaceAll runs before parsing, so JSONArray sees the adjusted text rather than
				// the raw reply.
				response = replaceAll(response);
				Loger.e(response);
				JSONArray jsonArray = new JSONArray(response);
				resultEntity = parseJsonArray(jsonArray,QUERY_INFO_TRANSFER_STRS);
			} catch (JSONException e) {
				Loger.e(e.getMessage());
			}
		}
		return resultEntity;
	}

	
	public String add_broker_info(Object[] msginfos) throws TimeoutException, ServerException, NetworkException
	{
		HttpResult httpResult = mRemoteBrokerDao.add_broker_info(msginfos);
		String result = preParseHttpResult(httpResult);
		Loger.d(result);
		return replaceYinhao(result);
	}
	
	/**
	 * Parses exactly like get_my_info_transfer with the same key list; only the DAO request
	 * differs.
	 */
	public ArrayList<MapEntity> query_info_transfer_v2(Object[] msgInfos) throws TimeoutException, ServerException, NetworkException
	{
		HttpResult httpResult = mRemoteBrokerDao.query_info_transfer_v2(msgInfos);
		String response = preParseHttpResult(httpResult);
		Loger.d(response);
		ArrayList<MapEntity> resultEntity = new ArrayList<MapEntity>();;
		if(!LogisticsContants.isEmpty(response)){
			try {
				response = replaceAll(response);
				Loger.e(response);
				JSONArray jsonArray = new JSONArray(response);
				resultEntity = parseJsonArray(jsonArray,QUERY_INFO_TRANSFER_STRS);
			} catch (JSONException e) {
				Loger.e(e.getMessage());
			}
		}
		return resultEntity;
	}
	
	/**
	 * Expects a single JSON object rather than an array. Unlike the list methods, it returns null,
	 * not an empty value, when the response is empty or cannot be parsed.
	 */
	public MapEntity detail_info_transfer(Object[] msgInfos) throws TimeoutException, ServerException, NetworkException
	{
		HttpResult httpResult = mRemoteBrokerDao.detail_info_transfer(msgInfos);
		String response = preParseHttpResult(httpResult);
		Loger.d(response);
		MapEntity resultEntity = null;
		if(!LogisticsContants.isEmpty(response)){
			try {
				response = replaceAll(response);
				Loger.e(response);
				JSONObject jsonObject = new JSONObject(response);
				resultEntity = parseJson(jsonObject,DETAIL_INFO_TRANSFER_STR);
			} catch (JSONException e) {
				Loger.e(e.getMessage());
			}
		}
		return resultEntity;
	}
}
