// Stand-in for AMap 3D map SDK: com.amap.api.maps.CameraUpdate (a change applied to the AMap stand-in's camera).
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdate {
    static final int ZOOM_BY = 0;
    static final int LAT_LNG_ZOOM = 1;
    static final int BOUNDS = 2;
    static final int TILT = 3;
    static final int ZOOM_TO = 4;

    final int kind;
    final float amount;
    final LatLng target;
    final LatLngBounds bounds;
    final int padding;

    CameraUpdate(int kind, float amount, LatLng target, LatLngBounds bounds, int padding) {
        this.kind = kind;
        this.amount = amount;
        this.target = target;
        this.bounds = bounds;
        this.padding = padding;
    }
}
