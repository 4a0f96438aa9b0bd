/*
 * Sends the app's order requests as form posts built from positional Object[] arguments: complete,
 * cancel, confirm, detail, list and quotes. Each nested interface pairs an index constant ending
 * in _INT with the form key it is sent under, the reverse of the _STR naming in
 * RemoteManagerDriverDao. Every method ignores its SOURCE_INT slot and sends the String "1"
 * instead. Each then returns the HttpResult of the inherited executeHttpPost, letting
 * TimeoutException and NetworkException reach the caller.
 */
package com.drarilin.help.dao.remote;

import com.jalmetec.framework.dao.remote.RemoteBaseDao;
import com.jalmetec.framework.exception.NetworkException;
import com.jalmetec.framework.exception.TimeoutException;
import com.jalmetec.framework.http.HttpResult;
import com.jalmetec.framework.util.ConfigProperties;
import com.jalmetec.framework.util.Loger;

import java.util.HashMap;

public class RemoteOrderDao extends RemoteBaseDao {

    /**
     * 订单完成
     */
    public interface CompleteOrderParams {
        /**
         * Four slots, of which only user id 0, order id 1 and token 3 are read.
         */
        int MAX_LENGTH = 4;

        int USER_ID_INT = 0;
        String USER_ID = "userId";

        int ORDER_ID_INT = 1;
        String ORDER_ID = "orderId";

        int SOURCE_INT = 2;
        String SOURCE = "source";

        int USER_TOKEN_INT = 3;
        String USER_TOKEN = "userToken";

    }

    public HttpResult complete_order(Object[] params) throws TimeoutException,
            NetworkException {
        String url = ConfigProperties.SERVICE_URL + "complete_order";
        HashMap<String, Object> hmParams = new HashMap<String, Object>();

        // Values are passed through unchanged, null included, with no type conversion.
        hmParams.put(CompleteOrderParams.USER_ID,
                params[CompleteOrderParams.USER_ID_INT]);
        hmParams.put(CompleteOrderParams.ORDER_ID,
                params[CompleteOrderParams.ORDER_ID_INT]);
        hmParams.put(CompleteOrderParams.SOURCE, "1");
        hmParams.put(CompleteOrderParams.USER_TOKEN,
                params[CompleteOrderParams.USER_TOKEN_INT]);
        Loger.d("url = " + url + " hmParams is " + hmParams);
        return executeHttpPost(url, hmParams);
    }

    /**
     * 取消订单
     */
    public interface CancelOrderParams {
        /**
         * Six slots. CANCEL_REASON_DESC maps to the same key as CANCEL_REASON, so both slots feed
         * one form field.
         */
        int MAX_LENGTH = 6;

        int USER_ID_INT = 0;
        String USER_ID = "userId";

        int SOURCE_GOODS_ID_INT = 1;
        String SOURCE_GOODS_ID = "sourceGoodsId";

        int SOURCE_INT = 2;
        String SOURCE = "source";

        int USER_TOKEN_INT = 3;
        String USER_TOKEN = "userToken";

        int CANCEL_REASON_INT = 4;
        String CANCEL_REASON = "cancelReason";

        int CANCEL_REASON_DESC_INT = 5;
        String CANCEL_REASON_DESC = "cancelReason";

    }

    public HttpResult cancel_order(Object[] params) throws TimeoutException,
            NetworkException {
        String url = ConfigProperties.SERVICE_URL + "cancel_order";
        HashMap<String, Object> hmParams = new HashMap<String, Object>();
        // User id and goods id are parsed through their string form, so "15" or 15 both send
        // Integer 15. A non-numeric value throws NumberFormatException, and a null slot leaves the
        // key out.
        if (params[CancelOrderParams.USER_ID_INT] != null) {
            hmParams.put(CancelOrderParams.USER_ID,
                    Integer.parseInt(String.valueOf(params[CancelOrderParams.USER_ID_INT])));
        }

        if (params[CancelOrderParams.SOURCE_GOODS_ID_INT] != null) {
            hmParams.put(CancelOrderParams.SOURCE_GOODS_ID,
                    Integer.parseInt(String.valueOf(params[CancelOrderParams.SOURCE_GOODS_ID_INT])));
        }

        hmParams.put(CancelOrderParams.SOURCE, "1");
        hmParams.put(CancelOrderParams.USER_TOKEN,
                params[CancelOrderParams.USER_TOKEN_INT]);

        // The reason is put first, so a non-null description at slot 5, written under the same
        // key, replaces it. With reason "2" and description "late", the form carries only "late".
        if (params[CancelOrderParams.CANCEL_REASON_INT] != null) {
            hmParams.put(CancelOrderParams.CANCEL_REASON,
                    params[CancelOrderParams.CANCEL_REASON_INT]);
        }

        if (params[CancelOrderParams.CANCEL_REASON_DESC_INT] != null) {
            hmParams.put(CancelOrderParams.CANCEL_REASON,
                    params[CancelOrderParams.CANCEL_REASON_DESC_INT]);
        }

        Loger.d("url = " + url + " hmParams is " + hmParams);
        return executeHttpPost(url, hmParams);
    }

    /**
     * Five slots, all read except SOURCE_INT at 3.
     */
    public interface ConfirmParams {
        int MAX_LENGTH = 5;
        int DRIVER_ID_INT = 0;
        String DRIVER_ID = "driverId";

        int USER_ID_INT = 1;
        String USER_ID = "userId";

        int SOURCE_GOODS_ID_INT = 2;
        String SOURCE_GOODS_ID = "sourceGoodsId";

        int SOURCE_INT = 3;
        String SOURCE = "source";

        int USER_TOKEN_INT = 4;
        String USER_TOKEN = "userToken";
    }

