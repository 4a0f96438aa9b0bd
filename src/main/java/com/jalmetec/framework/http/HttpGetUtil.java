/*
 * Builds a GET whose query string carries the map's non-null values, UTF-8 encoded, and runs it
 * through HttpClientHelper on a new client with every timeout set to the one given value.
 */
package com.jalmetec.framework.http;

import com.jalmetec.framework.exception.NetworkException;
import com.jalmetec.framework.exception.TimeoutException;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;

import java.util.Map;

/**
 * Sends the parameters UTF-8 encoded in the query string.
 */
public class HttpGetUtil {

	public HttpResult get(String url, Map<String, ?> params, int timeout) throws TimeoutException, NetworkException {
		String query = URLEncodedUtils.format(HttpClientHelper.toPairs(params), "UTF-8");
		// With no parameters the URL stays as it is; if it already has "?", "&" joins the query,
		// so "a?x=1" plus y=2 gives "a?x=1&y=2".
		if (query.length() > 0) {
			url += (url.contains("?") ? "&" : "?") + query;
		}
		return HttpClientHelper.execute(buildClient(timeout, timeout, timeout), new HttpGet(url));
	}

	protected DefaultHttpClient buildClient(int connectionPoolTimeout, int connectTimeout, int socketTimeout) {
		return HttpClientHelper.buildHttpClient(connectionPoolTimeout, connectTimeout, socketTimeout);
	}
}
