package ru.evtetra.mobile.activities;

import static org.junit.Assert.assertEquals;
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

import ru.evtetra.mobile.AppDriver;
import ru.evtetra.mobile.R;

/** The older version's tickets, checking, results and winners (O6), from its start and side menu. */
@RunWith(RobolectricTestRunner.class)
public class OlderTicketsJobsTest {
    private OlderApp app;

    @Before
    public void setUp() {
        app = new OlderApp();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    private static ListView list(Activity screen, int id) {
        OlderApp.run(screen, 4);
        System.out.println(AppDriver.texts(screen));
        ListView list = (ListView) screen.findViewById(id);
        assertTrue("the list has rows", list.getAdapter() != null && list.getAdapter().getCount() > 1);
        return list;
    }

    @Test
    public void resultsFromMenuListDrawsAndOpenOne() {
        MainActivity main = app.start();
        Activity results = OlderApp.menu(main, BaseActivity.EvtetraMenuItem.RESULTS);
        ListView list = list(results, R.id.containerResultMainList);
        Activity details = OlderApp.row(results, list, 0);
        OlderApp.run(details, 3);
        System.out.println(AppDriver.texts(details));
        assertTrue(details instanceof ResultDetailsActivity);
    }

    @Test
    public void resultsWithServerDownShowErrorAndRetryGoesToMain() {
        MainActivity main = app.start();
        app.stop();
        Activity results = OlderApp.menu(main, BaseActivity.EvtetraMenuItem.RESULTS);
        OlderApp.run(results, 4);
        Activity error = AppDriver.next(results);
        assertTrue(error instanceof ErrorActivity);
        System.out.println(AppDriver.texts(error));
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
    public void myTicketsAfterLoginListAndOpenOne() {
        MainActivity main = app.start();
        main.getMenuList().performItemClick(null, BaseActivity.EvtetraMenuItem.TICKETS.ordinal(), 0);
        OlderApp.logIn(main, "olga", "olga123");
        Activity tickets = OlderApp.menu(main, BaseActivity.EvtetraMenuItem.TICKETS);
        assertTrue(tickets instanceof TicketsMainActivity);
        ListView list = list(tickets, R.id.containerActivityTicketsListView);
        Activity info = OlderApp.row(tickets, list, 0);
        OlderApp.run(info, 3);
        System.out.println(AppDriver.texts(info));
        assertTrue(info instanceof TicketInfoActivity);
    }

    @Test
    public void checkTicketByNumberFromDrawResult() {
        MainActivity main = app.start();
        Activity results = OlderApp.menu(main, BaseActivity.EvtetraMenuItem.RESULTS);
        Activity details = OlderApp.row(results, list(results, R.id.containerResultMainList), 0);
        OlderApp.run(details, 2);
        shadowOf(details).clickMenuItem(R.id.menuCheck);
        Activity check = AppDriver.next(details);
        OlderApp.run(check, 2);
        assertTrue(check instanceof CheckTicketActivity);
        // a slip: a letter in the number; the screen names the number's length
        AppDriver.type(check, R.id.etNumber, "12a456");
        AppDriver.click(check, R.id.btnCheck);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("6-значный"));
        assertNull(shadowOf(check).peekNextStartedActivity());
        AppDriver.type(check, R.id.etNumber, "123456");
        AppDriver.click(check, R.id.btnCheck);
        Activity result = AppDriver.next(check);
        OlderApp.run(result, 3);
        System.out.println(AppDriver.texts(result));
        assertTrue(result instanceof CheckTicketResultActivity);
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
        assertEquals(android.view.View.INVISIBLE, confirm.findViewById(R.id.activity_scan_confirm_continue).getVisibility());
        AppDriver.type(confirm, R.id.activity_scan_confirm_edit, "123456");
        AppDriver.click(confirm, R.id.activity_scan_confirm_continue);
        Activity result = AppDriver.next(confirm);
        OlderApp.run(result, 3);
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        assertEquals("При загрузке данных произошла ошибка.",
                ((android.widget.TextView) toast.getView().findViewById(R.id.toast_message)).getText().toString());
        assertTrue(result.isFinishing());
    }
}
