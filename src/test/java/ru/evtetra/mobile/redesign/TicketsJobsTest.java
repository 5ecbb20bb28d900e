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
import android.view.View;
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
import ru.evtetra.mobile.redesign.views.LotteryCardView;
import ru.evtetra.mobile.stubserver.StubServer;

/**
 * My tickets and checking a ticket, against the tickets of data.json: demo's keno ticket
 * 100000006 wins 100 ₽ in draw 98198 (the one before last) and friend's 100000007 wins nothing
 * there; of demo's bingo tickets in draw 1309, the one with 29 drawn numbers wins and the one with
 * none loses.
 */
@RunWith(RobolectricTestRunner.class)
public class TicketsJobsTest {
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
        assertTrue(winners.contains("Тираж № 98198") && winners.contains("Тираж № 1309"));
        // a bingo ticket's card lists its numbers
        assertTrue(winners, winners.matches("(?s).*(\\d\\d ){20}.*"));
        assertFalse(winners.contains("Тираж № 411"));
        String waiting = AppDriver.texts(lists.get("waiting"));
        assertTrue(waiting, waiting.contains("Тираж № 5050\n07 14 21 28 35 42") && !waiting.contains("98198"));
        assertTrue(AppDriver.texts(lists.get("all")).contains("Тираж № 412\n02 09 13 24 35 41 46"));
        String gifts = AppDriver.texts(lists.get("gifts"));
        assertTrue(gifts, gifts.contains("03 14 25 36 47") && !gifts.contains("02 09 13 24 35 41 46"));

