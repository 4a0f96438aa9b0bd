/*
 * Builds the requests for a broker-information feature: adding, updating, deleting and viewing one
 * entry, listing one's own entries, and querying the shared list. Each of the six methods reads a
 * positional Object[] through one of the parameter interfaces, where each String constant is a
 * form key and its _INT twin is the array slot. Each method copies those slots into a HashMap,
 * sets source to the String "1", logs the map and returns the HttpResult of the inherited
 * executeHttpPost. The class keeps no state, so calls may be made in any order, and the declared
 * exceptions pass straight to the caller.
 */
package com.drarilin.help.dao.remote;

import com.jalmetec.framework.dao.remote.RemoteBaseDao;
import com.jalmetec.framework.exception.NetworkException;
import com.jalmetec.framework.exception.TimeoutException;
import com.jalmetec.framework.http.HttpResult;
import com.jalmetec.framework.util.ConfigProperties;
import com.jalmetec.framework.util.Loger;

import java.util.HashMap;

/**  
 * 远程信息中介
 *    
 **/
public class RemoteBrokerDao extends RemoteBaseDao {
    
    /**
     * Slot layout for add_broker_info and update_broker_info, with keys under the broker. prefix.
     * add reads every slot from 0 to 20 except SOURCE_INT 16, so its array needs MAX_LENGTH 21
     * elements. update reads no slot above BROKER_INFO_ID_INT 18, so 19 elements are enough for
     * it.
     */
    public interface BrokerParams {
        
        final String BROKER_USER_ID = "broker.userId";
        final int BROKER_USER_ID_INT = 0;
        final String BROKER_RESPONSE_AREA = "broker.responseArea";
        final int BROKER_RESPONSE_AREA_INT = 1;
        final String BROKER_REQUEST_AREA = "broker.requestArea";
        final int BROKER_REQUEST_AREA_INT = 2;
        final String BROKER_REQUEST_PROVINCE = "broker.requestProvince";
        final int BROKER_REQUEST_PROVINCE_INT = 3;
        final String BROKER_REQUEST_CITY = "broker.requestCity";
        final int BROKER_REQUEST_CITY_INT = 4;
        final String BROKER_REQUEST_DISTRICT = "broker.requestDistrict";
        final int BROKER_REQUEST_DISTRICT_INT = 5;
        final String BROKER_CONTACT_COMPANY = "broker.contactCompany";
        final int BROKER_CONTACT_COMPANY_INT = 6;
        final String BROKER_CONTACT_PERSON = "broker.contactPerson";
        final int BROKER_CONTACT_PERSON_INT = 7;
        final String BROKER_CONTACT_PHONE = "broker.contactPhone";
        final int BROKER_CONTACT_PHONE_INT = 8;
        final String BROKER_CONTACT_TEL = "broker.contactTel";
        final int BROKER_CONTACT_TEL_INT = 9;
        final String BROKER_CARD_NUMBER = "broker.cardNumber";
        final int BROKER_CARD_NUMBER_INT = 10;
        final String BROKER_CONTACT_ADDRESS = "broker.contactAddress";
        final int BROKER_CONTACT_ADDRESS_INT = 11;
        final String BROKER_PRE_VIEW_PIC = "broker.previewPic1";
        final int BROKER_PRE_VIEW_PIC_INT = 12;
        final String BROKER_SUPERIORITY = "broker.superiority";
        final int BROKER_SUPERIORITY_INT = 13;
        final String BROKER_RESOURCE = "broker.resource";
        final int BROKER_RESOURCE_INT = 14;
        final String BROKER_INFO_DESC = "broker.infoDesc";
        final int BROKER_INFO_DESC_INT = 15;
        final String SOURCE = "source";
        final int SOURCE_INT = 16;
        final String USER_TOKEN = "userToken";
        final int USER_TOKEN_INT = 17;
        final String BROKER_INFO_ID = "broker.infoId";
        final int BROKER_INFO_ID_INT = 18;
        final String BROKER_TYPE = "broker.type";
        final int BROKER_TYPE_INT = 19;
        final String BROKER_MSG_TITLE = "broker.msgTitle";
        final int BROKER_MSG_TITLE_INT = 20;
        final int MAX_LENGTH = 21;
    }
    
