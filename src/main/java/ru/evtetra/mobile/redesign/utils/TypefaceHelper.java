/*
 * Holds the regular, medium and bold fonts that init loads from resources once, and returns them
 * by numeric mode: 1 regular, 2 medium, 3 bold. Until init runs every mode yields null; any other
 * mode also gives null, and a null mode throws when unboxed.
 */
package ru.evtetra.mobile.redesign.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.res.ResourcesCompat;

import ru.evtetra.mobile.R;

public class TypefaceHelper {

    private static Typeface regular;
    private static Typeface medium;
    private static Typeface bold;

    public static void init(Context context) {
        regular = ResourcesCompat.getFont(context, R.font.roboto_regular);
        medium = ResourcesCompat.getFont(context, R.font.roboto_medium);
        bold = ResourcesCompat.getFont(context, R.font.roboto_bold);
    }

    public static Typeface getTypeface(Integer mode) {
        Typeface tf;

        switch (mode) {
            case 1:
                tf = regular;
                break;
            case 2:
                tf = medium;
                break;
            case 3:
                tf = bold;
                break;
            default:
                tf = null;
                break;
        }
        return tf;
    }

}
