// Stand-in for AMap search SDK: com.amap.api.services.core.PoiItem (a place found, filled from an android.location.Address).
package com.amap.api.services.core;

import android.location.Address;

public class PoiItem {
    private final String poiId;
    private final LatLonPoint latLonPoint;
    private final String title;
    private final String snippet;
    private String cityName;
    private String adName;
    private String provinceName;
    private String postcode;
    private String tel;
    private String website;

    public PoiItem(String poiId, LatLonPoint latLonPoint, String title, String snippet) {
        this.poiId = poiId;
        this.latLonPoint = latLonPoint;
        this.title = title;
        this.snippet = snippet;
    }

    /** A POI made from a Geocoder address: its first address line is the snippet, its feature name the title. */
    public static PoiItem from(String poiId, Address a) {
        String line = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null;
        PoiItem item = new PoiItem(poiId, new LatLonPoint(a.getLatitude(), a.getLongitude()),
                a.getFeatureName() != null ? a.getFeatureName() : line, line);
        item.cityName = a.getLocality() != null ? a.getLocality() : a.getSubAdminArea();
        item.adName = a.getSubLocality();
        item.provinceName = a.getAdminArea();
        item.postcode = a.getPostalCode();
        item.tel = a.getPhone();
        item.website = a.getUrl();
        return item;
    }

    public String getPoiId() {
        return poiId;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public String getCityName() {
        return cityName;
    }

    public String getAdName() {
        return adName;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getPostcode() {
        return postcode;
    }

    public String getTel() {
        return tel;
    }

    public String getWebsite() {
        return website;
    }

    /**
     * This getter and the others down to getShopID always give null here; AMap's PoiItem gives the
     * values its search returned.
     */
    public String getAdCode() {
        return null;
    }

    public String getBusinessArea() {
        return null;
    }

    public String getCityCode() {
        return null;
    }

    public String getDirection() {
        return null;
    }

    public String getEmail() {
        return null;
    }

    public String getParkingType() {
        return null;
    }

    public String getProvinceCode() {
        return null;
    }

    public String getShopID() {
        return null;
    }

    /** Distance from a search centre; there is none in a keyword search. */
    public int getDistance() {
        return -1;
    }

    @Override
    public String toString() {
        return title;
    }
}
