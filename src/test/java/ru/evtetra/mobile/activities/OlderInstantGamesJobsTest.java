package ru.evtetra.mobile.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.evtetra.mobile.AppDriver;
import ru.evtetra.mobile.R;

/** The older version's instant games (O4), opened from its main list's group view. */
@RunWith(RobolectricTestRunner.class)
public class OlderInstantGamesJobsTest {
    private OlderApp app;

    @Before
    public void setUp() {
        app = new OlderApp();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void groupViewOpensListOfInstantGames() {
        MainActivity main = app.start();
        OlderApp.logIn(main);
        System.out.println(AppDriver.texts(main));
        MomentaryListActivity list = OlderApp.instantGroup(main);
        System.out.println(AppDriver.texts(list));
        ListView games = (ListView) list.findViewById(R.id.listView);
        assertEquals(2, games.getAdapter().getCount());
        System.out.println("VIS " + games.getVisibility() + " children " + games.getChildCount());
        assertTrue(AppDriver.texts(list).contains("Спортивный сезон"));
    }

    @Test
    public void scratchTicketBoughtFromWalletAndPlayed() {
        MainActivity main = app.start();
        OlderApp.logIn(main);
        MomentaryListActivity list = OlderApp.instantGroup(main);
        CMSMomentaryMainActivity game = (CMSMomentaryMainActivity) OlderApp.row(list, (ListView) list.findViewById(R.id.listView), 0);
        OlderApp.run(game, 6);
        System.out.println("GAME " + AppDriver.texts(game));
        AppDriver.click(game.getWindow().getDecorView().findViewWithTag("buyButton"));
        MomentaryBuyActivity buy = (MomentaryBuyActivity) AppDriver.next(game);
        OlderApp.run(buy, 2);
        System.out.println("BUY " + AppDriver.texts(buy));
        AppDriver.click(buy, R.id.btnBuyTickets);
        PaymentActivity pay = (PaymentActivity) AppDriver.next(buy);
        OlderApp.run(pay, 3);
        AppDriver.click(pay, R.id.btnPay);
        OlderApp.run(pay, 4);
        android.app.Dialog state = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        System.out.println("STATE " + AppDriver.texts(state.getWindow().getDecorView()));
        AppDriver.click(state.findViewById(R.id.btn_continue));
        game = (CMSMomentaryMainActivity) AppDriver.next(pay);
        OlderApp.run(game, 6);
        System.out.println("GAME2 " + AppDriver.texts(game));
        AppDriver.click(game.getWindow().getDecorView().findViewWithTag("playButton"));
        CMSMomentaryPlayActivity play = (CMSMomentaryPlayActivity) AppDriver.next(game);
        OlderApp.run(play, 8);
        System.out.println("PLAY " + AppDriver.texts(play));
        android.view.View scratch = play.getWindow().getDecorView().findViewWithTag("scratchView1");
        long t = android.os.SystemClock.uptimeMillis();
        scratch.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        scratch.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_MOVE, 20, 20, 0));
        OlderApp.run(play, 2);
        scratch.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 20, 20, 0));
        OlderApp.run(play, 10);
        System.out.println("PLAYED " + AppDriver.texts(play));
    }
}
