/*
 * Wraps the published-car endpoints (republish, delete, list, modify and publish) as HTTP POSTs
 * through the inherited executeHttpPost. Republish and delete take only an id and read the user
 * token from the static LogisticsContants.sUserToken, first calling LocalLoginDao's setAccountInfo
 * when it is empty. List, modify and publish take positional Object arrays indexed by the nested
 * interfaces. Modify and publish share getParams, which copies car fields, adds short-split
 * extras, and by its type argument adds either the source car id or the user id. The short-split
 * slot also picks the publish endpoint, so one array slot drives both the URL and the parameter
 * set.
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
 * 发布车源信息 查询已发车源 几种http接口都封装在这个类中
 */
public class RemotePublishCarDao extends RemoteBaseDao {
    /**
     * 重新发布车源
     *
     * @param sourceCarId 车源id
     */
    public HttpResult rePublishedCar(String sourceCarId) throws TimeoutException, NetworkException {
        String url = ConfigProperties.SERVICE_URL + "re_my_source_car";
        HashMap<String, Object> hmParams = new HashMap<String, Object>();
        hmParams.put("sourceCarId", sourceCarId);
        // The empty check and setAccountInfo call run before the token is read on the next line,
        // so whatever value that call leaves in sUserToken is the one put. If it is still empty,
        // the request goes out with that value anyway.
        if (LogisticsContants.isEmpty(LogisticsContants.sUserToken)) {
            LocalLoginDao.getInstance().setAccountInfo();
        }
        hmParams.put("userToken", LogisticsContants.sUserToken);
        hmParams.put("source", 1);
        Loger.d("url = " + url + " params keys are " + hmParams.keySet());
        return executeHttpPost(url, hmParams);
    }

    /**
     * 删除已发车源
     *
     * @param sourceCarId 车源id
     */
    public HttpResult deletePublishedCar(String sourceCarId) throws TimeoutException, NetworkException {
        String url = ConfigProperties.SERVICE_URL + "del_my_source_car";
        HashMap<String, Object> hmParams = new HashMap<String, Object>();
        hmParams.put("sourceCarId", sourceCarId);
        // Same reload-before-read order as rePublishedCar; the two methods differ only in
        // endpoint.
        if (LogisticsContants.isEmpty(LogisticsContants.sUserToken)) {
            LocalLoginDao.getInstance().setAccountInfo();
        }
        hmParams.put("userToken", LogisticsContants.sUserToken);
        hmParams.put("source", 1);
        Loger.d("url = " + url + " params keys are " + hmParams.keySet());
        return executeHttpPost(url, hmParams);
    }

    /**
     * 查询已发车源列表所需要的参数下标
     */
    public interface PublishedCarInfo {
        /**
         * Slot indexes for publishedCarListRequest; MAX_LENGTH 4 is the array size covering
         * indexes 0 to 3.
         */
        int CURRENT_PAGE = 0;
        int PAGE_SIZE = 1;
        int USER_ID = 2;
        int USER_TOKEN = 3;
        int MAX_LENGTH = 4;

    }

    /**
     * 获取已发车源列表
     */
    public HttpResult publishedCarListRequest(Object[] objs)
            throws TimeoutException, NetworkException {
        String url = ConfigProperties.SERVICE_URL + "list_my_source_car";
        HashMap<String, Object> hmParams = new HashMap<String, Object>();
        // Page number, page size and token are always put, null or not; only the user id is left
        // out when its slot is null. The token comes from the array, not from
        // LogisticsContants.sUserToken, so no account reload happens here.
        hmParams.put("currentPage", objs[PublishedCarInfo.CURRENT_PAGE]);
        hmParams.put("pageSize", objs[PublishedCarInfo.PAGE_SIZE]);
        if (objs[PublishedCarInfo.USER_ID] != null) {
            hmParams.put("userId", objs[PublishedCarInfo.USER_ID]);
        }
        hmParams.put("userToken", objs[PublishedCarInfo.USER_TOKEN]);
        hmParams.put("source", 1);
        Loger.d("url = " + url + " params keys are " + hmParams.keySet());
        return executeHttpPost(url, hmParams);
    }

    /**
     * 修改已发布车源
     */
    public HttpResult modifyPublishCar(Object[] carInfos)
            throws TimeoutException, NetworkException {
        String url = ConfigProperties.SERVICE_URL + "modify_my_source_car";
        // Type 0 makes getParams add cars.sourceCarId from the SOURCE_CAR_ID slot and leave out
        // userId, so the array must carry the id of the car source being modified.
        HashMap<String, Object> params = getParams(carInfos, 0);
        Loger.d("url = " + url + " params keys are " + params.keySet());
        return executeHttpPost(url, params);
    }