        tabs.getTabAt(1).select();
        // the Keno ticket's result shows its ten-digit key too (a bingo ticket's shows none)
        String[][] won = {{"98198", "Выигрыш100₽", "100000006", "Ключ:\\d{10}"}, {"1309", "Выигрыш200000₽", "Билет№1045", null}};
        for (String[] ticket : won) {
            JobSteps.clickRow(lists.get("winners"), "Тираж № " + ticket[0]);
            String result = JobSteps.shown(AppDriver.next(tickets));
            assertTrue(result, result.contains(ticket[1]) && result.contains(ticket[2]) && result.contains("№" + ticket[0]));
            assertTrue(result, ticket[3] == null ? !result.contains("Ключ:") : result.matches("(?s).*" + ticket[3] + ".*"));
        }
        tabs.getTabAt(0).select();
        for (String draw : new String[]{"411", "1309"}) {
            JobSteps.clickRow(lists.get("all"), "Тираж № " + draw, "Билет без выигрыша");
            String result = JobSteps.shown(AppDriver.next(tickets));
            assertTrue(result, result.contains("Билетбезвыигрыша") && result.contains("№" + draw));
        }
    }

    /** A guest on the 7 of 49 tickets tab is asked to log in first; after logging in there, that game's tickets show. */
    @Test
    public void myTicketsOfAGameAskAGuestToLogInFirst() {
        Activity main = AppDriver.launch();
        LotteryCardView card = (LotteryCardView) JobSteps.find(main.getWindow().getDecorView(),
                v -> v instanceof LotteryCardView && ((LotteryCardView) v).getGame().getId().equals("7x49"));
        AppDriver.click(card);
        Activity game = AppDriver.next(main);
        ((TabLayout) game.findViewById(R.id.sliding_tabs)).getTabAt(2).select();
        AppDriver.settle(500);
        Fragment tickets = null;
        for (Fragment f : ((FragmentActivity) game).getSupportFragmentManager().getFragments()) {
            if (f instanceof MyTicketsFragment) tickets = f;
        }
        View prompt = tickets.getView().findViewById(R.id.holder_auth);
        assertEquals(View.VISIBLE, prompt.getVisibility());
        AppDriver.click(tickets.getView().findViewById(R.id.login));
        Activity login = AppDriver.next(game);
        AppDriver.type(login, R.id.user, "demo");
        AppDriver.type(login, R.id.password, "demo123");
        AppDriver.click(login, R.id.mSubmit);
        AppDriver.settle(1000);
        AppDriver.returnResult(game, login);
        assertEquals(View.GONE, prompt.getVisibility());
        String shown = AppDriver.texts(tickets.getView());
        assertTrue(shown, shown.contains("Тираж № 411") && shown.contains("Тираж № 412") && !shown.contains("98198"));
    }

    /** Keno is checked by number in a draw of today's list: a winning, a losing and an unknown number. */
    @Test
    public void checkTicketByNumberForAChosenDraw() {
        Activity choose = chooseGame("Keno");
        // The phone is in Moscow while the draw list opens, as the server's draw days are, so its
        // "today" is the server's day (in UTC it would differ from 21:00 to midnight).
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Moscow"));
        Activity draws;
        try {
            AppDriver.click(choose, R.id.calendar);
            draws = AppDriver.next(choose);
        } finally {
            TimeZone.setDefault(zone);
        }
        JobSteps.clickRow((RecyclerView) draws.findViewById(R.id.drawsList), "№ 98198");
        Activity check = AppDriver.next(draws);
        TextView first = check.findViewById(R.id.number);
        first.setText("100000006");
        ViewGroup rows = (ViewGroup) first.getParent().getParent();
        for (String number : new String[]{"100000007", "100000777"}) {
            AppDriver.click(rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.addMore));
            ((TextView) rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.number)).setText(number);
        }
        AppDriver.click(check, R.id.check);
        AppDriver.settle(1000);
        assertEquals("Билеты № 100000777 не найдены в тираже 98198", ShadowToast.getTextOfLatestToast());

        ((TextView) rows.getChildAt(2).findViewById(R.id.number)).setText("");
        AppDriver.click(check, R.id.check);
        AppDriver.settle(1000);
        Activity result = AppDriver.next(check);
        assertTrue(result instanceof CheckTicketResultActivity);
        String shown = JobSteps.shown(result);
        assertTrue(shown, shown.contains("Выигрыш100₽Тираж№98198Билет№100000006"));
        assertTrue(shown, shown.contains("БилетбезвыигрышаТираж№98198Билет№100000007"));
    }

    /** 12 of 24 by combination, the draw typed: eight of draw 27698's numbers win; a draw the server lacks is refused. */
    @Test
    public void checkTicketByCombinationForATypedDraw() {
        Activity check = chooseGame("12 of 24");
        Dialog dialog = combinationField(check);
        GridView field = dialog.findViewById(R.id.numbers);
        for (int n : new int[]{3, 9, 10, 13, 14, 15, 16, 17, 1, 2, 4, 5}) field.performItemClick(null, n - 1, n - 1);
        AppDriver.click(dialog.findViewById(R.id.ok));

        TextView draw = check.findViewById(R.id.enterNumber);
        draw.setText("99999");
        AppDriver.click(check, R.id.check);
        AppDriver.settle(1000);
        assertEquals(check.getString(R.string.draw_not_found), ShadowToast.getTextOfLatestToast());

        draw.setText("27698");
        AppDriver.click(check, R.id.check);
        AppDriver.settle(1000);
        String shown = JobSteps.shown(AppDriver.next(check));
        assertTrue(shown, shown.contains("Выигрыш60₽Тираж№27698"));
    }

    /** Rapido by combination: its extra number is sent with the combination and never taken for ticket numbers. */
    @Test
    public void rapidoExtraNumberStaysOutOfTheTicketNumbers() {
        Activity check = chooseGame("Quick 8 of 20");
        Dialog dialog = combinationField(check);
        GridView field = dialog.findViewById(R.id.numbers);
        for (int n = 1; n <= 8; n++) field.performItemClick(null, n - 1, n - 1);
        ((GridView) dialog.findViewById(R.id.additional)).performItemClick(null, 2, 2);
        AppDriver.click(dialog.findViewById(R.id.ok));
        ((TextView) check.findViewById(R.id.enterNumber)).setText("99999");
        AppDriver.click(check, R.id.check);
        AppDriver.settle(1000);

        // no ticket number typed: the number tab offers no check
        ((TabLayout) check.findViewById(R.id.tabLayout)).getTabAt(0).select();
        AppDriver.settle(300);
        assertEquals(View.GONE, check.findViewById(R.id.check).getVisibility());
    }

    /** The check's combination tab, then the dialog of its field. */
    private static Dialog combinationField(Activity check) {
        ((TabLayout) check.findViewById(R.id.tabLayout)).getTabAt(1).select();
        AppDriver.settle(300);
        AppDriver.click(check, R.id.enterCombination);
        return ShadowDialog.getLatestDialog();
    }

    /** From the drawer, the ticket check; the game from its list. */
    private static Activity chooseGame(String game) {
        Activity main = AppDriver.launch();
        AppDriver.drawerClick((BaseDrawerActivity) main, DrawerItems.CHECK_TICKETS.getIdentifier());
        Activity check = AppDriver.next(main);
        AppDriver.click(check, R.id.searchEditText);
        JobSteps.pick((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.games), game);
        return check;
    }
}
