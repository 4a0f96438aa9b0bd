/*
 * Maps each OrderStatus value to its Chinese display label, and carries two MapEntity parts of an
 * order: a quote and user info. The ListOrderQuoteResult interface pairs int constants with the
 * LIST_ORDER_QUOTE key array, with each constant equal to its key's position, so
 * LIST_ORDER_QUOTE[ListOrderQuoteResult.PLATE_NO] is "plateNo".
 */
package com.drarilin.help.utils;

import com.jalmetec.framework.model.MapEntity;

public class OrderInfo {
	
	/**
	 * A null orderStatus makes the switch throw NullPointerException. A constant added to the enum
	 * without a matching case here returns the empty string.
	 */
	public static String getOrderStatus(OrderStatus orderStatus) {
		String value = "";
		switch (orderStatus) {
		case ConfirmAcceptance:
			value = "已完成";
			break;
		case ConfirmArrival:
			value = "已送达";
			break;
		case ConfirmOrder:
			value = "待司机确认";
			break;
		case ConfirmPending:
			value = "派单中";
			break;
		case ConfirmShipment:
			value = "运送中";
			break;
		case InvalidOrder:
			value = "订单失效";
			break;
		}
		return value;
	}
	
	/**
	 * Declaration order fixes ordinal() and the order of values(), from 0 for ConfirmPending to 5
	 * for InvalidOrder. Reordering the constants changes both.
	 */
	public static enum OrderStatus {
		ConfirmPending,
		ConfirmOrder,
		ConfirmShipment,
		ConfirmArrival,
		ConfirmAcceptance,
		InvalidOrder
	};
	
	/**
	 * Both fields are null until set, and the setters keep the caller's reference.
	 */
	private MapEntity orderQuote;
	private MapEntity userInfo;


	/**
	 * @Description 
	 * ORDER_QUOTE
	 */
	public interface ListOrderQuoteResult{
		/**
		 * Each constant is the position of its key in LIST_ORDER_QUOTE. There are 31 keys, at
		 * indices 0 to 30. For example, FUL_FIL_DATE = 9 selects "fulfilDate", and CURR_LONG = 30
		 * selects "currLong".
		 */
		public int ADDRESS = 0;
		public int CAR_PIC_1 = 1;
		public int CAR_PIC_2 = 2;
		public int COMPANY_NAME = 3;
		public int COVER_A = 4;
		public int COVER_B = 5;
		public int DRIVER_ID = 6;
		public int DRIVER_PIC = 7;
		public int DRIVER_TYPE = 8;
		public int FUL_FIL_DATE = 9;
		public int ID_CARD = 10;
		public int ID_CARD_PIC = 11;
		public int LICENCE_PIC = 12;
		public int MY_CAR_LENGTH = 13;
		public int MY_CAR_TYPE = 14;
		public int MY_CAR_VOLUME = 15;
		public int MY_CAR_WEIGHT = 16;
		public int MY_LINE_DEPARTURE_CITY = 17;
		public int MY_LINE_DEPARTURE_PROVINCE = 18;
		public int MY_LINE_REACHED_CITY = 19;
		public int MY_LINE_REACHED_PROVINCE = 20;
		public int PERMIT_PIC = 21;
		public int PLATE_NO = 22;
		public int REAL_NAME = 23;
		public int STATUS = 24;
		public int TAX_PIC = 25;
		public int VEHICLE_LICENCE_NO = 26;
		public int VEHICLE_PIC = 27;
		public int WORKING_STATUS = 28;
		public int CURR_LATI = 29;
		public int CURR_LONG = 30;
		/**
		 * As an interface field, this array is implicitly public static final. Only the reference
		 * is final, though: its elements can still be replaced. Its order must stay in step with
		 * the constants above.
		 */
		public String[] LIST_ORDER_QUOTE = {
				"address", "carPic1", "carPic2", "companyName", "coverA", "coverB", "driverId",
				"driverPic", "driverType", "fulfilDate", "idcard", "idcardPic", "licencePic", "myCarLength", "myCarType",
				"myCarVolume", "myCarWeight", "mylineDepartureCity", "mylineDepartureProvince", "mylineReachedCity", 
				"mylineReachedProvince", "permitPic", "plateNo", "realName", "status", "taxPic", "vehicleLicenceNo", 
				"vehiclePic", "workingStatus", "currLati", "currLong"
			};
	}
	
	/**
	  * Getter method for property <tt>orderQuote</tt>.
	  *
	  * @return  the orderQuote
	  */
	public MapEntity getOrderQuote() {
		return orderQuote;
	}

	/**
	  * Setter method for property <tt>orderQuote</tt>.
	  *
	  * @param mapEntity the orderQuote to set
	  */
	public void setOrderQuote(MapEntity mapEntity) {
		this.orderQuote = mapEntity;
	}

	/**
	  * Getter method for property <tt>userInfo</tt>.
	  *
	  * @return  the userInfo
	  */
	public MapEntity getUserInfo() {
		return userInfo;
	}

	/**
	  * Setter method for property <tt>userInfo</tt>.
	  *
	  * @param userInfo the userInfo to set
	  */
	public void setUserInfo(MapEntity userInfo) {
		this.userInfo = userInfo;
	}
	
}
