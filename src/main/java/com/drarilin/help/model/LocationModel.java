/*
 * Reports a location to the server and fetches the current place and weather through
 * RemoteLocationDao; this class extends BaseModel directly. fetch_curr_weather unescapes and
 * unwraps the reply text, then parses it as JSON. It copies province, city, district and weather
 * into a MapEntity at indices 0 to 3 and strips administrative suffixes from the place names. A
 * parsing failure is logged and leaves whatever fields were already set, so a reply that arrives
 * always gives a non-null MapEntity.
 */
package com.drarilin.help.model;

import android.text.TextUtils;

import com.drarilin.help.dao.remote.RemoteLocationDao;
import com.jalmetec.framework.exception.NetworkException;
import com.jalmetec.framework.exception.ServerException;
import com.jalmetec.framework.exception.TimeoutException;
import com.jalmetec.framework.http.HttpResult;
import com.jalmetec.framework.model.BaseModel;
import com.jalmetec.framework.model.MapEntity;
import com.jalmetec.framework.util.Loger;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationModel extends BaseModel
{
    private RemoteLocationDao remoteLocationDao = new RemoteLocationDao();
    /**
     * The order must match LocationInfo: province 0, city 1, district 2, weather 3.
     */
    private static final String[] LOCATION_STR = { "province", "city", "district", "weather"};

    /**
     * 采集地理位置
     */
    public String recordLocationFromRemote(Object[] objs) throws TimeoutException, NetworkException
    {
        // Returns the pre-parsed reply as it is, with no replaceAll step and no parsing.
        HttpResult result = remoteLocationDao.recordLocation(objs);
        String tempResult = preParseHttpResult(result);
        Loger.e("recordLocationFromRemote response is "+ tempResult);
        return tempResult;
    }
    
    /**
     * 获取位置和天气
     */
    public MapEntity fetch_curr_weather(Object[] objs) throws TimeoutException, ServerException, NetworkException
    {
        HttpResult result = remoteLocationDao.fetch_curr_weather(objs);
        String tempResult = preParseHttpResult(result);
        Loger.e("locationFromRemote response is "+ tempResult);
        MapEntity listEntity = new MapEntity();
        if(tempResult != null && (tempResult != "0" ))
        {
            try
            {
                // A reply of exactly "0" counts as no data and returns the empty entity.
                if(!TextUtils.equals(tempResult, "0"))
                {
                    Loger.d("response "+ tempResult);
                    // Turns escaped \n sequences into newlines and then removes the remaining
                    // backslashes, so \" becomes a plain quote.
                    tempResult = tempResult.replace("\\n", "\n").replace("\\", "");
                    // Cuts two characters from each end and unquotes nested objects. For example,
                    // ["{"a":1}"] becomes {"a":1}. A reply shorter than four characters throws
                    // here and is caught below.
                    tempResult = tempResult.substring(2, tempResult.length() - 2).replace("\"{", "{").replace("}\"", "}");
                    Loger.d(tempResult);
                    JSONObject jsonObj = new JSONObject(tempResult);
                    Loger.e("jsonObj is "+ jsonObj);
                    if(jsonObj.has("curr_location"))
                    {
                        JSONObject curr_location_obj = jsonObj.getJSONObject("curr_location");
                        Loger.e("curr_location is "+ curr_location_obj);
                        if(curr_location_obj.has("addressComponent"))
                        {
                            JSONObject addressComponent = curr_location_obj.getJSONObject("addressComponent");
                            String province = getJSONValues(addressComponent, LOCATION_STR[LocationInfo.PROVINCE]);
                            String city = getJSONValues(addressComponent, LOCATION_STR[LocationInfo.CITY]);
                            String district = getJSONValues(addressComponent, LOCATION_STR[LocationInfo.DISTRICT]);
                            Loger.e("province is "+ province + " city is "+ city + " district is "+ district);
                            
                            // replace removes every occurrence, not only a trailing one; for
                            // example "浙江省" becomes "浙江". District drops 区, 县 and 市.
                            province = province.replace("省", "");
                            city = city.replace("市", "");
                            district = district.replace("区", "").replace("县", "").replace("市", "");
                            // Indices 0 to 2 match LocationInfo PROVINCE, CITY and DISTRICT.
                            listEntity.setValue(0, province);
                            listEntity.setValue(1, city);
                            listEntity.setValue(2, district);
                        }
                    }
                    // The weather is read even when curr_location is absent, so the entity can
                    // hold only index 3.
                    if(jsonObj.has("curr_weather"))
                    {
                        JSONObject curr_weather_obj = jsonObj.getJSONObject("curr_weather");
                        String weather = getJSONValues(curr_weather_obj, LOCATION_STR[LocationInfo.WEATHER]);
                        listEntity.setValue(3, weather);
                        Loger.e("weather is "+ weather);
                    }
                }
            }
            catch (JSONException e)
            {
                // Fields set before the failure stay in the returned entity.
                Loger.e("JSONException is "+ e);
            }
            catch (Exception e)
            {
                // Also catches runtime errors such as a failed substring, so the partly filled
                // entity is returned rather than the call failing.
                Loger.e("Exception is "+ e);
            }
        }
        return listEntity;
    }
    
    /**
     * Positions in LOCATION_STR and in the MapEntity slots filled by fetch_curr_weather.
     */
    public interface LocationInfo
    {
        public static final int PROVINCE = 0;
        public static final int CITY = PROVINCE + 1;
        public static final int DISTRICT = CITY + 1;
        public static final int WEATHER = DISTRICT + 1;
    }
}
