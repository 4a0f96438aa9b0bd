/*
 * Posts the map's non-null values as a UTF-8 form body through HttpClientHelper, on a new client
 * from the overridable buildClient with all three timeouts set to the one given value.
 */
package com.jalmetec.framework.http;

import com.jalmetec.framework.exception.NetworkException;
import com.jalmetec.framework.exception.TimeoutException;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * Posts the parameters as UTF-8 form fields.
 */
public class HttpPostUtil {

	public HttpResult post(String url, Map<String, ?> params, int timeout) throws TimeoutException, NetworkException {
		HttpPost post = new HttpPost(url);
		try {
			post.setEntity(new UrlEncodedFormEntity(HttpClientHelper.toPairs(params), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// An unsupported charset is reported as a NetworkException, so callers catch one
			// failure type for this and for the I/O errors of execute.
			throw new NetworkException(e);
		}
		return HttpClientHelper.execute(buildClient(timeout, timeout, timeout), post);
	}

	protected DefaultHttpClient buildClient(int connectionPoolTimeout, int connectTimeout, int socketTimeout) {
		return HttpClientHelper.buildHttpClient(connectionPoolTimeout, connectTimeout, socketTimeout);
	}
}