    public HttpResult confirm_order(Object[] params) throws TimeoutException,
            NetworkException {
        String url = ConfigProperties.SERVICE_URL + "confirm_order";
        HashMap<String, Object> hmParams = new HashMap<String, Object>();

        hmParams.put(ConfirmParams.DRIVER_ID, params[ConfirmParams.DRIVER_ID_INT]);
        hmParams.put(ConfirmParams.USER_ID, params[ConfirmParams.USER_ID_INT]);
        hmParams.put(ConfirmParams.SOURCE_GOODS_ID, params[ConfirmParams.SOURCE_GOODS_ID_INT]);
        hmParams.put(ConfirmParams.SOURCE, "1");
        hmParams.put(ConfirmParams.USER_TOKEN, params[ConfirmParams.USER_TOKEN_INT]);
        Loger.d("url = " + url + " hmParams is " + hmParams);
        return executeHttpPost(url, hmParams);
    }

    /**
     * 加载订单详情
     */
    public interface LoadOrderDetailParams {
        /**
         * Three slots: order id 0 and token 2 are read.
         */
        int MAX_LENGTH = 3;
        int ORDER_ID_INT = 0;
        String ORDER_ID = "orderId";

        int SOURCE_INT = 1;
        String SOURCE = "source";

        int USER_TOKEN_INT = 2;
        String USER_TOKEN = "userToken";
    }


    public HttpResult load_order_detail_v3(Object[] params) throws TimeoutException,
            NetworkException {
        // Posts to the v3 detail endpoint; order id and token are sent as given, even when null.
        String url = ConfigProperties.SERVICE_URL + "load_order_detail_v3";
        HashMap<String, Object> hmParams = new HashMap<String, Object>();

        hmParams.put(LoadOrderDetailParams.ORDER_ID, params[LoadOrderDetailParams.ORDER_ID_INT]);
        hmParams.put(LoadOrderDetailParams.SOURCE, "1");
        hmParams.put(LoadOrderDetailParams.USER_TOKEN, params[LoadOrderDetailParams.USER_TOKEN_INT]);
        Loger.d("url = " + url + " hmParams is " + hmParams);
        return executeHttpPost(url, hmParams);
    }


    public interface LoadMyOrdersParams {
        /**
         * Six slots with source first; load_my_orders reads slots 1 to 5.
         */
        int MAX_LENGTH = 6;

        int SOURCE_INT = 0;
        String SOURCE = "source";

        int USER_ID_INT = 1;
        String USER_ID = "userId";

        int ORDER_STATUS_INT = 2;
        String ORDER_STATUS = "orderStatus";

        int CURRENT_PAGE_INT = 3;
        String CURRENT_PAGE = "currentPage";

        int PAGE_SIZE_INT = 4;
        String PAGE_SIZE = "pageSize";

        int USER_TOKEN_INT = 5;
        String USER_TOKEN = "userToken";

    }


    public HttpResult load_my_orders(Object[] params) throws TimeoutException,
            NetworkException {
        String url = ConfigProperties.SERVICE_URL + "load_my_orders";
        HashMap<String, Object> hmParams = new HashMap<String, Object>();

        // orderStatus and the paging values are forwarded unchanged, null included.
        hmParams.put(LoadMyOrdersParams.USER_ID, params[LoadMyOrdersParams.USER_ID_INT]);
        hmParams.put(LoadMyOrdersParams.ORDER_STATUS, params[LoadMyOrdersParams.ORDER_STATUS_INT]);
        hmParams.put(LoadMyOrdersParams.SOURCE, "1");
        hmParams.put(LoadMyOrdersParams.CURRENT_PAGE, params[LoadMyOrdersParams.CURRENT_PAGE_INT]);
        hmParams.put(LoadMyOrdersParams.PAGE_SIZE, params[LoadMyOrdersParams.PAGE_SIZE_INT]);

        hmParams.put(LoadMyOrdersParams.USER_TOKEN, params[LoadMyOrdersParams.USER_TOKEN_INT]);
        Loger.d("url = " + url + " hmParams is " + hmParams);
        return executeHttpPost(url, hmParams);
    }

    /**
     * Four slots: user id 0, goods id 1 and token 3 are read.
     */
    public interface ListOrderQuoteParams {
        int MAX_LENGTH = 4;

        int USER_ID_INT = 0;
        String USER_ID = "userId";

        int SOURCE_GOODS_ID_INT = 1;
        String SOURCE_GOODS_ID = "sourceGoodsId";

        int SOURCE_INT = 2;
        String SOURCE = "source";

        int USER_TOKEN_INT = 3;
        String USER_TOKEN = "userToken";

    }

    public HttpResult list_order_quote(Object[] params) throws TimeoutException,
            NetworkException {
        // The endpoint has a _v3 suffix that the method name lacks, so a search by method name
        // will not find this URL string.
        String url = ConfigProperties.SERVICE_URL + "list_order_quote_v3";
        HashMap<String, Object> hmParams = new HashMap<String, Object>();

        hmParams.put(ListOrderQuoteParams.USER_ID, params[ListOrderQuoteParams.USER_ID_INT]);
        hmParams.put(ListOrderQuoteParams.SOURCE_GOODS_ID, params[ListOrderQuoteParams.SOURCE_GOODS_ID_INT]);
        hmParams.put(ListOrderQuoteParams.SOURCE, "1");
        hmParams.put(ListOrderQuoteParams.USER_TOKEN, params[ListOrderQuoteParams.USER_TOKEN_INT]);
        Loger.d("url = " + url + " hmParams is " + hmParams);
        return executeHttpPost(url, hmParams);
    }

}
