/*
 * Sends requests through RemoteFindShortDao and turns each reply into text, a MapEntity or a list.
 * Every method makes one remote call and passes the HttpResult to preParseHttpResult, then logs
 * the text. When the text is not empty, it goes through replaceAll before it is returned or parsed
 * as JSON. The DAO instance is the only state, and all methods share it. update_short_split
 * rewrites slot 19 of its argument array before sending, so the caller's array is changed in
 * place.
 */
package com.drarilin.help.model;

import android.text.TextUtils;

import com.drarilin.help.dao.remote.RemoteFindShortDao;
import com.drarilin.help.utils.LogisticsContants;
import com.jalmetec.framework.exception.NetworkException;
import com.jalmetec.framework.exception.ServerException;
import com.jalmetec.framework.exception.TimeoutException;
import com.jalmetec.framework.http.HttpResult;
import com.jalmetec.framework.model.MapEntity;
import com.jalmetec.framework.util.ConfigProperties;
import com.jalmetec.framework.util.Loger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindShortModel extends LogisticsBaseModel
{
    /**
     * The one DAO used by every request in this class; it is created with the model.
     */
    private RemoteFindShortDao remoteFindShortDao = new RemoteFindShortDao();
    
    /**
     * Returns the pre-parsed reply; replaceAll runs only when the reply is not empty, so an empty
     * or null reply comes back unchanged.
     */
    public String del_my_source_car(String sourceCarId) throws TimeoutException, ServerException, NetworkException
    {
        HttpResult result = remoteFindShortDao.del_my_source_car(sourceCarId);
        String tempResult = preParseHttpResult(result);
        Loger.d(tempResult);
        if (!LogisticsContants.isEmpty(tempResult))
        {
            tempResult = replaceAll(tempResult);
            Loger.e(tempResult);
        }
        return tempResult;
    }
    

    
    /**
     * objs needs at least 20 slots, and slot 19 must be null or an ArrayList of picture paths.
     * Returns null when the reply is empty, otherwise the replaceAll-rewritten text.
     */
    public String update_short_split(Object[] objs) throws TimeoutException, ServerException, NetworkException
    {
        String tempResult = null;
        // A null slot 19 skips all picture handling and is sent to the DAO as it is.
        if(objs[19] != null)
        {
            StringBuffer picUrlBufer = new StringBuffer();
            @SuppressWarnings("unchecked")
            ArrayList<String> tempPicList = (ArrayList<String>) objs[19];
            int length = 0;
            if(tempPicList == null)
            {
                length = 0;
            }
            else
            {
                length = tempPicList.size();
            }
            for(int i = 0; i < length; i++)
            {
                String tempPicPath = tempPicList.get(i);
                String picUrl = null;
                // Paths already on the service or photo host are not uploaded again. SERVICE_URL
                // text is removed, so SERVICE_URL + "a/b.jpg" becomes "a/b.jpg".
                if(!LogisticsContants.isEmpty(tempPicPath) && (tempPicPath.startsWith(ConfigProperties.SERVICE_URL) || tempPicPath.startsWith(LogisticsContants.PHOTO_URL)))
                {
                    picUrl = tempPicPath.replace(ConfigProperties.SERVICE_URL, "");
                }
                else
                {
                    // Every other path, including an empty one, is uploaded, and the value
                    // returned by uploadPicture is used as the URL.
                    picUrl = uploadPicture(tempPicPath, "an_shortsplit_pic");//an_shortsplit_pic代表搜寻零货拍照
                }
                // Empty values and the literal "error" are dropped, so a failed upload just leaves
                // that picture out. '@' goes only between kept URLs, so three kept URLs give
                // "u1@u2@u3".
                if(!LogisticsContants.isEmpty(picUrl) && !TextUtils.equals(picUrl, "error"))
                {
                    if(picUrlBufer.length() > 0)
                    {
                        picUrlBufer.append("@");
                    }
                    picUrlBufer.append(picUrl);
                }
            }
            Loger.e("picUrlBufer is "+ (picUrlBufer == null ? null : picUrlBufer.toString()));
            if(picUrlBufer == null || picUrlBufer.length() < 0)
            {
                objs[19] = null;
            }
            else
            {
                // The joined string replaces the list, so the DAO receives a String in slot 19,
                // which is empty when nothing was kept.
                objs[19] = picUrlBufer.toString();
            }
        }

        HttpResult result = remoteFindShortDao.update_short_split(objs);
        String response = preParseHttpResult(result);
        Loger.d(response);
        if (!LogisticsContants.isEmpty(response))
        {
            response = replaceAll(response);
            Loger.e(response);
            tempResult = response;
        }
        return tempResult;
    }
   
    
    /**
     * A non-empty reply is read as one JSON object with the CarsInfo.CARS_STR keys. An empty
     * reply, or text that is not a JSON object, gives null.
     */
    public MapEntity get_my_shortsplit(String userId) throws TimeoutException, ServerException, NetworkException
    {
        HttpResult result = remoteFindShortDao.get_my_shortsplit(userId);
        String tempResult = preParseHttpResult(result);
        Loger.d(tempResult);
        if (!LogisticsContants.isEmpty(tempResult))
        {
            tempResult = replaceAll(tempResult);
            Loger.e(tempResult);
            try
            {
                JSONObject jsonObj = new JSONObject(tempResult);
                return parseJson(jsonObj, LogisticsInfos.CarsInfo.CARS_STR);
            }
            catch (JSONException e)
            {
                // unparsable response: fall through and return null
            }
            
        }
        return null;
    }
    
    /**
     * listEntity is replaced only if parsing succeeds. An empty reply or a JSONException therefore
     * returns the empty list created here, and the exception is only logged.
     */
    public ArrayList<MapEntity> findShortByParamsFromRemote(Object[] objs) throws TimeoutException, ServerException, NetworkException
    {
        HttpResult result = remoteFindShortDao.findShortByParams(objs);
        String tempResult = preParseHttpResult(result);
        Loger.d(tempResult);
        ArrayList<MapEntity> listEntity = new ArrayList<MapEntity>();
        if (!LogisticsContants.isEmpty(tempResult))
        {
            try
            {
                tempResult = replaceAll(tempResult);
                Loger.e(tempResult);
                JSONArray carsJsonArray = new JSONArray(tempResult);
                listEntity = parseJsonArray(carsJsonArray, LogisticsInfos.CarsInfo.CARS_STR);
            }
            catch (JSONException e)
            {
                Loger.e(e.getMessage());
            }
        }
        return listEntity;
    }
}
