/*
 * Shows a notification about instant tickets and records when it was shown.
 */
package ru.evtetra.mobile.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ru.evtetra.mobile.notifications.InstantNotif;
import ru.evtetra.mobile.notifications.NotifManager;
import ru.evtetra.mobile.stuff.LocalPersistence;

public class InstantNotifReceiver extends BroadcastReceiver {

    public static final String ACTION = "ru.evtetra.mobile.receivers.InstantNotifReceiver.ACTION";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra gives -1, and zero or negative counts are ignored, so no notification is
        // shown and no time is stored.
        int instantTicketsCount = intent.getIntExtra("extra_instant_count", -1);
        if (instantTicketsCount > 0) {
            NotifManager.makeNotification(context, new InstantNotif(instantTicketsCount));
            // The time is stored in seconds since the epoch, not milliseconds.
            long curTime = System.currentTimeMillis() / 1000;
            LocalPersistence.getPreferences(context).edit().putLong("ru.evtetra.mobile.pref.instant_push_time", curTime).apply();
        }
    }
}
