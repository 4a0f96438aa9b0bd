/*
 * Signs a user in and out against the server and a local account store. loginFromRemote sends the
 * credentials through RemoteLoginDao and maps the JSON reply into a MapEntity addressed by
 * LoginInfo positions. When the reply has no error code, it copies the user's fields into
 * LogisticsContants statics and saves the entity through LocalLoginDao. loginFromLocal checks a
 * name and password pair against that local store. The remaining calls forward a request and only
 * log the reply text.
 */
package com.drarilin.help.model;

import com.drarilin.help.dao.local.LocalLoginDao;
import com.drarilin.help.dao.remote.RemoteLoginDao;
import com.drarilin.help.utils.LogisticsContants;
import com.jalmetec.framework.exception.DBException;
import com.jalmetec.framework.exception.NetworkException;
import com.jalmetec.framework.exception.ServerException;
import com.jalmetec.framework.exception.TimeoutException;
import com.jalmetec.framework.http.HttpResult;
import com.jalmetec.framework.model.MapEntity;
import com.jalmetec.framework.util.Loger;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginModel extends LogisticsBaseModel {
	/**
	 * These are the JSON keys handed to parseJson, and each LoginInfo constant is a position in
	 * this array (userId is 22, errorMsg is 27). The key "usertype" is all lowercase. Adding or
	 * moving a key means renumbering LoginInfo to match.
	 */
	public static final String[] LOGIN_JSON_PARAMS = { "accountLever", "balance", "channelId", "createDate", "currLatitude", "currLongitude",
		"currPnUserId", "expirationTime", "loginName", "mail", "mobile", "myFocusLine", "orderNum", "password", "paymentPwd", "portrait",
		"qq", "realName", "recommendCode", "sex", "status", "telephone", "userId", "userToken", "usertype", "verfiyResult", "errorCode",
		"errorMsg" };

	public interface LoginInfo {
		public int ACCOUNT_LEVER = 0, BALANCE = 1, CHANNEL_ID = 2, CREATE_DATE = 3, CURR_LATITUDE = 4, CURR_LONGITUDE = 5, CURR_PN_USER_ID = 6,
				EXPIRATION_TIME = 7, LOGIN_NAME = 8, MAIL = 9, MOBILE = 10, MY_FOCUS_LINE = 11, ORDER_NUM = 12, PASSWORD = 13, PAYMENT_PWD = 14,
				PORTRAIT = 15, QQ = 16, REAL_NAME = 17, RECOMMEND_CODE = 18, SEX = 19, STATUS = 20, TELEPHONE = 21, USER_ID = 22, USER_TOKEN = 23,
				USER_TYPE = 24, VERFIY_RESULT = 25, ERROR_CODE = 26, ERROR_MSG = 27;
	}

	/**
	 * Each model instance gets its own remote DAO, while the local DAO comes from the shared
	 * getInstance singleton.
	 */
	private RemoteLoginDao remoteLoginDao = new RemoteLoginDao();

	private LocalLoginDao localLoginDao = LocalLoginDao.getInstance();

	/**
	 * Forwards objs unchanged to the remote DAO and returns the reply text from
	 * preParseHttpResult. The text is logged here but not checked.
	 */
	public String regiest_pn_device(Object[] objs) throws TimeoutException, NetworkException {
		HttpResult httpResult = remoteLoginDao.regiest_pn_device(objs);
		String response = preParseHttpResult(httpResult);
		Loger.e("response is " + response);
		return response;
	}

	public String checkFromRemote(int userId) throws TimeoutException, NetworkException {
		HttpResult httpResult = remoteLoginDao.checkUser(userId);
		String response = preParseHttpResult(httpResult);
		Loger.e("response is " + response);
		return response;
	}

	/**
	 * A NetworkException from a non-normal HTTP status reaches the caller, and a JSONException
	 * yields null. A reply carrying an error code is returned as parsed without touching the
	 * statics or the local store, so callers read ERROR_CODE and ERROR_MSG from it.
	 */
	public MapEntity loginFromRemote(Object[] objs) throws TimeoutException, ServerException, NetworkException {
		HttpResult httpResult = remoteLoginDao.login_for_vender_v3(objs);
		MapEntity mapEntity = null;
		try {
			JSONObject jsonObj = preParseHttpResultJSONObject(httpResult);
			mapEntity = parseJson(jsonObj, LOGIN_JSON_PARAMS);
			if (mapEntity != null) {
				try {
					String errorCode = mapEntity.getString(LoginInfo.ERROR_CODE);
					// An empty error code is treated as a completed login.
					if (LogisticsContants.isEmpty(errorCode)) {
						// fall back to the password that was sent when the server returns none
						String password = mapEntity.getString(LoginInfo.PASSWORD);
						if (LogisticsContants.isEmpty(password)) {
							// Requires objs to hold at least two elements on this path. With objs
							// {name, "abc"} and an empty server password, "abc" ends up in the
							// entity, in sPassword and in the saved account.
							password = String.valueOf(objs[1]);
						}
						mapEntity.setValue(LoginInfo.PASSWORD, password);
						// These statics are filled before the local save, so they stay set even
						// when setAccount throws.
						LogisticsContants.sPassword = password;
						LogisticsContants.sUserName = mapEntity.getString(LoginInfo.LOGIN_NAME);
						LogisticsContants.sUserSex = mapEntity.getString(LoginInfo.SEX);
						LogisticsContants.sUserId = mapEntity.getInt(LoginInfo.USER_ID);
						LogisticsContants.sUserType = mapEntity.getString(LoginInfo.USER_TYPE);
						LogisticsContants.sUserStatus = mapEntity.getString(LoginInfo.STATUS);
						LogisticsContants.sRealName = mapEntity.getString(LoginInfo.REAL_NAME);
						LogisticsContants.sMobile = mapEntity.getString(LoginInfo.MOBILE);
						LogisticsContants.sTelephone = mapEntity.getString(LoginInfo.TELEPHONE);
						LogisticsContants.sUserToken = mapEntity.getString(LoginInfo.USER_TOKEN);
						LogisticsContants.sPortrait = mapEntity.getString(LoginInfo.PORTRAIT);
						LogisticsContants.sVerfiyResult = mapEntity.getString(LoginInfo.VERFIY_RESULT);
						LocalLoginDao.getInstance().setAccount(mapEntity);
					}
				} catch (DBException e) {
					e.printStackTrace();
					Loger.e("save account failed: " + e.getMessage());
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			mapEntity = null;
		}
		return mapEntity;
	}

	/**
	 * Either returns true or throws. A database error and a pair that isLogged rejects both
	 * surface as ServerException with an empty code and differ only in message.
	 */
	public boolean loginFromLocal(String userName, String password) throws TimeoutException, ServerException, NetworkException {
		boolean result = false;
		MapEntity mapEntity = new MapEntity();
		mapEntity.setValue(LoginInfo.LOGIN_NAME, userName);
		mapEntity.setValue(LoginInfo.PASSWORD, password);
		try {
			result = localLoginDao.isLogged(mapEntity);
		} catch (DBException e) {
			e.printStackTrace();
			throw new ServerException("", "Local database error");
		}
		if (!result) {
			throw new ServerException("", "Account and password error");
		}
		return result;
	}

	/**
	 * Returns true whenever no exception is thrown; the server's reply is logged but not
	 * inspected.
	 */
	public boolean logoutFromRemote(int userId) throws TimeoutException, NetworkException {
		HttpResult httpResult = remoteLoginDao.logout(userId);
		String response = preParseHttpResult(httpResult);
		Loger.e("response is " + response);
		return true;
	}

	/**
	 * Delegates to the singleton DAO's logout; a DBException is not caught here and passes to the
	 * caller.
	 */
	public boolean logoutFromLocal() throws DBException {
		localLoginDao.logout();
		return true;
	}
}
