/*
 * Builds form-parameter maps for four profile-completion requests and sends each as an HTTP POST
 * through the inherited executeHttpPost. Every method takes a positional Object array whose slots
 * are named by the matching nested index interface, and it copies each slot to a server field
 * name. perfectInfo skips null slots and normalizes car length and car type, while the other three
 * copy most slots even when null. Each request also carries source=1 and is logged before sending,
 * and timeouts and network failures reach the caller as the declared exceptions.
 */
package com.drarilin.help.dao.remote;

import com.drarilin.help.utils.LogisticsContants;
import com.jalmetec.framework.dao.remote.RemoteBaseDao;
import com.jalmetec.framework.exception.NetworkException;
import com.jalmetec.framework.exception.TimeoutException;
import com.jalmetec.framework.http.HttpResult;
import com.jalmetec.framework.util.ConfigProperties;
import com.jalmetec.framework.util.Loger;

import java.util.HashMap;

/**
 * 完善信息进行的http请求处理类
 */
public class RemotePrefectInfoDao extends RemoteBaseDao {
    /**
     * 完善个人信息 或 企业信息
     */
    public HttpResult perfectInfo(Object[] objs)
            throws TimeoutException, NetworkException {
        // The array must hold at least 20 slots (PerfectInfoParams.MAX_LENGTH) because indexes up
        // to 19 are read, and a shorter array throws ArrayIndexOutOfBoundsException before any
        // request is made. Each field is put only when its slot is non-null, so an absent value is
        // left out of the map rather than stored as null.
        String url = ConfigProperties.SERVICE_URL + "fulfil_personal_or_company_inf";
        HashMap<String, Object> hmParams = new HashMap<String, Object>();
        if (objs[PerfectInfoParams.USER_ID] != null) {
            hmParams.put("userId", objs[PerfectInfoParams.USER_ID]);
        }
        if (objs[PerfectInfoParams.USER_TYPE] != null) {
            hmParams.put("usertype", objs[PerfectInfoParams.USER_TYPE]);
        }
        if (objs[PerfectInfoParams.REQUEST_TYPE] != null) {
            hmParams.put("requestType", objs[PerfectInfoParams.REQUEST_TYPE]);
        }
        if (objs[PerfectInfoParams.NAME] != null) {
            hmParams.put("name", objs[PerfectInfoParams.NAME]);
        }
        if (objs[PerfectInfoParams.CONTACTER] != null) {
            hmParams.put("contacter", objs[PerfectInfoParams.CONTACTER]);
        }
        if (objs[PerfectInfoParams.ID_CARD] != null) {
            hmParams.put("idCardNo", objs[PerfectInfoParams.ID_CARD]);
        }
        if (objs[PerfectInfoParams.PLATE_NO] != null) {
            hmParams.put("plateNo", objs[PerfectInfoParams.PLATE_NO]);
        }
        if (objs[PerfectInfoParams.MOBILE] != null) {
            hmParams.put("mobile", objs[PerfectInfoParams.MOBILE]);
        }
        if (objs[PerfectInfoParams.TELEPHONE] != null) {
            hmParams.put("telephone", objs[PerfectInfoParams.TELEPHONE]);
        }
        // String.valueOf accepts any object, then every 米 character is removed, so "9.6米" is sent
        // as "9.6" and a plain "9.6" passes through unchanged.
        if (objs[PerfectInfoParams.MY_CAR_LENGTH] != null) {
            String myCarLength = String.valueOf(objs[PerfectInfoParams.MY_CAR_LENGTH]);
            if (myCarLength.contains("米")) {
                myCarLength = myCarLength.replace("米", "");
            }
            hmParams.put("myCarLength", myCarLength);
        }
        // The slot is turned into an int through its string form and mapped through
        // LogisticsContants.getNewCarTypeId before sending; "3" works, while "abc" or "3.0" throws
        // NumberFormatException out of this method.
        if (objs[PerfectInfoParams.MY_CAR_TYPE] != null) {
            hmParams.put("myCarType", LogisticsContants.getNewCarTypeId(Integer.parseInt(String.valueOf(objs[PerfectInfoParams.MY_CAR_TYPE]))));
        }
        if (objs[PerfectInfoParams.ADDRESS] != null) {
            hmParams.put("address", objs[PerfectInfoParams.ADDRESS]);
        }
        if (objs[PerfectInfoParams.PROTRAIT] != null) {
            hmParams.put("portrait", objs[PerfectInfoParams.PROTRAIT]);
        }
        if (objs[PerfectInfoParams.ID_CARD_PIC] != null) {
            hmParams.put("idCardPic", objs[PerfectInfoParams.ID_CARD_PIC]);
        }
        if (objs[PerfectInfoParams.DRICER_PIC] != null) {
            hmParams.put("driverPic", objs[PerfectInfoParams.DRICER_PIC]);
        }
        if (objs[PerfectInfoParams.VEHICLE_PIC] != null) {
            hmParams.put("vehiclePic", objs[PerfectInfoParams.VEHICLE_PIC]);
        }
        if (objs[PerfectInfoParams.LICENSE_PIC] != null) {
            hmParams.put("licensePic", objs[PerfectInfoParams.LICENSE_PIC]);
        }
        if (objs[PerfectInfoParams.TAX_PIC] != null) {
            hmParams.put("taxPic", objs[PerfectInfoParams.TAX_PIC]);
        }
        if (objs[PerfectInfoParams.PERMIT_PIC] != null) {
            hmParams.put("permitPic", objs[PerfectInfoParams.PERMIT_PIC]);
        }
        if (objs[PerfectInfoParams.USER_TOKEN] != null) {
            hmParams.put("userToken", objs[PerfectInfoParams.USER_TOKEN]);
        }
        hmParams.put("source", 1);
        // Only the key set is logged, which shows which null slots were dropped.
        Loger.e("url is " + url + ", hmParams keys are " + hmParams.keySet());
        return executeHttpPost(url, hmParams);
    }

