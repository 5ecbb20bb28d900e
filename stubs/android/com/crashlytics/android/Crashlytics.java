// Stand-in for Crashlytics (com.crashlytics.android), which no registry serves.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

/**
 * Crash reporting kit. Crashes are not reported anywhere.
 */
public class Crashlytics extends Kit {
    public Crashlytics() {
    }

    public static class Builder {
        public Builder core(com.crashlytics.android.core.CrashlyticsCore core) {
            return this;
        }

        public Crashlytics build() {
            return new Crashlytics();
        }
    }
}
