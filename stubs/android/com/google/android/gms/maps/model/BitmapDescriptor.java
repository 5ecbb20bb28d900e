// Stand-in for Google Maps (com.google.android.gms.maps), which no registry serves.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * A marker icon.
 */
public final class BitmapDescriptor {
    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
