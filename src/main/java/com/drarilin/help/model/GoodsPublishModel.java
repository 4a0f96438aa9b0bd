/*
 * Sends cancel, submit, confirm, publish, republish, delete, list and modify requests for goods
 * through RemotePublishGoodsDao. Most methods pre-parse the HttpResult and return it through
 * replaceYinhao or replaceAll. confirm_goods_info reads distance and price from the first element
 * of a JSON array. publishGoodsListFromRemote parses a goods array and then reads the time value
 * of nested date objects into each entity. The static key arrays SHORT_GOODS_STR and TIME_STR are
 * indexed by the constants in ShortGoodsInfo and TimeInfo, so each array's name order must match
 * those constants.
 */
package com.drarilin.help.model;

import com.drarilin.help.dao.remote.RemotePublishGoodsDao;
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

/**
 * 货物发布的model类
 */
public class GoodsPublishModel extends LogisticsBaseModel
{
    /**
     * Shared by every request method in this model.
     */
    private RemotePublishGoodsDao remotePublishGoodsDao = new RemotePublishGoodsDao();
    /**
     * The order must match ShortGoodsInfo: "distance" is 0, "price" is 1, "sourceGoodsId" is 2.
     */
    private static final String[] SHORT_GOODS_STR = { "distance", "price", "sourceGoodsId"};
    /**
     * The order must match TimeInfo; for example TimeInfo.TIME is 7, which picks "time".
     */
    private static final String[] TIME_STR = { "date", "day", "hours", "minutes", "month", "nanos", "seconds", "time", "timezoneOffset", "year" };

    
    /**
     * 短期提交货源取消订单
     */
    public String cancel_order(Object[] goodsInfos) throws TimeoutException, ServerException, NetworkException, JSONException
    {
        // Unlike submit_goods_info, the reply goes through replaceYinhao, not replaceAll, and has
        // no empty check here.
        HttpResult result = remotePublishGoodsDao.cancel_order(goodsInfos);
        String tempResult = preParseHttpResult(result);
        Loger.d(tempResult);
        return replaceYinhao(tempResult);
    }
    
    /**
     * 短期提交货源信息
     */
    public String submit_goods_info(Object[] goodsInfos) throws TimeoutException, ServerException, NetworkException, JSONException
    {
        HttpResult result = remotePublishGoodsDao.submit_goods_info(goodsInfos);        
        String tempResult = preParseHttpResult(result);
        Loger.d("submit_goods_info response: " + tempResult);
        // replaceAll runs whether or not the reply is empty, unlike the list methods, which check
        // isEmpty first.
        tempResult = replaceAll(tempResult);
        return tempResult;
    }
    
    /**
     * 短期确认货源信息
     */
    public MapEntity confirm_goods_info(Object[] goodsInfos) throws TimeoutException, ServerException, NetworkException, JSONException
    {
        HttpResult result = remotePublishGoodsDao.confirm_goods_info(goodsInfos);
        String tempResult = preParseHttpResult(result);
        Loger.d(tempResult);
        tempResult = replaceAll(tempResult);
        // The reply must be a JSON array whose first object has "distance" and "price". Otherwise
        // a JSONException reaches the caller, as this method declares.
        JSONArray jsonArray = new JSONArray(tempResult);
        JSONObject jsonObj = jsonArray.getJSONObject(0);
        String distance = jsonObj.getString(SHORT_GOODS_STR[ShortGoodsInfo.DISTANCE]);
        String price = jsonObj.getString(SHORT_GOODS_STR[ShortGoodsInfo.PRICE]);
        MapEntity mapEntity = new MapEntity();
        // Result layout: index 0 holds the distance, index 1 the price; sourceGoodsId is not read.
        mapEntity.setValue(0, distance);
        mapEntity.setValue(1, price);
        return mapEntity;
    }

    /**
     * 发布货物
     */
    public String publishGoodsFromRemote(Object[] goodsInfos) throws TimeoutException, ServerException, NetworkException
    {
        // The publish reply is returned after replaceYinhao, with no parsing.
        HttpResult result = remotePublishGoodsDao.publishGoodsRequest(goodsInfos);
        String tempResult = preParseHttpResult(result);
        Loger.d(tempResult);
        return replaceYinhao(tempResult);
    }

