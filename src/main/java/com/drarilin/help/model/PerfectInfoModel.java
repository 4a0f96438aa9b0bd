/*
 * Submits personal, vehicle, goods-owner and company details through RemotePrefectInfoDao; the
 * four methods share one flow and differ only in the DAO call. A reply that is non-empty and lacks
 * the text "error" is rewritten with replaceAll and parsed as a JSON object with
 * LoginModel.LOGIN_JSON_PARAMS. Its fields are then copied into the static session values of
 * LogisticsContants and saved through LocalLoginDao. The parsed account is returned; an error
 * reply, an empty reply or a JSON failure gives null.
 */
package com.drarilin.help.model;

import com.drarilin.help.dao.local.LocalLoginDao;
import com.drarilin.help.dao.remote.RemotePrefectInfoDao;
import com.drarilin.help.utils.LogisticsContants;
import com.jalmetec.framework.exception.DBException;
import com.jalmetec.framework.exception.NetworkException;
import com.jalmetec.framework.exception.ServerException;
import com.jalmetec.framework.exception.TimeoutException;
import com.jalmetec.framework.http.HttpResult;
import com.jalmetec.framework.model.MapEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class PerfectInfoModel extends LogisticsBaseModel
{
	/**
	 * Created in the constructor. The four methods use no other instance state, but all of them
	 * write the shared static fields in LogisticsContants.
	 */
	private RemotePrefectInfoDao remotePrefectInfoDao;

	public PerfectInfoModel()
	{
		remotePrefectInfoDao = new RemotePrefectInfoDao();
	}

	/**
	 * 完善个人信息
	 */
	public com.jalmetec.framework.model.MapEntity perfectInfoFromRemote(Object[] infos)
	    throws TimeoutException, ServerException, NetworkException
	{
		MapEntity account = null;
		HttpResult mHttpResult = remotePrefectInfoDao.perfectInfo(infos);
		String response = preParseHttpResult(mHttpResult);
		// The "error" test is a plain substring match on the raw reply. Any reply containing that
		// word anywhere, even inside a field value, returns null without parsing.
		if (!LogisticsContants.isEmpty(response) && !response.contains("error"))
		{
			if (!LogisticsContants.isEmpty(response))
			{
				try
				{
					response = replaceAll(response);
					JSONObject jsonObj = new JSONObject(response);
					account = parseJson(jsonObj, LoginModel.LOGIN_JSON_PARAMS);

					// If parseJson gives null, it is passed straight back before any session value
					// is touched.
					if (account == null)
						return account;

					try
					{
						// These indices are positions in LoginModel.LOGIN_JSON_PARAMS, so they
						// must follow any change to that array. sUserId is the only value read as
						// an int.
						LogisticsContants.sUserName = account.getString(8);
						LogisticsContants.sUserSex = account.getString(19);
						LogisticsContants.sUserId = account.getInt(22);
						LogisticsContants.sUserType = account.getString(24);
						LogisticsContants.sUserStatus = account.getString(20);
						LogisticsContants.sRealName = account.getString(17);
						LogisticsContants.sMobile = account.getString(10);
						LogisticsContants.sTelephone = account.getString(21);
						LogisticsContants.sUserToken = account.getString(23);
						// The session fields are assigned before this save. If the save throws
						// DBException, they keep the new values and the account is still returned.
						LocalLoginDao.getInstance().setAccount(account);
					}
					catch (DBException e)
					{
					}

				}
				catch (JSONException e)
				{
					// A malformed reply discards the account, so the caller sees null.
					account = null;
					e.printStackTrace();
				}
			}
		}
		return account;
	}
	
	/**
	 * 完善车辆信息
	 */
	public com.jalmetec.framework.model.MapEntity perfectCarsFromRemote(Object[] carsInfos)
	    throws TimeoutException, ServerException, NetworkException
	{
		MapEntity account = null;
		// Same flow as perfectInfoFromRemote with the vehicle DAO call. The reply is still parsed
		// as a login account and overwrites the same session fields.
		HttpResult mHttpResult = remotePrefectInfoDao.prefectCars(carsInfos);
		String response = preParseHttpResult(mHttpResult);
		if (!LogisticsContants.isEmpty(response) && !response.contains("error"))
		{
			if (!LogisticsContants.isEmpty(response))
			{
				try
				{
					response = replaceAll(response);
					JSONObject jsonObj = new JSONObject(response);
					account = parseJson(jsonObj, LoginModel.LOGIN_JSON_PARAMS);

					if (account == null)
						return account;

					try
					{
						LogisticsContants.sUserName = account.getString(8);
						LogisticsContants.sUserSex = account.getString(19);
						LogisticsContants.sUserId = account.getInt(22);
						LogisticsContants.sUserType = account.getString(24);
						LogisticsContants.sUserStatus = account.getString(20);
						LogisticsContants.sRealName = account.getString(17);
						LogisticsContants.sMobile = account.getString(10);
						LogisticsContants.sTelephone = account.getString(21);
						LogisticsContants.sUserToken = account.getString(23);
						LocalLoginDao.getInstance().setAccount(account);
					}
					catch (DBException e)
					{
					}

				}
				catch (JSONException e)
				{
					account = null;
					e.printStackTrace();
				}
			}
		}
		return account;
	}
	
	/**
	 * 完善货主信息
	 */
	public com.jalmetec.framework.model.MapEntity prefectGoodsFromRemote(Object[] goodsInfo)
	    throws TimeoutException, ServerException, NetworkException
	{
		MapEntity account = null;
		// Same flow again with the goods DAO call, including the "error" substring test and the
		// session overwrite.
		HttpResult mHttpResult = remotePrefectInfoDao.prefectGoods(goodsInfo);
		String response = preParseHttpResult(mHttpResult);
		if (!LogisticsContants.isEmpty(response) && !response.contains("error"))
		{
			if (!LogisticsContants.isEmpty(response))
			{
				try
				{
					response = replaceAll(response);
					JSONObject jsonObj = new JSONObject(response);
					account = parseJson(jsonObj, LoginModel.LOGIN_JSON_PARAMS);

					if (account == null)
						return account;

					try
					{
						LogisticsContants.sUserName = account.getString(8);
						LogisticsContants.sUserSex = account.getString(19);
						LogisticsContants.sUserId = account.getInt(22);
						LogisticsContants.sUserType = account.getString(24);
						LogisticsContants.sUserStatus = account.getString(20);
						LogisticsContants.sRealName = account.getString(17);
						LogisticsContants.sMobile = account.getString(10);
						LogisticsContants.sTelephone = account.getString(21);
						LogisticsContants.sUserToken = account.getString(23);
						LocalLoginDao.getInstance().setAccount(account);
					}
					catch (DBException e)
					{
					}

				}
				catch (JSONException e)
				{
					account = null;
					e.printStackTrace();
				}
			}
		}
		return account;
	}
	
	/**
	 * 完善企业信息
	 */
	public com.jalmetec.framework.model.MapEntity prefectCompanyFromRemote(Object[] companyInfos)
	    throws TimeoutException, ServerException, NetworkException
	{
		MapEntity account = null;
		// Same flow with the company DAO call. A DBException on save is ignored here too, after
		// the static fields are already set.
		HttpResult mHttpResult = remotePrefectInfoDao.prefectCompany(companyInfos);
		String response = preParseHttpResult(mHttpResult);
		if (!LogisticsContants.isEmpty(response) && !response.contains("error"))
		{
			if (!LogisticsContants.isEmpty(response))
			{
				try
				{
					response = replaceAll(response);
					JSONObject jsonObj = new JSONObject(response);
					account = parseJson(jsonObj, LoginModel.LOGIN_JSON_PARAMS);

					if (account == null)
						return account;

					try
					{
						LogisticsContants.sUserName = account.getString(8);
						LogisticsContants.sUserSex = account.getString(19);
						LogisticsContants.sUserId = account.getInt(22);
						LogisticsContants.sUserType = account.getString(24);
						LogisticsContants.sUserStatus = account.getString(20);
						LogisticsContants.sRealName = account.getString(17);
						LogisticsContants.sMobile = account.getString(10);
						LogisticsContants.sTelephone = account.getString(21);
						LogisticsContants.sUserToken = account.getString(23);
						LocalLoginDao.getInstance().setAccount(account);
					}
					catch (DBException e)
					{
					}

				}
				catch (JSONException e)
				{
					account = null;
					e.printStackTrace();
				}
			}
		}
		return account;
	}

}
