/*
 * Holds the shared names for app broadcasts: two intent filter actions, extra keys, and five
 * integer action codes numbered 0 to 4. sendBroadcast passes the intent to Context unchanged, with
 * no permission or target package. Only registerReceiver restricts who can reach a receiver.
 */
package ru.evtetra.mobile.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import ru.evtetra.mobile.Manifest;

public class LocalBroadcaster {

    public static final String ABCDE_PLAY_INTENT_FILTER = "abcde_play_intent_filter";
    public static final String ABCDE_PLAY_INTENT_FILTER_CUSTOM = "abcde_play_intent_filter_custom";

    /**
     * Key names for intent extras; ACTION and ID use different literal strings from their constant
     * names.
     */
    public static final String ACTION = "action";
    public static final String ID = "intent_id";
    public static final String TOP = "top";
    public static final String LEFT = "left";
    public static final String LETTER = "letter";
    public static final String WIN = "win";

    public static final int ACTION_REFRESH_ITEM = 0;
    public static final int ACTION_LOCK_LIST = 1;
    public static final int ACTION_UNLOCK_LIST = 2;
    public static final int ACTION_INCREASE_LETTER_COUNT = 3;
    public static final int ACTION_REFRESH_WORD = 4;

    public static void sendBroadcast(Context context, Intent intent) {
        context.sendBroadcast(intent);
    }

    /**
     * Registers for the app's own broadcasts only: not exported from Android 13, and before that
     * open only to senders holding the app's signature permission (the manifest's APP_BROADCAST).
     */
    public static void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        // Context.RECEIVER_NOT_EXPORTED exists only from API 33, so older devices fall back to
        // requiring the signature permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter, Manifest.permission.APP_BROADCAST, null);
        }
    }

}
