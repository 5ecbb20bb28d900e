/*
 * Each check compares the device's SDK level with a platform version constant, and is true on that
 * version and any later one.
 */
package ru.evtetra.mobile.utils;

import android.os.Build;

/**
 * Which Android version the app runs on.
 */
public class Utils {

    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean hasHoneycombMR1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;
    }

    public static boolean hasKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }
}
