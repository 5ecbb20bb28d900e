// Stand-in for the Flurry analytics SDK (com.flurry.android), which no registry serves.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

/**
 * Analytics sessions and events. Nothing is sent anywhere; calls are written to the log.
 */
public class FlurryAgent {
    private static final String TAG = "Flurry";

    public static void onStartSession(Context context, String apiKey) {
        Log.i(TAG, "session start");
    }

    public static void onEndSession(Context context) {
        Log.i(TAG, "session end");
    }

    public static void logEvent(String event) {
        Log.i(TAG, "event " + event);
    }
}
