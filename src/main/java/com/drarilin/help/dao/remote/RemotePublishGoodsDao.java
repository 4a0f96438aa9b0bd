/*
 * Builds form parameters for goods-listing requests and posts them to the service through the
 * inherited executeHttpPost. Callers pass positional Object arrays whose slot meanings come from
 * the nested index interfaces. GoodsInfos serves publish, submit and modify, while
 * ConfirmGoodsInfo, PublishedGoodsInfo and CancelOrderInfo serve the other array-based requests.
 * Each public method joins ConfigProperties.SERVICE_URL with an endpoint name, copies values into
 * a HashMap under server field names, logs the URL and returns the HttpResult. Publish, submit and
 * modify share getParams, whose type argument picks whether the owner's userId or the goods id is
 * added. Re-publish and delete take only a goods id and read the user token from the shared static
 * LogisticsContants.sUserToken.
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
 * Declares no fields, so one instance keeps nothing between requests; TimeoutException and
 * NetworkException from executeHttpPost are not caught here and reach the caller.
 */
public class RemotePublishGoodsDao extends RemoteBaseDao {
    /**
     * Slot positions in the Object array given to publishGoodsRequest, submit_goods_info and
     * modifyPublishGoods. Slot 28 is read only for modify and slot 20 only for publish or submit,
     * but getParams always reads slot 29, so the array must hold at least 30 entries or an
     * ArrayIndexOutOfBoundsException is thrown.
     */
    public interface GoodsInfos {
    
        /** 货物名称 */
        int GOODS_NAME = 0;
        
        /** 出发地省份 */
        int GOODS_DEPARTURE_PROVINCE = 1;
        
        /** 出发地城市 */
        int GOODS_DEPARTURE_CITY = 2;
        
        /** 出发地所在区 */
        int GOODS_DEPARTURE_DISTRICT = 3;
        
        /** 出发地详细地址 */
        int GOODS_DEPARTURE_DETAIL = 4;
        
        /** 目的地所在省份 */
        int GOODS_REACHED_PROVINCE = 5;
        
        /** 目的地所在城市 */
        int GOODS_REACHED_CITY = 6;
        
        /** 目的地所在区 */
        int GOODS_REACHED_DISTRICT = 7;
        
        /** 目的地所在详细地址 */
        int GOODS_REACHED_DETAIL = 8;
        
        /** 货物重量 */
        int GOODS_WEIDHT = 9;
        
        /** 货物体积 */
        int GOODS_VOLUME = 10;
        
        /** 希望的车辆类型 */
        int WISH_CAR_TYPE = 11;
        
        /** 希望的车辆长度 */
        int WISH_CAR_LENGTH = 12;
        
        /** 货物地址 */
        int GOODS_ADDRESS = 13;
        
        /** 货物描述 */
        int GOODS_DESC = 14;
        
        /** 货物类型 */
        int TYPE = 15;
        
        /** 预测运费 */
        int PREDICT_FREIGHT_RATES = 16;
        
        /** 接货时间 */
        int IN_TIME = 17;
        
        /** 预览截图 */
        int PRE_VIEW_PIC = 18;
        
        /** 交货日期 */
        int DELIVERY_DATE = 19;
        
        /** 用户 ID */
        int USER_ID = 20;
        
        /** 货物所需空间 */
        int GOODS_WANT_SPACE = 21;
        
        /** 货物出发地经度 */
        int GOODS_DEPARTURE_LONGITUDE = 22;
        
        /** 货物出发地纬度 */
        int GOODS_DEPARTURE_LATITUDE = 23;
        
        /** 货物目的地经度 */
        int GOODS_REACHED_LONGITUDE = 24;
        
        /** 货物目的地纬度 */
        int GOODS_REACHED_LATITUDE = 25;
        
        /** 距离 */
        int GOODS_DISTINCT = 26;
        
        /** 货物运费 */
        int GOODS_FREIGHT_PRICE = 27;
        
        /** 用户令牌 */
        int USER_TOKEN = 29;
        
        /** 货物 ID */
        int SOURCE_GOODS_ID = 28;
        
        /**
         * Equals the highest index plus one; note that SOURCE_GOODS_ID is 28 and USER_TOKEN is 29,
         * listed out of numeric order.
         */
        int MAX_LENGTH = 30;
    }
    
