// Stand-in for Google Play services analytics (com.google.android.gms.analytics), which no registry serves.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

/**
 * Writes each hit to the log together with the current screen name.
 */
public class Tracker {
    private static final String TAG = "GoogleAnalytics";

    private final int configResId;
    private String screenName;

    Tracker(int configResId) {
        this.configResId = configResId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
        Log.i(TAG, "tracker " + configResId + ", screen " + screenName + ": " + params);
    }
}
