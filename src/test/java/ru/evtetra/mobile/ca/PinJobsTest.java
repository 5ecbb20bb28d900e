/*
 * The tests log the demo user in and reach the PIN settings screen through the drawer. There the
 * PIN is typed twice, and the second entry must match the first. A later AppDriver.launch() stands
 * for the next start of the app and must open PinActivity, where digits are pressed on its keypad.
 * The stored PIN and user token are read from PreferencesHelper. Each test starts with fresh
 * preferences and its own stub server.
 */
package ru.evtetra.mobile.ca;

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
import ru.evtetra.mobile.ca.presentation.ui.activity.PinActivity;
import ru.evtetra.mobile.redesign.MainActivity;
import ru.evtetra.mobile.redesign.base.BaseDrawerActivity;
import ru.evtetra.mobile.redesign.stuff.DrawerItems;
import ru.evtetra.mobile.redesign.utils.PreferencesHelper;
import ru.evtetra.mobile.stubserver.StubServer;

/** The PIN lock: set in the settings, asked for at the next start, changed and turned off. */
@RunWith(RobolectricTestRunner.class)
public class PinJobsTest {
    /**
     * Indexed by digit: KEYS[3] is button3.
     */
    private static final int[] KEYS = {R.id.button0, R.id.button1, R.id.button2, R.id.button3, R.id.button4,
            R.id.button5, R.id.button6, R.id.button7, R.id.button8, R.id.button9};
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

    /** The logged-in user's PIN settings screen, reached through the drawer's settings. */
    private static Activity pinSettings() {
        Activity main = AppDriver.logIn(AppDriver.launch(), "demo", "demo123");
        AppDriver.drawerClick((BaseDrawerActivity) main, DrawerItems.SETTINGS.getIdentifier());
        Activity settings = AppDriver.next(main);
        AppDriver.click(settings, R.id.pin);
        return AppDriver.next(settings);
    }

    private static void keyIn(Activity pin, String digits) {
        // c - '0' turns '0'..'9' into 0..9. Any other character gives an index outside the array,
        // such as 'a' - '0' = 49, and throws. Each press clicks the key's inner button view.
        for (char c : digits.toCharArray()) AppDriver.click(pin.findViewById(KEYS[c - '0']), R.id.button);
    }

    private static String error(Activity screen) {
        // The error text is trimmed so that it can be compared with a string resource.
        return AppDriver.texts(screen.findViewById(R.id.tvError)).trim();
    }

    @Test
    public void pinSetInSettingsIsAskedForAtTheNextStart() {
        Activity settings = pinSettings();
        AppDriver.click(settings, R.id.enablePin);
        AppDriver.type(settings, R.id.etPinEnter, "1357");
        AppDriver.type(settings, R.id.etPinEnter, "1358");
        // The second entry, 1358, differs from the first, so the screen shows the mismatch error.
        // The next entry of 1357 then finishes the setup, and the toggle reads "turn off".
        assertEquals(settings.getString(R.string.no_match_pin_error), error(settings));
        AppDriver.type(settings, R.id.etPinEnter, "1357");
        assertEquals(settings.getString(R.string.pin_turn_off), AppDriver.texts(settings.findViewById(R.id.enablePin)).trim());

        Activity pin = AppDriver.launch();
        assertTrue(pin instanceof PinActivity);
        keyIn(pin, "2468");
        // After one wrong PIN the attempt message is formatted with 1.
        assertTrue(AppDriver.texts(pin).contains(pin.getString(R.string.pin_error_attempts, 1)));
        keyIn(pin, "1357");
        assertTrue(AppDriver.next(pin) instanceof MainActivity);
        // The right PIN keeps the login: the stored token is not empty.
        assertFalse(PreferencesHelper.getUserToken().isEmpty());
    }

    @Test
    public void pinIsChangedThenTurnedOff() {
        Activity settings = pinSettings();
        AppDriver.click(settings, R.id.enablePin);
        AppDriver.type(settings, R.id.etPinEnter, "1357");
        AppDriver.type(settings, R.id.etPinEnter, "1357");
        AppDriver.click(settings, R.id.changePin);
        AppDriver.type(settings, R.id.etPinEnter, "0000");
        // Changing the PIN asks for the current one first. 0000 is wrong, so the error is
        // formatted with 1 attempt.
        assertEquals(String.format(settings.getString(R.string.enter_pin_error), 1), error(settings));
        AppDriver.type(settings, R.id.etPinEnter, "1357");
        AppDriver.type(settings, R.id.etPinEnter, "2468");
        AppDriver.type(settings, R.id.etPinEnter, "2468");
        // The current PIN and then the new one typed twice leave 2468 stored.
        assertEquals("2468", PreferencesHelper.getPin());

        AppDriver.click(settings, R.id.enablePin);              // now "turn off"
        // Turning the lock off also asks for the current PIN; after that, launching goes straight
        // to MainActivity.
        AppDriver.type(settings, R.id.etPinEnter, "2468");
        assertEquals(settings.getString(R.string.pin_turn_on), AppDriver.texts(settings.findViewById(R.id.enablePin)).trim());
        assertTrue(AppDriver.launch() instanceof MainActivity);
    }

    @Test
    public void fifthWrongPinAtStartErasesThePinAndTheLogin() {
        Activity settings = pinSettings();
        AppDriver.click(settings, R.id.enablePin);
        AppDriver.type(settings, R.id.etPinEnter, "1357");
        AppDriver.type(settings, R.id.etPinEnter, "1357");

        Activity pin = AppDriver.launch();
        // The loop keys in 0001 to 0004, four wrong PINs, and the message then counts 4 while the
        // login is still kept.
        for (int i = 1; i <= 4; i++) keyIn(pin, "000" + i);
        assertTrue(AppDriver.texts(pin).contains(pin.getString(R.string.pin_error_attempts, 4)));
        assertFalse(PreferencesHelper.getUserToken().isEmpty());
        keyIn(pin, "0005");
        assertTrue(AppDriver.next(pin) instanceof MainActivity);
        assertTrue(PreferencesHelper.getUserToken().isEmpty());
        // The fifth wrong PIN still opens MainActivity, but it clears both the user token and the
        // stored PIN to empty strings.
        assertEquals("", PreferencesHelper.getPin());
    }
}
