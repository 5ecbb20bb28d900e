/*
 * Drives the older screens' account work under Robolectric: logging in from the side menu,
 * resetting a password by code, the social sign-in buttons, the settings screen's switches and
 * update check, and the contracts list reached from the about screen. setUp gives each test a
 * fresh OlderApp and tearDown stops it. Each test starts the app and moves between screens by
 * clicking views and passing each started intent to AppDriver.next. AppDriver.returnResult hands
 * results back the way Android would. The private helpers perform taps that need more than a view
 * click: a preference row and the auto cash-out dialog.
 */
package ru.evtetra.mobile.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.widget.EditText;
import android.widget.ListAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import ru.evtetra.mobile.AppDriver;
import ru.evtetra.mobile.R;
import ru.evtetra.mobile.stuff.LocalPersistence;
import ru.evtetra.mobile.stubserver.StubServer;
import ru.evtetra.mobile.utils.UpdateHelper;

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
        // The register button is found through the decor view; next then builds whatever activity
        // the main screen started, and the cast expects the login screen.
        AppDriver.click(main.getWindow().getDecorView().findViewById(R.id.btnRegister));
        return (LoginActivity) AppDriver.next(main);
    }

    @Test
    public void logInFromSideMenu() {
        MainActivity main = app.start();
        LoginActivity login = openLogin(main);
        // the password goes over HTTPS alone: no plain-HTTP server answers for the host any more
        app.cms.stop();
        // The first attempt uses a wrong password, so the screen must hold no auth data and stay
        // open.
        AppDriver.type(login, R.id.txtLogin, "demo");
        AppDriver.type(login, R.id.txtPassword, "wrong");
        AppDriver.click(login, R.id.btnLogin);
        AppDriver.settle(1500);
        assertNull(login.getAuthData());
        assertTrue(!login.isFinishing());

        // With the right password the screen finishes with RESULT_OK, and returnResult passes that
        // to the main screen, which then holds auth data.
        AppDriver.type(login, R.id.txtPassword, "demo123");
        AppDriver.click(login, R.id.btnLogin);
        AppDriver.settle(1500);
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        AppDriver.returnResult(main, login);
        assertNotNull(main.getAuthData());
        System.out.println(AppDriver.texts(main));
        // the logged-in user's push registration goes to the server
        OlderApp.run(main, 2);
        // The push registration id stored locally must match the one the stub server recorded for
        // this user.
        String regId = LocalPersistence.getPreferences(main).getString("ru.evtetra.mobile.pref.gcm_reg_id", null);
        assertNotNull(regId);
        assertEquals(regId, app.server.pushTokenOf("demo"));
    }

    /** The reset code the stub server sent to the user (as by e-mail). */
    private String resetCode() {
        // Reads the server's private store and its resetCodes map by reflection. With one reset
        // requested, the map's first value is that code. An empty map makes next() throw
        // NoSuchElementException.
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
        // The reset button, pressed with the login already typed in, starts the reset screen from
        // the login screen.
        AppDriver.click(login, R.id.btnResetPass);
        ResetPassActivity reset = (ResetPassActivity) AppDriver.next(login);
        AppDriver.settle(1000);
        AppDriver.type(reset, R.id.txtNewsPass, "secret77");
        AppDriver.type(reset, R.id.txtRepeatPass, "secret77");
        // A code of 1 is expected to be wrong, so the reset screen must stay open.
        AppDriver.type(reset, R.id.txtCode, "1");
        AppDriver.click(reset, R.id.btnResetPass);
        AppDriver.settle(1000);
        assertTrue("a wrong code keeps the screen open", !reset.isFinishing());

        // With the real code the reset screen finishes, and its result goes back to the login
        // screen, which is expected to log in with the new password and finish.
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
        // The VK button opens that SDK's login activity, which has already set RESULT_CANCELED, so
        // returning its result adds no token.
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

    /** A tap on the settings list's row of this preference. */
    private static Preference tap(SettingsActivity settings, String key) {
        // Finds the preference's row by identity in the root adapter and clicks it through the
        // list view, as a tap would. A preference that is missing or not listed matches no row, so
        // nothing is clicked, but the settle still runs.
        Preference pref = settings.findPreference(key);
        ListAdapter rows = settings.getPreferenceScreen().getRootAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItem(i) == pref) settings.getListView().performItemClick(null, i, rows.getItemId(i));
        }
        AppDriver.settle(1000);
        return pref;
    }

    /** The auto cash-out switch's amount dialog: the amount typed, then OK. */
    private static CheckBoxPreference autoCashOut(SettingsActivity settings, String amount) {
        // Tapping the switch is expected to show the amount dialog, which is then the latest alert
        // dialog.
        CheckBoxPreference auto = (CheckBoxPreference) tap(settings, "pref_auto_cash_out");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Android prepares the dialog through onPrepareDialog(id, dialog, args) at each show, as the
        // screen expects; Robolectric's showDialog calls only the two-argument form, once
        settings.onPrepareDialog(shadowOf(settings).getLastShownDialogId(), dialog, null);
        ((EditText) dialog.findViewById(R.id.auto_cash_out)).setText(amount);
        // OK sends the typed amount; the switch's checked state afterwards shows whether the
        // amount was accepted.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.settle(1500);
        return auto;
    }

    @Test
    public void settingsSwitchesKeptByServerThenLogOut() {
        MainActivity main = app.start();
        OlderApp.logIn(main);
        SettingsActivity settings = (SettingsActivity) OlderApp.menu(main, BaseActivity.EvtetraMenuItem.SETTINGS);
        // One tap on the promo notification row is expected to leave it unchecked.
        assertFalse(((CheckBoxPreference) tap(settings, "pref_notif_promo")).isChecked());
        tap(settings, "pref_sounds");
        // The stored flag is read with true as its default, so a missing key fails this check just
        // as an unchanged one does.
        assertFalse(LocalPersistence.getPreferences(settings).getBoolean("ru.evtetra.mobile.pref.sounds", true));
        // a zero amount is refused and the switch stays off; 3000 turns it on
        assertFalse(autoCashOut(settings, "0").isChecked());
        // The latest alert is now the refusal shown for the zero amount.
        assertEquals("Неверная сумма для автоматического перечисления",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(autoCashOut(settings, "3000").isChecked());
        settings.finish();

        // log out from the side menu: the login screen opens; logged in again, the server kept the switch
        main.getMenuList().performItemClick(null, BaseActivity.EvtetraMenuItem.SIGN_OUT.ordinal(), 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.settle(300);
        assertNull(main.getAuthData());
        OlderApp.logIn(main, "demo", "demo123");
        settings = (SettingsActivity) OlderApp.menu(main, BaseActivity.EvtetraMenuItem.SETTINGS);
        assertTrue(((CheckBoxPreference) settings.findPreference("pref_auto_cash_out")).isChecked());
        // Only the summary's digits are compared, so spacing or a currency sign does not matter:
        // "3 000 р." reduces to 3000.
        assertTrue(settings.findPreference("pref_auto_cash_out_value").getSummary().toString().replaceAll("\\D", "").equals("3000"));
    }

    /** The update screen that the update check opened (from the application, in a task of its own). */
    private static ActivityController<UpdateHelper.UpdateActivity> updateScreen(SettingsActivity settings) {
        tap(settings, "pref_update");
        // The update check only records an intent, so the screen is built from it here, and its
        // dialogs become the latest ones.
        return Robolectric.buildActivity(UpdateHelper.UpdateActivity.class, AppDriver.waitForStartedActivity(settings)).setup();
    }

    /** Settings' update check against the server's latest build, which is this app's build (1519). */
    @Test
    public void updateCheckFromSettingsSaysSoOrOffersTheNewerBuild() {
        MainActivity main = app.start();
        SettingsActivity settings = (SettingsActivity) OlderApp.menu(main, BaseActivity.EvtetraMenuItem.SETTINGS);
        ActivityController<UpdateHelper.UpdateActivity> screen = updateScreen(settings);
        AlertDialog said = ShadowAlertDialog.getLatestAlertDialog();
        // The installed build equals the server's, so the dialog says it is already up to date,
        // and OK finishes the screen.
        assertEquals(settings.getString(R.string.new_version_already), shadowOf(said).getMessage().toString());
        AppDriver.click(said.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(screen.get().isFinishing());
        screen.destroy();
        AppDriver.settle(500);

        // an older build installed: the update is offered; the storage permission refused, the screen closes
        shadowOf(settings.getPackageManager()).getInternalMutablePackageInfo(settings.getPackageName()).versionCode = 1518;
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        screen = updateScreen(settings);
        AppDriver.click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        // Request code 1 and the denial go straight to the screen, which shows a dialog whose
        // negative button closes it.
        screen.get().onRequestPermissionsResult(1, storage, new int[]{PackageManager.PERMISSION_DENIED});
        AppDriver.click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(screen.get().isFinishing());
        screen.destroy();
        AppDriver.settle(500);

        // offered again, the permission granted: the download starts under one progress dialog
        screen = updateScreen(settings);
        AppDriver.click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        // The dialog showing before the grant is kept so the test can check that it closes once
        // the permission arrives.
        Dialog asking = ShadowDialog.getLatestDialog();
        shadowOf(settings.getApplication()).grantPermissions(storage);
        screen.get().onRequestPermissionsResult(1, storage, new int[]{PackageManager.PERMISSION_GRANTED});
        assertFalse(asking.isShowing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Exactly one request reached the download manager, so the grant started a single
        // download.
        assertEquals(1, shadowOf((DownloadManager) settings.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
    }

    @Test
    public void guestSettingsHaveNoWalletOrNotifications() {
        // Without logging in, settings has no wallet or notification entries, but sounds is still
        // listed.
        SettingsActivity settings = (SettingsActivity) OlderApp.menu(app.start(), BaseActivity.EvtetraMenuItem.SETTINGS);
        assertNull(settings.findPreference("pref_auto_cash_out"));
        assertNull(settings.findPreference("pref_notif_promo"));
        assertNotNull(settings.findPreference("pref_sounds"));
    }

    @Test
    public void contractsListFromAboutOpensAContract() {
        SettingsActivity settings = (SettingsActivity) OlderApp.menu(app.start(), BaseActivity.EvtetraMenuItem.SETTINGS);
        tap(settings, "pref_about");
        AboutApplicationActivity about = (AboutApplicationActivity) AppDriver.next(settings);
        AppDriver.click(about, R.id.btnContracts);
        ContractsListActivity contracts = (ContractsListActivity) AppDriver.next(about);
        android.widget.ListView list = (android.widget.ListView) contracts.findViewById(R.id.contractsList);
        System.out.println(AppDriver.texts(contracts));
        // Row 1 is opened below, so the list needs at least two rows.
        assertTrue(list.getAdapter().getCount() > 1);
        ContractActivity contract = (ContractActivity) OlderApp.row(contracts, list, 1);
        // The contract opened from row 1 takes its title from the game type in that row.
        assertEquals(((ru.evtetra.mobile.stuff.GameType) list.getAdapter().getItem(1)).getContractName(), contract.getActivityTitle());
    }
}
