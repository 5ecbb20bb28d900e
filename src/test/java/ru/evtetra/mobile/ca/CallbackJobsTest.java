/*
 * One test logs in as the VIP user against the stub server on port 8089 and opens help from the
 * drawer. It taps callBack in the help dialog and fills the callback form. The test checks that
 * the form shows the user's own number first, that sending stays disabled until both an issue and
 * a phone number are typed, and that the server's answer shows a success dialog fragment.
 */
package ru.evtetra.mobile.ca;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import ru.evtetra.mobile.AppDriver;
import ru.evtetra.mobile.R;
import ru.evtetra.mobile.ca.presentation.ui.activity.CallbackActivity;
import ru.evtetra.mobile.redesign.base.BaseDrawerActivity;
import ru.evtetra.mobile.redesign.stuff.DrawerItems;
import ru.evtetra.mobile.stubserver.StubServer;

/** Ordering a call back: the drawer's help of a VIP user, the form, the server's answer. */
@RunWith(RobolectricTestRunner.class)
public class CallbackJobsTest {
    /**
     * A new stub server is started before each test and stopped after it.
     */
    private StubServer server;

    @Before
    public void start() {
        // Preferences are reset before the server starts, so no login or setting from an earlier
        // test is carried into this one.
        AppDriver.freshPreferences();
        server = StubServer.start(8089);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void vipOrdersACallBackFromHelp() {
        Activity main = AppDriver.logIn(AppDriver.launch(), "vip", "vip12345");
        AppDriver.drawerClick((BaseDrawerActivity) main, DrawerItems.HELP.getIdentifier());
        AppDriver.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.callBack);
        // The callback screen is started through the application, so it is taken from the
        // application's queue of started activities and then built by AppDriver.open.
        Activity callback = AppDriver.open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(callback instanceof CallbackActivity);
        assertTrue(AppDriver.texts(callback).contains("+7 900 555-00-01"));     // the user's own number
        assertFalse("no issue typed yet", callback.findViewById(R.id.btnSendRequest).isEnabled());
        AppDriver.type(callback, R.id.etIssue, "Не пришёл выигрыш");
        // Clearing the phone number while an issue is typed must turn the button off again.
        AppDriver.type(callback, R.id.etPoneNumber, "");
        assertFalse("no phone number", callback.findViewById(R.id.btnSendRequest).isEnabled());
        AppDriver.type(callback, R.id.etPoneNumber, "+7 900 555-00-02");
        assertTrue(callback.findViewById(R.id.btnSendRequest).isEnabled());
        AppDriver.click(callback, R.id.btnSendRequest);
        // Gives the send request a second to get the server's reply before the dialog is looked
        // up.
        AppDriver.settle(1000);
        DialogFragment sent = (DialogFragment) ((FragmentActivity) callback).getSupportFragmentManager()
                .findFragmentByTag("dialog successful tag");
        // findFragmentByTag returns null when no success dialog was shown, and this assert catches
        // that case.
        assertNotNull("the server took the request", sent);
        assertTrue(AppDriver.texts(sent.getDialog().getWindow().getDecorView())
                .contains(callback.getString(R.string.request_callback_sent)));
    }
}
