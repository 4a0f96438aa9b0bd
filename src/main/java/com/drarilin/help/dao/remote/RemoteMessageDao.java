/*
 * Posts requests for news lists, scrolling banner messages, news details and a user's push-message
 * history. Each goes to an endpoint named after its method, appended to
 * ConfigProperties.SERVICE_URL. Callers fill a positional Object[] laid out by MessageParams. Each
 * method copies only the slots it needs under literal form keys and always adds source 1.
 */
package com.drarilin.help.dao.remote;

import com.jalmetec.framework.dao.remote.RemoteBaseDao;
import com.jalmetec.framework.exception.NetworkException;
import com.jalmetec.framework.exception.TimeoutException;
import com.jalmetec.framework.http.HttpResult;
import com.jalmetec.framework.util.ConfigProperties;
import com.jalmetec.framework.util.Loger;

import java.util.HashMap;

public class RemoteMessageDao extends RemoteBaseDao {

    /**
     * Shared slot layout. A five-slot array satisfies every method, though each reads only some of
     * the slots.
     */
    public interface MessageParams {
        int MAX_LENGTH = 5;
        int USER_ID = 0;
        int USER_TOKEN = 1;
        int CURRENT_PAGE = 2;
        int PAGE_SIZE = 3;
        int NEWS_ID = 4;

    }

    /**
     * 获取最新消息列表
     */
    public HttpResult get_news_list(Object[] params) throws TimeoutException,
            NetworkException {
        // Reads only page slot 2 and size slot 3; no user id or token is sent.
        String url = ConfigProperties.SERVICE_URL + "get_news_list";
        HashMap<String, Object> hmParams = new HashMap<String, Object>();

        hmParams.put("currentPage", params[MessageParams.CURRENT_PAGE]);
        hmParams.put("pageSize", params[MessageParams.PAGE_SIZE]);

        hmParams.put("source", 1);
        Loger.d(" url is " + url + " hmParams is " + hmParams);
        return executeHttpPost(url, hmParams);
    }

    /**
     * 加载幻灯片
     */
    public HttpResult load_scroll_msg(Object[] params) throws TimeoutException,
            NetworkException {
        // params is never read, so any array, or null, may be passed.
        String url = ConfigProperties.SERVICE_URL + "load_scroll_msg";
        HashMap<String, Object> hmParams = new HashMap<String, Object>();

        hmParams.put("source", 1);
        Loger.d(" url is " + url + " hmParams is " + hmParams);
        return executeHttpPost(url, hmParams);
    }

    /**
     * 查看消息详情
     */
    public HttpResult load_news_detail(Object[] params) throws TimeoutException,
            NetworkException {
        // Reads only slot 4, so the array needs at least five slots even though the others are
        // ignored.
        String url = ConfigProperties.SERVICE_URL + "load_news_detail";
        HashMap<String, Object> hmParams = new HashMap<String, Object>();


        hmParams.put("newsId", params[MessageParams.NEWS_ID]);
        hmParams.put("source", 1);
        Loger.d(" url is " + url + " hmParams is " + hmParams);
        return executeHttpPost(url, hmParams);
    }

    public HttpResult get_pnmsg_his(Object[] params) throws TimeoutException,
            NetworkException {
        // Reads slots 0 to 3 for user id, token, page and page size; slot 4 is ignored.
        String url = ConfigProperties.SERVICE_URL + "get_pnmsg_his";

        HashMap<String, Object> hmParams = new HashMap<String, Object>();

        hmParams.put("userId", params[MessageParams.USER_ID]);
        hmParams.put("userToken",
                params[MessageParams.USER_TOKEN]);

        hmParams.put("currentPage", params[MessageParams.CURRENT_PAGE]);
        hmParams.put("pageSize", params[MessageParams.PAGE_SIZE]);

        hmParams.put("source", 1);
        Loger.d(" url is " + url + " hmParams is " + hmParams);
        return executeHttpPost(url, hmParams);

    }

}
