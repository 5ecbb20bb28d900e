package ru.evtetra.mobile;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.mikepenz.materialdrawer.Drawer;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;

import ru.evtetra.mobile.ca.presentation.EvtetraApp;
import ru.evtetra.mobile.ca.presentation.ui.activity.SplashActivity;
import ru.evtetra.mobile.redesign.MainActivity;
import ru.evtetra.mobile.redesign.base.BaseDrawerActivity;
import ru.evtetra.mobile.redesign.stuff.DrawerItems;
import ru.evtetra.mobile.redesign.utils.PreferencesHelper;

/**
 * Drives the app as a user does under Robolectric: starts the launcher, follows the intents that
 * the app itself sends, clicks its views and lets its network callbacks run.
 */
public final class AppDriver {
    private AppDriver() {
    }

    /**
     * PreferencesHelper opens its preferences once per class loader, so in a test run it would keep
     * the first test's application; point it at this test's application, as a new process would.
     */
    public static void freshPreferences() {
        try {
            Field field = PreferencesHelper.class.getDeclaredField("sharedPreferences");
            field.setAccessible(true);
            field.set(null, EvtetraApp.context.getSharedPreferences("evtetra", Context.MODE_PRIVATE));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The launcher as Android starts it, then the screen that its router opens. */
    public static Activity launch() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        return next(splash);
    }

    /** Class names of every activity started so far, oldest last. */
    public static String startedSince(Activity activity) {
        StringBuilder names = new StringBuilder();
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) names.append(next.getComponent().getClassName()).append('\n');
        return names.toString();
    }

    /** Starts the activity that {@code from} started last, with the intent it sent. */
    public static Activity next(Activity from) {
        Intent intent = waitForStartedActivity(from);
        return open(intent);
    }

    /** Hands the result that {@code child} finished with to {@code parent}, as Android does. */
    public static void returnResult(Activity parent, Activity child) {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        settle(1500);
    }

    @SuppressWarnings("unchecked")
    public static Activity open(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            settle(1500);
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static Intent waitForStartedActivity(Activity activity) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) return next;
            sleep();
        }
        throw new AssertionError("no activity was started from " + activity);
    }

    /**
     * Runs the services that the app started (Robolectric only records a startService), as
     * Android would: each one is created and given its start command.
     */
    @SuppressWarnings("unchecked")
    public static void runStartedServices(Context context) {
        Intent intent;
        while ((intent = shadowOf((android.app.Application) context.getApplicationContext()).getNextStartedService()) != null) {
            try {
                Class<? extends android.app.Service> type =
                        (Class<? extends android.app.Service>) Class.forName(intent.getComponent().getClassName());
                Robolectric.buildService(type, intent).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the app's background calls answer and runs what they post to the main thread. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A click on the drawer item with this identifier, as the user's tap gives it. */
    public static void drawerClick(BaseDrawerActivity activity, long identifier) {
        try {
            Field field = BaseDrawerActivity.class.getDeclaredField("result");
            field.setAccessible(true);
            Drawer drawer = (Drawer) field.get(activity);
            assertNotNull("the drawer is built", drawer);
            drawer.setSelection(identifier, true);
            settle(300);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    public static void click(View view) {
        assertNotNull("the view to click is shown", view);
        view.performClick();
        settle(500);
    }

    /** Logs in through the drawer's log-in item of the main screen; returns the main screen then shown. */
    public static Activity logIn(Activity main, String user, String password) {
        drawerClick((BaseDrawerActivity) main, DrawerItems.ENTER_REGISTRATION.getIdentifier());
        Activity login = next(main);
        type(login, R.id.user, user);
        type(login, R.id.password, password);
        click(login, R.id.mSubmit);
        settle(1500);
        Intent started = shadowOf(login).peekNextStartedActivity();
        // A VIP's login clears the task and opens a new main screen; any other returns to the caller.
        if (started != null && started.getComponent().getClassName().equals(MainActivity.class.getName())) return next(login);
        returnResult(main, login);
        return main;
    }

    /** Runs what the app posted with a delay (timers, animations) as if that time had passed. */
    public static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        settle(300);
    }

    public static void click(View root, int id) {
        click(root.findViewById(id));
    }

    public static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Every visible text under the activity's window, a line each. */
    public static String texts(Activity activity) {
        StringBuilder out = new StringBuilder();
        collectTexts(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collectTexts(view, out);
        return out.toString();
    }

    private static void collectTexts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectTexts(group.getChildAt(i), out);
        }
    }

    /** The links of the page that a web view shows (Robolectric loads none): its URL fetched with the view's headers. */
    public static List<String> links(WebView web) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        Map<String, String> headers = shadowOf(web).getLastAdditionalHttpHeaders();
        if (headers != null) headers.forEach(c::setRequestProperty);
        List<String> links = new ArrayList<>();
        try (InputStream in = c.getInputStream()) {
            Matcher m = Pattern.compile("href='([^']*)'").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            while (m.find()) links.add(m.group(1));
        }
        return links;
    }

    /** A tap on a page's link: the web view's client sees each address the server's redirects lead through. */
    public static void follow(WebView web, String url) throws IOException {
        WebViewClient client = shadowOf(web).getWebViewClient();
        while (url != null && !client.shouldOverrideUrlLoading(web, url)) {
            client.onPageStarted(web, url, null);
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setInstanceFollowRedirects(false);
            url = c.getResponseCode() / 100 == 3 ? c.getHeaderField("Location") : null;
            c.disconnect();
        }
        settle(500);
    }

    private static void sleep() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
