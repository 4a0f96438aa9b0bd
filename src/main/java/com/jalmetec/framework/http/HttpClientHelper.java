package com.jalmetec.framework.http;

import com.jalmetec.framework.exception.NetworkException;
import com.jalmetec.framework.exception.TimeoutException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Builds the HTTP clients and runs one request on them.
 */
public class HttpClientHelper {

	/**
	 * connectionPoolTimeout: wait for a pooled connection; connectTimeout: connect; socketTimeout:
	 * wait for data. All in milliseconds.
	 */
	static DefaultHttpClient buildHttpClient(int connectionPoolTimeout, int connectTimeout, int socketTimeout) {
		HttpParams params = new BasicHttpParams();
		ConnManagerParams.setTimeout(params, connectionPoolTimeout);
		HttpConnectionParams.setConnectionTimeout(params, connectTimeout);
		HttpConnectionParams.setSoTimeout(params, socketTimeout);
		HttpProtocolParams.setContentCharset(params, "UTF-8");
		return new DefaultHttpClient(params);
	}

	/**
	 * Same timeouts; https goes through the platform's verifying SSL socket factory.
	 */
	static DefaultHttpClient buildHttpsClient(int connectionPoolTimeout, int connectTimeout, int socketTimeout) {
		DefaultHttpClient client = buildHttpClient(connectionPoolTimeout, connectTimeout, socketTimeout);
		client.getConnectionManager().getSchemeRegistry()
				.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		return client;
	}

	/**
	 * Form pairs from the map; null values are left out, others are sent as String.valueOf.
	 */
	static List<NameValuePair> toPairs(Map<String, ?> params) {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		if (params != null) {
			for (Map.Entry<String, ?> entry : params.entrySet()) {
				if (entry.getValue() != null) {
					pairs.add(new BasicNameValuePair(entry.getKey(), String.valueOf(entry.getValue())));
				}
			}
		}
		return pairs;
	}

	/**
	 * Any status comes back as an HttpResult; a timeout throws TimeoutException and any other I/O
	 * failure NetworkException.
	 */
	static HttpResult execute(DefaultHttpClient client, HttpUriRequest request) throws TimeoutException, NetworkException {
		try {
			HttpResponse response = client.execute(request);
			HttpEntity entity = response.getEntity();
			String body = entity == null ? "" : EntityUtils.toString(entity, "UTF-8");
			return new HttpResult(response.getStatusLine().getStatusCode(), body);
		} catch (ConnectTimeoutException e) {
			throw new TimeoutException(e.getMessage());
		} catch (SocketTimeoutException e) {
			throw new TimeoutException(e.getMessage());
		} catch (IOException e) {
			throw new NetworkException(e);
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
}
