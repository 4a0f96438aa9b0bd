/*
 * Builds form maps for the server's driver-relation endpoints and posts them through the inherited
 * executeHttpPost, returning its HttpResult. Callers pass a positional Object[] whose slots are
 * named by the nested parameter interfaces: each int constant is an array index, and its _STR twin
 * is the form key the value is sent under. update_my_relation and invite_driver share getParams
 * for the driver's profile, vehicle and picture fields, then add their own keys. Every request
 * sends source as 1 whatever a SOURCE slot holds. del_my_relation alone takes the user token from
 * the shared LogisticsContants state rather than from its arguments.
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
 * Has no fields, so calls share no state here; each method builds a fresh HashMap for its one
 * request.
 */
public class RemoteManagerDriverDao extends RemoteBaseDao {

    /**
     * Needs at least five slots in the GetMyRelationParams layout: page 0, size 1, token 3 and
     * user id 4. Slot 2 (ListParams.SOURCE) is never read because source is fixed below.
     */
    public HttpResult get_my_relation(Object[] params) throws TimeoutException,
            NetworkException {
        String url = ConfigProperties.SERVICE_URL + "get_my_relation";
        HashMap<String, Object> hmParams = new HashMap<String, Object>();

        hmParams.put(GetMyRelationParams.CURRENT_PAGE_STR, params[GetMyRelationParams.CURRENT_PAGE]);
        hmParams.put(GetMyRelationParams.PAGE_SIZE_STR, params[GetMyRelationParams.PAGE_SIZE]);
        hmParams.put(GetMyRelationParams.USER_TOKEN_STR, params[GetMyRelationParams.USER_TOKEN]);
        hmParams.put(GetMyRelationParams.USER_ID_STR, params[GetMyRelationParams.USER_ID]);
        // Sent as the Integer 1, while RemoteOrderDao and RemotePictureDao send the String "1";
        // how each is written into the form is left to executeHttpPost.
        hmParams.put(GetMyRelationParams.SOURCE_STR, 1);
        // Logged at error level with the whole map; HashMap prints keys in hash order, not in the
        // order they were put.
        Loger.e("url is " + url + ", hmParams is " + hmParams);
        return executeHttpPost(url, hmParams);
    }

    /**
     * Takes the relation id directly rather than an array. Its key names come from
     * ManagerDriverDetailParams and InviteDriverParams, which spell userToken the same way.
     */
    public HttpResult del_my_relation(String id) throws TimeoutException,
            NetworkException {
        String url = ConfigProperties.SERVICE_URL + "del_my_relation";
        HashMap<String, Object> hmParams = new HashMap<String, Object>();

        hmParams.put(ManagerDriverDetailParams.ID_STR, id);
        hmParams.put(ManagerDriverDetailParams.SOURCE_STR, 1);
        // If the cached token is empty, LocalLoginDao's setAccountInfo runs first and the token is
        // read only afterwards. Whatever that call leaves in LogisticsContants.sUserToken is what
        // gets sent, and the request goes out even if that value is still empty.
        if (LogisticsContants.isEmpty(LogisticsContants.sUserToken)) {
            LocalLoginDao.getInstance().setAccountInfo();
        }
        hmParams.put(InviteDriverParams.USER_TOKEN_STR, LogisticsContants.sUserToken);
        Loger.e("url is " + url + ", hmParams is " + hmParams);
        return executeHttpPost(url, hmParams);
    }

    /**
     * Needs the full 18-slot InviteDriverParams array (MAX_LENGTH). getParams reads slots 1 to 14,
     * and this method adds parent id 15, child id 16 and relation id 17, so a shorter array throws
     * ArrayIndexOutOfBoundsException.
     */
    public HttpResult update_my_relation(Object[] params) throws TimeoutException,
            NetworkException {
        String url = ConfigProperties.SERVICE_URL + "update_my_relation";
        HashMap<String, Object> hmParams = getParams(params);
        hmParams.put(InviteDriverParams.PARENT_ID_STR, params[InviteDriverParams.PARENT_ID]);
        hmParams.put(InviteDriverParams.CHILD_ID_STR, params[InviteDriverParams.CHILD_ID]);

        hmParams.put(InviteDriverParams.ID_STR, params[InviteDriverParams.ID]);
        // Puts the token again from the same slot that getParams already stored, so the map's
        // value does not change.
        hmParams.put(InviteDriverParams.USER_TOKEN_STR, params[InviteDriverParams.USER_TOKEN]);
        hmParams.put(ManagerDriverDetailParams.SOURCE_STR, 1);
        Loger.e("url is " + url + ", hmParams is " + hmParams);
        return executeHttpPost(url, hmParams);
    }

