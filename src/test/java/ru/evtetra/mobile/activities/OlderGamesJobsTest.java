/*
 * Tests open each draw game from the main list with OlderApp.row and check how the game screen
 * prices a bet and what then reaches the cart or the payment screen. Helpers find views by id
 * depth first (first, all), read a screen's amount as its digits only (amount), turn the screens'
 * rolls (roll, turn) and collect the cart's prices (cartPrices). Each test starts the app fresh.
 * Most tests log the stub user in first; the multi-draw test logs in only when it pays, through
 * the login screen that the pay button opens.
 */
package ru.evtetra.mobile.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.evtetra.mobile.AppDriver;
import ru.evtetra.mobile.R;
import ru.evtetra.mobile.objects.CartItemData;
import ru.evtetra.mobile.stuff.GameType;
import ru.evtetra.mobile.views.NumericTable;

/** The older version's draw games (O3), opened from its main list. */
@RunWith(RobolectricTestRunner.class)
public class OlderGamesJobsTest {
    private OlderApp app;

    @Before
    public void setUp() {
        app = new OlderApp();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * Only the direct children of containerTickets are searched, not nested views; the first
     * NumericTable among them is the first field.
     */
    private static NumericTable firstTable(GameActivity game) {
        ViewGroup tickets = (ViewGroup) game.findViewById(R.id.containerTickets);
        for (int i = 0; i < tickets.getChildCount(); i++) {
            if (tickets.getChildAt(i) instanceof NumericTable) return (NumericTable) tickets.getChildAt(i);
        }
        throw new AssertionError("no numbers table");
    }

    @Test
    public void goslotoPicksSevenNumbersByHandAndAddsThemToCart() {
        MainActivity main = app.start();
        OlderApp.logIn(main);
        AppDriver.click(OlderApp.row(main, GameType.G7x49).findViewById(R.id.btnPlay));
        GoslotoActivity game = (GoslotoActivity) AppDriver.next(main);
        // The cost comes from the screen's own game info, so the expected totals follow whatever
        // bet price the stub server serves.
        int cost = game.gameInfo.getBetCost();
        NumericTable table = firstTable(game);
        // Cells 0 to 7 are toggled, giving eight picked numbers in a field that plays seven.
        for (int n = 0; n < 8; n++) table.toggleSelection(n);
        // field B filled at random by its header's button
        AppDriver.click(((ViewGroup) game.findViewById(R.id.containerTickets2)).getChildAt(0).findViewById(R.id.btnClearOrCheck));
        System.out.println(AppDriver.texts(game));
        // eight numbers of a seven-number game are eight combinations, the random field one more
        assertEquals("9", ((TextView) game.findViewById(R.id.txtCombinations)).getText().toString());
        assertEquals("2", ((TextView) game.findViewById(R.id.txtFields)).getText().toString());
        // With a bet cost of 100, for example, the pay text must contain "ОПЛАТИТЬ 900".
        assertTrue(AppDriver.texts(game).contains("ОПЛАТИТЬ " + 9 * cost));
        AppDriver.click(game, R.id.vdsCart);
        // The wait lets the add-to-cart step finish before the cart is opened.
        AppDriver.settle(1500);
        CartActivity cart = OlderApp.openCart(game);
        System.out.println(AppDriver.texts(cart));
        // the cart keeps the bet: the eight-number field as eight combinations' price, the random one as one
        java.util.List<Long> prices = new java.util.ArrayList<>();
        android.widget.ListAdapter items = ((android.widget.ListView) cart.findViewById(R.id.lvTickets)).getAdapter();
        for (int i = 0; i < items.getCount(); i++) prices.add((long) ((CartItemData) items.getItem(i)).ticket.getTotalPrice());
        // contains is used rather than an exact list because the cart may also hold other bets of
        // the logged-in user.
        assertTrue(prices.toString(), prices.contains(8L * cost) && prices.contains((long) cost));
    }

    /** The first view with this id under the group, depth first. */
    private static android.view.View first(android.view.View view, int id) {
        // The root itself is checked first, then the children in order, recursively; null means
        // that no view in the tree has the id.
        if (view.getId() == id) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                android.view.View found = first(((ViewGroup) view).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void kenoPicksByHandAtMultiplierAndAddsToCart() {
        MainActivity main = app.start();
        OlderApp.logIn(main);
        AppDriver.click(OlderApp.row(main, GameType.KENO).findViewById(R.id.btnPlay));
        KenoActivity game = (KenoActivity) AppDriver.next(main);
        ((NumericTable) first(game.findViewById(R.id.containerTickets), R.id.table)).toggleSelection(4);
        roll(game, R.id.txtMultiplier, 1); // x2
        System.out.println(AppDriver.texts(game));
        int cost = game.gameInfo.getBetCost();
        // one field of one number by hand, multiplier 2, one draw
        assertEquals(2 * cost, amount(game, R.id.btnPay));
        AppDriver.click(game, R.id.vdsCart);
        OlderApp.run(game, 2);
        CartActivity cart = OlderApp.openCart(game);
        System.out.println(AppDriver.texts(cart));
        // the cart's Keno line keeps the bet's cost at its multiplier
        android.widget.ListAdapter items = ((android.widget.ListView) cart.findViewById(R.id.lvTickets)).getAdapter();
        java.util.List<Long> keno = new java.util.ArrayList<>();
        for (int i = 0; i < items.getCount(); i++) {
            ru.evtetra.mobile.objects.Ticket line = ((CartItemData) items.getItem(i)).ticket;
            // Only Keno lines are kept, since the cart may hold other games' bets; comparing with
            // a one-element list means that exactly one Keno line must be there.
            if (GameType.KENO.getName().equals(line.getGame())) keno.add((long) line.getTotalPrice());
        }
        assertEquals(java.util.List.of(2L * cost), keno);
    }

    /** Every view with this id under the group, depth first. */
    private static java.util.List<android.view.View> all(android.view.View view, int id) {
        java.util.List<android.view.View> found = new java.util.ArrayList<>();
        // Unlike first, this collects every match in depth-first pre-order, so callers' get(0) and
        // get(1) mean the first and second matching view in layout order.
        if (view.getId() == id) found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) found.addAll(all(((ViewGroup) view).getChildAt(i), id));
        }
        return found;
    }

    /** The amount that this view shows, its digits only. */
    private static int amount(android.app.Activity activity, int id) {
        // Every non-digit is dropped, so a text such as "1 200 ₽" reads as 1200; a text with no
        // digits makes parseInt throw.
        return Integer.parseInt(((TextView) activity.findViewById(id)).getText().toString().replaceAll("\\D", ""));
    }

    /** The user opens the game's roll from its counter (a tap on another counter's roll closes it) and turns it. */
    private static void roll(GameActivity game, int counter, int position) {
        AppDriver.click(game, counter);
        OlderApp.run(game, 1);
        // After one run the roll's container shows whether the tap opened it; if it is still
        // hidden, the tap only closed another counter's roll, so a second tap opens this one.
        if (game.containerDraw.getVisibility() != android.view.View.VISIBLE) AppDriver.click(game, counter);
        // The position is an index into the roll; the callers' notes give the values, such as x2
        // at 1 and x5 at 3.
        game.roll.setSelection(position);
        OlderApp.run(game, 1);
    }

    @Test
    public void rapidoPicksByHandAndAtRandomWithMultiplierAndDrawsThenPays() {
        MainActivity main = app.start();
        OlderApp.logIn(main);
        AppDriver.click(OlderApp.row(main, GameType.RAPIDO).findViewById(R.id.btnPlay));
        RapidoActivity game = (RapidoActivity) AppDriver.next(main);
        int cost = game.gameInfo.getBetCost();
        // get(0) gives the first coupon's tables, as depth-first order meets them.
        NumericTable table = (NumericTable) all(game.getWindow().getDecorView(), R.id.table).get(0);
        NumericTable extra = (NumericTable) all(game.getWindow().getDecorView(), R.id.tableSec).get(0);
        for (int n = 0; n < 7; n++) table.toggleSelection(n);
        extra.toggleSelection(0);
        // seven numbers of eight: the coupon is not filled, nothing to pay
        assertEquals(android.view.View.GONE, game.findViewById(R.id.rlPay).getVisibility());
        table.toggleSelection(7);
        extra.toggleSelection(1);
        // coupon 2 at random: eight numbers and one extra
        AppDriver.click(all(game.getWindow().getDecorView(), R.id.btnClearOrCheck).get(1));
        roll(game, R.id.txtMultiplier, 1); // x2
        roll(game, R.id.txtDraw, 2);       // 3 draws
        System.out.println(AppDriver.texts(game));
        // two extras on coupon 1 and one on coupon 2, each at the bet's cost, times 2 times 3
        assertEquals(3 * cost * 2 * 3, amount(game, R.id.btnPay));
        AppDriver.click(game, R.id.btnPay);
        PaymentActivity pay = (PaymentActivity) AppDriver.next(game);
        OlderApp.run(pay, 2);
        // The payment screen must carry the same total that the game screen showed.
        assertEquals(3 * cost * 2 * 3, amount(pay, R.id.txtPrice));
    }

    /** The user turns the multi screen's roll to this position: it reports the value it stops on. */
    private static void turn(android.app.Activity screen, int rollId, int position) {
        ru.evtetra.mobile.views.HorizontalCycledRoll roll = (ru.evtetra.mobile.views.HorizontalCycledRoll) screen.findViewById(rollId);
        roll.setSelection(position);
        // The listener is called directly with the position and the adapter's id, so the screen's
        // recount runs within this call.
        roll.getOnItemSelectedListener().onItemSelected(roll, null, position, roll.getAdapter().getItemId(position));
        OlderApp.run(screen, 1);
    }

    @Test
    public void multiDrawScreensCountTheirBetsAndAddToCart() {
        MainActivity main = app.start();
        ru.evtetra.mobile.objects.GameCache cache = ru.evtetra.mobile.objects.GameCache.getGameCache(main);
        // The three arrays run in parallel by index: each game's multi screen, the id of the roll
        // that sets its coupon count, and its fields per coupon.
        GameType[] types = {GameType.G7x49, GameType.KENO, GameType.LOTO12x24, GameType.RAPIDO, GameType.RUSLOTTO, GameType.TOP3};
        int[] rolls = {R.id.roll2, R.id.roll1, R.id.roll1, R.id.roll1, R.id.roll, R.id.roll2};
        int[] fields = {GameType.G7x49.getFieldsPerCoupon(), GameType.KENO.getFieldsPerCoupon(), 1, 1, 1, 1};
        BaseActivity screen = null;
        int one = 0;
        for (int i = 0; i < types.length; i++) {
            // The previous multi screen is closed before the next one is opened from the main
            // list.
            if (screen != null) screen.finish();
            AppDriver.click(OlderApp.row(main, types[i]).findViewById(R.id.btnMultiplay));
            screen = (BaseActivity) AppDriver.next(main);
            OlderApp.run(screen, 2);
            System.out.println(AppDriver.texts(screen));
            // the default bet: one coupon of the fewest numbers, x1, one draw
            one = fields[i] * cache.getGameInfo(types[i]).getBetCost();
            assertEquals(types[i].toString(), one, amount(screen, R.id.btnPay));
            turn(screen, rolls[i], 1); // two coupons (tickets)
            System.out.println(AppDriver.texts(screen));
            assertEquals(types[i].toString(), 2 * one, amount(screen, R.id.btnPay));
        }
        // logged out, paying asks to log in first
        AppDriver.click(screen, R.id.btnPay);
        OlderApp.logIn(screen, "demo", "demo123");
        OlderApp.run(screen, 2);
        AppDriver.click(screen, R.id.vdsCart);
        OlderApp.run(screen, 2);
        // Adding the bet to the cart closes the multi screen.
        assertTrue(screen.isFinishing());
        CartActivity cart = OlderApp.openCart(main);
        System.out.println(AppDriver.texts(cart));
        // one line a coupon
        assertEquals(cartPrices(cart).toString(), 2, java.util.Collections.frequency(cartPrices(cart), (long) one));
    }

    /** The prices of the cart's bets. */
    private static java.util.List<Long> cartPrices(CartActivity cart) {
        java.util.List<Long> prices = new java.util.ArrayList<>();
        android.widget.ListAdapter items = ((android.widget.ListView) cart.findViewById(R.id.lvTickets)).getAdapter();
        for (int i = 0; i < items.getCount(); i++) prices.add((long) ((CartItemData) items.getItem(i)).ticket.getTotalPrice());
        return prices;
    }

    /** The text of the last toast that the screen showed. */
    private static String toast() {
        // The toast's view texts are collected and trimmed so that they can be compared with the
        // whole message.
        return AppDriver.texts(org.robolectric.shadows.ShadowToast.getLatestToast().getView()).trim();
    }

    @Test
    public void top3PicksModesByHandAndAtRandomRefusesOverLimitAndAddsToCart() {
        MainActivity main = app.start();
        OlderApp.logIn(main);
        AppDriver.click(OlderApp.row(main, GameType.TOP3).findViewById(R.id.btnPlay));
        Top3Activity game = (Top3Activity) AppDriver.next(main);
        int cost = game.gameInfo.getBetCost();
        // field 1: "exact 3" by hand; field 2 at random; field 3: "combo" of three different digits
        android.view.View exact = game.findViewById(1000), random = game.findViewById(1001), combo = game.findViewById(1002);
        // In the first field, the mode button of button3 is tapped before its digits are picked.
        AppDriver.click(exact.findViewById(R.id.button3).findViewById(R.id.buttonTop));
        ru.evtetra.mobile.views.Top3NumericTable digits = (ru.evtetra.mobile.views.Top3NumericTable) exact.findViewById(R.id.top3);
        // Column c gets digit c + 1, so the exact pick is 1, 2, 3.
        for (int col = 0; col < 3; col++) digits.toggleSelection(col, col + 1);
        long t = android.os.SystemClock.uptimeMillis(); // a finger lifted on the table's bottom edge picks nothing
        // The up event at x 5 and y equal to the table's height lies on its bottom edge; the
        // assertion then checks that column 0 still holds 1.
        digits.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 5, digits.getHeight(), 0));
        assertEquals(1, digits.getSelectedCells()[0]);
        AppDriver.click(random.findViewById(R.id.btnClearOrCheck));
        AppDriver.click(combo.findViewById(R.id.button7).findViewById(R.id.buttonTop));
        digits = (ru.evtetra.mobile.views.Top3NumericTable) combo.findViewById(R.id.top3);
        for (int col = 0; col < 3; col++) digits.toggleSelection(col, col + 4);
        OlderApp.run(game, 1);
        // Exact and random fields are one bet each and the combo six, so with a bet cost of 50 the
        // total is 50 + 50 + 300 = 400.
        assertEquals(cost + cost + 6 * cost, amount(game, R.id.btnPay));
        roll(game, R.id.txtMultiplier, 3); // x5
        roll(game, R.id.txtDraw, 5);       // 20 draws: over the ticket's limit, refused
        System.out.println(AppDriver.texts(game));
        assertTrue(toast(), toast().startsWith("Стоимость одного купона не может превышать"));
        // After the refusal the pay button still shows 8 × cost.
        assertEquals(8 * cost, amount(game, R.id.btnPay));
        AppDriver.click(game, R.id.vdsCart);
        OlderApp.run(game, 2);
        CartActivity cart = OlderApp.openCart(game);
        System.out.println(AppDriver.texts(cart));
        // one line a field: the combo plays all six orders of its digits
        java.util.List<Long> prices = cartPrices(cart);
        // One line must be 6 × cost (the combo), and exactly two lines must be one cost each (the
        // exact and the random field).
        assertTrue(prices.toString(), prices.contains(6L * cost) && java.util.Collections.frequency(prices, (long) cost) == 2);
    }

    private static java.util.List<String> checkedTickets(RuslottoActivity game) {
        java.util.List<String> checked = new java.util.ArrayList<>();
        // The bar codes of the checked coupons are returned in the bet's own order, so equal lists
        // mean the same tickets in the same order.
        for (ru.evtetra.mobile.objects.RuslottoCoupon c : ((ru.evtetra.mobile.objects.RuslottoBet) game.getBet()).getRuslottoCoupons()) if (c.isChecked()) checked.add(c.getBarCode());
        return checked;
    }

    /** The user scrolls the tickets to this one and ticks it. */
    private static void check(RuslottoActivity game, int position) {
        ((android.widget.ListView) game.findViewById(R.id.containerTickets)).setSelection(position);
        OlderApp.run(game, 1);
        AppDriver.click(all(game.findViewById(R.id.containerTickets), R.id.checkBox).get(0));
        OlderApp.run(game, 1);
    }

    @Test
    public void ruslottoChecksServedTicketsKeepsThemOnRefreshAndPays() {
        MainActivity main = app.start();
        OlderApp.logIn(main);
        AppDriver.click(OlderApp.row(main, GameType.RUSLOTTO).findViewById(R.id.btnPlay));
        RuslottoActivity game = (RuslottoActivity) AppDriver.next(main);
        OlderApp.run(game, 3);
        int cost = game.gameInfo.getBetCost();
        AppDriver.click(game, R.id.btnPay);
        // Paying with no ticket checked shows only a toast; no screen opens.
        assertEquals("Выберите хотя бы один билет", toast());
        check(game, 0);
        check(game, 3);
        // a gift is one ticket only
        AppDriver.click(game, R.id.btnGift);
        assertEquals("Выберите один билет", toast());
        // The checked bar codes are saved before the refresh so they can be compared with those
        // that come after it.
        java.util.List<String> checked = checkedTickets(game);
        // new tickets: the two checked stay
        AppDriver.click(game, R.id.btnRefresh);
        OlderApp.run(game, 3);
        System.out.println(AppDriver.texts(game));
        assertEquals(checked, checkedTickets(game));
        // The ticket counter must show the two kept tickets, and the pay button their price.
        assertEquals("2", ((TextView) game.findViewById(R.id.txtTickets)).getText().toString());
        assertEquals(2 * cost, amount(game, R.id.btnPay));
        AppDriver.click(game, R.id.btnPay);
        PaymentActivity pay = (PaymentActivity) AppDriver.next(game);
        OlderApp.run(pay, 2);
        assertEquals(2 * cost, amount(pay, R.id.txtPrice));
    }

    @Test
    public void rapidoCouponIsGivenAsGiftToAPhoneNumberOfTheChosenCountry() {
        MainActivity main = app.start();
        OlderApp.logIn(main);
        AppDriver.click(OlderApp.row(main, GameType.RAPIDO).findViewById(R.id.btnPlay));
        RapidoActivity game = (RapidoActivity) AppDriver.next(main);
        // Index 0 is the first coupon's button, which fills it at random so the gift has a
        // complete bet.
        AppDriver.click(all(game.getWindow().getDecorView(), R.id.btnClearOrCheck).get(0));
        AppDriver.click(game, R.id.btnGift);
        GiftMainActivity gift = (GiftMainActivity) AppDriver.next(game);
        OlderApp.run(gift, 2);
        AppDriver.click(gift, R.id.activity_gift_main_country_parent);
        org.robolectric.Shadows.shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // Россия, +7, ten digits
        AppDriver.type(gift, R.id.activity_gift_main_txtPhone, "+7 912 345 67");
        OlderApp.run(gift, 3);
        // a digit short: not a number of this country
        assertTrue(!gift.findViewById(R.id.activity_gift_main_btnContinue).isEnabled());
        AppDriver.type(gift, R.id.activity_gift_main_txtPhone, "+7 912 345 67 89");
        OlderApp.run(gift, 3);
        AppDriver.click(gift, R.id.activity_gift_main_btnContinue);
        PaymentActivity pay = (PaymentActivity) AppDriver.next(gift);
        OlderApp.run(pay, 2);
        System.out.println(AppDriver.texts(pay));
        // The payment screen shows the gift's phone number formatted with dashes.
        assertTrue(AppDriver.texts(pay).contains("Ставка в подарок для +7 912 345-67-89"));
        // The gift is one coupon, so its price is one bet cost.
        assertEquals(game.gameInfo.getBetCost(), amount(pay, R.id.txtPrice));
    }
}
