// Stand-in for the chat SDK's avatar cache (me.caldavio.model.AvatarManager). No chat server can
// be had, so no sender has an avatar and notifications go without one.
package me.caldavio.model;

import android.content.Context;
import android.graphics.Bitmap;

public class AvatarManager {
    private static final AvatarManager INSTANCE = new AvatarManager();

    private Context context;

    public static AvatarManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
    }

    public Bitmap getNotificationAvatarForSender(String senderId) {
        return null;
    }
}
