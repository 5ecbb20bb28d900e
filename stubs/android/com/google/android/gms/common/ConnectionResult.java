// Stand-in for Google Play services (com.google.android.gms.common), which no registry serves.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;

    private ConnectionResult() {
    }
}
