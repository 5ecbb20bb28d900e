/*
 * Turns incoming Firebase Cloud Messaging pushes into system notifications that open MainActivity.
 * onMessageReceived routes each message by sender: messages from the chat SDK's sender id go to
 * handleNotificationFromChat, and all others go to sendNotification. Both handlers copy every
 * data-payload entry into the launch intent's extras. Chat pushes parse a nested JSON field,
 * signal chat activity to the app component and preferences, and show a custom two-layout
 * notification under a time-derived id. Other pushes always use id 0, so each one replaces the
 * previous one.
 */
package ru.evtetra.mobile.redesign.network.services.firebase;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.telmezo.android.sdk.Webim;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.ca.presentation.EvtetraApp;
import ru.evtetra.mobile.redesign.MainActivity;
import ru.evtetra.mobile.redesign.kotlin.models.other.ChatNotification;
import ru.evtetra.mobile.redesign.utils.CMSLotteryUtils;
import ru.evtetra.mobile.redesign.utils.Helpers;
import ru.evtetra.mobile.redesign.utils.PreferencesHelper;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Helpers.l("From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Helpers.l("Message data payload: " + remoteMessage.getData());
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Helpers.l("Message Notification Body: " + remoteMessage.getNotification().getBody());
        }


        // Only the data map is passed on. The notification payload is used only for the log line
        // above.
        if (remoteMessage.getFrom().equals(Webim.getGcmSenderId())) {
            handleNotificationFromChat(remoteMessage.getData());
        } else {
            sendNotification(remoteMessage.getData());
        }
    }

    private void handleNotificationFromChat(Map<String, String> data) {
        // The "data" entry holds a JSON string parsed with the shared Gson instance. The params
        // are read as title at index 0 and message at index 1.
        ChatNotification notification = CMSLotteryUtils.GSON.get().fromJson(data.get("data"), ChatNotification.class);
        ArrayList<String> params = notification.getParams();
        // With fewer than two params, nothing is shown and neither the chat subject nor
        // preferences are touched, because both layouts need a title and a message.
        if (params.size() < 2) {
            return;
        }
        // The chat subject is notified and preferences are updated before the notification is
        // built, so app state changes even if the user never taps it.
        EvtetraApp.Companion.getAppComponent().getChatBehaviour().onNext(true);
        PreferencesHelper.setChatNotifications();

        Intent intent = new Intent(this, MainActivity.class);
        // If MainActivity is already in the task, activities above it are cleared and it receives
        // the intent, instead of a new instance being stacked on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        for(String key : data.keySet()){
            intent.putExtra(key, data.get(key));
        }

        // This is set after the payload copy, so it overrides any payload key with the same name.
        intent.putExtra("isFromChat", true);
        long time = new Date().getTime();
        // Milliseconds since epoch give each chat notification its own id
        int notificationId = (int) (time % Integer.MAX_VALUE);
        // FLAG_ONE_SHOT lets this pending intent fire only once. The notification's id is its
        // request code, so a notification still shown keeps its own extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // This is the collapsed layout. The big layout below gets the same icon, title and message
        // for the expanded view.
        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.layout_chat_notification);
        remoteViews.setImageViewResource(R.id.header_portrait, R.mipmap.ic_launcher);
        remoteViews.setTextViewText(R.id.title, params.get(0));
        remoteViews.setTextViewText(R.id.message, params.get(1));

        RemoteViews remoteViews2 = new RemoteViews(getPackageName(), R.layout.layout_chat_notification_big);
        remoteViews2.setImageViewResource(R.id.header_portrait, R.mipmap.ic_launcher);
        remoteViews2.setTextViewText(R.id.title, params.get(0));
        remoteViews2.setTextViewText(R.id.message, params.get(1));

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_stat_ic_stat_notify)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContent(remoteViews)
                .setCustomBigContentView(remoteViews2)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notify = notificationBuilder.build();
        // These are applied to the built notification. Auto-cancel and sound repeat the builder
        // settings, and DEFAULT_VIBRATE adds vibration, which the builder does not set.
        notify.flags |= Notification.FLAG_AUTO_CANCEL;
        notify.defaults |= Notification.DEFAULT_SOUND;
        notify.defaults |= Notification.DEFAULT_VIBRATE;
        notificationManager.notify(notificationId, notify);
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     */
    private void sendNotification(Map<String, String> data) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        for(String key : data.keySet()){
            intent.putExtra(key, data.get(key));
        }

        // FLAG_UPDATE_CURRENT gives this push's extras to the pending intent of request code 0,
        // that of the notification (id 0 below) that this one replaces.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        String title = getString(R.string.app_name);
        // A push without a "message" key shows the app name as both title and text.
        String text = data.containsKey("message") ? data.get("message") : getString(R.string.app_name);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_stat_ic_stat_notify)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // A fixed id 0 means a new non-chat push replaces the one still shown. This matches
        // request code 0 on its pending intent.
        notificationManager.notify(0, notificationBuilder.build());
    }
}
