/*
 * Sends order actions and queries through RemoteOrderDao and shapes the replies for callers. The
 * complete, cancel and confirm actions return the reply text after replaceYinhao. load_my_orders
 * parses a JSON array of orders with LOAD_MY_ORDERS, whose positions LoadMyOrdersResult mirrors.
 * list_order_quote pairs each quote with its nested user record in an OrderInfo.
 * load_order_detail_v3 splits one JSON object into the order, driver and vender parts of a
 * LoadOrderDetailResult.
 */
package com.drarilin.help.model;

import com.drarilin.help.dao.remote.RemoteOrderDao;
import com.drarilin.help.utils.LoadOrderDetailResult;
import com.drarilin.help.utils.LogisticsContants;
import com.drarilin.help.utils.OrderInfo;
import com.drarilin.help.utils.TUserInfo;
import com.jalmetec.framework.exception.NetworkException;
import com.jalmetec.framework.exception.ServerException;
import com.jalmetec.framework.exception.TimeoutException;
import com.jalmetec.framework.http.HttpResult;
import com.jalmetec.framework.model.MapEntity;
import com.jalmetec.framework.util.Loger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderModel extends LogisticsBaseModel
{
	private RemoteOrderDao mRemoteOrderDao;

	/**
	 * 31 keys per order. Positions 0 'contact' through 30 'updateTime' must stay aligned with
	 * LoadMyOrdersResult when either changes.
	 */
	private final static String[] LOAD_MY_ORDERS =
	    {"contact", "createTime", "deliveryDate", "departureDetail", "desc", "distinct", "goodsName", "latitude",
	        "length", "longitude", "mobile", "orderNo", "orderStatus", "reachedDetail", "scrOrderId", "sourceGoodsId",
	        "weight", "amount", "bookedFlag", "carType", "contact1", "departureLatitude", "departureLongitude", "driver",
	        "goodsVolume", "mobile1", "plateNo", "reachedLatitude", "reachedLongitude", "vender", "updateTime"};

	public OrderModel()
	{
		mRemoteOrderDao = new RemoteOrderDao();
	}

	/**
	 * CONTACT1 and MOBILE1 are 20 and 25, the positions of 'contact1' and 'mobile1', separate from
	 * CONTACT at 0 and MOBILE at 10.
	 */
	public interface LoadMyOrdersResult
	{
		public static final int CONTACT = 0;

		public static final int CREATE_TIME = 1;

		public static final int DELIVERY_DATE = 2;

		public static final int DEPARTURE_DETAIL = 3;

		public static final int DESC = 4;

		public static final int DISTINCT = 5;

		public static final int GOODS_NAME = 6;

		public static final int LATITUDE = 7;

		public static final int LENGTH = 8;

		public static final int LONGITUDE = 9;

		public static final int MOBILE = 10;

		public static final int ORDER_NO = 11;

		public static final int ORDER_STATUS = 12;

		public static final int REACHED_DETAIL = 13;

		public static final int SCR_ORDER_ID = 14;

		public static final int SOURCE_GOODS_ID = 15;

		public static final int WEIGHT = 16;

		public static final int AMOUNT = 17;

		public static final int BOOKED_FLAG = 18;

		public static final int CAR_TYPE = 19;

		public static final int CONTACT1 = 20;

		public static final int DEPARTURE_LATITUDE = 21;

		public static final int DEPARTURE_LONGITUDE = 22;

		public static final int DRIVER = 23;

		public static final int GOODS_VOLUME = 24;

		public static final int MOBILE1 = 25;

		public static final int PLATE_NO = 26;

		public static final int REACHED_LATITUDE = 27;

		public static final int REACHED_LONGITUDE = 28;

		public static final int VENDER = 29;

		public static final int UPDATE_TIME = 30;
	}

	/**
	 * There is no emptiness check here: the text goes straight to replaceYinhao. The three action
	 * methods share this shape and differ only in the DAO call.
	 */
	public String complete_order(Object[] objs)
	    throws TimeoutException, ServerException, NetworkException
	{
		HttpResult mHttpResult = mRemoteOrderDao.complete_order(objs);
		String response = preParseHttpResult(mHttpResult);
		Loger.d(response);
		response = replaceYinhao(response);

		return response;
	}

	/**
	 * 取消订单
	 */
	public String cancel_order(Object[] objs)
	    throws TimeoutException, ServerException, NetworkException
	{
		HttpResult mHttpResult = mRemoteOrderDao.cancel_order(objs);
		String response = preParseHttpResult(mHttpResult);
		Loger.d(response);
		response = replaceYinhao(response);
		return response;
	}

	/**
	 * 确认订单
	 */
	public String confirm_order(Object[] objs)
	    throws TimeoutException, ServerException, NetworkException
	{
		HttpResult mHttpResult = mRemoteOrderDao.confirm_order(objs);
		String response = preParseHttpResult(mHttpResult);
		Loger.d(response);
		response = replaceYinhao(response);
		return response;
	}

	/**
	 * 请求订单列表
	 */
	public ArrayList<MapEntity> load_my_orders(Object[] objs)
	    throws TimeoutException, ServerException, NetworkException
	{
		HttpResult mHttpResult = mRemoteOrderDao.load_my_orders(objs);
		String response = preParseHttpResult(mHttpResult);
		Loger.d(response);
		// Empty list by default, so an empty body or bad JSON gives the caller an empty list
		// rather than null.
		ArrayList<MapEntity> jsonArray = new ArrayList<MapEntity>();

		if (!LogisticsContants.isEmpty(response))
		{
			try
			{
				response = replaceAll(response);
				Loger.e(response);
				JSONArray jsonObj = new JSONArray(response);
				jsonArray = parseJsonArray(jsonObj, LOAD_MY_ORDERS);
			}
			catch (JSONException e)
			{
				Loger.e(e.getMessage());
			}
		}
		return jsonArray;

	}

	// 获取订单报价列表
	public ArrayList<OrderInfo> list_order_quote(Object[] objs)
	    throws TimeoutException, ServerException, NetworkException
	{
		HttpResult mHttpResult = mRemoteOrderDao.list_order_quote(objs);
		JSONArray jsonObj = preParseHttpResultJSONArray(mHttpResult);
		// Returned even when the array is null, so a missing reply yields an empty list.
		ArrayList<OrderInfo> dataList = new ArrayList<OrderInfo>();
		if (jsonObj != null)
		{
			try
			{
				// A JSONException stops the loop but keeps earlier items. With three quotes and a
				// bad second element, only the first OrderInfo is returned.
				for (int i = 0; i < jsonObj.length(); i++)
				{
					OrderInfo orderInfo = new OrderInfo();
					JSONObject obj = jsonObj.getJSONObject(i);
					if (obj != null)
					{
						MapEntity quoteItem =
						    parseJson(obj, OrderInfo.ListOrderQuoteResult.LIST_ORDER_QUOTE);
						orderInfo.setOrderQuote(quoteItem);
					}

					// In org.json, optJSONObject returns null when "TUser" is missing or is not an
					// object. The quote is then kept, with every user field empty.
					JSONObject user = obj.optJSONObject("TUser");
					// 订单中的user信息
					MapEntity userInfo = parseJson(user, TUserInfo.T_USER_STR);
					orderInfo.setUserInfo(userInfo);
					// Each pass adds exactly one item, so index i equals the current size and this
					// appends in array order.
					dataList.add(i, orderInfo);
				}
			}
			catch (JSONException e)
			{
				Loger.e(e.getMessage());
			}

		}

		return dataList;

	}

	// v3 的 获取详情
	public LoadOrderDetailResult load_order_detail_v3(Object[] objs)
	    throws TimeoutException, NetworkException
	{
		LoadOrderDetailResult result = null;

		HttpResult mHttpResult = mRemoteOrderDao.load_order_detail_v3(objs);
		// The result object is created before the reply is checked, so callers always get a
		// non-null LoadOrderDetailResult whose parts may be unset.
		result = new LoadOrderDetailResult();
		MapEntity orderInfo = null;
		MapEntity venderInfo = null;
		MapEntity driverInfo = null;

		JSONObject jsonObj = preParseHttpResultJSONObject(mHttpResult);

		if (jsonObj != null)
		{
			try
			{
				// Order info is stored first. If "vender" is missing, the exception
				// skips that part but the order info is kept.
				orderInfo = parseJson(jsonObj, LoadOrderDetailResult.ORDER_STR);
				result.setOrderInfo(orderInfo);

				// If "driver" is missing, only the driver part is skipped.
				JSONObject driverObj = jsonObj.optJSONObject("driver");
				if (driverObj != null)
				{
					driverInfo = parseJson(driverObj, LoadOrderDetailResult.DRIVER_STR);
					result.setDriverInfo(driverInfo);
				}

				// Read last with the throwing getJSONObject, so a missing vender loses nothing
				// already stored, including the driver part.
				JSONObject venderObj = jsonObj.getJSONObject("vender");
				venderInfo = parseJson(venderObj, LoadOrderDetailResult.VENDER_STR);
				result.setVenderInfo(venderInfo);

			}
			catch (JSONException e)
			{
				Loger.e(e.getMessage());
			}
		}
		return result;
	}

}
