package ru.evtetra.mobile.redesign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mikepenz.materialdrawer.Drawer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ru.evtetra.mobile.AppDriver;
import ru.evtetra.mobile.R;
import ru.evtetra.mobile.redesign.base.BaseDrawerActivity;
import ru.evtetra.mobile.redesign.chat.ChatActivity;
import ru.evtetra.mobile.redesign.kotlin.ArchiveFilterActivity;
import ru.evtetra.mobile.redesign.kotlin.CabinetActivity;
import ru.evtetra.mobile.redesign.kotlin.CartActivity;
import ru.evtetra.mobile.redesign.kotlin.LoginActivity;
import ru.evtetra.mobile.redesign.kotlin.MyTicketResultActivity;
import ru.evtetra.mobile.redesign.stuff.DrawerItems;
import ru.evtetra.mobile.redesign.utils.PreferencesHelper;
import ru.evtetra.mobile.redesign.views.LotteryCardView;
import ru.evtetra.mobile.stubserver.StubServer;

/** Screens that faults shared by many jobs stopped, each opened as the app opens it. */
@RunWith(RobolectricTestRunner.class)
public class ProgramScreensTest {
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

    /** The drawer's log-in item, the login form, then the drawer again with the user's name. */
    private static BaseDrawerActivity loggedInMain() {
        BaseDrawerActivity main = (BaseDrawerActivity) AppDriver.launch();
        AppDriver.drawerClick(main, DrawerItems.ENTER_REGISTRATION.getIdentifier());
        Activity login = AppDriver.next(main);
        assertTrue(login instanceof LoginActivity);
        AppDriver.type(login, R.id.user, "demo");
        AppDriver.type(login, R.id.password, "demo123");
        AppDriver.click(login, R.id.mSubmit);
        AppDriver.settle(1000);
        assertTrue(login.isFinishing());
        AppDriver.returnResult(main, login);
        return main;
    }

    private static View drawerHeader(BaseDrawerActivity activity) {
        try {
            Field field = BaseDrawerActivity.class.getDeclaredField("result");
            field.setAccessible(true);
            return ((Drawer) field.get(activity)).getHeader();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> List<T> find(View root, Class<T> type, List<T> out) {
        if (type.isInstance(root)) out.add((T) root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) find(((ViewGroup) root).getChildAt(i), type, out);
        }
        return out;
    }

    @Test
    public void loginFromDrawerShowsTheUserInTheDrawer() {
        BaseDrawerActivity main = loggedInMain();
        assertFalse(PreferencesHelper.getUserToken().isEmpty());
        String header = AppDriver.texts(drawerHeader(main));
        assertTrue(header, header.contains("Иван") && header.contains("demo@example.com"));
    }

    @Test
    public void cartShowsTheBetsTheServerKeeps() {
        BaseDrawerActivity main = loggedInMain();
        AppDriver.drawerClick(main, DrawerItems.CART.getIdentifier());
        Activity cart = AppDriver.next(main);
        assertTrue(cart instanceof CartActivity);
        String texts = AppDriver.texts(cart);
        assertTrue(texts, texts.contains("02 13 24 35 46"));
    }

    @Test
    public void cabinetShowsTheWalletBalance() {
        BaseDrawerActivity main = loggedInMain();
        AppDriver.click(drawerHeader(main).findViewById(R.id.pictureContainer));
        Activity cabinet = AppDriver.next(main);
        assertTrue(cabinet instanceof CabinetActivity);
        AppDriver.settle(3000);
        TextView wallet = cabinet.findViewById(R.id.wallet);
        assertEquals("5000", wallet.getText().toString().replaceAll("\\D", ""));
    }

    @Test
    public void lotteryCardOpensTheGameAndItsArchivePeriodFilter() {
        Activity main = AppDriver.launch();
        List<LotteryCardView> cards = find(main.getWindow().getDecorView(), LotteryCardView.class, new ArrayList<>());
        assertFalse(cards.isEmpty());
        AppDriver.click(cards.get(0));
        Activity game = AppDriver.next(main);
        assertTrue(game instanceof GameActivity);
        ((ViewPager) game.findViewById(R.id.view_pager)).setCurrentItem(GameActivity.POSITION_ARCHIVE);
        AppDriver.settle(1000);
        AppDriver.click(game, R.id.filter);
        Activity filter = AppDriver.next(game);
        assertTrue(filter instanceof ArchiveFilterActivity);
        // the period page shows its two dates
        assertTrue(AppDriver.texts(filter).matches("(?s).*\\d\\d\\.\\d\\d\\.\\d{4}.*"));
    }

    @Test
    public void supportChatShowsTheSentMessage() {
        BaseDrawerActivity main = (BaseDrawerActivity) AppDriver.launch();
        AppDriver.drawerClick(main, DrawerItems.HELP.getIdentifier());
        Dialog help = ShadowDialog.getLatestDialog();
        AppDriver.click(help.findViewById(R.id.chat));
        Activity chat = AppDriver.next(main);
        assertTrue(chat instanceof ChatActivity);
        AppDriver.type(chat, R.id.message, "Hello");
        AppDriver.click(chat, R.id.send);
        AppDriver.settle(1000);
        assertTrue(AppDriver.texts(chat).contains("Hello"));
    }

    @Test
    public void bingoTicketResultOpensFromMyTickets() {
        BaseDrawerActivity main = loggedInMain();
        AppDriver.drawerClick(main, DrawerItems.MY_TICKETS.getIdentifier());
        Activity tickets = AppDriver.next(main);
        AppDriver.settle(1000);
        RecyclerView list = find(tickets.getWindow().getDecorView(), RecyclerView.class, new ArrayList<>()).get(0);
        View bingo = null;
        for (int i = 0; i < list.getChildCount() && bingo == null; i++) {
            // a bingo ticket's card lists its thirty numbers
            if (AppDriver.texts(list.getChildAt(i)).matches("(?s).*(\\d\\d ){20}.*")) bingo = list.getChildAt(i);
        }
        assertNotNull(bingo);
        AppDriver.click(bingo.findViewById(R.id.container));
        Activity result = AppDriver.next(tickets);
        assertTrue(result instanceof MyTicketResultActivity);
        String texts = AppDriver.texts(result);
        assertTrue(texts, texts.matches("(?s).*Билет № \\d+.*"));
    }
}
