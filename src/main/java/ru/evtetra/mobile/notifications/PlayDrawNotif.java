/*
 * Promo notification asking the user to play one game. A tap opens that game's screen with the
 * main screen under it in the back stack. The screen class is chosen by game type, and showing
 * depends on the promo preference.
 */
package ru.evtetra.mobile.notifications;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.TaskStackBuilder;

import ru.evtetra.mobile.activities.GameActivityWithMultiplier;
import ru.evtetra.mobile.activities.GoslotoActivity;
import ru.evtetra.mobile.activities.MainActivity;
import ru.evtetra.mobile.activities.RuslottoActivity;
import ru.evtetra.mobile.stuff.GameType;
import ru.evtetra.mobile.stuff.LocalPersistence;

public class PlayDrawNotif extends BaseNotif {

    //Тип игры, которой надо сыграть.
    private GameType mGameType;

    public PlayDrawNotif(GameType gameType) {
        mGameType = gameType;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public int getNotifId() {
        return BaseNotif.PLAY_DRAW_NOTIF_ID;
    }

    @Override
    public PendingIntent getPendingIntent(Context context) {
        Intent startingIntent;

        // KENO, RAPIDO and TOP3 open the multiplier game screen; RUSLOTTO, GZHL, G6x36 and ZP open
        // the Ruslotto screen; every other type falls through to the Gosloto screen.
        switch (mGameType) {
            case KENO:
            case RAPIDO:
            case TOP3:
                startingIntent = GameActivityWithMultiplier.getDisplayIntent(context, mGameType, null);
                //Todo Добавить обработку поля multiplier
                break;
            case RUSLOTTO:
            case GZHL:
            case G6x36:
            case ZP:
                startingIntent = RuslottoActivity.getDisplayIntent(context, mGameType);
                break;
            default:
                startingIntent = GoslotoActivity.getDisplayIntent(context, mGameType, null);
                break;
        }

        startingIntent.putExtra("ru.evtetra.mobile.activities.BaseActivity.extra_from_notification", true);
        startingIntent.putExtra("ru.evtetra.mobile.activities.BaseActivity.extra_notif_id", id);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // Order matters: the first intent added becomes the bottom of the task, so Back from the
        // game screen returns to the main screen.
        stackBuilder.addNextIntent(MainActivity.getDisplayIntent(context));
        stackBuilder.addNextIntent(startingIntent);
        // Request code -1 with FLAG_UPDATE_CURRENT means a repeated push reuses this pending
        // intent and refreshes its extras.
        return stackBuilder.getPendingIntent(-1, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public boolean isEnabled(Context context) {
        SharedPreferences pref = LocalPersistence.getPreferences(context);
        return pref.getBoolean("ru.evtetra.mobile.pref.push_promo", true);
    }

}