    /**
     * Slot indexes for perfectInfo's array. They do not follow the order in which the request is
     * built (CONTACTER and ID_CARD come last at 18 and 19), so index by name. MAX_LENGTH is one
     * past the highest index and is the size to allocate.
     */
    public interface PerfectInfoParams {
        int USER_ID = 0;
        int USER_TYPE = 1;
        int REQUEST_TYPE = 2;
        int NAME = 3;
        int PLATE_NO = 4;
        int MOBILE = 5;
        int TELEPHONE = 6;
        int MY_CAR_LENGTH = 7;
        int MY_CAR_TYPE = 8;
        int ADDRESS = 9;
        int PROTRAIT = 10;
        int ID_CARD_PIC = 11;
        int DRICER_PIC = 12;
        int VEHICLE_PIC = 13;
        int LICENSE_PIC = 14;
        int TAX_PIC = 15;
        int PERMIT_PIC = 16;
        int USER_TOKEN = 17;
        int CONTACTER = 18;
        int ID_CARD = 19;
        int MAX_LENGTH = 20;
    }

    /**
     * 完善货主信息
     */
    public HttpResult prefectGoods(Object[] objs)
            throws TimeoutException, NetworkException {
        String url = ConfigProperties.SERVICE_URL + "fulfil_vender_inf";
        HashMap<String, Object> hmParams = new HashMap<String, Object>();
        // Unlike perfectInfo, user id, vendor name, real name and vendor address are put even when
        // null, and a HashMap keeps a null value under its key; only mobile and telephone are
        // dropped when null. The array needs at least 6 slots.
        hmParams.put("userId", objs[PerfectGoodsParams.USER_ID]);
        hmParams.put("vender.venderName", objs[PerfectGoodsParams.VENDER_NAME]);
        hmParams.put("user.realName", objs[PerfectGoodsParams.REAL_NAME]);
        hmParams.put("vender.venderAddress", objs[PerfectGoodsParams.VENDER_ADDRESS]);
        if (objs[PerfectGoodsParams.MOBILE] != null) {
            hmParams.put("user.mobile", objs[PerfectGoodsParams.MOBILE]);
        }
        if (objs[PerfectGoodsParams.TELEPHONE] != null) {
            hmParams.put("user.telephone", objs[PerfectGoodsParams.TELEPHONE]);
        }
        hmParams.put("source", 1);
        Loger.e("url is " + url + ", hmParams is " + hmParams);
        return executeHttpPost(url, hmParams);
    }

    /**
     * Slot indexes for prefectGoods; MAX_LENGTH 6 is the array size covering indexes 0 to 5.
     */
    public interface PerfectGoodsParams {
        int USER_ID = 0;
        int VENDER_NAME = 1;
        int REAL_NAME = 2;
        int VENDER_ADDRESS = 3;
        int MOBILE = 4;
        int TELEPHONE = 5;
        int MAX_LENGTH = 6;
    }

