package ru.evtetra.mobile.redesign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.evtetra.mobile.AppDriver;
import ru.evtetra.mobile.R;
import ru.evtetra.mobile.redesign.base.BaseDrawerActivity;
import ru.evtetra.mobile.redesign.kotlin.LoginActivity;
import ru.evtetra.mobile.redesign.stuff.DrawerItems;
import ru.evtetra.mobile.redesign.utils.PreferencesHelper;
import ru.evtetra.mobile.stubserver.StubServer;

/** Screens that faults shared by many jobs stopped, each opened as the app opens it. */
@RunWith(RobolectricTestRunner.class)
public class ProgramScreensTest {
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

    @Test
    public void loginFromDrawerLogsTheUserIn() {
        Activity main = AppDriver.launch();
        AppDriver.drawerClick((BaseDrawerActivity) main, DrawerItems.ENTER_REGISTRATION.getIdentifier());
        Activity login = AppDriver.next(main);
        assertTrue(login instanceof LoginActivity);
        AppDriver.type(login, R.id.user, "demo");
        AppDriver.type(login, R.id.password, "demo123");
        AppDriver.click(login, R.id.mSubmit);
        AppDriver.settle(1500);
        assertTrue(login.isFinishing());
        assertFalse(PreferencesHelper.getUserToken().isEmpty());
        AppDriver.returnResult(main, login);
        System.out.println("AFTER LOGIN:\n" + AppDriver.texts(main));
    }
}
