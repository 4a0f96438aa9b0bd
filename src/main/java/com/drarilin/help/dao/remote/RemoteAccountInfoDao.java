/*
 * Builds the request parameters for account-related service calls and posts each request through
 * the inherited executeHttpPost, returning its HttpResult unchanged. Every URL is
 * ConfigProperties.SERVICE_URL with the endpoint name appended directly; no separator is added
 * here. get_wap_source and get_available_line take no input and send only source. my_account_info
 * reads the shared static LogisticsContants.sUserToken, while get_resource_owner takes all its
 * values from a positional array. Nothing here catches the declared TimeoutException or
 * NetworkException, so callers must handle them.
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

/**  
 * 远程账号
 *    
 **/
public class RemoteAccountInfoDao extends RemoteBaseDao {
    
    /**
     * Each _STR constant is a form key, and the int beside it is the slot in the Object[] passed
     * to get_resource_owner. MAX_LENGTH 4 is the slot count, since the highest slot read is
     * USER_TOKEN at 3.
     */
    public interface GetResourceOwnerParams {
        String SOURCE_ID_STR = "sourceId";
        int SOURCE_ID = 0;
        String SOURCE_TYPE_STR = "sourceType";
        int SOURCE_TYPE = 1;
        String SOURCE_STR = "source";
        int SOURCE = 2;
        String USER_TOKEN_STR = "userToken";
        int USER_TOKEN = 3;
        int MAX_LENGTH = 4;
    }
    
    /**
     * 获取WAP资源
     * @throws TimeoutException 
     * @throws NetworkException 
     */
    public HttpResult get_wap_source() throws TimeoutException, NetworkException {
        String url = ConfigProperties.SERVICE_URL + "get_wap_source";

        HashMap<String, Object> hmParams = new HashMap<String, Object>();
        // Here source goes out as the Integer 1, while get_resource_owner sends it as the String
        // "1".
        hmParams.put("source", 1);
        Loger.d(" url is " + url + " hmParams is " + hmParams);

        return super.executeHttpPost(url, hmParams);

    }

    /**
     * 获取个人信息
     * @param acountId
     * @return
     * @throws TimeoutException
     * @throws NetworkException
     */
    public HttpResult my_account_info(int acountId) throws TimeoutException, NetworkException {
        String url = ConfigProperties.SERVICE_URL + "my_account_info";

        HashMap<String, Object> hmParams = new HashMap<String, Object>();
        hmParams.put("userId", acountId);
        // The token is shared static state. When it is null or empty, the local login store's
        // setAccountInfo runs first, and whatever value the static holds after that call is the
        // one put on the next line.
        if (LogisticsContants.isEmpty(LogisticsContants.sUserToken)) {
            LocalLoginDao.getInstance().setAccountInfo();
        }
        hmParams.put("userToken", LogisticsContants.sUserToken);
        hmParams.put("source", 1);
        Loger.d(" url is " + url + " hmParams is " + hmParams);

        return super.executeHttpPost(url, hmParams);

    }

    /**
     * 查询可用物流线路
     * @return
     * @throws TimeoutException
     * @throws NetworkException
     */
    public HttpResult get_available_line() throws TimeoutException, NetworkException {
        // The server endpoint is get_available_line_v4, so the route name does not match the
        // method name.
        String url = ConfigProperties.SERVICE_URL + "get_available_line_v4";

        HashMap<String, Object> hmParams = new HashMap<String, Object>();
        hmParams.put("source", 1);
        Loger.d(" url is " + url + " hmParams is " + hmParams);

        return super.executeHttpPost(url, hmParams);

    }

    /**
     * params needs at least 4 elements because slot 3 (USER_TOKEN) is read; a shorter array throws
     * ArrayIndexOutOfBoundsException before any request is made. Element values go into the map as
     * given, null included.
     */
    public HttpResult get_resource_owner(Object[] params) throws TimeoutException, NetworkException {
        String url = ConfigProperties.SERVICE_URL + "get_resource_owner";

        HashMap<String, Object> hmParams = new HashMap<String, Object>();
        hmParams.put(GetResourceOwnerParams.SOURCE_ID_STR, params[GetResourceOwnerParams.SOURCE_ID]);
    	hmParams.put(GetResourceOwnerParams.SOURCE_TYPE_STR, params[GetResourceOwnerParams.SOURCE_TYPE]);
    	hmParams.put(GetResourceOwnerParams.USER_TOKEN_STR, params[GetResourceOwnerParams.USER_TOKEN]);
    	// source is fixed to the String "1" whatever the caller's array holds.
    	hmParams.put(GetResourceOwnerParams.SOURCE_STR, "1");
    	Loger.d(" url is " + url + " hmParams is " + hmParams);

        return super.executeHttpPost(url, hmParams);

    }
}
