// Stand-in for Google Play services (com.google.android.gms.security), which no registry serves.
package com.google.android.gms.security;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/**
 * The platform's own security provider is used as it is, so every install reports success,
 * asynchronously on the main thread.
 */
public class ProviderInstaller {
    private ProviderInstaller() {
    }

    public interface ProviderInstallListener {
        void onProviderInstalled();

        void onProviderInstallFailed(int errorCode, Intent recoveryIntent);
    }

    public static void installIfNeededAsync(Context context, ProviderInstallListener listener) {
        new Handler(Looper.getMainLooper()).post(listener::onProviderInstalled);
    }
}
