/*
 * Robolectric tests for the cart and payment screens, run against the stub server on port 8089
 * with fresh preferences for each test. Most tests log in through GameJobsTest.loggedInMain and
 * place a bet through that class's openGame, betTab and first helpers. They then follow the pay
 * screen into its wallet, gift, other-payment or number-confirmation branches. Money checks read
 * the wallet balance straight from the Api service before and after. A payment must lower it by
 * the bet's price, and a refused or unpaid order must leave it as it was. Balances are in
 * hundredths of a rouble, so 100 ₽ is 100_00.
 */
package ru.evtetra.mobile.redesign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static ru.evtetra.mobile.redesign.GameJobsTest.betTab;
import static ru.evtetra.mobile.redesign.GameJobsTest.cartSize;
import static ru.evtetra.mobile.redesign.GameJobsTest.first;
import static ru.evtetra.mobile.redesign.GameJobsTest.loggedInMain;
import static ru.evtetra.mobile.redesign.GameJobsTest.openGame;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;
import android.widget.AdapterView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ru.evtetra.mobile.AppDriver;
import ru.evtetra.mobile.R;
import ru.evtetra.mobile.redesign.kotlin.CartActivity;
import ru.evtetra.mobile.redesign.kotlin.ConfirmNumberActivity;
import ru.evtetra.mobile.redesign.kotlin.ConfirmOfertaActivity;
import ru.evtetra.mobile.redesign.kotlin.OtherPaymentTypesActivity;
import ru.evtetra.mobile.redesign.kotlin.WebActivity;
import ru.evtetra.mobile.redesign.kotlin.GiftActivity;
import ru.evtetra.mobile.redesign.kotlin.GiftConfirmActivity;
import ru.evtetra.mobile.redesign.kotlin.MyTicketsActivity;
import ru.evtetra.mobile.redesign.kotlin.PaymentFinalActivity;
import ru.evtetra.mobile.redesign.network.Api;
import ru.evtetra.mobile.stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** The cart, paying for bets and buying them as a gift. */
@RunWith(RobolectricTestRunner.class)
public class CartPayJobsTest {
    /**
     * Assigned anew in start before every test and shut in stop after it.
     */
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

    private static long wallet() throws Exception {
        // Reads the balance through the same Api client the app uses, outside the UI; execute
        // throws if the call itself fails.
        return Api.getService().getWallet().execute().body().getAmount();
    }

    /** A random 7 of 49 bet (100 ₽) on the game screen, then "pay now" or "gift". */
    private static Activity randomBetThen(Activity main, int button) {
        Activity game = openGame(main, "7x49");
        AppDriver.click(first(betTab(game), R.id.random));
        AppDriver.click(first(betTab(game), button));
        return AppDriver.next(game);
    }

    @Test
    public void payingFromTheWalletTakesTheMoneyAndTheTicketsShowUnderMyTickets() throws Exception {
        Activity main = loggedInMain("demo", "demo123");
        long before = wallet();
        Activity pay = randomBetThen(main, R.id.payNow);
        assertTrue(pay instanceof PayActivity);
        assertTrue(AppDriver.texts(pay).contains("5 000 ₽"));
        AppDriver.click(pay, R.id.wallet);
        AppDriver.settle(1500);
        Activity done = AppDriver.next(pay);
        assertTrue(done instanceof PaymentFinalActivity);
        assertTrue(AppDriver.texts(done), AppDriver.texts(done).contains("100"));
        // Exactly the bet's 100 ₽, 100_00, leaves the balance read before paying.
        assertEquals(before - 100_00, wallet());
        AppDriver.click(done, R.id.myTickets);
        Activity tickets = AppDriver.next(done);
        assertTrue(tickets instanceof MyTicketsActivity);
        // The ticket just bought must be listed under draw 412.
        assertTrue(AppDriver.texts(tickets), AppDriver.texts(tickets).contains("Тираж № 412"));
    }

    @Test
    public void tooLittleMoneyInTheWalletIsRefusedAndNothingIsTaken() throws Exception {
        Activity main = loggedInMain("friend", "friend123"); // 1 000 ₽ in the wallet
        Activity game = openGame(main, "7x49");
        // Ten numbers in a 7-number game give C(10,7) = 120 combinations, and at 100 ₽ each that
        // is 12 000 ₽, far above this user's 1 000 ₽.
        AdapterView<?> grid = (AdapterView<?>) first(betTab(game), R.id.gridView);
        for (int i = 0; i < 10; i++) grid.performItemClick(null, i, i); // 120 combinations, 12 000 ₽
        AppDriver.click(first(betTab(game), R.id.payNow));
        Activity pay = AppDriver.next(game);
        AppDriver.click(pay, R.id.wallet);
        AppDriver.settle(1000);
        // The refusal is a toast, and the balance stays at exactly 1 000_00.
        assertEquals(pay.getString(R.string.not_enough_money), ShadowToast.getTextOfLatestToast());
        assertEquals(1000_00, wallet());
    }

