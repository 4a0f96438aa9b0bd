/*
 * Holds the car-detail and driver records of one car as two MapEntity values, and defines the keys
 * for them. Each key array is paired with an interface whose constants are positions in that
 * array, so CAR_DETAIL_STR[CarDetailInfo.PLATE_NO] gives "plateNo" and DRIVER_STR[Driver.MOBILE]
 * gives "mobile".
 */
package com.drarilin.help.utils;

import com.jalmetec.framework.model.MapEntity;

public class CarDetailResult {
	public static final String[] CAR_DETAIL_STR = new String[]{
		"carDesc",
		"carLength",
		"carPic1",
		"carPic2",
		"carType",
		"clickNum",
		"coverPath",
		"createTime",
		"currLati",
		"currLongi",
		"desc",
		"driver",
		"driverName",
		"locationTime",
		"plateNo",
		"sourceCarId"
	};
	public static final String[] DRIVER_STR = new String[]{
		"companyName",
		"mobile",
		"portrait",
		"serviceTimes",
		"telephone",
		"userName",
		"userType"};
	
/**
 * Values run from 0 to 15 in the same order as CAR_DETAIL_STR, so adding or reordering a key there
 * means renumbering here.
 */
public interface CarDetailInfo {
		
		public final static int CAR_DESC = 0;
		public final static int CAR_LENGTH = 1;
		public final static int CAR_PIC_1 = 2;
		public final static int CAR_PIC_2 = 3;
		public final static int CAR_TYPE = 4;
		
		public final static int CLICK_NUM = 5;
		public final static int COVER_PATH = 6;
		public final static int CREATE_TIME = 7;
		public final static int CURR_LATI = 8;
		public final static int CURR_LONGI = 9;
		
		public final static int DESC = 10;
		public final static int DRIVER = 11;
		
		public final static int DRIVER_NAME = 12;
		public final static int LOCATION_TIME = 13;
		public final static int PLATE_NO = 14;
		public final static int SOURCE_CAR_ID = 15;
	}

/**
 * Values 0 to 6 follow DRIVER_STR's order, so a key inserted there shifts every later constant.
 */
public interface Driver {
	
	public final static int COMPANY_NAME = 0;
	public final static int MOBILE = 1;
	public final static int PROTRAIT = 2;
	public final static int SERVICE_TIMES = 3;
	public final static int TELEPHONE = 4;
	public final static int USER_NAME = 5;
	public final static int USER_TYPE = 6;
	
	
}
	private MapEntity mCarDetailEntity;
	private MapEntity mDriverEntity;
	
	/**
	 * Stores the reference as given, without copying it; a null is kept and then returned by the
	 * getter.
	 */
	public void setCarDetailEntity(MapEntity entity) {
		mCarDetailEntity = entity;
	}
	
	public void setDriverEntity(MapEntity entity) {
		mDriverEntity = entity;
	}

	public MapEntity getCarDetailEntity() {
		return mCarDetailEntity;
	}

	public MapEntity getDriverEntity() {
		return mDriverEntity;
	}
	
	
}
