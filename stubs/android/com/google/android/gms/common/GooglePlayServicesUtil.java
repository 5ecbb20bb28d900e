// Stand-in for Google Play services (com.google.android.gms.common), which no registry serves.
package com.google.android.gms.common;

import android.content.Context;

/**
 * Tells whether Play services are on the device: as GoogleApiAvailability does here.
 */
public class GooglePlayServicesUtil {
    public static int isGooglePlayServicesAvailable(Context context) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
    }

    public static boolean isUserRecoverableError(int errorCode) {
        return GoogleApiAvailability.getInstance().isUserResolvableError(errorCode);
    }

    public static void showErrorNotification(int errorCode, Context context) {
    }
}
