/*
 * Runs once when the app process starts, before any activity. It sets up the support chat and
 * update helpers, crash reporting, and a Google Analytics tracker kept in the static TRACKER
 * field, and builds a Picasso instance with a heap-sized memory cache. It then records an
 * "AppStart" event through the Mixpanel helper. TRACKER is null until onCreate has finished, so
 * code that reads it earlier gets null.
 */
package ru.evtetra.mobile.stuff;

import android.support.multidex.MultiDexApplication;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;

import io.fabric.sdk.android.Fabric;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.utils.MixpanelHelper;
import ru.evtetra.mobile.utils.SupportChatHelper;
import ru.evtetra.mobile.utils.UpdateHelper;

public class EvtetraApplication extends MultiDexApplication {

    public static Tracker TRACKER;

    @Override
    public void onCreate() {
        super.onCreate();

        SupportChatHelper.initChat(this);
        UpdateHelper.init(this);

        initCrashlytics();
        initGoogleAnalytics();
        initPicasso();

        MixpanelHelper.track(new MixpanelHelper.Event("AppStart"));
    }

    private void initCrashlytics() {
        Crashlytics crashlyticsKit = new Crashlytics.Builder()
                .core(new CrashlyticsCore.Builder().disabled(false).build())
                .build();

        // Registers the Crashlytics kit with Fabric. disabled(false) keeps the core kit reporting.
        Fabric.with(this, crashlyticsKit);
    }

    private void initGoogleAnalytics() {
        TRACKER = GoogleAnalytics.getInstance(this).newTracker(R.xml.analytics);
    }

    private void initPicasso() {
        // The cache size is 20% of the maximum heap divided by 1024, rounded. For example, a max
        // heap of 268,435,456 bytes gives 0.2 × 268,435,456 / 1024 = 53,687.
        int cacheSize = (int) Math.round(0.2 * Runtime.getRuntime().maxMemory() / 1024.);
        new Picasso
                .Builder(this)
                .memoryCache(new LruCache(cacheSize))
                .build();
    }
}
