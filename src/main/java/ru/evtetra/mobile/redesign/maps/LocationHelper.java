/*
 * Static helpers for device location and the map camera. isLocationEnabled and
 * showSetOnLocationAlert check the system location switch and prompt the user about it.
 * getLastKnownLocation and getLastBestLocation each choose the newer of the GPS and network
 * last-known fixes, and moveToCurentLocation passes that fix to moveToLocation to centre a
 * GoogleMap. getDistance gives the great-circle distance in kilometres. The only shared state is
 * one cached LocationManager.
 */
package ru.evtetra.mobile.redesign.maps;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import ru.evtetra.mobile.redesign.dialogs.EvtetraDialog;

public class LocationHelper {

    /**
     * Filled lazily from whichever context first reaches getLocationManager and then kept in this
     * static field; getLastBestLocation fetches its own manager instead.
     */
    private static LocationManager LOCATION_MANAGER;

    /**
     * On KitKat and later this reads LOCATION_MODE. If that setting is missing, locationMode stays
     * 0, which is LOCATION_MODE_OFF, so the result is false. On older releases any non-empty
     * allowed-providers string counts as enabled.
     */
    public static boolean isLocationEnabled(Context context) {
        int locationMode = 0;
        String locationProviders;
        boolean isEnabled = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);

            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }

            isEnabled = (locationMode != Settings.Secure.LOCATION_MODE_OFF);

        } else {
            locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            isEnabled = !TextUtils.isEmpty(locationProviders);
        }

        return isEnabled;
    }

    /**
     * Shows the app's location prompt; confirming it starts the system location-settings screen
     * from the given context.
     */
    public static void showSetOnLocationAlert(Context context) {

        EvtetraDialog setOnLocationAlertDialog = new EvtetraDialog(context)
                .setOnConfirmClickListener(() -> {

                    Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    context.startActivity(myIntent);
                });

        setOnLocationAlertDialog.showSetOnLocationAlert();
    }

    /**
     * Haversine formula on a sphere of radius 6371, giving kilometres. Example: two points one
     * degree of latitude apart on one meridian give dLat 0.01745 rad, a about 0.0000762 and c
     * 0.01745, so roughly 111.2 km.
     */
    public static double getDistance(LatLng StartP, LatLng EndP) {
        int Radius = 6371;// radius of earth in Km
        double lat1 = StartP.latitude;
        double lat2 = EndP.latitude;
        double lon1 = StartP.longitude;
        double lon2 = EndP.longitude;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        double c = 2 * Math.asin(Math.sqrt(a));
        return Radius * c;
    }

    private static LocationManager getLocationManager(Context context) {
        if (LOCATION_MANAGER == null) {
            LOCATION_MANAGER = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }
        return LOCATION_MANAGER;

    }

    /**
     * Both coarse and fine permission are needed, otherwise the result is null. The fix with the
     * later timestamp is returned; on equal times the network fix wins, and if neither provider
     * has a fix the result is null.
     */
    public static Location getLastKnownLocation(Context context) {
        int coarseLocationPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
        int fineLocationPermisson = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
        if (coarseLocationPermission == PackageManager.PERMISSION_GRANTED && fineLocationPermisson == PackageManager.PERMISSION_GRANTED) {
            Location GPSLocation = getLocationManager(context).getLastKnownLocation(LocationManager.GPS_PROVIDER);
            Location GPSNetwork = getLocationManager(context).getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

            if (GPSLocation != null || GPSNetwork != null) {

                if (GPSLocation != null && GPSNetwork != null) {
                    if (GPSLocation.getTime() > GPSNetwork.getTime()) {
                        return GPSLocation;
                    } else {
                        return GPSNetwork;
                    }

                } else if (GPSLocation != null) {
                    return GPSLocation;
                } else {
                    return GPSNetwork;
                }

            } else {
                return null;
            }

        } else {
            return null;
        }
    }

    /**
     * The camera is left alone when no fix is available.
     */
    public static void moveToCurentLocation(Context context, GoogleMap mMap) {
        Location lastLocation = getLastBestLocation(context);
        if (lastLocation != null) {
            LatLng coords = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
            moveToLocation(coords, mMap);
        }
    }

    /**
     * Unlike getLastKnownLocation, this returns null only when both permissions are denied; having
     * one of them granted is enough to continue.
     */
    public static Location getLastBestLocation(Context context) {
        LocationManager mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        Location locationGPS = null;
        Location locationNet = null;

        if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }

        locationGPS = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        locationNet = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

        // A missing fix counts as time 0, so it loses to any real fix. Example: GPS at 1000 ms
        // with no network fix gives 1000 - 0 > 0, so GPS wins. Equal times, or two missing fixes,
        // return the network value, which may be null.
        long GPSLocationTime = 0;
        if (null != locationGPS) {
            GPSLocationTime = locationGPS.getTime();
        }

        long NetLocationTime = 0;
        if (null != locationNet) {
            NetLocationTime = locationNet.getTime();
        }

        if (0 < GPSLocationTime - NetLocationTime) {
            return locationGPS;
        } else {
            return locationNet;
        }

    }

    /**
     * A null location is ignored. Otherwise the camera jumps to zoom 17 on the point, the
     * my-location button is hidden, and the camera recentres on the same point while keeping that
     * zoom.
     */
    public static void moveToLocation(LatLng location, GoogleMap googleMap) {
        if (location != null) {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 17));
            googleMap.getUiSettings().setMyLocationButtonEnabled(false);
            googleMap.moveCamera(CameraUpdateFactory.newLatLng(location));
        }
    }
}
