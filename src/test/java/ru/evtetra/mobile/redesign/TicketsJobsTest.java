package ru.evtetra.mobile.redesign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ru.evtetra.mobile.AppDriver;
import ru.evtetra.mobile.R;
import ru.evtetra.mobile.redesign.base.BaseDrawerActivity;
import ru.evtetra.mobile.redesign.fragments.MyTicketsFragment;
import ru.evtetra.mobile.redesign.kotlin.CheckTicketResultActivity;
import ru.evtetra.mobile.redesign.stuff.DrawerItems;
import ru.evtetra.mobile.stubserver.StubServer;

/**
 * My tickets and checking a ticket, against the tickets of data.json: demo's keno ticket
 * 100000005 wins 50 ₽ in draw 98199 and friend's 100000006 wins nothing there; of demo's two bingo
 * tickets in draw 1309, the one with 29 drawn numbers wins and the other does not.
 */
@RunWith(RobolectricTestRunner.class)
public class TicketsJobsTest {
    private StubServer server;
    private TimeZone zone;

    /** The phone is in Moscow, as the server's draw times are: "today's draws" are the same days on both. */
    @Before
    public void start() {
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Moscow"));
        AppDriver.freshPreferences();
        server = StubServer.start(8089);
    }

    @After
    public void stop() {
        server.stop();
        TimeZone.setDefault(zone);
    }

    /** demo pays the two lines of his cart from the wallet, then goes to his tickets from the payment's last screen. */
    @Test
    public void myTicketsListsEachTabAndOpensResultsWonAndLost() {
        Activity main = JobSteps.loggedIn();
        AppDriver.drawerClick((BaseDrawerActivity) main, DrawerItems.CART.getIdentifier());
        Activity cart = AppDriver.next(main);
        AppDriver.click(cart, R.id.pay);
        Activity pay = AppDriver.next(cart);
        AppDriver.click(pay, R.id.wallet);
        AppDriver.settle(1500);
        Activity paid = AppDriver.next(pay);
        AppDriver.click(paid, R.id.myTickets);
        Activity tickets = AppDriver.next(paid);
        TabLayout tabs = tickets.findViewById(R.id.tabLayout);
        tabs.getTabAt(3).select();
        AppDriver.settle(1500);
        Map<String, RecyclerView> lists = new HashMap<>();
        for (Fragment f : ((FragmentActivity) tickets).getSupportFragmentManager().getFragments()) {
            lists.put(f.getArguments().getString(MyTicketsFragment.ARG_TYPE), f.getView().findViewById(R.id.rv_tickets));
        }
        assertEquals(4, lists.size());
        String winners = AppDriver.texts(lists.get("winners"));
        assertTrue(winners.contains("Тираж № 98199") && winners.contains("Тираж № 1309"));
        assertFalse(winners.contains("Тираж № 411"));
        String waiting = AppDriver.texts(lists.get("waiting"));
        assertTrue(waiting, waiting.contains("Тираж № 5050\n07 14 21 28 35 42") && !waiting.contains("98199"));
        assertTrue(AppDriver.texts(lists.get("all")).contains("Тираж № 1880\n02 13 24 35 46"));
        String gifts = AppDriver.texts(lists.get("gifts"));
        assertTrue(gifts, gifts.contains("03 14 25 36 47") && !gifts.contains("02 13 24 35 46"));

        tabs.getTabAt(1).select();
        String[][] won = {{"98199", "Выигрыш50₽", "100000005"}, {"1309", "Выигрыш200000₽", "Билет№1045"}};
        for (String[] ticket : won) {
            JobSteps.clickRow(lists.get("winners"), "Тираж № " + ticket[0]);
            String result = JobSteps.shown(AppDriver.next(tickets));
            assertTrue(result, result.contains(ticket[1]) && result.contains(ticket[2]) && result.contains("№" + ticket[0]));
        }
        tabs.getTabAt(0).select();
        for (String draw : new String[]{"411", "1309"}) {
            JobSteps.clickRow(lists.get("all"), "Тираж № " + draw, "Билет без выигрыша");
            String result = JobSteps.shown(AppDriver.next(tickets));
            assertTrue(result, result.contains("Билетбезвыигрыша") && result.contains("№" + draw));
        }
    }

    /** Keno is checked by number: a winning, a losing and an unknown number, for a draw of today. */
    @Test
    public void checkTicketByNumberForAChosenDraw() {
        Activity check = chooseGameAndDraw("Keno", "№ 98199");
        TextView first = check.findViewById(R.id.number);
        first.setText("100000005");
        ViewGroup rows = (ViewGroup) first.getParent().getParent();
        for (String number : new String[]{"100000006", "100000777"}) {
            AppDriver.click(rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.addMore));
            ((TextView) rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.number)).setText(number);
        }
        AppDriver.click(check, R.id.check);
        AppDriver.settle(1000);
        assertEquals("Билеты № 100000777 не найдены в тираже 98199", ShadowToast.getTextOfLatestToast());

        ((TextView) rows.getChildAt(2).findViewById(R.id.number)).setText("");
        AppDriver.click(check, R.id.check);
        AppDriver.settle(1000);
        Activity result = AppDriver.next(check);
        assertTrue(result instanceof CheckTicketResultActivity);
        String shown = JobSteps.shown(result);
        assertTrue(shown, shown.contains("Выигрыш50₽Тираж№98199Билет№100000005"));
        assertTrue(shown, shown.contains("БилетбезвыигрышаТираж№98199Билет№100000006"));
    }

    /** 12 of 24 is checked by combination: eight of draw 27699's numbers win, a draw number the server lacks does not pass. */
    @Test
    public void checkTicketByCombinationForAChosenDraw() {
        Activity check = chooseGameAndDraw("12 of 24", "№ 27699");
        TabLayout tabs = check.findViewById(R.id.tabLayout);
        tabs.getTabAt(1).select();
        AppDriver.settle(300);
        AppDriver.click(check, R.id.enterCombination);
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView field = dialog.findViewById(R.id.numbers);
        for (int n : new int[]{1, 3, 5, 7, 8, 10, 12, 14, 2, 4, 6, 9}) field.performItemClick(null, n - 1, n - 1);
        AppDriver.click(dialog.findViewById(R.id.ok));

        TextView draw = check.findViewById(R.id.enterNumber);
        draw.setText("99999");
        AppDriver.click(check, R.id.check);
        AppDriver.settle(1000);
        assertEquals(check.getString(R.string.draw_not_found), ShadowToast.getTextOfLatestToast());

        draw.setText("27699");
        AppDriver.click(check, R.id.check);
        AppDriver.settle(1000);
        String shown = JobSteps.shown(AppDriver.next(check));
        assertTrue(shown, shown.contains("Выигрыш60₽Тираж№27699"));
    }

    /** From the drawer: the game from the list, then a draw of today from the draw list. */
    private static Activity chooseGameAndDraw(String game, String draw) {
        Activity main = AppDriver.launch();
        AppDriver.drawerClick((BaseDrawerActivity) main, DrawerItems.CHECK_TICKETS.getIdentifier());
        Activity check = AppDriver.next(main);
        AppDriver.click(check, R.id.searchEditText);
        JobSteps.pick((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.games), game);
        AppDriver.click(check, R.id.calendar);
        Activity draws = AppDriver.next(check);
        JobSteps.clickRow((RecyclerView) draws.findViewById(R.id.drawsList), draw);
        return AppDriver.next(draws);
    }
}