    /**
     * Slots read by confirm_goods_info, which reads every index from 0 to 8, so an array of
     * MAX_LENGTH 9 fits exactly.
     */
    public interface ConfirmGoodsInfo {
        
        /** 货物出发地所在城市 */
        public static final int GOODS_DEPARTURE_CITY = 0;
        
        /** 货物到达地所在城市 */
        public static final int GOODS_REACHED_CITY = 1;
        
        /** 货物出发地经度 */
        public static final int GOODS_DEPARTURE_LONGITUDE = 2;
        
        /** 货物出发地纬度 */
        public static final int GOODS_DEPARTURE_LATITUDE = 3;
        
        /** 货物目的地经度 */
        public static final int GOODS_REACHED_LONGITUDE = 4;
        
        /** 货物目的地纬度 */
        public static final int GOODS_REACHED_LATITUDE = 5;
        
        /** 货物需求车辆类型 */
        public static final int GOODS_WISH_CAR_TYPE = 6;
        
        /** 请求来源 */
        public static final int SOURCE = 7;
        
        /** 用户令牌 */
        public static final int USER_TOKEN = 8;
        
        /** 最大长度 */
        public static final int MAX_LENGTH = 9;
    }
    
    /**
     * Slots read by publishedGoodsListRequest, which reads indices 0 to 3 and sends its own fixed
     * source value rather than taking one from the array.
     */
    public interface PublishedGoodsInfo {
    
        /** 当前页数 */
        int CURRENT_PAGE = 0;
        
        /** 每页显示条数 */
        int PAGE_SIZE = 1;
        
        /** 用户 ID */
        int USER_ID = 2;
        
        /** 用户令牌 */
        int USER_TOKEN = 3;
        
        /** 最长 */
        int MAX_LENGTH = 4;
    }
    
    /**
     * Slots read by cancel_order, which reads indices 0 through 4 and, unlike the other requests
     * in this class, takes the source value from the caller's array.
     */
    public interface CancelOrderInfo {
        
        /** 货物 ID */
        int SOURCE_GOODS_ID = 0;
        
        /** 用户 ID */
        int USER_ID = 1;
        
        /** 撤单原因 */
        int CANCEL_REASON = 2;
        
        /** 请求来源 */
        int SOURCE = 3;
        
        /** 用户令牌 */
        int USER_TOKEN = 4;
        
        /** 最大长度 */
        int MAX_LENGTH = 6;
        
    }
    

    /**
     * 撤单
     * 
     * @exception TimeoutException
     *            连接超时
     * @exception NetworkException
     *            网络异常
     */
    public HttpResult cancel_order(Object[] goodsInfos) throws TimeoutException, NetworkException{
        String url =  ConfigProperties.SERVICE_URL + "cancel_order";
        
        HashMap<String, Object> hmParams = new HashMap<String, Object>();
        // Every slot is put without a null check, so a null slot is still sent as a key with a
        // null value rather than being left out.
        hmParams.put("sourceGoodsId", goodsInfos[CancelOrderInfo.SOURCE_GOODS_ID]);
        hmParams.put("userId", goodsInfos[CancelOrderInfo.USER_ID]);
        hmParams.put("cancelReason", goodsInfos[CancelOrderInfo.CANCEL_REASON]);
        hmParams.put("source", goodsInfos[CancelOrderInfo.SOURCE]);
        hmParams.put("userToken", goodsInfos[CancelOrderInfo.USER_TOKEN]);
        Loger.d("url = " + url);
        return executeHttpPost(url, hmParams);
    }
    
    /**
     * Sends the same parameter set as publishGoodsRequest, with getParams type 1 so userId is
     * included; only the endpoint differs.
     */
    public HttpResult submit_goods_info(Object[] goodsInfos) throws TimeoutException, NetworkException{
        String url = ConfigProperties.SERVICE_URL + "submit_goods_info";
        HashMap<String, Object> hmParams = getParams(goodsInfos, 1);
        Loger.d("url = " + url);
        return executeHttpPost(url, hmParams);
    }
    
