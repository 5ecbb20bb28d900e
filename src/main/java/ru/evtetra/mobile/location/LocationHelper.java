/*
 * Returns the device's most recent cached location fix, but only when both coarse and fine
 * location permissions are granted. It asks the system location service for the last known GPS and
 * network fixes and returns the newer one, or the only one present, or null when neither exists.
 */
package ru.evtetra.mobile.location;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;

public class LocationHelper {

    /**
     * Set on the first call to getLocationManager and reused for every later call, whatever
     * context is passed then.
     */
    private static LocationManager LOCATION_MANAGER;

    private static LocationManager getLocationManager(@NonNull Context context) {
        if (LOCATION_MANAGER == null)
            LOCATION_MANAGER = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        return LOCATION_MANAGER;
    }

    public static Location getLastKnownLocation(@NonNull Context context) {
        Location location = null;
        final String ACCESS_COARSE_LOCATION = "android.permission.ACCESS_COARSE_LOCATION";
        final String ACCESS_FINE_LOCATION = "android.permission.ACCESS_FINE_LOCATION";
        int coarse_permission = ContextCompat.checkSelfPermission(context, ACCESS_COARSE_LOCATION);
        int fine_permission = ContextCompat.checkSelfPermission(context, ACCESS_FINE_LOCATION);

        // Both permissions must be granted; if either is missing, the method returns null without
        // querying the location service.
        if (coarse_permission != PackageManager.PERMISSION_GRANTED || fine_permission != PackageManager.PERMISSION_GRANTED)
            return null;

        Location gpsLocation = getLocationManager(context).getLastKnownLocation(LocationManager.GPS_PROVIDER);
        Location networkLocation = getLocationManager(context).getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (gpsLocation != null || networkLocation != null) {
            if (gpsLocation == null)
                return networkLocation;
            if (networkLocation == null)
                return gpsLocation;

            location = networkLocation;
            // The comparison is strict, so a tie keeps the network fix; for example, GPS time 2000
            // and network time 1500 returns the GPS fix.
            if (gpsLocation.getTime() > networkLocation.getTime())
                location = gpsLocation;
        }
        return location;
    }
}
