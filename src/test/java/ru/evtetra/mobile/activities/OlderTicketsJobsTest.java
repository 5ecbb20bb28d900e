/*
 * Each test drives the older client through an OlderApp helper, made fresh in setUp and stopped in
 * tearDown. A test starts at MainActivity with app.start(), opens screens from the side menu, list
 * rows, option menus and dialogs, and calls OlderApp.run on each screen so its pending work
 * finishes before the asserts. Those asserts check the printed texts, view states and which
 * activity opens next. Some tests stop the whole app, or only its config server, partway through
 * so that later requests fail. The list, page and collect helpers find the views that the tests
 * tap.
 */
package ru.evtetra.mobile.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import ru.evtetra.mobile.AppDriver;
import ru.evtetra.mobile.R;

/** The older version's tickets, checking, results and winners (O6), from its start and side menu. */
@RunWith(RobolectricTestRunner.class)
public class OlderTicketsJobsTest {
    /**
     * Each test gets its own helper, so no state on it carries over from one test to the next.
     */
    private OlderApp app;

    @Before
    public void setUp() {
        app = new OlderApp();
    }

    @After
    public void tearDown() {
        // This runs after every test, including the tests that already stopped the app themselves.
        app.stop();
    }

    /**
     * Runs the screen for four rounds first, so its request has had time to fill the adapter
     * before anything is checked.
     */
    private static ListView list(Activity screen, int id) {
        OlderApp.run(screen, 4);
        System.out.println(AppDriver.texts(screen));
        ListView list = (ListView) screen.findViewById(id);
        // The null test comes first so a screen with no adapter fails this assert instead of
        // throwing. A list with only one row fails here too, because the check needs more than one
        // row.
        assertTrue("the list has rows", list.getAdapter() != null && list.getAdapter().getCount() > 1);
        return list;
    }

    @Test
    public void resultsFromMenuListDrawsAndOpenOne() {
        MainActivity main = app.start();
        Activity results = OlderApp.menu(main, BaseActivity.EvtetraMenuItem.RESULTS);
        ListView list = list(results, R.id.containerResultMainList);
        // Row 0 is the first draw in the list; OlderApp.row returns the screen that the tap
        // opened.
        Activity details = OlderApp.row(results, list, 0);
        OlderApp.run(details, 3);
        System.out.println(AppDriver.texts(details));
        assertTrue(details instanceof ResultDetailsActivity);
    }

    @Test
    public void resultsWithServerDownShowErrorAndRetryGoesToMain() {
        MainActivity main = app.start();
        // Stopping the app after the main list is shown means only the results request runs
        // against no server. Four rounds let that request fail, and the screen then opens an
        // ErrorActivity.
        app.stop();
        Activity results = OlderApp.menu(main, BaseActivity.EvtetraMenuItem.RESULTS);
        OlderApp.run(results, 4);
        Activity error = AppDriver.next(results);
        assertTrue(error instanceof ErrorActivity);
        System.out.println(AppDriver.texts(error));
        // Retry does not reload the results here: the next screen expected is MainActivity.
        AppDriver.click(error, R.id.btnRetryLoad);
        assertTrue(AppDriver.next(error) instanceof MainActivity);
    }

    @Test
    public void winnersFromMenuListAndOpenOne() {
        MainActivity main = app.start();
        Activity winners = OlderApp.menu(main, BaseActivity.EvtetraMenuItem.WINNERS);
        ListView list = list(winners, R.id.main_list);
        Activity details = OlderApp.row(winners, list, 0);
        System.out.println(AppDriver.texts(details));
        assertTrue(details instanceof WinnerDetailsActivity);
    }

    @Test
    public void winnersThatCannotBeLoadedSaySoInsteadOfLoadingForever() {
        MainActivity main = app.start();
        // the older client's API host
        app.config.stop();
        Activity winners = OlderApp.menu(main, BaseActivity.EvtetraMenuItem.WINNERS);
        OlderApp.run(winners, 4);
        // After the failed load the progress view must no longer be shown, and the latest dialog
        // must carry the unknown_error text.
        assertFalse(winners.findViewById(R.id.containerWinnersProgress).isShown());
        assertTrue(AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(winners.getString(R.string.unknown_error)));
    }

