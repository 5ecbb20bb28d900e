package ru.evtetra.mobile.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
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
// a refused payment leaves its screen's receiver in the static LocalBroadcastManager: the test with it runs last
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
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

    /** The draw's buy button, then {@code more} taps on the right of the roll; the pay button's amount. */
    private static MomentaryBuyActivity buy(MonolotteryMainActivity screen, int more) {
        AppDriver.click(screen, R.id.btBuy);
        MomentaryBuyActivity buy = (MomentaryBuyActivity) AppDriver.next(screen);
        OlderApp.run(buy, 2);
        View roll = buy.findViewById(R.id.roll);
        for (int i = 0; i < more; i++) {
            long t = SystemClock.uptimeMillis();
            roll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, roll.getWidth() - 5, 5, 0));
            roll.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, roll.getWidth() - 5, 5, 0));
            OlderApp.run(buy, 2);
        }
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

    /** Pays from the wallet; the payment screen's state dialog as it shows. */
    private static String pay(MomentaryBuyActivity buy) {
        AppDriver.click(buy, R.id.btnBuyTickets);
        PaymentActivity pay = (PaymentActivity) AppDriver.next(buy);
        OlderApp.run(pay, 3);
        AppDriver.click(pay, R.id.btnPay);
        OlderApp.run(pay, 4);
        return AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()) + "\n" + AppDriver.texts(pay);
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
        MomentaryBuyActivity buy = buy(bike, 0);
        assertEquals(100, total(buy));
        String paid = pay(buy);
        System.out.println(paid);
        // the wallet of 5000 paid 100 for the ticket of draw 41
        assertTrue(paid, paid.contains("Оплата прошла успешно"));
        assertTrue(paid, paid.contains("Участие в тираже № 41, розыгрыш Велосипед"));
        assertTrue(paid, showsAmount(paid, 4900));
    }

    @Test
    public void sellsNoMoreThanTicketsLeftThenDrawWaits() {
        MainActivity main = app.start();
        OlderApp.logIn(main);
        MonolotteryMainActivity phone = draw(draws(main), "Телефон");
        // the roll offers only the 2 tickets left; this screen stays open while both are sold
        MomentaryBuyActivity stale = buy(phone, 0);
        assertEquals(2, ((android.widget.AdapterView<?>) stale.findViewById(R.id.roll)).getAdapter().getCount());
        System.out.println(pay(buy(phone, 0)));
        System.out.println(pay(buy(phone, 0)));
        // the draw is sold out: the server refuses the stale screen's ticket and the wallet keeps 4800
        String refused = pay(stale);
        System.out.println(refused);
        assertFalse(refused, refused.contains("Оплата прошла успешно"));
        assertTrue(refused, showsAmount(refused, 4800));
        // sold out, the draw waits for its drawing: listed last, with no buy button (as the list is
        // next fetched: the app keeps it for 4 hours, a new start fetches it)
        MonolotteryListActivity draws = draws(app.start());
        ListView list = (ListView) draws.findViewById(R.id.listView);
        assertTrue(AppDriver.texts(list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).contains("Телефон (0)"));
        MonolotteryMainActivity waiting = draw(draws, "Телефон");
        assertTrue(AppDriver.texts(waiting).contains("Ожидает розыгрыша"));
        assertFalse(waiting.findViewById(R.id.btBuy).getVisibility() == View.VISIBLE);
    }
}
