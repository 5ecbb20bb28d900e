package ru.evtetra.mobile.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.evtetra.mobile.AppDriver;
import ru.evtetra.mobile.R;
import ru.evtetra.mobile.stubserver.StubServer;

/** The older version's account jobs (O2), from its start through its own screens. */
@RunWith(RobolectricTestRunner.class)
public class OlderAccountJobsTest {
    private OlderApp app;

    @Before
    public void setUp() {
        app = new OlderApp();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** The side menu's log-in entry opens LoginActivity. */
    private static LoginActivity openLogin(MainActivity main) {
        AppDriver.click(main.getWindow().getDecorView().findViewById(R.id.btnRegister));
        return (LoginActivity) AppDriver.next(main);
    }

    @Test
    public void logInFromSideMenu() {
        MainActivity main = app.start();
        LoginActivity login = openLogin(main);
        AppDriver.type(login, R.id.txtLogin, "demo");
        AppDriver.type(login, R.id.txtPassword, "wrong");
        AppDriver.click(login, R.id.btnLogin);
        AppDriver.settle(1500);
        assertNull(login.getAuthData());
        assertTrue(!login.isFinishing());

        AppDriver.type(login, R.id.txtPassword, "demo123");
        AppDriver.click(login, R.id.btnLogin);
        AppDriver.settle(1500);
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        AppDriver.returnResult(main, login);
        assertNotNull(main.getAuthData());
        System.out.println(AppDriver.texts(main));
    }

    /** The reset code the stub server sent to the user (as by e-mail). */
    private String resetCode() {
        try {
            java.lang.reflect.Field store = StubServer.class.getDeclaredField("store");
            store.setAccessible(true);
            Object s = store.get(app.server);
            java.lang.reflect.Field codes = s.getClass().getDeclaredField("resetCodes");
            codes.setAccessible(true);
            return ((java.util.Map<?, ?>) codes.get(s)).values().iterator().next().toString();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void resetPasswordByCodeThenLogsInWithIt() {
        MainActivity main = app.start();
        LoginActivity login = openLogin(main);
        AppDriver.type(login, R.id.txtLogin, "demo");
        AppDriver.click(login, R.id.btnResetPass);
        ResetPassActivity reset = (ResetPassActivity) AppDriver.next(login);
        AppDriver.settle(1000);
        AppDriver.type(reset, R.id.txtNewsPass, "secret77");
        AppDriver.type(reset, R.id.txtRepeatPass, "secret77");
        AppDriver.type(reset, R.id.txtCode, "1");
        AppDriver.click(reset, R.id.btnResetPass);
        AppDriver.settle(1000);
        assertTrue("a wrong code keeps the screen open", !reset.isFinishing());

        AppDriver.type(reset, R.id.txtCode, resetCode());
        AppDriver.click(reset, R.id.btnResetPass);
        AppDriver.settle(1000);
        assertTrue(reset.isFinishing());
        AppDriver.returnResult(login, reset);
        AppDriver.settle(1000);
        assertTrue("logged in with the new password", login.isFinishing());
        assertNotNull(login.getAuthData());
    }

    @Test
    public void socialButtonsReachTheirSignInAndComeBackWithoutToken() {
        LoginActivity login = openLogin(app.start());
        AppDriver.click(login, R.id.btnVk);
        Activity vk = AppDriver.next(login);
        assertTrue(vk instanceof com.vkontakte.android.LoginActivity);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(vk).getResultCode());
        AppDriver.returnResult(login, vk);
        // Facebook's sign-in answers with its error at once
        AppDriver.click(login, R.id.btnFacebook);
        assertNull(login.getAuthData());
        assertTrue(!login.isFinishing());
    }
}
