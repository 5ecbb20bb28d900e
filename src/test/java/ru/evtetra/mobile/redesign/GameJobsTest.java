/*
 * Robolectric tests for the game screens, plus package-level helpers that CartPayJobsTest also
 * imports. openGame refreshes the main screen, waits out the quick games' stop-sale minute, finds
 * a lottery card by game id, taps it and returns the game activity. betTab, first and sum then
 * read the bet page, and cartSize reads the cart count from the server. The tests check three
 * things. Each game prices one bet at its card's bet cost. Each multibet screen prices two
 * tickets. Hand-picked numbers multiply the price by their combinations, up to a limit.
 */
package ru.evtetra.mobile.redesign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ru.evtetra.mobile.AppDriver;
import ru.evtetra.mobile.R;
import ru.evtetra.mobile.redesign.fragments.bets.GameFragment;
import ru.evtetra.mobile.redesign.kotlin.models.cms.CMSLottery;
import ru.evtetra.mobile.redesign.network.Api;
import ru.evtetra.mobile.redesign.utils.Helpers;
import ru.evtetra.mobile.redesign.views.LotteryCardView;
import ru.evtetra.mobile.redesign.views.MultipleBetView;
import ru.evtetra.mobile.stubserver.StubServer;

/** Playing a draw lottery: from a card on the main screen to a priced bet in the cart. */
@RunWith(RobolectricTestRunner.class)
public class GameJobsTest {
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

    /** The main screen after logging in through the drawer. */
    static Activity loggedInMain(String user, String password) {
        // The activity handed back by logIn is returned as the main screen.
        return AppDriver.logIn(AppDriver.launch(), user, password);
    }

    static List<LotteryCardView> cards(Activity main) {
        // views does not check visibility, so hidden cards are collected too.
        return views(main.getWindow().getDecorView(), LotteryCardView.class, new ArrayList<>());
    }

    /** Taps the game's card; the game screen restarts itself once, as on a device. */
    static Activity openGame(Activity main, LotteryCardView card) {
        AppDriver.click(card);
        // The inner next is the game screen the card started, and the outer next is the one that
        // screen starts when it restarts; that second one is returned.
        Activity game = AppDriver.next(AppDriver.next(main));
        // The bet cards are attached to their pager 100 ms after the screen is built.
        AppDriver.advance(300);
        return game;
    }

    /** Pulls the main screen to refresh first, so the card holds the draw now on sale (quick games close every 15 min). */
    static Activity openGame(Activity main, String id) {
        // The wait comes before the refresh, so the refreshed card already holds a draw that stays
        // on sale.
        clearOfQuickStopSale();
        ((MainActivity) main).swipeRefreshListner.onRefresh();
        AppDriver.settle(1500);
        return openGame(main, lotteryCard(main, id));
    }

    /**
     * The quick games (a draw every 15 minutes, as data.json schedules them at offsets 0, 2, 3, 5, 7,
     * 10 and 12) stop selling a minute before each draw; a game opened in the last seconds before that
     * would be sold a draw that closes before the bet is added, so wait until the sale has moved on.
     */
    static void clearOfQuickStopSale() {
        int[] offsets = {0, 2, 3, 5, 7, 10, 12};
        long quarter = 15 * 60_000L;
        long now = System.currentTimeMillis();
        long wait = 0;
        for (int offset : offsets) {
            // Moscow's offset is whole hours, so the quarters line up with the epoch's
            long stop = Math.floorMod((offset - 1) * 60_000L - now, quarter);
            // A stop under 30 s away is waited out plus 2 s, so the 20 000 ms case waits 22 000
            // ms; the longest such wait over all games is kept.
            if (stop < 30_000L) wait = Math.max(wait, stop + 2_000L);
        }
        try {
            // wait stays 0 when no stop is near, so the test goes on at once.
            Thread.sleep(wait);
        } catch (InterruptedException e) {
            // The interrupt flag is set again so the runner can still see it.
            Thread.currentThread().interrupt();
        }
    }

