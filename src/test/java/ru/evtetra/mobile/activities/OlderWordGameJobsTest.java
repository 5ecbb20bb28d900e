package ru.evtetra.mobile.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.evtetra.mobile.AppDriver;
import ru.evtetra.mobile.R;
import ru.evtetra.mobile.network.Client;
import ru.evtetra.mobile.views.AbcdeWord;

/**
 * The older version's word game (O4), opened from the list of instant games: "Русские игры",
 * word СТАРТ, 1 500 ₽ for a collected word. The stub server's user demo holds the letters
 * 1, 2, 1, 1, 1; olga holds none.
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
}