    /**
     * 货物信息确认
     * @param goodsInfos 确认所需货物信息
     * @exception TimeoutException
     *            连接超时
     * @exception NetworkException
     *            网络异常
     */
    public HttpResult confirm_goods_info(Object[] goodsInfos) throws TimeoutException, NetworkException{
        String url = ConfigProperties.SERVICE_URL + "confirm_goods_info";
        HashMap<String, Object> hmParams = new HashMap<String, Object>();
        // Keys carry the goods. prefix as in getParams, while source and userToken stay
        // unprefixed; no slot is null-checked.
        hmParams.put("goods.goodsDepartureCity", goodsInfos[ConfirmGoodsInfo.GOODS_DEPARTURE_CITY]);
        hmParams.put("goods.goodsReachedCity", goodsInfos[ConfirmGoodsInfo.GOODS_REACHED_CITY]);
        hmParams.put("goods.departureLongitude", goodsInfos[ConfirmGoodsInfo.GOODS_DEPARTURE_LONGITUDE]);
        hmParams.put("goods.departureLatitude", goodsInfos[ConfirmGoodsInfo.GOODS_DEPARTURE_LATITUDE]);
        hmParams.put("goods.reachedLongitude", goodsInfos[ConfirmGoodsInfo.GOODS_REACHED_LONGITUDE]);
        hmParams.put("goods.reachedLatitude", goodsInfos[ConfirmGoodsInfo.GOODS_REACHED_LATITUDE]);
        hmParams.put("goods.wishCarType", goodsInfos[ConfirmGoodsInfo.GOODS_WISH_CAR_TYPE]);
        hmParams.put("source", goodsInfos[ConfirmGoodsInfo.SOURCE]);
        hmParams.put("userToken", goodsInfos[ConfirmGoodsInfo.USER_TOKEN]);
        Loger.d("url = " + url);
        return executeHttpPost(url, hmParams);
    }
    
    
    /**
     * 重新发布货物信息
     * @param sourceGoodsId 货物id
     * @return httpresult
     */
    public HttpResult rePublishedGoods(String sourceGoodsId) throws TimeoutException, NetworkException {
        String url = ConfigProperties.SERVICE_URL + "re_my_source_goods";
        HashMap<String, Object> hmParams = new HashMap<String, Object>();
        hmParams.put("sourceGoodsId", sourceGoodsId);
        // The token is checked before it is read: when LogisticsContants.isEmpty reports it empty,
        // setAccountInfo runs first, so the read on the next step sees any change that call makes
        // to the shared static field.
        if (LogisticsContants.isEmpty(LogisticsContants.sUserToken)) {
            LocalLoginDao.getInstance().setAccountInfo();
        }
        hmParams.put("userToken", LogisticsContants.sUserToken);
        // Unlike the array-based methods, source here is always the fixed value 1 and the user id
        // is not sent.
        hmParams.put("source", 1);
        Loger.d("url = " + url);
        return executeHttpPost(url, hmParams);
    }
    
    /**
     * 删除已发布货物信息
     * @param sourceGoodsId 货物id
     * @return httpresult
     */
    public HttpResult deletePublishedGoods (String sourceGoodsId)throws TimeoutException, NetworkException {
        String url = ConfigProperties.SERVICE_URL + "del_my_source_goods";
        HashMap<String, Object> hmParams = new HashMap<String, Object>();
        hmParams.put("sourceGoodsId", sourceGoodsId);
        // Same token check and parameters as rePublishedGoods; the two methods differ only in
        // endpoint.
        if (LogisticsContants.isEmpty(LogisticsContants.sUserToken)) {
            LocalLoginDao.getInstance().setAccountInfo();
        }
        hmParams.put("userToken", LogisticsContants.sUserToken);
        hmParams.put("source", 1);
        Loger.d("url = " + url);
        return executeHttpPost(url, hmParams);
    }
    
    /**
     * 已发布货物信息查询
     * @param goodsInfos 查询所需货物信息
     * @return httpresult
     * @throws TimeoutException
     * @throws NetworkException
     */
    public HttpResult publishedGoodsListRequest(Object[] goodsInfos)throws TimeoutException, NetworkException {
        String url = ConfigProperties.SERVICE_URL + "list_my_source_goods";
        HashMap<String, Object> hmParams = new HashMap<String, Object>();
        hmParams.put("currentPage", goodsInfos[PublishedGoodsInfo.CURRENT_PAGE]);
        hmParams.put("pageSize", goodsInfos[PublishedGoodsInfo.PAGE_SIZE]);
        hmParams.put("userId", goodsInfos[PublishedGoodsInfo.USER_ID]);
        hmParams.put("userToken", goodsInfos[PublishedGoodsInfo.USER_TOKEN]);
        hmParams.put("source", 1);
        Loger.d("url = " + url);
        return executeHttpPost(url, hmParams);
    }
    
