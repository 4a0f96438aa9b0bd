// Stand-in for AMap 3D map SDK: com.amap.api.maps.UiSettings (gesture settings kept in fields).
package com.amap.api.maps;

public final class UiSettings {
    private boolean rotateGesturesEnabled = true;

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGesturesEnabled = enabled;
    }

    public boolean isRotateGesturesEnabled() {
        return rotateGesturesEnabled;
    }
}
