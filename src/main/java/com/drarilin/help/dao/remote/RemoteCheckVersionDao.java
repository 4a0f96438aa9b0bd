/*
 * Posts a client version string, under the key vesionId, to the check_vesion endpoint and returns
 * the HttpResult from the inherited executeHttpPost.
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

public class RemoteCheckVersionDao extends RemoteBaseDao {

	public HttpResult checkVersionRequest(String versionId) throws TimeoutException, NetworkException {
		String url = ConfigProperties.SERVICE_URL + "check_vesion";
		HashMap<String, Object> hmParams = new HashMap<String, Object>();
		hmParams.put("vesionId", versionId);
		hmParams.put("source", 1);
		// Tries to refill the shared token from local login data before it is checked below.
		if(LogisticsContants.isEmpty(LogisticsContants.sUserToken)) {
			LocalLoginDao.getInstance().setAccountInfo();
		}
		// Unlike the other methods shown, this one leaves the key out entirely when there is still
		// no token after the reload above. The request then goes out without a token.
		if(!LogisticsContants.isEmpty(LogisticsContants.sUserToken)) {
			hmParams.put("userToken", LogisticsContants.sUserToken);
		}
		Loger.e("url is " + url + " params is " + hmParams);
		return executeHttpPost(url, hmParams);
	}
}
