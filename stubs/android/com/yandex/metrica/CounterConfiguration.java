// Stand-in for the Yandex Metrica SDK's internals (com.yandex.metrica), which no registry serves.
package com.yandex.metrica;

import android.os.Bundle;

/** Counter's settings, handed to the service with each event. */
class CounterConfiguration {
    private final Bundle values = new Bundle();
    private boolean reportsEnabled = true;
    private boolean crashReportsEnabled = true;

    void a(String apiKey) {
        values.putString("apiKey", apiKey);
    }

    void a(int dispatchPeriod) {
        values.putInt("dispatchPeriod", dispatchPeriod);
    }

    void a(boolean crashReports) {
        crashReportsEnabled = crashReports;
    }

    void a(double latitude, double longitude) {
        values.putDouble("latitude", latitude);
        values.putDouble("longitude", longitude);
    }

    void b(int maxReports) {
        values.putInt("maxReports", maxReports);
    }

    void b(boolean enabled) {
        reportsEnabled = enabled;
    }

    void b(String reportUrl) {
        values.putString("reportUrl", reportUrl);
    }

    void c(int sessionTimeout) {
        values.putInt("sessionTimeout", sessionTimeout);
    }

    void c(boolean trackLocation) {
        values.putBoolean("trackLocation", trackLocation);
    }

    void c(String appVersion) {
        values.putString("appVersion", appVersion);
    }

    void d(boolean crashReports) {
        crashReportsEnabled = crashReports;
    }

    boolean e() {
        return crashReportsEnabled;
    }

    boolean f() {
        return reportsEnabled;
    }

    /** No API key: the service is not configured. */
    boolean l() {
        return values.getString("apiKey") == null;
    }

    Bundle m() {
        return new Bundle(values);
    }
}
