/*
 * Maps a fixed area index (the *_POSITION constants, 0 to 5) to an area name through areaList, and
 * to a list of related areas through getAreaList. Both lookups use the same indices, and each
 * related list starts with the same name that areaList gives for that index.
 */
package com.drarilin.help.utils;

public class AreaRelationUtils {
	public static final int WX_POSITION = 0;
	public static final int SZ_POSITION = 1;
	public static final int TZ_POSITION = 2;
	public static final int CZ_POSITION = 3;
	public static final int SH_POSITION = 4;
	public static final int HZ_POSITION = 5;
	public static String[] areaList = {"无锡","苏州","泰州","常州","上海","杭州"};
	
	public static String[] wxArea = {"无锡","苏州","常州","泰州","南通","镇江","南京","上海"};
	public static String[] szArea = {"苏州","无锡","常州","南通","上海"};
	public static String[] tzArea = {"泰州","无锡","常州","南通","扬州"};
	public static String[] czArea = {"常州","无锡","镇江","泰州","扬州","南京"};
	public static String[] shArea = {"上海","无锡","苏州","嘉兴","南通"};
	public static String[] hzArea = {"杭州","嘉兴"};
	
	//根据Index获取对应的地区
	public static String getArea(int position) {
		// There is no bounds check, so an index outside 0 to 5 throws
		// ArrayIndexOutOfBoundsException, while getAreaList returns null for the same input.
		return areaList[position];
	}

	public static String[] getAreaList(int position) {
		String[] area;
		switch (position) {
		case WX_POSITION:
			area = wxArea;
			break;

		case SZ_POSITION:
			area = szArea;
			break;
			
		case TZ_POSITION:
			area = tzArea;
			break;
			
		case CZ_POSITION:
			area = czArea;
			break;
		
		case SH_POSITION:
			area = shArea;
			break;
			
		case HZ_POSITION:
			area = hzArea;
			break;

		default:
			area = null;
			break;
		}
		return area;
	}
	

}