    /**
     * Slots for query_info_transfer_v2. Its keys are plain names without the broker. prefix used
     * by BrokerParams. The highest slot read is USER_TOKEN_INT 8, so the array needs all 9
     * elements.
     */
    public interface BrokerListParams {
        
        final String CURRENT_PAGE = "currentPage";
        final int CURRENT_PAGE_INT = 0;
        final String PAGE_SIZE = "pageSize";
        final int PAGE_SIZE_INT = 1;
        final String RESPONSE_AREA = "responseArea";
        final int RESPONSE_AREA_INT = 2;
        final String REQUEST_PROVINCE = "requestProvince";
        final int REQUEST_PROVINCE_INT = 3;
        final String REQUEST_CITY = "requestCity";
        final int REQUEST_CITY_INT = 4;
        final String REQUEST_DISTRICT = "requestDistrict";
        final int REQUEST_DISTRICT_INT = 5;
        final String TYPE = "type";
        final int TYPE_INT = 6;
        final String SOURCE = "source";
        final int SOURCE_INT = 7;
        final String USER_TOKEN = "userToken";
        final int USER_TOKEN_INT = 8;
        final int MAX_LENGTH = 9;
    }
    
    /**
     * Slots for detail_info_transfer. Slots 0 and 2 are read, so the array needs three elements.
     */
    public interface BrokerDetailParams {
        
        final String INFO_ID = "infoId";
        final int INFO_ID_INT = 0;
        final String SOURCE = "source";
        final int SOURCE_INT = 1;
        final String USER_TOKEN = "userToken";
        final int USER_TOKEN_INT = 2;
        final int MAX_LENGTH = 3;
    }
    
    /**
     * Same layout and keys as BrokerDetailParams, read by delete_info_transfer.
     */
    public interface DeleteInfoTransferParams {
        
        final String INFO_ID = "infoId";
        final int INFO_ID_INT = 0;
        final String SOURCE = "source";
        final int SOURCE_INT = 1;
        final String USER_TOKEN = "userToken";
        final int USER_TOKEN_INT = 2;
        final int MAX_LENGTH = 3;
    }
    
    /**
     * Slots for get_my_info_transfer. USER_TOKEN_INT 4 is the highest slot read, so the array
     * needs five elements.
     */
    public interface GetMyInfoTransferParams {
        
        final String CURRENT_PAGE = "currentPage";
        final int CURRENT_PAGE_INT = 0;
        final String PAGE_SIZE = "pageSize";
        final int PAGE_SIZE_INT = 1;
        final String USER_ID = "userId";
        final int USER_ID_INT = 2;
        final String SOURCE = "source";
        final int SOURCE_INT = 3;
        final String USER_TOKEN = "userToken";
        final int USER_TOKEN_INT = 4;
        final int MAX_LENGTH = 5;
    }

