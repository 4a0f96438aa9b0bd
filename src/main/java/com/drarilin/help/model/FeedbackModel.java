/*
 * Sends feedback through RemoteFeedbackDao and returns the reply text after preParseHttpResult and
 * replaceYinhao, with no JSON parsing.
 */
package com.drarilin.help.model;

import com.drarilin.help.dao.remote.RemoteFeedbackDao;
import com.jalmetec.framework.exception.NetworkException;
import com.jalmetec.framework.exception.ServerException;
import com.jalmetec.framework.exception.TimeoutException;
import com.jalmetec.framework.http.HttpResult;
import com.jalmetec.framework.util.Loger;

public class FeedbackModel extends LogisticsBaseModel{
	
	private RemoteFeedbackDao remoteFeedbackDao;
	
	public FeedbackModel()
	{
		remoteFeedbackDao = new RemoteFeedbackDao();
	}

	/**
	 * The array is passed unchanged, so RemoteFeedbackDao.feedbackRequest sets its layout.
	 */
	public String feedbackFromRemote(Object[] objs) throws TimeoutException, ServerException, NetworkException
	{
		HttpResult httpResult = remoteFeedbackDao.feedbackRequest(objs);
		String result = preParseHttpResult(httpResult);
		Loger.d(result);
		return replaceYinhao(result);
	}
}
