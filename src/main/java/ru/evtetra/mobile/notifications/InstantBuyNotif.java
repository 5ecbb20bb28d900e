package ru.evtetra.mobile.notifications;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.TaskStackBuilder;

import ru.evtetra.mobile.activities.LoginActivity;
import ru.evtetra.mobile.activities.MomentaryListActivity;
import ru.evtetra.mobile.activities.ThimblesBuyActivity;
import ru.evtetra.mobile.stuff.GameType;
import ru.evtetra.mobile.stuff.LocalPersistence;

/**
 * Notification that opens a buy screen for an instant game.
 */
public class InstantBuyNotif extends BaseNotif {

    private GameType mGameType;

    public InstantBuyNotif(GameType gameType) {
        mGameType = gameType;
    }

    @Override
    public int getNotifId() {
        return BaseNotif.INSTANT_BUY_NOTIF_ID;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public PendingIntent getPendingIntent(Context context) {
        Intent startingIntent = null;
        Intent mainIntent = null;

        // Only NAPERSTKI maps to a buy screen here; other types open the list.
        switch (mGameType) {
            case NAPERSTKI:
                startingIntent = ThimblesBuyActivity.getDisplayIntent(context);
                break;
            default:
                startingIntent = MomentaryListActivity.getDisplayIntent(context, true);
                break;
        }

        startingIntent.putExtra("ru.evtetra.mobile.activities.BaseActivity.extra_from_notification", true);
        startingIntent.putExtra("ru.evtetra.mobile.activities.BaseActivity.extra_notif_id", id);
        if (mainIntent != null) {
            mainIntent.putExtra("ru.evtetra.mobile.activities.BaseActivity.extra_from_notification", true);
        }

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        //Если ранее пользователь не логинился, то линкуем на окно логина.
        //Чтобы окно не шло в бэкстеке после логина.
        if (startingIntent.getComponent().getClassName().equals(LoginActivity.class.getName())) {
            stackBuilder.addParentStack(LoginActivity.class);
        } else {
            stackBuilder.addParentStack(MomentaryListActivity.class);
            // The second argument to getDisplayIntent is passed as true for the list placed under
            // the buy screen; when the list itself is the starting screen it is not added twice.
            if (mGameType == GameType.NAPERSTKI) {
                stackBuilder.addNextIntent(MomentaryListActivity.getDisplayIntent(context, true));
            }
            if (mainIntent != null) {
                stackBuilder.addNextIntent(mainIntent);
            }
        }

        stackBuilder.addNextIntent(startingIntent);
        // Request code -1 with FLAG_UPDATE_CURRENT reuses a matching pending intent and replaces
        // its extras, so the latest notif id wins.
        return stackBuilder.getPendingIntent(-1, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public boolean isEnabled(Context context) {
        SharedPreferences pref = LocalPersistence.getPreferences(context);
        return pref.getBoolean("ru.evtetra.mobile.pref.push_promo", true);
    }

}
