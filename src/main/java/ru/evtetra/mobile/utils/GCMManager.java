/*
 * Handles GCM push registration. checkGCM first checks Google Play Services. It then reuses the
 * registration id cached in preferences if it was stored for the current app version, and
 * otherwise registers in the background and caches the new id. Either way the id is sent to the
 * backend, at most once per process because of the static idAlreadySent flag. The manager is a
 * singleton that keeps the auth data from its first getInstance call.
 */
package ru.evtetra.mobile.utils;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.network.Client;
import ru.evtetra.mobile.objects.UserAuthData;
import ru.evtetra.mobile.stuff.LocalPersistence;

public class GCMManager {

    private static final String TAG = "GCMManager";
    private static GCMManager INSTANCE;
    /**
     * This flag is process-wide. It is set only after the backend call returns and is never reset,
     * even if the auth data changes.
     */
    private static boolean idAlreadySent = false;

    private UserAuthData mAuthData;
    private GoogleCloudMessaging mGCM;

    GCMManager(UserAuthData authData) {
        mAuthData = authData;
    }

    /**
     * authData is used only when the instance is first created, and later arguments are ignored.
     */
    public static GCMManager getInstance(UserAuthData authData) {
        if (INSTANCE == null) {
            INSTANCE = new GCMManager(authData);
        }
        return INSTANCE;
    }

    public void checkGCM(Context ctx) {
        if (checkPlayServices(ctx)) {
            mGCM = GoogleCloudMessaging.getInstance(ctx.getApplicationContext());
            String regid = getRegistrationId(ctx);

            // An empty id means nothing is cached, or it was cached under another app version.
            if (regid.isEmpty()) {
                registerInBackground(ctx);
            } else {
                sendRegistrationIdToBackend(ctx, regid);
            }
        } else {
            Log.i(TAG, "No valid Google Play Services APK found.");
        }
    }

    private boolean checkPlayServices(Context ctx) {
        if (ctx != null) {
            int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(ctx);
            if (resultCode != ConnectionResult.SUCCESS) {
                if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                    // A recoverable error also posts a system notification, every time the check
                    // fails.
                    GooglePlayServicesUtil.showErrorNotification(resultCode, ctx);
                }

                // A persisted flag limits the explanatory dialog to one showing per install.
                Boolean isAlreadyShown = (Boolean) LocalPersistence.readObjectFromFile(ctx, "ru.evtetra.mobile.pref.push_not_available");
                if (isAlreadyShown == null) isAlreadyShown = false;

                // The dialog is skipped for an Application context, since AlertDialog needs an
                // activity window. The flag is written before showing, so a dialog that fails
                // still counts as shown.
                if (!(ctx instanceof Application) && !isAlreadyShown) {
                    LocalPersistence.writeObjectToFile(ctx, true, "ru.evtetra.mobile.pref.push_not_available");

                    AlertDialog dialog = new AlertDialog.Builder(ctx)
                            .setTitle(R.string.google_play_services_missing_title)
                            .setMessage(R.string.google_play_services_missing_desc)
                            .setCancelable(true)
                            .setNegativeButton(R.string.close, null)
                            .create();
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }
                return false;
            }
            return true;
        }
        return false;
    }

    private String getRegistrationId(Context ctx) {
        String registrationId = LocalPersistence.getPreferences(ctx)
                .getString("ru.evtetra.mobile.pref.gcm_reg_id", "");
        if (registrationId.isEmpty()) {
            return "";
        }

        int registeredVersion = LocalPersistence.getPreferences(ctx)
                .getInt("ru.evtetra.mobile.pref.app_version", Integer.MIN_VALUE);
        int currentVersion = getAppVersion(ctx);
        // After an app update the old id is discarded and registration runs again.
        if (registeredVersion != currentVersion) {
            return "";
        }
        return registrationId;
    }

    private int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Turns the checked exception into an unchecked one, so callers don't handle it.
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    private void registerInBackground(final Context ctx) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String msg;
                try {
                    // Needed when this runs before checkGCM has set mGCM.
                    if (mGCM == null) {
                        mGCM = GoogleCloudMessaging.getInstance(ctx);
                    }
                    String senderId = ctx.getResources().getString(R.string.gcm_sender_id);
                    // register is a blocking network call, so it runs in doInBackground.
                    String regid = mGCM.register(senderId);
                    msg = "Device registered";

                    // The id is sent before it is cached. If register throws IOException, neither
                    // step runs, and the next checkGCM retries.
                    sendRegistrationIdToBackend(ctx, regid);
                    storeRegistrationId(ctx, regid);

                } catch (IOException ex) {
                    msg = "Error :" + ex.getMessage();
                }
                Log.v(TAG, msg);
                return msg;
            }
        }.execute();
    }

    /**
     * Does nothing when there is no auth data or an id was already sent in this process.
     */
    void sendRegistrationIdToBackend(final Context ctx, final String regId) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                if (mAuthData != null && !idAlreadySent) {
                    Client.getInstance(ctx).sendGCMRegId(mAuthData, regId);
                    idAlreadySent = true;
                }
                return null;
            }
        }.execute();
    }

    private void storeRegistrationId(Context ctx, String regId) {
        int appVersion = getAppVersion(ctx);
        // Stores the id together with the version code so that getRegistrationId can invalidate it
        // after an update. commit writes synchronously, here on the background thread.
        LocalPersistence.getPreferences(ctx)
                .edit()
                .putString("ru.evtetra.mobile.pref.gcm_reg_id", regId)
                .putInt("ru.evtetra.mobile.pref.app_version", appVersion)
                .commit();
    }
}
