/*
 * Checks the app's start-up work under Robolectric: what the application has set up before any
 * screen, which greeting the launcher shows to a guest or a VIP, and where the launcher's router
 * goes when the config loads, fails or names a newer app version. Tests that need the config start
 * a stub server on port 8089 and keep it in a field so the after-method can stop it. Tests that
 * leave the field null run with no server answering at all.
 */
package ru.evtetra.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.FrameLayout;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.evtetra.mobile.ca.data.repositories.local.PrefsRepo;
import ru.evtetra.mobile.ca.presentation.EvtetraApp;
import ru.evtetra.mobile.ca.presentation.ui.activity.PinActivity;
import ru.evtetra.mobile.ca.presentation.ui.activity.SplashActivity;
import ru.evtetra.mobile.ca.presentation.ui.dialogs.CommonDialogFragment;
import ru.evtetra.mobile.ca.presentation.ui.views.greeting.GreetingSimpleView;
import ru.evtetra.mobile.ca.presentation.ui.views.greeting.GreetingVipView;
import ru.evtetra.mobile.redesign.kotlin.ErrorActivity;
import ru.evtetra.mobile.redesign.kotlin.models.user.UserInfo;
import ru.evtetra.mobile.redesign.network.Api;
import ru.evtetra.mobile.redesign.utils.PreferencesHelper;
import ru.evtetra.mobile.stubserver.StubServer;

/** The jobs of the app's start, through the app's own classes. */
@RunWith(RobolectricTestRunner.class)
public class SplashJobsTest {
    private StubServer server;

    @After
    public void stopServer() {
        // Tests that start no server leave the field null, so this check keeps teardown from
        // failing for them.
        if (server != null) server.stop();
    }

    /**
     * The application's prefs repository, reached through its static component.
     */
    private static PrefsRepo prefs() {
        return EvtetraApp.appComponent.getPrefsRepo();
    }

    @Test
    public void applicationStartRunsEveryStep() {
        // The application already exists when a test runs, so these checks see its start-up work:
        // the clear-install flag is off, a device id and a non-zero customer id are stored, and
        // the API service and router exist.
        PrefsRepo prefs = prefs();
        assertFalse(prefs.isClearInstall());
        assertFalse(prefs.getDeviceId().isEmpty());
        assertNotEquals(0L, prefs.getCustomerId());
        assertNotNull(Api.getService());
        assertNotNull(EvtetraApp.appComponent.getRouter());
    }

    @Test
    public void splashShowsSimpleGreetingOrVipOne() {
        // With no token stored the launcher treats the user as a guest, so its container's first
        // child is the simple greeting.
        SplashActivity simple = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(((FrameLayout) simple.findViewById(R.id.container)).getChildAt(0) instanceof GreetingSimpleView);

        // PreferencesHelper keeps the preferences of the first application that the test run made,
        // so the token also goes into this application's file, which the app reads through PrefsRepo.
        EvtetraApp.context.getSharedPreferences("evtetra", 0).edit().putString("token", "token").commit();
        PreferencesHelper.putToken("token");
        // A vipLevel of 1 in the stored user info is what this test expects to bring up the VIP
        // greeting.
        PreferencesHelper.putUserInfo(new Gson().fromJson("{\"vipLevel\":1,\"firstName\":\"Ivan\"}", UserInfo.class));
        // A second launcher, built after the token and user info are stored, chooses its greeting
        // again.
        SplashActivity vip = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(((FrameLayout) vip.findViewById(R.id.container)).getChildAt(0) instanceof GreetingVipView);
    }

    @Test
    public void loadedConfigRoutesToPinScreenWhenPinIsSet() {
        // With the stub server answering, the config loads, and the stored PIN then sends the
        // router to the PIN screen.
        server = StubServer.start(8089);
        prefs().setPin("1234");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // waitForStartedActivity idles the main looper and polls up to 200 times, 50 ms apart, so
        // the config request has about ten seconds to come back.
        assertEquals(PinActivity.class.getName(),
                AppDriver.waitForStartedActivity(splash).getComponent().getClassName());
    }

    @Test
    public void configThatCannotLoadOpensErrorScreen() {
        // No server is started here, so the config request fails and the launcher opens the error
        // screen.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(ErrorActivity.class.getName(),
                AppDriver.waitForStartedActivity(splash).getComponent().getClassName());
    }

    @Test
    public void newerAppVersionShowsUpdateDialog() throws Exception {
        String data = new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8);
        // The stub data's version is raised to one above the app's own: if APP_VERSION were 100,
        // the field would become 101.
        String newer = data.replaceFirst("\"androidAppVersion\"\\s*:\\s*\\d+", "\"androidAppVersion\": " + (Api.APP_VERSION + 1));
        // If the pattern matched nothing, the data would be unchanged and the test would prove
        // nothing, so this guards the edit itself.
        assertNotEquals(data, newer);
        Path file = Files.createTempFile("data", ".json");
        Files.write(file, newer.getBytes(StandardCharsets.UTF_8));
        // The server answers with the edited copy written to a temp file, not with the stub data
        // on disk.
        server = StubServer.start(8089, file);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Fragment dialog = null;
        // The dialog only appears after the config arrives, so the fragment manager is polled by
        // tag up to 200 times, settling at least 50 ms each round.
        for (int i = 0; i < 200 && dialog == null; i++) {
            AppDriver.settle(50);
            dialog = splash.getSupportFragmentManager().findFragmentByTag("update_dialog");
        }
        // instanceof is false for null, so this also fails when no dialog appeared in time.
        assertTrue(dialog instanceof CommonDialogFragment);
    }
}
