// Stand-in for AMap 3D map SDK: com.amap.api.maps.AMap (markers, camera, listeners and settings kept in fields; no tiles).
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the camera (target, zoom clamped to 3 through 20, tilt) and the markers, and asks the
 * MapView to lay out again after each change, but draws no map tiles, unlike AMap's map.
 */
public final class AMap implements Marker.Owner {
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    static final float MIN_ZOOM = 3f;
    static final float MAX_ZOOM = 20f;

    private final MapView mapView;
    private final UiSettings uiSettings = new UiSettings();
    final List<Marker> markers = new ArrayList<>();
    private OnMarkerClickListener markerClickListener;
    private MyLocationStyle myLocationStyle;
    private boolean myLocationEnabled;
    private int myLocationType;
    LatLng target = new LatLng(39.90923, 116.397428);
    float zoom = 10f;
    float tilt;

    AMap(MapView mapView) {
        this.mapView = mapView;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void moveCamera(CameraUpdate update) {
        switch (update.kind) {
            case CameraUpdate.ZOOM_BY:
                zoom = clampZoom(zoom + update.amount);
                break;
            case CameraUpdate.ZOOM_TO:
                zoom = clampZoom(update.amount);
                break;
            case CameraUpdate.LAT_LNG_ZOOM:
                target = update.target;
                zoom = clampZoom(update.amount);
                break;
            case CameraUpdate.BOUNDS:
                fitBounds(update);
                break;
            case CameraUpdate.TILT:
                tilt = update.amount;
                break;
        }
        mapView.requestLayout();
    }

    private void fitBounds(CameraUpdate update) {
        double west = worldX(update.bounds.southwest.longitude);
        double east = worldX(update.bounds.northeast.longitude);
        double north = worldY(update.bounds.northeast.latitude);
        double south = worldY(update.bounds.southwest.latitude);
        target = new LatLng(latitudeOf((north + south) / 2), (update.bounds.southwest.longitude + update.bounds.northeast.longitude) / 2);
        int width = mapView.getWidth() - 2 * update.padding;
        int height = mapView.getHeight() - 2 * update.padding;
        if (width <= 0 || height <= 0) {
            return;
        }
        double scale = Math.min(width / Math.max(east - west, 1e-12), height / Math.max(south - north, 1e-12));
        zoom = clampZoom((float) (Math.log(scale) / Math.log(2)));
    }

    private static float clampZoom(float z) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, z));
    }

    /** Web Mercator x of a longitude, in pixels of the 256-pixel world at zoom 0. */
    static double worldX(double longitude) {
        return (longitude + 180) / 360 * 256;
    }

    static double worldY(double latitude) {
        double s = Math.sin(Math.toRadians(Math.max(-85.05, Math.min(85.05, latitude))));
        return (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * 256;
    }

    static double latitudeOf(double worldY) {
        double n = Math.PI * (1 - 2 * worldY / 256);
        return Math.toDegrees(Math.atan(Math.sinh(n)));
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker("Marker" + (markers.size() + 1), options, this);
        markers.add(marker);
        mapView.addMarkerView(marker);
        return marker;
    }

    @Override
    public void onMarkerChanged(Marker marker) {
        mapView.requestLayout();
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    /** A click on a marker goes to the app's listener; unless it consumes it, the camera centres on the marker. */
    void onMarkerClicked(Marker marker) {
        if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
            if (marker.getPosition() != null) {
                target = marker.getPosition();
                mapView.requestLayout();
            }
        }
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    /**
     * Only stores the flag: no location layer is drawn and no fixes are requested, whereas AMap's
     * map starts locating and shows the user's position when this is enabled.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setMyLocationType(int type) {
        myLocationType = type;
    }
}
