/*
 * Keeps app settings and session data in one private SharedPreferences file named "evtetra",
 * opened when the class is first loaded, and exposes them as static getters and setters. User
 * info, sorting order and lottery lists are stored as JSON through the shared CMSLotteryUtils.GSON
 * instance. The sorting-order key is built from the stored user's login, so user info must be
 * saved before those methods are used. removeUserToken and eraseSecureData both drop the session
 * keys, blank the PIN, refresh the push token and reset the Api credentials; only removeUserToken
 * also calls the server and restarts MainActivity. Most writes use apply, which returns before the
 * data reaches disk.
 */
package ru.evtetra.mobile.redesign.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.HashMap;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.evtetra.mobile.ca.presentation.EvtetraApp;
import ru.evtetra.mobile.redesign.MainActivity;
import ru.evtetra.mobile.redesign.kotlin.models.cms.CMSLotteriesInfo;
import ru.evtetra.mobile.redesign.kotlin.models.cms.Translator;
import ru.evtetra.mobile.redesign.kotlin.models.user.UserGroup;
import ru.evtetra.mobile.redesign.kotlin.models.user.UserInfo;
import ru.evtetra.mobile.redesign.network.Api;
import ru.evtetra.mobile.redesign.network.services.firebase.MyFirebaseInstanceIDService;

public class PreferencesHelper {

    /**
     * Every method works on this one instance; it is built in a static initializer, so it relies
     * on EvtetraApp's context being available before the class is first touched.
     */
    private static SharedPreferences sharedPreferences = EvtetraApp.Companion.getContext().getSharedPreferences("evtetra", Context.MODE_PRIVATE);

    private static final String HAS_BANNER = "hasBanner";

    private static SharedPreferences.Editor getWriter() {
        return sharedPreferences.edit();
    }

    private static SharedPreferences getReader() {
        return sharedPreferences;
    }

    public static String getDeviceId() {
        return sharedPreferences.getString("deviceId", UUID.randomUUID().toString());
    }

    public static Boolean isPhone() {
        return sharedPreferences.getBoolean("isPhone", true);
    }

    public static String getUserToken() {
        return sharedPreferences.getString("token", "");
    }

    public static void putToken(String token) {
        sharedPreferences.edit().putString("token", token).apply();
    }

    /**
     * Saves the display name under its own key so getName can read it without parsing the JSON.
     */
    public static void putUserInfo(UserInfo userInfo) {
        sharedPreferences.edit()
                .putString("name", getName(userInfo))
                .putString("userInfo", CMSLotteryUtils.GSON.get().toJson(userInfo))
                .apply();
    }

    /**
     * Joins first and last name, skipping nulls and the literal text "null": first "Ann" with a
     * null last name gives "Ann", while a null first name with last "Lee" gives " Lee" with a
     * leading space.
     */
    private static String getName(UserInfo userInfo) {
        String name = "";

        if (userInfo.getFirstName() != null && !userInfo.getFirstName().equals("null")) {
            name += userInfo.getFirstName();
        }

        if (userInfo.getLastName() != null && !userInfo.getLastName().equals("null")) {
            name += " " + userInfo.getLastName();
        }

        return name;
    }

    public static UserInfo getUserInfo() {
        return CMSLotteryUtils.GSON.get().fromJson(sharedPreferences.getString("userInfo", ""), UserInfo.class);
    }

    public static String getUserId() {
        UserInfo userInfo = getUserInfo();

        // Falls back to the device id when no user info can be read, so callers always get some
        // identifier string.
        return userInfo != null ? String.valueOf(userInfo.getId()) : PreferencesHelper.getDeviceId();
    }

    public static String getName() {
        return sharedPreferences.getString("name", "");
    }

