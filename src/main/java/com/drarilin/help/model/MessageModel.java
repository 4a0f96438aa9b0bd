/*
 * Fetches news items and push message history through RemoteMessageDao and parses the JSON arrays
 * into MapEntity rows keyed by GET_NEWS_LIST_STR or GET_PNMSG_HIS_STR, whose positions the nested
 * index interfaces mirror. The two methods differ on failure: get_news_list returns null when
 * parsing fails, while get_pnmsg_his returns an empty list.
 */
package com.drarilin.help.model;

import com.drarilin.help.dao.remote.RemoteMessageDao;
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

public class MessageModel extends LogisticsBaseModel
{
	private RemoteMessageDao mRemoteMessageDao;

	/**
	 * GetNewsListResult mirrors these 14 positions, from 0 for 'author' to 13 for 'tags'.
	 */
	public static final String[] GET_NEWS_LIST_STR =
	    {"author", "content", "createBy", "createDate", "isTop", "naviContent", "newsId", "newsPic", "newsTitle",
	        "newsType", "remarks", "source", "status", "tags"};

	/**
	 * The trailing comma is legal Java and adds no element, so there are seven keys, matching
	 * MessageResult 0 to 6.
	 */
	public static final String[] GET_PNMSG_HIS_STR =
	    {"BUserId", "channelId", "id", "insertTime", "msgContent", "msgTitle", "userId",};

	public MessageModel()
	{
		mRemoteMessageDao = new RemoteMessageDao();
	}

	public ArrayList<MapEntity> get_news_list(Object[] infos)
	    throws TimeoutException, ServerException, NetworkException
	{
		ArrayList<MapEntity> result = null;
		HttpResult mHttpResult = mRemoteMessageDao.get_news_list(infos);
		// The same HttpResult is read twice: once as text for the debug log and once as a
		// JSONArray for parsing.
		Loger.d(preParseHttpResult(mHttpResult));
		JSONArray jsonArray = preParseHttpResultJSONArray(mHttpResult);
		try
		{
			// A JSONException leaves result null, so callers must handle null as well as a list.
			result = parseJsonArray(jsonArray, GET_NEWS_LIST_STR);
		}
		catch (JSONException e)
		{
		}

		return result;
	}

	public ArrayList<MapEntity> get_pnmsg_his(Object[] objs)
	    throws TimeoutException, ServerException, NetworkException
	{
		HttpResult mHttpResult = mRemoteMessageDao.get_pnmsg_his(objs);
		String response = preParseHttpResult(mHttpResult);
		Loger.d(response);
		// Starts as an empty list, so an empty body or a JSONException yields an empty list rather
		// than null.
		ArrayList<MapEntity> jsonArray = new ArrayList<MapEntity>();

		if (!LogisticsContants.isEmpty(response))
		{
			try
			{
				response = replaceAll(response);
				Loger.e(response);
				JSONArray jsonObj = new JSONArray(response);
				jsonArray = parseJsonArray(jsonObj, GET_PNMSG_HIS_STR);
			}
			catch (JSONException e)
			{
				Loger.e(e.getMessage());
			}
		}
		return jsonArray;

	}

	/**
	 * Index constants for get_pnmsg_his rows. B_USER_ID is 0 because 'BUserId' is the first key.
	 */
	public interface MessageResult
	{
		public static final int B_USER_ID = 0;

		public static final int CHANNEL_ID = 1;

		public static final int ID = 2;

		public static final int INSERT_TIME = 3;

		public static final int MSG_CONTENT = 4;

		public static final int MSG_TITLE = 5;

		public static final int USER_ID = 6;
	}

	public interface GetNewsListResult
	{
		public static final int AUTHOR = 0;

		public static final int CONTENT = 1;

		public static final int CREATE_BY = 2;

		public static final int CREATE_DATE = 3;

		public static final int IS_TOP = 4;

		public static final int NAVI_CONTENT = 5;

		public static final int NEWS_ID = 6;

		public static final int NEWS_PIC = 7;

		public static final int NEWS_TITLE = 8;

		public static final int NEWS_TYPE = 9;

		public static final int REMARKS = 10;

		public static final int SOURCE = 11;

		public static final int STATUS = 12;

		public static final int TAGS = 13;
	}
}
