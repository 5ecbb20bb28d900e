// Stand-in for the AdWords conversion tracking SDK (com.google.ads.conversiontracking), which no registry serves.
package com.google.ads.conversiontracking;

import android.content.Context;
import android.util.Log;

/**
 * Reports app conversions to the ad service. Nothing is sent anywhere; calls are written to the log.
 */
public class AdWordsConversionReporter {
    public static void reportWithConversionId(Context context, String conversionId, String label, String value, boolean repeatable) {
        Log.i("AdWords", "conversion " + conversionId + " " + label + " " + value);
    }
}