    /**
     * 修改货物信息
     * @param goodsInfos 货物信息，与发布货物信息相关
     * @exception TimeoutException
     *             如果连接超时
     * @exception NetworkException
     *             如果网络异常
     */
    public HttpResult modifyPublishGoods(Object[] goodsInfos) throws TimeoutException, NetworkException{
        String url = ConfigProperties.SERVICE_URL + "modify_my_source_goods";
        // Type 0 makes getParams send goods.sourceGoodsId from slot 28 in place of userId from
        // slot 20.
        HashMap<String, Object> hmParams = getParams(goodsInfos, 0);

        Loger.d("url = " + url);
        return executeHttpPost(url, hmParams);
    }
    
    /**
     * 发布货物请求
     *
     * @param goodsInfos 货物信息
     * @return HttpResult
     * @exception TimeoutException
     *            如果连接超时
     * @exception NetworkException
     *            如果网络异常
     */
    public HttpResult publishGoodsRequest(Object[] goodsInfos) throws TimeoutException, NetworkException{
        String url = ConfigProperties.SERVICE_URL + "release_source_goods";
        HashMap<String, Object> hmParams = getParams(goodsInfos, 1);
        Loger.d("url = " + url);
        return executeHttpPost(url, hmParams);
    }
    
    /**
     * 获取发布货物或修改货物的Map参数
     * @param goodsInfos 货物信息 
     * @param type 0 修改货物类型, 1 发布货物类型
     * @return map 结构map
     */
    private HashMap<String, Object> getParams(Object[] goodsInfos, int type) {
        HashMap<String, Object> hmParams = new HashMap<String, Object>();
        // Name, the eight address parts, goodsAddress, type and userToken are put even when null;
        // the remaining goods slots are null-checked and left out of the map entirely when null.
        hmParams.put("goods.goodsName", goodsInfos[GoodsInfos.GOODS_NAME]);
        hmParams.put("goods.goodsDepartureProvince",
                goodsInfos[GoodsInfos.GOODS_DEPARTURE_PROVINCE]);
        hmParams.put("goods.goodsDepartureCity", goodsInfos[GoodsInfos.GOODS_DEPARTURE_CITY]);
        hmParams.put("goods.goodsDepartureDistrict",
                goodsInfos[GoodsInfos.GOODS_DEPARTURE_DISTRICT]);
        hmParams.put("goods.goodsDepartureDetail", goodsInfos[GoodsInfos.GOODS_DEPARTURE_DETAIL]);
        hmParams.put("goods.goodsReachedProvince",
                goodsInfos[GoodsInfos.GOODS_REACHED_PROVINCE]);
        hmParams.put("goods.goodsReachedCity", goodsInfos[GoodsInfos.GOODS_REACHED_CITY]);
        hmParams.put("goods.goodsReachedDistrict",
                goodsInfos[GoodsInfos.GOODS_REACHED_DISTRICT]);
        hmParams.put("goods.goodsReachedDetail", goodsInfos[GoodsInfos.GOODS_REACHED_DETAIL]);
        if (null != goodsInfos[GoodsInfos.GOODS_WEIDHT]) {
            hmParams.put("goods.goodsWeight", goodsInfos[GoodsInfos.GOODS_WEIDHT]);
        }
        // Volume is always sent, and always as a String: a null slot becomes "0", otherwise
        // String.valueOf is used, so a Double 12.5 becomes "12.5".
        String volume = "0";
        if (null != goodsInfos[GoodsInfos.GOODS_VOLUME]) {
            volume = String.valueOf(goodsInfos[GoodsInfos.GOODS_VOLUME]);
        }
        hmParams.put("goods.goodsVolume", volume);
        if (null != goodsInfos[GoodsInfos.WISH_CAR_TYPE]) {
            hmParams.put("goods.wishCarType", goodsInfos[GoodsInfos.WISH_CAR_TYPE]);
        }
        if (null != goodsInfos[GoodsInfos.WISH_CAR_LENGTH]) {
            // The value is converted to a String and stripped of the 米 unit, so "9.6米" becomes
            // "9.6"; a value without 米 passes through unchanged.
            String myCarLength = String.valueOf(goodsInfos[GoodsInfos.WISH_CAR_LENGTH]);
            if (myCarLength.contains("米")) {
                myCarLength = myCarLength.replace("米", "");
            }
            hmParams.put("goods.wishCarLength", myCarLength);
        }
        hmParams.put("goods.goodsAddress", goodsInfos[GoodsInfos.GOODS_ADDRESS]);
        if (null != goodsInfos[GoodsInfos.GOODS_DESC]) {
            hmParams.put("goods.goodsDesc", goodsInfos[GoodsInfos.GOODS_DESC]);
        }
        hmParams.put("goods.type", goodsInfos[GoodsInfos.TYPE]);
        if (null != goodsInfos[GoodsInfos.PREDICT_FREIGHT_RATES]) {
            hmParams.put("goods.predictFreightRates", goodsInfos[GoodsInfos.PREDICT_FREIGHT_RATES]);
        }
        if (null != goodsInfos[GoodsInfos.IN_TIME]) {
            Loger.i("in time is " + goodsInfos[GoodsInfos.IN_TIME]);
            hmParams.put("goods.inTime", goodsInfos[GoodsInfos.IN_TIME]);
        }
        if (null != goodsInfos[GoodsInfos.PRE_VIEW_PIC]) {
            hmParams.put("goods.previewPic", goodsInfos[GoodsInfos.PRE_VIEW_PIC]);
        }
        if (null != goodsInfos[GoodsInfos.DELIVERY_DATE]) {
            Loger.i("deliveryDate: " + goodsInfos[GoodsInfos.DELIVERY_DATE]);
            // Unlike the other goods fields, this key has no goods. prefix.
            hmParams.put("deliveryDate", goodsInfos[GoodsInfos.DELIVERY_DATE]);
        }
        
        if (null != goodsInfos[GoodsInfos.GOODS_WANT_SPACE]) {
            hmParams.put("goods.wantSpace", goodsInfos[GoodsInfos.GOODS_WANT_SPACE]);
        }
        
        if (null != goodsInfos[GoodsInfos.GOODS_DEPARTURE_LONGITUDE]) {
            hmParams.put("goods.departureLongitude", goodsInfos[GoodsInfos.GOODS_DEPARTURE_LONGITUDE]);
        }
        if (null != goodsInfos[GoodsInfos.GOODS_DEPARTURE_LATITUDE]) {
            hmParams.put("goods.departureLatitude", goodsInfos[GoodsInfos.GOODS_DEPARTURE_LATITUDE]);
        }
        if (null != goodsInfos[GoodsInfos.GOODS_REACHED_LONGITUDE]) {
            hmParams.put("goods.reachedLongitude", goodsInfos[GoodsInfos.GOODS_REACHED_LONGITUDE]);
        }
        if (null != goodsInfos[GoodsInfos.GOODS_REACHED_LATITUDE]) {
            hmParams.put("goods.reachedLatitude", goodsInfos[GoodsInfos.GOODS_REACHED_LATITUDE]);
        }
        if (null != goodsInfos[GoodsInfos.GOODS_DISTINCT]) {
            // The key is goods.distinct, matching the GOODS_DISTINCT slot name.
            hmParams.put("goods.distinct", goodsInfos[GoodsInfos.GOODS_DISTINCT]);
        }
        
        if (null != goodsInfos[GoodsInfos.GOODS_FREIGHT_PRICE]) {
            hmParams.put("goods.freightPrice", goodsInfos[GoodsInfos.GOODS_FREIGHT_PRICE]);
        }
        
        // Type 0 (modify) adds the goods id and type 1 (publish or submit) adds the owner's
        // userId; any other value adds neither.
        switch (type) {
            case 0: // 修改货物
                hmParams.put("goods.sourceGoodsId", goodsInfos[GoodsInfos.SOURCE_GOODS_ID]);
                break;
            case 1: // 发布货物
                hmParams.put("userId", goodsInfos[GoodsInfos.USER_ID]);
                break;
                
            default:
                break;
        }
        
        // Put after the switch, so source and userToken are present for every type; userToken is
        // read from slot 29 and sent even when null.
        hmParams.put("source", 1);//加入来源判断
        hmParams.put("userToken", goodsInfos[GoodsInfos.USER_TOKEN]);
        
        return hmParams;
    }
}
