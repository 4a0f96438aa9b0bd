/*
 * Sends account requests to the service: username availability checks, SMS sending, registration,
 * password reset and profile completion. Each method joins ConfigProperties.SERVICE_URL with an
 * endpoint name, copies values into a HashMap under server field names, and adds a fixed source of
 * 1. It then logs the request and returns the HttpResult from the inherited executeHttpPost. The
 * array-based methods read slots by the positions in the nested ResetPasswordParams,
 * RegisterParams and FulFilInfoParams interfaces, while send_sms_v3 uses bare positions. No state
 * is kept between calls.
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

public class RemoteRegistrateDao extends RemoteBaseDao {
	
    /**
     * Slots read by reset_password, which reads indices 0 to 3 and sends each of them without a
     * null check.
     */
    public interface ResetPasswordParams {
    	
    	/** 账号 其中账号为 loginName、 　phone  email　其中一个 */
    	int LOGIN_NAME = 0;
    	
    	/** 密码 */
        public static final int PASSWORD = 1;
        
        /** 验证码 */
        public static final int MSG_CODE = 2;
        
        /** 验证码秘钥 */
        public static final int MSG_KEY = 3;
        
        /** 最长 */
        int MAX_LENGHT = 4;
    }
    
    /**
     * Slots read by register_v3; slots 2 and 5 are left out of the request when null, and the
     * others are sent as given.
     */
    public interface RegisterParams {
    	
    	/** 账号 其中账号为 loginName、 　phone  email　其中一个 */
    	int LOGIN_NAME = 0;
    	
    	/** 密码 */
        public static final int PASSWORD = 1;
        
        /** 母账户用户类型 */
        public static final int USER_TYPE = 2;
        
        /** 验证码 */
        public static final int MSG_CODE = 3;
        
        /** 验证码秘钥 */
        public static final int MSG_KEY = 4;
        
        /** 推荐码 */
        public static final int RECOMMEND_CODE = 5;
        
        /** 最长 */
        int MAX_LENGTH = 6;
    }
    
    /**
     * Slots read by fulfil_venders_inf_v3, which never reads slot 0 (LOGIN_NAME); ADDRESS sits
     * last at index 11 although it is put fifth.
     */
    public interface FulFilInfoParams {
        /** 账号 其中账号为 loginName、 　phone  email　其中一个 */
        int LOGIN_NAME = 0;
        
        /** 用户 id */
        public static final int USER_ID = 1;
        
        /** 用户类型 */
        public static final int USER_TYPE = 2;
        
        /** 如果是子账户名字 */
        public static final int NAME = 3;
        
        /** 如果是母账户公司名称 */
        public static final int COMPANY_NAME = 4;
        
        /** 用户头像 */
        public static final int PORTRAIT = 5;
        
        /** 身份证正面 */
        public static final int ID_CARD_PIC = 6;
        
        /** 身份证反面 */
        public static final int ID_CARD_PIC_1 = 7;
        
        /** 名片 */
        public static final int NAME_CARD_PIC = 8;
        
        /** 用户令牌 */
        public static final int USER_TOKEN = 9;
        
        /** 客户端版本 */
        public static final int SOURCE = 10;
        
        /** 地址 */
        public static final int ADDRESS = 11;
        
        
        /** 最长 */
        int MAX_LENGTH = 12;
    }
    
    /**
     * 重置密码
     * @param objs 相关参数
     * @return 网络访问结果
     * @throws NetworkException
     */
    public HttpResult reset_password(Object[] objs) throws NetworkException{
        // Declares only NetworkException, unlike the other methods in this class.
        String url = ConfigProperties.SERVICE_URL + "reset_password";
        HashMap<String, Object> hmParams = new HashMap<String, Object>();
        hmParams.put("loginName", objs[ResetPasswordParams.LOGIN_NAME]);
        hmParams.put("password", objs[ResetPasswordParams.PASSWORD]);
        hmParams.put("msgCode", objs[ResetPasswordParams.MSG_CODE]);
        hmParams.put("msgKey", objs[ResetPasswordParams.MSG_KEY]);
        hmParams.put("source", 1);
        Loger.e("url is " + url);
        return executeHttpPost(url, hmParams);
    }
    
    /**
     * 母账户注册
     * @throws TimeoutException
     * @throws NetworkException
     */
    public HttpResult register_v3(Object[] objs) throws TimeoutException, NetworkException {
        String url = ConfigProperties.SERVICE_URL + "register_v3";
        HashMap<String, Object> hmParams = new HashMap<String, Object>();
        hmParams.put("loginName", objs[RegisterParams.LOGIN_NAME]);
        hmParams.put("password", objs[RegisterParams.PASSWORD]);
        // The key is lowercase usertype and is omitted when the slot is null, while msgCode and
        // msgKey are sent even when null.
        if (objs[RegisterParams.USER_TYPE] != null) {
            hmParams.put("usertype", objs[RegisterParams.USER_TYPE]);
        }
        hmParams.put("msgCode", objs[RegisterParams.MSG_CODE]);
        hmParams.put("msgKey", objs[RegisterParams.MSG_KEY]);
        if (objs[RegisterParams.RECOMMEND_CODE] != null) {
            hmParams.put("recommendCode", objs[RegisterParams.RECOMMEND_CODE]);
        }
        hmParams.put("source", 1);//加入来源判断
        Loger.d("url = " + url);
        return executeHttpPost(url, hmParams);
    }
    
    public HttpResult fulfil_venders_inf_v3(Object[] objs) throws TimeoutException, NetworkException {
        String url = ConfigProperties.SERVICE_URL + "fulfil_venders_inf_v3";
        HashMap<String, Object> hmParams = new HashMap<String, Object>();
        // Every value is put without a null check, so an empty slot is still sent as a key with a
        // null value.
        hmParams.put("userId", objs[FulFilInfoParams.USER_ID]);
        hmParams.put("usertype", objs[FulFilInfoParams.USER_TYPE]);
        hmParams.put("name", objs[FulFilInfoParams.NAME]);
        hmParams.put("companyName", objs[FulFilInfoParams.COMPANY_NAME]);
        hmParams.put("address", objs[FulFilInfoParams.ADDRESS]);
        hmParams.put("portrait", objs[FulFilInfoParams.PORTRAIT]);
        hmParams.put("idCardPic", objs[FulFilInfoParams.ID_CARD_PIC]);
        hmParams.put("idCardPic1", objs[FulFilInfoParams.ID_CARD_PIC_1]);
        hmParams.put("nameCardPic", objs[FulFilInfoParams.NAME_CARD_PIC]);
        hmParams.put("userToken", objs[FulFilInfoParams.USER_TOKEN]);
        hmParams.put("source", 1);//加入来源判断
        Loger.d("url = " + url);
        return executeHttpPost(url, hmParams);
    }
    
    /**
     * 发短信
     * @param objs 发送方式和用户账号
     * @return 发送结果
     * @throws TimeoutException
     * @throws NetworkException
     */
    public HttpResult send_sms_v3(Object[] objs) throws TimeoutException, NetworkException {
        String url = ConfigProperties.SERVICE_URL + "send_sms_v3";
        HashMap<String, Object> hmParams = new HashMap<String, Object>();
        // Slots 0 and 1 are required. Slot 2 is optional: it is read only when the array has more
        // than two entries, and it must be a String or the cast throws ClassCastException. It is
        // sent only when LogisticsContants.isEmpty reports it is not empty.
        hmParams.put("account", objs[0]);
        hmParams.put("msgType", objs[1]);
        if (objs.length > 2) {
            String loginName = (String) objs[2];
            if (!LogisticsContants.isEmpty(loginName)) {
                hmParams.put("loginName", loginName);
            }
        }
        hmParams.put("source", 1);//加入来源判断
        // Logs the whole parameter map, including the account, at debug level.
        Loger.d("url = " + url + ", hmParams = " + hmParams);
        return executeHttpPost(url, hmParams);
    }
    
    /**
     * 帐号可用性检查
     * @throws TimeoutException
     * @throws NetworkException
     */
    public HttpResult check_username_v3(String loginName) throws TimeoutException, NetworkException {
        // Differs from checkUserName only in endpoint; both send just loginName and source 1.
        String url = ConfigProperties.SERVICE_URL + "check_username_v3";
        HashMap<String, Object> hmParams = new HashMap<String, Object>();
        hmParams.put("loginName", loginName);
        hmParams.put("source", 1);
        Loger.e("url is " + url + " hmParams is " + hmParams);
        return executeHttpPost(url, hmParams);
    }
    
    /**
     * 帐号可用性检查
     * @throws TimeoutException
     * @throws NetworkException
     */
    public HttpResult checkUserName(String loginName) throws TimeoutException, NetworkException {
        String url = ConfigProperties.SERVICE_URL + "check_username";
        HashMap<String, Object> hmParams = new HashMap<String, Object>();
        hmParams.put("loginName", loginName);
        hmParams.put("source", 1);
        Loger.e("url is " + url + " hmParams is " + hmParams);
        return executeHttpPost(url, hmParams);
    }
    
}
