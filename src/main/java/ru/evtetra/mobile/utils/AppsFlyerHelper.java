/*
 * Wraps the AppsFlyer SDK as a static singleton, which init must create from an Activity before
 * any other call. Without it, getInstance throws IllegalStateException. Each phone number also
 * gets bit flags kept in a serialized map in the local file "new_user_flags". initUserFlags sets
 * the JUST_REGISTERED and NOT_PAYED_YET flags. checkJustRegistered and checkNotPayedYet send their
 * one-time event and then clear the flag, so each event goes out at most once per phone while the
 * file survives. Every flag read or change loads the whole map again, and every change writes it
 * back.
 */
package ru.evtetra.mobile.utils;

import android.app.Activity;
import android.content.Context;

import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.stuff.LocalPersistence;

public class AppsFlyerHelper {

    /**
     * Set once by init and never reset, so the first key and activity stay in use for the life of
     * the process.
     */
    private static AppsFlyerLib INSTANCE;

    public static void init(Activity activity) {
        // Repeated init calls are ignored, and a null activity leaves the SDK uninitialized.
        if (INSTANCE == null && activity != null) {
            INSTANCE = AppsFlyerLib.getInstance();
            INSTANCE.init(activity, activity.getString(R.string.appsflyer_key));
        }
    }

    private static AppsFlyerLib getInstance() {
        if (INSTANCE == null) {
            throw new IllegalStateException("Use init() method to create "
                    + AppsFlyerLib.class.getName() + " instance");
        }
        return INSTANCE;
    }

    /**
     * Присваивает пользователю id
     */
    public static void setUserId(String id) {
        getInstance().setCustomerUserId(id);
    }

    /**
     * Убирает id текущего пользователя
     */
    public static void flushUserId() {
        // Passing null clears the customer id on the SDK instance.
        setUserId(null);
    }

    public static void trackFirstLaunch(Context context) {
        trackEvent(context, context.getString(R.string.appsflyer_firstlaunch));
    }

    private static void trackRegistration(Context context, String userPhone) {
        trackEvent(context, context.getString(R.string.appsflyer_register));
        flushJustRegistered(context, userPhone);
    }

    private static void trackFisrtPayment(Context context, String userPhone) {
        trackEvent(context, context.getString(R.string.appsflyer_firstpayment));
        flushNotPayedYet(context, userPhone);
    }

    public static void trackPayment(Context context) {
        trackEvent(context, context.getString(R.string.appsflyer_payment));
    }

    private static void trackEvent(Context context, String event) {
        // Sends the event with a null value map, so events carry only their name.
        getInstance().trackEvent(context, event, null);
    }

    /**
     * Выставляет пользователю флаги "только что зарегистрирован" и "ещё не платил"
     */
    public static void initUserFlags(Context context, String userPhone) {
        Map<String, Integer> flagsMap = getUserFlagsMap(context);
        Integer flags = flagsMap.get(userPhone);
        // A phone with no entry starts from 0.
        if (flags == null) {
            flags = 0;
        }
        // The OR keeps any other bits already set. For example, 0 | 2 | 4 = 6.
        flags = flags
                | NewUserFlags.JUST_REGISTERED
                | NewUserFlags.NOT_PAYED_YET;
        flagsMap.put(userPhone, flags);
        rememberUserFlagsMap(context, flagsMap);
    }

    public static void checkJustRegistered(Context context, String userPhone) {
        if (checkUserFlag(context, userPhone, NewUserFlags.JUST_REGISTERED)) {
            // trackRegistration clears the flag after sending, so a second call for the same phone
            // sends nothing.
            trackRegistration(context, userPhone);
        }
    }

    public static void checkNotPayedYet(Context context, String userPhone) {
        if (checkUserFlag(context, userPhone, NewUserFlags.NOT_PAYED_YET)) {
            trackFisrtPayment(context, userPhone);
        }
    }

    private static void flushJustRegistered(Context context, String userPhone) {
        flushUserFlag(context, userPhone, NewUserFlags.JUST_REGISTERED);
    }

    private static void flushNotPayedYet(Context context, String userPhone) {
        flushUserFlag(context, userPhone, NewUserFlags.NOT_PAYED_YET);
    }

    private static boolean checkUserFlag(Context context, String userPhone, int flag) {
        Integer userFlags = getUserFlagsMap(context).get(userPhone);
        // A phone with no entry counts as having no flags.
        return userFlags != null && (userFlags & flag) != 0;
    }

    private static void flushUserFlag(Context context, String userPhone, int flag) {
        Map<String, Integer> flagsMap = getUserFlagsMap(context);
        Integer flags = flagsMap.get(userPhone);
        if (flags != null) {
            // Clears only the given bit. For example, 6 & ~2 = 4, which leaves NOT_PAYED_YET set.
            // An unknown phone causes no write.
            flags = flags & ~flag;
            flagsMap.put(userPhone, flags);
            rememberUserFlagsMap(context, flagsMap);
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Integer> getUserFlagsMap(Context context) {
        // The cast is unchecked; the map holds whatever was last written under that file name.
        Map<String, Integer> flagsMap = (Map<String, Integer>) LocalPersistence
                .readObjectFromFile(context, "new_user_flags");
        // When the file can't be read, an empty map is written at once, so the next read finds it.
        if (flagsMap == null) {
            flagsMap = new HashMap<>();
            rememberUserFlagsMap(context, flagsMap);
        }
        return flagsMap;
    }

    private static void rememberUserFlagsMap(Context context, Map<String, Integer> flagsMap) {
        LocalPersistence.writeObjectToFile(context, flagsMap, "new_user_flags");
    }

    /**
     * The two flags are distinct bits, so one Integer per phone holds both.
     */
    private interface NewUserFlags {
        int JUST_REGISTERED = 0x00000002;
        int NOT_PAYED_YET = 0x00000004;
    }
}
