// Stand-in for Google Maps (com.google.android.gms.maps), which no registry serves.
package com.google.android.gms.maps.model;

/**
 * The part of the map the camera shows.
 */
public final class VisibleRegion {
    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }
}
