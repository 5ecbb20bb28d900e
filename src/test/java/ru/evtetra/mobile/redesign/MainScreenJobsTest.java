/*
 * Robolectric tests of the main screen against a StubServer on port 8089: the games a guest sees
 * and the first-run guide, the group filter, a VIP's personal game group that survives a relaunch,
 * and the logged-in drawer with every item it opens. As in the other job tests, each test gets
 * fresh preferences and its own server. Card and view lookups and logging in go through
 * GameJobsTest's static helpers. AppDriver.startedSince and AppDriver.next show which screens a
 * launch or a tap started.
 */
package ru.evtetra.mobile.redesign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ru.evtetra.mobile.AppDriver;
import ru.evtetra.mobile.R;
import ru.evtetra.mobile.redesign.dialogs.NotificationsAlertDialog;
import ru.evtetra.mobile.redesign.dialogs.VipDialog;
import ru.evtetra.mobile.redesign.base.BaseDrawerActivity;
import ru.evtetra.mobile.redesign.kotlin.CartActivity;
import ru.evtetra.mobile.redesign.kotlin.CheckTicketActivity;
import ru.evtetra.mobile.redesign.kotlin.FilterActivity;
import ru.evtetra.mobile.redesign.kotlin.GuideActivity;
import ru.evtetra.mobile.redesign.kotlin.LiveStreamActivity;
import ru.evtetra.mobile.redesign.kotlin.MyTicketsActivity;
import ru.evtetra.mobile.redesign.kotlin.NewsListActivity;
import ru.evtetra.mobile.redesign.kotlin.SettingsActivity;
import ru.evtetra.mobile.redesign.kotlin.WinnersListActivity;
import ru.evtetra.mobile.redesign.maps.map.MapActivity;
import ru.evtetra.mobile.redesign.stuff.DrawerItems;
import ru.evtetra.mobile.redesign.views.AccountView;
import ru.evtetra.mobile.stubserver.StubServer;

