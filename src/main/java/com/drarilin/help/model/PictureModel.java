/*
 * Wraps the remote picture DAO for two calls: uploading a picture file, and loading the ads for an
 * area. An upload returns the server's reply string with its backslashes removed. Ad loading
 * parses a JSON array into one MapEntity per ad, keyed by the LOAD_ADS_BY_AREA_STR names and read
 * back through the LoadAdsByAreaResult indices.
 */
package com.drarilin.help.model;

import com.drarilin.help.dao.remote.RemotePictureDao;
import com.drarilin.help.utils.LogisticsContants;
import com.jalmetec.framework.exception.NetworkException;
import com.jalmetec.framework.exception.ServerException;
import com.jalmetec.framework.exception.TimeoutException;
import com.jalmetec.framework.http.HttpResult;
import com.jalmetec.framework.model.MapEntity;
import com.jalmetec.framework.util.Loger;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 上传头像 广告图片 model
 */
public class PictureModel extends LogisticsBaseModel {
	/**
	 * 服务器接口 dao
	 */
	private RemotePictureDao remotePictureDao = new RemotePictureDao();
	
	/**
	 * 广告信息解析时使用的 json key 数组
	 * 
	 */
	private static final String[] LOAD_ADS_BY_AREA_STR = new String[]{
		 "adsArea", // 广告区域标识
		 "adsContent", // 内容|等同与adsUrl
		 "adsDesc", // 广告描述
		 "adsId", // 广告id
		 "adsLocation", // 广告位置
		 "adsName", // 广告名称
		 "adsPic", // 广告图片
		 "adsRanking", // 排序
		 "adsType", // 广告类型
		 "adsUrl", // 外部链接url
		 "createDate", // 创建时间
		 "status", // 状态：1、发布；0、暂停；-1、删除；
	};
	
	/**
	 * 返回值对于 LOAD_ADS_BY_AREA_STR 的 索引值
	 * 
	 */
	public interface LoadAdsByAreaResult {
		
		/**
		 * Each constant is the position of its key in LOAD_ADS_BY_AREA_STR; for example, ADS_ID 3
		 * matches "adsId". Inserting or reordering a key in the array means renumbering these
		 * constants.
		 */
		int ADS_AREA = 0;
		int ADS_CONTENT = 1;
		int ADS_DESC = 2;
		int ADS_ID = 3;
		int ADS_LOCATION = 4;
		int ADS_NAME = 5;
		int ADS_PIC = 6;
		int ADS_RANKING = 7;
		int ADS_TYPE = 8;
		int ADS_URL = 9;
		int CREATE_DATE = 10;
		int STATUS = 11;
		
	}
	
	/**
	 * 上传图片
	 * @throws NetworkException 
	 * @throws TimeoutException 
	 *
	 */
	public String UploadPicForAndroidFromRemote(String type,File file) 
			throws TimeoutException, NetworkException 
	{
		String response = remotePictureDao.UploadPicForAndroid(type,file);
		// Backslashes are stripped only when LogisticsContants.isEmpty says the response is not
		// empty, so an escaped reply such as {\"url\":\"a\"} comes back as {"url":"a"}.
		if (!LogisticsContants.isEmpty(response)) {
			response = response.replace("\\", "");
		}
		Loger.e("UploadPicForAndroidFromRemote response is " + response);
		return response;
	}
	
	
	/**
	 * 返回当前日期有效广告信息
	 * 
	 * @param params
	 * @throws ServerException 
	 * @throws TimeoutException 
	 * @throws NetworkException 
	 */
	public ArrayList<MapEntity> load_ads_by_area(Object[] params)
			throws TimeoutException, ServerException, NetworkException {
		HttpResult httpResult = remotePictureDao.load_ads_by_area(params);
		String response = preParseHttpResult(httpResult);
		Loger.d(response);
		// Starts empty, so an empty response or a JSON parse failure yields an empty list rather
		// than null; network, server and timeout errors are not caught and still propagate to the
		// caller.
		ArrayList<MapEntity> entitys = new ArrayList<MapEntity>();
		try {
			if (!LogisticsContants.isEmpty(response)) {
				response = replaceAll(response);
				Loger.e(response);
				JSONArray jsonArray = new JSONArray(response);
				entitys = parseJsonArray(jsonArray, LOAD_ADS_BY_AREA_STR);
			}
		} catch (JSONException e) {
			Loger.e(e.getMessage());
		}
		return entitys;
	}
}
