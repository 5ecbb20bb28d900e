/*
 * Robolectric tests of the where-to-buy map, its search and point reviews, the support chat, push
 * notifications and push-token registration, all against a StubServer on port 8089. Some tests
 * stop that server on purpose to check error handling. deviceAt grants location permissions and
 * feeds a fixed position to the shadow LocationManager before map() opens the map from the drawer
 * and waits for its points. push builds the messaging service, delivers a RemoteMessage and
 * returns the notification it newly posted, which the push tests read and then open through its
 * content intent. Tests that stop the server start a new one at their end, so the @After stop
 * always has a running server.
 */
package ru.evtetra.mobile.redesign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.telmezo.android.sdk.Webim;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.techery.properratingbar.ProperRatingBar;
import ru.evtetra.mobile.AppDriver;
import ru.evtetra.mobile.R;
import ru.evtetra.mobile.redesign.base.BaseDrawerActivity;
import ru.evtetra.mobile.redesign.chat.ChatActivity;
import ru.evtetra.mobile.redesign.chat.ViewType;
import ru.evtetra.mobile.redesign.kotlin.MyTicketsActivity;
import ru.evtetra.mobile.redesign.maps.WhereToBuyInfoActivity;
import ru.evtetra.mobile.redesign.maps.WhereToBuyPlaceReviewActivity;
import ru.evtetra.mobile.redesign.maps.WhereToBuySearchPlaceActivity;
import ru.evtetra.mobile.redesign.maps.map.MapActivity;
import ru.evtetra.mobile.redesign.network.services.firebase.MyFirebaseInstanceIDService;
import ru.evtetra.mobile.redesign.network.services.firebase.MyFirebaseMessagingService;
import ru.evtetra.mobile.redesign.stuff.DrawerItems;
import ru.evtetra.mobile.stubserver.StubServer;

/** Where to buy, the support chat and push messages. */
@RunWith(RobolectricTestRunner.class)
public class MapChatPushJobsTest {
    /**
     * A new instance is started before each test. Tests that stop it midway replace it with a new
     * instance before they end.
     */
    private StubServer server;

