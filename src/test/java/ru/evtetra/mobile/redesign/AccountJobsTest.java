/*
 * Runs the app's account flows under Robolectric through AppDriver, against a StubServer on port
 * 8089, with the preferences reset before each test. Helpers open the login screen from the
 * drawer, submit credentials, read the texts of the latest dialog, find the registration page and
 * search a view tree by type and text. Each test drives screens by view id and checks the
 * activities started, the dialogs and toasts shown, the result codes, and the token and user info
 * left in the preferences. The later tests cover the form and server rules the flows depend on.
 */
package ru.evtetra.mobile.redesign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ru.evtetra.mobile.AppDriver;
import ru.evtetra.mobile.R;
import ru.evtetra.mobile.ca.presentation.EvtetraApp;
import ru.evtetra.mobile.ca.presentation.ui.activity.OfferActivity;
import ru.evtetra.mobile.ca.presentation.ui.activity.PinSettingsActivity;
import ru.evtetra.mobile.redesign.base.BaseDrawerActivity;
import ru.evtetra.mobile.redesign.fragments.RegisterFragment;
import ru.evtetra.mobile.redesign.kotlin.AboutActivity;
import ru.evtetra.mobile.redesign.kotlin.CabinetActivity;
import ru.evtetra.mobile.redesign.kotlin.ChangePasswordActivity;
import ru.evtetra.mobile.redesign.kotlin.ConfirmNumberActivity;
import ru.evtetra.mobile.redesign.kotlin.ConfirmOfertaActivity;
import ru.evtetra.mobile.redesign.kotlin.GuideActivity;
import ru.evtetra.mobile.redesign.kotlin.LoginActivity;
import ru.evtetra.mobile.redesign.stuff.DrawerItems;
import ru.evtetra.mobile.redesign.utils.PreferencesHelper;
import ru.evtetra.mobile.redesign.views.LotteryCardView;
import ru.evtetra.mobile.redesign.views.SwitcherView;
import ru.evtetra.mobile.stubserver.StubServer;