    @Test
    public void theCartShowsTheKeptBetsRemovesOneAndPaysForTheRest() throws Exception {
        Activity main = loggedInMain("demo", "demo123");
        Activity game = openGame(main, "6x45");
        AppDriver.click(game, R.id.filter); // the cart icon on the bet tab
        CartActivity cart = (CartActivity) AppDriver.next(game);
        AppDriver.settle(1000);
        String shown = AppDriver.texts(cart);
        // This user's cart starts with two 6 of 45 bets at 100 ₽ each; the text is checked for the
        // count, the total and one bet's numbers.
        assertTrue(shown, shown.contains("2 билета") && shown.contains("все: 200 ₽") && shown.contains("02 09 13 24 35 41 46"));
        RecyclerView rows = cart.findViewById(R.id.mRecyclerView);
        assertEquals(2, rows.getAdapter().getItemCount());

        // The select menu item puts the cart into selection mode, onClick marks the first row, and
        // the remove item asks for confirmation in a dialog.
        shadowOf(cart).clickMenuItem(R.id.menuSelect);
        cart.onClick(rows.getChildAt(0));
        shadowOf(cart).clickMenuItem(R.id.menuRemoveSelected);
        Dialog confirm = ShadowDialog.getLatestDialog();
        AppDriver.click(confirm.findViewById(R.id.ok));
        AppDriver.settle(1500);
        // cartSize asks the server, so this proves the removal reached it and was not only dropped
        // from the shown list.
        assertEquals(1, cartSize());

        // Selecting all now selects the single bet left, so the pay screen's text starts with its
        // 100 ₽.
        shadowOf(cart).clickMenuItem(R.id.menuSelectAll);
        AppDriver.click(cart, R.id.pay);
        Activity pay = AppDriver.next(cart);
        assertTrue(pay instanceof PayActivity);
        assertTrue(AppDriver.texts(pay), AppDriver.texts(pay).startsWith("100 ₽"));
    }

    @Test
    public void aGiftGoesToAnotherPhoneOnceTheSmsCodeIsRight() throws Exception {
        Activity main = loggedInMain("demo", "demo123");
        Activity gift = randomBetThen(main, R.id.gift);
        assertTrue(gift instanceof GiftActivity);
        AppDriver.type(gift, R.id.phone, "9007654321");
        AppDriver.click(gift, R.id.btContinue);
        Activity pay = AppDriver.next(gift);
        // The balance is read before the wallet is chosen, so both later checks compare against
        // the amount held before the gift.
        long before = wallet();

        AppDriver.click(pay, R.id.wallet);
        Activity confirm = AppDriver.next(pay);
        assertTrue(confirm instanceof GiftConfirmActivity);
        AppDriver.type(confirm, R.id.codeText, "4321"); // wrong code: refused, asked again
        AppDriver.click(confirm, R.id.btContinue);
        // Handing the confirmation's result back makes the pay screen start a confirmation screen
        // again; next(pay) returns that new one, so confirm now refers to it.
        AppDriver.returnResult(pay, confirm);
        confirm = AppDriver.next(pay);
        assertEquals(confirm.getString(R.string.incorrect_sms_code), ShadowToast.getTextOfLatestToast());
        // The refused code took nothing from the balance.
        assertEquals(before, wallet());

        AppDriver.type(confirm, R.id.codeText, "1234");
        AppDriver.click(confirm, R.id.btContinue);
        AppDriver.returnResult(pay, confirm);
        Activity done = AppDriver.next(pay);
        assertTrue(done instanceof PaymentFinalActivity);
        // The final screen names the recipient typed as 9007654321, formatted with +7.
        assertTrue(AppDriver.texts(done), AppDriver.texts(done).contains("+7 900 765 43-21"));
        assertEquals(before - 100_00, wallet());
    }