    /**
     * Needs at least slots 0 to 14 of the InviteDriverParams layout; slots 15 to 17 are not read
     * here.
     */
    public HttpResult invite_driver(Object[] params) throws TimeoutException,
            NetworkException {
        String url = ConfigProperties.SERVICE_URL + "invite_driver";
        HashMap<String, Object> hmParams = getParams(params);

        // The user id goes through its string form, so 42 or "42" both become Integer 42. A null
        // becomes "null" and, like any non-numeric value, throws NumberFormatException before any
        // request is made.
        hmParams.put(InviteDriverParams.USER_ID_STR, Integer.valueOf(String.valueOf(params[InviteDriverParams.USER_ID])));
        hmParams.put(ManagerDriverDetailParams.SOURCE_STR, 1);
        hmParams.put(InviteDriverParams.USER_TOKEN_STR, params[InviteDriverParams.USER_TOKEN]);
        Loger.e("url is " + url + ", hmParams is " + hmParams);
        return executeHttpPost(url, hmParams);
    }

    /**
     * Copies the driver fields shared by update_my_relation and invite_driver into a new map.
     * Picture, car length and car type are left out when their slot is null. Every other slot is
     * put even when null, since HashMap accepts null values.
     */
    private HashMap<String, Object> getParams(Object[] params) {
        HashMap<String, Object> hmParams = new HashMap<String, Object>();
        hmParams.put(InviteDriverParams.CHILD_ACCOUNT_STR, params[InviteDriverParams.CHILD_ACCOUNT]);
        hmParams.put(InviteDriverParams.CHILD_NAME_STR, params[InviteDriverParams.CHILD_NAME]);

        if (params[InviteDriverParams.CHILD_PIC] != null) {
            hmParams.put(InviteDriverParams.CHILD_PIC_STR, params[InviteDriverParams.CHILD_PIC]);
        }
        hmParams.put(InviteDriverParams.CHILD_PLATE_NO_STR, params[InviteDriverParams.CHILD_PLATE_NO]);
        if (params[InviteDriverParams.CHILD_CAR_LENGTH] != null) {
            String myCarLength = String.valueOf(params[InviteDriverParams.CHILD_CAR_LENGTH]);
            // Removes the metre unit character so the length goes as a bare number, e.g. "4.2米"
            // becomes "4.2". A value without it, such as the number 4.2, is sent as the string
            // "4.2".
            if (myCarLength.contains("米")) {
                myCarLength = myCarLength.replace("米", "");
            }
            hmParams.put(InviteDriverParams.CHILD_CAR_LENGTH_STR,
                    myCarLength);
        }
        hmParams.put(InviteDriverParams.CHILD_CAR_LOAD_STR, params[InviteDriverParams.CHILD_CAR_LOAD]);
        // The car type slot is parsed as an int, which throws NumberFormatException if it is not
        // numeric. It is then replaced by the id that LogisticsContants.getNewCarTypeId returns
        // for it.
        if (params[InviteDriverParams.CHILD_CAR_TYPE] != null) {
            hmParams.put(InviteDriverParams.CHILD_CAR_TYPE_STR,
                    LogisticsContants.getNewCarTypeId(Integer.parseInt(String.valueOf(params[InviteDriverParams.CHILD_CAR_TYPE]))));
        }
        hmParams.put(InviteDriverParams.CHILD_ID_CARD_PIC_STR, params[InviteDriverParams.CHILD_ID_CARD_PIC]);

        hmParams.put(InviteDriverParams.CHILD_DRIVE_PIC_STR, params[InviteDriverParams.CHILD_DRIVE_PIC]);
        hmParams.put(InviteDriverParams.CHILD_VEHI_PIC_STR, params[InviteDriverParams.CHILD_VEHI_PIC]);
        hmParams.put(InviteDriverParams.CHILD_COVER_A_STR, params[InviteDriverParams.CHILD_COVER_A]);
        hmParams.put(InviteDriverParams.CHILD_COVER_B_STR, params[InviteDriverParams.CHILD_COVER_B]);
        hmParams.put(InviteDriverParams.CHILD_CAR_DESC_STR, params[InviteDriverParams.CHILD_CAR_DESC]);
        hmParams.put(InviteDriverParams.USER_TOKEN_STR, params[InviteDriverParams.USER_TOKEN]);
        return hmParams;
    }

