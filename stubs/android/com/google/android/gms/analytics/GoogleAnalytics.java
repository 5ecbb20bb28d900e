// Stand-in for Google Play services analytics (com.google.android.gms.analytics), which no registry serves.
package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Hands out trackers. Hits are only written to the log.
 */
public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /**
     * configResId names the tracker's XML configuration; it is kept only for the log.
     */
    public Tracker newTracker(int configResId) {
        return new Tracker(configResId);
    }
}