    /**
     * 完善车主信息
     */
    public HttpResult prefectCars(Object[] objs)
            throws TimeoutException, NetworkException {

        String url = ConfigProperties.SERVICE_URL + "fulfil_driver_inf";
        HashMap<String, Object> hmParams = new HashMap<String, Object>();
        // Every field except the vehicle licence number is put without a null check. Car length
        // and car type are forwarded as given, with none of the 米 stripping or type-id mapping
        // that perfectInfo applies, so whatever form the caller supplies is what goes into the
        // map. The array needs at least 9 slots.
        hmParams.put("userId", objs[PerfectCarParams.USER_ID]);
        hmParams.put("driver.plateNo", objs[PerfectCarParams.PLATE_NO]);
        hmParams.put("driver.idcard", objs[PerfectCarParams.ID_CARD]);
        if (objs[PerfectCarParams.VEHICLE_LICENCE_NO] != null) {
            hmParams.put("driver.vehicleLicenceNo", objs[PerfectCarParams.VEHICLE_LICENCE_NO]);
        }
        hmParams.put("user.mobile", objs[PerfectCarParams.MOBILE]);
        hmParams.put("user.realName", objs[PerfectCarParams.REAL_NAME]);
        hmParams.put("driver.myCarLength", objs[PerfectCarParams.CAR_LENGTH]);
        hmParams.put("driver.myCarType", objs[PerfectCarParams.CAR_TYPE]);
        hmParams.put("driver.address", objs[PerfectCarParams.ADDRESS]);
        hmParams.put("source", 1);
        Loger.e("url is " + url + ", hmParams is " + hmParams);
        return executeHttpPost(url, hmParams);
    }

    /**
     * Slot indexes for prefectCars; there is no MAX_LENGTH here, so an array covering them all
     * needs ADDRESS + 1 = 9 slots.
     */
    public interface PerfectCarParams {
        int USER_ID = 0;
        int PLATE_NO = 1;
        int ID_CARD = 2;
        int VEHICLE_LICENCE_NO = 3;
        int MOBILE = 4;
        int REAL_NAME = 5;
        int CAR_LENGTH = 6;
        int CAR_TYPE = 7;
        int ADDRESS = 8;
    }

    /**
     * 完善第三方物流企业信息
     */
    public HttpResult prefectCompany(Object[] objs)
            throws TimeoutException, NetworkException {
        String url = ConfigProperties.SERVICE_URL + "fulfil_logistics_inf";
        HashMap<String, Object> hmParams = new HashMap<String, Object>();
        // All eight slots are copied without null checks, so an empty slot is stored under its key
        // as null, and executeHttpPost decides how that is sent. The array needs at least 8 slots,
        // indexes 0 to 7.
        hmParams.put("userId", objs[PerfectCompanyParams.USER_ID]);
        hmParams.put("logistics.companyName", objs[PerfectCompanyParams.COMPANY_NAME]);
        hmParams.put("logistics.idcardNo", objs[PerfectCompanyParams.ID_CARD_NO]);
        hmParams.put("logistics.licenceNo", objs[PerfectCompanyParams.LICENCE_NO]);
        hmParams.put("user.mobile", objs[PerfectCompanyParams.MOBILE]);
        hmParams.put("user.telephone", objs[PerfectCompanyParams.TELEPHONE]);
        hmParams.put("user.realName", objs[PerfectCompanyParams.REAL_NAME]);
        hmParams.put("logistics.companyAddress", objs[PerfectCompanyParams.COMPANY_ADDRESS]);
        hmParams.put("source", 1);
        Loger.e("url is " + url + ", hmParams is " + hmParams);
        return executeHttpPost(url, hmParams);
    }

    /**
     * Slot indexes for prefectCompany; with no MAX_LENGTH, the highest index, COMPANY_ADDRESS = 7,
     * sets the minimum array length of 8.
     */
    public interface PerfectCompanyParams {
        int USER_ID = 0;
        int COMPANY_NAME = 1;
        int ID_CARD_NO = 2;
        int LICENCE_NO = 3;
        int MOBILE = 4;
        int TELEPHONE = 5;
        int REAL_NAME = 6;
        int COMPANY_ADDRESS = 7;
    }


}
