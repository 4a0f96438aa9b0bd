// Stand-in for AMap navi SDK: com.amap.api.navi.view.RouteOverLay (a route's drawing state on an AMap, kept in fields).
package com.amap.api.navi.view;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.navi.model.AMapNaviPath;

public class RouteOverLay {
    private final AMap map;
    private final AMapNaviPath path;
    private boolean trafficLine;
    private boolean onMap;
    private float transparency;
    private int zIndex;

    public RouteOverLay(AMap map, AMapNaviPath path, Context context) {
        this.map = map;
        this.path = path;
    }

    public void setTrafficLine(boolean trafficLine) {
        this.trafficLine = trafficLine;
    }

    /**
     * This only sets a flag; the navi SDK's RouteOverLay draws the route's lines on the map.
     */
    public void addToMap() {
        onMap = true;
    }

    public void removeFromMap() {
        onMap = false;
    }

    public void setTransparency(float transparency) {
        this.transparency = transparency;
    }

    public void setZindex(int zIndex) {
        this.zIndex = zIndex;
    }
}
