package ru.evtetra.mobile.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ru.evtetra.mobile.AppDriver;
import ru.evtetra.mobile.R;
import ru.evtetra.mobile.objects.CartItemData;
import ru.evtetra.mobile.stubserver.StubServer;
import ru.evtetra.mobile.stuff.GameType;

/** The older version's cart, payment and wallet (O5), from its start through its own screens. */
@RunWith(RobolectricTestRunner.class)
public class OlderCartPayJobsTest {
    private StubServer server;
    private StubServer config;

    @Before
    public void setUp() {
        AppDriver.freshPreferences();
        server = StubServer.start(8089);
        config = StubServer.start(80);
    }

    @After
    public void tearDown() {
        server.stop();
        config.stop();
    }

    /** Two random Gosloto 7/49 bets put into the cart from the game screen; the game screen stays open. */
    private static GoslotoActivity twoBetsInCart(MainActivity main) {
        OlderDriver.logIn(main);
        AppDriver.click(OlderDriver.row(main, GameType.G7x49).findViewById(R.id.btnPlay));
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
        MainActivity main = OlderDriver.startMain();
        GoslotoActivity game = twoBetsInCart(main);
        CartActivity cart = OlderDriver.openCart(game);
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
        OlderDriver.run(cart, 3);
        // nothing is selected now: the buy button waits for a selection until the mode is left
        shadowOf(cart).clickMenuItem(R.id.menuCancel);
        OlderDriver.run(cart, 3);
        System.out.println(AppDriver.texts(cart));
        assertEquals(count - 1, list.getAdapter().getCount());
        assertTrue(AppDriver.texts(cart).contains(": " + (total - first) + " \u20BD"));
    }
}