/** Account jobs from the launcher: log in, register, reset the password, cabinet, settings. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * A new stub server is started for each test and stopped in stop.
     */
    private StubServer server;

    @Before
    public void start() {
        // The preferences are reset first, so no token or setting left by an earlier test reaches
        // this one.
        AppDriver.freshPreferences();
        server = StubServer.start(8089);
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * The drawer's enter/registration item starts the login screen; AppDriver.next returns the
     * activity started from main.
     */
    private static Activity openLogin(Activity main) {
        AppDriver.drawerClick((BaseDrawerActivity) main, DrawerItems.ENTER_REGISTRATION.getIdentifier());
        return AppDriver.next(main);
    }

    /**
     * The assertions that follow read the outcome only after AppDriver.settle(1500) has run.
     */
    private static void submitLogin(Activity login, String user, String password) {
        AppDriver.type(login, R.id.user, user);
        AppDriver.type(login, R.id.password, password);
        AppDriver.click(login, R.id.mSubmit);
        AppDriver.settle(1500);
    }

    /**
     * Fails if no dialog has been shown; otherwise returns all the texts in the dialog's window.
     */
    private static String latestDialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("a dialog is shown", dialog);
        return AppDriver.texts(dialog.getWindow().getDecorView());
    }

    /**
     * Registration is the second tab; after it is selected, the fragment manager is searched for
     * the RegisterFragment, and an AssertionError is thrown if there is none.
     */
    private static View registerForm(Activity login) {
        ((TabLayout) login.findViewById(R.id.tabLayout)).getTabAt(1).select();
        AppDriver.settle(1500);
        for (Fragment f : ((FragmentActivity) login).getSupportFragmentManager().getFragments()) {
            if (f instanceof RegisterFragment) return f.getView();
        }
        throw new AssertionError("no registration page");
    }

    private static void fillRegistration(View form, String login, String password, String email, String phone) {
        AppDriver.type(form, R.id.login, login);
        AppDriver.type(form, R.id.password, password);
        AppDriver.type(form, R.id.email, email);
        AppDriver.type(form, R.id.phone, phone);
    }

    /**
     * Depth-first search that returns the first view of the given type whose texts contain text,
     * or null; an empty text matches any view of that type.
     */
    private static <T> T find(View view, Class<T> type, String text) {
        if (type.isInstance(view) && AppDriver.texts(view).contains(text)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    // --- jobs ------------------------------------------------------------------------------

    @Test
    public void wrongPasswordIsRefused() {
        Activity login = openLogin(AppDriver.launch());
        // demo124 differs by one character from the password that logs in elsewhere.
        submitLogin(login, "demo", "demo124");
        assertTrue(latestDialogTexts().contains(login.getString(R.string.auth_wrong)));
        assertFalse(login.isFinishing());
        assertTrue(PreferencesHelper.getUserToken().isEmpty());
        // A refused login leaves neither a token nor user info behind.
        assertNull("no user info is stored", EvtetraApp.Companion.getAppComponent().getPrefsRepo().getUserInfo());
    }

    @Test
    public void payingAsAGuestLogsInFirst() {
        Activity main = AppDriver.launch();
        // The lottery card is found by its price text rather than by id.
        AppDriver.click(find(main.getWindow().getDecorView(), LotteryCardView.class, "Ставка от 100"));
        Activity game = AppDriver.next(main);
        AppDriver.advance(500);                                  // the bet cards are attached after 100 ms
        AppDriver.click(game, R.id.random);
        // Paying without a token opens the login screen from the game screen.
        AppDriver.click(game, R.id.payNow);
        Activity login = AppDriver.next(game);
        assertTrue(login instanceof LoginActivity);
        submitLogin(login, "demo", "demo123");
        assertTrue(login.isFinishing());
        // A successful login finishes the login screen with RESULT_OK for the screen that opened
        // it.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertFalse(PreferencesHelper.getUserToken().isEmpty());
    }

    @Test
    public void socialButtonsHandOnToTheirSdksAndHandleAFailedSignIn() {
        Activity login = openLogin(AppDriver.launch());
        AppDriver.click(login, R.id.fb);
        ShadowActivity.IntentForResult facebook = shadowOf(login).getNextStartedActivityForResult();
        assertEquals("com.facebook.FacebookActivity", facebook.intent.getComponent().getClassName());
        // Feeding RESULT_CANCELED back from the Facebook activity must produce the cancelled
        // toast.
        shadowOf(login).receiveResult(facebook.intent, Activity.RESULT_CANCELED, null);
        AppDriver.settle(300);
        assertEquals(login.getString(R.string.social_login_cancelled), ShadowToast.getTextOfLatestToast());

        AppDriver.click(login, R.id.vk);
        // The empty text matches the first WebView in the VK dialog.
        WebView vk = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class, "");
        String url = shadowOf(vk).getLastLoadedUrl();
        assertTrue(url.startsWith("https://oauth.vk.com/authorize"));
        // An error reported by the dialog's WebViewClient must end in an error dialog with no
        // token stored.
        shadowOf(vk).getWebViewClient().onReceivedError(vk, -2, "net::ERR_NAME_NOT_RESOLVED", url);
        AppDriver.settle(300);
        assertTrue(latestDialogTexts().contains(login.getString(R.string.error_while_authorizing_with_vk)));
        assertTrue(PreferencesHelper.getUserToken().isEmpty());
    }

    @Test
    public void newUserRegistersConfirmsThePhoneAndLogsIn() {
        Activity main = AppDriver.launch();
        Activity login = openLogin(main);
        View form = registerForm(login);
        fillRegistration(form, "newbie", "secret77", "newbie@example.com", "9001112233");
        AppDriver.click(form, R.id.ageOfAgree);
        AppDriver.click(form, R.id.submit);
        Activity confirm = AppDriver.next(login);
        assertTrue(confirm instanceof ConfirmNumberActivity);
        // The ten typed digits are shown formatted with the +7 prefix.
        assertTrue(AppDriver.texts(confirm).contains("+7 900 111-22-33"));
        AppDriver.click(confirm, R.id.retry);                    // send the code again
        // After a resend the retry button stays disabled.
        assertFalse(confirm.findViewById(R.id.retry).isEnabled());
        AppDriver.type(confirm, R.id.codeText, "1243");
        assertFalse("the offer is not accepted yet", confirm.findViewById(R.id.btContinue).isEnabled());
        AppDriver.click(confirm, R.id.link);
        Activity offer = AppDriver.next(confirm);
        assertTrue(offer instanceof ConfirmOfertaActivity);
        AppDriver.click(offer, R.id.confirm);
        // The offer screen's result is handed back to the confirmation screen, which ticks its
        // agree box.
        AppDriver.returnResult(confirm, offer);
        assertTrue(((CheckBox) confirm.findViewById(R.id.agree)).isChecked());
        AppDriver.click(confirm, R.id.btContinue);
        // 1243 is not the expected code, so a toast appears and the screen stays open.
        assertEquals(confirm.getString(R.string.incorrect_sms_code), ShadowToast.getTextOfLatestToast());
        assertFalse(confirm.isFinishing());
        AppDriver.type(confirm, R.id.codeText, "1234");
        AppDriver.click(confirm, R.id.btContinue);
        // Each finished screen's result is passed back to the one that opened it, confirmation to
        // login and login to main.
        AppDriver.returnResult(login, confirm);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        AppDriver.returnResult(main, login);

        // Logging out and then logging in again with the registered credentials shows that the new
        // account was kept.
        AppDriver.drawerClick((BaseDrawerActivity) main, DrawerItems.SETTINGS.getIdentifier());
        Activity settings = AppDriver.next(main);
        AppDriver.click(settings, R.id.logoutContainer);
        AppDriver.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.ok);
        Activity guestMain = AppDriver.next(settings);
        assertTrue(PreferencesHelper.getUserToken().isEmpty());
        AppDriver.logIn(guestMain, "newbie", "secret77");
        assertEquals("newbie", PreferencesHelper.getUserInfo().getLogin());
    }

    @Test
    public void forgottenPasswordIsResetAndOnlyTheNewOneWorks() {
        Activity login = openLogin(AppDriver.launch());
        AppDriver.click(login, R.id.forgotPassword);
        Activity reset = AppDriver.next(login);
        AppDriver.type(reset, R.id.email, "demo@example.com");
        AppDriver.click(reset, R.id.reset);
        Activity change = AppDriver.next(reset);
        assertTrue(change instanceof ChangePasswordActivity);
        // The code 246810 is accepted here, while 135790 is refused in the last test.
        AppDriver.type(change, R.id.code, "246810");
        AppDriver.type(change, R.id.pass, "fresh123");
        AppDriver.type(change, R.id.confirm, "fresh123");
        AppDriver.click(change, R.id.change);
        AppDriver.settle(1000);
        // The change screen finishes only after a further 3000 ms have passed.
        AppDriver.advance(3000);
        assertTrue(change.isFinishing());

        // The old password is refused after the reset, so the login screen stays open.
        submitLogin(login, "demo", "demo123");
        assertFalse(login.isFinishing());
        submitLogin(login, "demo", "fresh123");
        assertTrue(login.isFinishing());
    }

    @Test
    public void cabinetShowsTheUsersDataWalletAndBonuses() {
        Activity main = AppDriver.logIn(AppDriver.launch(), "demo", "demo123");
        AppDriver.click(main, R.id.pictureContainer);
        Activity cabinet = AppDriver.next(main);
        AppDriver.settle(1500);
        String texts = AppDriver.texts(cabinet);
        assertTrue(cabinet instanceof CabinetActivity);
        // The name, e-mail, account number, wallet, bonus and amount that the stub server returns
        // for demo.
        for (String shown : new String[]{"Иван Петров", "demo@example.com", "40001000", "5 000 ₽", "300", "100 ₽"}) {
            assertTrue(shown + " in\n" + texts, texts.contains(shown));
        }
    }

    @Test
    public void cabinetAsksForTheOfferAndTheAcceptanceIsKept() {
        // For newcomer, the cabinet closes at once and opens the offer screen instead.
        Activity main = AppDriver.logIn(AppDriver.launch(), "newcomer", "newcomer1");
        AppDriver.click(main, R.id.pictureContainer);
        Activity cabinet = AppDriver.next(main);
        assertTrue(cabinet.isFinishing());
        Activity offer = AppDriver.next(cabinet);
        assertTrue(offer instanceof OfferActivity);
        assertFalse(offer.findViewById(R.id.btnConfirm).isEnabled());   // until the page has loaded
        WebView page = offer.findViewById(R.id.webView);
        // Reporting the page as finished is what enables the confirm button.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        AppDriver.click(offer, R.id.btnConfirm);
        AppDriver.settle(1000);
        assertTrue(offer.isFinishing());

        // A later launch opens the cabinet without the offer screen, so the acceptance was kept.
        Activity nextStart = AppDriver.launch();
        AppDriver.click(nextStart, R.id.pictureContainer);
        Activity cabinetAgain = AppDriver.next(nextStart);
        AppDriver.settle(1500);
        assertFalse(cabinetAgain.isFinishing());
        assertTrue(AppDriver.texts(cabinetAgain).contains("Анна Белова"));
    }

    @Test
    public void settingsKeepThePushChoiceOpenTourAboutPinAndLogOut() {
        Activity main = AppDriver.logIn(AppDriver.launch(), "demo", "demo123");
        AppDriver.drawerClick((BaseDrawerActivity) main, DrawerItems.SETTINGS.getIdentifier());
        Activity settings = AppDriver.next(main);
        SwitcherView draws = settings.findViewById(R.id.draws);
        assertTrue(draws.isChecked());
        // The draws push is switched off, then the settings screen is reopened to see that the
        // choice was kept.
        AppDriver.click(draws, R.id.switcher);
        AppDriver.settle(1000);
        AppDriver.drawerClick((BaseDrawerActivity) main, DrawerItems.SETTINGS.getIdentifier());
        Activity reopened = AppDriver.next(main);
        assertFalse(((SwitcherView) reopened.findViewById(R.id.draws)).isChecked());
        assertTrue(((SwitcherView) reopened.findViewById(R.id.offers)).isChecked());

        AppDriver.click(reopened, R.id.showTourContainer);
        Activity tour = AppDriver.next(reopened);
        assertTrue(tour instanceof GuideActivity);
        assertFalse("the tour has no log-in buttons", tour.findViewById(R.id.btnLogin).isShown());
        // a page that the user leaves and comes back to plays its pictures again
        ViewPager pages = tour.findViewById(R.id.pager);
        // Page 1 is left and revisited, with 3000 ms of animation time after each move.
        for (int page : new int[]{1, 0, 1}) {
            pages.setCurrentItem(page);
            AppDriver.advance(3000);
        }
        assertTrue("the push page's receipt", tour.findViewById(R.id.guide_s4_receipt_actual).isShown());
        for (int page : new int[]{2, 1, 2}) {
            pages.setCurrentItem(page);
            AppDriver.advance(3000);
        }
        assertTrue("the wallet page's card", tour.findViewById(R.id.guide_s5_icon_card).isShown());
        // The about and PIN screens are opened from the reopened settings screen, which started
        // the tour.
        AppDriver.click(reopened, R.id.about);
        assertTrue(AppDriver.next(reopened) instanceof AboutActivity);
        AppDriver.click(reopened, R.id.pin);
        assertTrue(AppDriver.next(reopened) instanceof PinSettingsActivity);
        // Logging out needs the dialog's OK, and then a guest main screen is started.
        AppDriver.click(reopened, R.id.logoutContainer);
        AppDriver.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.ok);
        Activity guestMain = AppDriver.next(reopened);
        assertTrue(guestMain instanceof MainActivity);
        assertTrue(PreferencesHelper.getUserToken().isEmpty());
    }

    // --- rules the jobs rest on --------------------------------------------------------------

    @Test
    public void registrationFormChecksEachFieldAndTheServerRefusesATakenLogin() {
        View form = registerForm(openLogin(AppDriver.launch()));
        View submit = form.findViewById(R.id.submit);
        fillRegistration(form, "newbie", "secret77", "newbie@example.com", "9001112233");
        // All fields are valid, but the submit button waits for the age box.
        assertFalse("age not confirmed", submit.isEnabled());
        AppDriver.click(form, R.id.ageOfAgree);
        assertTrue(submit.isEnabled());
        AppDriver.type(form, R.id.password, "short");
        assertFalse("password under six", submit.isEnabled());
        AppDriver.type(form, R.id.password, "secret77");
        AppDriver.type(form, R.id.email, "newbie@");
        assertFalse("e-mail", submit.isEnabled());
        AppDriver.type(form, R.id.email, "newbie@example.com");
        // Nine digits are one short of the country's phone length.
        AppDriver.type(form, R.id.phone, "900111223");
        assertFalse("phone shorter than the country's", submit.isEnabled());
        AppDriver.type(form, R.id.phone, "9001112233");
        assertTrue(submit.isEnabled());

        // The form accepts demo, but the server refuses it as a taken login.
        AppDriver.type(form, R.id.login, "demo");
        AppDriver.click(submit);
        AppDriver.settle(1000);
        assertTrue(latestDialogTexts().contains(form.getContext().getString(R.string.user_login_exists)));
        assertTrue(PreferencesHelper.getUserToken().isEmpty());
    }

    @Test
    public void settingsTurnAllPushesBackOnAndKeepAnAutomaticWithdrawalUpTo10000() {
        Activity main = AppDriver.logIn(AppDriver.launch(), "friend", "friend123");
        AppDriver.drawerClick((BaseDrawerActivity) main, DrawerItems.SETTINGS.getIdentifier());
        Activity settings = AppDriver.next(main);
        // All three push switches are turned off, which brings up the container for turning pushes
        // back on.
        for (int id : new int[]{R.id.offers, R.id.draws, R.id.victories}) {
            AppDriver.click(settings.findViewById(id), R.id.switcher);
            AppDriver.settle(1000);
        }
        assertEquals(View.VISIBLE, settings.findViewById(R.id.pushSwitchContainer).getVisibility());
        AppDriver.click(settings, R.id.pushSwitchContainer);
        AppDriver.settle(1500);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.pushContainer).getVisibility());
        // Turning pushes back on shows their container with the victories switch checked again.
        assertTrue(((SwitcherView) settings.findViewById(R.id.victories)).isChecked());

        // Switches the automatic withdrawal on before a sum is typed.
        AppDriver.click(settings.findViewById(R.id.withDrawView), R.id.switcher);
        EditText sum = settings.findViewById(R.id.withdrawSum);
        sum.setText("20000");
        sum.onEditorAction(EditorInfo.IME_ACTION_DONE);          // over the limit: not sent
        AppDriver.settle(1000);
        sum.setText("5000");
        // 5000 is within the limit, and the reopened screen shows it.
        sum.onEditorAction(EditorInfo.IME_ACTION_DONE);
        AppDriver.settle(1000);
        AppDriver.drawerClick((BaseDrawerActivity) main, DrawerItems.SETTINGS.getIdentifier());
        Activity reopened = AppDriver.next(main);
        assertTrue(((SwitcherView) reopened.findViewById(R.id.withDrawView)).isChecked());
        assertEquals("5000", ((EditText) reopened.findViewById(R.id.withdrawSum)).getText().toString());
    }

    @Test
    public void newPasswordMustBeTypedTwiceWithSixCharactersAndTheRightCode() {
        Activity login = openLogin(AppDriver.launch());
        AppDriver.click(login, R.id.forgotPassword);
        Activity reset = AppDriver.next(login);
        // The reset is requested with the login friend typed into the e-mail field.
        AppDriver.type(reset, R.id.email, "friend");
        AppDriver.click(reset, R.id.reset);
        Activity change = AppDriver.next(reset);
        AppDriver.type(change, R.id.code, "246810");
        AppDriver.type(change, R.id.pass, "fresh123");
        // A mismatched confirmation is reported first, then a password under six characters, then
        // a wrong code.
        AppDriver.type(change, R.id.confirm, "fresh124");
        AppDriver.click(change, R.id.change);
        assertTrue(latestDialogTexts().contains(change.getString(R.string.passwords_does_not_match)));
        AppDriver.type(change, R.id.pass, "fresh");
        AppDriver.type(change, R.id.confirm, "fresh");
        AppDriver.click(change, R.id.change);
        assertTrue(latestDialogTexts().contains(change.getString(R.string.password_length_more_than_six)));
        AppDriver.type(change, R.id.code, "135790");
        AppDriver.type(change, R.id.pass, "fresh123");
        AppDriver.type(change, R.id.confirm, "fresh123");
        AppDriver.click(change, R.id.change);
        AppDriver.settle(1000);
        assertTrue(latestDialogTexts().contains(change.getString(R.string.sms_code_not_valid)));
        assertFalse(change.isFinishing());
        // After the failed reset, the old password still logs in.
        submitLogin(login, "friend", "friend123");
        assertTrue(login.isFinishing());
    }
}
