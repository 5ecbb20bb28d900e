/*
 * Reads display colors, game type and draw details from a CMSLottery, falling back to fixed values
 * when nested data is missing. It also saves and restores one CMSLottery as JSON in the default
 * shared preferences under the GAME key. Each thread gets its own Gson instance from the
 * ThreadLocal.
 */
package ru.evtetra.mobile.redesign.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.Calendar;

import ru.evtetra.mobile.ca.presentation.EvtetraApp;
import ru.evtetra.mobile.redesign.kotlin.models.cms.CMSLottery;
import ru.evtetra.mobile.redesign.stuff.GameType;

public final class CMSLotteryUtils {

    public static final String GAME = "GAME";
    public static final String EMPTY = "";

    private CMSLotteryUtils() {
    }

    /**
     * initialValue creates a Gson the first time a given thread calls get().
     */
    public static ThreadLocal<Gson> GSON = new ThreadLocal<Gson>() {
        @Override
        protected Gson initialValue() {
            return new Gson();
        }
    };

    /**
     * Only a missing colors object falls back to white. Otherwise the first entry of the
     * background color list is used, prefixed with #.
     */
    public static String getGameBackgroundColorAsHex(CMSLottery cmsLottery) {
        return cmsLottery.getColors() == null
                ? "#FFFFFF" : "#" + cmsLottery.getColors().getGameBackgroundColor().get(0).getHex();
    }

    public static String getUnselectedTextColor(CMSLottery cmsLottery) {
        // Falls back to #4D000000, black with partial alpha in #AARRGGBB form, when either the
        // colors object or the unselected text color is missing.
        return cmsLottery.getColors() == null || cmsLottery.getColors().getTextUnselectedColor() == null
                ? "#4D000000" : "#" + cmsLottery.getColors().getTextUnselectedColor().getHex();
    }

    public static GameType getCMSGameType(CMSLottery cmsLottery) {
        return GameType.getGameType(cmsLottery.getId());
    }

    public static String getGameTextMainColorAsHex(CMSLottery cmsLottery) {
        return cmsLottery.getColors() == null || cmsLottery.getColors().getTextMainColor() == null
                ? "#000000" : "#" + cmsLottery.getColors().getTextMainColor().getHex();
    }

    /**
     * When there is no draw this returns the current time in milliseconds, so callers always get a
     * date.
     */
    public static Long getGameDrawDate(CMSLottery cmsLottery) {
        return cmsLottery.getDraw() == null ? Long.valueOf(Calendar.getInstance().getTimeInMillis()) : cmsLottery.getDraw().getDrawDate();
    }

    public static Integer getGameDrawNumber(CMSLottery cmsLottery) {
        // When there is no draw the draw number is 0.
        return cmsLottery.getDraw() == null ? 0 : cmsLottery.getDraw().getDrawNumber();
    }

    public static void storeCMSLotteryInPreferences(Context context, CMSLottery cmsLottery) {
        // A null context falls back to the application context.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context == null ? EvtetraApp.Companion.getContext() : context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(GAME, GSON.get().toJson(cmsLottery));
        // apply writes to disk asynchronously, and each store replaces the single GAME entry.
        editor.apply();
    }

    public static CMSLottery getCMSLotteryInPreferences(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context == null ? EvtetraApp.Companion.getContext() : context);
        String gameData = prefs.getString(GAME, EMPTY);
        // A missing key yields EMPTY, so when nothing is stored the method returns null without
        // parsing.
        return TextUtils.isEmpty(gameData) ? null : GSON.get().fromJson(gameData, CMSLottery.class);
    }
}
