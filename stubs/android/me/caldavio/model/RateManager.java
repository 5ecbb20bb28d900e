// Stand-in for the chat SDK's rating prompt counter (me.caldavio.model.RateManager): counts the
// app's launches in the SDK's preferences.
package me.caldavio.model;

import android.app.Application;
import android.content.SharedPreferences;

public class RateManager {
    public static void appLaunched(Application application) {
        SharedPreferences preferences = application.getSharedPreferences("com.caldavio.caldavioLib", 0);
        preferences.edit().putInt("launches", preferences.getInt("launches", 0) + 1).apply();
    }
}
