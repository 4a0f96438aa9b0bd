/*
 * Wraps an AMap location client in a lazily created singleton. Each location the client reports is
 * turned into a JSONObject by LogisticsContants.getLocationObj and passed to the single
 * LocationListener set by the caller. initLocation creates the client with default options and the
 * internal listener. startLocationSingle builds options in the locationOption field and starts a
 * one-shot fix. stopLocation halts updates, and destroyLocation releases the client and the
 * options, after which starting again builds a new client. getLastLocation, stopLocation and the
 * callback all need earlier set-up: a client must exist and a listener must be set.
 */
package com.drarilin.help.utils;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import org.json.JSONObject;

public class GaoDeLocationInfo {

	public interface LocationListener{
		public void setLocationInfo(JSONObject jsonObject);
	}
	/**
	 * Shared instance. getInstance creates it once and keeps the first Context passed, ignoring
	 * any later ones.
	 */
	public static GaoDeLocationInfo sGaoDeLocationInfo;
	private  LocationListener mLocationListener;
	
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = new AMapLocationClientOption();
    
    AMapLocationListener locationListener = new AMapLocationListener() {
		
		@Override
		public void onLocationChanged(AMapLocation amapLocation) { 
			JSONObject jsonObject = LogisticsContants.getLocationObj(amapLocation);
			
			// Dereferenced without a null check, so setLocationListener must be called before any
			// location is delivered.
			mLocationListener.setLocationInfo(jsonObject);
		}
	};
	
	private Context mContext;
	
	private GaoDeLocationInfo(Context context) {
		mContext = context;
		
	}
	
	public static GaoDeLocationInfo getInstance(Context context) {
		if (sGaoDeLocationInfo == null) {
			sGaoDeLocationInfo = new GaoDeLocationInfo(context);
		}
		return sGaoDeLocationInfo;
	}

	public JSONObject getLastLocation() {
		
		// Requires initLocation or a start call first, because locationClient is null before that
		// and again after destroyLocation.
		AMapLocation location = locationClient.getLastKnownLocation();
		JSONObject jsonObj = LogisticsContants.getLocationObj(location);
		
		return jsonObj;
	}

	/**
     * 初始化定位
     */
    public void initLocation(){
        //初始化client
        if (locationClient == null) {
        	// The client is reused if it already exists, so calling initLocation again only
        	// reapplies the default option and the listener.
        	locationClient = new AMapLocationClient(mContext);
		}
        
        // 设置定位参数
        locationClient.setLocationOption(getDefaultOption());
        // 设置定位监听
        locationClient.setLocationListener(locationListener);
    }
	
    /**
     * 开始定位
     */
    public void startLocationSingle(){
    	
    	// These values go through resetOption. once=true requests a single fix, the address is
    	// requested, and the location cache is off. The strings "2000" and "30000" become a 2000
    	// ms interval and a 30000 ms network timeout.
    	boolean once = true;
		boolean addr = true;
		boolean gpsFirst = false;
		boolean cache = false;
		boolean location = false;
		boolean sensor = false;
		String interval = "2000";
		String timeOut = "30000";
		
		// startLocation attaches the listener when it creates a new client; an existing client
		// already has it from initLocation.
		startLocation(once, addr, gpsFirst, cache, location, sensor, interval, timeOut);
    }
    
    /**
     * 默认的定位参数
     * 
     */
    private AMapLocationClientOption getDefaultOption(){
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//可选，设置定位模式，可选的模式有高精度、仅设备、仅网络。默认为高精度模式
        mOption.setGpsFirst(false);//可选，设置是否gps优先，只在高精度模式下有效。默认关闭
        mOption.setHttpTimeOut(30000);//可选，设置网络请求超时时间。默认为30秒。在仅设备模式下无效
        mOption.setInterval(2000);//可选，设置定位间隔。默认为2秒
        mOption.setNeedAddress(true);//可选，设置是否返回逆地理地址信息。默认是true
        mOption.setOnceLocation(false);//可选，设置是否单次定位。默认是false
        mOption.setOnceLocationLatest(false);//可选，设置是否等待wifi刷新，默认为false.如果设置为true,会自动变为单次定位，持续定位时不要使用
        // This is a static call on the option class, not on mOption, so its effect is not limited
        // to this option object.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//可选， 设置网络请求的协议。可选HTTP或者HTTPS。默认为HTTP
        mOption.setSensorEnable(false);//可选，设置是否使用传感器。默认是false
        mOption.setWifiScan(true); //可选，设置是否开启wifi扫描。默认为true，如果设置为false会同时停止主动刷新，停止以后完全依赖于系统刷新，定位位置可能存在误差
        mOption.setLocationCacheEnable(true); //可选，设置是否使用缓存定位，默认为true
        return mOption;
    }

    public void setLocationListener(LocationListener listener) {
    	this.mLocationListener = listener;
    }
    
    
    /**
     * Writes the given flags into the locationOption field, recreating the field if
     * destroyLocation cleared it.
     */
    private void resetOption(boolean once,
                             boolean addr, boolean gpsFirst, boolean cache, boolean location,
                             boolean sensor, String interval, String timeOut) {
        if (locationOption == null) {
            locationOption = new AMapLocationClientOption();
        }
        locationOption.setNeedAddress(addr);
        locationOption.setGpsFirst(gpsFirst);
        locationOption.setLocationCacheEnable(cache);
        locationOption.setOnceLocation(once);
        locationOption.setOnceLocationLatest(location);
        locationOption.setSensorEnable(sensor);
        // An empty string leaves the option's previous interval in place. A non-numeric string
        // fails to parse, and the failure is caught and only printed.
        if(!TextUtils.isEmpty(interval)){
            try {
                locationOption.setInterval(Long.valueOf(interval));
            }catch(Throwable e) {
                e.printStackTrace();
            }
        }
        if(!TextUtils.isEmpty(timeOut)){
            try {
                locationOption.setHttpTimeOut(Long.valueOf(timeOut));
            }catch(Throwable e) {
                e.printStackTrace();
            }
        }
    }

	private void startLocation(boolean once, boolean addr, boolean gpsFirst,
			boolean cache, boolean location, boolean sensor, String interval,
			String timeOut) {
		// The field's option is applied to the client and replaces the one from getDefaultOption.
		// Settings that resetOption does not touch, such as location mode and wifi scan, therefore
		// come from the field's own option rather than from those defaults.
		resetOption(once, addr, gpsFirst, cache, location, sensor, interval,
				timeOut);
		// 设置定位参数
		if (locationClient == null) {
        	// After destroyLocation a fresh client is made here and the listener is attached to it.
        	locationClient = new AMapLocationClient(mContext);
        	locationClient.setLocationListener(locationListener);
		}
		locationClient.setLocationOption(locationOption);
		locationClient.startLocation();
	}

    
    /**
     * 停止定位
     * 
     */
    public void stopLocation(){
        // 停止定位
    	locationClient.stopLocation();
    }

    /**
     * 销毁定位
     */
    public void destroyLocation(){
        // A second call does nothing, because the client is already null.
        if (null != locationClient) {
            /**
             * 如果AMapLocationClient是在当前Activity实例化的，
             * 单次定位结束后，在离开当前Activity之前一定要调用stopLocation()方法
             */
            /**
             * 停止定位后，本地定位服务并不会被销毁
             */
        	locationClient.onDestroy();
 
            /**
             * 销毁定位客户端之后，若要重新开启定位请重新New一个AMapLocationClient对象。
             */
            locationClient = null;
            // Cleared as well, so the next start recreates it in resetOption with fresh values.
            locationOption = null;
        }
    }
    
}
