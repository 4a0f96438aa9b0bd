/*
 * Three static helpers for map navigation. One opens the in-app route screen between a stored
 * start point and a given end point. One asks the AMap app to navigate to a point. The third
 * checks whether a package is installed.
 */
package com.drarilin.help.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.amap.api.maps.AMapException;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.NaviPara;
import com.drarilin.help.gaode.GaoDeRouteShowActivity;
import com.jalmetec.framework.util.ToastHelper;

import java.util.List;

public class GaoDeNavUtils {

	
	public static final String GAODE_PACKAGE_NAME = "com.autonavi.minimap";
	
	
	public static void gotoGaoDeNav(Context context, double latitude, double longitude) {
		Intent intent = new Intent(context, GaoDeRouteShowActivity.class);
		// The start point is read from static fields in LogisticsContants rather than passed in;
		// only the destination comes from the arguments.
		intent.putExtra("start_latitude", LogisticsContants.sLatitude);
		intent.putExtra("start_longitude", LogisticsContants.sLongitude);
		intent.putExtra("end_latitude", latitude);
		intent.putExtra("end_longitude", longitude);
		context.startActivity(intent);
	}
	
	public static void startNativeGaode(Context mContext, double end_latitude,
			double end_longitude) {
		try {
			NaviPara naviPara= new NaviPara(); 
			naviPara.setTargetPoint(new LatLng(end_latitude,end_longitude)); //设置终点 
			naviPara.setNaviStyle(4); 
			AMapUtils.openAMapNavi(naviPara,mContext); 
			} catch (AMapException e) { 
				e.printStackTrace(); 
				ToastHelper.getInstance().showShortMsg("地址解析错误!");
			}
	}
	
	public static boolean isAvilible(Context context, String packageName) { 
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager 
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息 
        for ( int i = 0; i < pinfo.size(); i++) { 
              // Package names are compared case-insensitively, and an empty package list yields
              // false.
              if (pinfo.get(i).packageName.equalsIgnoreCase(packageName)) 
             return true; 
        } 
        return false; 
  } 
	
}
