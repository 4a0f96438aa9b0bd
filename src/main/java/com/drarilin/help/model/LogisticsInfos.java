/*
 * Holds key tables for reading logistics records. Each table interface pairs an array of JSON
 * field names with int constants giving each name's position, in the same layout as
 * LOGIN_JSON_PARAMS and LoginInfo in LoginModel. Fields declared in an interface are implicitly
 * public, static and final, so the int constants are compile-time constants even where only static
 * is written. The last two interfaces hold string codes instead of positions.
 */
package com.drarilin.help.model;

public class LogisticsInfos {
	/**
	 * Short goods records use 23 keys at indices 0 to 22. RELEASE_DATE_TIME addresses the key
	 * spelled releaseDatetime.
	 */
	public interface GoodsShortInfo {
		public int CLICK_NUM = 0, DELIVERY_DATE = 1, DEPARTURE_LATITUDE = 2, DEPARTURE_LONGITUDE = 3, EXP_DATA_TIME = 4, GOODS_DEPARTURE_CITY = 5,
				GOODS_DEPARTURE_DETAIL = 6, GOODS_DEPARTURE_PROVINCE = 7, GOODS_NAME = 8, GOODS_REACHED_CITY = 9, GOODS_REACHED_DETAIL = 10,
				GOODS_REACHED_PROVINCE = 11, GOODS_VOLUME = 12, GOODS_WEIGHT = 13, IN_TIME = 14, LIST_PIC = 15, REACHED_LATITUDE = 16,
				REACHED_LONGITUDE = 17, RELEASE_DATE_TIME = 18, SOURCE_GOODS_ID = 19, WANT_SPACE = 20, WISH_CAR_LENGTH = 21, WISH_CAR_TYPE = 22;
		/**
		 * The array reference cannot be reassigned, but its elements can, and every reader shares
		 * this one array.
		 */
		public static String[] GOODS_STR = new String[] { "clickNum", "deliveryDate", "departureLatitude", "departureLongitude", "expDataTime",
				"goodsDepartureCity", "goodsDepartureDetail", "goodsDepartureProvince", "goodsName", "goodsReachedCity", "goodsReachedDetail",
				"goodsReachedProvince", "goodsVolume", "goodsWeight", "inTime", "listPic", "reachedLatitude", "reachedLongitude", "releaseDatetime",
				"sourceGoodsId", "wantSpace", "wishCarLength", "wishCarType" };
	}

	public interface GoodsInfo {
		/**
		 * Full goods records use 27 keys at indices 0 to 26, with contact, company and district
		 * fields placed after the goods fields.
		 */
		public static String[] GOODS_STR = new String[] { "amount", "deliveryTime", "desc", "goodsDepartureCity", "goodsDepartureProvince",
				"goodsLength", "goodsName", "goodsReachedCity", "goodsReachedProvince", "goodsType", "goodsVolume", "goodsWeight", "releaseTime",
				"sourceGoodsId", "wishCarLength", "wishCarType", "mobile", "portrait", "serviceTimes", "telephone", "userName", "userType", "vender",
				"companyName", "address", "goodsDepartureDistrict", "goodsReachedDistrict" };
		public static int AMOUNT = 0, DELIVERY_TIME = 1, DESC = 2, GOODS_DEPARTURE_CITY = 3, GOODS_DEPARTURE_PROVINCE = 4, GOODS_LENGHT = 5,
				GOODS_NAME = 6, GOODS_REACHED_CITY = 7, GOODS_REACHED_PROVINCE = 8, GOODS_TYPE = 9, GOODS_VOLUME = 10, GOODS_WEIGHT = 11,
				RELEASE_TIME = 12, SOURCE_GOODS_ID = 13, WISH_CAR_LENGTH = 14, WISH_CAR_TYPE = 15, MOBILE = 16, PORTRAIT = 17, SERVICE_TIMES = 18,
				TELEPHONE = 19, USER_NAME = 20, USER_TYPE = 21, VENDER = 22, COMPANY_NAME = 23, ADDRESS = 24, GOODS_DEPARTURE_DISTRICT = 25,
				GOODS_REACHED_DISTRICT = 26;
	}

	public interface GoodsListInfo {
		/**
		 * Goods list records share GoodsInfo's first 14 keys, but vender sits at 14 here. That
		 * makes WISH_CAR_LENGTH 15 in this interface and 14 in GoodsInfo, so a list entity must be
		 * read only with these constants.
		 */
		public static String[] GOODS_STR = new String[] { "amount", "deliveryTime", "desc", "goodsDepartureCity", "goodsDepartureProvince",
				"goodsLength", "goodsName", "goodsReachedCity", "goodsReachedProvince", "goodsType", "goodsVolume", "goodsWeight", "releaseTime",
				"sourceGoodsId", "vender", "wishCarLength", "wishCarType" };
		public static int AMOUNT = 0, DELIVERY_TIME = 1, DESC = 2, GOODS_DEPARTURE_CITY = 3, GOODS_DEPARTURE_PROVINCE = 4, GOODS_LENGTH = 5,
				GOODS_NAME = 6, GOODS_REACHED_CITY = 7, GOODS_REACHED_PROVINCE = 8, GOODS_TYPE = 9, GOODS_VOLUME = 10, GOODS_WEIGHT = 11,
				RELEASE_TIME = 12, SOURCE_GOODS_ID = 13, VENDER = 14, WISH_CAR_LENGTH = 15, WISH_CAR_TYPE = 16;
	}

