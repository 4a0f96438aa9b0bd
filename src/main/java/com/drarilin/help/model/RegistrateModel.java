/*
 * Wraps the remote registration DAO for sending SMS codes, registering, submitting vendor details
 * and resetting passwords. JSON replies become MapEntity values through the key arrays at the
 * bottom of the class, and the nested interfaces give each key's position as an index. The
 * vendor-details and password-reset calls hand back plain strings instead.
 */
package com.drarilin.help.model;

import android.text.TextUtils;

import com.drarilin.help.dao.remote.RemoteRegistrateDao;
import com.drarilin.help.utils.LogisticsContants;
import com.jalmetec.framework.exception.NetworkException;
import com.jalmetec.framework.exception.ServerException;
import com.jalmetec.framework.exception.TimeoutException;
import com.jalmetec.framework.http.HttpResult;
import com.jalmetec.framework.model.MapEntity;
import com.jalmetec.framework.util.Loger;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistrateModel extends LogisticsBaseModel {
	
	private RemoteRegistrateDao remoteRegistrateDao = new RemoteRegistrateDao();

	/**
	 * 发送验证码
	 * @param params
	 */
	public MapEntity sendMsgCodeFromRemote(Object[] params) throws TimeoutException, ServerException, NetworkException {
		HttpResult httpResultCheck = remoteRegistrateDao.check_username_v3(String.valueOf(params[0]));
		String responseCheckStr = super.preParseHttpResultString(httpResultCheck);
		// 用户名校验结果为 1，或标记为 2 时才发送验证码
		if (!TextUtils.equals("1", responseCheckStr) && !TextUtils.equals("2", String.valueOf(params[1]))) {
			if (TextUtils.equals("0", responseCheckStr)) {
				MapEntity entity = new MapEntity();
				// Index 7 is MsgCodeModelResult.STATUS, so the caller sees status 0 without a
				// second request being made.
				entity.setValue(7, 0);
				return entity;
			}
			try {
				JSONObject responseCheckJson = preParseHttpResultJSONObject(httpResultCheck);
				return parseJson(responseCheckJson, MSG_CODE_STR);
			} catch (JSONException e) {
				Loger.e("RegistrateModel check_username parse error: " + e.getMessage());
			}
		} else {
			HttpResult httpResult = remoteRegistrateDao.send_sms_v3(params);
			JSONObject responseJson = preParseHttpResultJSONObject(httpResult);
			try {
				return parseJson(responseJson, MSG_CODE_STR);
			} catch (JSONException e) {
				Loger.e("RegistrateModel send_sms parse error: " + e.getMessage());
			}
		}
		// Reached only after a JSONException in either branch, so null means the reply could not
		// be read.
		return null;
	}
	
	/**
	 * 向服务器注册
	 * @param params
	 * @return MapEntity
	 */
	public MapEntity registrateFromRemote(Object[] params) 
			throws TimeoutException, ServerException, NetworkException {
		HttpResult httpResult = remoteRegistrateDao.register_v3(params);
		JSONObject responseJson = preParseHttpResultJSONObject(httpResult);
		MapEntity entity = null;
		try {
			Loger.i("RegistrateModel responseJson: "+responseJson);
			// A parse failure is swallowed without logging, leaving the returned entity null.
			entity = parseJson(responseJson, REGISTER_RESULT_STR);
		} catch (JSONException e) {
		}
		return entity;
	}
	
	/**
	 * 用户 从 注册到 提交审核资料
	 * @param params
	 * @throws NetworkException 
	 * @throws ServerException 
	 * @throws TimeoutException 
	 */
	public String fulfil_venders_inf_v3(Object[] params) 
			throws TimeoutException, ServerException, NetworkException {
		HttpResult httpResult = remoteRegistrateDao.fulfil_venders_inf_v3(params);
		String response = preParseHttpResultString(httpResult);
		return response;
	}
	
	/**
	 * 重置密码
	 * @param params
	 * @return String
	 */
	public String resetPasswordFromRemote(Object[] params) 
			throws TimeoutException, ServerException, NetworkException {
		String s =null;
		HttpResult httpResult = remoteRegistrateDao.reset_password(params);
		String response = preParseHttpResult(httpResult);
		Loger.e("response is " + response);
		if (!LogisticsContants.isEmpty(response)) {
			// Any reply containing "error" anywhere returns null, as does an empty reply.
			if (!response.contains("error")) {
				if (!LogisticsContants.isEmpty(response)) {
					response = response.replace("\\", "");
					// After the backslashes are removed, the first and last characters are
					// dropped; for example, "ok" with its quotes becomes ok. This needs at least
					// two characters left.
					response = response.substring(1, response.length() - 1);
					s = response;
					Loger.d(s);
				}
			}
		}
		return s;
	}
	
	/**
	 * 发送验证码 MapEntity 返回对应的索引值
	 *  
	 */
	public interface MsgCodeModelResult {
		/**
		 * Each index is the position of its key in MSG_CODE_STR; for example, STATUS 7 is "status"
		 * and ERROR_MSG 9 is "errorMsg".
		 */
		int IN_DATE_TIME = 0;
		int INSERT_TIME = 1;
		int PHONE_NO = 2;
		int RESULT_CODE = 3;
		int SEQUENCE_NO = 4;
		int SMS_ID = 5;
		int SMS_TYPE = 6;
		int STATUS = 7;
		int ERROR_CODE = 8;
		int ERROR_MSG = 9;	
	}
	
	/**
	 * 注册返回结果
	 * 
	 */
	public interface RegisterResultInfo {
		// 成功后返回的数据
		int RESULT = 0;
		/**
		 * These indices follow REGISTER_RESULT_STR, the keys registrateFromRemote parses with.
		 */
		int STATUS = 1;
		int ERROR_CODE = 2;
		int ERROR_MSG = 3;
	}
	
	/**
	 * 发送验证码时，send_sms()接口，返回json key值
	 */
	public static final String[] MSG_CODE_STR = { 
		"inDateTime",
		"insertTime",
		"phoneNo",
		"resultCode",
		"sequenceNo",
		"smsId",
		"smsType",
		"status",
		"errorCode",
		"errorMsg",
	};
	
	public static final String[] REGISTER_RESULT_STR = { 
		"result",
		"status",
		"errorCode",
		"errorMsg",
	};
}
