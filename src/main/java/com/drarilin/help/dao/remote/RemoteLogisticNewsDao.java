/*
 * Posts paged news-list and single-news-detail requests to paths under
 * ConfigProperties.SERVICE_URL through the inherited executeHttpPost, both with source 1. The list
 * call takes its token from the caller's array, indexed by LogisticNewsInfo. The detail call reads
 * the shared static token in LogisticsContants.
 */
package com.drarilin.help.dao.remote;

import com.drarilin.help.dao.local.LocalLoginDao;
import com.drarilin.help.utils.LogisticsContants;
import com.jalmetec.framework.dao.remote.RemoteBaseDao;
import com.jalmetec.framework.exception.NetworkException;
import com.jalmetec.framework.exception.TimeoutException;
import com.jalmetec.framework.http.HttpResult;
import com.jalmetec.framework.util.ConfigProperties;
import com.jalmetec.framework.util.Loger;

import java.util.HashMap;

public class RemoteLogisticNewsDao extends RemoteBaseDao {

	public HttpResult logisticNewsRequest(Object[] params) throws TimeoutException,
			NetworkException {
		String url = ConfigProperties.SERVICE_URL + "logistic_news";
		HashMap<String, Object> hmParams = new HashMap<String, Object>();
		// All three slots are put without null checks, and an array shorter than three throws
		// ArrayIndexOutOfBoundsException.
		hmParams.put("currentPage", params[LogisticNewsInfo.CURRENT_PAGE]);
		hmParams.put("pageSize", params[LogisticNewsInfo.PAGE_SIZE]);
		hmParams.put("source", 1);
		hmParams.put("userToken", params[LogisticNewsInfo.USER_TOKEN]);
		Loger.e("url is " + url + " params is " + hmParams);
		return executeHttpPost(url, hmParams);
	}

	public HttpResult logisticNewDetailRequest(Integer newId) throws TimeoutException,
			NetworkException {
		String url = ConfigProperties.SERVICE_URL + "logistic_news_detail";
		HashMap<String, Object> hmParams = new HashMap<String, Object>();
		hmParams.put("newsId", newId);
		// If the shared token is empty, setAccountInfo runs first so it can be loaded from local
		// account data. Whatever sUserToken holds after that is sent as is.
		if (LogisticsContants.isEmpty(LogisticsContants.sUserToken)) {
			LocalLoginDao.getInstance().setAccountInfo();
		}
		hmParams.put("userToken", LogisticsContants.sUserToken);
		hmParams.put("source", 1);
		Loger.e("url is " + url + " params is " + hmParams);
		return executeHttpPost(url, hmParams);
	}

	/**
	 * MAX_LENGTH 3 sizes an array that covers every slot read by logisticNewsRequest.
	 */
	public interface LogisticNewsInfo {
		public static final int CURRENT_PAGE = 0;
		public static final int PAGE_SIZE = 1;
		public static final int USER_TOKEN = 2;
		public static final int MAX_LENGTH = 3;
	}
}
