/*
 * Notification about the user's tickets for one game. A tap opens the tickets screen on the tab
 * named by the GCM action, with that screen's declared parents as the back stack. It shows only
 * while the promo preference is on.
 */
package ru.evtetra.mobile.notifications;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.TaskStackBuilder;

import ru.evtetra.mobile.activities.LoginActivity;
import ru.evtetra.mobile.activities.TicketsMainActivity;
import ru.evtetra.mobile.stuff.GameType;
import ru.evtetra.mobile.stuff.LocalPersistence;

public class TicketsNotif extends BaseNotif {

    private GameType mGameType;
    //Action из GCM, определяет вкладку окна билетов.
    private String mCode;

    public TicketsNotif(GameType gameType, String code) {
        mGameType = gameType;
        mCode = code;
    }

    @Override
    public int getNotifId() {
        return BaseNotif.TICKETS_NOTIF_ID;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public PendingIntent getPendingIntent(Context context) {
        Intent startingIntent = TicketsMainActivity.getDisplayIntent(context);
        startingIntent.putExtra("ru.evtetra.mobile.activities.BaseActivity.extra_from_notification", true);
        startingIntent.putExtra("ru.evtetra.mobile.activities.BaseActivity.extra_notif_id", id);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // The game type and tab extras are added only when the intent targets the tickets screen;
        // an intent that targets the login screen gets neither.
        if (startingIntent.getComponent().getClassName().equals(TicketsMainActivity.class.getName())){
            stackBuilder.addParentStack(TicketsMainActivity.class);
            startingIntent.putExtra("ru.evtetra.mobile.activities.TicketsMainActivity.extra_gametype", mGameType);
            // mCode is the ticket action tag from the push, such as TICKET_ACTION_WON, passed
            // through unchanged.
            startingIntent.putExtra("ru.evtetra.mobile.activities.TicketsMainActivity.extra_page", mCode);
        } else if (startingIntent.getComponent().getClassName().equals(LoginActivity.class.getName())){
                stackBuilder.addParentStack(LoginActivity.class);
        }

        stackBuilder.addNextIntent(startingIntent);
        // Request code -1 with FLAG_UPDATE_CURRENT means a newer push replaces the game and tab
        // extras of a pending one.
        return stackBuilder.getPendingIntent(-1, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public boolean isEnabled(Context context) {
        SharedPreferences pref = LocalPersistence.getPreferences(context);
        return pref.getBoolean("ru.evtetra.mobile.pref.push_promo", true);
    }

}