    static LotteryCardView lotteryCard(Activity main, String id) {
        // The first card whose game id matches is returned; otherwise the test fails naming the
        // id.
        for (LotteryCardView card : cards(main)) if (card.getGame().getId().equals(id)) return card;
        throw new AssertionError("no card for " + id);
    }

    /** The view of the game's bet tab. */
    static View betTab(Activity game) {
        // The bet page is the view of whichever attached fragment is a GameFragment.
        for (Fragment f : ((AppCompatActivity) game).getSupportFragmentManager().getFragments()) {
            if (f instanceof GameFragment) return f.getView();
        }
        throw new AssertionError("no bet screen");
    }

    /**
     * The first visible view with the id, in depth-first order; the test fails naming the id if
     * none is visible.
     */
    static View first(View root, int id) {
        List<View> found = new ArrayList<>();
        collect(root, id, found);
        assertFalse("a view " + id + " is shown", found.isEmpty());
        return found.get(0);
    }

    static String sum(Activity game) {
        List<View> bingo = new ArrayList<>();
        collect(betTab(game), R.id.sumValue, bingo);
        // A visible sumValue view holds the price where one exists; otherwise it is read from the
        // sumCount view.
        return ((TextView) (bingo.isEmpty() ? first(betTab(game), R.id.sumCount) : bingo.get(0))).getText().toString();
    }

    static long cartSize() throws Exception {
        return Api.getService().getCartBets(null, 0).execute().body().getTotalBets();
    }

