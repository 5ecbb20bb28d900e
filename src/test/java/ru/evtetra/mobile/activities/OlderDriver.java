package ru.evtetra.mobile.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import java.util.Arrays;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowStatFs;

import ru.evtetra.mobile.AppDriver;
import ru.evtetra.mobile.R;
import ru.evtetra.mobile.cms.Game;
import ru.evtetra.mobile.cms.views.DrawView;
import ru.evtetra.mobile.stuff.GameType;
import ru.evtetra.mobile.network.Client;
import ru.evtetra.mobile.stuff.LocalPersistence;

/** The older start for the older screens' jobs: SplashActivity's check, then its MainActivity. */
final class OlderDriver {
    private OlderDriver() {
    }

    /** An intent to the older SplashActivity, its checks against the stub servers, then the main list. */
    static MainActivity startMain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowStatFs.registerStats(splash.getExternalCacheDir(), 100_000, 100_000, 100_000);
        LocalPersistence.getPreferences(splash).edit().putString(Client.PREF_PROD_HOST, "127.0.0.1:8089/mobile/api/v13").commit();
        run(splash, 12);
        MainActivity main = (MainActivity) AppDriver.next(splash);
        run(main, 4);
        return main;
    }

    /** Logs the stub server's user demo in through the side menu's log-in entry. */
    static void logIn(MainActivity main) {
        AppDriver.click(main.getWindow().getDecorView().findViewById(R.id.btnRegister));
        LoginActivity login = (LoginActivity) AppDriver.next(main);
        AppDriver.type(login, R.id.txtLogin, "demo");
        AppDriver.type(login, R.id.txtPassword, "demo123");
        AppDriver.click(login, R.id.btnLogin);
        AppDriver.settle(1500);
        AppDriver.returnResult(main, login);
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

    /** Opens the cart from the screen's action bar. */
    static CartActivity openCart(BaseActivity from) {
        AppDriver.click(from.getSupportActionBar().getCustomView().findViewById(R.id.btCart));
        CartActivity cart = (CartActivity) AppDriver.next(from);
        run(cart, 2);
        return cart;
    }

    /** The services that the screen started run; its animations and delays play out. */
    static void run(Activity activity, int rounds) {
        for (int i = 0; i < rounds; i++) {
            AppDriver.runStartedServices(activity);
            AppDriver.settle(250);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }
}
