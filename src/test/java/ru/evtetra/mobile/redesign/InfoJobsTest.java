/*
 * Robolectric tests that drive the app through AppDriver against a StubServer on port 8089 and
 * check its info screens: the news list and one item's full text, the about screen's site and
 * phone intents, the help dialog's mail and call intents, the live stream page, and the wallet
 * refill page with its follow-on link. Each test gets fresh preferences and a newly started server
 * before it, and that server is stopped after it, so no test leans on another's state. Most tests
 * reach their screen through fromDrawer. They then check the shown texts, the intents the screen
 * started, or the URL and headers its WebView loaded.
 */
package ru.evtetra.mobile.redesign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import ru.evtetra.mobile.AppDriver;
import ru.evtetra.mobile.R;
import ru.evtetra.mobile.redesign.base.BaseDrawerActivity;
import ru.evtetra.mobile.redesign.fragments.CabinetWalletFragment;
import ru.evtetra.mobile.redesign.kotlin.AboutActivity;
import ru.evtetra.mobile.redesign.kotlin.LiveStreamActivity;
import ru.evtetra.mobile.redesign.kotlin.NewsDetailActivity;
import ru.evtetra.mobile.redesign.kotlin.NewsListActivity;
import ru.evtetra.mobile.redesign.kotlin.WebActivity;
import ru.evtetra.mobile.redesign.stuff.DrawerItems;
import ru.evtetra.mobile.redesign.utils.PreferencesHelper;
import ru.evtetra.mobile.stubserver.StubServer;

/** News, about, help, live stream and web pages, opened through the drawer and the screens. */
@RunWith(RobolectricTestRunner.class)
public class InfoJobsTest {
    private StubServer server;

