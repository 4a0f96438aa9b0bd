/*
 * Fetches goods lists and goods details from RemoteGoodsDao and maps the JSON replies into
 * MapEntity records. goodsNoRequestFromRemote and fetch_nearby_shortsplitgoods read the text
 * through preParseHttpResult and replaceAll and build the JSONArray themselves. The _v3 methods
 * instead take an already typed array, string or object from preParseHttpResultJSONArray,
 * preParseHttpResultString or preParseHttpResultJSONObject. List methods start from an empty list
 * and keep it when the reply is empty or cannot be parsed. get_goods_detail_v3 merges goods fields
 * and vender fields into one entity at fixed indices. The DAO is the only shared state.
 */
package com.drarilin.help.model;

import com.drarilin.help.dao.remote.RemoteGoodsDao;
import com.drarilin.help.utils.LogisticsContants;
import com.jalmetec.framework.exception.NetworkException;
import com.jalmetec.framework.exception.ServerException;
import com.jalmetec.framework.exception.TimeoutException;
import com.jalmetec.framework.http.HttpResult;
import com.jalmetec.framework.model.MapEntity;
import com.jalmetec.framework.util.Loger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsListModel extends LogisticsBaseModel
{
    /**
     * Shared by all requests of this model.
     */
    private RemoteGoodsDao remoteGoodsDao = new RemoteGoodsDao();
    
    /**
     * currentPage and pageSize go straight to the DAO. Array elements are mapped with the
     * GoodsInfo.GOODS_STR keys, and a parse error is logged and leaves the empty list.
     */
    public ArrayList<MapEntity> goodsNoRequestFromRemote(int currentPage, int pageSize) throws TimeoutException, ServerException, NetworkException
    {
        HttpResult result = remoteGoodsDao.goodsNoRequest(currentPage, pageSize);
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
                listEntity = parseJsonArray(carsJsonArray, LogisticsInfos.GoodsInfo.GOODS_STR);
            }
            catch (JSONException e)
            {
                Loger.e(e.getMessage());
            }
        }
        return listEntity;
    }
    
    /**
     * Same flow as goodsNoRequestFromRemote but with the GoodsShortInfo.GOODS_STR keys;
     * ServerException is not declared here.
     */
    public ArrayList<MapEntity> fetch_nearby_shortsplitgoods(Object[] objs) throws TimeoutException, NetworkException
    {
        HttpResult result = remoteGoodsDao.fetch_nearby_shortsplitgoods(objs);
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
                listEntity = parseJsonArray(carsJsonArray, LogisticsInfos.GoodsShortInfo.GOODS_STR);
            }
            catch (JSONException e)
            {
                Loger.e(e.getMessage());
            }
        }
        return listEntity;
    }
    
    /**
     * A null array from preParseHttpResultJSONArray leaves the empty list; otherwise each element
     * is mapped with the GoodsListInfo.GOODS_STR keys.
     */
    public ArrayList<MapEntity> findgoods_by_params_v3(Object[] objs) throws TimeoutException, NetworkException
    {
        HttpResult result = remoteGoodsDao.findgoods_by_params_v3(objs);
        JSONArray resultJSONArray = preParseHttpResultJSONArray(result);
        ArrayList<MapEntity> listEntity = new ArrayList<MapEntity>();
        if (resultJSONArray != null)
        {
            try
            {
                listEntity = parseJsonArray(resultJSONArray, LogisticsInfos.GoodsListInfo.GOODS_STR);
            }
            catch (JSONException e)
            {
                // The failure is only printed; the caller still gets the empty list.
                e.printStackTrace();
            }
        }
        return listEntity;
    }
    
    /**
     * Same handling as findgoods_by_params_v3 and the same GoodsListInfo keys, so a change to
     * those keys affects both methods.
     */
    public ArrayList<MapEntity> findgoods_by_focuseline_v3(Object[] objs) throws TimeoutException, NetworkException
    {
        HttpResult result = remoteGoodsDao.findgoods_by_focuseline_v3(objs);
        JSONArray resultJSONArray = preParseHttpResultJSONArray(result);
        ArrayList<MapEntity> listEntity = new ArrayList<MapEntity>();
        if (resultJSONArray != null)
        {
            try
            {
                listEntity = parseJsonArray(resultJSONArray, LogisticsInfos.GoodsListInfo.GOODS_STR);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        return listEntity;
    }
    
    /**
     * Returns the value from preParseHttpResultString without replaceAll or parsing.
     */
    public String config_for_pn_v3(Object[] objs) throws TimeoutException, NetworkException
    {
        HttpResult result = remoteGoodsDao.config_for_pn_v3(objs);
        String resultStr = preParseHttpResultString(result);
        Loger.e("resultStr: " + resultStr);
        return resultStr;
    }
    
    /**
     * Goods fields come from GOODS_STR first. Vender fields are then written at indices 16 to 21,
     * 23 and 24; index 22 is not touched here.
     */
    public MapEntity get_goods_detail_v3(String sourceGoodsId) throws TimeoutException, NetworkException
    {
        HttpResult result = remoteGoodsDao.get_goods_detail_v3(sourceGoodsId);
        JSONObject resultJSONObject = preParseHttpResultJSONObject(result);
        MapEntity listEntity = null;
        try
        {
            //解析货物
            listEntity = parseJson(resultJSONObject, LogisticsInfos.GoodsInfo.GOODS_STR);
            
            //解析车主
            JSONObject venderJSONObject = resultJSONObject.getJSONObject("vender");
            
            // getString throws when a key is missing, so all eight vender keys, and the vender
            // object itself, must be present for a non-null result.
            String mobile = venderJSONObject.getString("mobile");//手机
            listEntity.setValue(16, mobile);
            String portrait = venderJSONObject.getString("portrait");//头像
            listEntity.setValue(17, portrait);
            String serviceTimes = venderJSONObject.getString("serviceTimes");//服务次数
            listEntity.setValue(18, serviceTimes);
            String telephone = venderJSONObject.getString("telephone");//电话
            listEntity.setValue(19, telephone);
            String userName = venderJSONObject.getString("userName");//用户名
            listEntity.setValue(20, userName);
            String userType = venderJSONObject.getString("userType");//用户类型
            listEntity.setValue(21, userType);
            // address goes to index 24 and companyName to 23, opposite to the order they are read,
            // so readers must use these exact indices.
            String address = venderJSONObject.getString("address");//用户地址
            listEntity.setValue(24, address);
            String companyName = venderJSONObject.getString("companyName");//用户公司
            listEntity.setValue(23, companyName);
        }
        catch (JSONException e)
        {
            // Any missing key discards the goods fields already parsed, so callers get null, not a
            // partial entity.
            listEntity = null;
        }
        return listEntity;
    }
}
