/*
 * Robolectric tests of promo codes and bonuses, reached from the cabinet that the account picture
 * opens after AppDriver.logIn, against a StubServer on port 8089. cabinet feeds promoList and
 * bonusPrice. addCode drives the add screen and hands its result back only when that screen
 * finished. tap sends raw touch events through the root view and waits out the double-tap timeout,
 * so rows that react to a gesture detector see a single tap. One test stops the server to check
 * the bonus page's repeat button and starts a new one before the @After stop.
 */
package ru.evtetra.mobile.redesign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ru.evtetra.mobile.AppDriver;
import ru.evtetra.mobile.R;
import ru.evtetra.mobile.ca.presentation.ui.activity.BonusHistoryActivity;
import ru.evtetra.mobile.ca.presentation.ui.activity.BonusPriceActivity;
import ru.evtetra.mobile.redesign.fragments.CabinetBonusFragment;
import ru.evtetra.mobile.redesign.kotlin.AddPromocodeActivity;
import ru.evtetra.mobile.redesign.kotlin.ChooseGameActivity;
import ru.evtetra.mobile.redesign.kotlin.PaymentFinalActivity;
import ru.evtetra.mobile.stubserver.StubServer;

/** Promo codes and bonuses, from the cabinet that the drawer's account picture opens. */
@RunWith(RobolectricTestRunner.class)
public class PromoBonusJobsTest {
    /**
     * A new instance is started before each test; the repeat test replaces it after stopping it.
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

    /**
     * Logs in with the given account, taps the account picture and returns the cabinet screen that
     * opens.
     */
    private static Activity cabinet(String login, String password) {
        Activity main = AppDriver.launch();
        AppDriver.logIn(main, login, password);
        AppDriver.click(main, R.id.pictureContainer);
        return AppDriver.next(main);
    }

    private static Activity promoList() {
        Activity cabinet = cabinet("demo", "demo123");
        // Always uses the demo account, whose list already holds one code.
        AppDriver.click(cabinet, R.id.promoContainer);
        return AppDriver.next(cabinet);
    }

    /** Types a code on the add screen that the list opened and sends it; the list gets the result. */
    private static Activity addCode(Activity list, String code) {
        AppDriver.click(list, R.id.add);
        Activity add = AppDriver.next(list);
        assertTrue(add instanceof AddPromocodeActivity);
        AppDriver.type(add, R.id.promoField, code);
        AppDriver.click(add, R.id.btcontinue);
        AppDriver.settle(1500);
        // Only a finished add screen has a result to pass back. A refused code leaves it open, and
        // the caller checks it through the returned activity.
        if (add.isFinishing()) AppDriver.returnResult(list, add);
        return add;
    }

    /** A tap as the list's gesture detector sees it: down, up, then the double-tap timeout. */
    private static void tap(View view) {
        // The centre is taken in window coordinates because the events go to the root view, which
        // routes them down to the row.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View root = view.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idling the main looper 500 ms lets the double-tap timeout pass, so the gesture detector
        // reports the single tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * Texts of the latest dialog's whole window, used for the refusal message.
     */
    private static String dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return AppDriver.texts(dialog.getWindow().getDecorView());
    }

    @Test
    public void promoCodesAddedOnTheListShowThere() {
        Activity list = promoList();
        // Before anything is added the list already shows a 100 ₽ code.
        assertTrue(AppDriver.texts(list).contains("100 ₽"));
        addCode(list, "keno50");
        addCode(list, "SIX100");
        String texts = AppDriver.texts(list);
        System.out.println("PROMO CODES:\n" + texts);
        assertTrue(texts.contains("50 ₽"));
        // codes are grouped by their game's name
        assertTrue(texts.indexOf("6 of 45") < texts.indexOf("7 of 49") && texts.indexOf("7 of 49") < texts.indexOf("Keno"));
        // Three rows: the code the account already had plus the two just added.
        assertEquals(3, ((RecyclerView) list.findViewById(R.id.promoList)).getAdapter().getItemCount());
    }

    @Test
    public void wrongOrUsedPromoCodeIsRefused() {
        Activity list = promoList();
        // An unknown code keeps the add screen open and shows a dialog titled with
        // invalid_promo_title.
        Activity add = addCode(list, "NOSUCH1");
        assertFalse(add.isFinishing());
        assertTrue(dialogTexts().contains(add.getString(R.string.invalid_promo_title)));
        // a code already linked to an account is refused the same way
        AppDriver.type(add, R.id.promoField, "WELCOME100");
        AppDriver.click(add, R.id.btcontinue);
        AppDriver.settle(1500);
        assertFalse(add.isFinishing());
        // fewer than three characters cannot be sent
        AppDriver.type(add, R.id.promoField, "AB");
        assertFalse(add.findViewById(R.id.btcontinue).isEnabled());
    }

