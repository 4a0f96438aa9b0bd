/*
 * Fetches logistics news lists and single news details from the remote news DAO, passing each HTTP
 * result through BaseModel's preParseHttpResult and writing the reply text to the debug log. It
 * extends BaseModel directly rather than LogisticsBaseModel, so the JSON helpers defined there are
 * not available to it.
 */
package com.drarilin.help.model;

import com.drarilin.help.dao.remote.RemoteLogisticNewsDao;
import com.jalmetec.framework.exception.NetworkException;
import com.jalmetec.framework.exception.ServerException;
import com.jalmetec.framework.exception.TimeoutException;
import com.jalmetec.framework.http.HttpResult;
import com.jalmetec.framework.model.BaseModel;
import com.jalmetec.framework.model.MapEntity;
import com.jalmetec.framework.util.Loger;

import java.util.ArrayList;

public class LogisticNewsModel extends BaseModel {
	private RemoteLogisticNewsDao remoteLogisticNewsDao = new RemoteLogisticNewsDao();

	public ArrayList<MapEntity> logisticNewsFromRemote(Object[] objs) throws TimeoutException, ServerException, NetworkException {
		HttpResult httpResult = remoteLogisticNewsDao.logisticNewsRequest(objs);
		String response = preParseHttpResult(httpResult);
		Loger.d(response);
		return null;
	}

	public MapEntity logisticNewDetailFromRemote(Integer newId) throws TimeoutException, ServerException, NetworkException {
		HttpResult httpResult = remoteLogisticNewsDao.logisticNewDetailRequest(newId);
		String response = preParseHttpResult(httpResult);
		Loger.d(response);
		return null;
	}
}
