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
        int cost = game.gameInfo.getBetCost();
        NumericTable table = firstTable(game);
        for (int n = 0; n < 8; n++) table.toggleSelection(n);
        // field B filled at random by its header's button
        AppDriver.click(((ViewGroup) game.findViewById(R.id.containerTickets2)).getChildAt(0).findViewById(R.id.btnClearOrCheck));
        System.out.println(AppDriver.texts(game));
        // eight numbers of a seven-number game are eight combinations, the random field one more
        assertEquals("9", ((TextView) game.findViewById(R.id.txtCombinations)).getText().toString());
        assertEquals("2", ((TextView) game.findViewById(R.id.txtFields)).getText().toString());
        assertTrue(AppDriver.texts(game).contains("ОПЛАТИТЬ " + 9 * cost));
        AppDriver.click(game, R.id.vdsCart);
        AppDriver.settle(1500);
        CartActivity cart = OlderApp.openCart(game);
        System.out.println(AppDriver.texts(cart));
        // the cart keeps the bet: the eight-number field as eight combinations' price, the random one as one
        java.util.List<Long> prices = new java.util.ArrayList<>();
        android.widget.ListAdapter items = ((android.widget.ListView) cart.findViewById(R.id.lvTickets)).getAdapter();
        for (int i = 0; i < items.getCount(); i++) prices.add((long) ((CartItemData) items.getItem(i)).ticket.getTotalPrice());
        assertTrue(prices.toString(), prices.contains(8L * cost) && prices.contains((long) cost));
    }

    /** The first view with this id under the group, depth first. */
    private static android.view.View first(android.view.View view, int id) {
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
    public void kenoPicksAtRandomAndGoesStraightToPayment() {
        MainActivity main = app.start();
        OlderApp.logIn(main);
        AppDriver.click(OlderApp.row(main, GameType.KENO).findViewById(R.id.btnPlay));
        KenoActivity game = (KenoActivity) AppDriver.next(main);
        AppDriver.click(first(game.findViewById(R.id.containerTickets), R.id.btnClearOrCheck));
        System.out.println(AppDriver.texts(game));
        int cost = game.gameInfo.getBetCost();
        // one field filled at random, multiplier 1, one draw
        assertTrue(AppDriver.texts(game).contains("ОПЛАТИТЬ " + cost + " \u20BD"));
        AppDriver.click(game, R.id.btnPay);
        PaymentActivity pay = (PaymentActivity) AppDriver.next(game);
        OlderApp.run(pay, 2);
        System.out.println(AppDriver.texts(pay));
        assertTrue(((TextView) pay.findViewById(R.id.txtPrice)).getText().toString().replaceAll("\\D", "").equals(String.valueOf(cost)));
    }
}