    /**
     * 邀请司机参数
     */
    public interface InviteDriverParams {

        /**
         * Size of the array callers build, with slots 0 to 17. SOURCE_STR has no slot because
         * source is always fixed at 1.
         */
        int MAX_LENGTH = 18;

        int USER_ID = 0;
        String USER_ID_STR = "userId";

        int CHILD_ACCOUNT = 1;
        String CHILD_ACCOUNT_STR = "relation.childAccount";

        int CHILD_NAME = 2;
        String CHILD_NAME_STR = "relation.childName";

        int CHILD_PIC = 3;
        String CHILD_PIC_STR = "relation.childPic";

        int CHILD_PLATE_NO = 4;
        String CHILD_PLATE_NO_STR = "relation.childPlateNo";

        int CHILD_CAR_LENGTH = 5;
        String CHILD_CAR_LENGTH_STR = "relation.childCarLength";

        int CHILD_CAR_LOAD = 6;
        String CHILD_CAR_LOAD_STR = "relation.childCarLoad";

        int CHILD_CAR_TYPE = 7;
        String CHILD_CAR_TYPE_STR = "relation.childCarType";

        int CHILD_ID_CARD_PIC = 8;
        String CHILD_ID_CARD_PIC_STR = "relation.childIdcardPic";

        int CHILD_DRIVE_PIC = 9;
        String CHILD_DRIVE_PIC_STR = "relation.childDrivePic";

        int CHILD_VEHI_PIC = 10;
        String CHILD_VEHI_PIC_STR = "relation.childVehiPic";

        int CHILD_COVER_A = 11;
        String CHILD_COVER_A_STR = "relation.childCoverA";

        int CHILD_COVER_B = 12;
        String CHILD_COVER_B_STR = "relation.childCoverB";

        int CHILD_CAR_DESC = 13;
        String CHILD_CAR_DESC_STR = "relation.childCarDesc";

        int USER_TOKEN = 14;
        String USER_TOKEN_STR = "userToken";

        int PARENT_ID = 15;
        String PARENT_ID_STR = "relation.parentId";

        int CHILD_ID = 16;
        String CHILD_ID_STR = "relation.childId";

        int ID = 17;
        String ID_STR = "relation.id";

        String SOURCE_STR = "source";

    }

    /**
     * Slot layout for paged lists. GetMyRelationParams adds USER_ID at slot 4 on top of it, giving
     * MAX_LENGTH 5.
     */
    public interface ListParams {
        int CURRENT_PAGE = 0;
        String CURRENT_PAGE_STR = "currentPage";

        int PAGE_SIZE = 1;
        String PAGE_SIZE_STR = "pageSize";

        int SOURCE = 2;
        String SOURCE_STR = "source";

        int USER_TOKEN = 3;
        String USER_TOKEN_STR = "userToken";

    }

    /**
     * Only its static constants are read. It inherits ListParams slots 0 to 3 and their keys.
     */
    public class GetMyRelationParams implements ListParams {
        public static final int MAX_LENGTH = 5;

        public static final int USER_ID = 4;
        public static final String USER_ID_STR = "userId";
    }

    /**
     * 管理司机位置
     */
    public interface ManagerDriverLocationParams {
        /**
         * Slots 0 to 3, read by both get_driver_location and get_driver_track. SOURCE at slot 2 is
         * never read, since both send source 1.
         */
        int MAX_LENGTH = 4;

        int PARENT_ID = 0;
        String PARENT_ID_STR = "relation.parentId";

