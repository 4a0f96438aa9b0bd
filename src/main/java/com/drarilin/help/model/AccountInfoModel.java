/*
 * Fetches account-related data through RemoteAccountInfoDao and turns the JSON replies into
 * MapEntity objects. Each public method follows one path: call the DAO, run the HttpResult through
 * preParseHttpResult, and return null if the text is empty or contains "error". Otherwise the text
 * goes through replaceAll and is parsed as JSON with the key lists defined here. Timeout, server
 * and network exceptions propagate to the caller, while a JSONException is printed and turned into
 * a null result. GetAvailableLineResult keys the address entities built here, and the other
 * constant interfaces mirror the positions of the key arrays.
 */
package com.drarilin.help.model;

import com.drarilin.help.dao.remote.RemoteAccountInfoDao;
import com.drarilin.help.utils.LogisticsContants;
import com.drarilin.help.utils.SpecialLineAddressInfo;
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
 * @ClassName AccountInfoModel
 * @Description 账号信息处理Model
 */
public class AccountInfoModel extends LogisticsBaseModel {
    /**
     * Created in the constructor and used by every fetch method.
     */
    private RemoteAccountInfoDao mRemoteAccountInfoDao;

    /**
     * Keys for parseJsonArray in get_wap_source; each key's position equals the matching
     * GetWapSourceResult constant, description 0 through status 4.
     */
    public static final String[] GET_WAP_SOURCE_STR = {"description",
            "fullUrl", "id", "name", "status"};
    /**
     * Empty key list handed to parseJson by my_account_info.
     */
    private final static String[] ACCOUNT_INFO_JSON_PARAMS = {};
    /**
     * Keys for get_resource_owner; positions line up with GetResourceOwnerResult, from
     * accountLever at 0 to verfiyResult at 23, so adding or reordering a key means changing both.
     */
    private final static String[] GET_RESOURCE_OWNER_STR = {"accountLever",
            "balance", "channelId", "createDate", "currLatitude",
            "currLongitude", "currPnUserId", "expirationTime", "loginName",
            "mail", "mobile", "myFocusLine", "password", "paymentPwd",
            "portrait", "qq", "realName", "sex", "status", "telephone",
            "userId", "userToken", "usertype", "verfiyResult"};

    /**
     * 构造函数
     */
    public AccountInfoModel() {
        mRemoteAccountInfoDao = new RemoteAccountInfoDao();
    }

