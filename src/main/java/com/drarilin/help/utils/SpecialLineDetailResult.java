/*
 * Holds the parts of a special line detail: three MapEntity parts and a list of address entries.
 * Four key arrays each come with an interface whose int constants give key positions; for example,
 * SPECIAL_LINE_INFO_STR[SpecialLineInfo.SHARE_URL] is "shareUrl". When a key array changes, its
 * interface must change with it, or the constants will select the wrong keys.
 */
package com.drarilin.help.utils;

import com.jalmetec.framework.model.MapEntity;

import java.util.ArrayList;

public class SpecialLineDetailResult {
	
	/**
	 * All four are null until set, and the setters store the caller's reference without copying
	 * it.
	 */
	private MapEntity mLineDetailInfo;
	private MapEntity mLineDtl;
	private ArrayList<MapEntity> mAddressList;
	private MapEntity mLineUser;
	
	/**
	 * There are 24 keys, at indices 0 to 23.
	 */
	public static final String[] SPECIAL_LINE_INFO_STR = {
		"addressDetail", "clickNumber", "companyName", "contact",
		"eventStr", "latitude", "lineDepartureCity", "lineDepartureDistrict",
		"lineDepartureProvince", "lineReachedCity", "lineReachedDistrict", "lineReachedProvince",
		"locationArea", "longitude", "mobile", "previewPic",
		"previewPic1", "previewPic2", "previewPic3", "refLineId",
		"srcLineId", "telephone", "telephone1", "shareUrl"
	};
	
	/**
	 * Indexes SPECIAL_LINE_INFO_STR. For example, PREVIEW_PIC2 = 17 selects "previewPic2", and
	 * TELEPHONE_1 = 22 selects "telephone1".
	 */
	public interface SpecialLineInfo {
		public int ADDRESS_DETAIL = 0;
		public int CLICK_NUMBER = 1;
		public int COMPANY_NAME = 2;
		public int CONTACT = 3;
		public int EVENT_STR = 4;
		public int LATITUDE = 5;
		public int LINE_DEPARTURE_CITY = 6;
		public int LINE_DEPARTURE_DISTRICT = 7;
		public int LINE_DEPARTURE_PROVINCE = 8;
		public int LINE_REACHED_CITY = 9;
		public int LINE_REACHED_DISTRICT = 10;
		public int LINE_REACHED_PROVINCE = 11;
		public int LOCATION_AREA = 12;
		public int LONGITUDE = 13;
		public int MOBILE = 14;
		public int PREVIEW_PIC = 15;
		public int PREVIEW_PIC1 = 16;
		public int PREVIEW_PIC2 = 17;
		public int PREVIEW_PIC3 = 18;
		public int REF_LINE_ID = 19;
		public int SRC_LINE_ID = 20;
		public int TELEPHONE = 21;
		public int TELEPHONE_1 = 22;
		public int SHARE_URL = 23;
	};
	
	/**
	 * There are 17 keys, at indices 0 to 16.
	 */
	public static final String[] LINE_DTL_STR = {
		"aboutUs",	"companyName",	"complainPhone",	"content",
		"enquiryPhone",	"lineDtlId",	"lineId",	"mainPic",
		"picList",	"picListForView",	"picOfficeList",	"picProductList",
		"picQualifyList",	"picStaffList",	"queryPhone",	"status",
		"title"
	};
	
	/**
	 * Indexes LINE_DTL_STR. For example, MAIN_PIC = 7 selects "mainPic", and TITLE = 16 selects
	 * the last key, "title".
	 */
	public interface LineDtlInfo {
		public int ABOUT_US = 0;
		public int COMPANY_NAME = 1;
		public int COMPLAIN_PHONE = 2;
		public int CONTENT = 3;
		public int ENQUIRY_PHONE = 4;
		public int LINE_DTL_ID = 5;
		public int LINE_ID = 6;
		public int MAIN_PIC = 7;
		public int PIC_LIST = 8;
		public int PIC_LIST_FOR_VIEW = 9;
		public int PIC_OFFICE_LIST = 10;
		public int PIC_PRODUCT_LIST = 11;
		public int PIC_QUALIFY_LIST = 12;
		public int PIC_STAFF_LIST = 13;
		public int QUERY_PHONE = 14;
		public int STATUS = 15;
		public int TITLE = 16;
	}
	