/** The main screen: the server's games, the first-run tour and the drawer. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest {
    /**
     * A new instance is started before each test and stopped after it.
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

    @Test
    public void guestSeesLotteriesAndQuickGamesWithPrizesAndTheTourOnlyOnFirstRun() {
        Activity main = AppDriver.launch();
        String shown = AppDriver.texts(main);
        // The whole shown text is passed as the assertion message, so a failure prints what the
        // screen held.
        assertTrue(shown, shown.contains("Draw lotteries") && shown.contains("Quick games"));
        // Either a prize amount or a minimum-bet text satisfies the check.
        assertTrue(shown, shown.contains("60 000 000 ₽") || shown.contains("Ставка от 100 ₽"));
        // With no filter set, the guest is expected to see 15 game cards, counted by
        // GameJobsTest.cards.
        assertEquals(15, GameJobsTest.cards(main).size());
        // The guide is started by the first launch after the preferences are made fresh.
        assertTrue(AppDriver.startedSince(main).contains(GuideActivity.class.getName()));

        Activity again = AppDriver.launch();
        // The second launch in the same test keeps the preferences the first launch left, so the
        // guide is not started again. This is the "only on first run" of the test's name.
        assertFalse(AppDriver.startedSince(again).contains(GuideActivity.class.getName()));

        AppDriver.click(again, R.id.guest); // the guest's notifications
        // The guest button's tap opens a NotificationsAlertDialog, which is read as the latest
        // dialog.
        Dialog notes = ShadowDialog.getLatestDialog();
        assertTrue(notes instanceof NotificationsAlertDialog);
        assertTrue(AppDriver.texts(notes.getWindow().getDecorView()).contains("Тестовый сервер"));
    }

    @Test
    public void theFilterShowsOnlyTheGamesOfTheChosenGroup() {
        Activity main = AppDriver.launch();
        AppDriver.click(main, R.id.clearFilter);
        Activity filters = AppDriver.next(main);
        assertTrue(filters instanceof FilterActivity);
        // GameJobsTest.views gathers every TextView under the decor view into the given list. The
        // click goes to the name's grandparent, the row that holds it.
        for (TextView name : GameJobsTest.views(filters.getWindow().getDecorView(), TextView.class, new ArrayList<>())) {
            if (name.getText().toString().equals("Quick games")) AppDriver.click((View) name.getParent().getParent());
        }
        Activity filtered = AppDriver.next(filters);
        // Picking a group finishes the filter screen and starts a new main screen showing only
        // that group.
        assertTrue(filters.isFinishing());
        // The wait lets the filtered games load before their count is read.
        AppDriver.settle(1500);
        assertEquals("Quick games", ((TextView) filtered.findViewById(R.id.filterName)).getText().toString());
        // The Quick games group is expected to hold 7 games.
        assertEquals(7, ((RecyclerView) filtered.findViewById(R.id.cardss)).getAdapter().getItemCount());
    }

    @Test
    public void vipSortsTheirGamesIntoAPersonalGroupKeptAcrossARestart() {
        // A VIP login, unlike demo, makes the main screen open a VipDialog.
        Activity main = GameJobsTest.loggedInMain("vip", "vip12345");
        assertTrue(ShadowDialog.getLatestDialog() instanceof VipDialog); // a VIP's first main screen greets them
        AppDriver.click(main, R.id.vip_edit);
        Activity sorting = AppDriver.next(main);
        assertTrue(sorting instanceof GameSortingActivity);
        // The personal group is switched on before Keno and 12 of 24 are moved into it.
        AppDriver.click(sorting, R.id.personalSwitcher);
        RecyclerView games = sorting.findViewById(R.id.gamesList);
        for (String name : new String[] {"Keno", "12 of 24"}) {
            for (View row : GameJobsTest.views(games, TextView.class, new ArrayList<>())) {
                // Each matching name's grandparent is its row, and the tap goes to that row's drag
                // handle.
                if (((TextView) row).getText().toString().equals(name)) AppDriver.click(((View) row.getParent().getParent()).findViewById(R.id.drag));
            }
        }
        AppDriver.click(sorting, R.id.btReady);
        // Ready finishes the sorting screen, and its result is handed back to main, which then
        // lists the personal group.
        AppDriver.returnResult(main, sorting);
        String shown = AppDriver.texts(main);
        // The group title must be a whole line, either the first one or one between newlines, so a
        // game name that merely contains the word does not pass.
        assertTrue(shown, shown.startsWith(main.getString(R.string.personal)) || shown.contains("\n" + main.getString(R.string.personal) + "\n"));

        AppDriver.startedSince(main); // a new process starts with nothing pending
        Activity restarted = AppDriver.launch();
        // Preferences are not reset between the two launches, so the relaunched main screen still
        // shows the personal group.
        assertTrue(AppDriver.texts(restarted), AppDriver.texts(restarted).contains(main.getString(R.string.personal)));
    }

    @Test
    public void loggedInDrawerShowsNameAndBalanceAndEachItemOpensItsScreen() {
        Activity main = GameJobsTest.loggedInMain("demo", "demo123");
        AppDriver.advance(2500); // the drawer loads 2 s later
        AppDriver.settle(1500);
        // The first AccountView in the window is the drawer's header. It is checked for the demo
        // user's name, e-mail and balance.
        String shown = AppDriver.texts(GameJobsTest.views(main.getWindow().getDecorView(), AccountView.class, new ArrayList<>()).get(0));
        assertTrue(shown, shown.contains("Иван") && shown.contains("demo@example.com") && shown.contains("5000 ₽"));

        // LinkedHashMap keeps insertion order, so the items are tapped in this order and the first
        // wrong screen stops the loop.
        Map<DrawerItems, Class<?>> screens = new LinkedHashMap<>();
        screens.put(DrawerItems.CHECK_TICKETS, CheckTicketActivity.class);
        screens.put(DrawerItems.MY_TICKETS, MyTicketsActivity.class);
        screens.put(DrawerItems.WHERE_TO_BUY, MapActivity.class);
        screens.put(DrawerItems.NEWS, NewsListActivity.class);
        screens.put(DrawerItems.SETTINGS, SettingsActivity.class);
        screens.put(DrawerItems.CART, CartActivity.class);
        screens.put(DrawerItems.WINNERS, WinnersListActivity.class);
        screens.put(DrawerItems.LIVE, LiveStreamActivity.class);
        for (Map.Entry<DrawerItems, Class<?>> item : screens.entrySet()) {
            // Every tap is made on the same main screen, and the screen opened by the item before
            // is left open.
            AppDriver.drawerClick((BaseDrawerActivity) main, item.getKey().getIdentifier());
            Activity opened = AppDriver.next(main);
            // The item's name is the assertion message, so a failure says which drawer entry
            // opened the wrong class.
            assertEquals(item.getKey().name(), item.getValue(), opened.getClass());
        }
    }
}
