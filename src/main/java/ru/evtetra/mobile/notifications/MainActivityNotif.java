/*
 * Promo notification that opens the main screen directly with no back stack, passing along the
 * game type parsed from the push parameter. It shows only while the promo preference is on, which
 * defaults to true.
 */
package ru.evtetra.mobile.notifications;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import ru.evtetra.mobile.activities.MainActivity;
import ru.evtetra.mobile.stuff.GameType;
import ru.evtetra.mobile.stuff.LocalPersistence;

public class MainActivityNotif extends BaseNotif {

    private GameType mGameType;

    public MainActivityNotif(GameType gameType) {
        mGameType = gameType;
    }

    @Override
    public int getNotifId() {
        return BaseNotif.MAIN_ACTIVITY_NOTIF_ID;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public PendingIntent getPendingIntent(Context context) {
        Intent startingIntent = MainActivity.getDisplayIntent(context);
        startingIntent.putExtra("ru.evtetra.mobile.activities.BaseActivity.extra_from_notification", true);
        startingIntent.putExtra("ru.evtetra.mobile.activities.BaseActivity.extra_notif_id", id);
        // GameType is an enum, so it is stored as a Serializable extra; it is null when the push
        // parameter matched no game.
        startingIntent.putExtra("ru.evtetra.mobile.activities.MainActivity.extra_GameType", mGameType);

        // Request code -1 with FLAG_UPDATE_CURRENT lets a newer push replace the extras of an
        // earlier pending intent for the same screen.
        return PendingIntent.getActivity(context,
                -1,
                startingIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public boolean isEnabled(Context context) {
        SharedPreferences pref = LocalPersistence.getPreferences(context);
        return pref.getBoolean("ru.evtetra.mobile.pref.push_promo", true);
    }

}
