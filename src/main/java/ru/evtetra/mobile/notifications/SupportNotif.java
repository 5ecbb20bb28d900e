/*
 * Notification for a new support chat message. Its text is a fixed prefix plus the bundle's "text"
 * value. A tap opens the support chat above the main screen. It is always enabled, whatever the
 * preferences say.
 */
package ru.evtetra.mobile.notifications;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.TaskStackBuilder;

import ru.evtetra.mobile.activities.MainActivity;
import ru.evtetra.mobile.redesign.kotlin.SupportActivity;

public class SupportNotif extends BaseNotif  {

    private final static String MESSAGE_PREFIX = "Новое сообщение от поддержки: ";

    public SupportNotif(Bundle bundle) {
        // With a null bundle, the message field stays null.
        if (null != bundle) {
            this.message = MESSAGE_PREFIX + bundle.getString("text");
        }
    }

    @Override
    public int getNotifId() {
        return BaseNotif.SUPPORT_CHAT_NOTIF_ID;
    }

    @Override
    public String getMessage() {
        return this.message;
    }

    @Override
    public PendingIntent getPendingIntent(Context context) {
        Intent supportActivityIntent = new Intent (context, SupportActivity.class);
        // CLEAR_TOP with SINGLE_TOP makes an already open chat screen receive the intent, instead
        // of a second copy being stacked on top.
        supportActivityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        return TaskStackBuilder.create(context)
                .addNextIntent(MainActivity.getDisplayIntent(context))
                .addNextIntent(supportActivityIntent)
                .getPendingIntent(100500, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public boolean isEnabled(Context context) {
        return true;
    }

}