    @Test
    public void otherPaymentTypesOpenTheCardPageWhichLeavesTheOrderUnpaid() throws Exception {
        Activity main = loggedInMain("demo", "demo123");
        long before = wallet();
        Activity pay = randomBetThen(main, R.id.payNow);
        AppDriver.click(pay, R.id.other);
        Activity others = AppDriver.next(pay);
        assertTrue(others instanceof OtherPaymentTypesActivity);
        for (TextView name : GameJobsTest.views(others.getWindow().getDecorView(), TextView.class, new ArrayList<>())) {
            // The option is matched by its label in either language, and the click goes to the
            // label's parent view.
            if (name.getText().toString().matches("E-wallet|Электронный кошелёк")) AppDriver.click((View) name.getParent());
        }
        // Handing the chosen type back makes the pay screen open a web page for the invoice.
        AppDriver.returnResult(pay, others);
        Activity page = AppDriver.next(pay);
        assertTrue(page instanceof WebActivity);
        WebView web = page.findViewById(R.id.webView);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.contains("purchase/invoice/show-confirmation?invoiceId="));
        // Every link the page offers is followed, and afterwards the page must be finishing.
        for (String link : AppDriver.links(web)) AppDriver.follow(web, link); // whatever the page offers
        assertTrue(page.isFinishing());
        AppDriver.returnResult(pay, page);
        // With the page's result back, the pay screen reports the tickets as not bought and the
        // balance is untouched.
        assertEquals(pay.getString(R.string.tickets_not_bought), ShadowToast.getTextOfLatestToast());
        assertEquals(before, wallet());
        // The pattern keeps only the digits after invoiceId=; for example, "…invoiceId=57&x=1"
        // gives "57".
        String invoice = url.replaceAll(".*invoiceId=(\\d+).*", "$1");
        // The server's status for that invoice carries no tickets.
        assertNull(Api.getService().checkInvoice("/v1/purchase/invoice/status?invoiceId=" + invoice).execute().body().getMTickets());
    }

    @Test
    public void aNewUserAcceptsTheOfferAndConfirmsTheirNumberThenPaysFromTheWallet() throws Exception {
        Activity main = AppDriver.launch();
        Activity game = openGame(main, "7x49");
        // A bare Instrumentation pauses the main screen here and resumes it later by hand.
        Instrumentation host = new Instrumentation();
        host.callActivityOnPause(main); // left as a guest
        AppDriver.click(first(betTab(game), R.id.random));
        AppDriver.click(first(betTab(game), R.id.payNow));
        // As a guest, pay now opens the login screen instead of paying.
        Activity login = AppDriver.next(game);
        AppDriver.type(login, R.id.user, "newcomer"); // 1 000 ₽ in the wallet
        AppDriver.type(login, R.id.password, "newcomer1");
        AppDriver.click(login, R.id.mSubmit);
        AppDriver.settle(1500);
        // Once the login result is back, pay now on the same game screen opens the phone-number
        // confirmation instead of the login.
        AppDriver.returnResult(game, login);
        AppDriver.click(first(betTab(game), R.id.payNow));
        Activity confirm = AppDriver.next(game);
        assertTrue(confirm instanceof ConfirmNumberActivity);
        AppDriver.click(confirm, R.id.link);
        Activity offer = AppDriver.next(confirm);
        assertTrue(offer instanceof ConfirmOfertaActivity);
        AppDriver.click(offer, R.id.confirm);
        AppDriver.returnResult(confirm, offer);
        // Accepting the offer and handing its result back ticks the agree box on the confirmation
        // screen.
        assertTrue(((CheckBox) confirm.findViewById(R.id.agree)).isChecked());
        AppDriver.type(confirm, R.id.codeText, "0000"); // a wrong code is refused
        AppDriver.click(confirm, R.id.btContinue);
        AppDriver.settle(1000);
        // A wrong code leaves the screen open with the incorrect-code toast.
        assertEquals(confirm.getString(R.string.incorrect_sms_code), ShadowToast.getTextOfLatestToast());
        assertFalse(confirm.isFinishing());
        AppDriver.type(confirm, R.id.codeText, "1234");
        AppDriver.click(confirm, R.id.btContinue);
        AppDriver.settle(1000);
        assertTrue(confirm.isFinishing());
        // The right code finishes the confirmation with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());

        // back on the main screen, whose drawer reads the user info again; the game opened again
        game.finish();
        host.callActivityOnResume(main);
        AppDriver.settle(1500);
        Activity pay = randomBetThen(main, R.id.payNow);
        assertTrue(pay instanceof PayActivity);
        AppDriver.click(pay, R.id.wallet);
        AppDriver.settle(1500);
        assertTrue(AppDriver.next(pay) instanceof PaymentFinalActivity);
        // The newcomer's 1 000 ₽ less the 100 ₽ bet leaves 900 ₽, 900_00.
        assertEquals(900_00, wallet());
    }
}
