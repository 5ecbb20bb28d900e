package ru.evtetra.mobile.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

import ru.evtetra.mobile.AppDriver;
import ru.evtetra.mobile.R;
import ru.evtetra.mobile.network.Client;
import ru.evtetra.mobile.views.AbcdeWord;

/**
 * The older version's word game (O4), opened from the list of instant games: "Русские игры",
 * word СТАРТ, 1 500 ₽ for a collected word. The stub server's user demo holds the letters
 * 1, 2, 1, 1, 1; olga holds none. The game's tickets are dealt in the order sold: no prize and
 * 60 ₽ in turn, with the letters С, Т, А, Р, Т.
 */
@RunWith(RobolectricTestRunner.class)
public class OlderWordGameJobsTest {
    private OlderApp app;

    @Before
    public void setUp() {
        app = new OlderApp();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** The word game's screen from the list of instant games (its third row), its word loaded. */
    private static AbcdeMainActivity wordGame(MainActivity main) {
        MomentaryListActivity list = OlderApp.instantGroup(main);
        AbcdeMainActivity game = (AbcdeMainActivity) OlderApp.row(list, (ListView) list.findViewById(R.id.listView), 2);
        OlderApp.run(game, 8);
        return game;
    }

    /** A line of the screen that shows this amount of roubles. */
    private static boolean showsAmount(String screen, long amount) {
        for (String line : screen.split("\n")) {
            if (line.endsWith("\u20BD") && line.replaceAll("\\D", "").equals(String.valueOf(amount))) return true;
        }
        return false;
    }

    @Test
    public void collectedWordIsPaidToWallet() {
        MainActivity main = app.start();
        OlderApp.logIn(main);
        AbcdeMainActivity game = wordGame(main);
        AbcdeWord word = (AbcdeWord) game.findViewById(R.id.word);
        assertTrue(word.isLettersCollected());
        // the user taps the collected word, then "take" in the dialog that it opened
        AppDriver.click(word);
        OlderApp.run(game, 3);
        View dialog = game.findViewById(R.id.word_complete);
        assertEquals(View.VISIBLE, dialog.getVisibility());
        AppDriver.click(dialog.findViewById(R.id.word_complete_take));
        OlderApp.run(game, 16);
        System.out.println(AppDriver.texts(game));
        // one of each letter was spent (1, 2, 1, 1, 1 -> 0, 1, 0, 0, 0); the wallet of 5 000 got 1 500
        assertEquals(View.GONE, dialog.getVisibility());
        assertFalse(word.isLettersCollected());
        Activity wallet = OlderApp.menu(game, BaseActivity.EvtetraMenuItem.WALLET);
        // the wallet screen shows the balance it last had until its refresh icon is tapped
        AppDriver.click(wallet, R.id.ivRefresherWallet);
        OlderApp.run(wallet, 4);
        System.out.println(AppDriver.texts(wallet));
        assertTrue(showsAmount(AppDriver.texts(wallet), 6500));
    }

    @Test
    public void wordWithoutItsLettersIsNotPaid() {
        MainActivity main = app.start();
        AppDriver.click(main.getWindow().getDecorView().findViewById(R.id.btnRegister));
        OlderApp.logIn(main, "olga", "olga123");
        AbcdeMainActivity game = wordGame(main);
        // olga holds no letter: tapping the word opens no dialog, and the server refuses to pay it
        AppDriver.click(game, R.id.word);
        OlderApp.run(game, 3);
        assertEquals(View.GONE, game.findViewById(R.id.word_complete).getVisibility());
        assertEquals(Client.ABCDE_PAY_STATUS_ERROR, Client.getInstance(game).payAbcdeWord(game.getAuthData(), "russiangames"));
    }

    /** The display's frames for {@code rounds} half seconds: the screen's animations run as drawn. */
    private static void frames(Activity screen, int rounds) {
        for (int i = 0; i < rounds; i++) {
            OlderApp.run(screen, 1);
            for (int frame = 0; frame < 10; frame++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                OlderApp.draw(screen);
            }
        }
    }

    /** The user's finger on this view and off it again. */
    private static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /**
     * Four of the game's tickets (the buy screen's roll at its right end), paid from the wallet
     * (4 x 30 ₽); the play screen that the game's play button then opens.
     */
    private static AbcdeActivity boughtTickets(AbcdeMainActivity game) {
        AppDriver.click(game, R.id.btnBuy);
        MomentaryBuyActivity buy = (MomentaryBuyActivity) AppDriver.next(game);
        View roll = buy.findViewById(R.id.roll);
        long t = SystemClock.uptimeMillis();
        roll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, roll.getWidth() - 5, 5, 0));
        roll.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, roll.getWidth() - 5, 5, 0));
        OlderApp.run(buy, 2);
        AppDriver.click(buy, R.id.btnBuyTickets);
        PaymentActivity pay = (PaymentActivity) AppDriver.next(buy);
        OlderApp.run(pay, 3);
        AppDriver.click(pay, R.id.btnPay);
        OlderApp.run(pay, 4);
        AppDriver.click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_continue));
        Activity back = AppDriver.next(pay);
        OlderApp.run(back, 6);
        assertTrue(AppDriver.texts(back).contains("ИГРАТЬ (4 БИЛЕТА)"));
        // as on a device, a frame waits for the display (the "more" page lays itself out again on each layout)
        ShadowChoreographer.setPaused(true);
        AppDriver.click(back, R.id.btnPlay);
        AbcdeActivity play = (AbcdeActivity) AppDriver.next(back);
        OlderApp.run(play, 8);
        OlderApp.draw(play);
        return play;
    }

    @Test
    public void boughtTicketsArePlayed() {
        MainActivity main = app.start();
        OlderApp.logIn(main);
        AbcdeActivity play = boughtTickets(wordGame(main));
        ListView list = (ListView) play.findViewById(R.id.list);
        AbcdeWord word = (AbcdeWord) play.findViewById(R.id.abcde_word);
        // the list shows the newest first: the fourth ticket sold wins 60 three times and the user
        // takes the money, which reaches the wallet (5 000 - 4 x 30 + 60)
        tap(list.getChildAt(0).findViewById(R.id.abcde_front_2));
        frames(play, 8);
        tap(list.getChildAt(0).findViewById(R.id.text_manual_prize));
        frames(play, 10);
        String won = AppDriver.texts(list.getChildAt(0));
        assertTrue(won.contains("Выигрыш перечислен в Кошелёк Пример, буква сгорела."));
        assertTrue(showsAmount(AppDriver.texts(play), 4940));
        // the third loses (500 000, 60, 500 000) and gives its letter А: 1 -> 2
        tap(list.getChildAt(1).findViewById(R.id.abcde_front_0));
        frames(play, 8);
        String lost = AppDriver.texts(list.getChildAt(1));
        assertTrue(lost.replaceAll("[^\\d\n]", "").startsWith("500000\n60\n500000\n"));
        assertEquals(Arrays.asList(1, 2, 2, 1, 1), word.getCountValuesAsList());
    }

    @Test
    public void prizeKeptForLetterIsTakenInMyTickets() {
        MainActivity main = app.start();
        AppDriver.click(main.getWindow().getDecorView().findViewById(R.id.btnRegister));
        OlderApp.logIn(main, "vip", "vip12345");
        AbcdeActivity play = boughtTickets(wordGame(main));
        // the newest ticket wins 60; the user keeps its letter Р, the money waits in my tickets
        ListView list = (ListView) play.findViewById(R.id.list);
        tap(list.getChildAt(0).findViewById(R.id.abcde_front_0));
        frames(play, 8);
        tap(list.getChildAt(0).findViewById(R.id.text_manual_letter));
        frames(play, 10);
        assertTrue(AppDriver.texts(list.getChildAt(0)).contains("Выигрышный билет,\nвы выбрали букву."));
        // my tickets, swiped to the winners' page: the ticket, its prize taken to the wallet
        Activity tickets = OlderApp.menu(play, BaseActivity.EvtetraMenuItem.TICKETS);
        OlderApp.run(tickets, 8);
        ViewPager pager = (ViewPager) tickets.findViewById(R.id.containerTicketsPager);
        pager.setCurrentItem(pager.getCurrentItem() + 1);
        OlderApp.run(tickets, 6);
        ListView winners = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            ListView page = (ListView) pager.getChildAt(i).findViewById(R.id.containerActivityTicketsListView);
            if (AppDriver.texts(page.getAdapter().getView(0, null, page)).contains("Выигрыш 60 \u20BD")) winners = page;
        }
        TicketInfoActivity info = (TicketInfoActivity) OlderApp.row(tickets, winners, 0);
        OlderApp.run(info, 4);
        assertTrue(AppDriver.texts(info).contains("ВЫИГРЫШ\nПОЛУЧИТЬ\nР\n"));
        AppDriver.click(info, R.id.txtItem_SimpleTabButton);
        OlderApp.run(info, 4);
        assertTrue(AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("успешно перечислен"));
        assertTrue(AppDriver.texts(info).contains("ВЫИГРЫШ ПОЛУЧЕН"));
        // 20 000 - 4 x 30 + 60
        Activity wallet = OlderApp.menu(info, BaseActivity.EvtetraMenuItem.WALLET);
        AppDriver.click(wallet, R.id.ivRefresherWallet);
        OlderApp.run(wallet, 4);
        assertTrue(showsAmount(AppDriver.texts(wallet), 19940));
    }
}
