package ru.evtetra.mobile.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;

import ru.evtetra.mobile.AppDriver;
import ru.evtetra.mobile.R;
import ru.evtetra.mobile.animations.AListener;
import ru.evtetra.mobile.animations.FrameAnimation;
import ru.evtetra.mobile.cms.InstantGame;
import ru.evtetra.mobile.objects.GameCache;

/**
 * The older version's instant games (O4), opened from its main list's group view. The stub
 * server's instant games: "Спортивный сезон" (50 ₽, its tickets win 100, 0, 500, 0 in the order
 * sold), "Узоры на льду" (100 ₽) and the word game "Русские игры" (OlderWordGameJobsTest).
 */
@RunWith(RobolectricTestRunner.class)
public class OlderInstantGamesJobsTest {
    private OlderApp app;

    @Before
    public void setUp() {
        app = new OlderApp();
        // as on a device, a file that is not there decodes to no bitmap (the images of played tickets)
        ShadowBitmapFactory.setAllowInvalidImageData(false);
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** The game's buy screen from the list of instant games, its roll tapped on the right {@code more} times. */
    private static MomentaryBuyActivity buyScreen(MomentaryListActivity list, int game, int more) {
        CMSMomentaryMainActivity main = (CMSMomentaryMainActivity) OlderApp.row(list, (ListView) list.findViewById(R.id.listView), game);
        OlderApp.run(main, 6);
        AppDriver.click(main.getWindow().getDecorView().findViewWithTag("buyButton"));
        MomentaryBuyActivity buy = (MomentaryBuyActivity) AppDriver.next(main);
        View roll = buy.findViewById(R.id.roll);
        for (int i = 0; i < more; i++) {
            long t = SystemClock.uptimeMillis();
            roll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, roll.getWidth() - 5, 5, 0));
            roll.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, roll.getWidth() - 5, 5, 0));
            OlderApp.run(buy, 2);
        }
        return buy;
    }

    /** Pays the buy screen's tickets from the wallet; the payment screen with its state dialog. */
    private static PaymentActivity payFromWallet(MomentaryBuyActivity buy) {
        AppDriver.click(buy, R.id.btnBuyTickets);
        PaymentActivity pay = (PaymentActivity) AppDriver.next(buy);
        OlderApp.run(pay, 3);
        AppDriver.click(pay, R.id.btnPay);
        OlderApp.run(pay, 4);
        return pay;
    }

    /** The game screen's play button as it was last shown: "ИГРАТЬ (n БИЛЕТОВ)". */
    private static String playLabel;

    private static CMSMomentaryPlayActivity playBought(PaymentActivity pay) {
        AppDriver.click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_continue));
        CMSMomentaryMainActivity game = (CMSMomentaryMainActivity) AppDriver.next(pay);
        OlderApp.run(game, 6);
        playLabel = ((TextView) game.getWindow().getDecorView().findViewWithTag("playButton")).getText().toString();
        AppDriver.click(game.getWindow().getDecorView().findViewWithTag("playButton"));
        CMSMomentaryPlayActivity play = (CMSMomentaryPlayActivity) AppDriver.next(game);
        OlderApp.run(play, 8);
        return play;
    }

    /** The user scratches the shown ticket's field; the screen once the ticket is played. */
    private static String scratch(CMSMomentaryPlayActivity play) {
        OlderApp.draw(play);
        View field = play.getWindow().getDecorView().findViewWithTag("scratchView1");
        long t = SystemClock.uptimeMillis();
        field.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        for (int y = 0; y < field.getHeight(); y += 10) {
            for (int x = 0; x < field.getWidth(); x += 10) field.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        field.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
        OlderApp.run(play, 10);
        return AppDriver.texts(play);
    }

    /** The amount on the buy screen's pay button. */
    private static long total(MomentaryBuyActivity buy) {
        return Long.parseLong(((TextView) buy.findViewById(R.id.btnBuyTickets)).getText().toString().replaceAll("\\D", ""));
    }

    /** A line of the screen that shows this amount of roubles. */
    private static boolean showsAmount(String screen, long amount) {
        for (String line : screen.split("\n")) {
            if (line.endsWith("\u20BD") && line.replaceAll("\\D", "").equals(String.valueOf(amount))) return true;
        }
        return false;
    }

    @Test
    public void groupViewOpensListOfInstantGames() {
        MainActivity main = app.start();
        OlderApp.logIn(main);
        MomentaryListActivity list = OlderApp.instantGroup(main);
        System.out.println(AppDriver.texts(list));
        assertEquals(3, ((ListView) list.findViewById(R.id.listView)).getAdapter().getCount());
        assertTrue(AppDriver.texts(list).contains("Спортивный сезон"));
        assertTrue(AppDriver.texts(list).contains("Узоры на льду"));
    }

    @Test
    public void scratchTicketBoughtFromWalletAndPlayed() {
        MainActivity main = app.start();
        OlderApp.logIn(main);
        PaymentActivity pay = payFromWallet(buyScreen(OlderApp.instantGroup(main), 0, 0));
        CMSMomentaryPlayActivity play = playBought(pay);
        String played = scratch(play);
        System.out.println(played);
        // the first ticket the server sold of the game wins 100; the wallet paid 50 for it
        assertTrue(played.contains("ВЫИГРЫШ: 100"));
        assertTrue(showsAmount(played, 4950));
    }

    @Test
    public void ticketCountSetsPriceAndLaterTicketLoses() {
        MainActivity main = app.start();
        OlderApp.logIn(main);
        MomentaryBuyActivity buy = buyScreen(OlderApp.instantGroup(main), 0, 1);
        long total = total(buy);
        CMSMomentaryPlayActivity play = playBought(payFromWallet(buy));
        // the pay button asked 50 for each ticket the game screen then shows
        int count = Integer.parseInt(playLabel.replaceAll("\\D", ""));
        assertTrue(playLabel, count > 1);
        assertEquals(50L * count, total);
        // the newest ticket shows first: a later one sold, which wins nothing when even (100, 0, 500, 0 in turn)
        String played = scratch(play);
        System.out.println(played);
        assertEquals(count % 2 == 0, played.contains("БЕЗ ВЫИГРЫША"));
        assertTrue(showsAmount(played, 5000 - total));
    }

    @Test
    public void walletNotIdentifiedIsRefusedInstantTickets() {
        MainActivity main = app.start();
        AppDriver.click(main.getWindow().getDecorView().findViewById(R.id.btnRegister));
        OlderApp.logIn(main, "olga", "olga123");
        MomentaryBuyActivity buy = buyScreen(OlderApp.instantGroup(main), 1, 0);
        assertEquals(100, total(buy));
        PaymentActivity pay = payFromWallet(buy);
        String refusal = AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        System.out.println(refusal);
        // the wallet of 200 is not identified: the payment screen refuses and nothing is paid
        assertTrue(refusal.contains(pay.getString(R.string.wallet_is_not_available)));
        assertTrue(showsAmount(AppDriver.texts(pay), 200));
        // its button shows the page where the wallet is identified
        AlertDialog refused = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        AppDriver.click(refused.getButton(DialogInterface.BUTTON_POSITIVE));
        android.webkit.WebView page = (android.webkit.WebView) shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getView();
        assertEquals("https://www.lottery.example/wallet/nko/confirm", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void gameScreenClosesForAGameItCannotShow() {
        // before the games were ever loaded, as on a first run, none is known
        GameCache.clearData();
        assertTrue(GameCache.getInstantGames(RuntimeEnvironment.getApplication()).isEmpty());
        assertTrue(gameScreen("momentary").isFinishing());
        MainActivity main = app.start();
        // a loaded instant game that is not a word game has no layout on this screen
        for (InstantGame game : GameCache.getInstantGames(main)) {
            if (!game.getGameInfo().getType().isABCDE()) assertTrue(gameScreen(game.getId()).isFinishing());
        }
    }

    @Test
    public void loopingFrameAnimationStopsReportingRepeatsOnceStopped() {
        FrameAnimation frames = new FrameAnimation(100);
        frames.addFrame(new ColorDrawable(Color.RED), 50);
        frames.addFrame(new ColorDrawable(Color.BLUE), 50);
        AListener listener = new AListener();
        frames.setAnimationListener(listener);
        frames.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350));
        assertTrue(listener.getCount() >= 2);
        frames.stop();
        int reported = listener.getCount();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(reported, listener.getCount());
    }

    private static MomentaryMainActivity gameScreen(String gameId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MomentaryMainActivity.class).putExtra("game_id", gameId);
        return Robolectric.buildActivity(MomentaryMainActivity.class, intent).create().get();
    }
}