    /**
     * 发布车源时的相关信息
     */
    public interface CarsPublishInfo {
        /**
         * Slot indexes shared by publishCarRequest and modifyPublishCar. Index 26 is not assigned,
         * so that array slot is never read. MAX_LENGTH 31 is one past REACHED_LATITUDE = 30 and is
         * the size to allocate.
         */
        int PLATE_NO = 0;
        int CAR_DEPARTURE_PROVINCE = 1;
        int CAR_DEPARTURE_CITY = 2;
        int CAR_DEPARTURE_DISTRICT = 3;
        int WISH_REACHED_PROVINCE = 4;
        int WISH_REACHED_CITY = 5;
        int WISH_REACHED_DISTRICT = 6;
        int CAR_LENGTH = 7;
        int CAR_TYPE = 8;
        int CAR_LOAD = 9;
        int ADDRESS = 10;
        int CAR_DESC = 11;
        int PRE_VIEW_PIC = 12;
        int COVER_A = 13;
        int COVER_B = 14;
        int IS_SHORT_SPLIT = 15;
        int USER_ID = 16;
        int USER_TOKEN = 17;
        int SOURCE_CAR_ID = 18;
        int CAR_DEPARTURE_DETAIL = 19;
        int WISH_REACHED_DETAIL = 20;
        int CUR_LOCATION = 21;
        int USUALLY_LOCATION = 22;
        int IN_DATE_TIME = 23;
        int CUR_LONGITUDE = 24;
        int CUR_LATITUDE = 25;
        int DEPARTURE_LONGITUDE = 27;
        int DEPARTURE_LATITUDE = 28;
        int REACHED_LONGITUDE = 29;
        int REACHED_LATITUDE = 30;
        int MAX_LENGTH = 31;
    }

    /**
     * 发布车源
     */
    public HttpResult publishCarRequest(Object[] carsInfos)
            throws TimeoutException, NetworkException {
        // The plain publish endpoint is the default and is kept when the short-split slot is null
        // or holds a number other than 0 or 1. With "1" the request goes to release_short_split
        // instead. A non-integer such as "true" makes Integer.parseInt throw NumberFormatException
        // before anything is sent.
        String url = ConfigProperties.SERVICE_URL + "release_source_car";
        if (carsInfos[CarsPublishInfo.IS_SHORT_SPLIT] != null) {
            String is_short_split = String.valueOf(carsInfos[CarsPublishInfo.IS_SHORT_SPLIT]);
            int is_short_split_int = Integer.parseInt(is_short_split);
            switch (is_short_split_int) {
                case 0: // 不需要零担接口
                    url = ConfigProperties.SERVICE_URL + "release_source_car";
                    break;
                case 1: // 如果是需要走零担接口时，需处理发布车源接口参数时
                    url = ConfigProperties.SERVICE_URL + "release_short_split";
                    break;
            }
        }
        // Type 1 makes getParams add userId rather than cars.sourceCarId. The same short-split
        // value parsed above is parsed again there to decide on the extra location fields.
        HashMap<String, Object> params = getParams(carsInfos, 1);
        Loger.d("url = " + url + " params keys are " + params.keySet());
        return executeHttpPost(url, params);
    }

