/*
 * Sends focus-line requests through RemoteAttentionDao. The add, edit and cancel calls hand back
 * the reply text from preParseHttpResultString without parsing it, while load_focuse_line parses
 * its reply into MapEntity objects keyed by LOAD_FOCUSE_LINE_STRS. Network, server and timeout
 * exceptions propagate to the caller.
 */
package com.drarilin.help.model;

import com.drarilin.help.dao.remote.RemoteAttentionDao;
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

/**
 * @ClassName AttentionModel
 * @Description  关注
 */
public class AttentionModel extends LogisticsBaseModel {
    private RemoteAttentionDao mRemoteAttentionDao;
    /**
     * Keys for parseJsonArray in load_focuse_line; positions equal the LoadFocuseLineResult
     * constants, with privinceB at 4 and provinceA at 5.
     */
    public static final String[] LOAD_FOCUSE_LINE_STRS = { "cityA", "cityB",
            "id", "insertTime", "privinceB", "provinceA", "status", "updateTime",
            "userId" };

    /**
     * 构造函数
     */
    public AttentionModel() {
        mRemoteAttentionDao = new RemoteAttentionDao();
    }

    /**
     * The params array goes straight to the DAO, and the reply is logged and returned as is, so
     * callers must interpret the text themselves.
     */
    public String add_my_focusline_v3(Object[] params)
            throws TimeoutException, ServerException, NetworkException {
        HttpResult result = mRemoteAttentionDao.add_my_focusline_v3(params);
        String response = preParseHttpResultString(result);
        Loger.d(response);
        return response;
    }

    public String edit_focuse_line_v3(Object[] paramObject)
            throws TimeoutException, ServerException, NetworkException {
        HttpResult httpResult = mRemoteAttentionDao.edit_focuse_line_v3(paramObject);
        String response = preParseHttpResultString(httpResult);
        Loger.d(response);
        return response;
    }

    public String cancel_focuse_line_v3(Object[] paramObject)
            throws TimeoutException, ServerException, NetworkException {
        HttpResult result = mRemoteAttentionDao
                .cancel_focuse_line_v3(paramObject);
        String response = preParseHttpResultString(result);
        Loger.d(response);
        return response;
    }

    public ArrayList<MapEntity> load_focuse_line(Object[] paramObject)
            throws TimeoutException, ServerException, NetworkException {
        HttpResult result = mRemoteAttentionDao.load_focuse_line(paramObject);
        String response = preParseHttpResult(result);
        Loger.d(response);
        // Starts as an empty list, so an empty reply returns an empty list rather than null;
        // unlike AccountInfoModel there is no test for "error" here.
        ArrayList<MapEntity> entitys = new ArrayList<MapEntity>();
        if (LogisticsContants.isEmpty(response)) {
            return entitys;
        }
        try {
            response = replaceAll(response);
            Loger.e(response);
            // The reply must be a JSON array; on JSONException the message is logged and the
            // still-empty list is returned.
            JSONArray jsonArray = new JSONArray(response);

            entitys = parseJsonArray(jsonArray, LOAD_FOCUSE_LINE_STRS);

        } catch (JSONException e) {
            Loger.e(e.getMessage());
        }
        return entitys;
    }

    /**
     * Constants equal to the positions of the keys in LOAD_FOCUSE_LINE_STRS.
     */
    public interface LoadFocuseLineResult {
        // 字段名
        public static final int CITY_A = 0;
        public static final int CITY_B = 1;
        public static final int ID = 2;
        public static final int INSERT_TIME = 3;
        public static final int PROVINCE_B = 4;
        public static final int PROVINCE_A = 5;
        public static final int STATUS = 6;
        public static final int UPDATE_TIME = 7;
        public static final int USER_ID = 8;
    }

}