    @Before
    public void start() {
        // Runs before the server starts and before any test launches the app, so every launch in a
        // test begins from the preferences this call leaves.
        AppDriver.freshPreferences();
        server = StubServer.start(8089);
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Launches the main screen and taps the drawer entry by its identifier. It returns the main
     * activity, not the opened screen, so callers take the next screen with AppDriver.next or, for
     * the help entry, read the latest dialog.
     */
    private static Activity fromDrawer(DrawerItems item) {
        Activity main = AppDriver.launch();
        AppDriver.drawerClick((BaseDrawerActivity) main, item.getIdentifier());
        return main;
    }

    /**
     * Sets the telephony system feature on Robolectric's shadow package manager. The about and
     * help tests flip it just before tapping a call button because the buttons branch on it: with
     * the feature an ACTION_DIAL intent starts, and without it the about screen shows a dialog
     * instead.
     */
    private static void telephony(boolean present) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_TELEPHONY, present);
    }

    @Test
    public void newsListOpensAnItemsFullText() {
        Activity main = fromDrawer(DrawerItems.NEWS);
        Activity news = AppDriver.next(main);
        assertTrue(news instanceof NewsListActivity);
        String list = AppDriver.texts(news);
        assertTrue(list.contains("Тестовый сервер запущен"));
        assertTrue(list.contains("Новые быстрые лотереи"));
        RecyclerView items = news.findViewById(R.id.recycler);
        // Child 1 is the second row shown, and the detail asserts below expect it to be the "Новые
        // быстрые лотереи" item, so a change in the server's news order changes which item opens.
        AppDriver.click(items.getChildAt(1));
        Activity detail = AppDriver.next(news);
        assertTrue(detail instanceof NewsDetailActivity);
        String texts = AppDriver.texts(detail);
        System.out.println("NEWS ITEM:\n" + texts);
        assertTrue(texts.contains("Новые быстрые лотереи"));
        assertTrue(texts.contains("продажа закрывается за минуту до тиража"));
    }

    @Test
    public void aboutHandsSiteAndPhoneOnOrExplainsWithoutTelephony() {
        Activity main = fromDrawer(DrawerItems.SETTINGS);
        Activity settings = AppDriver.next(main);
        // The about screen is reached through settings, not straight from the drawer.
        AppDriver.click(settings, R.id.about);
        Activity about = AppDriver.next(settings);
        assertTrue(about instanceof AboutActivity);
        AppDriver.click(about, R.id.site);
        // getNextStartedActivity takes the intent the site tap started. An ACTION_VIEW carrying
        // the site URL shows the page is handed to another app rather than to an in-app screen.
        Intent site = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertTrue(site.getDataString().startsWith("https://m.lottery-app.example/"));
        telephony(true);
        AppDriver.click(about, R.id.callUs);
        Intent dial = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The number reaches the dialer as a tel: URI in the intent's data.
        assertEquals("tel:88000000000", dial.getDataString());
        // a device without telephony gets an explanation instead of the dialer
        telephony(false);
        // Clears intents still queued so that the null check below sees only what this second tap
        // starts.
        shadowOf(about).clearNextStartedActivities();
        AppDriver.click(about, R.id.callUs);
        assertEquals(null, shadowOf(about).getNextStartedActivity());
        // The explanation is read from the latest dialog's decor view and compared with the
        // call_us_message string, not with a literal, so it follows the app's resources.
        assertTrue(AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(about.getString(R.string.call_us_message)));
    }

    @Test
    public void helpDialogFromDrawerWritesAndCalls() {
        Activity main = fromDrawer(DrawerItems.HELP);
        // The help entry opens a dialog rather than an activity, so the test reads it from
        // ShadowDialog instead of AppDriver.next.
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        AppDriver.click(help.findViewById(R.id.mail));
        Intent chooser = shadowOf(main).getNextStartedActivity();
        // The mail button starts a chooser, and the real ACTION_SENDTO intent is wrapped in the
        // chooser's EXTRA_INTENT extra.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // Both spellings of the address are accepted, with the @ percent-encoded as %40 or left as
        // it is, so the check holds however the mailto URI is built.
        assertTrue(mail.getDataString().startsWith("mailto:feedback%40app.example") || mail.getDataString().startsWith("mailto:feedback@app.example"));
        telephony(true);
        AppDriver.click(help.findViewById(R.id.call));
        // Telephony is switched on first, so the call button goes straight to the dialer.
        assertEquals(Intent.ACTION_DIAL, shadowOf(main).getNextStartedActivity().getAction());
        // the VIP call-back row is not offered to a guest
        assertFalse(help.findViewById(R.id.callBack).isShown());
    }

    @Test
    public void liveStreamLoadsTheBroadcastPage() {
        Activity main = fromDrawer(DrawerItems.LIVE);
        Activity live = AppDriver.next(main);
        assertTrue(live instanceof LiveStreamActivity);
        WebView web = live.findViewById(R.id.webView);
        // The exact URL is compared, including its isApp=true query.
        assertEquals("https://m.lottery.example/live?isApp=true", shadowOf(web).getLastLoadedUrl());
        // The broadcast page needs JavaScript, so the screen's WebView settings must have it on.
        assertTrue(web.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void walletRefillPageOpensWithTheUsersToken() throws Exception {
        // This test logs in through AppDriver.logIn on the main screen instead of using the
        // drawer, then opens the cabinet from the account picture.
        Activity main = AppDriver.launch();
        AppDriver.logIn(main, "demo", "demo123");
        AppDriver.click(main, R.id.pictureContainer);
        Activity cabinet = AppDriver.next(main);
        // The cabinet hosts several fragments. Only the CabinetWalletFragment's button is tapped,
        // and it is found by class rather than by position in the fragment list.
        for (Fragment f : ((FragmentActivity) cabinet).getSupportFragmentManager().getFragments()) {
            if (f instanceof CabinetWalletFragment) AppDriver.click(f.getView().findViewById(R.id.button));
        }
        Activity web = AppDriver.next(cabinet);
        assertTrue(web instanceof WebActivity);
        WebView page = web.findViewById(R.id.webView);
        assertEquals("http://127.0.0.1:8089/v1/wallet/refill", shadowOf(page).getLastLoadedUrl());
        // The page is loaded with the logged-in user's token sent as an extra HTTP header. Its
        // value must equal the token PreferencesHelper holds after logIn.
        assertEquals(PreferencesHelper.getUserToken(), shadowOf(page).getLastAdditionalHttpHeaders().get("Gosloto-Token"));
        // The screen title shows the refill_wallet string.
        assertTrue(AppDriver.texts(web).contains(web.getString(R.string.refill_wallet)));

        // the page's link to another page of the app's web screen, whole, with no title part
        AppDriver.follow(page, "stolotoone://action?url=http://127.0.0.1:8089/v1/wallet/refill?from=app");
        WebView other = AppDriver.next(web).findViewById(R.id.webView);
        assertEquals("http://127.0.0.1:8089/v1/wallet/refill?from=app", shadowOf(other).getLastLoadedUrl());
    }
}
