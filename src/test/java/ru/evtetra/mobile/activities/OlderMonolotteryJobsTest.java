package ru.evtetra.mobile.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ru.evtetra.mobile.AppDriver;
import ru.evtetra.mobile.R;
import ru.evtetra.mobile.cms.MonoGame;

/**
 * The older version's monolottery "Всё по сто" (O4), opened from its main list's row. The stub
 * server's draws: 41 "Велосипед" (50 tickets) and 42 "Телефон" (2 tickets), 100 ₽ a ticket.
 */
@RunWith(RobolectricTestRunner.class)
public class OlderMonolotteryJobsTest {
    private OlderApp app;

    @Before
    public void setUp() {
        app = new OlderApp();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** The main list's monolottery row, tapped: the list of its draws. */
    private static MonolotteryListActivity draws(MainActivity main) {
        ListView list = (ListView) main.findViewById(R.id.listGames);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (!(list.getAdapter().getItem(i) instanceof MonoGame)) continue;
            AppDriver.click(list.getAdapter().getView(i, null, list));
            MonolotteryListActivity draws = (MonolotteryListActivity) AppDriver.next(main);
            OlderApp.run(draws, 4);
            return draws;
        }
        throw new AssertionError("no monolottery row");
    }

    /** The screen of the listed draw whose row shows this prize. */
    private static MonolotteryMainActivity draw(MonolotteryListActivity draws, String prize) {
        ListView list = (ListView) draws.findViewById(R.id.listView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (!AppDriver.texts(list.getAdapter().getView(i, null, list)).contains(prize)) continue;
            MonolotteryMainActivity screen = (MonolotteryMainActivity) OlderApp.row(draws, list, i);
            OlderApp.run(screen, 4);
            return screen;
        }
        throw new AssertionError("no draw of " + prize);
    }

    /** The draw's buy button: the buy screen, one ticket chosen. */
    private static MomentaryBuyActivity buy(MonolotteryMainActivity screen) {
        AppDriver.click(screen, R.id.btBuy);
        MomentaryBuyActivity buy = (MomentaryBuyActivity) AppDriver.next(screen);
        OlderApp.run(buy, 2);
        return buy;
    }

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

    /** What the payment screen and its state dialog showed last. */
    private static String shown;

    /** Pays from the wallet; the payment screen with its state dialog. */
    private static PaymentActivity pay(MomentaryBuyActivity buy) {
        AppDriver.click(buy, R.id.btnBuyTickets);
        PaymentActivity pay = (PaymentActivity) AppDriver.next(buy);
        OlderApp.run(pay, 3);
        AppDriver.click(pay, R.id.btnPay);
        OlderApp.run(pay, 4);
        shown = AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()) + "\n" + AppDriver.texts(pay);
        System.out.println(shown);
        return pay;
    }

    /** The paid dialog's "continue": the main screen again. */
    private static MainActivity carryOn(PaymentActivity pay) {
        AppDriver.click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_continue));
        MainActivity main = (MainActivity) AppDriver.next(pay);
        OlderApp.run(main, 2);
        return main;
    }

    @Test
    public void monolotteryTicketBoughtFromWallet() {
        MainActivity main = app.start();
        OlderApp.logIn(main);
        MonolotteryListActivity draws = draws(main);
        System.out.println(AppDriver.texts(draws));
        MonolotteryMainActivity bike = draw(draws, "Велосипед");
        System.out.println(AppDriver.texts(bike));
        assertTrue(AppDriver.texts(bike).contains("Осталось билетов: 50"));
        MomentaryBuyActivity buy = buy(bike);
        assertEquals(100, total(buy));
        PaymentActivity pay = pay(buy);
        String paid = shown;
        // the wallet of 5000 paid 100 for the ticket of draw 41
        assertTrue(paid, paid.contains("Оплата прошла успешно"));
        assertTrue(paid, paid.contains("Участие в тираже № 41, розыгрыш Велосипед"));
        assertTrue(paid, showsAmount(paid, 4900));
        carryOn(pay);
    }

    @Test
    public void sellsNoMoreThanTicketsLeft() {
        MainActivity main = app.start();
        OlderApp.logIn(main);
        MomentaryBuyActivity buy = buy(draw(draws(main), "Телефон"));
        // the roll offers only the 2 tickets left
        assertEquals(2, ((android.widget.AdapterView<?>) buy.findViewById(R.id.roll)).getAdapter().getCount());
        main = carryOn(pay(buy));
        main = carryOn(pay(buy(draw(draws(main), "Телефон"))));
        // the app's list still says 2 left (it keeps the list 4 hours): the server refuses a third
        // ticket, and the wallet keeps 4800
        pay(buy(draw(draws(main), "Телефон")));
        assertFalse(shown, shown.contains("Оплата прошла успешно"));
        assertTrue(shown, showsAmount(shown, 4800));
    }
}
