/*
 * Posts a user's feedback title and content to the bug_collection endpoint, reading them from a
 * positional Object[] laid out by FeedbackInfo.
 */
package com.drarilin.help.dao.remote;

import com.jalmetec.framework.dao.remote.RemoteBaseDao;
import com.jalmetec.framework.exception.NetworkException;
import com.jalmetec.framework.exception.TimeoutException;
import com.jalmetec.framework.http.HttpResult;
import com.jalmetec.framework.util.ConfigProperties;
import com.jalmetec.framework.util.Loger;

import java.util.HashMap;

public class RemoteFeedbackDao extends RemoteBaseDao {

	/**
	 * The array needs at least FeedbackInfo.MAX_LENGTH (4) elements. All four slots are put
	 * without null checks, so a missing value becomes a null map entry. Errors from
	 * executeHttpPost propagate as TimeoutException or NetworkException.
	 */
	public HttpResult feedbackRequest(Object[] strings) throws TimeoutException, NetworkException {
		String url = ConfigProperties.SERVICE_URL + "bug_collection";
		HashMap<String, Object> hmParams = new HashMap<String, Object>();
		hmParams.put("userId", strings[FeedbackInfo.USER_ID]);
		hmParams.put("adviceTitle", strings[FeedbackInfo.ADVICE_TITLE]);
		hmParams.put("adviceContent", strings[FeedbackInfo.ADVICE_CONTENT]);
		hmParams.put("source", 1);
		hmParams.put("userToken", strings[FeedbackInfo.USER_TOKEN]);
		Loger.e("url is " + url + " params is " + hmParams);
		return executeHttpPost(url, hmParams);
	}

	/**
	 * Slot order 0 to 3 for the feedback array, with MAX_LENGTH as the size to allocate.
	 */
	public interface FeedbackInfo {
		int MAX_LENGTH = 4;
		int USER_ID = 0;
		int ADVICE_TITLE = 1;
		int ADVICE_CONTENT = 2;
		int USER_TOKEN = 3;
	}
}
