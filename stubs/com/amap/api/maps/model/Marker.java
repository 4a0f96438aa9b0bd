// Stand-in for AMap 3D map SDK: com.amap.api.maps.model.Marker (a marker kept by the AMap stand-in).
package com.amap.api.maps.model;

public final class Marker {
    /** Told when the marker moves, so the map view places it again. */
    public interface Owner {
        void onMarkerChanged(Marker marker);
    }

    private final String id;
    private final Owner owner;
    private final BitmapDescriptor icon;
    private final boolean visible;
    private LatLng position;

    public Marker(String id, MarkerOptions options, Owner owner) {
        this.id = id;
        this.owner = owner;
        this.icon = options.getIcon();
        this.visible = options.isVisible();
        this.position = options.getPosition();
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        owner.onMarkerChanged(this);
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public boolean isVisible() {
        return visible;
    }
}