	public interface CarsInfo {
		/**
		 * Car records use 48 keys at indices 0 to 47. COVER_PATH addresses the key spelled
		 * corverPath, which differs from the coverPath key in CarsListInfo.
		 */
		public static String[] CARS_STR = new String[] { "address", "callNo", "carAxel", "carDepartureCity", "carDepartureDetail",
				"carDepartureDistrict", "carDepartureProvince", "carDesc", "carLength", "carLoad", "carStatus", "carType", "clickNum", "coverA",
				"coverB", "corverPath", "currLatitude", "currLocation", "currLongitude", "departureLatitude", "departureLongitude",
				"distinctShortSplit", "driverMobile", "driverName", "drivingLicenceNo", "expDatetime", "inDateTime", "isShortSplit", "listPic",
				"plateNo", "previewPic1", "previewPic2", "previewPic3", "reachedLatitude", "reachedLongitude", "releaseCompany", "releaseDate",
				"sourceCarId", "status", "telephone", "updateDate", "usuallyLocation", "virtualFlag", "wishGoods", "wishReachedCity",
				"wishReachedDetail", "wishReachedDistrict", "wishReachedProvince" };
		public static final int ADDRESS = 0, CALL_NO = 1, CAR_AXEL = 2, CAR_DEPARTURE_CITY = 3, CAR_DEPARTURE_DETAIL = 4,
				CAR_DEPARTURE_DISTRICT = 5, CAR_DEPARTURE_PROVINCE = 6, CAR_DESC = 7, CAR_LENGTH = 8, CAR_LOAD = 9, CAR_STATUS = 10, CAR_TYPE = 11,
				CLICK_NUM = 12, COVER_A = 13, COVER_B = 14, COVER_PATH = 15, CURR_LATITUDE = 16, CURR_LOCATION = 17, CURR_LONGITUDE = 18,
				DEPARTURE_LATITUDE = 19, DEPARTURE_LONGITUDE = 20, DISTINCT_SHORT_SPLIT = 21, DRIVER_MOBILE = 22, DRIVER_NAME = 23,
				DRIVING_LICENCE_NO = 24, EXP_DATE_TIME = 25, IN_DATE_TIME = 26, IS_SHORT_SPLIT = 27, LIST_PIC = 28, PLATE_NO = 29,
				PREVIEW_PIC_1 = 30, PREVIEW_PIC_2 = 31, PREVIEW_PIC_3 = 32, REACHED_LATITUDE = 33, REACHED_LONGITUDE = 34, RELEASE_COMPANY = 35,
				RELEASE_DATE = 36, SOURCE_CAR_ID = 37, STATUS = 38, TELEPHONE = 39, UPDATE_DATE = 40, USUALLY_LOCATION = 41, VIRTUAL_FLAG = 42,
				WISH_GOODS = 43, WISH_REACHED_CITY = 44, WISH_REACHED_DETAIL = 45, WISH_REACHED_DISTRICT = 46, WISH_REACHED_PROVINCE = 47;
	}

	public interface CarsListInfo {
		/**
		 * Car list records use 14 keys at indices 0 to 13 and carry position under the shorter
		 * names currLati and currLongi.
		 */
		public static String[] CAR_LIST_STR = new String[] { "carDesc", "carLength", "carPic1", "carPic2", "carType", "coverPath", "createTime",
				"currLati", "currLongi", "driverName", "locationTime", "plateNo", "sourceCarId", "curLocation" };
		public static final int CAR_DESC = 0, CAR_LENGTH = 1, CAR_PIC_1 = 2, CAR_PIC_2 = 3, CAR_TYPE = 4, COVER_PATH = 5, CREATE_TIME = 6,
				CURR_LATI = 7, CURR_LONGI = 8, DRIVER_NAME = 9, LOCATION_TIME = 10, PLATE_NO = 11, SOURCE_CAR_ID = 12, CUR_LOCATION = 13;
	}

	public interface DistributeDepartInfo {
	}

	public interface DistributeDepartListInfo {
	}

	public interface PictureType {
		/**
		 * Each picture type is a lowercase string beginning with an_, and no index array is paired
		 * with these values.
		 */
		public static final String AN_USERPORTRAIT_PIC_STR = "an_userportrait_pic";
		public static final String AN_COURCEGOODS_PIC_STR = "an_courcegoods_pic";
		public static final String AN_SPECIALLINE_PIC_STR = "an_specialline_pic";
		public static final String AN_SHORTSPLIT_PIC_STR = "an_shortsplit_pic";
		public static final String AN_DRIVERRELATION_PIC_STR = "an_driverrelation_pic";
	}

	public interface MsgTye {
		/**
		 * Message types are the strings "1" to "3" rather than ints, so comparisons need equals
		 * rather than ==.
		 */
		public static final String REGISTRATE = "1";
		public static final String FIND_PASSWORD = "2";
		public static final String SEND_MESSAGE_MODEL = "3";
	}
}