    /**
     * 修改信息
     * @param params
     * @return
     * @throws TimeoutException
     * @throws NetworkException
     */
    public HttpResult update_broker_info(Object[] params) throws TimeoutException,
            NetworkException {
        String url = ConfigProperties.SERVICE_URL + "update_broker_info";

        HashMap<String, Object> hmParams = new HashMap<String, Object>();
        // The update request carries the info id from slot 18 and no broker.userId key; slots 19
        // and 20 (type and title) are not read by this method.
        hmParams.put(BrokerParams.BROKER_INFO_ID, params[BrokerParams.BROKER_INFO_ID_INT]);
        hmParams.put(BrokerParams.BROKER_RESPONSE_AREA, params[BrokerParams.BROKER_RESPONSE_AREA_INT]);
        hmParams.put(BrokerParams.BROKER_REQUEST_AREA, params[BrokerParams.BROKER_REQUEST_AREA_INT]);
        hmParams.put(BrokerParams.BROKER_REQUEST_PROVINCE, params[BrokerParams.BROKER_REQUEST_PROVINCE_INT]);
        hmParams.put(BrokerParams.BROKER_REQUEST_CITY, params[BrokerParams.BROKER_REQUEST_CITY_INT]);
        hmParams.put(BrokerParams.BROKER_REQUEST_DISTRICT, params[BrokerParams.BROKER_REQUEST_DISTRICT_INT]);
        hmParams.put(BrokerParams.BROKER_CONTACT_COMPANY, params[BrokerParams.BROKER_CONTACT_COMPANY_INT]);
        hmParams.put(BrokerParams.BROKER_CONTACT_PERSON, params[BrokerParams.BROKER_CONTACT_PERSON_INT]);
        hmParams.put(BrokerParams.BROKER_CONTACT_PERSON, params[BrokerParams.BROKER_CONTACT_PERSON_INT]);
        hmParams.put(BrokerParams.BROKER_CONTACT_PHONE, params[BrokerParams.BROKER_CONTACT_PHONE_INT]);
        hmParams.put(BrokerParams.BROKER_CONTACT_TEL, params[BrokerParams.BROKER_CONTACT_TEL_INT]);
        hmParams.put(BrokerParams.BROKER_CARD_NUMBER, params[BrokerParams.BROKER_CARD_NUMBER_INT]);
        hmParams.put(BrokerParams.BROKER_CONTACT_ADDRESS, params[BrokerParams.BROKER_CONTACT_ADDRESS_INT]);
        // A null preview picture leaves broker.previewPic1 out of the map. In add_broker_info that
        // key is always put, null included.
        if (params[BrokerParams.BROKER_PRE_VIEW_PIC_INT] != null) {
            hmParams.put(BrokerParams.BROKER_PRE_VIEW_PIC, params[BrokerParams.BROKER_PRE_VIEW_PIC_INT]);
        }
        hmParams.put(BrokerParams.BROKER_SUPERIORITY, params[BrokerParams.BROKER_SUPERIORITY_INT]);
        hmParams.put(BrokerParams.BROKER_RESOURCE, params[BrokerParams.BROKER_RESOURCE_INT]);
        hmParams.put(BrokerParams.BROKER_INFO_DESC, params[BrokerParams.BROKER_INFO_DESC_INT]);
        // source is the String "1" in every request of this class, whatever slot 16 of the
        // caller's array holds.
        hmParams.put(BrokerParams.SOURCE, "1");
        hmParams.put(BrokerParams.USER_TOKEN, params[BrokerParams.USER_TOKEN_INT]);
        
        Loger.d("url = " + url
                + " hmParams is "
                + hmParams);

        return super.executeHttpPost(url, hmParams);

    }
    
    /**
     * 删除我的信息
     * @param params
     * @return
     * @throws TimeoutException
     * @throws NetworkException
     */
    public HttpResult delete_info_transfer(Object[] params) throws TimeoutException,
            NetworkException {
        String url = ConfigProperties.SERVICE_URL + "delete_info_transfer";

        HashMap<String, Object> hmParams = new HashMap<String, Object>();
        // Only slots 0 and 2 are read. A null info id is still put as a null value rather than
        // left out.
        hmParams.put(DeleteInfoTransferParams.INFO_ID, params[DeleteInfoTransferParams.INFO_ID_INT]);
        hmParams.put(DeleteInfoTransferParams.SOURCE, "1");
        hmParams.put(DeleteInfoTransferParams.USER_TOKEN, params[DeleteInfoTransferParams.USER_TOKEN_INT]);
        
        Loger.d("url = " + url
        										+ " hmParams is "
        										+ hmParams);

        return super.executeHttpPost(url, hmParams);

    }
    