    @Test
    public void myTicketsAfterLoginListAndOpenOne() {
        MainActivity main = app.start();
        // The tickets item is tapped once before logIn. Only the tap after logging in, through
        // OlderApp.menu, is expected to return TicketsMainActivity.
        main.getMenuList().performItemClick(null, BaseActivity.EvtetraMenuItem.TICKETS.ordinal(), 0);
        OlderApp.logIn(main, "olga", "olga123");
        Activity tickets = OlderApp.menu(main, BaseActivity.EvtetraMenuItem.TICKETS);
        assertTrue(tickets instanceof TicketsMainActivity);
        ListView list = list(tickets, R.id.containerActivityTicketsListView);
        // getChildCount() is checked first, so getChildAt(0) is only read when a row view exists.
        assertTrue("olga's tickets are drawn on the screen", list.getChildCount() > 0 && OlderApp.onScreen(list.getChildAt(0)));
        Activity info = OlderApp.row(tickets, list, 0);
        OlderApp.run(info, 3);
        System.out.println(AppDriver.texts(info));
        assertTrue(info instanceof TicketInfoActivity);
        // the ticket's key as the server sent it: ten digits, none lost to an int's range
        android.widget.TextView key = (android.widget.TextView) info.findViewById(R.id.txtItem_TicketInfoDrawInfo_key);
        // String.matches must cover the whole text, so a sign, a separator or any count other than
        // ten digits fails. The key's text is used as the failure message.
        assertTrue(key.getText().toString(), key.getText().toString().matches("\\d{10}"));
        // the blocks lie one under another: scrolled to, the key is on the screen
        key.requestRectangleOnScreen(new android.graphics.Rect(0, 0, key.getWidth(), key.getHeight()), true);
        assertTrue("the ticket's key is drawn on the screen", OlderApp.onScreen(key));
        // the filter: a game names itself in the title, all lotteries again names all tickets
        android.widget.TextView title = (android.widget.TextView) ((TicketsMainActivity) tickets).getSupportActionBar().getCustomView().findViewById(R.id.actionbar);
        // Each pass opens the filter menu again and taps an item in the newest alert dialog: first
        // item 1, a game, then item 0. The title is read only after the second pick.
        for (int which : new int[]{1, 0}) {
            shadowOf(tickets).clickMenuItem(R.id.menuFilter);
            shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
        }
        assertEquals(tickets.getString(R.string.title_all_tickets), title.getText().toString());
    }

    @Test
    public void checkTicketByNumberFromDrawResult() {
        MainActivity main = app.start();
        Activity results = OlderApp.menu(main, BaseActivity.EvtetraMenuItem.RESULTS);
        Activity details = OlderApp.row(results, list(results, R.id.containerResultMainList), 0);
        OlderApp.run(details, 2);
        // The draw's details screen has the option menu item that opens the check screen;
        // AppDriver.next returns that screen.
        shadowOf(details).clickMenuItem(R.id.menuCheck);
        Activity check = AppDriver.next(details);
        OlderApp.run(check, 2);
        assertTrue(check instanceof CheckTicketActivity);
        // a slip: a letter in the number; the screen names the number's length
        AppDriver.type(check, R.id.etNumber, "12a456");
        AppDriver.click(check, R.id.btnCheck);
        // With the bad number the latest alert must name the six-digit length, and the null from
        // peekNextStartedActivity shows that no result screen was started.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("6-значный"));
        assertNull(shadowOf(check).peekNextStartedActivity());
        AppDriver.type(check, R.id.etNumber, "123456");
        AppDriver.click(check, R.id.btnCheck);
        Activity result = AppDriver.next(check);
        OlderApp.run(result, 3);
        System.out.println(AppDriver.texts(result));
        assertTrue(result instanceof CheckTicketResultActivity);
        // The result screen must show the number that was checked, 123456.
        assertTrue(AppDriver.texts(result).contains("123456"));
    }

    @Test
    public void scannedCodeOfNoTicketIsReported() {
        MainActivity main = app.start();
        // the scanner hands over the code it read and its format
        CheckScanConfirmActivity.display(main, "200000000777", "CODE_128");
        Activity confirm = AppDriver.next(main);
        // the key next to the bar code has six digits: five are not enough to go on
        AppDriver.type(confirm, R.id.activity_scan_confirm_edit, "12345");
        // With only five digits, continue stays INVISIBLE; six digits make it tappable.
        assertEquals(android.view.View.INVISIBLE, confirm.findViewById(R.id.activity_scan_confirm_continue).getVisibility());
        AppDriver.type(confirm, R.id.activity_scan_confirm_edit, "123456");
        AppDriver.click(confirm, R.id.activity_scan_confirm_continue);
        Activity result = AppDriver.next(confirm);
        OlderApp.run(result, 3);
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        assertEquals("При загрузке данных произошла ошибка.",
                ((android.widget.TextView) toast.getView().findViewById(R.id.toast_message)).getText().toString());
        // After the load error is shown in the toast, the result screen closes itself.
        assertTrue(result.isFinishing());
    }

