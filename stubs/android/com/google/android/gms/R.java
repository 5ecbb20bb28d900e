// Stand-in for the resource class of Google Play services, which no registry serves. Library R
// classes share the app's resource ids, so these ids are the app's own.
package com.google.android.gms;

public final class R {
    private R() {
    }

    public static final class id {
        private id() {
        }

        public static final int text1 = ru.evtetra.mobile.R.id.text1;
        public static final int toolbar = ru.evtetra.mobile.R.id.toolbar;
    }
}
