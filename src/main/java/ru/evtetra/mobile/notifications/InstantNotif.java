/*
 * Instant-lottery reminder notification. It always shows a fixed text and, when tapped, opens the
 * instant games list with a back stack built from that activity's declared parents. The push id is
 * attached to the intent. Whether it shows depends on the promo preference.
 */
package ru.evtetra.mobile.notifications;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.TaskStackBuilder;

import ru.evtetra.mobile.activities.LoginActivity;
import ru.evtetra.mobile.activities.MomentaryListActivity;
import ru.evtetra.mobile.stuff.LocalPersistence;

public class InstantNotif extends BaseNotif {

    private int mTicketsCount;

    //ticketsCount - количество мгновенных билетов.
    public InstantNotif(int ticketsCount) {
        mTicketsCount = ticketsCount;
    }

    @Override
    public int getNotifId() {
        return BaseNotif.INSTANT_NOTIF_ID;
    }

    @Override
    public String getMessage() {
        // The message received in GCM is ignored here, so this kind always shows the same text.
        return "У вас есть билеты моментальных лотерей. Испытайте удачу!";
    }

    @Override
    public PendingIntent getPendingIntent(Context context) {
        //При нажатии на нотиф запускаем список моментальных игр.
        Intent startingIntent = MomentaryListActivity.getDisplayIntent(context);
        // The push id copied in by NotifFactory travels with the intent, next to the
        // from-notification flag.
        startingIntent.putExtra("ru.evtetra.mobile.activities.BaseActivity.extra_from_notification", true);
        startingIntent.putExtra("ru.evtetra.mobile.activities.BaseActivity.extra_notif_id", id);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        //Если ранее пользователь не логинился, то линкуем на окно логина.
        //Чтобы окно не шло в бэкстеке после логина.
        if (startingIntent.getComponent().getClassName().equals(MomentaryListActivity.class.getName())) {
            // addParentStack reads the parent chain declared in the manifest for whichever
            // activity the intent really targets, so Back walks up that chain.
            stackBuilder.addParentStack(MomentaryListActivity.class);
        } else if (startingIntent.getComponent().getClassName().equals(LoginActivity.class.getName())) {
            stackBuilder.addParentStack(LoginActivity.class);
        }
        stackBuilder.addNextIntent(startingIntent);
        // Request code -1 with FLAG_UPDATE_CURRENT means a later push of this kind reuses the
        // pending intent and overwrites its extras, such as the notif id.
        return stackBuilder.getPendingIntent(-1, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public boolean isEnabled(Context context) {
        SharedPreferences pref = LocalPersistence.getPreferences(context);
        //TODO пока проверяем только по общей галочке.
        return pref.getBoolean("ru.evtetra.mobile.pref.push_promo", true);
    }

}
