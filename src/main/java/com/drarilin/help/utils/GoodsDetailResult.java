/*
 * Holds the goods-detail and vendor records of one goods item as two MapEntity values, and defines
 * their keys. GOODS_DETAIL_STR goes with the GoodsDetailInfo positions, and VENDER goes with the
 * Vender positions.
 */
package com.drarilin.help.utils;

import com.jalmetec.framework.model.MapEntity;

public class GoodsDetailResult {
	/**
	 * Goods-detail keys. The GoodsDetailInfo constants below are positions in this array.
	 */
	public static final String[] GOODS_DETAIL_STR = new String[]{
		"amount",
		"deliveryTime",
		"desc",
		"goodsDepartureCity",
		"goodsDepartureProvince",
		"goodsLength",
		"goodsName",
		"goodsReachedCity",
		"goodsReachedProvince",
		"goodsType",
		"goodsVolume",
		"goodsWeight",
		"previewPicList",
		"releaseTime",
		"sourceGoodsId",
		"wishCarLength",
		"wishCarType"
	};
	
	/**
	 * Vendor keys. The Vender constants index this array, so MOBILE = 0 gives "mobile" and
	 * USER_TYPE = 5 gives "userType".
	 */
	public static final String[] VENDER = new String[]{
		"mobile",
		"portrait",
		"serviceTimes",
		"telephone",
		"userName",
		"userType"
	};
	
/**
 * Each value must equal the key's position in GOODS_DETAIL_STR. For example, PREVIEW_PIC_LIST = 12
 * selects "previewPicList" and WICH_CAR_TYPE = 16 selects "wishCarType".
 */
public interface GoodsDetailInfo {
		
		public final static int AMOUNT = 0;
		public final static int DELIVERY_TIME = 1;
		public final static int DESC = 2;
		public final static int GOODS_DEPARTURE_CITY = 3;
		public final static int GOODS_DEPARTURE_PROVINCE = 4;
		
		public final static int GOODS_LENGTH = 5;
		public final static int GOODS_NAME = 6;;
		public final static int GOODS_REACHED_CITY = 7;
		public final static int GOODS_REACHED_PROVINCE = 8;
		public final static int GOODS_TYPE = 9;
		
		public final static int GOODS_VOLUME = 10;
		public final static int GOODS_WEIGHT = 11;
		public final static int PREVIEW_PIC_LIST = 12;
		public final static int RELEASE_TIME = 13;
		public final static int SOURCE_GOODS_ID = 14;
		
		public final static int WISH_CAR_LENGTH = 15;
		public final static int WICH_CAR_TYPE = 16;
		
	}

/**
 * Values 0 to 5 match VENDER's order. There is no company-name key here, unlike Driver in
 * CarDetailResult, so the same names have different numbers: MOBILE is 0 here but 1 in Driver.
 */
public interface Vender {
	
	public final static int MOBILE = 0;
	public final static int PROTRAIT = 1;
	public final static int SERVICE_TIMES = 2;
	public final static int TELEPHONE = 3;
	public final static int USER_NAME = 4;
	public final static int USER_TYPE = 5;
	
	
}
	private MapEntity mGoodsDetailEntity;
	private MapEntity mVenderEntity;
	
	/**
	 * Stores the reference without copying it. The getters return the same objects, or null if
	 * they were never set.
	 */
	public void setGoodsDetailEntity(MapEntity entity) {
		mGoodsDetailEntity = entity;
	}
	
	public void setVenderEntity(MapEntity entity) {
		this.mVenderEntity = entity;
	}

	public MapEntity getGoodsDetailEntity() {
		return mGoodsDetailEntity;
	}

	public MapEntity getVenderEntity() {
		return mVenderEntity;
	}
	
	
}