    /**
     * 获取我的信息列表
     * @param params
     * @return
     * @throws TimeoutException
     * @throws NetworkException
     */
    public HttpResult get_my_info_transfer(Object[] params)
            throws TimeoutException, NetworkException {
        // Unlike query_info_transfer_v2, this list request carries the userId from slot 2 and no
        // area filters.
        String url = ConfigProperties.SERVICE_URL + "get_my_info_transfer";

        HashMap<String, Object> hmParams = new HashMap<String, Object>();
        // Paging values are passed through as given, with no range check. For page 1 and size 20
        // the map holds currentPage=1 and pageSize=20, along with userId, userToken and source.
        hmParams.put(GetMyInfoTransferParams.CURRENT_PAGE, params[GetMyInfoTransferParams.CURRENT_PAGE_INT]);
        hmParams.put(GetMyInfoTransferParams.PAGE_SIZE, params[GetMyInfoTransferParams.PAGE_SIZE_INT]);
        hmParams.put(GetMyInfoTransferParams.USER_ID, params[GetMyInfoTransferParams.USER_ID_INT]);
        hmParams.put(GetMyInfoTransferParams.SOURCE, "1");
        hmParams.put(GetMyInfoTransferParams.USER_TOKEN, params[GetMyInfoTransferParams.USER_TOKEN_INT]);
        
        Loger.d("url = " + url
        										+ " hmParams is "
        										+ hmParams);

        return super.executeHttpPost(url, hmParams);
    }
    /**
     * 获取信息详细
     * @param params
     * @return
     * @throws TimeoutException
     * @throws NetworkException
     */
    public HttpResult detail_info_transfer(Object[] params) throws TimeoutException,
            NetworkException {
        String url = ConfigProperties.SERVICE_URL + "detail_info_transfer";

        HashMap<String, Object> hmParams = new HashMap<String, Object>();
        // No paging fields are sent here; the request names the entry only by infoId, plus the
        // token and source.
        hmParams.put(BrokerDetailParams.INFO_ID, params[BrokerDetailParams.INFO_ID_INT]);
        hmParams.put(BrokerDetailParams.SOURCE, "1");
        hmParams.put(BrokerDetailParams.USER_TOKEN, params[BrokerDetailParams.USER_TOKEN_INT]);
        
        Loger.d("url = " + url
        										+ " hmParams is "
        										+ hmParams);

        return super.executeHttpPost(url, hmParams);

    }
    /**
     * 获取信息列表
     * @param params
     * @return
     * @throws TimeoutException
     * @throws NetworkException
     */
    public HttpResult query_info_transfer_v2(Object[] params)
            throws TimeoutException, NetworkException {
        String url = ConfigProperties.SERVICE_URL + "query_info_transfer_v2";

        HashMap<String, Object> hmParams = new HashMap<String, Object>();
        // Paging, type and token are put unconditionally, so a null element among them is stored
        // as a null value.
        hmParams.put(BrokerListParams.CURRENT_PAGE, params[BrokerListParams.CURRENT_PAGE_INT]);
        hmParams.put(BrokerListParams.PAGE_SIZE, params[BrokerListParams.PAGE_SIZE_INT]);
        // Each of the four area filters is added only when its slot is non-null, so a caller
        // narrows the list by filling just the slots it wants. With only slot 3 set, the map holds
        // requestProvince but no responseArea, requestCity or requestDistrict key.
        if (params[BrokerListParams.RESPONSE_AREA_INT] != null) {
            hmParams.put(BrokerListParams.RESPONSE_AREA, params[BrokerListParams.RESPONSE_AREA_INT]);
        }
        if (params[BrokerListParams.REQUEST_PROVINCE_INT] != null) {
            hmParams.put(BrokerListParams.REQUEST_PROVINCE, params[BrokerListParams.REQUEST_PROVINCE_INT]);
        }
        if (params[BrokerListParams.REQUEST_CITY_INT] != null) {
            hmParams.put(BrokerListParams.REQUEST_CITY, params[BrokerListParams.REQUEST_CITY_INT]);
        }
        if (params[BrokerListParams.REQUEST_DISTRICT_INT] != null) {
            hmParams.put(BrokerListParams.REQUEST_DISTRICT, params[BrokerListParams.REQUEST_DISTRICT_INT]);
        }
        // type is put unconditionally, so a null slot 6 is mapped to null rather than omitted,
        // unlike the filters above.
        hmParams.put(BrokerListParams.TYPE, params[BrokerListParams.TYPE_INT]);
        hmParams.put(BrokerListParams.SOURCE, "1");
        hmParams.put(BrokerListParams.USER_TOKEN, params[BrokerListParams.USER_TOKEN_INT]);
        
        Loger.d("url = " + url
        										+ " hmParams is "
        										+ hmParams);

        return super.executeHttpPost(url, hmParams);
    }
    
