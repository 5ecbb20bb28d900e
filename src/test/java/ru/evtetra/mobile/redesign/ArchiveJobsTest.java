/*
 * Robolectric tests that drive the app screen by screen against a stub server on port 8089. They
 * cover the 7 of 49 draw archive and its number and period filters, the older-draws screen, the
 * lottery rules reached from settings, and the winners list. Each test starts from fresh
 * preferences, launches the main screen through AppDriver, and moves on by clicking and taking the
 * activity just started with AppDriver.next. The helpers archiveOf7x49 and archiveList reach the
 * archive tab and its list, so the filter tests can read the list again after the filter's result
 * is handed back.
 */
package ru.evtetra.mobile.redesign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import java.util.Calendar;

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
import ru.evtetra.mobile.redesign.fragments.ArchiveFragment;
import ru.evtetra.mobile.redesign.kotlin.ArchiveDetailActivity;
import ru.evtetra.mobile.redesign.kotlin.ArchiveFilterActivity;
import ru.evtetra.mobile.redesign.kotlin.LegacyDetailedActivity;
import ru.evtetra.mobile.redesign.kotlin.OldArchiveActivity;
import ru.evtetra.mobile.redesign.kotlin.WinnerActivity;
import ru.evtetra.mobile.redesign.kotlin.fragments.ArchiveFilterNumberFragment;
import ru.evtetra.mobile.redesign.stuff.DrawerItems;
import ru.evtetra.mobile.redesign.views.LotteryCardView;
import ru.evtetra.mobile.stubserver.StubServer;

/** The draw archive of 7 of 49 (draws 382 to 411 played), its filter, older draws, the rules, the winners. */
@RunWith(RobolectricTestRunner.class)
public class ArchiveJobsTest {
    /**
     * Assigned anew in start before every test and shut in stop after it.
     */
    private StubServer server;

    @Before
    public void start() {
        AppDriver.freshPreferences();
        server = StubServer.start(8089);
    }

    @After
    public void stop() {
        // Stopping here frees port 8089 for the next test's start.
        server.stop();
    }

    @Test
    public void archiveOpensADrawsDetails() {
        // Draw 411 is the newest played draw, so it is in the list as first loaded; the click on
        // 410 then checks that a row other than the top one opens its own detail.
        Activity game = archiveOf7x49();
        assertTrue(AppDriver.texts(game).contains("411"));
        JobSteps.clickRow(archiveList(game), "410");
        // AppDriver.next returns the activity the given one started, here the draw detail, whose
        // text must name the draw that was clicked.
        Activity detail = AppDriver.next(game);
        assertTrue(detail instanceof ArchiveDetailActivity);
        String texts = AppDriver.texts(detail);
        assertTrue(texts.contains("Тираж 410"));
    }

    /** Numbers 409 to 411: without the end number the filter stays open, with it the list holds those three. */
    @Test
    public void archiveFilterByNumbersNarrowsTheList() {
        Activity game = archiveOf7x49();
        AppDriver.click(game, R.id.filter);
        Activity filter = AppDriver.next(game);
        assertTrue(filter instanceof ArchiveFilterActivity);
        ((TabLayout) filter.findViewById(R.id.tabLayout)).getTabAt(1).select();
        // Tab 1 is the number page, because the period test finds its dates without choosing a
        // tab. The pause lets the pager attach that page's fragment before the lookup below.
        AppDriver.settle(300);
        TextView from = null;
        TextView to = null;
        // The fields are taken from the attached number fragment; if none is attached, from stays
        // null and setText below throws.
        for (Fragment f : ((FragmentActivity) filter).getSupportFragmentManager().getFragments()) {
            if (f instanceof ArchiveFilterNumberFragment) {
                from = f.getView().findViewById(R.id.date1);
                to = f.getView().findViewById(R.id.date2);
            }
        }
        from.setText("409");
        // With only the start number filled, apply shows the not-all-fields warning and leaves the
        // filter open.
        AppDriver.click(filter, R.id.apply);
        assertFalse(filter.isFinishing());
        assertEquals(filter.getString(R.string.not_all_fields_filled_warning), ShadowToast.getTextOfLatestToast());

        to.setText("411");
        AppDriver.click(filter, R.id.apply);
        assertTrue(filter.isFinishing());
        // returnResult hands the finishing filter's result to the game screen, and the resume call
        // runs its resume path so the archive reloads filtered; 1500 ms lets the reload settle.
        AppDriver.returnResult(game, filter);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(game);
        AppDriver.settle(1500);
        RecyclerView list = archiveList(game);
        String texts = AppDriver.texts(list);
        // The range is inclusive: 409 and 411 are both kept, and 408, one below the start, is
        // gone.
        assertTrue(texts.contains("411") && texts.contains("409"));
        assertFalse(texts.contains("408"));
    }

