// Stand-in for the AppsFlyer SDK (com.appsflyer), which no registry serves.
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Attribution tracking. Nothing is sent anywhere; calls are written to the log.
 */
public class AppsFlyerLib {
    private static final String TAG = "AppsFlyer";
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private String customerUserId;
    private String androidId;

    private AppsFlyerLib() {
    }

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    /**
     * The dev key and application are ignored here; the SDK needs the key to start sending data.
     */
    public void startTracking(Application application, String devKey) {
        Log.i(TAG, "start tracking");
    }

    public void init(Context context, String devKey) {
        Log.i(TAG, "init");
    }

    public void setCustomerUserId(String id) {
        this.customerUserId = id;
    }

    /**
     * The id is stored but never read in this stub, while the SDK includes it in the data it
     * reports.
     */
    public void setAndroidIdData(String androidId) {
        this.androidId = androidId;
    }

    public void updateServerUninstallToken(Context context, String token) {
        Log.i(TAG, "uninstall token " + token);
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.i(TAG, "event " + eventName + " for customer " + customerUserId + ": " + eventValues);
    }
}
