// Stand-in for Google Maps (com.google.android.gms.maps), which no registry serves.
package com.google.android.gms.maps.model;

/**
 * What a new marker looks like and where it goes.
 */
public final class MarkerOptions {
    private LatLng position;
    private BitmapDescriptor icon;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }
}