    /** The period from five to two days ago: the daily 7 of 49 draws of those four days are left. */
    @Test
    public void archiveFilterByPeriodNarrowsTheList() {
        Activity game = archiveOf7x49();
        AppDriver.click(game, R.id.filter);
        Activity filter = AppDriver.next(game);
        // the period page shows its two dates
        assertTrue(AppDriver.texts(filter).matches("(?s).*\\d\\d\\.\\d\\d\\.\\d{4}.*"));
        // Each pair is a field id and a day offset from today: the start gets five days ago and
        // the end two days ago, so the window holds days −5, −4, −3 and −2, four days.
        for (int[] end : new int[][]{{R.id.number1, -5}, {R.id.number2, -2}}) {
            AppDriver.click(filter, end[0]);
            // The field's click opens a calendar dialog, which is the latest dialog shown.
            Dialog dialog = ShadowDialog.getLatestDialog();
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DATE, end[1]);
            ((MaterialCalendarView) dialog.findViewById(R.id.calendar)).setSelectedDate(day);
            AppDriver.click(dialog.findViewById(R.id.ok));
        }
        // the start date opened again and kept as it is: it is not replaced by today
        String dates = AppDriver.texts(filter);
        // Reopening the start picker and pressing ok without choosing a day must leave both shown
        // dates equal to the snapshot taken just before.
        AppDriver.click(filter, R.id.number1);
        AppDriver.click(ShadowDialog.getLatestDialog().findViewById(R.id.ok));
        assertEquals(dates, AppDriver.texts(filter));
        AppDriver.click(filter, R.id.apply);
        AppDriver.returnResult(game, filter);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(game);
        AppDriver.settle(1500);
        RecyclerView list = archiveList(game);
        // One daily draw for each of the four days gives four rows, and a fifth is allowed for the
        // end-of-list row.
        int rows = list.getAdapter().getItemCount();
        assertTrue("four draws, and the end-of-list row once reached: " + rows, rows == 4 || rows == 5);
        // Draw 411, the newest, lies after the window's end and must not be listed.
        assertFalse(AppDriver.texts(list).contains("Тираж № 411"));
    }

    /** Nothing in the program starts the older draws' screen; it is opened as its own display() opens it. */
    @Test
    public void oldArchiveListsTheEarlierDraws() {
        Activity main = AppDriver.launch();
        // display takes the launching activity, and the next activity it started is the
        // older-draws screen; 1000 ms lets its list load.
        OldArchiveActivity.Companion.display(main);
        Activity old = AppDriver.next(main);
        AppDriver.settle(1000);
        assertTrue(AppDriver.texts(old).contains("Тираж № 9119"));
    }

    @Test
    public void lotteryRulesFromSettingsAbout() {
        Activity main = AppDriver.launch();
        // The drawer item is chosen by its identifier; settings, then about, then legacy reach the
        // list of lottery rules.
        AppDriver.drawerClick((BaseDrawerActivity) main, DrawerItems.SETTINGS.getIdentifier());
        Activity settings = AppDriver.next(main);
        AppDriver.click(settings, R.id.about);
        Activity about = AppDriver.next(settings);
        AppDriver.click(about, R.id.legacy);
        Activity rules = AppDriver.next(about);
        // Rows are matched by their visible text.
        JobSteps.clickRow((RecyclerView) rules.findViewById(R.id.contractsList), "«Кено»");
        Activity detail = AppDriver.next(rules);
        assertTrue(detail instanceof LegacyDetailedActivity);
        assertTrue(AppDriver.texts(detail).contains("Условия лотереи «Кено»"));
        // Finishing the first detail leaves the rules list on top, so the next row click starts
        // from it.
        detail.finish();
        JobSteps.clickRow((RecyclerView) rules.findViewById(R.id.contractsList), "«5 из 50»");
        Activity matchball = AppDriver.next(rules);
        // The 5 of 50 row opens a web view on a bundled asset page rather than a rules detail; the
        // shadow keeps the last URL the view was given.
        assertEquals("file:///android_asset/legal_5_50.html", shadowOf((WebView) matchball.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void winnersListOpensAWinnersStory() {
        Activity main = AppDriver.launch();
        AppDriver.drawerClick((BaseDrawerActivity) main, DrawerItems.WINNERS.getIdentifier());
        Activity winners = AppDriver.next(main);
        AppDriver.settle(1000);
        String list = AppDriver.texts(winners);
        assertTrue(list.contains("Сергей") && list.contains("Квартира"));
        // The winners list has no id used here, so the decor view is searched for a view that is a
        // RecyclerView.
        RecyclerView shown = (RecyclerView) JobSteps.find(winners.getWindow().getDecorView(), v -> v instanceof RecyclerView);
        JobSteps.clickRow(shown, "Сергей");
        Activity story = AppDriver.next(winners);
        assertTrue(story instanceof WinnerActivity);
        // The story screen must show the story text that the stub data holds for the winner whose
        // row was clicked.
        assertTrue(AppDriver.texts(story).contains("Сергей закрыл билет в третьем туре."));
    }

    /** From the main screen: the 7 of 49 card, then the archive tab. */
    private static Activity archiveOf7x49() {
        Activity main = AppDriver.launch();
        // The card is picked by its game id, so the order of cards on the main screen does not
        // matter.
        LotteryCardView card = (LotteryCardView) JobSteps.find(main.getWindow().getDecorView(),
                v -> v instanceof LotteryCardView && ((LotteryCardView) v).getGame().getId().equals("7x49"));
        AppDriver.click(card);
        Activity game = AppDriver.next(main);
        ((TabLayout) game.findViewById(R.id.sliding_tabs)).getTabAt(3).select();
        AppDriver.settle(1500);
        return game;
    }

    /**
     * Returns the list of whichever attached fragment is an ArchiveFragment, and fails the test
     * with "no archive page" when none is attached.
     */
    private static RecyclerView archiveList(Activity game) {
        for (Fragment f : ((FragmentActivity) game).getSupportFragmentManager().getFragments()) {
            if (f instanceof ArchiveFragment) return f.getView().findViewById(R.id.recycler_view);
        }
        throw new AssertionError("no archive page");
    }
}
