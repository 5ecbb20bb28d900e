package ru.evtetra.mobile.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ru.evtetra.mobile.AppDriver;
import ru.evtetra.mobile.R;
import ru.evtetra.mobile.objects.CartItemData;
import ru.evtetra.mobile.stuff.GameType;
import ru.evtetra.mobile.stuff.StateType;

/** The older version's cart, payment and wallet (O5), from its start through its own screens. */
@RunWith(RobolectricTestRunner.class)
public class OlderCartPayJobsTest {
    private OlderApp app;

    @Before
    public void setUp() {
        app = new OlderApp();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** Two random Gosloto 7/49 bets put into the cart from the game screen; the game screen stays open. */
    private static GoslotoActivity twoBetsInCart(MainActivity main) {
        OlderApp.logIn(main);
        AppDriver.click(OlderApp.row(main, GameType.G7x49).findViewById(R.id.btnPlay));
        GoslotoActivity game = (GoslotoActivity) AppDriver.next(main);
        android.view.View auto = ((ViewGroup) game.findViewById(R.id.containerTickets)).getChildAt(0).findViewById(R.id.btnClearOrCheck);
        AppDriver.click(auto);
        AppDriver.click(game, R.id.vdsCart);
        AppDriver.settle(1000);
        AppDriver.click(auto); // clears the field
        AppDriver.click(auto); // a new random pick
        AppDriver.click(game, R.id.vdsCart);
        AppDriver.settle(1000);
        return game;
    }

    @Test
    public void cartListsBetsRemovesOneAndShowsTotal() {
        MainActivity main = app.start();
        GoslotoActivity game = twoBetsInCart(main);
        CartActivity cart = OlderApp.openCart(game);
        System.out.println(AppDriver.texts(cart));
        ListView list = (ListView) cart.findViewById(R.id.lvTickets);
        int count = list.getAdapter().getCount();
        long total = 0;
        for (int i = 0; i < count; i++) total += (long) ((CartItemData) list.getAdapter().getItem(i)).ticket.getTotalPrice();
        // the two new bets besides those the user had, and the buy button's total over all of them
        assertTrue(count >= 2);
        assertTrue(AppDriver.texts(cart).contains(": " + total + " \u20BD"));
        long first = (long) ((CartItemData) list.getAdapter().getItem(0)).ticket.getTotalPrice();

        // a long press selects the first bet; the menu removes it after the warning
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        AppDriver.settle(300);
        shadowOf(cart).clickMenuItem(R.id.menuRemoveSelected);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        OlderApp.run(cart, 3);
        // nothing is selected now: the buy button waits for a selection until the mode is left
        shadowOf(cart).clickMenuItem(R.id.menuCancel);
        OlderApp.run(cart, 3);
        System.out.println(AppDriver.texts(cart));
        assertEquals(count - 1, list.getAdapter().getCount());
        assertTrue(AppDriver.texts(cart).contains(": " + (total - first) + " \u20BD"));
    }

    /** The cart's buy button opens the payment screen with the whole cart. */
    private static PaymentActivity payCart(MainActivity main) {
        CartActivity cart = OlderApp.openCart(twoBetsInCart(main));
        AppDriver.click(cart, R.id.btBuy);
        PaymentActivity pay = (PaymentActivity) AppDriver.next(cart);
        OlderApp.run(pay, 3);
        return pay;
    }

    private static long wallet(PaymentActivity pay) {
        return Long.parseLong(((TextView) pay.findViewById(R.id.txtWallet)).getText().toString().replaceAll("\\D", ""));
    }

    /** A line of the screen that shows this amount of roubles. */
    private static boolean showsAmount(android.app.Activity pay, long amount) {
        for (String line : AppDriver.texts(pay).split("\n")) {
            if (line.endsWith("\u20BD") && line.replaceAll("\\D", "").equals(String.valueOf(amount))) return true;
        }
        return false;
    }

    private static String stateDialogTexts() {
        return AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    @Test
    public void cartPaidFromWallet() {
        PaymentActivity pay = payCart(app.start());
        ViewGroup others = (ViewGroup) pay.findViewById(R.id.other_payments);
        int ways = others.getChildCount();
        AppDriver.click(pay, R.id.btnPay);
        OlderApp.run(pay, 4);
        assertTrue(stateDialogTexts().contains(pay.getString(StateType.INVOICE_OK.getTitleRes())));
        // the wallet is loaded again after paying: each other way to pay is listed once
        assertEquals(ways, others.getChildCount());
    }

    @Test
    public void cardPaymentPageLeftUnpaidShowsError() {
        PaymentActivity pay = payCart(app.start());
        long before = wallet(pay);
        // the title under the pay button scrolls the screen to the other ways to pay
        AppDriver.click(pay, R.id.other_payments_title);
        ViewGroup others = (ViewGroup) pay.findViewById(R.id.other_payments);
        System.out.println(AppDriver.texts(others));
        AppDriver.click(others.getChildAt(0));
        PaymentWebActivity page = (PaymentWebActivity) AppDriver.next(pay);
        // the external payment page is not paid: the user goes back
        page.onBackPressed();
        AppDriver.returnResult(pay, page);
        OlderApp.run(pay, 2);
        assertTrue(stateDialogTexts().contains(pay.getString(StateType.INVOICE_ERROR.getTitleRes())));
        assertTrue(showsAmount(pay, before));
    }

    @Test
    public void walletFromSideMenuShowsBalanceAndOpensTopUpWithTheUsersToken() {
        MainActivity main = app.start();
        OlderApp.logIn(main);
        ListView menu = (ListView) main.getWindow().getDecorView().findViewById(R.id.list);
        menu.performItemClick(null, BaseActivity.EvtetraMenuItem.WALLET.ordinal(), 0);
        WalletMainActivity wallet = (WalletMainActivity) AppDriver.next(main);
        OlderApp.run(wallet, 2);
        // the stub server's wallet of the user: its number and balance
        assertTrue(AppDriver.texts(wallet).contains("\u2116 40001000"));
        assertTrue(showsAmount(wallet, 5000));
        AppDriver.click(wallet, R.id.putMoney);
        PutMoneyActivity topUp = (PutMoneyActivity) AppDriver.next(wallet);
        assertTrue(shadowOf(topUp.webView).getLastLoadedUrl(), shadowOf(topUp.webView).getLastLoadedUrl().contains("/wallet/refill"));
        String token = shadowOf(topUp.webView).getLastAdditionalHttpHeaders().get("Gosloto-Token");
        assertTrue(token, token != null && token.equals(topUp.getAuthData().getToken()));
    }

    /** An unidentified user's wallet: a tap on its status shows the identification page. */
    @Test
    public void walletStatusOfAnUnidentifiedUserShowsTheIdentificationPage() {
        MainActivity main = app.start();
        AppDriver.click(main.getWindow().getDecorView().findViewById(R.id.btnRegister));
        OlderApp.logIn(main, "olga", "olga123");
        WalletMainActivity wallet = (WalletMainActivity) OlderApp.menu(main, BaseActivity.EvtetraMenuItem.WALLET);
        OlderApp.run(wallet, 2);
        AppDriver.click(wallet, R.id.txtAboutLimits);
        android.webkit.WebView page = (android.webkit.WebView) shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getView();
        assertEquals("https://www.lottery.example/wallet/nko/confirm", shadowOf(page).getLastLoadedUrl());
    }
}
