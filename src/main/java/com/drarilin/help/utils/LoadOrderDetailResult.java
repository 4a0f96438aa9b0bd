/*
 * Holds the three map-shaped parts of a loaded order detail (order, driver and vender), each a
 * MapEntity stored and read through plain accessors. Each part has a key array and an interface of
 * int constants, and each constant is the position of a key in that array; for example,
 * ORDER_STR[OrderInfo.ORDER_NO] is "orderNo". The constants and the array positions must change
 * together, because inserting a key in the middle of an array shifts the index of every key after
 * it.
 */
package com.drarilin.help.utils;

import com.jalmetec.framework.model.MapEntity;

public class LoadOrderDetailResult {
	
//		orderInfo
		public static final String[] ORDER_STR = {"amount","bookedFlag","carType","contact",
			"contact1","createTime","deliveryDate","departureDetail","departureLatitude","departureLongitude",
			"desc","distinct","goodsName","goodsVolume","latitude","length","longitude","mobile","mobile1","orderNo","orderStatus",
			"plateNo","reachedDetail","reachedLatitude","reachedLongitude","scrOrderId","sourceGoodsId","weight"
    	};
		
		/**
		 * Each constant indexes ORDER_STR. For example, CREATE_TIME = 5 selects "createTime", and
		 * WEIGHT = 27 selects the last key, "weight".
		 */
		public interface OrderInfo {
			public int AMOUNT = 0;
			public int BOOKED_FLAG = 1;
			public int CAR_TYPE = 2;
			public int CONTACT = 3;
			public int CONTACT1 = 4;
			public int CREATE_TIME = 5;
			public int DELIVERY_DATE = 6;
			public int DEPARTURE_DETAIL = 7;
			public int DEPARTURE_LATITUDE = 8;
			public int DEPARTURE_LONGITUDE = 9;
			public int DESC = 10;
			public int DISTINCT = 11;
			public int GOODS_NAME = 12;
			public int GOODS_VOLUME = 13;
			public int LATITUDE = 14;
			public int LENGTH = 15;
			public int LONGITUDE = 16;
			public int MOBILE = 17;
			public int MOBILE1 = 18;
			public int ORDER_NO = 19;
			public int ORDER_STATUS = 20;
			public int PLATE_NO = 21;
			public int REACHED_DETAIL = 22;
			public int REACHED_LATITUDE = 23;
			public int REACHED_LONGITUDE = 24;
			public int SCR_ORDER_ID = 25;
			public int SOURCE_GOODS_ID = 26;
			public int WEIGHT = 27;
		}
		
//		driverInfo
		public static final String[] DRIVER_STR = {"address","companyName","mobile",
			"portrait","serviceTimes","telephone","userName",
			"userType"
		};
		
		/**
		 * Indexes DRIVER_STR. PROTRAIT = 3 selects "portrait", and SERVICE_TIME = 4 selects
		 * "serviceTimes".
		 */
		public interface DriverInfo{
			public int ADDRESS = 0;
			public int COMPANY_NAME = 1;
			public int MOBILE = 2;
			public int PROTRAIT = 3;
			public int SERVICE_TIME = 4;
			public int TELEPHONE = 5;
			public int USER_NAME = 6;
			public int USER_TYPE = 7;
		};

		
//		venderInfo		
		public static final String[] VENDER_STR = {"address","companyName","mobile",
			"portrait","serviceTimes","telephone","userName",
			"userType"
		};
		
		/**
		 * Indexes VENDER_STR, with the same values as DriverInfo.
		 */
		public interface VenderInfo{
			public int ADDRESS = 0;
			public int COMPANY_NAME = 1;
			public int MOBILE = 2;
			public int PROTRAIT = 3;
			public int SERVICE_TIME = 4;
			public int TELEPHONE = 5;
			public int USER_NAME = 6;
			public int USER_TYPE = 7;
		};
		
		/**
		 * Each part stays null until its setter is called, and the setters store the caller's
		 * reference as given.
		 */
		private MapEntity orderInfo;
		private MapEntity driverInfo;
		private MapEntity venderInfo;

		public MapEntity getOrderInfo() {
			return orderInfo;
		}

		public void setOrderInfo(MapEntity orderInfo) {
			this.orderInfo = orderInfo;
		}

		public MapEntity getDriverInfo() {
			return driverInfo;
		}

		public void setDriverInfo(MapEntity driverInfo) {
			this.driverInfo = driverInfo;
		}

		public MapEntity getVenderInfo() {
			return venderInfo;
		}

		public void setVenderInfo(MapEntity venderInfo) {
			this.venderInfo = venderInfo;
		}

		
		
	
}