    /** The pager's page (a fragment's view) that holds a view with this id. */
    private static android.view.View page(android.support.v4.view.ViewPager pager, int id) {
        // Searches only the pages the pager holds as children at this moment and returns the first
        // that contains the id. Callers must move the pager to the wanted page first.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).findViewById(id) != null) return pager.getChildAt(i);
        }
        throw new AssertionError("no page with that view");
    }

    private static void collect(android.view.View view, java.util.List<ru.evtetra.mobile.views.NumericTable> tables) {
        // Depth-first, in view-tree order, so tables.get(0) is the first visible NumericTable on
        // the page. A hidden table is skipped, but its children are still searched when it is a
        // ViewGroup.
        if (view instanceof ru.evtetra.mobile.views.NumericTable && view.getVisibility() == android.view.View.VISIBLE) tables.add((ru.evtetra.mobile.views.NumericTable) view);
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) collect(((android.view.ViewGroup) view).getChildAt(i), tables);
        }
    }

    @Test
    public void checkCombinationOfDrawPickedInCalendar() {
        MainActivity main = app.start();
        Activity check = OlderApp.menu(main, BaseActivity.EvtetraMenuItem.CHECK_TICKET);
        OlderApp.run(check, 3);
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) check.findViewById(R.id.pager);
        // Page 1 is the combination page; one round of running lets the pager create and lay it
        // out before page() looks for it.
        pager.setCurrentItem(1);
        OlderApp.run(check, 1);
        android.view.View combo = page(pager, R.id.comboInput);
        // the game from the spinner's dialog: Rapido, drawn every quarter of an hour
        AppDriver.click(combo.findViewById(R.id.vg_games));
        android.app.AlertDialog games = ShadowAlertDialog.getLatestAlertDialog();
        for (int i = 0; i < games.getListView().getAdapter().getCount(); i++) {
            // Items are compared by identity with GameType.RAPIDO. If no item matches, nothing is
            // clicked and the later asserts fail.
            if (games.getListView().getAdapter().getItem(i) == ru.evtetra.mobile.stuff.GameType.RAPIDO) shadowOf(games).clickOnItem(i);
        }
        // the draw from the calendar: today's first draw
        AppDriver.click(combo.findViewById(R.id.ivCalendar));
        Activity calendar = AppDriver.next(check);
        OlderApp.run(calendar, 3);
        ListView draws = (ListView) calendar.findViewById(R.id.lvDraws);
        assertTrue(AppDriver.texts(calendar), draws.getAdapter().getCount() > 2);
        // Position 1 is the adapter's second row; the calendar must list more than two rows for
        // this tap.
        draws.performItemClick(null, 1, 1);
        // Hands the calendar's result back to the check screen, which writes the picked draw into
        // etDrawnum.
        AppDriver.returnResult(check, calendar);
        android.widget.EditText drawNumber = (android.widget.EditText) combo.findViewById(R.id.etDrawnum);
        assertTrue(drawNumber.getText().length() > 0);
        // seven numbers of the eight are not enough; the button stays off
        java.util.List<ru.evtetra.mobile.views.NumericTable> tables = new java.util.ArrayList<>();
        collect(combo.findViewById(R.id.comboInput), tables);
        // toggleSelection flips a number's state, so each index is touched once: indexes 0 to 6 on
        // the first table and index 0 on the second, which is seven numbers of eight.
        for (int n = 0; n < 7; n++) tables.get(0).toggleSelection(n);
        tables.get(1).toggleSelection(0);
        assertTrue(!combo.findViewById(R.id.btnCheck).isEnabled());
        // The eighth number, index 7, completes the combination, and the check button can now be
        // clicked.
        tables.get(0).toggleSelection(7);
        AppDriver.click(combo.findViewById(R.id.btnCheck));
        Activity result = AppDriver.next(check);
        OlderApp.run(result, 3);
        System.out.println(AppDriver.texts(result));
        assertTrue(result instanceof CheckTicketResultActivity);
        assertTrue(AppDriver.texts(result).contains(drawNumber.getText().toString()));
        // the history on the number page keeps scanned checks only: this one is not there
        pager.setCurrentItem(0);
        AppDriver.click(page(pager, R.id.btnHistory).findViewById(R.id.btnHistory));
        Activity history = AppDriver.next(check);
        assertTrue(history instanceof CheckScanHistoryActivity);
        assertTrue(AppDriver.texts(history).contains("Список пуст."));
    }
}