    public static void removeUserToken(final Activity activity) {
        // Opens the same "evtetra" file through the activity and uses commit, which writes
        // synchronously, so the keys are gone before the network call starts.
        activity.getSharedPreferences("evtetra", Context.MODE_PRIVATE).edit()
                .remove("isOverlimitShowed")
                .remove("name")
                .remove("token")
                .remove("push")
                .remove("userInfo")
                .remove("isDark")
                .commit();
        setPin("");
        MyFirebaseInstanceIDService.refreshPushToken();

        // Both outcomes clear the credentials and restart MainActivity, so sign-out completes even
        // when the server cannot be reached.
        Api.getService().removePushToken().enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Api.setCredentials("", "");
                openMainActivity(activity);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Api.setCredentials("", "");
                openMainActivity(activity);
            }
        });
    }

    /**
     * Does the same local cleanup as removeUserToken, but with no server call and no screen
     * change, for callers that handle navigation themselves.
     */
    public static void eraseSecureData() {
        sharedPreferences.edit()
                .remove("isOverlimitShowed")
                .remove("name")
                .remove("token")
                .remove("push")
                .remove("userInfo")
                .remove("isDark")
                .apply();
        setPin("");
        MyFirebaseInstanceIDService.refreshPushToken();
        Api.setCredentials("", "");
    }


    private static void openMainActivity(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        // finishAffinity closes this activity and the ones below it in its task that share its
        // affinity, so MainActivity starts on a cleared back stack.
        activity.finishAffinity();
        activity.startActivity(intent);
    }

    public static Boolean getPushSetting() {
        return sharedPreferences.getBoolean("push", false);
    }

    public static void setPushSetting(Boolean push) {
        sharedPreferences.edit().putBoolean("push", push).apply();
    }

    public static void putOverlimitSetting() {
        sharedPreferences.edit().putBoolean("isOverlimitShowed", true).apply();
    }

    public static Boolean isOverlimitShowed() {
        return sharedPreferences.getBoolean("isOverlimitShowed", false);
    }

    /**
     * Reads a cached widget height from the in-memory measure map under key.hashCode() first, then
     * from the stored value under the full key; a positive stored value is copied back into
     * memory. An empty key or a missing height gives 0, meaning unknown.
     */
    public static synchronized int getViewPagerHeight(final Context context, String key) {
        int result = 0;
        if (!TextUtils.isEmpty(key)) {
            result = EvtetraApp.Companion.getWIDGETS_MEASURES().get(key.hashCode(), 0);
            if (result <= 0) {
                result = sharedPreferences.getInt(key, 0);
                if (result > 0) EvtetraApp.Companion.getWIDGETS_MEASURES().put(key.hashCode(), result);
            }
        }
        return result;
    }

    public static synchronized void putViewPagerHeight(final Context context, String key, int height) {
        // Empty keys and heights that are not positive are ignored, so 0 is never stored as a
        // measure.
        if (!TextUtils.isEmpty(key) && height > 0) {
            EvtetraApp.Companion.getWIDGETS_MEASURES().put(key.hashCode(), height);
            sharedPreferences.edit().putInt(key, height).apply();
        }
    }


    public static Boolean isTourNeeded() {
        return sharedPreferences.getBoolean("isTourNeeded", true);
    }

    public static void setTourShown() {
        sharedPreferences.edit().putBoolean("isTourNeeded", false).apply();
    }

    public static void removeSortingOrder() {
        // Nothing is done when there is no stored user info or when this login has no saved order.
        if (PreferencesHelper.getUserInfo() == null
                || !PreferencesHelper.sharedPreferences.contains(PreferencesHelper.getUserInfo().getLogin() + "_order"))
            return;

        PreferencesHelper.sharedPreferences.edit().remove(PreferencesHelper.getUserInfo().getLogin() + "_order").apply();
    }

    /**
     * Requires a non-empty token as well as user info, so a signed-out user reports no order even
     * if one is still stored under the login.
     */
    public static boolean hasSortingOrder() {
        return !PreferencesHelper.getUserToken().isEmpty()
                && PreferencesHelper.getUserInfo() != null
                && PreferencesHelper.sharedPreferences.contains(PreferencesHelper.getUserInfo().getLogin() + "_order");
    }

    /**
     * Precondition: user info is stored, otherwise getLogin is called on null; check
     * hasSortingOrder first.
     */
    public static UserGroup getSortingOrder() {
        return CMSLotteryUtils.GSON.get().fromJson(
                PreferencesHelper.sharedPreferences.getString(PreferencesHelper.getUserInfo().getLogin() + "_order", ""),
                UserGroup.class);
    }

    public static void setSortingOrder(UserGroup userGroups) {
        PreferencesHelper.sharedPreferences.edit().putString(PreferencesHelper.getUserInfo().getLogin() + "_order",
                CMSLotteryUtils.GSON.get().toJson(userGroups)).apply();
    }

    /**
     * Returns the stored list whatever its age; hasRecentLotteries is the freshness check.
     */
    static CMSLotteriesInfo getRecentLotteries() {
        return !PreferencesHelper.sharedPreferences.contains("lotteries")
                ? null
                : CMSLotteryUtils.GSON.get().fromJson(
                        PreferencesHelper.sharedPreferences.getString("lotteries", ""), CMSLotteriesInfo.class);
    }

    /**
     * Fresh means updated within the last 600000 ms, which is ten minutes: a list saved at
     * 12:00:00 counts as recent until just before 12:10:00. A missing timestamp reads as 0 and
     * never counts as recent.
     */
    static boolean hasRecentLotteries() {
        return PreferencesHelper.sharedPreferences.contains("lotteries")
                && PreferencesHelper.sharedPreferences.getLong("lotteriesUpdateTime", 0) > Calendar.getInstance().getTimeInMillis() - 600000L;
    }

    /**
     * The timestamp and the JSON go into one edit, so the age check always matches the stored
     * list.
     */
    static void putLotteries(CMSLotteriesInfo lotteriesInfo) {
        PreferencesHelper.sharedPreferences.edit()
                .putLong("lotteriesUpdateTime", Calendar.getInstance().getTimeInMillis())
                .putString("lotteries", CMSLotteryUtils.GSON.get().toJson(lotteriesInfo))
                .apply();
    }

    public static boolean isVip() {
        // Any non-zero VIP level counts as VIP.
        return PreferencesHelper.getUserInfo() != null && PreferencesHelper.getUserInfo().getVipLevel() != 0;
    }

    public static void setTheme(Boolean isDark) {
        sharedPreferences.edit().putBoolean("isDark", isDark).apply();
    }

    public static void setFirstTimeVipLoggedIn() {
        // Turns the dark theme on every time, but raises the first-login flag only if its key has
        // never been written.
        PreferencesHelper.setTheme(true);
        // Флаг первого входа VIP-пользователя.
        if (!PreferencesHelper.sharedPreferences.contains("isFirstTimeVipLoggedIn")) {
            PreferencesHelper.sharedPreferences.edit().putBoolean("isFirstTimeVipLoggedIn", true).apply();
        }
    }

    public static boolean isFirstTimeVipLoggedIn() {
        return PreferencesHelper.sharedPreferences.contains("isFirstTimeVipLoggedIn")
                && PreferencesHelper.sharedPreferences.getBoolean("isFirstTimeVipLoggedIn", false);
    }

    public static void removeFirstTimeVipLoggedInFlag() {
        // Writes false instead of removing the key, so the key stays present and
        // setFirstTimeVipLoggedIn will not raise the flag again.
        PreferencesHelper.sharedPreferences.edit().putBoolean("isFirstTimeVipLoggedIn", false).apply();
    }

    public static boolean isDarkTheme() {
        // The dark theme applies only to VIP users who stored isDark as true; both sign-out paths
        // remove isDark, so afterwards this returns false.
        return PreferencesHelper.isVip()
                && PreferencesHelper.sharedPreferences.contains("isDark")
                && PreferencesHelper.sharedPreferences.getBoolean("isDark", false);
    }

    public static String getPin() {
        return sharedPreferences.getString("pin", "");
    }

    public static void setPin(String pin) {
        sharedPreferences.edit().putString("pin", pin).apply();
    }

    public static boolean isErasedPin() {
        return sharedPreferences.getBoolean("pin_erased", false);
    }

    public static void setPinErased(boolean erased) {
        sharedPreferences.edit().putBoolean("pin_erased", erased).apply();
    }

    public static void putLotteriesNames(HashMap<String, Translator> lotteries) {
        sharedPreferences.edit().putString("names",
                CMSLotteryUtils.GSON.get().toJson(lotteries)).apply();
    }

    public static HashMap<String, Translator> getLotteriesNames() {
        // The anonymous TypeToken subclass keeps the HashMap's generic types, which erasure would
        // otherwise lose during deserialization.
        Type type = new TypeToken<HashMap<String, Translator>>(){}.getType();
        return CMSLotteryUtils.GSON.get().fromJson(
                sharedPreferences.getString("names", ""), type);
    }

    public static void putCustomerId(Long id){
        sharedPreferences.edit().putLong("customerId", id).apply();
    }

    public static Long getCustomerId() {
        // Returns 0 when no customer id has been stored.
        return sharedPreferences.getLong("customerId", 0L);
    }

    public static int getChatNotifications() {
        return sharedPreferences.getInt("chat", 0);
    }

    public static void setChatNotifications() {
        // Reads the unread chat count and stores it plus one; removeChatNotifications sets it back
        // to 0.
        sharedPreferences.edit().putInt("chat", getChatNotifications() + 1).apply();
    }

    public static void removeChatNotifications() {
        sharedPreferences.edit().putInt("chat", 0).apply();
    }

    public static void putChatStarted() {
        sharedPreferences.edit().putBoolean("chatStarted", true).apply();
    }

    public static boolean wasChatStarted() {
        return sharedPreferences.getBoolean("chatStarted", false);
    }

    public static void removeChatPreferences() {
        // Only the started flag is cleared; the notification count is kept.
        sharedPreferences.edit().remove("chatStarted").apply();
    }

    public static void setHasBanner(boolean hasBanner) {
        getWriter().putBoolean(HAS_BANNER, hasBanner).apply();
    }

    public static boolean hasBanner() {
        // Defaults to true, so the banner shows until setHasBanner(false) has been stored.
        return getReader().getBoolean(HAS_BANNER, true);
    }
}