    /**
     * 新增信息
     * @param params
     * @return
     * @throws TimeoutException
     * @throws NetworkException
     */
    public HttpResult add_broker_info(Object[] params) throws TimeoutException,
            NetworkException {
        String url = ConfigProperties.SERVICE_URL + "add_broker_info";

        HashMap<String, Object> hmParams = new HashMap<String, Object>();
        // Slots 0 to 15 and slot 20 are put unconditionally, so null elements among them are
        // stored as null values. Only broker.type is treated as optional.
        hmParams.put(BrokerParams.BROKER_USER_ID, params[BrokerParams.BROKER_USER_ID_INT]);
        hmParams.put(BrokerParams.BROKER_RESPONSE_AREA, params[BrokerParams.BROKER_RESPONSE_AREA_INT]);
        hmParams.put(BrokerParams.BROKER_REQUEST_AREA, params[BrokerParams.BROKER_REQUEST_AREA_INT]);
        hmParams.put(BrokerParams.BROKER_REQUEST_PROVINCE, params[BrokerParams.BROKER_REQUEST_PROVINCE_INT]);
        hmParams.put(BrokerParams.BROKER_REQUEST_CITY, params[BrokerParams.BROKER_REQUEST_CITY_INT]);
        hmParams.put(BrokerParams.BROKER_REQUEST_DISTRICT, params[BrokerParams.BROKER_REQUEST_DISTRICT_INT]);
        hmParams.put(BrokerParams.BROKER_CONTACT_COMPANY, params[BrokerParams.BROKER_CONTACT_COMPANY_INT]);
        hmParams.put(BrokerParams.BROKER_CONTACT_PERSON, params[BrokerParams.BROKER_CONTACT_PERSON_INT]);
        hmParams.put(BrokerParams.BROKER_CONTACT_PERSON, params[BrokerParams.BROKER_CONTACT_PERSON_INT]);
        hmParams.put(BrokerParams.BROKER_CONTACT_PHONE, params[BrokerParams.BROKER_CONTACT_PHONE_INT]);
        hmParams.put(BrokerParams.BROKER_CONTACT_TEL, params[BrokerParams.BROKER_CONTACT_TEL_INT]);
        hmParams.put(BrokerParams.BROKER_CARD_NUMBER, params[BrokerParams.BROKER_CARD_NUMBER_INT]);
        hmParams.put(BrokerParams.BROKER_CONTACT_ADDRESS, params[BrokerParams.BROKER_CONTACT_ADDRESS_INT]);
        hmParams.put(BrokerParams.BROKER_PRE_VIEW_PIC, params[BrokerParams.BROKER_PRE_VIEW_PIC_INT]);
        hmParams.put(BrokerParams.BROKER_SUPERIORITY, params[BrokerParams.BROKER_SUPERIORITY_INT]);
        hmParams.put(BrokerParams.BROKER_RESOURCE, params[BrokerParams.BROKER_RESOURCE_INT]);
        hmParams.put(BrokerParams.BROKER_INFO_DESC, params[BrokerParams.BROKER_INFO_DESC_INT]);
        hmParams.put(BrokerParams.BROKER_MSG_TITLE, params[BrokerParams.BROKER_MSG_TITLE_INT]);
        // A null type leaves broker.type out of the map entirely.
        if (params[BrokerParams.BROKER_TYPE_INT] != null) {
            hmParams.put(BrokerParams.BROKER_TYPE, params[BrokerParams.BROKER_TYPE_INT]);
        }
        hmParams.put(BrokerParams.SOURCE, "1");
        hmParams.put(BrokerParams.USER_TOKEN, params[BrokerParams.USER_TOKEN_INT]);
        
        Loger.d("url = " + url
        										+ " hmParams is "
        										+ hmParams);

        return super.executeHttpPost(url, hmParams);

    }

}
