/*
 * POST helper that differs only in building its client with the HTTPS builder, passing the same
 * three timeouts.
 */
package com.jalmetec.framework.http;

import org.apache.http.impl.client.DefaultHttpClient;

public class HttpsPostUtil extends HttpPostUtil{
	@Override
	protected DefaultHttpClient buildClient(int connectionPoolTimeout, int connectTimeout, int socketTimeout) {
		return  HttpClientHelper.buildHttpsClient(connectionPoolTimeout, connectTimeout, socketTimeout);
	}
}