    @Before
    public void start() {
        AppDriver.freshPreferences();
        server = StubServer.start(8089);
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The device knows where it is (by the kiosk on Tverskaya) and lets the app read it. */
    private static void deviceAt(double lat, double lon) {
        // Both fine and coarse location permissions are granted, so the map may read the position
        // whichever one it asks for.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lon);
        // Android's Location has a time of 0 until one is set, so the fix is stamped with the
        // current wall-clock time.
        here.setTime(System.currentTimeMillis());
        // simulateLocation passes the fix to the shadow LocationManager, so the map reads this
        // position once it opens.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
    }

    /**
     * Opens the map from the drawer, asserts it is a MapActivity and waits 2.5 s for the points to
     * load before returning it.
     */
    private static Activity map() {
        Activity main = AppDriver.launch();
        AppDriver.drawerClick((BaseDrawerActivity) main, DrawerItems.WHERE_TO_BUY.getIdentifier());
        Activity map = AppDriver.next(main);
        assertTrue(map instanceof MapActivity);
        AppDriver.settle(2500);
        return map;
    }

    /**
     * Sends a down and, 50 ms later, an up at the view's centre in the view's own coordinates,
     * then waits 2 s. The map test taps the centre because the device's marker sits there.
     */
    private static void tapCentre(View view) {
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppDriver.settle(2000);
    }

    @Test
    public void mapShowsNearbyPointsAndAPointTakesAReview() {
        deviceAt(55.765, 37.605);
        Activity map = map();
        RecyclerView places = map.findViewById(R.id.lvWtbList);
        // Read after map() has waited, so the nearby points have loaded and the header gives their
        // count.
        assertTrue(AppDriver.texts(map).contains("2 точки продаж рядом"));
        // the marker under the device's position narrows the list to its point
        tapCentre(map.findViewById(R.id.map));
        assertTrue(AppDriver.texts(map).contains("1 точка продаж"));
        // The single row left after the marker tap opens that point's info screen.
        AppDriver.click(places.getChildAt(0));
        Activity info = AppDriver.next(map);
        assertTrue(info instanceof WhereToBuyInfoActivity);
        assertTrue(AppDriver.texts(info).contains("ул. Тверская, 12"));
        AppDriver.click(info, R.id.llAddComment);
        Activity review = AppDriver.next(info);
        assertTrue(review instanceof WhereToBuyPlaceReviewActivity);
        // nothing can be sent before a rating is picked
        assertFalse(review.findViewById(R.id.send_review).isEnabled());
        ProperRatingBar stars = review.findViewById(R.id.rating_bar);
        // Child 3 is the fourth star, which the server's stored review records as "rate":4.
        AppDriver.click(stars.getChildAt(3));
        AppDriver.type(review, R.id.etReview, "Вежливый продавец");
        AppDriver.click(review, R.id.send_review);
        AppDriver.settle(1500);
        assertTrue(review.isFinishing());
        // Sending finishes the review screen and shows the thank-you toast.
        assertEquals(review.getString(R.string.wtb_thanks_you_request_was_sent), ShadowToast.getTextOfLatestToast());
        // server.reviews() holds the bodies the server received. Exactly one is expected, with
        // rate 4 and the typed text.
        List<String> reviews = server.reviews();
        assertEquals(1, reviews.size());
        assertTrue(reviews.get(0).contains("\"rate\":4") && reviews.get(0).contains("Вежливый продавец"));
    }

    @Test
    public void searchFindsPointsByTextOrShowsNothingFound() {
        Activity map = map();
        AppDriver.click(map, R.id.search);
        Activity search = AppDriver.next(map);
        assertTrue(search instanceof WhereToBuySearchPlaceActivity);
        AppDriver.settle(1500);
        RecyclerView found = search.findViewById(R.id.lvWtbSearchResult);
        // With an empty query all 5 points are listed, "невский" narrows the list to 1, and a
        // query matching none shows the empty-result title.
        assertEquals(5, found.getAdapter().getItemCount());
        AppDriver.type(search, R.id.search_query, "невский");
        AppDriver.settle(1500);
        assertEquals(1, found.getAdapter().getItemCount());
        AppDriver.type(search, R.id.search_query, "нет такой точки");
        AppDriver.settle(1500);
        assertTrue(search.findViewById(R.id.tvEmptySearchResultTitle).isShown());
    }

    @Test
    public void mapWithLocationOffShowsCentralMoscowAndOffersTheSettings() {
        // Location mode is switched off in secure settings before the map opens, so the map has no
        // device position and asks for the settings.
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
        Activity map = map();
        System.out.println("MAP, LOCATION OFF:\n" + AppDriver.texts(map));
        // Even without a position the map lists Киоск на Тверской from the central area it shows.
        assertTrue(AppDriver.texts(map).contains("Киоск на Тверской"));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(AppDriver.texts(ask.getWindow().getDecorView()).contains(map.getString(R.string.wtb_alert_find_buy_places)));
        AppDriver.click(ask.findViewById(R.id.ok));
        // The prompt's ok button starts the system location settings screen.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(map).getNextStartedActivity().getAction());
    }

    @Test
    public void mapSaysSoWhenItsPointsCannotBeLoaded() {
        Activity main = AppDriver.launch();
        // The server is stopped after launch but before the map opens, so the launch's requests
        // succeed and only the map's points request fails.
        server.stop();
        AppDriver.drawerClick((BaseDrawerActivity) main, DrawerItems.WHERE_TO_BUY.getIdentifier());
        Activity map = AppDriver.next(main);
        AppDriver.settle(2500);
        assertTrue(AppDriver.texts(map).contains(map.getString(R.string.error_try_again)));
        // The error text replaces the loading text; the two are not shown together.
        assertFalse(AppDriver.texts(map).contains(map.getString(R.string.loading_with_dots)));
        // Restarted so that the @After stop has a running server.
        server = StubServer.start(8089);
    }

    @Test
    public void reviewStaysOpenWhenTheServerCannotBeReached() {
        deviceAt(55.765, 37.605);
        Activity map = map();
        AppDriver.click(((RecyclerView) map.findViewById(R.id.lvWtbList)).getChildAt(0));
        Activity info = AppDriver.next(map);
        AppDriver.click(info, R.id.llAddComment);
        Activity review = AppDriver.next(info);
        // Child 0 is the first star, so even the lowest rating lets the review be sent.
        AppDriver.click(((ProperRatingBar) review.findViewById(R.id.rating_bar)).getChildAt(0));
        AppDriver.type(review, R.id.etReview, "Очередь");
        // The server is stopped only after the form is filled, so only the send request fails.
        server.stop();
        AppDriver.click(review, R.id.send_review);
        AppDriver.settle(1500);
        // The screen stays open with the error toast, and the typed text is kept in the field.
        assertFalse(review.isFinishing());
        assertEquals(review.getString(R.string.wtb_error_while_request_was_sent), ShadowToast.getTextOfLatestToast());
        assertEquals("Очередь", ((TextView) review.findViewById(R.id.etReview)).getText().toString());
        server = StubServer.start(8089);
    }

    @Test
    public void chatKeepsSentMessagesInOrderAcrossOpenings() {
        Activity main = AppDriver.launch();
        AppDriver.drawerClick((BaseDrawerActivity) main, DrawerItems.HELP.getIdentifier());
        AppDriver.click(ShadowDialog.getLatestDialog().findViewById(R.id.chat));
        Activity chat = AppDriver.next(main);
        assertTrue(chat instanceof ChatActivity);
        // Three texts are sent, one of them only spaces, and the adapter is then expected to hold
        // 3 items.
        for (String text : new String[]{"Здравствуйте", "   ", "Не приходит СМС с кодом"}) {
            AppDriver.type(chat, R.id.message, text);
            AppDriver.click(chat, R.id.send);
        }
        String texts = AppDriver.texts(chat);
        System.out.println("CHAT:\n" + texts);
        // indexOf compares positions in the collected texts, so the first message must appear
        // before the later one.
        assertTrue(texts.indexOf("Здравствуйте") < texts.indexOf("Не приходит СМС"));
        RecyclerView messages = chat.findViewById(R.id.messages);
        assertEquals(3, messages.getAdapter().getItemCount());
        // the SDK's "operator busy" notice has a row too, as the operator's other notices
        assertNotNull(messages.getAdapter().onCreateViewHolder(messages, ViewType.INFO_OPERATOR_BUSY));
        // Finishing the chat and opening it again from the help dialog checks that the history
        // carries over to a new ChatActivity.
        chat.finish();
        AppDriver.drawerClick((BaseDrawerActivity) main, DrawerItems.HELP.getIdentifier());
        AppDriver.click(ShadowDialog.getLatestDialog().findViewById(R.id.chat));
        Activity again = AppDriver.next(main);
        String history = AppDriver.texts(again);
        System.out.println("CHAT AGAIN:\n" + history);
        assertTrue(history.indexOf("Здравствуйте") < history.indexOf("Не приходит СМС"));
    }

    /**
     * Builds and creates the service, copies the notifications already posted, delivers the
     * message, then returns the first notification not in that copy. A message that posts nothing
     * fails with an AssertionError.
     */
    private static Notification push(String from, Map<String, String> data) {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // The list is copied, so the later comparison runs against the notifications as they were
        // before this message.
        List<Notification> before = new ArrayList<>(shadowOf(manager).getAllNotifications());
        service.onMessageReceived(new RemoteMessage(from, data, null));
        // the one just posted: a push that replaces a shown one keeps that one's place in the list
        for (Notification n : shadowOf(manager).getAllNotifications()) if (!before.contains(n)) return n;
        throw new AssertionError("no notification posted");
    }

    @Test
    public void chatPushOpensTheChatThroughTheMainScreen() {
        AppDriver.launch();
        // The chat SDK's sender id with a params array of two strings. With only one string, as in
        // the next test, nothing is posted.
        Notification n = push(Webim.getGcmSenderId(), Map.of("data", "{\"params\":[\"Оператор\",\"Ваш вопрос решён\"]}"));
        // This notification carries its text in a custom content view, so the view is inflated to
        // read its texts.
        assertTrue(AppDriver.texts(n.contentView.apply(RuntimeEnvironment.getApplication(), null)).contains("Ваш вопрос решён"));
        // The content intent's saved intent opens a new main screen, which then starts the chat
        // rather than the intent naming the chat directly.
        Activity main = AppDriver.open(shadowOf(n.contentIntent).getSavedIntent());
        assertTrue(AppDriver.next(main) instanceof ChatActivity);
    }

    @Test
    public void chatPushWithoutTitleAndTextShowsNothing() {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage(Webim.getGcmSenderId(), Map.of("data", "{\"params\":[\"Оператор\"]}"), null));
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // A params array with a single entry leads to no notification at all.
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
    }

