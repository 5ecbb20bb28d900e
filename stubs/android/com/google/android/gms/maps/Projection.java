// Stand-in for Google Maps (com.google.android.gms.maps), which no registry serves.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

/**
 * Converts between the map's pixels and coordinates with the Web Mercator projection: at zoom z
 * the whole world is 256 * 2^z density-independent pixels wide, centred on the camera target.
 */
public final class Projection {
    private static final double MAX_LATITUDE = 85.05112878;

    private final CameraPosition camera;
    private final int width;
    private final int height;
    private final double worldSize;

    Projection(CameraPosition camera, int width, int height, float density) {
        this.camera = camera;
        this.width = width;
        this.height = height;
        this.worldSize = 256d * density * Math.pow(2d, camera.zoom);
    }

    public VisibleRegion getVisibleRegion() {
        LatLng southwest = fromScreen(0, height);
        LatLng northeast = fromScreen(width, 0);
        if (width >= worldSize) {
            southwest = new LatLng(southwest.latitude, -180d);
            northeast = new LatLng(northeast.latitude, 179.999999d);
        }
        return new VisibleRegion(new LatLngBounds(southwest, northeast));
    }

    /**
     * Screen position in pixels of a coordinate, as {x, y}.
     */
    float[] toScreen(LatLng point) {
        double dx = worldX(point.longitude) - worldX(camera.target.longitude);
        // The shorter way round the globe.
        if (dx > worldSize / 2) dx -= worldSize;
        if (dx < -worldSize / 2) dx += worldSize;
        double dy = worldY(point.latitude) - worldY(camera.target.latitude);
        return new float[]{(float) (width / 2d + dx), (float) (height / 2d + dy)};
    }

    LatLng fromScreen(float x, float y) {
        double wx = worldX(camera.target.longitude) + (x - width / 2d);
        double wy = worldY(camera.target.latitude) + (y - height / 2d);
        wy = Math.max(0d, Math.min(worldSize, wy));
        double longitude = wx / worldSize * 360d - 180d;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1d - 2d * wy / worldSize))));
        return new LatLng(latitude, longitude);
    }

    private double worldX(double longitude) {
        return (longitude + 180d) / 360d * worldSize;
    }

    private double worldY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude))));
        return (0.5d - Math.log((1d + sin) / (1d - sin)) / (4d * Math.PI)) * worldSize;
    }
}
