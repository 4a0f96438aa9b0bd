/*
 * Reverse-geocodes a latitude/longitude pair. It sends a GET to a fixed Baidu map endpoint, with
 * query parameters built from a two-slot array, and returns the HttpResult of the inherited
 * executeHttpGet. Unlike the other remote DAOs it does not build its URL from
 * ConfigProperties.SERVICE_URL.
 */
package com.drarilin.help.dao.remote;

import com.jalmetec.framework.dao.remote.RemoteBaseDao;
import com.jalmetec.framework.exception.NetworkException;
import com.jalmetec.framework.exception.TimeoutException;
import com.jalmetec.framework.http.HttpResult;
import com.jalmetec.framework.util.Loger;

import java.util.HashMap;

public class RemoteBaiduDao extends RemoteBaseDao {

    public interface LocationParams {
        
        final int LATITUDE = 0;
        final int LONGITUDE = 1;
        final int MAX_LENGTH = 2;
    }
    
    private static final boolean isTest = false;
    
    /**
     * 反向解析经纬度
     * @param params
     * @return
     * @throws TimeoutException
     * @throws NetworkException
     */
    public HttpResult queryLocationDao(Object params[]) throws TimeoutException,
            NetworkException {
        String srcHttp = "http://api.map.baidu.com/cloudrgc/v1";

        HashMap<String, Object> hmParams = new HashMap<String, Object>();
        // Both coordinates must be non-null; otherwise the location key is omitted and the
        // remaining parameters still go out. With 39.9 and 116.4 the value is "39.9,116.4",
        // latitude first.
        if (params[LocationParams.LATITUDE] != null
                && params[LocationParams.LONGITUDE] != null) {
            hmParams.put("location", params[0] + "," + params[1]);
        }
        hmParams.put("coord_type", "bd09ll");
        hmParams.put("mcode", "YOUR_BAIDU_MCODE");
        hmParams.put("geotable_id", 5098127);
        hmParams.put("ak", "YOUR_BAIDU_AK");

        Loger.e("url is " + srcHttp + " hmParams is " + hmParams);

        return super.executeHttpGet(srcHttp, hmParams);
    }

}
