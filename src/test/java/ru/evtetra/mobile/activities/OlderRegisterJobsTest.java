/*
 * Walks the older app's registration from the main screen through the login screen to the register
 * form. One path goes on to the agreement page, phone confirmation, sign-out and logging in again.
 * The form helper types all four fields and then waits, so each field's delayed check has run
 * before the registration button is read. Failures are observed through the latest alert dialog's
 * title, read by dialogTitle.
 */
package ru.evtetra.mobile.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import ru.evtetra.mobile.AppDriver;
import ru.evtetra.mobile.R;

/** The older version's registration and phone confirmation (O2), from its start through its own screens. */
@RunWith(RobolectricTestRunner.class)
public class OlderRegisterJobsTest {
    /**
     * Rebuilt before and stopped after every test.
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

    /** The side menu's log-in entry, then the login screen's register button. */
    private static RegisterActivity openRegister(MainActivity main) {
        // The main screen's btnRegister opens the login screen, and that screen's btnRegister2
        // opens the form.
        AppDriver.click(main.getWindow().getDecorView().findViewById(R.id.btnRegister));
        LoginActivity login = (LoginActivity) AppDriver.next(main);
        AppDriver.click(login, R.id.btnRegister2);
        return (RegisterActivity) AppDriver.next(login);
    }

    /** Fills the form; each field's check runs a second after typing stops. */
    private static View fill(RegisterActivity register, String login, String password, String mail, String phone) {
        AppDriver.type(register, R.id.txtLogin, login);
        AppDriver.type(register, R.id.txtPassword, password);
        AppDriver.type(register, R.id.txtEmail, mail);
        AppDriver.type(register, R.id.txtPhone, phone);
        // 2500 ms outlasts the one-second delay after the last field typed, so every check has
        // updated the button.
        AppDriver.settle(2500);
        return register.findViewById(R.id.btnRegistration);
    }

    private static String dialogTitle() {
        // String.valueOf turns a null title into "null" instead of throwing.
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void registerConfirmPhoneThenLogInAgain() {
        MainActivity main = app.start();
        AppDriver.click(main.getWindow().getDecorView().findViewById(R.id.btnRegister));
        LoginActivity login = (LoginActivity) AppDriver.next(main);
        AppDriver.click(login, R.id.btnRegister2);
        RegisterActivity register = (RegisterActivity) AppDriver.next(login);
        // the agreement's link opens its page
        AppDriver.click(register, R.id.tvWarning);
        AgreementWebActivity agreement = (AgreementWebActivity) AppDriver.next(register);
        assertEquals(agreement.getString(R.string.agreements_url), shadowOf(agreement.webView).getLastLoadedUrl());

        // Valid values in every field. The button is clicked only after the checks have settled
        // inside fill.
        AppDriver.click(fill(register, "newbie", "secret7", "newbie@mail.example", "+79161234567"));
        AppDriver.settle(1500);
        assertTrue(register.isFinishing());
        // Hands the finished register screen's result back to login, which then starts the phone
        // confirmation.
        AppDriver.returnResult(login, register);
        // the new user's phone is not confirmed yet: the SMS code is asked for
        ConfirmPhoneActivity confirm = (ConfirmPhoneActivity) AppDriver.next(login);
        AppDriver.type(confirm, R.id.txtCode, "1111");
        AppDriver.click(confirm, R.id.btnConfirm);
        AppDriver.settle(1500);
        // The wrong code leaves a dialog whose title starts with the invalid-code text, and the
        // phone stays unconfirmed.
        assertTrue(dialogTitle().startsWith(confirm.getString(R.string.invalid_confirm_code)));
        assertFalse(confirm.getAuthData().isPhoneConfirmed());
        AppDriver.type(confirm, R.id.txtCode, "1234");
        AppDriver.click(confirm, R.id.btnConfirm);
        AppDriver.settle(1500);
        assertTrue(confirm.getAuthData().isPhoneConfirmed());
        // After a confirmed phone, the next screen started is the main screen.
        MainActivity home = (MainActivity) AppDriver.next(confirm);

        // logged out through the side menu, the new user logs in again
        home.getMenuList().performItemClick(null, BaseActivity.EvtetraMenuItem.SIGN_OUT.ordinal(), 0);
        // The positive button confirms the sign-out question.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the login screen opens on top of the main screen
        OlderApp.logIn(home, "newbie", "secret7");
        assertEquals("newbie", home.getAuthData().getLogin());
    }

    @Test
    public void registerFormRefusesBadFieldsAndTakenLogin() {
        RegisterActivity register = openRegister(app.start());
        // Each case differs from the valid set in one value only, so an unclickable button points
        // to that one field.
        assertFalse("a short password", fill(register, "newbie", "12345", "newbie@mail.example", "+79161234567").isClickable());
        assertFalse("an e-mail with two dots", fill(register, "newbie", "secret7", "new..bie@mail.example", "+79161234567").isClickable());
        assertFalse("a number too short", fill(register, "newbie", "secret7", "newbie@mail.example", "+7916123").isClickable());
        assertFalse("an empty e-mail", fill(register, "newbie", "secret7", "", "+79161234567").isClickable());
        // the stub server's user demo exists already
        AppDriver.click(fill(register, "demo", "secret7", "newbie@mail.example", "+79161234567"));
        AppDriver.settle(1500);
        // The dialog title is the raw key, and the form stays open for another try.
        assertEquals("user_login.exists", dialogTitle());
        assertFalse(register.isFinishing());
    }
}
