// Stand-in for AMap navi SDK: com.amap.api.navi.model.AMapNaviPath (a calculated route: its points, strategy, length and time).
package com.amap.api.navi.model;

import java.util.List;

public class AMapNaviPath {
    private final List<NaviLatLng> coordList;
    private final int strategy;
    private final int allLength;
    private final int allTime;

    public AMapNaviPath(List<NaviLatLng> coordList, int strategy, int allLength, int allTime) {
        this.coordList = coordList;
        this.strategy = strategy;
        this.allLength = allLength;
        this.allTime = allTime;
    }

    public List<NaviLatLng> getCoordList() {
        return coordList;
    }

    public int getStrategy() {
        return strategy;
    }

    /** Length in metres. */
    public int getAllLength() {
        return allLength;
    }

    /** Travel time in seconds. */
    public int getAllTime() {
        return allTime;
    }
}