    @Test
    public void gamePromoCodeBuysItsGame() {
        Activity list = promoList();
        RecyclerView rows = list.findViewById(R.id.promoList);
        // The first row is selected with a gesture tap before pay, since a plain click does not
        // reach its detector.
        tap(rows.getChildAt(0));
        AppDriver.click(list, R.id.pay);
        // auto_bet is tapped in the dialog that pay opens.
        AppDriver.click(ShadowDialog.getLatestDialog().findViewById(R.id.auto_bet));
        // the promo code alert's pay button
        AppDriver.click(ShadowDialog.getLatestDialog().findViewById(R.id.close));
        AppDriver.settle(2000);
        // After payment the final screen opens from the list, and a tickets_bought toast is shown.
        Activity done = AppDriver.next(list);
        assertTrue(done instanceof PaymentFinalActivity);
        System.out.println("PAID WITH A CODE:\n" + AppDriver.texts(done));
        assertEquals(list.getString(R.string.tickets_bought), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void universalPromoCodeIsUsedOnAGameChosenForIt() {
        Activity list = promoList();
        // ANY300 is added first, and only rows whose texts contain 300 are tapped, which picks
        // that code.
        addCode(list, "ANY300");
        RecyclerView rows = list.findViewById(R.id.promoList);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (AppDriver.texts(rows.getChildAt(i)).contains("300")) tap(rows.getChildAt(i));
        }
        AppDriver.click(list, R.id.pay);
        // A code with no game of its own leads to ChooseGameActivity instead of straight to
        // payment.
        Activity choose = AppDriver.next(list);
        assertTrue(choose instanceof ChooseGameActivity);
        AppDriver.settle(1500);
        System.out.println("CHOOSE GAME:\n" + AppDriver.texts(choose));
        RecyclerView games = choose.findViewById(R.id.recyclerView);
        // The tap goes to the root view inside the first game row.
        AppDriver.click(games.getChildAt(0).findViewById(R.id.root));
        AppDriver.click(ShadowDialog.getLatestDialog().findViewById(R.id.auto_bet));
        // the promo code alert's pay button
        AppDriver.click(ShadowDialog.getLatestDialog().findViewById(R.id.close));
        AppDriver.settle(2000);
        Activity done = AppDriver.next(choose);
        assertTrue(done instanceof PaymentFinalActivity);
        System.out.println("PAID WITH ANY-GAME CODE:\n" + AppDriver.texts(done));
    }

    @Test
    public void bonusHistoryListsTheAccountsBonuses() {
        Activity cabinet = cabinet("demo", "demo123");
        AppDriver.click(cabinet, R.id.bonusHistoryRow);
        Activity history = AppDriver.next(cabinet);
        assertTrue(history instanceof BonusHistoryActivity);
        String texts = AppDriver.texts(history);
        assertTrue(texts.contains("Бонусы за покупку билетов"));
        assertTrue(texts.contains("Приветственные бонусы"));
    }

    /** The cabinet's bonus page button, once the bonuses have loaded. */
    private static Activity bonusPrice(Activity cabinet) {
        // Waits for the cabinet's bonuses to load before the bonus fragment's button is looked up.
        AppDriver.settle(2500);
        // The button is found on the CabinetBonusFragment by class, as in the wallet test.
        for (Fragment f : ((FragmentActivity) cabinet).getSupportFragmentManager().getFragments()) {
            if (f instanceof CabinetBonusFragment) AppDriver.click(f.getView().findViewById(R.id.button));
        }
        Activity price = AppDriver.next(cabinet);
        assertTrue(price instanceof BonusPriceActivity);
        AppDriver.settle(1500);
        return price;
    }

    @Test
    public void bonusPriceListsGamesAndOnlyAffordableOnesOnTheAvailableTab() {
        // The friend account is used. The empty available tab below shows it can afford none of
        // the listed games.
        Activity price = bonusPrice(cabinet("friend", "friend123"));
        RecyclerView games = price.findViewById(R.id.recyclerView);
        System.out.println("BONUS PRICE:\n" + AppDriver.texts(price));
        assertTrue(games.getAdapter().getItemCount() > 1);
        ((TabLayout) price.findViewById(R.id.tabLayout)).getTabAt(1).select();
        AppDriver.settle(300);
        assertEquals(0, games.getAdapter().getItemCount());
    }

    @Test
    public void bonusPriceOffersARepeatWhenTheServerIsDown() {
        Activity cabinet = cabinet("demo", "demo123");
        // The wait before stopping the server lets the cabinet load while the server runs, so only
        // the bonus page's request fails.
        AppDriver.settle(2500);
        server.stop();
        Activity price = bonusPrice(cabinet);
        assertTrue(price.findViewById(R.id.serverUnavailableContainer).isShown());
        // A new server is started before repeat, so the retried request succeeds and the @After
        // stop has a server.
        server = StubServer.start(8089);
        AppDriver.click(price, R.id.btnRepeat);
        AppDriver.settle(1500);
        assertFalse(price.findViewById(R.id.serverUnavailableContainer).isShown());
        // After the repeat the error container is hidden and more than one game is listed.
        assertTrue(((RecyclerView) price.findViewById(R.id.recyclerView)).getAdapter().getItemCount() > 1);
    }
}
