package com.jalmetec.framework.dao.remote;

import com.jalmetec.framework.exception.NetworkException;
import com.jalmetec.framework.exception.TimeoutException;
import com.jalmetec.framework.http.HttpGetUtil;
import com.jalmetec.framework.http.HttpPostUtil;
import com.jalmetec.framework.http.HttpResult;
import com.jalmetec.framework.http.HttpsGetUtil;
import com.jalmetec.framework.http.HttpsPostUtil;
import com.jalmetec.framework.util.ConfigProperties;

import java.util.Map;

/**
 * Base of the remote DAOs: sends a parameter map to a URL and returns the response, whatever its
 * status. Timeouts come from ConfigProperties.TIMEOUT (milliseconds).
 */
public class RemoteBaseDao {

	protected HttpResult executeHttpPost(String url, Map<String, ?> params) throws TimeoutException, NetworkException {
		HttpPostUtil util = url.startsWith("https") ? new HttpsPostUtil() : new HttpPostUtil();
		return util.post(url, params, Integer.parseInt(ConfigProperties.TIMEOUT));
	}

	protected HttpResult executeHttpGet(String url, Map<String, ?> params) throws TimeoutException, NetworkException {
		HttpGetUtil util = url.startsWith("https") ? new HttpsGetUtil() : new HttpGetUtil();
		return util.get(url, params, Integer.parseInt(ConfigProperties.TIMEOUT));
	}
}
