package ru.evtetra.mobile.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import java.time.Duration;
import java.util.Arrays;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import ru.evtetra.mobile.AppDriver;
import ru.evtetra.mobile.R;
import ru.evtetra.mobile.cms.Game;
import ru.evtetra.mobile.cms.views.DrawView;
import ru.evtetra.mobile.stuff.GameType;
import ru.evtetra.mobile.stubserver.StubServer;

/** The older version's start for the jobs' tests: its SplashActivity, then its main screen and menu. */
final class OlderApp {
    final StubServer server = StubServer.start(8089);
    /** The older client's config and API address (config.example, HTTPS on 443): the same stub server. */
    final StubServer config = server.alsoOnTls(443);
    /** The CMS address that the config names (config.example, port 80): the same stub server. */
    final StubServer cms = server.alsoOn(80);
    /** The guide that the first launch showed. */
    GuideActivity guide;

    void stop() {
        server.stop();
        config.stop();
        cms.stop();
        // as after a new process: no broadcast manager keeps the receivers of this test's screens
        try {
            java.lang.reflect.Field instance = android.support.v4.content.LocalBroadcastManager.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** An intent to the older SplashActivity; its checks run and its main screen opens. */
    MainActivity start() {
        AppDriver.freshPreferences();
        // a new process holds no user data yet; an earlier test's (its user, its balance) would stay
        BaseActivity.userData = null;
        // nor a push registration sent for an earlier test's user
        ReflectionHelpers.setStaticField(ru.evtetra.mobile.utils.GCMManager.class, "INSTANCE", null);
        ReflectionHelpers.setStaticField(ru.evtetra.mobile.utils.GCMManager.class, "idAlreadySent", false);
        // nor an update that an earlier test's check found
        ReflectionHelpers.setStaticField(ru.evtetra.mobile.utils.UpdateHelper.class, "BUILD_STATUS", ru.evtetra.mobile.utils.UpdateHelper.NO_NEED_TO_UPDATE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowStatFs.registerStats(splash.getExternalCacheDir(), 100_000, 100_000, 100_000);
        run(splash, 12);
        MainActivity main = (MainActivity) AppDriver.next(splash);
        // a first launch shows the guide over the main screen; the user closes it
        guide = (GuideActivity) AppDriver.next(main);
        AppDriver.click(guide, R.id.close);
        run(main, 4);
        return main;
    }

    /** The checks that the screen started run; its animations and delays play out. */
    static void run(Activity activity, int rounds) {
        for (int i = 0; i < rounds; i++) {
            AppDriver.runStartedServices(activity);
            AppDriver.settle(250);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    /** The screen's window is drawn, as the display does (Robolectric draws nothing by itself). */
    static void draw(Activity activity) {
        View window = activity.getWindow().getDecorView();
        try {
            // the frame's time, which ViewRootImpl stamps before it draws and the views' animations read
            Object info = ReflectionHelpers.getField(window, "mAttachInfo");
            ReflectionHelpers.setField(info, "mDrawingTime", android.os.SystemClock.uptimeMillis());
        } catch (RuntimeException notAttached) {
        }
        window.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(window.getWidth(), window.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
    }

    /** The view is drawn on the screen: shown, and inside its window and every parent's bounds. */
    static boolean onScreen(View view) {
        return view.isShown() && view.getGlobalVisibleRect(new android.graphics.Rect());
    }

    /** A tap on the side menu's row of this item, then the screen it opened. */
    static Activity menu(BaseActivity from, BaseActivity.EvtetraMenuItem item) {
        ListView list = from.getMenuList();
        list.performItemClick(null, item.ordinal(), item.ordinal());
        return AppDriver.next(from);
    }

    /** The login screen that {@code from} opened: the user signs in, it closes with its result. */
    static void logIn(BaseActivity from, String login, String password) {
        Activity screen = AppDriver.next(from);
        AppDriver.type(screen, R.id.txtLogin, login);
        AppDriver.type(screen, R.id.txtPassword, password);
        AppDriver.click(screen, R.id.btnLogin);
        run(screen, 4);
        AppDriver.returnResult(from, screen);
    }

    /** A tap on row {@code position} of the list, then the screen it opened. */
    static Activity row(Activity from, ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        return AppDriver.next(from);
    }

    /** The side menu's log-in entry: the stub server's user demo signs in. */
    static void logIn(MainActivity main) {
        AppDriver.click(main.getWindow().getDecorView().findViewById(R.id.btnRegister));
        logIn(main, "demo", "demo123");
    }

    /** The main list's row of the first lottery of these types (scrolled to, as the user does). */
    static DrawView row(MainActivity main, GameType... types) {
        ListView list = (ListView) main.findViewById(R.id.listGames);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (!(item instanceof Game) || !Arrays.asList(types).contains(((Game) item).getGameInfo().getType())) continue;
            list.setSelection(i);
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            AppDriver.settle(100);
            for (int c = 0; c < list.getChildCount(); c++) {
                View child = list.getChildAt(c);
                if (child instanceof DrawView && Arrays.asList(types).contains(((DrawView) child).getGameInfo().getType())) return (DrawView) child;
            }
        }
        throw new AssertionError("no row of " + Arrays.toString(types));
    }

    /** The main list's group view of the instant games (scrolled to, as the user does), tapped: the list of instant games. */
    static MomentaryListActivity instantGroup(MainActivity main) {
        ListView list = (ListView) main.findViewById(R.id.listGames);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (!(list.getAdapter().getItem(i) instanceof ru.evtetra.mobile.cms.Group)) continue;
            AppDriver.click(list.getAdapter().getView(i, null, list));
            MomentaryListActivity games = (MomentaryListActivity) AppDriver.next(main);
            run(games, 6);
            View rows = games.findViewById(R.id.listView);
            rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            rows.layout(0, 0, 1080, 1920);
            return games;
        }
        throw new AssertionError("no group view of the instant games");
    }

    /** Opens the cart from the screen's action bar. */
    static CartActivity openCart(BaseActivity from) {
        AppDriver.click(from.getSupportActionBar().getCustomView().findViewById(R.id.btCart));
        CartActivity cart = (CartActivity) AppDriver.next(from);
        run(cart, 2);
        return cart;
    }
}