    @Test
    public void plainPushShowsItsTextAndItsTapOpensTheScreenItNames() {
        // Logged in as demo before the pushes arrive, since the tap below leads to My tickets.
        AppDriver.logIn(AppDriver.launch(), "demo", "demo123");
        // with no text the app's name is shown
        Notification bare = push("lottery", Map.of());
        // An empty data map gives a notification whose text is app_name.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.app_name), shadowOf(bare).getContentText());
        // pushes left unread do not take the next push's tap
        push(Webim.getGcmSenderId(), Map.of("data", "{\"params\":[\"Оператор\",\"Ваш вопрос решён\"]}"));
        // A lottery message with a text and two extra keys. The tap on it is checked to lead to My
        // tickets, even though a chat push was posted just before.
        Notification n = push("lottery", Map.of("message", "Ваш билет 7 из 49 выиграл", "s", "RWO", "p", "5150"));
        assertEquals("Ваш билет 7 из 49 выиграл", shadowOf(n).getContentText());
        // The content intent targets MainActivity, not the tickets screen.
        assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        Activity main = AppDriver.open(shadowOf(n.contentIntent).getSavedIntent());
        assertTrue(AppDriver.next(main) instanceof MyTicketsActivity);
    }

    @Test
    public void refreshedPushTokenReachesTheServerOnlyForALoggedInUser() throws Exception {
        MyFirebaseInstanceIDService service = Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get();
        service.onTokenRefresh();
        // A refresh before anyone logs in sends no token for friend.
        assertNull(server.pushTokenOf("friend"));
        Activity main = AppDriver.launch();
        AppDriver.logIn(main, "friend", "friend123");
        // Logging in registers a token for friend on the server.
        String first = server.pushTokenOf("friend");
        FirebaseInstanceId.getInstance().deleteInstanceId();
        // After the instance id is deleted, the next refresh yields a new token. That token must
        // replace the first and equal the one FirebaseInstanceId now returns.
        service.onTokenRefresh();
        assertNotEquals(first, server.pushTokenOf("friend"));
        assertEquals(FirebaseInstanceId.getInstance().getToken(), server.pushTokenOf("friend"));
    }
}
