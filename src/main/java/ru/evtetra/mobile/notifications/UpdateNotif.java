/*
 * Notification that, when tapped, sends a broadcast carrying the update receiver action and the
 * push id instead of opening a screen. It is always enabled.
 */
package ru.evtetra.mobile.notifications;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class UpdateNotif extends BaseNotif {

    private static final int REQUEST_CODE_UPDATE_NOTIF = 500;

    @Override
    public int getNotifId() {
        return BaseNotif.UPDATE_NOTIF_ID;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public PendingIntent getPendingIntent(Context context) {
        Intent startingIntent = new Intent("ru.evtetra.mobile.receivers.UpdateReceiver.ACTION");
        startingIntent.putExtra("ru.evtetra.mobile.activities.BaseActivity.extra_notif_id", id);
        // The fixed request code 500 with FLAG_UPDATE_CURRENT means a repeated update push reuses
        // this broadcast and only refreshes its id.
        return PendingIntent.getBroadcast(context, REQUEST_CODE_UPDATE_NOTIF, startingIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public boolean isEnabled(Context context) {
        //Todo Пользоваться системными настройками разрешения нотификаций в приложении.
        return true;
    }

}