    /**
     * 重新发布货物
     */
    public String rePublishGoodsFromRemote(String sourceGoodsId) throws TimeoutException, ServerException, NetworkException
    {
        // Only the goods id is sent; the reply is handled the same way as publishing.
        HttpResult result = remotePublishGoodsDao.rePublishedGoods(sourceGoodsId);
        String tempResult = preParseHttpResult(result);
        Loger.d(tempResult);
        return replaceYinhao(tempResult);
    }

    /**
     * 删除货物
     */
    public String deletePublishGoodsFromRemote(String sourceGoodsId) throws TimeoutException, ServerException, NetworkException
    {
        // Deletion takes just the goods id and returns the replaceYinhao text.
        HttpResult result = remotePublishGoodsDao.deletePublishedGoods(sourceGoodsId);
        String tempResult = preParseHttpResult(result);
        Loger.d(tempResult);
        return replaceYinhao(tempResult);
    }

    /**
     * 获取已发布货物列表
     */
    public ArrayList<MapEntity> publishGoodsListFromRemote(Object[] objs) throws TimeoutException, ServerException, NetworkException
    {
        // An empty reply or a failed array parse returns the empty list.
        HttpResult result = remotePublishGoodsDao.publishedGoodsListRequest(objs);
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
                int size = listEntity.size();
                MapEntity entity = null;
                MapEntity time_entity = null;
                JSONObject jsonObject;
                JSONObject jsonObj;
                // Array element i is paired with entity i, which relies on parseJsonArray giving
                // one entity per element, in order.
                for (int i = 0; i < size; i++)
                {
                    entity = listEntity.get(i);
                    jsonObject = carsJsonArray.getJSONObject(i);
                    if (jsonObject.has("achieveDate"))
                    {
                        // Each date is parsed in its own try block, so a bad date skips only that
                        // field, not the entity or the rest of the list.
                        try
                        {
                            jsonObj = jsonObject.getJSONObject("achieveDate");
                            // The nested date object is mapped with TIME_STR, and only its "time"
                            // entry (TimeInfo.TIME) is copied to index 1.
                            time_entity = parseJson(jsonObj, TIME_STR);
                            String start = time_entity.getString(TimeInfo.TIME);
                            entity.setValue(1, start);

                        }
                        catch (Exception e)
                        {
                            // malformed date: keep the entity as parsed
                        }
                    }
                    if (jsonObject.has("deliveryDate"))
                    {

                        try
                        {
                            // Read with the same TIME_STR mapping as achieveDate, and stored at
                            // index 1 as well.
                            jsonObj = jsonObject.getJSONObject("deliveryDate");
                            time_entity = parseJson(jsonObj, TIME_STR);
                            String end_time = time_entity.getString(TimeInfo.TIME);
                            entity.setValue(1, end_time);
                        }
                        catch (Exception e)
                        {
                            // malformed date: keep the entity as parsed
                        }
                    }
                }

            }
            catch (JSONException e)
            {
                // A JSONException after parseJsonArray has succeeded still returns that parsed
                // list, with the date fields filled only up to the failing element.
                Loger.e(e.getMessage());
            }
        }
        return listEntity;
    }

    /**
     * 修改已发布货物列表
     */
    public String modifyPublishGoodsFromRemote(Object[] goodsInfos) throws TimeoutException, ServerException, NetworkException
    {
        // Modification sends the whole goodsInfos array; the reply is returned after
        // replaceYinhao.
        HttpResult result = remotePublishGoodsDao.modifyPublishGoods(goodsInfos);
        String tempResult = preParseHttpResult(result);
        Loger.d(tempResult);
        return replaceYinhao(tempResult);
    }

    /**
     * Positions in TIME_STR; each constant is the previous one plus one, from DATE 0 to YEAR 9.
     */
    public interface TimeInfo
    {
        public static final int DATE = 0;
        public static final int DAY = DATE + 1;
        public static final int HOURS = DAY + 1;
        public static final int MINUTES = HOURS + 1;
        public static final int MONTH = MINUTES + 1;
        public static final int NANOS = MONTH + 1;
        public static final int SECONDS = NANOS + 1;
        public static final int TIME = SECONDS + 1;
        public static final int TIME_ZONE_OFFSET = TIME + 1;
        public static final int YEAR = TIME_ZONE_OFFSET + 1;
    }
    
    /**
     * Positions in SHORT_GOODS_STR, from DISTANCE 0 to SOURCE_GOODS_ID 2.
     */
    public interface ShortGoodsInfo
    {
        public static final int DISTANCE = 0;
        public static final int PRICE = DISTANCE + 1;
        public static final int SOURCE_GOODS_ID = PRICE + 1;
    }
}
