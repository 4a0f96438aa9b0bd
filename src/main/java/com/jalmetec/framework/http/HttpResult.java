package com.jalmetec.framework.http;

/**
 * The status code and body of one HTTP response.
 */
public class HttpResult {

	private final int statusCode;

	private final String response;

	public HttpResult(int statusCode, String response) {
		this.statusCode = statusCode;
		this.response = response;
	}

	/**
	 * True for status 200 only.
	 */
	public boolean isResponseNormal() {
		return statusCode == 200;
	}

	public String getResponse() {
		return response;
	}

	public String getStatusCode() {
		return String.valueOf(statusCode);
	}
}
