// Stand-in for the chat SDK's partner record (me.caldavio.model.Partner): the app's key and name
// for the chat service, and the rating prompt's colours. The service itself can't be had.
package me.caldavio.model;

import android.content.SharedPreferences;

public class Partner {
    private static final Partner INSTANCE = new Partner();

    private String apikey;
    private String appName;
    private final CaldavioRateData rateData = new CaldavioRateData();

    public static Partner getInstance() {
        return INSTANCE;
    }

    public void setApikey(String apikey) {
        this.apikey = apikey;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public CaldavioRateData getRateData() {
        return rateData;
    }

    /** Forgets the stored partner data, in memory and in the SDK's preferences. */
    public void deleteFromPhone(SharedPreferences preferences) {
        apikey = null;
        appName = null;
        preferences.edit().clear().apply();
    }
}