    /**
     * Depth-first, parent before children; matches are appended to out, which is returned for
     * chaining.
     */
    static <T extends View> List<T> views(View v, Class<T> type, List<T> out) {
        if (type.isInstance(v)) out.add(type.cast(v));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) views(((ViewGroup) v).getChildAt(i), type, out);
        return out;
    }

    private static void collect(View v, int id, List<View> out) {
        // A view that is not VISIBLE is skipped with its whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v.getId() == id) out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, out);
    }

    @Test
    public void eachGameOpensFromItsCardPricesABetAndAddsItToTheCart() throws Exception {
        Activity main = loggedInMain("demo", "demo123");
        long inCart = cartSize();
        List<String> ids = new ArrayList<>();
        // The ids are gathered first, and each card is looked up again after openGame, since
        // openGame refreshes the main screen.
        for (LotteryCardView card : cards(main)) ids.add(card.getGame().getId());
        int played = 0;
        for (String id : ids) {
            Activity game = openGame(main, id);
            CMSLottery lottery = lotteryCard(main, id).getGame();
            assertTrue(game instanceof GameActivity);
            // These four games bet by picking a printed ticket from the table, so their sum need
            // only contain the price; the rest must equal it exactly.
            boolean bingo = lottery.getId().matches("6x36|ruslotto|gzhl|zp");
            AppDriver.click(first(betTab(game), bingo ? R.id.table : R.id.random)); // a printed ticket, or random numbers
            String price = Helpers.formatMoney(lottery.getBetCost()) + " ₽";
            assertTrue(lottery.getId() + " " + sum(game), bingo ? sum(game).contains(price) : sum(game).equals(price));
            AppDriver.click(first(betTab(game), R.id.pay));
            AppDriver.settle(500);
            // The game id is the assertion message, so a failure names the game.
            assertEquals(lottery.getId(), game.getString(R.string.added_to_cart_toast), ShadowToast.getTextOfLatestToast());
            played++;
        }
        // Fifteen cards are expected on the main screen.
        assertEquals(15, played);
        assertEquals(inCart + played, cartSize());
    }

    @Test
    public void eachMultibetScreenPricesTwoTicketsAndAddsThemToTheCart() throws Exception {
        Activity main = loggedInMain("demo", "demo123");
        long inCart = cartSize();
        String[] games = {"7x49", "ruslotto", "top3", "keno", "5x36plus", "4x20", "5x50"}; // one per screen
        for (String id : games) {
            Activity game = openGame(main, id);
            ((TabLayout) game.findViewById(R.id.sliding_tabs)).getTabAt(GameActivity.POSITION_MULTIBET).select();
            AppDriver.settle(500);
            View tab = null;
            for (Fragment f : ((AppCompatActivity) game).getSupportFragmentManager().getFragments()) {
                if (f.getClass().getPackage().getName().endsWith(".multibets")) tab = f.getView();
            }
            // Child 1 of the first MultipleBetView is the strip that is touched to choose the
            // ticket count.
            View tickets = ((ViewGroup) views(tab, MultipleBetView.class, new ArrayList<>()).get(0)).getChildAt(1);
            // 1.5/20 of the width is the middle of the second of twenty equal segments; with a
            // width of 400 it is 30, inside 20 to 40.
            float x = tickets.getWidth() * 1.5f / 20; // the second of 20 segments: 2 tickets
            long t = SystemClock.uptimeMillis();
            // A down and an up at the same point and time make a tap.
            tickets.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
            tickets.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 10, 0));
            AppDriver.settle(300);
            long price = 2 * lotteryCard(main, id).getGame().getBetCost();
            assertEquals(id, "Оплатить " + Helpers.formatMoney(price) + " ₽", ((TextView) first(tab, R.id.payNow)).getText().toString());
            AppDriver.click(first(tab, R.id.pay));
            AppDriver.settle(500);
            assertEquals(id, game.getString(R.string.added_to_cart_toast), ShadowToast.getTextOfLatestToast());
        }
        // Every game in the list adds two bets to the cart.
        assertEquals(inCart + 2 * games.length, cartSize());
    }

    @Test
    public void handPickedNumbersAndDrawsArePricedByCombinationsUpToTheTicketLimit() {
        Activity game = openGame(AppDriver.launch(), "7x49");
        AdapterView<?> grid = (AdapterView<?>) first(betTab(game), R.id.gridView);
        // Seven numbers make one combination at 100 ₽.
        for (int i = 0; i < 7; i++) grid.performItemClick(null, i, i);
        AppDriver.settle(300);
        assertEquals("100 ₽", sum(game));
        ((Spinner) first(betTab(game), R.id.drawsMultiplierSpinner)).setSelection(1); // 2 draws
        // The short advance lets the spinner's selection reach the price.
        AppDriver.advance(100);
        assertEquals("200 ₽", sum(game));
        grid.performItemClick(null, 7, 7);
        AppDriver.settle(300);
        assertEquals("1 600 ₽", sum(game)); // 8 numbers make C(8,7) = 8 combinations
        for (int i = 8; i < 10; i++) grid.performItemClick(null, i, i);
        AppDriver.settle(300);
        // Ten numbers give C(10,7) = 120 combinations, and 120 × 100 ₽ × 2 draws = 24 000 ₽.
        assertEquals("24 000 ₽", sum(game));
        // An 11th number would make 330 combinations, 66 000 over the 50 000 limit: refused.
        grid.performItemClick(null, 10, 10);
        AppDriver.settle(300);
        assertEquals("24 000 ₽", sum(game));
        // The price stays as it was, and the toast names the limit.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("50 000"));
    }

    @Test
    public void aDuelFieldTakesTwelveNumbersAtMost() {
        Activity game = openGame(AppDriver.launch(), "duel");
        AdapterView<?> one = (AdapterView<?>) first(betTab(game), R.id.gridOneView);
        AdapterView<?> two = (AdapterView<?>) first(betTab(game), R.id.gridTwoView);
        // Field two gets its two numbers first, then field one is tapped thirteen times, one past
        // its cap.
        for (int i = 0; i < 2; i++) two.performItemClick(null, i, i);
        for (int i = 0; i < 13; i++) one.performItemClick(null, i, i);
        AppDriver.settle(300);
        assertEquals("3 300 ₽", sum(game)); // C(12,2) = 66 combinations at 50: the 13th number is refused
    }
}
