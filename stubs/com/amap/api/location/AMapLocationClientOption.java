// Stand-in for AMap location SDK: com.amap.api.location.AMapLocationClientOption (settings kept in fields for AMapLocationClient).
package com.amap.api.location;

/**
 * Stores every setting, but AMapLocationClient reads only the mode, interval, needAddress and the
 * two single-fix flags; the protocol, gpsFirst, timeout, sensor, Wi-Fi scan and cache settings
 * change nothing here, unlike in AMap's SDK.
 */
public class AMapLocationClientOption {
    public enum AMapLocationMode {
        Battery_Saving, Device_Sensors, Hight_Accuracy
    }

    public enum AMapLocationProtocol {
        HTTP, HTTPS
    }

    private static AMapLocationProtocol locationProtocol = AMapLocationProtocol.HTTP;

    AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    boolean gpsFirst;
    long httpTimeOut = 30000;
    long interval = 2000;
    boolean needAddress = true;
    boolean onceLocation;
    boolean onceLocationLatest;
    boolean sensorEnable;
    boolean wifiScan = true;
    boolean locationCacheEnable = true;

    public static void setLocationProtocol(AMapLocationProtocol protocol) {
        locationProtocol = protocol;
    }

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        locationMode = mode;
        return this;
    }

    public AMapLocationClientOption setGpsFirst(boolean gpsFirst) {
        this.gpsFirst = gpsFirst;
        return this;
    }

    public AMapLocationClientOption setHttpTimeOut(long timeOut) {
        httpTimeOut = timeOut;
        return this;
    }

    public AMapLocationClientOption setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public AMapLocationClientOption setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
        return this;
    }

    public AMapLocationClientOption setOnceLocation(boolean once) {
        onceLocation = once;
        return this;
    }

    /** Waits for a fresh fix, and so implies a single fix. */
    public AMapLocationClientOption setOnceLocationLatest(boolean latest) {
        onceLocationLatest = latest;
        return this;
    }

    public AMapLocationClientOption setSensorEnable(boolean enable) {
        sensorEnable = enable;
        return this;
    }

    public AMapLocationClientOption setWifiScan(boolean wifiScan) {
        this.wifiScan = wifiScan;
        return this;
    }

    public AMapLocationClientOption setLocationCacheEnable(boolean enable) {
        locationCacheEnable = enable;
        return this;
    }
}
