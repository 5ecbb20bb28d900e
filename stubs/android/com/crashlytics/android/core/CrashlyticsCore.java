// Stand-in for Crashlytics (com.crashlytics.android.core), which no registry serves.
package com.crashlytics.android.core;

/**
 * The crash reporting core of the Crashlytics kit. Crashes are not reported anywhere.
 */
public class CrashlyticsCore {
    private CrashlyticsCore() {
    }

    public static class Builder {
        public Builder disabled(boolean disabled) {
            return this;
        }

        public CrashlyticsCore build() {
            return new CrashlyticsCore();
        }
    }
}
