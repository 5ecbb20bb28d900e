package ru.evtetra.mobile.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import ru.evtetra.mobile.AppDriver;
import ru.evtetra.mobile.R;
import ru.evtetra.mobile.cms.CMSR;
import ru.evtetra.mobile.cms.Game;
import ru.evtetra.mobile.stubserver.StubServer;

/** The older version's start (O1): an intent to its SplashActivity, through its own classes. */
@RunWith(RobolectricTestRunner.class)
public class OlderStartJobsTest {
    private StubServer server;
    /** The older client's config and API address (config.example, HTTPS on 443): the stub server too. */
    private StubServer config;
    /** The CMS address that the config names (config.example, port 80). */
    private StubServer cms;

    @Before
    public void setUp() {
        AppDriver.freshPreferences();
    }

    @After
    public void tearDown() {
        if (server != null) server.stop();
        if (config != null) config.stop();
        if (cms != null) cms.stop();
    }

    private SplashActivity startSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // the device has room for the resource packs
        ShadowStatFs.registerStats(splash.getExternalCacheDir(), 100_000, 100_000, 100_000);
        return splash;
    }

    /** The checks that the screen started run; its animations and delays play out. */
    private static void runChecks(Activity activity, int rounds) {
        for (int i = 0; i < rounds; i++) {
            AppDriver.runStartedServices(activity);
            AppDriver.settle(250);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    private static Activity checkAndGoOn(SplashActivity splash) {
        runChecks(splash, 12);
        return AppDriver.next(splash);
    }

    @Test
    public void firstLaunchChecksResourcesThenShowsLotteries() {
        server = StubServer.start(8089);
        config = server.alsoOnTls(443);
        cms = server.alsoOn(80);
        SplashActivity splash = startSplash();
        Activity main = checkAndGoOn(splash);
        assertTrue(main instanceof MainActivity);
        // the resource pack that the check asked for is stored
        assertNotNull(CMSR.getPath(main, R.string.cms_ui_sign_error));
        runChecks(main, 6);
        System.out.println(AppDriver.texts(main));
        // the stub server's lotteries, each a row with its current draw
        ListView list = (ListView) main.findViewById(R.id.listGames);
        assertTrue(list.getAdapter().getCount() > 1);
        Game first = (Game) list.getAdapter().getItem(0);
        assertTrue(AppDriver.texts(list).contains(String.valueOf(first.getGameInfo().getDraw().getNumber())));
    }

    @Test
    public void serverDownShowsErrorAndTapRetries() {
        SplashActivity splash = startSplash();
        runChecks(splash, 6);
        assertEquals(splash.getString(R.string.splash_synchronization_error),
                ((android.widget.TextView) splash.findViewById(R.id.activity_splash_label)).getText().toString());

        server = StubServer.start(8089);
        config = server.alsoOnTls(443);
        cms = server.alsoOn(80);
        AppDriver.click(splash, R.id.activity_splash_switcher);
        assertTrue(checkAndGoOn(splash) instanceof MainActivity);
    }
}
