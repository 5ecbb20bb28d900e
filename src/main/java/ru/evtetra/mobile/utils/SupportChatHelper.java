/*
 * Wraps the support chat library's singletons in static calls. initChat must come first, because
 * setParams takes its Context from that singleton to look up the API key string. resetChat signs
 * the user out and sets the user's identity, or an anonymous one. closeChat and isChatClosed only
 * set and read the chat thread's socket-open flag.
 */
package ru.evtetra.mobile.utils;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import me.caldavio.Caldavio;
import me.caldavio.fragments.CaldavioFragment;
import me.caldavio.model.User;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.objects.UserData;

public class SupportChatHelper {

    private static final int VIP_KEY     = R.string.caldavio_vip_key;
    private static final int DEFAULT_KEY = R.string.caldavio_default_key;

    public static void initChat(Context context) {
        Caldavio.getInstance().setContext(context);
        resetChat(null);
    }

    /**
     * A null userData gives the anonymous setup: default key, empty id and empty email. Otherwise
     * VIP users get the VIP key.
     */
    public static void resetChat(UserData userData) {
        Caldavio.getInstance().signOut();
        int key = DEFAULT_KEY;
        String id = null;
        String email = null;
        if (userData != null) {
            id = String.valueOf(userData.getId());
            email = userData.getEmail();
            key = userData.isVip() ? VIP_KEY : DEFAULT_KEY;
        }
        setParams(key, id, email);
    }

    public static void flushChat() {
        resetChat(null);
    }

    public static void registerDevice(String token) {
        Caldavio.getInstance().regDeviceId(token);
    }

    /**
     * Sends the stored special parameters before building the Intent. FLAG_ACTIVITY_NEW_TASK lets
     * callers start it from a non-Activity context.
     */
    public static <T extends FragmentActivity> Intent getSupportIntent(Context context, Class<T> from) {
        User.getInstance().sendSpecParams();
        Intent intent = new Intent(context, from);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static Fragment getChatFragment() {
        return new CaldavioFragment();
    }

    public static boolean isChatClosed() {
        return !me.caldavio.model.Thread.getInstance().isSocketOpen();
    }

    public static void closeChat() {
        me.caldavio.model.Thread.getInstance().setSocketOpen(false);
    }

    private static void setParams(int keyResId, String id, String email) {
        Caldavio instance = Caldavio.getInstance();
        Context context = instance.getContext();
        // Without a Context the API key is set to null. Null id and email become empty strings.
        String apiKey = context != null && keyResId != 0 ? context.getString(keyResId) : null;
        instance.setApikey(apiKey);
        instance.setUserId(id == null ? "" : id);
        instance.setUserEmail(email == null ? "" : email);
    }
}