        int CHILD_ID = 1;
        String CHILD_ID_STR = "relation.childId";

        int SOURCE = 2;
        String SOURCE_STR = "source";

        int USER_TOKEN = 3;
        String USER_TOKEN_STR = "userToken";

    }

    /**
     * 搜索司机位置
     */
    public HttpResult get_driver_location(Object[] params) throws TimeoutException,
            NetworkException {
        // Parent and child ids are each optional: a null slot leaves its key out of the form
        // rather than sending null. The token at slot 3 is always put.
        String url = ConfigProperties.SERVICE_URL + "get_driver_location";
        HashMap<String, Object> hmParams = new HashMap<String, Object>();

        if (params[ManagerDriverLocationParams.PARENT_ID] != null) {
            hmParams.put(ManagerDriverLocationParams.PARENT_ID_STR,
                    params[ManagerDriverLocationParams.PARENT_ID]);
        }
        if (params[ManagerDriverLocationParams.CHILD_ID] != null) {
            hmParams.put(ManagerDriverLocationParams.CHILD_ID_STR,
                    params[ManagerDriverLocationParams.CHILD_ID]);
        }
        hmParams.put(ManagerDriverLocationParams.SOURCE_STR, 1);
        hmParams.put(ManagerDriverLocationParams.USER_TOKEN_STR, params[ManagerDriverLocationParams.USER_TOKEN]);
        Loger.e("url is " + url + ", hmParams is " + hmParams);
        return executeHttpPost(url, hmParams);
    }

    /**
     * 搜索司机轨迹
     */
    public HttpResult get_driver_track(Object[] params) throws TimeoutException,
            NetworkException {
        // Handles parameters the same way as get_driver_location; only the endpoint differs.
        String url = ConfigProperties.SERVICE_URL + "get_driver_track";
        HashMap<String, Object> hmParams = new HashMap<String, Object>();

        if (params[ManagerDriverLocationParams.PARENT_ID] != null) {
            hmParams.put(ManagerDriverLocationParams.PARENT_ID_STR,
                    params[ManagerDriverLocationParams.PARENT_ID]);
        }
        if (params[ManagerDriverLocationParams.CHILD_ID] != null) {
            hmParams.put(ManagerDriverLocationParams.CHILD_ID_STR,
                    params[ManagerDriverLocationParams.CHILD_ID]);
        }
        hmParams.put(ManagerDriverLocationParams.SOURCE_STR, 1);
        hmParams.put(ManagerDriverLocationParams.USER_TOKEN_STR, params[ManagerDriverLocationParams.USER_TOKEN]);
        Loger.e("url is " + url + ", hmParams is " + hmParams);
        return executeHttpPost(url, hmParams);
    }

    /**
     * 管理司机详情
     */
    public interface ManagerDriverDetailParams {
        /**
         * Slot layout for get_drelation_detail; del_my_relation reuses only its key names.
         */
        int MAX_LENGTH = 3;

        int ID = 0;
        String ID_STR = "relation.id";

        int SOURCE = 1;
        String SOURCE_STR = "source";

        int USER_TOKEN = 2;
        String USER_TOKEN_STR = "userToken";

    }

    /**
     * 查询司机关系详情
     */
    public HttpResult get_drelation_detail(Object[] params) throws TimeoutException,
            NetworkException {
        // A null id slot leaves relation.id out of the request. Source slot 1 is ignored in favour
        // of the fixed 1, and the token comes from slot 2.
        String url = ConfigProperties.SERVICE_URL + "get_drelation_detail";
        HashMap<String, Object> hmParams = new HashMap<String, Object>();

        if (params[ManagerDriverDetailParams.ID] != null) {
            hmParams.put(ManagerDriverDetailParams.ID_STR, params[ManagerDriverDetailParams.ID]);
        }
        hmParams.put(ManagerDriverDetailParams.SOURCE_STR, 1);
        hmParams.put(ManagerDriverDetailParams.USER_TOKEN_STR, params[ManagerDriverDetailParams.USER_TOKEN]);
        Loger.e("url is " + url + ", hmParams is " + hmParams);
        return executeHttpPost(url, hmParams);
    }

}
