/*
 * Connects the Caldavio support chat SDK to the current user. initChat stores a context and calls
 * resetChat, which signs the chat out and then fetches user info from Api asynchronously.
 * setParams then sets the API key, user id and email, picking the VIP key for VIP users. Because
 * setParams reads the context back from Caldavio, initChat must run before any reset for the key
 * to be resolved.
 */
package ru.evtetra.mobile.redesign.utils;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import me.caldavio.Caldavio;
import me.caldavio.fragments.CaldavioFragment;
import me.caldavio.model.User;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.redesign.kotlin.models.user.UserInfo;
import ru.evtetra.mobile.redesign.network.Api;

public class SupportChatHelper {

    private static final int DEFAULT_KEY = R.string.caldavio_default_key;
    private static final int VIP_KEY = R.string.caldavio_vip_key;

    public static void initChat(Context context) {
        Caldavio.getInstance().setContext(context);
        SupportChatHelper.resetChat();
    }

    public static void resetChat() {
        final Caldavio chat = Caldavio.getInstance();
        chat.signOut();

        Api.getService().getUserInfo().enqueue(new Callback<UserInfo>() {
            @Override
            public void onResponse(Call<UserInfo> call, Response<UserInfo> response) {
                String userId = null;
                String userEmail = null;
                // Starts from the default key and an empty identity, so a failed or empty response
                // still configures the chat without a user.
                int key = DEFAULT_KEY;

                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().getId() != null)
                        userId = response.body().getId().toString();

                    if (response.body().getEmail() != null)
                        userEmail = response.body().getEmail();

                    // Any VIP level above 0 switches to the VIP key.
                    if (response.body().getVipLevel() > 0)
                        key = VIP_KEY;
                }

                setParams(key, userId, userEmail);
            }

            @Override
            public void onFailure(Call<UserInfo> call, Throwable t) {
                setParams(DEFAULT_KEY, null, null);
            }
        });
    }

    public static void registerDevice(String token) {
        Caldavio.getInstance().regDeviceId(token);
    }

    public static <T extends FragmentActivity> Intent getSupportIntent(Context context, Class<T> clazz) {
        // Sends the special parameters before the chat screen opens; the NEW_TASK flag lets the
        // intent be started from a context that is not an activity.
        User.getInstance().sendSpecParams();
        return new Intent(context, clazz)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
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

    private static void setParams(int key, String userId, String userEmail) {
        Caldavio chat = Caldavio.getInstance();
        Context context = chat.getContext();
        // Without a context the key string cannot be resolved, so null is set; a null id or email
        // becomes an empty string.
        chat.setApikey((context == null || key == 0) ? null : context.getString(key));
        chat.setUserId(userId == null ? "" : userId);
        chat.setUserEmail(userEmail == null ? "" : userEmail);
    }
}