	/**
	 * There are 24 keys, four to a row, so the row number times 4 plus the column gives the index.
	 * For example, "picList" is in row 4, column 0, so its index is 16.
	 */
	public static final String[] SPECIAL_LINE_DETAIL_ADDRESS_STR = {
		"address",	"addressId",	"addressName",	"addressType",
		"contactPerson",	"fax",	"latitude",	"lineDtlId",
		"lineId",	"longitude",	"mobile",	"mobile1",
		"mobile2",	"mobileDesc",	"mobileDesc1",	"mobileDesc2",
		"picList",	"status",	"telephone",	"telephone1",
		"telephone2",	"telephoneDesc",	"telephoneDesc1",	"telephoneDesc2"
	};
	
	/**
	 * Indexes SPECIAL_LINE_DETAIL_ADDRESS_STR. For example, MOBILE_DESC_1 = 14 selects
	 * "mobileDesc1", and PIC_LIST = 16 selects "picList".
	 */
	public interface SpecialLineDetailAddress {
		public int ADDRESS = 0;
		public int ADDRESS_ID = 1;
		public int ADDRESS_NAME = 2;
		public int ADDRESS_TYPE = 3;
		public int CONTACT_PERSON = 4;
		public int FAX = 5;
		public int LATITUDE = 6;
		public int LINE_DTL_ID = 7;
		public int LINE_ID = 8;
		public int LONGITUDE = 9;
		public int MOBILE = 10;
		public int MOBILE_1 = 11;
		public int MOBILE_2 = 12;
		public int MOBILE_DESC = 13;
		public int MOBILE_DESC_1 = 14;
		public int MOBILE_DESC_2 = 15;
		public int PIC_LIST = 16;
		public int STATUS = 17;
		public int TELEPHONE = 18;
		public int TELEPHONE_1 = 19;
		public int TELEPHONE_2 = 20;
		public int TELEPHONE_DESC = 21;
		public int TELEPHONE_DESC_1 = 22;
		public int TELEPHONE_DESC_2 = 23;
	}
	/**
	 * Holds the same eight keys in the same order as DRIVER_STR in LoadOrderDetailResult.
	 */
	public static final String[] LINE_USER_STR = {
		"address",	"companyName",	"mobile",	"portrait",
		"serviceTimes",	"telephone",	"userName",	"userType"
	};
	
	/**
	 * Indexes LINE_USER_STR. For example, PORTRAIT = 3 selects "portrait", and SERVICE_TIMES = 4
	 * selects "serviceTimes".
	 */
	public interface LineUserInfo {
		public int ADDRESS = 0;
		public int COMPANY_NAME = 1;
		public int MOBILE = 2;
		public int PORTRAIT = 3;
		public int SERVICE_TIMES = 4;
		public int TELEPHONE = 5;
		public int USER_NAME = 6;
		public int USER_TYPE = 7;
	}
	
	
	
	public void setLineUser(MapEntity lineUser) {
		this.mLineUser = lineUser;
	}
	public MapEntity getLineUser(){
		return mLineUser;
	}
	/**
	 * Returns the stored list itself, or null if none has been set, so changes made through it
	 * also change this holder.
	 */
	public ArrayList<MapEntity> getAddressList(){
		return this.mAddressList;
	}
	public void setAddressList(ArrayList<MapEntity> addressList){
		this.mAddressList = addressList;
	}
	
	public MapEntity getLineDtl(){
		return mLineDtl;
	}
	
	public void setLineDtl(MapEntity lineDtl){
		this.mLineDtl = lineDtl;
	}
	
	public MapEntity getLineDetailInfo() {
		return mLineDetailInfo;
	}

	public void setLineDetailInfo(MapEntity mLineDetailInfo) {
		this.mLineDetailInfo = mLineDetailInfo;
	}

}
