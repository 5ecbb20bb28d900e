/*
 * Singleton entry point for a host app: it passes user and key settings to the User, Partner and
 * Thread singletons, opens CaldavioActivity and posts chat push notifications. Most methods read
 * the stored context, so setContext, or a first recievedNotification, must run before showChat,
 * signOut or setApikey. The rating dialog texts live here in memory, while the rating colors go to
 * Partner's rate data.
 */
package me.caldavio;

import android.app.Application;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import me.caldavio.model.AvatarManager;
import me.caldavio.model.Partner;
import me.caldavio.model.RateManager;
import me.caldavio.model.Thread;
import me.caldavio.model.User;

public class Caldavio {
    /**
     * Created eagerly when the class loads, so getInstance always returns this one object.
     */
    private static Caldavio ourInstance = new Caldavio();

    /**
     * Null until setContext or recievedNotification assigns it, and both may overwrite it later.
     */
    private Context context;
    private Application application;
    private String starsHeaderText = "Оцени приложение!";
    private String starsBodyText = "Если вы довольны работой нашего приложения, оставьте отзыв! Это займет у вас не более 3 минут.";
    private String rateBodyText = "Если вы довольны работой нашего приложения, оставьте отзыв! Это займет у вас не более 3 минут.";
    private String rateHeaderText = "Оцени приложение!";


    private Caldavio() {
    }

    public static Caldavio getInstance() {
        return ourInstance;
    }


    public void regDeviceId(String id) {
        User.getInstance().setDeviceToken(id);
    }


    /**
     * Needs a stored context, because getApplicationName reads the label through getContext().
     */
    public void setApikey(String apikey) {
        Partner.getInstance().setApikey(apikey);
        Partner.getInstance().setAppName(getApplicationName());
        User.getInstance();
        // The avatar is re-sent only once the user has a non-empty id.
        if (User.getInstance() != null && !User.getInstance().getId().equals("")) {
            User.getInstance().sentAvatar(User.getInstance().getPathToAvatar());
        }
    }

    /**
     * All three singletons clear their data from the same private preferences file, so the context
     * must be set.
     */
    public void signOut() {
        Partner.getInstance().deleteFromPhone(context.getSharedPreferences("com.caldavio.caldavioLib", Context.MODE_PRIVATE));
        Thread.getInstance().deleteFromPhone(context.getSharedPreferences("com.caldavio.caldavioLib", Context.MODE_PRIVATE));
        User.getInstance().deleteFromPhone(context.getSharedPreferences("com.caldavio.caldavioLib", Context.MODE_PRIVATE));
    }


    public void setUserId(String id) {
        User.getInstance().setExtId(id);
    }


    public void setUserEmail(String email) {
        User.getInstance().setEmail(email);
    }


    public void sendUserParams() {
        User.getInstance().sendSpecParams();
    }


    public void showChat() {
        showCaldavio();
    }

    public void showChat(String topic) {
        // The topic is stored on the thread before the activity opens, so it is set when the chat
        // starts.
        Thread.getInstance().setTechInfo(topic);
        showCaldavio();
    }

    private void showCaldavio() {
        Intent intent = new Intent(getContext(), CaldavioActivity.class);
        // The stored context may not be an Activity, and starting an activity from a non-Activity
        // context needs FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);

        // User params are sent again on every chat opening.
        User.getInstance().sendSpecParams();
    }


    /**
     * The first call registers a lifecycle listener on the Application; each call calls
     * RateManager.appLaunched.
     */
    public void setContext(Context context) {
        this.context = context;
        // Because of this guard, calling setContext again swaps the context but never registers a
        // second lifecycle listener.
        if (application == null) {
            application = (Application) context.getApplicationContext();
            application.registerActivityLifecycleCallbacks(new CaldavioApplicationCallbackListener());
        }
        RateManager.appLaunched(application);
    }

    /**
     * Reads sender_id and text from the push extras and posts a notification with the app name as
     * its title.
     */
    public void recievedNotification(Bundle extras, IntentService is, int appIcon) {
        // No notification while the chat socket is open
        if (Thread.getInstance().isSocketOpen())
            return;

        NotificationManager mNotificationManager = (NotificationManager) is.getSystemService(Context.NOTIFICATION_SERVICE);
        PendingIntent contentIntent = PendingIntent.getActivity(is, 0, new Intent(is, CaldavioActivity.class), 0);
        AvatarManager.getInstance().init(is.getBaseContext());
        String senderID = extras.getString("sender_id");
        String text = extras.getString("text");

        Intent resultIntent = new Intent(is, CaldavioActivity.class);// what to open when the notification is clicked

        // Uses the stored context if there is one, otherwise the service. Storing it then makes
        // getApplicationName usable for the title.
        Context c = is;
        if (getContext() != null)
            c = getContext();

        // Storing the context here also serves later calls that need getContext().
        context = c;

        // The avatar is fetched only after init gives AvatarManager the service's base context.
        Bitmap avatar = AvatarManager.getInstance().getNotificationAvatarForSender(senderID);
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(is)
                        .setLargeIcon(avatar)
                        .setSmallIcon(appIcon).setContentTitle(getApplicationName())
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(text))
                        .setContentText(text).setAutoCancel(true);
        // With FLAG_ONE_SHOT, the pending intent can be sent once, so it opens the chat a single
        // time.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(c, 0, resultIntent, PendingIntent.FLAG_ONE_SHOT);
        mBuilder.setContentIntent(resultPendingIntent);
        // Blue light, 3000 ms on and 3000 ms off.
        mBuilder.setLights(Color.BLUE, 3000, 3000);
        AudioManager audioManager = (AudioManager) c.getSystemService(Context.AUDIO_SERVICE);

        // Sound is added only in normal ringer mode; silent and vibrate modes get none.
        if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            mBuilder.setSound(alarmSound);
        }
        Notification notification = mBuilder.build();
        // Vibration is ORed into the defaults bitmask of the notification already built.
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        mBuilder.setContentIntent(contentIntent);
        // The id is fixed at 1, so each new message replaces the previous notification.
        mNotificationManager.notify(1, notification);
    }

    public void saveNewAvatar(String path) {
        User.getInstance().sentAvatar(path);

    }

    private String getApplicationName() {
        // The label comes from ApplicationInfo through the PackageManager of the stored context.
        return getContext().getApplicationInfo().loadLabel(getContext().getPackageManager()).toString();
    }

    public Context getContext() {
        return context;
    }

    /**
     * The Application is returned typed as Context; it is null until the first setContext call.
     */
    public Context getApplication() {
        return application;
    }

    public void setRateTextColor(int color) {
        // Colors are stored on Partner's rate data, while the header and body texts stay in this
        // object's fields.
        Partner.getInstance().getRateData().setRateTextColor(color);
    }

    public void setRateBackgroundColor(int color) {
        Partner.getInstance().getRateData().setRateBackgroundColor(color);
    }

    public void setRateHeaderText(String text) {
        // The text setters only replace these in-memory fields, so each app start begins again
        // with the built-in defaults.
        this.rateHeaderText = text;
    }

    public void setRateBodyText(String text) {
        this.rateBodyText = text;
    }

    public void setStarsHeaderText(String text) {
        this.starsHeaderText = text;
    }

    public void setStarsBodyText(String text) {
        this.starsBodyText = text;
    }

    public String getStarsBodyText() {
        return starsBodyText;
    }

    public String getStarsHeaderText() {
        return starsHeaderText;
    }

    public String getRateBodyText() {
        return rateBodyText;
    }

    public String getRateHeaderText() {
        return rateHeaderText;
    }
}