    /**
     * 获取URL列表
     *
     * @return
     * @throws TimeoutException
     * @throws ServerException
     * @throws NetworkException
     */
    public ArrayList<MapEntity> get_wap_source() throws TimeoutException,
            ServerException, NetworkException {
        HttpResult result = mRemoteAccountInfoDao.get_wap_source();
        String response = preParseHttpResult(result);
        Loger.e("response is " + response);
        // The substring test rejects any reply containing "error" anywhere, including inside a
        // data value such as a description.
        if (LogisticsContants.isEmpty(response)
                || response.contains("error")
                || LogisticsContants.isEmpty(response)) {
            return null;
        }
        try {
            // replaceAll runs before parsing in every method here, so the JSON parser sees its
            // output rather than the raw reply.
            response = replaceAll(response);
            Loger.d(response);
            // The reply must be a top-level JSON array; an object or malformed text throws
            // JSONException and the method returns null.
            JSONArray jsonArray = new JSONArray(response);
            ArrayList<MapEntity> entitys;
            entitys = parseJsonArray(jsonArray, GET_WAP_SOURCE_STR);

            return entitys;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取包车以及默认 提示地址列表
     *
     * @return
     * @throws NetworkException
     * @throws ServerException
     * @throws TimeoutException
     */
    public SpecialLineAddressInfo get_available_line() throws TimeoutException,
            ServerException, NetworkException {
        HttpResult result = mRemoteAccountInfoDao.get_available_line();
        String response = preParseHttpResult(result);
        Loger.e("response is " + response);
        if (LogisticsContants.isEmpty(response) || response.contains("error")) {
            return null;
        }
        try {
            if (LogisticsContants.isEmpty(response)) {
                return null;
            }

            response = replaceAll(response);

            Loger.d(response);
            String provinceTag = "province_list";
            String cityTag = "city_list";
            String district_vist = "district_list";
            // Expected shape: province_list is an array of province_id and province_name objects.
            // city_list maps each province_id to an array of city_id and city_name objects, and
            // district_list maps each city_id to an array of district_id and district_name
            // objects.
            JSONObject jsonObj = new JSONObject(response);
            // optJSONArray and optJSONObject yield null for a missing or wrongly typed key; each
            // null becomes a zero length below, so an absent section gives empty lists rather than
            // an error.
            JSONArray province_list_array = jsonObj.optJSONArray(provinceTag);

            JSONObject city_list_obj = jsonObj.optJSONObject(cityTag);

            JSONObject district_list_obj = jsonObj.optJSONObject(district_vist);

            SpecialLineAddressInfo addressinfo = new SpecialLineAddressInfo();

            int provinceLength = 0;
            if (province_list_array != null) {
                provinceLength = province_list_array.length();
            }
            // Output is three flat lists, not a tree; each city and district entity repeats its
            // parents' ids and names, so it can be matched to its parent without the other lists.
            ArrayList<MapEntity> province_list_info = new ArrayList<MapEntity>();
            ArrayList<MapEntity> city_list_info = new ArrayList<MapEntity>();
            ArrayList<MapEntity> district_list_info = new ArrayList<MapEntity>();

            // Example: one province P with cities C1 and C2, where only C1 has three districts,
            // yields 1 province, 2 city and 3 county entities, the county ones all carrying P and
            // C1.
            for (int i = 0; i < provinceLength; i++) {
                JSONObject province_list_obj = province_list_array
                        .optJSONObject(i);
                // optString does not throw for a missing field, so incomplete entries still
                // produce entities.
                String province_id = province_list_obj
                        .optString("province_id");
                String province_name = province_list_obj
                        .optString("province_name");
                MapEntity p_mapEntity = new MapEntity();
                p_mapEntity.setValue(GetAvailableLineResult.PROVINCE_ID,
                        province_id);
                p_mapEntity.setValue(GetAvailableLineResult.PROVINCE_NAME,
                        province_name);
                province_list_info.add(p_mapEntity);
                // Cities are looked up in city_list by the province's id string, and districts
                // below by the city's id string.
                JSONArray city_list_array = city_list_obj == null ? null
                        : city_list_obj.optJSONArray(province_id);
                int cityLength = 0;
                if (city_list_array != null) {
                    cityLength = city_list_array.length();
                }
                for (int j = 0; j < cityLength; j++) {
                    JSONObject city_list_by_id_obj = city_list_array
                            .optJSONObject(j);
                    String city_id = city_list_by_id_obj
                            .optString("city_id");
                    String city_name = city_list_by_id_obj
                            .optString("city_name");
                    MapEntity city_mapEntity = new MapEntity();
                    city_mapEntity.setValue(GetAvailableLineResult.PROVINCE_ID, province_id);
                    city_mapEntity.setValue(GetAvailableLineResult.CITY_ID,
                            city_id);
                    city_mapEntity.setValue(GetAvailableLineResult.PROVINCE_NAME, province_name);
                    city_mapEntity
                            .setValue(GetAvailableLineResult.CITY_NAME, city_name);
                    city_list_info.add(city_mapEntity);
                    // 获取城市下面的区数据
                    JSONArray district_list_array = district_list_obj == null ? null
                            : district_list_obj.optJSONArray(city_id);
                    int districtLength = 0;
                    if (district_list_array != null) {
                        districtLength = district_list_array.length();
                    }
                    for (int k = 0; k < districtLength; k++) {
                        JSONObject district_list_by_id_obj = district_list_array
                                .optJSONObject(k);
                        String district_id = district_list_by_id_obj
                                .optString("district_id");
                        String district_name = district_list_by_id_obj
                                .optString("district_name");
                        // District values are stored under the COUNTY_ID and COUNTY_NAME keys, and
                        // this list is handed to setCounty_list_info.
                        MapEntity district_mapEntity = new MapEntity();
                        district_mapEntity.setValue(
                                GetAvailableLineResult.PROVINCE_ID, province_id);
                        district_mapEntity.setValue(GetAvailableLineResult.CITY_ID,
                                city_id);
                        district_mapEntity
                                .setValue(GetAvailableLineResult.PROVINCE_NAME,
                                        province_name);
                        district_mapEntity.setValue(GetAvailableLineResult.CITY_NAME,
                                city_name);
                        district_mapEntity.setValue(
                                GetAvailableLineResult.COUNTY_ID, district_id);
                        district_mapEntity.setValue(
                                GetAvailableLineResult.COUNTY_NAME, district_name);
                        district_list_info.add(district_mapEntity);
                    }
                }
            }
            // The three lists are attached even when empty, so a reply without a province_list
            // yields an info object with empty lists, not null.
            addressinfo.setCity_list_info(city_list_info);
            addressinfo.setProvince_list_info(province_list_info);
            addressinfo.setCounty_list_info(district_list_info);
            return addressinfo;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 获取用户信息
     *
     * @return
     * @throws TimeoutException
     * @throws ServerException
     * @throws NetworkException
     */
    public MapEntity my_account_info(int userID) throws TimeoutException,
            ServerException, NetworkException {
        // userID is passed straight to the DAO; the same empty, "error" and replaceAll steps as
        // the other methods follow.
        HttpResult result = mRemoteAccountInfoDao.my_account_info(userID);

        String response = preParseHttpResult(result);
        Loger.e("response is " + response);
        if (LogisticsContants.isEmpty(response) || response.contains("error")) {
            return null;
        }
        try {
            if (LogisticsContants.isEmpty(response)) {
                return null;
            }
            response = replaceAll(response);

            Loger.d(response);
            // A JSON object reply is expected here; a top-level array throws JSONException and the
            // method returns null.
            JSONObject jsonObj = new JSONObject(response);
            // The result is whatever parseJson builds from the empty ACCOUNT_INFO_JSON_PARAMS
            // list, or null when parseJson gives null.
            MapEntity mapEntity = parseJson(jsonObj, ACCOUNT_INFO_JSON_PARAMS);
            if (mapEntity != null) {
                return mapEntity;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取资源持有者信息
     *
     * @param userID
     * @return
     * @throws TimeoutException
     * @throws ServerException
     * @throws NetworkException
     */
    public MapEntity get_resource_owner(Object[] userID)
            throws TimeoutException, ServerException, NetworkException {
        HttpResult result = mRemoteAccountInfoDao.get_resource_owner(userID);
        String response = preParseHttpResult(result);
        // Unlike the other methods, this one logs only the reply length, not its content.
        Loger.e("response received");
        if (LogisticsContants.isEmpty(response) || response.contains("error")) {
            return null;
        }
        try {

            if (LogisticsContants.isEmpty(response)) {
                return null;
            }

            response = replaceAll(response);

            Loger.d("response length " + response.length());
            JSONObject jsonObj = new JSONObject(response);
            // Parsed with the 24 keys of GET_RESOURCE_OWNER_STR.
            MapEntity mapEntity = parseJson(jsonObj, GET_RESOURCE_OWNER_STR);
            if (mapEntity != null) {
                return mapEntity;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    public interface AccountInfo {

    }

    /**
     * Integer keys under which get_available_line stores values in each MapEntity: city entities
     * use 0 to 3 and district entities use all six.
     */
    public interface GetAvailableLineResult {
        public static final int PROVINCE_ID = 0;
        public static final int PROVINCE_NAME = 1;
        public static final int CITY_ID = 2;
        public static final int CITY_NAME = 3;
        public static final int COUNTY_ID = 4;
        public static final int COUNTY_NAME = 5;
    }

    /**
     * Constants equal to the positions of the keys in GET_RESOURCE_OWNER_STR.
     */
    public interface GetResourceOwnerResult {
        public static final int ACCOUNT_LEVEL = 0;
        public static final int BALANCE = 1;
        public static final int CHANNEL_ID = 2;
        public static final int CREATE_DATE = 3;
        public static final int CURR_LATITUDE = 4;
        public static final int CURR_LONGITUDE = 5;
        public static final int CURR_PN_USER_ID = 6;
        public static final int EXPIRATION_TIME = 7;
        public static final int LOGIN_NAME = 8;
        public static final int MAIL = 9;
        public static final int MOBILE = 10;
        public static final int MY_FOCUS_LINE = 11;
        public static final int PASSWORD = 12;
        public static final int PAYMENT_PWD = 13;
        public static final int PORTRAIT = 14;
        public static final int QQ = 15;
        public static final int REAL_NAME = 16;
        public static final int SEX = 17;
        public static final int STATUS = 18;
        public static final int TELEPHONE = 19;
        public static final int USER_ID = 20;
        public static final int USER_TOKEN = 21;
        public static final int USER_TYPE = 22;
        public static final int VERFIY_RESULT = 23;
    }

    /**
     * Constants equal to the positions of the keys in GET_WAP_SOURCE_STR.
     */
    public interface GetWapSourceResult {
        public static final int DESCRIPTION = 0;
        public static final int FULL_URL = 1;
        public static final int ID = 2;
        public static final int NAME = 3;
        public static final int STATUS = 4;

    }
}
