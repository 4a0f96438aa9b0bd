// Stand-in for AMap location SDK: com.amap.api.location.AMapLocation (an android.location.Location plus AMap's error and address fields).
package com.amap.api.location;

import android.location.Address;
import android.location.Location;
import android.location.LocationManager;

/**
 * Holds a platform Location plus address fields copied from a platform Geocoder Address; cityCode
 * and adCode are never set, so their getters always give null, whereas AMap's SDK fills both along
 * with the address.
 */
public class AMapLocation extends Location {
    public static final int LOCATION_SUCCESS = 0;
    public static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;
    public static final int LOCATION_TYPE_GPS = 1;
    public static final int LOCATION_TYPE_WIFI = 5;

    private int errorCode = LOCATION_SUCCESS;
    private String errorInfo = "success";
    private String locationDetail = "";
    private String country;
    private String province;
    private String city;
    private String cityCode;
    private String district;
    private String adCode;
    private String address;
    private String poiName;

    public AMapLocation(String provider) {
        super(provider);
    }

    public AMapLocation(Location fix) {
        super(fix);
    }

    static AMapLocation error(int code, String info) {
        AMapLocation location = new AMapLocation("lbs");
        location.errorCode = code;
        location.errorInfo = info;
        location.locationDetail = info;
        return location;
    }

    void setAddress(Address a) {
        country = a.getCountryName();
        province = a.getAdminArea();
        city = a.getLocality() != null ? a.getLocality() : a.getSubAdminArea();
        district = a.getSubLocality();
        address = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null;
        poiName = a.getFeatureName();
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getLocationDetail() {
        return locationDetail;
    }

    /** 1 for a satellite fix, 5 for a network fix. */
    public int getLocationType() {
        // Chosen only by provider name, so only 1 or 5 ever comes back, while AMap's SDK also
        // reports other types, such as cached or cell-tower fixes.
        return LocationManager.GPS_PROVIDER.equals(getProvider()) ? LOCATION_TYPE_GPS : LOCATION_TYPE_WIFI;
    }

    public int getSatellites() {
        return getExtras() == null ? 0 : getExtras().getInt("satellites");
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getDistrict() {
        return district;
    }

    public String getAdCode() {
        return adCode;
    }

    public String getAddress() {
        return address;
    }

    public String getPoiName() {
        return poiName;
    }
}
