/*
 * Builds and posts account requests (login, vendor login, logout, user-type check and push-device
 * registration), each as a HashMap of form fields sent to a path under
 * ConfigProperties.SERVICE_URL through the inherited executeHttpPost, always with source 1. The
 * array-based methods share the LoginParams slot constants and add channelId and pnUserId only
 * when non-null. The two login calls log only the URL, while the others log the full parameter
 * map.
 */
package com.drarilin.help.dao.remote;

import com.jalmetec.framework.dao.remote.RemoteBaseDao;
import com.jalmetec.framework.exception.NetworkException;
import com.jalmetec.framework.exception.TimeoutException;
import com.jalmetec.framework.http.HttpResult;
import com.jalmetec.framework.util.ConfigProperties;
import com.jalmetec.framework.util.Loger;

import java.util.HashMap;

/**
 * @函数功能说明: 物流通登录请求接口
 */
public class RemoteLoginDao extends RemoteBaseDao {

	/**
	 * Two array layouts share these constants. login reads slots 0 and 1 as name and password,
	 * while regiest_pn_device reads the same positions as USER_ID and USER_TOKEN. Both read
	 * CHANNEL_ID at 2 and PN_USER_ID at 3, so MAX_LENGTH 4 fits either layout.
	 */
	public interface LoginParams {
		public static final int LOGIN_NAME = 0;
		public static final int PASSWORD = 1;
		public static final int CHANNEL_ID = 2;
		public static final int PN_USER_ID = 3;
		public static final int MAX_LENGTH = 4;
		public static final int USER_ID = 0;
		public static final int USER_TOKEN = 1;
	}

	/**
	 * @函数功能说明: 登录
	 * @参数：@throws TimeoutException
	 * @参数：@throws NetworkException
	 */
	public HttpResult login(Object[] loginParams) throws TimeoutException, NetworkException {
		String url = ConfigProperties.SERVICE_URL + "login";
		HashMap<String, Object> hmParams = new HashMap<String, Object>();
		hmParams.put("loginName", loginParams[LoginParams.LOGIN_NAME]);
		hmParams.put("password", loginParams[LoginParams.PASSWORD]);
		// channelId and pnUserId are optional, and null slots are left out of the request;
		// loginName and password are always put.
		if (loginParams[LoginParams.CHANNEL_ID] != null) {
			hmParams.put("channelId", loginParams[LoginParams.CHANNEL_ID]);
		}
		if (loginParams[LoginParams.PN_USER_ID] != null) {
			hmParams.put("pnUserId", loginParams[LoginParams.PN_USER_ID]);
		}
		hmParams.put("source", 1);
		Loger.d("url = " + url);
		return executeHttpPost(url, hmParams);
	}

	/**
	 * @函数功能说明: 收货商家登录(新)
	 * @参数：@throws TimeoutException
	 * @参数：@throws NetworkException
	 * @return HttpResult 返回类型
	 */
	public HttpResult login_for_vender_v3(Object[] loginParams) throws TimeoutException,
			NetworkException {
		// Sends only name, password and source, so slots 2 and 3 are never read and a two-element
		// array is enough.
		String url = ConfigProperties.SERVICE_URL + "login_for_vender_v3";
		HashMap<String, Object> hmParams = new HashMap<String, Object>();
		hmParams.put("loginName", loginParams[LoginParams.LOGIN_NAME]);
		hmParams.put("password", loginParams[LoginParams.PASSWORD]);
		hmParams.put("source", 1);
		Loger.d("url = " + url);
		return executeHttpPost(url, hmParams);
	}

	/**
	 * @throws TimeoutException
	 * @throws NetworkException
	 * @函数功能说明: 退出系统
	 */
	public HttpResult logout(int userId) throws TimeoutException, NetworkException {
		String url = ConfigProperties.SERVICE_URL + "exit_sys";
		HashMap<String, Object> hmParams = new HashMap<String, Object>();
		// userId is a primitive int, so this field is always present and never null.
		hmParams.put("userId", userId);
		hmParams.put("source", 1);
		Loger.e("url is " + url + " hmParams is " + hmParams);
		return executeHttpPost(url, hmParams);
	}

	/**
	 * @函数功能说明: 检查用户是不是收货商家
	 */
	public HttpResult checkUser(int userId) throws TimeoutException, NetworkException {
		// Same shape as logout: a user ID plus source 1, posted to a different endpoint.
		String url = ConfigProperties.SERVICE_URL + "find_usertype";
		HashMap<String, Object> hmParams = new HashMap<String, Object>();
		hmParams.put("userId", userId);
		hmParams.put("source", 1);
		Loger.e("url is " + url + " hmParams is " + hmParams);
		return executeHttpPost(url, hmParams);
	}
	
	/**
	 * @函数功能说明: 更新推送设备信息
	 * @throws NetworkException
	 * @throws TimeoutException
	 */
	public HttpResult regiest_pn_device(Object[] deviceParams) throws TimeoutException, NetworkException {
		String url = ConfigProperties.SERVICE_URL + "regiest_pn_device";
		HashMap<String, Object> hmParams = new HashMap<String, Object>();
		// Uses the second LoginParams layout, with slot 0 as the user ID and slot 1 as the token.
		// Both are put even when null.
		hmParams.put("userId", deviceParams[LoginParams.USER_ID]);
		hmParams.put("userToken", deviceParams[LoginParams.USER_TOKEN]);
		if (deviceParams[LoginParams.CHANNEL_ID] != null) {
			hmParams.put("channelId", deviceParams[LoginParams.CHANNEL_ID]);
		}
		if (deviceParams[LoginParams.PN_USER_ID] != null) {
			hmParams.put("pnUserId", deviceParams[LoginParams.PN_USER_ID]);
		}
		hmParams.put("source", 1);
		Loger.d("url = " + url + " hmParams is " + hmParams);
		return executeHttpPost(url, hmParams);
	}
}
