/*
 * GET helper that differs only in building its client with the HTTPS builder, using the same three
 * timeouts.
 */
package com.jalmetec.framework.http;

import org.apache.http.impl.client.DefaultHttpClient;

public class HttpsGetUtil extends HttpGetUtil{
	@Override
	protected DefaultHttpClient buildClient(int connectionPoolTimeout, int connectTimeout, int socketTimeout) {
		return HttpClientHelper.buildHttpsClient(connectionPoolTimeout, connectTimeout, socketTimeout);
	}
}
