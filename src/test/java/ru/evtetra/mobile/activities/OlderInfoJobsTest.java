/*
 * Drives the older app's news, first-launch guide and about screen as a user would, through the
 * OlderApp and AppDriver helpers. Each test starts the app on its main screen and then follows the
 * side menu or the settings screen to the screen under test. The guide test also reads the stored
 * show_guide preference. It checks the guide's buttons for a guest, then again after log-in.
 */
package ru.evtetra.mobile.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.evtetra.mobile.AppDriver;
import ru.evtetra.mobile.R;
import ru.evtetra.mobile.stuff.LocalPersistence;

/** The older version's news and help (O7), from its start and side menu. */
@RunWith(RobolectricTestRunner.class)
public class OlderInfoJobsTest {
    /**
     * A fresh driver for each test, built in setUp and stopped in tearDown.
     */
    private OlderApp app;

    @Before
    public void setUp() {
        app = new OlderApp();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void newsFromMenuListsItemsAndOpensOne() {
        MainActivity main = app.start();
        Activity news = OlderApp.menu(main, BaseActivity.EvtetraMenuItem.NEWS);
        OlderApp.run(news, 4);
        ListView list = (ListView) news.findViewById(R.id.containerNewsListView);
        System.out.println(AppDriver.texts(news));
        // At least two rows are needed, because the second row (index 1) is opened below.
        assertTrue(list.getAdapter().getCount() > 1);
        assertTrue(AppDriver.texts(news).contains("Новые быстрые лотереи"));
        // Taps the list's second row and returns the screen it starts, here expected to be the
        // news details.
        Activity details = OlderApp.row(news, list, 1);
        assertTrue(details instanceof NewsDetailsActivity);
        assertTrue(AppDriver.texts(details).contains("продажа закрывается за минуту до тиража"));
    }

    @Test
    public void guideShowsOnFirstLaunchOnlyAndOffersRegisterAndLogInToAGuestOnly() {
        MainActivity main = app.start();
        // The guide shown at start is already finishing after one launch.
        assertTrue(app.guide.isFinishing());
        // The default of true makes a missing key read as true, so false here means the app wrote
        // the flag.
        assertFalse(LocalPersistence.getPreferences(main).getBoolean("ru.evtetra.mobile.pref.show_guide", true));
        assertTrue("a guest's guide shows log-in", OlderApp.onScreen(app.guide.findViewById(R.id.btnLogin)));
        // each button opens its screen on top of log-in and the main screen
        GuideActivity guide = guideFromSettings(main);
        AppDriver.click(guide, R.id.btnRegister);
        // The expected string is each started class name followed by a newline, in exactly the
        // order startedSince reports them.
        assertEquals(RegisterActivity.class.getName() + "\n" + LoginActivity.class.getName() + "\n" + MainActivity.class.getName() + "\n", AppDriver.startedSince(guide));
        // Each button is checked on its own guide opened through settings, so startedSince covers
        // only that button's screens.
        guide = guideFromSettings(main);
        AppDriver.click(guide, R.id.btnLogin);
        assertEquals(LoginActivity.class.getName() + "\n" + MainActivity.class.getName() + "\n", AppDriver.startedSince(guide));
        // Once logged in, the same guide hides both register and log-in.
        OlderApp.logIn(main);
        guide = guideFromSettings(main);
        assertFalse(guide.findViewById(R.id.btnLogin).isShown());
        assertFalse(guide.findViewById(R.id.btnRegister).isShown());
    }

    /**
     * Opens settings from the side menu and fires the guide preference. It returns the next
     * started screen, and the cast fails if that is not a GuideActivity.
     */
    private static GuideActivity guideFromSettings(MainActivity main) {
        SettingsActivity settings = (SettingsActivity) OlderApp.menu(main, BaseActivity.EvtetraMenuItem.SETTINGS);
        android.preference.Preference guide = settings.findPreference("pref_guide");
        // The listener is invoked directly rather than through a view click. A missing preference
        // or listener ends in a NullPointerException.
        guide.getOnPreferenceClickListener().onPreferenceClick(guide);
        return (GuideActivity) AppDriver.next(settings);
    }

    @Test
    public void aboutFromSettingsShowsVersion() {
        MainActivity main = app.start();
        SettingsActivity settings = (SettingsActivity) OlderApp.menu(main, BaseActivity.EvtetraMenuItem.SETTINGS);
        android.preference.Preference about = settings.findPreference("pref_about");
        about.getOnPreferenceClickListener().onPreferenceClick(about);
        Activity screen = AppDriver.next(settings);
        assertTrue(screen instanceof AboutApplicationActivity);
        // The version label and "5.5.1 (1519)" must appear joined with nothing between them.
        assertTrue(AppDriver.texts(screen).contains(screen.getString(R.string.about_activity_version) + "5.5.1 (1519)"));
    }
}