    /**
     * @param type      0:修改车源 1：发布车源
     */
    private HashMap<String, Object> getParams(Object[] carsInfos, int type) {
        // Among the car fields, only the plate number is copied without a null check; every other
        // car field is put only when its slot is non-null.
        HashMap<String, Object> hmParams = new HashMap<String, Object>();
        hmParams.put("cars.plateNo", carsInfos[CarsPublishInfo.PLATE_NO]);
        if (carsInfos[CarsPublishInfo.CAR_DEPARTURE_PROVINCE] != null)
            hmParams.put("cars.carDepartureProvince", carsInfos[CarsPublishInfo.CAR_DEPARTURE_PROVINCE]);
        if (carsInfos[CarsPublishInfo.CAR_DEPARTURE_CITY] != null)
            hmParams.put("cars.carDepartureCity", carsInfos[CarsPublishInfo.CAR_DEPARTURE_CITY]);
        if (carsInfos[CarsPublishInfo.CAR_DEPARTURE_DISTRICT] != null)
            hmParams.put("cars.carDepartureDistrict", carsInfos[CarsPublishInfo.CAR_DEPARTURE_DISTRICT]);
        if (carsInfos[CarsPublishInfo.WISH_REACHED_PROVINCE] != null)
            hmParams.put("cars.wishReachedProvince", carsInfos[CarsPublishInfo.WISH_REACHED_PROVINCE]);
        if (carsInfos[CarsPublishInfo.WISH_REACHED_CITY] != null)
            hmParams.put("cars.wishReachedCity", carsInfos[CarsPublishInfo.WISH_REACHED_CITY]);
        if (carsInfos[CarsPublishInfo.WISH_REACHED_DISTRICT] != null)
            hmParams.put("cars.wishReachedDistrict", carsInfos[CarsPublishInfo.WISH_REACHED_DISTRICT]);
        // Every 米 character is removed from the length, so "17.5米" becomes "17.5"; car type, load
        // and the other fields are forwarded unchanged.
        if (carsInfos[CarsPublishInfo.CAR_LENGTH] != null) {
            String myCarLength = String.valueOf(carsInfos[CarsPublishInfo.CAR_LENGTH]);
            if (myCarLength.contains("米")) {
                myCarLength = myCarLength.replace("米", "");
            }
            hmParams.put("cars.carLength", myCarLength);
        }
        if (carsInfos[CarsPublishInfo.CAR_TYPE] != null)
            hmParams.put("cars.carType", carsInfos[CarsPublishInfo.CAR_TYPE]);
        if (carsInfos[CarsPublishInfo.CAR_LOAD] != null)
            hmParams.put("cars.carLoad", carsInfos[CarsPublishInfo.CAR_LOAD]);
        if (carsInfos[CarsPublishInfo.ADDRESS] != null)
            hmParams.put("cars.address", carsInfos[CarsPublishInfo.ADDRESS]);
        if (carsInfos[CarsPublishInfo.CAR_DESC] != null)
            hmParams.put("cars.carDesc", carsInfos[CarsPublishInfo.CAR_DESC]);
        if (carsInfos[CarsPublishInfo.COVER_A] != null)
            hmParams.put("cars.coverA", carsInfos[CarsPublishInfo.COVER_A]);
        if (carsInfos[CarsPublishInfo.COVER_B] != null)
            hmParams.put("cars.coverB", carsInfos[CarsPublishInfo.COVER_B]);
        if (carsInfos[CarsPublishInfo.PRE_VIEW_PIC] != null)
            hmParams.put("cars.previewPic1", carsInfos[CarsPublishInfo.PRE_VIEW_PIC]);
        // The flag is put in its original form and also parsed to an int. With 1, the 11 detail,
        // location, time and coordinate slots are added when non-null. With 0 or any other number
        // nothing more is added, and a value that is not an integer throws NumberFormatException.
        if (carsInfos[CarsPublishInfo.IS_SHORT_SPLIT] != null) {
            hmParams.put("cars.isShortSplit", carsInfos[CarsPublishInfo.IS_SHORT_SPLIT]);
            String is_short_split = String.valueOf(carsInfos[CarsPublishInfo.IS_SHORT_SPLIT]);
            int is_short_split_int = Integer.parseInt(is_short_split);
            switch (is_short_split_int) {
                case 0: // 不需要零担接口
                    break;
                case 1: // 如果是需要走零担接口时，需处理发布车源接口参数时
                    if (carsInfos[CarsPublishInfo.CAR_DEPARTURE_DETAIL] != null)
                        hmParams.put("cars.carDepartureDetail", carsInfos[CarsPublishInfo.CAR_DEPARTURE_DETAIL]);
                    if (carsInfos[CarsPublishInfo.WISH_REACHED_DETAIL] != null)
                        hmParams.put("cars.wishReachedDetail", carsInfos[CarsPublishInfo.WISH_REACHED_DETAIL]);
                    if (carsInfos[CarsPublishInfo.CUR_LOCATION] != null)
                        hmParams.put("cars.currLocation", carsInfos[CarsPublishInfo.CUR_LOCATION]);
                    if (carsInfos[CarsPublishInfo.USUALLY_LOCATION] != null)
                        hmParams.put("cars.usuallyLocation", carsInfos[CarsPublishInfo.USUALLY_LOCATION]);
                    if (carsInfos[CarsPublishInfo.IN_DATE_TIME] != null)
                        hmParams.put("cars.inDateTime", carsInfos[CarsPublishInfo.IN_DATE_TIME]);
                    if (carsInfos[CarsPublishInfo.CUR_LONGITUDE] != null)
                        hmParams.put("cars.currLongitude", carsInfos[CarsPublishInfo.CUR_LONGITUDE]);
                    if (carsInfos[CarsPublishInfo.CUR_LATITUDE] != null)
                        hmParams.put("cars.currLatitude", carsInfos[CarsPublishInfo.CUR_LATITUDE]);
                    if (carsInfos[CarsPublishInfo.DEPARTURE_LONGITUDE] != null)
                        hmParams.put("cars.departureLongitude", carsInfos[CarsPublishInfo.DEPARTURE_LONGITUDE]);
                    if (carsInfos[CarsPublishInfo.DEPARTURE_LATITUDE] != null)
                        hmParams.put("cars.departureLatitude", carsInfos[CarsPublishInfo.DEPARTURE_LATITUDE]);
                    if (carsInfos[CarsPublishInfo.REACHED_LONGITUDE] != null)
                        hmParams.put("cars.reachedLongitude", carsInfos[CarsPublishInfo.REACHED_LONGITUDE]);
                    if (carsInfos[CarsPublishInfo.REACHED_LATITUDE] != null)
                        hmParams.put("cars.reachedLatitude", carsInfos[CarsPublishInfo.REACHED_LATITUDE]);
                    break;
            }
        }
        // Type 0 (modify) adds the source car id and type 1 (publish) adds the user id, each put
        // even when null; any other type adds neither.
        switch (type) {
            case 0:
                hmParams.put("cars.sourceCarId", carsInfos[CarsPublishInfo.SOURCE_CAR_ID]);
                break;
            case 1:
                hmParams.put("userId", carsInfos[CarsPublishInfo.USER_ID]);
                break;
        }
        // The token and source=1 are added for every type, and the token is put even when its slot
        // is null.
        hmParams.put("userToken", carsInfos[CarsPublishInfo.USER_TOKEN]);
        hmParams.put("source", 1);
        return hmParams;
    }

}
