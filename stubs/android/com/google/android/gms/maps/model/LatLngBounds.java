// Stand-in for Google Maps (com.google.android.gms.maps), which no registry serves.
package com.google.android.gms.maps.model;

/**
 * A rectangle given by its south-west and north-east corners. When it crosses the 180th meridian
 * the south-west longitude is greater than the north-east one.
 */
public final class LatLngBounds {
    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    @Override
    public String toString() {
        return "LatLngBounds{southwest=" + southwest + ", northeast=" + northeast + "}";
    }
}
