/*
 * Builds requests that load, add, edit and cancel a user's followed logistics lines, each from a
 * positional Object[] whose slots are named by LoadFocusLineParams or FocusLineParams. Each method
 * copies selected slots into a HashMap under focuseLine.* keys, adds userToken and an Integer
 * source of 1, logs the map and returns the HttpResult of the inherited executeHttpPost. A slot
 * that is checked for null is left out of the map when it is null; an unchecked slot is put even
 * when null. No state is kept between calls, so they can come in any order.
 */
package com.drarilin.help.dao.remote;

import com.jalmetec.framework.dao.remote.RemoteBaseDao;
import com.jalmetec.framework.exception.NetworkException;
import com.jalmetec.framework.exception.TimeoutException;
import com.jalmetec.framework.http.HttpResult;
import com.jalmetec.framework.util.ConfigProperties;
import com.jalmetec.framework.util.Loger;

import java.util.HashMap;

public class RemoteAttentionDao extends RemoteBaseDao {

    /**
     * Slots for load_focuse_line. Only slots 0 and 1 are read, so a caller's array needs at least
     * MAX_LENGTH 2 elements.
     */
    public interface LoadFocusLineParams {
        
        final int USER_ID = 0;
        final int USER_TOKEN = 1;
        final int MAX_LENGTH = 2;
    }
    
    /**
     * Slots shared by the add, edit and cancel calls. ID and USER_ID are both 0, so in edit and
     * cancel the first element carries the followed line's id rather than a user id. add reads up
     * to CITY_B at 5, so it needs all 6 slots.
     */
    public interface FocusLineParams {
        
        final int USER_ID = 0;
        final int USER_TOKEN = 1;
        final int PROVINCE_A = 2;
        final int PROVINCE_B = 3;
        final int CITY_A = 4;
        final int CITY_B = 5;
        final int MAX_LENGTH = 6;
        final int ID = 0;
    }
    
    
    /**
     * 加载我关注的物流线路
     * @param params
     * @return
     * @throws TimeoutException
     * @throws NetworkException
     */
    public HttpResult load_focuse_line(Object[] params) throws TimeoutException,
            NetworkException {
        String url = ConfigProperties.SERVICE_URL + "load_focuse_line";

        HashMap<String, Object> hmParams = new HashMap<String, Object>();
        // The literal indexes 0 and 1 used below are the same slots as USER_ID and USER_TOKEN. A
        // null user id drops the focuseLine.userId key instead of sending null.
        if (params[LoadFocusLineParams.USER_ID] != null) {
            hmParams.put("focuseLine.userId", params[0]);
        }
        hmParams.put("userToken", params[1]);
        hmParams.put("source", 1);
        
        Loger.d(" url is " + url + " hmParams is " + hmParams);

        return super.executeHttpPost(url, hmParams);

    }
    
    public HttpResult add_my_focusline_v3(Object[] params)
            throws TimeoutException, NetworkException {
        String url = ConfigProperties.SERVICE_URL + "add_my_focusline_v3";

        HashMap<String, Object> hmParams = new HashMap<String, Object>();
        if (params[FocusLineParams.USER_ID] != null) {
            hmParams.put("focuseLine.userId", params[FocusLineParams.USER_ID]);
        }
        // Both provinces are always put, but each city is optional. For {7, "t", "Guangdong",
        // "Hunan", null, "Changsha"} the map holds the userId, both provinces and cityB, with no
        // cityA key.
        hmParams.put("focuseLine.provinceA", params[FocusLineParams.PROVINCE_A]);
        if (params[FocusLineParams.CITY_A] != null) {
            hmParams.put("focuseLine.cityA", params[FocusLineParams.CITY_A]);
        }
        hmParams.put("focuseLine.privinceB", params[FocusLineParams.PROVINCE_B]);
        if (params[FocusLineParams.CITY_B] != null) {
            hmParams.put("focuseLine.cityB", params[FocusLineParams.CITY_B]);
        }
        hmParams.put("userToken", params[FocusLineParams.USER_TOKEN]);
        hmParams.put("source", 1);
        
        Loger.d(" url is " + url + " hmParams is " + hmParams);

        return super.executeHttpPost(url, hmParams);
    }
	
    public HttpResult edit_focuse_line_v3(Object[] params)
            throws TimeoutException, NetworkException {
        String url = ConfigProperties.SERVICE_URL + "edit_focuse_line_v3";

        HashMap<String, Object> hmParams = new HashMap<String, Object>();
        // The null check names USER_ID and the put names ID, but both are slot 0. So the line id
        // is sent only when element 0 is non-null, and an edit sends no userId key.
        if (params[FocusLineParams.USER_ID] != null) {
            hmParams.put("focuseLine.id", params[FocusLineParams.ID]);
        }
        hmParams.put("focuseLine.provinceA", params[FocusLineParams.PROVINCE_A]);
        if (params[FocusLineParams.CITY_A] != null) {
            hmParams.put("focuseLine.cityA", params[FocusLineParams.CITY_A]);
        }
        hmParams.put("focuseLine.privinceB", params[FocusLineParams.PROVINCE_B]);
        if (params[FocusLineParams.CITY_B] != null) {
            hmParams.put("focuseLine.cityB", params[FocusLineParams.CITY_B]);
        }
        hmParams.put("userToken", params[FocusLineParams.USER_TOKEN]);
        hmParams.put("source", 1);
        
        Loger.d(" url is " + url + " hmParams is " + hmParams);

        return super.executeHttpPost(url, hmParams);
    }
	
    public HttpResult cancel_focuse_line_v3(Object[] params)
            throws TimeoutException, NetworkException {
        String url = ConfigProperties.SERVICE_URL + "cancel_focuse_line_v3";

        HashMap<String, Object> hmParams = new HashMap<String, Object>();
        // Only slots 0 and 1 are read, so a 2-element array is enough for cancel even though
        // FocusLineParams.MAX_LENGTH is 6.
        if (params[FocusLineParams.ID] != null) {
            hmParams.put("focuseLine.id", params[FocusLineParams.ID]);
        }
        
        hmParams.put("userToken", params[FocusLineParams.USER_TOKEN]);
        hmParams.put("source", 1);
        
        Loger.d(" url is " + url + " hmParams is " + hmParams);

        return super.executeHttpPost(url, hmParams);
    }



}
