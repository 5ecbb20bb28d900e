package ru.evtetra.mobile.notifications;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.NotificationCompat;

import java.util.ArrayList;
import java.util.List;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.network.Client;
import ru.evtetra.mobile.objects.UserAuthData;
import ru.evtetra.mobile.objects.UserData;
import ru.evtetra.mobile.stuff.LocalPersistence;
import ru.evtetra.mobile.utils.Logger;

/**
 * Shows notifications built from BaseNotif objects and reports pushes. makeNotification first asks
 * the notif whether its preference allows it. It then fills a NotificationCompat builder with the
 * notif's text and pending intent and posts it under the notif's fixed id. notifyServer tells the
 * backend on a background thread, and logPush sends an analytics event. System services are looked
 * up once and kept in static fields shared by all calls.
 */
public class NotifManager {

    /**
     * Filled on first use and never refreshed, whatever Context later calls pass.
     */
    static private AlarmManager ALARM_MANAGER;
    static private NotificationManager NOTIF_MANAGER;

    public static final String EXTRA_INSTANT_COUNT = "extra_instant_count";
    private static final int REQUEST_CODE_INSTANT_NOTIF = 1000;
    private static final long INSTANT_NOTIF_DELAY = 300000;

    //Возвращет кешированный NotificationManager.
    private static NotificationManager getNotifManager(Context context) {
        if (NOTIF_MANAGER == null) {
            NOTIF_MANAGER = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return NOTIF_MANAGER;
    }

    //Возвращет кешированный AlarmManager.
    private static AlarmManager getAlarmManager(Context context) {
        if (ALARM_MANAGER == null) {
            ALARM_MANAGER = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        }
        return ALARM_MANAGER;
    }

    //Главный метод, создает нотификацию в настройках которой все устанавливается.
    public static void makeNotification(Context context, BaseNotif pushToUser) {

        // Null context or notif are silently ignored, as are notifs whose isEnabled returns false.
        if (context == null || pushToUser == null) {
            return;
        }

        //Проверяем, подключены ли нотификации для такого типа нотифа.
        if (!pushToUser.isEnabled(context)) {
            return;
        }

        // The one getMessage text feeds the ticker, the collapsed line and the expanded
        // BigTextStyle body.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                .setTicker(pushToUser.getMessage())
                .setStyle(new NotificationCompat.BigTextStyle().bigText(pushToUser.getMessage()))
                .setContentTitle(context.getResources().getString(R.string.app_name))
                .setContentText(pushToUser.getMessage())
                .setDefaults(Notification.DEFAULT_SOUND)
                .setSmallIcon(R.drawable.ic_stat_notify)
                .setAutoCancel(true)
                .setContentIntent(pushToUser.getPendingIntent(context));

        SharedPreferences pref = LocalPersistence.getPreferences(context);
        // setDefaults replaces earlier defaults, so this choice overrides the DEFAULT_SOUND set in
        // the chain above; with the sounds preference off, 0 leaves the notification without
        // default sound.
        if (pref.getBoolean("ru.evtetra.mobile.pref.sounds", true)) {
            notificationBuilder.setDefaults(Notification.DEFAULT_SOUND);
        } else {
            notificationBuilder.setDefaults(0);
        }

        // The id comes from the notif type, so a new push of a type already shown replaces it
        // instead of stacking; for example, two TicketInfoNotif pushes both post under 101.
        getNotifManager(context).notify(pushToUser.getNotifId(), notificationBuilder.build());
    }

    public static void notifyServer(final Context context, final long id) {
        //Посылаем запрос на уведомление сервера.
        final UserAuthData authData = (UserAuthData) LocalPersistence.readObjectFromFile(context, "UserAuthData");
        // Without auth data saved in the "UserAuthData" file, nothing is sent.
        if (authData != null) {
            // The network call runs on a new plain thread so the caller is not blocked; nothing
            // waits for it to finish.
            final Thread notifyGCMReceived = new Thread(new Runnable() {
                @Override
                public void run() {
                    Client client = Client.getInstance(context);
                    client.notifyGCMReceived(authData, id);
                }
            });
            notifyGCMReceived.start();
        }
    }

    public static void saveInstantNotifInterval(Context context) {
    }

    public static void manageInstantNotif(Context context, int instantTicketsCount) {
    }

    public static void cancelInstantNotif(Context context) {
    }

    //Создает интент на посылку нотификации о мгновенных лотереях.
    private static PendingIntent getInstantNotifPendingIntent(Context context, int instantTicketsCount) {
        Intent intent = new Intent("ru.evtetra.mobile.receivers.InstantNotifReceiver.ACTION");
        intent.putExtra(EXTRA_INSTANT_COUNT, instantTicketsCount);
        // PendingIntent identity ignores extras, so with the fixed request code 1000 and
        // FLAG_UPDATE_CURRENT each call returns the same broadcast with only its ticket count
        // updated.
        return PendingIntent.getBroadcast(context, REQUEST_CODE_INSTANT_NOTIF, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static void logPush(Context context, long id) {
        UserData userData = (UserData) LocalPersistence.readObjectFromFile(context, "UserData");
        if (userData != null) {
            List<String> addInfo = new ArrayList<String>();
            // The event carries the user id first and then the push id.
            addInfo.add(String.valueOf(userData.getId()));
            addInfo.add(String.valueOf(id));
            Logger.logGA(context, "push", "open", "empty", addInfo);
        }
    }

}
