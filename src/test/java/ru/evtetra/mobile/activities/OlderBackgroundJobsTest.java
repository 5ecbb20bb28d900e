/*
 * Tests drive the app's push and notification path under Robolectric. push() builds a push bundle,
 * NotifFactory.getNotif turns it into a notification object or returns null, and
 * NotifManager.makeNotification posts it. posted() reads the result back from the shadow
 * NotificationManager by its fixed id, and tap() opens the screen that its content intent names.
 * Each test gets a fresh OlderApp whose stub servers tearDown stops, and setUp clears
 * NotifManager's static manager. Most tests first call app.start() so that the splash and main
 * screen finish their first-launch work; the push-rules test calls only the factory and manager.
 */
package ru.evtetra.mobile.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.evtetra.mobile.AppDriver;
import ru.evtetra.mobile.notifications.BaseNotif;
import ru.evtetra.mobile.notifications.NotifFactory;
import ru.evtetra.mobile.notifications.NotifManager;
import ru.evtetra.mobile.notifications.TicketInfoNotif;
import ru.evtetra.mobile.notifications.TicketsNotif;
import ru.evtetra.mobile.receivers.InstantNotifReceiver;
import ru.evtetra.mobile.stuff.GameType;
import ru.evtetra.mobile.stuff.LocalPersistence;

/** The older version's background (O8): pushes become notifications that open their screens, receivers, shortcut. */
@RunWith(RobolectricTestRunner.class)
public class OlderBackgroundJobsTest {
    private OlderApp app;
    private Application context;

    @Before
    public void setUp() throws ReflectiveOperationException {
        // Every test builds its own stub servers; tearDown stops them before the next test builds
        // new ones on the same ports.
        app = new OlderApp();
        context = RuntimeEnvironment.getApplication();
        // NotifManager keeps the first process's manager; a new process starts without one
        Field field = NotifManager.class.getDeclaredField("NOTIF_MANAGER");
        field.setAccessible(true);
        // The field is static, so the target object is null and so is the new value.
        field.set(null, null);
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * The keys carry the push's screen code, parameter, message text and id. A null argument is
     * stored as a null entry, which the rules test uses to check which missing values drop the
     * push.
     */
    private static Bundle push(String screen, String param, String message, String id) {
        Bundle b = new Bundle();
        b.putString("s", screen);
        b.putString("p", param);
        b.putString("message", message);
        b.putString("i", id);
        return b;
    }

    /**
     * ShadowNotificationManager keeps the posted notifications by id and gives null for an id that
     * was never posted, which the null assertions rely on.
     */
    private Notification posted(int id) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(id);
    }

    /** The tap on a posted notification: the screen its intent opens. */
    private static Activity tap(Notification notification) {
        // The saved intent is read from the PendingIntent's shadow without firing it, and
        // AppDriver opens it as a started activity.
        return AppDriver.open(shadowOf(notification.contentIntent).getSavedIntent());
    }

    @Test
    public void lotteryPushNotifiesAndTapOpensMainList() {
        app.start();
        // Worked case: screen "L" with id "7" should post under MAIN_ACTIVITY_NOTIF_ID, and the
        // opened screen's intent should carry 7 as a long extra; the -1 default marks a missing
        // extra.
        NotifManager.makeNotification(context, NotifFactory.getNotif(push("L", null, "Новый тираж", "7")));
        Notification n = posted(BaseNotif.MAIN_ACTIVITY_NOTIF_ID);
        assertEquals("Новый тираж", shadowOf(n).getContentText().toString());
        Activity main = tap(n);
        assertTrue(main instanceof MainActivity);
        assertEquals(7, main.getIntent().getLongExtra("ru.evtetra.mobile.activities.BaseActivity.extra_notif_id", -1));
    }

    @Test
    public void pushRulesPickTheNotifOrDropIt() {
        String won = BaseNotif.TICKET_ACTION_WON;
        // Each of these three bundles lacks one thing the factory checks (an id, a message, or a
        // known game for "0"), so each must come back as null.
        assertNull("no id", NotifFactory.getNotif(push(won, null, "m", null)));
        assertNull("no message", NotifFactory.getNotif(push(won, null, null, "1")));
        assertNull("a play push for no known game", NotifFactory.getNotif(push(BaseNotif.PLAY_DRAW_ACTION, "0", "m", "1")));
        // The parameter decides the type: a game's notif id gives a TicketsNotif, and another
        // number such as "123" gives a TicketInfoNotif.
        assertTrue("a game's tickets", NotifFactory.getNotif(push(won, GameType.G6x45.getNotifId(), "m", "1")) instanceof TicketsNotif);
        assertTrue("one ticket by its id", NotifFactory.getNotif(push(won, "123", "m", "1")) instanceof TicketInfoNotif);
        // the user turned win pushes off: no notification
        LocalPersistence.getPreferences(context).edit().putBoolean("ru.evtetra.mobile.pref.push_wins", false).commit();
        // This is the same bundle that produced a TicketInfoNotif above, so the preference is the
        // only thing that keeps it from being posted.
        NotifManager.makeNotification(context, NotifFactory.getNotif(push(won, "123", "m", "1")));
        assertNull(posted(BaseNotif.TICKET_INFO_NOTIF_ID));
    }

    @Test
    public void instantReceiverNotifiesReadyTicketsAndTapOpensInstantList() {
        app.start();
        // A count of 0 must post nothing; settle gives the broadcast time to reach the receiver
        // before the check.
        context.sendBroadcast(new Intent(InstantNotifReceiver.ACTION).putExtra(NotifManager.EXTRA_INSTANT_COUNT, 0));
        AppDriver.settle(200);
        assertNull("no tickets, no notification", posted(BaseNotif.INSTANT_NOTIF_ID));
        context.sendBroadcast(new Intent(InstantNotifReceiver.ACTION).putExtra(NotifManager.EXTRA_INSTANT_COUNT, 3));
        AppDriver.settle(200);
        Notification n = posted(BaseNotif.INSTANT_NOTIF_ID);
        System.out.println(shadowOf(n).getContentText());
        // The receiver also stores the time of this push in the preferences, so a stored value
        // above the default 0 shows that it ran.
        assertTrue(LocalPersistence.getPreferences(context).getLong("ru.evtetra.mobile.pref.instant_push_time", 0) > 0);
        assertTrue(tap(n) instanceof MomentaryListActivity);
    }

    @Test
    public void updatePushTapOpensDownloadPage() throws Exception {
        app.start();
        // The queue of started activities is emptied so that the next one read is the activity
        // this notification's intent starts.
        shadowOf(context).clearNextStartedActivities();
        NotifManager.makeNotification(context, NotifFactory.getNotif(push("U", null, "Вышла новая версия", "9")));
        // Here the PendingIntent is really sent rather than read, so the system starts a view of
        // the download page.
        posted(BaseNotif.UPDATE_NOTIF_ID).contentIntent.send();
        AppDriver.settle(200);
        Intent view = shadowOf(context).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getDataString().endsWith("/download/latest"));
    }

    @Test
    public void firstStartPutsShortcutToSplashOnHomeScreen() {
        app.start();
        List<Intent> sent = shadowOf(context).getBroadcastIntents();
        Intent install = null;
        // Any install-shortcut broadcast in the list counts; if there are several, the last one is
        // used.
        for (Intent i : sent) if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())) install = i;
        Intent target = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(SplashActivity.class.getName(), target.getComponent().getClassName());
    }
}
