/*
 * Base screen for the app's activities. It wraps each subclass layout inside a shared base layout,
 * attaches the main menu, sets up a custom action bar, runs analytics and redirects to an error
 * screen when the device is offline. The menu is a SlidingMenu on phones and sits in the layout's
 * own container on tablets. Sign-in state comes from persisted UserAuthData plus a static UserData
 * shared by all instances: onResume calls checkUserData, which either shows register mode or
 * starts UserLoader, and UserLoader then chains WalletLoader. setUserDataMode redraws the menu
 * header for each state, and menu rows map one-to-one onto EvtetraMenuItem ordinals. Subclasses
 * call setContentView only after super.onCreate.
 */
package ru.evtetra.mobile.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.yandex.metrica.Counter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.UnknownHostException;
import java.util.List;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.redesign.kotlin.SupportActivity;
import ru.evtetra.mobile.cms.CMSR;
import ru.evtetra.mobile.cms.Checkables;
import ru.evtetra.mobile.network.BaseTask;
import ru.evtetra.mobile.network.Client;
import ru.evtetra.mobile.notifications.NotifManager;
import ru.evtetra.mobile.objects.AnimationHelper;
import ru.evtetra.mobile.objects.GameCache;
import ru.evtetra.mobile.objects.UserAuthData;
import ru.evtetra.mobile.objects.UserData;
import ru.evtetra.mobile.objects.Wallet;
import ru.evtetra.mobile.stuff.LocalPersistence;
import ru.evtetra.mobile.stuff.MomentaryTickets;
import ru.evtetra.mobile.stuff.StateType;
import ru.evtetra.mobile.utils.AppsFlyerHelper;
import ru.evtetra.mobile.utils.GCMManager;
import ru.evtetra.mobile.utils.MixpanelHelper;
import ru.evtetra.mobile.utils.SupportChatHelper;
import ru.evtetra.mobile.utils.UpdateHelper;

/**
 * Subclasses must implement getMenuItemType so the matching menu row is checked on resume.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private static final String TAG = "evtetra.BaseActivity";

    /**
     * Static, so it is shared by every activity instance. Null means the profile is not loaded,
     * and checkUserData then starts a UserLoader. clearAuthData resets it to null, and UserLoader
     * fills it.
     */
    protected static UserData userData;

    /**
     * Modes for setUserDataMode: register shows the login button, logged shows the user's name and
     * purse, and waiting shows progress while loading.
     */
    private static final int USER_DATA_REGISTER = 0;
    private static final int USER_DATA_LOGGED = 1;
    private static final int USER_DATA_WAITING = 2;
    private static final int USER_DATA_NO_DATA = 3;

    /**
     * Request codes for login-related screens; onActivityResult reacts only to CALL_LOGIN
     * finishing with RESULT_OK.
     */
    static final int CALL_LOGIN = 1;
    static final int CALL_RESET_PASS = 2;
    static final int CALL_REGISTER = 3;

    /**
     * Intent extras read by updateIsFromNotification: a boolean flag and an optional notification
     * id, where -1 means none was given.
     */
    public static final String EXTRA_FROM_NOTIFICATION = "ru.evtetra.mobile.activities.BaseActivity.extra_from_notification";
    public static final String EXTRA_NOTIF_ID = "ru.evtetra.mobile.activities.BaseActivity.extra_notif_id";
    static final String EXTRA_GAME_TYPE = "comb_size";

    private TextView walletInfo;
    private boolean walletLoaderActive = false;

    private ViewGroup containerBaseActivity;

    protected SlidingMenu mMenu;
    private TextView btnRegister;
    private View purseMenu;
    private View imageUserIcon;
    private ImageView amountIcon;
    private ProgressBar progressUserData;

    private Toast mToast;

    private AnimationHelper.Spinner spinner_base;
    private ImageView ivRefresherMainMenu;

    /**
     * Set once in onCreate. reloadGamesList compares against it to refresh the lottery list only
     * for screens older than five minutes.
     */
    private long timeOfCreating;
    private TextView tvActionbarTitle;
    /**
     * Armed by the first back press on MainActivity and cleared after 2000 ms, so only a second
     * press inside that window leaves the screen.
     */
    private boolean backPressedOnce;

    protected Client client;
    private ListView menuList;

    private View vMenu;
    private FrameLayout menuContainer;
    protected boolean mIsFromNotification = false;
    protected boolean notificationUsed = false;
    private boolean isMetricaInited = false;
    /**
     * True between onResume and onPause. handleError checks it so no dialog is built for an
     * activity that is not in the foreground.
     */
    protected boolean isRunning = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The orientation is locked to portrait on phones before super.onCreate; tablets may
        // rotate.
        if (!getResources().getBoolean(R.bool.isTablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);

        // Don't use setContentView() till the end!
        super.setContentView(R.layout.activity_base);

        // Recorded right after the base layout is set; see reloadGamesList.
        timeOfCreating = System.currentTimeMillis();

        // Shared network client, also used by the loaders and the FAQ and offer web views.
        client = Client.getInstance(this);

        // Runs before anything reads the stored host, so opening MainActivity drops the saved
        // production host preference.
        clearHostInfo();
        AppsFlyerHelper.init(BaseActivity.this);

        // The overridden setContentView inflates subclass layouts into this container. Calling it
        // before this lookup would inflate with a null parent, so the view would not be attached.
        containerBaseActivity = (ViewGroup) findViewById(R.id.containerBaseActivity);

        // build menu
        vMenu = getLayoutInflater().inflate(R.layout.menu_main, null);

        // These views are looked up on vMenu, not on the activity, because vMenu is not attached
        // to the window until setupMenu runs.
        ivRefresherMainMenu = (ImageView) vMenu.findViewById(R.id.ivRefresher);
        btnRegister = (TextView) vMenu.findViewById(R.id.btnRegisterOrLogin);
        walletInfo = (TextView) vMenu.findViewById(R.id.txtWalletInfo);
        purseMenu = vMenu.findViewById(R.id.containerPurse);
        imageUserIcon = vMenu.findViewById(R.id.imgUserIcon);
        progressUserData = (ProgressBar) vMenu.findViewById(R.id.progressUserData);
        amountIcon = (ImageView) vMenu.findViewById(R.id.amount_icon);

        CMSR.placeDrawable(amountIcon, R.string.cms_ui_wallet_sidemenu);

        menuList = (ListView) vMenu.findViewById(R.id.list);
        // Clicks and the adapter both treat a row position as an EvtetraMenuItem ordinal.
        menuList.setOnItemClickListener(new OnListItemClickListener());
        menuList.setAdapter(new MenuAdapter());


        // The tap only opens login when no auth data is stored. Once signed in, the same button
        // shows the user's name and does nothing.
        vMenu.findViewById(R.id.btnRegister).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View view) {
                        if (getAuthData() == null) {
                            LoginActivity.display(BaseActivity.this, "SideMenu");
                        }
                    }
                });

        // Setup menu
        // no sliding menu is needed where the layout has its own side menu container (tablets)
        setupMenu();

        // Drives the refresh icon in the menu; setSwitcherInProgress and setSwitcherDone start and
        // stop it.
        spinner_base = new AnimationHelper.Spinner(ivRefresherMainMenu);

        // Setup custom actionbar
        ActionBar actionBar = getSupportActionBar();
        // The custom view holds the title TextView that onPostCreate fills from getActivityTitle.
        if (actionBar != null) {
            View menuView = getLayoutInflater().inflate(R.layout.item_actionbar_bold, null);
            tvActionbarTitle = (TextView) menuView.findViewById(R.id.actionbar_title);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(menuView);
            actionBar.setIcon(R.drawable.android_ui_actionbar_icon_evtetra);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // The metrics counter runs only against the production server. A failed init leaves
        // isMetricaInited false, so onPause and onResume skip the counter calls.
        if (!Client.isTestServer(this)) {
            try {
                Counter.initialize(this);
                isMetricaInited = true;
            } catch (Exception ex) {
                isMetricaInited = false;
            }
        }

        // Notification extras are read before the offline redirect, so a push launch is logged
        // even when the error screen follows.
        updateIsFromNotification();
        redirectIfDoesntHaveNetwork();
    }

    /**
     * Reads the notification flag from the current intent. When the flag is set, it resets
     * notificationUsed and logs the push id unless the id is the -1 default. onNewIntent calls it
     * again so a reused activity handles a new push.
     */
    protected void updateIsFromNotification() {
        final Intent intent = getIntent();
        if (intent != null) {
                mIsFromNotification = intent.getBooleanExtra(EXTRA_FROM_NOTIFICATION, false);
                if (mIsFromNotification) {
                    notificationUsed = false;
                    final long id = intent.getLongExtra(EXTRA_NOTIF_ID, -1);
                    if (id != -1) {
                        NotifManager.logPush(this, id);
                    }
                }
        }
    }

    /**
     * Looks up the system navigation bar height by resource name. getIdentifier returns 0 when the
     * resource is absent, and the height is then 0.
     */
    private int getNavigationBarHeight() {
        final Resources resources = getResources();
        final int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /**
     * On Lollipop and later, when the system reports a navigation bar, both the content and the
     * sliding menu get bottom padding equal to its height. setupMenu calls it only in the phone
     * branch.
     */
    private void resizeWindowHeight() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final Resources res = getResources();
            if (isNavigationBarExist(res)) {
                final int padding = getNavigationBarHeight();
                containerBaseActivity.setPadding(0, 0, 0, padding);
                vMenu.setPadding(0, 0, 0, padding);
            }
        }
    }

    /**
     * id > 0 guards against devices that do not define the config resource, where getIdentifier
     * returns 0.
     */
    private boolean isNavigationBarExist(final Resources res) {
        final int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && res.getBoolean(id);
    }

    /**
     * Offline screens, except WalletMainActivity, are sent to the error activity. Menu dragging is
     * disabled first so the menu cannot be pulled open over the redirect. It runs from both
     * onCreate and onResume.
     */
    public void redirectIfDoesntHaveNetwork() {
        if (!isNetworkAvailable() && !(this instanceof WalletMainActivity)) {
            if (getMenu() != null) {
                getMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
            }
            ErrorActivity.display(this, StateType.ERROR_NETWORK_UNAVAILABLE);
        }
    }

    /**
     * getActiveNetworkInfo returns null when no network exists, which counts as unavailable.
     */
    public boolean isNetworkAvailable() {
        final ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Runs after the subclass onCreate, so an overridden getActivityTitle can use state the
     * subclass set up.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // tvActionbarTitle is assigned only when an action bar existed in onCreate.
        tvActionbarTitle.setText(getActivityTitle());
        tvActionbarTitle.setTextColor(getResources().getColor(R.color.black));
    }

    /**
     * The analytics session opens in onStart and closes in onStop, skipped on the test server in
     * both places so the calls stay paired.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!Client.isTestServer(this)) {
            FlurryAgent.onStartSession(this, getString(R.string.flurry_key));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (!Client.isTestServer(this)) {
            FlurryAgent.onEndSession(this);
        }
    }

    /**
     * Marks the screen as not running and hands the current momentary ticket count to
     * NotifManager. onResume cancels that instant notification, so it only exists while the app is
     * in the background.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (!Client.isTestServer(this)) {
            if (isMetricaInited && Counter.sharedInstance() != null)
                Counter.sharedInstance().onPauseActivity(this);
        }
        isRunning = false;
        NotifManager.manageInstantNotif(this,  MomentaryTickets.getTicketsCount());
    }

    /**
     * setIntent makes getIntent return the new intent, which updateIsFromNotification reads.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        updateIsFromNotification();
    }

    /**
     * Order on resume: check the current menu row, refresh user state (this may start UserLoader),
     * maybe reload lotteries, then restore or block menu dragging depending on connectivity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!Client.isTestServer(this)) {
            if (isMetricaInited && Counter.sharedInstance() != null)
                Counter.sharedInstance().onResumeActivity(this);
        }

        setMenuItemChecked();

        checkUserData();
        reloadGamesList();

        isRunning = true;
        NotifManager.cancelInstantNotif(this);

        // Margin touch mode undoes the TOUCHMODE_NONE set by an earlier redirect. If the device is
        // still offline, redirectIfDoesntHaveNetwork below disables dragging again.
        if (isNetworkAvailable() && getMenu() != null) {
            getMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        }
        redirectIfDoesntHaveNetwork();
    }

    /**
     * Subclass layouts go inside the base container instead of replacing it, so the base layout
     * and menu stay in place. Only the layout-id overload is overridden.
     */
    @Override
    public void setContentView(int layoutResID) {
        getLayoutInflater().inflate(layoutResID, containerBaseActivity);
    }

    /**
     * Only an exact MainActivity class match clears the stored production host; subclasses of
     * MainActivity do not.
     */
    private void clearHostInfo() {
        if (this.getClass() == MainActivity.class) {
            LocalPersistence.getPreferences(this).edit().remove("ru.evtetra.mobile.pref.prodhost").commit();
        }
    }

    /**
     * Only affects the tablet container. On phones menuContainer is null and this does nothing.
     */
    void hideSideMenu() {
        if (menuContainer != null) {
            menuContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Must run after the base layout is set, because the presence of containerSideMenu decides the
     * branch. A phone gets a left SlidingMenu attached to the whole window, with full-screen
     * dragging until onResume narrows it to the margin.
     */
    void setupMenu() {
        // check if menuContainer exists
        menuContainer = (FrameLayout) findViewById(R.id.containerSideMenu);

        // if it's a smart phone, use a sliding menu
        if (menuContainer == null) {
            // configure the SlidingMenu
            mMenu = new SlidingMenu(this);
            mMenu.setMode(SlidingMenu.LEFT);
            mMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
            mMenu.setBehindOffsetRes(R.dimen.menu_width);
            mMenu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
            mMenu.setMenu(vMenu);
            mMenu.setOnOpenedListener(menuOpenListener);
            resizeWindowHeight();
        } else {
            // add custom menu on tablet
            menuContainer.addView(vMenu);
        }
    }

    /**
     * On confirm, the auth data is captured before clearAuthData wipes it, so the background
     * thread can still unsubscribe push for that user. The stored GCM registration keys are
     * removed too, and the header switches to register mode. After clearing, MainActivity opens
     * and then the login screen.
     */
    private void showLogOutDialog() {
        new AlertDialog.Builder(this).setMessage(R.string.do_logout_desc).setPositiveButton(R.string.do_exit,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final UserAuthData authData = getAuthData();
                        if (authData != null) {
                            LocalPersistence.getPreferences(BaseActivity.this).edit().remove("ru.evtetra.mobile.pref.gcm_reg_id").remove("ru.evtetra.mobile.pref.app_version").commit();
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    final Client client = Client.getInstance(BaseActivity.this);
                                    client.pushUnsubscribe(authData);
                                }
                            }).start();
                        }
                        setUserDataMode(USER_DATA_REGISTER);
                        clearData();
                        clearAuthData(BaseActivity.this);
                        MainActivity.display(BaseActivity.this);

                        LoginActivity.display(BaseActivity.this, "BuyTicket");
                    }
                }).setNegativeButton(R.string.cancel, null).show();

    }

    /**
     * Static so logout can clear the in-memory ticket map and game cache without an activity.
     */
    public static void clearData() {
        MomentaryTickets.flushMap();
        GameCache.clearData();
    }

    /**
     * Default action bar title; subclasses override it to show their own.
     */
    public String getActivityTitle() {
        return getString(R.string.app_name_ru);
    }

    public void showToast(int resId) {
        showToast(getString(resId));
    }

    /**
     * Cancels any previous toast so rapid calls replace it rather than queue up. Each call
     * inflates a fresh custom layout and shows it with the long duration.
     */
    public void showToast(String string) {
        if (mToast != null) {
            mToast.cancel();
        }

        View layout = getLayoutInflater().inflate(R.layout.toast_layout, null);

        TextView tv = (TextView) layout.findViewById(R.id.toast_message);
        tv.setText(string);

        mToast = new Toast(this);
        mToast.setDuration(Toast.LENGTH_LONG);
        mToast.setView(layout);
        mToast.show();
    }

    public SlidingMenu getMenu() {
        return mMenu;
    }


    /**
     * Stored under the file key "UserAuthData". getAuthData reads that same key back from
     * LocalPersistence on every call.
     */
    public void setAuthData(UserAuthData authData) {
        LocalPersistence.writeObjectToFile(this, authData, "UserAuthData");
    }

    private void setUserData(UserData data) {
        LocalPersistence.writeObjectToFile(this, data, "UserData");
    }

    public UserAuthData getAuthData() {
        return (UserAuthData) LocalPersistence.readObjectFromFile(this, "UserAuthData");
    }


    /**
     * Stored under its own key, separate from the auth and user data files.
     */
    void setPlayerId(String playerId) {
        LocalPersistence.writeObjectToFile(this, playerId, "ru.evtetra.mobile.pref.player_id");
    }

    String getPlayerId() {
        return (String) LocalPersistence.readObjectFromFile(this, "ru.evtetra.mobile.pref.player_id");
    }

    /**
     * Writes null into both persisted objects and resets the shared userData, so every activity
     * sees the user as signed out. It then flushes the user from the helper libraries and clears
     * Checkables.
     */
    public static void clearAuthData(Context ctx) {
        LocalPersistence.writeObjectToFile(ctx, null, "UserAuthData");
        LocalPersistence.writeObjectToFile(ctx, null, "UserData");

        userData = null;

        AppsFlyerHelper.flushUserId();
        SupportChatHelper.flushChat();
        MixpanelHelper.flushUser();

        Checkables.flush(ctx);
    }

    /**
     * Home on MainActivity toggles the sliding menu. Everywhere else, or on tablets where mMenu is
     * null, home acts as back.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home: {
                if (this instanceof MainActivity && mMenu != null) {
                    mMenu.toggle();
                } else {
                    onBackPressed();
                }
                result = true;
                break;
            }
            default: {
                result = super.onOptionsItemSelected(item);
                break;
            }
        }

        return result;
    }

    /**
     * On MainActivity the first press only arms backPressedOnce for 2000 ms; a second press in
     * that window calls the default back. Other screens go up to a declared parent activity if one
     * exists, otherwise they finish.
     */
    public void onBackPressed() {
        if (this instanceof MainActivity) {
            if (backPressedOnce) {
                super.onBackPressed();
            } else {
                backPressedOnce = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        backPressedOnce = false;
                    }
                }, 2000);
            }
        } else if (NavUtils.getParentActivityIntent(this) != null) {
            NavUtils.navigateUpFromSameTask(this);
        } else {
            finish();
        }
    }

    /**
     * Forwards the menu-opened event to onMenuShow, a hook that does nothing unless a subclass
     * overrides it.
     */
    private final SlidingMenu.OnOpenedListener menuOpenListener = new SlidingMenu.OnOpenedListener() {
        @Override
        public void onOpened() {
            onMenuShow();
        }
    };

    protected void onMenuShow() {

    }

    /**
     * With no auth data or no token, it shows register mode. Otherwise it uses the cached
     * userData, or loads it when missing. The adapter is replaced in the signed-in branch so its
     * count includes the sign-out row again.
     */
    void checkUserData() {
        if (getAuthData() == null || getAuthData().getToken() == null) {
            setUserDataMode(USER_DATA_REGISTER);
        } else {
            if (userData == null) {
                new UserLoader().execute();
            } else {
                setUserDataMode(USER_DATA_LOGGED);
            }
            menuList.setAdapter(new MenuAdapter());
        }
    }

    /**
     * 300000 ms is five minutes. For example, a screen created at time t and resumed at t + 6 min
     * triggers CMSR.checkLotteries; one resumed at t + 2 min does not.
     */
    void reloadGamesList() {
        if (System.currentTimeMillis() - timeOfCreating > 300000) {
            CMSR.checkLotteries(this);
        }
    }

    /**
     * Picks a message and title from the exception. For a NetworkException the message comes from
     * the exception and the first error code becomes the title; for example, codes [X, Y] give
     * title X. "code.not.valid" prefixes the title with a string resource, and "0x00aa" swaps in
     * limit texts plus a FAQ button. The dialog is cancelable only when no close listener is
     * given, so a given listener cannot be bypassed with back.
     */
    public void handleError(Exception ex, DialogInterface.OnClickListener onCloseListener) {
        String msg = null;
        String title = null;
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);

        if (ex instanceof UnknownHostException) {
            msg = getString(R.string.no_internet_connection);
        } else if (ex instanceof Client.NetworkException) {
            msg = ex.getMessage();
        } else {
            msg = getString(R.string.unknown_error);
        }

        if (ex instanceof Client.NetworkException) {
            Client.NetworkException nex = (Client.NetworkException) ex;
            msg = nex.getMessage();
            List<String> errorCodes = nex.getErrorCodes();
            if (errorCodes.size() > 0) {
                if (errorCodes.contains("code.not.valid")) {
                    title = getString(R.string.invalid_confirm_code) + errorCodes.get(0);
                } else if (errorCodes.contains("0x00aa")) {
                    title = getString(R.string.NKO_title_limit_exeed);
                    msg = getString(R.string.NKO_message_limit_exeed);
                    alertBuilder.setNeutralButton(R.string.NKO_read_FAQ, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            final WebView webView = new WebView(BaseActivity.this);
                            client.getSettings_ReadFAQ_ForWebView(webView);
                        }
                    });
                } else {
                    title = errorCodes.get(0);
                }
            }
        }
        if (isRunning()) {
            alertBuilder.setMessage(msg).setTitle(title != null ? title : getString(R.string.error))
                    .setNegativeButton(R.string.close, onCloseListener)
                    .setCancelable(onCloseListener == null).create().show();
        }
    }

    /**
     * Builds a mailto URI whose subject and body are URI-encoded. The body carries the platform,
     * device and app version lines, and the result is wrapped in a chooser titled by the
     * send_email string.
     */
    protected Intent getSendEmailIntent() {

        final Intent emailIntent = new Intent(Intent.ACTION_SENDTO);

        String uriText = "mailto:" + Uri.encode("mobile@app.example") +
                "?subject=" + Uri.encode("Lottery Mobile feedback") +
                "&body=" + Uri.encode("Платформа: " + getAndroidVersion() +
                        "\nУстройство: " + getDeviceName() +
                        "\nВерсия приложения: Lottery Android " + getAppVersion() + "\n\n");

        Uri uri = Uri.parse(uriText);

        emailIntent.setData(uri);

        return Intent.createChooser(emailIntent, getString(R.string.send_email));
    }

    /**
     * Formats the package version as name plus code in parentheses, for example versionName 2.1
     * with versionCode 45 gives "2.1 (45)".
     */
    protected String getAppVersion() {

        String evtetraVersion = "";

        try {
            String evtetraName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            String evtetraCode = "(" + String.valueOf(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode) + ")";
            evtetraVersion += evtetraName + " " + evtetraCode;
        } catch (PackageManager.NameNotFoundException e) {
            evtetraVersion += "\n" + e.getStackTrace() + "\n";
        }

        return evtetraVersion;
    }

    /**
     * Avoids repeating the manufacturer. For example, manufacturer Acme with model "Acme X1" gives
     * "Acme X1", while model "X1" gives "Acme X1"; the prefix test is case-sensitive.
     */
    protected String getDeviceName() {

        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;

        if (model.startsWith(manufacturer)) {
            return model;
        } else {
            return manufacturer + " " + model;
        }
    }

    protected ListView getMenuList() {
        return menuList;
    }

    /**
     * For example, release 7.0 on API 24 gives "Android 7.0 (24)".
     */
    protected String getAndroidVersion() {
        return "Android " + Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT + ")";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful login result shows the toast and refreshes the header, which starts
        // UserLoader when no profile is cached.
        if (requestCode == CALL_LOGIN && resultCode == RESULT_OK) {
            showToast(R.string.login_successful);
            checkUserData();
        }
    }

    /**
     * Maps the row position to the enum ordinal. Items with an activity class open it through
     * reflection, after checkAuthorization when the item requires sign-in. Items without a class
     * are handled in the switch, which covers sign-out and feedback only.
     */
    private class OnListItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            final EvtetraMenuItem menuItem = EvtetraMenuItem.values()[position];
            if (menuItem.getActivityClass() != null) {
                if (menuItem.isNeedAuthorization()) {
                    if (checkAuthorization()) {
                        menuItem.startActivity(BaseActivity.this);
                    }
                } else {
                    menuItem.startActivity(BaseActivity.this);
                }
            } else {
                switch (menuItem) {
                    case SIGN_OUT:
                        showLogOutDialog();
                        break;
                    case FEEDBACK:
                        showFeedbackOptions();
                }
            }
        }
    }

    /**
     * isBaseActivity selects side-menu styling (gold text) over toolbar styling (black text and a
     * CMS icon). Waiting shows "refresh" and spins the side-menu spinner whichever TextView is
     * passed. Otherwise it shows the balance when the offer is accepted, a small warning when a
     * wallet exists without acceptance (red with an error icon outside the menu), or a no-data
     * text.
     */
    protected void setWalletInfo(TextView tvWalletInfo, ImageView ivAmountIcon, boolean isWaiting, boolean isBaseActivity) {

        int TextSizeLarge = 18;
        int TextSizeMedium = 16;
        int TextSizeSmall = 12;
        final int textColor = getResources().getColor(isBaseActivity ? R.color.gold : R.color.black);

        tvWalletInfo.setTextColor(textColor);

        if (ivAmountIcon != null && !isBaseActivity) {
            CMSR.placeDrawable(ivAmountIcon, R.string.cms_ui_wallet_toolbar);
        }

        if (isWaiting) {
            setSwitcherInProgress();
            tvWalletInfo.setTextSize(TextSizeMedium);
            tvWalletInfo.setText(R.string.refresh);
        } else {
            setSwitcherDone();

            if (userData != null && userData.getWallet() != null && userData.isOfertaAccepted()) {
                tvWalletInfo.setTextSize(TextSizeLarge);
                tvWalletInfo.setText(userData.getWallet().getStringAmount());
            } else if (userData != null && userData.getWallet() != null && !userData.isOfertaAccepted()) {
                if (!isBaseActivity) {
                    tvWalletInfo.setTextColor(getResources().getColor(R.color.evtetra_red_dark));
                }
                tvWalletInfo.setTextSize(TextSizeSmall);
                tvWalletInfo.setText(R.string.Oferta_apply_for_oferta_at_slotolo_website_base);
                if (ivAmountIcon != null && !isBaseActivity) {
                    CMSR.placeDrawable(ivAmountIcon, R.string.cms_ui_wallet_toolbar_error);
                }
            } else {
                tvWalletInfo.setTextSize(TextSizeMedium);
                tvWalletInfo.setText(R.string.dont_have_data);
            }
        }
    }

    /**
     * Redraws the menu header for the given mode. Register padding converts 12 dp to pixels with
     * rounding: density 2.0 gives 12 × 2.0 + 0.5 = 24.5, truncated to 24 px. Any other value skips
     * the switch, and every call ends with notifyDataSetChanged, which recomputes whether the
     * sign-out row is shown.
     */
    void setUserDataMode(int mode) {
        final Resources res;
        switch (mode) {
            case USER_DATA_REGISTER:
                // set register btn
                res = getResources();
                final float scale = res.getDisplayMetrics().density;
                final int sizeInDp = (int) ( 12 * scale + 0.5f);
                btnRegister.setPadding(sizeInDp, 0, 0, 0);
                btnRegister.setText(R.string.login_or_register);
                btnRegister.setVisibility(View.VISIBLE);

                // set user icon
                imageUserIcon.setVisibility(View.GONE);

                // set progress
                progressUserData.setVisibility(View.GONE);

                // set purse button
                purseMenu.setVisibility(View.GONE);
                setWalletInfo(walletInfo, amountIcon, false, true);
                break;

            case USER_DATA_LOGGED:
                // Gets cached user name if userData is null
                final UserAuthData authData = getAuthData();
                // When the profile is not loaded, this falls back to the cached auth data, so
                // logged mode needs stored auth data. The email is shown when the name is null,
                // empty or the literal text "null".
                final String name = userData == null ? authData.getFirstName() : userData.getFirstName();
                final String email = userData == null ? authData.getMail() : userData.getEmail();
                final String showTxt = (name != null && !name.isEmpty() && !name.equals("null")) ? name : email;

                // set register btn
                btnRegister.setPadding(0, 0, 0, 0);
                btnRegister.setText(showTxt);
                btnRegister.setVisibility(View.VISIBLE);

                // set user icon
                imageUserIcon.setVisibility(View.VISIBLE);

                // set progress
                progressUserData.setVisibility(View.GONE);

                // set purse button
                purseMenu.setVisibility(View.VISIBLE);
                setWalletInfo(walletInfo, amountIcon, false, true);
                break;

            // Button and icon are hidden only while no profile is loaded, so a wallet refresh for
            // a known user keeps the name visible.
            case USER_DATA_WAITING:
                // set register btn
                if (userData == null) {
                    btnRegister.setVisibility(View.GONE);
                    // set user icon
                    imageUserIcon.setVisibility(View.GONE);
                    // set progress
                    progressUserData.setVisibility(View.VISIBLE);
                }

                // set purse button
                purseMenu.setVisibility(View.VISIBLE);
                setWalletInfo(walletInfo, amountIcon, true, true);
                break;
        }

        ((MenuAdapter) menuList.getAdapter()).notifyDataSetChanged();
    }

    // Click on wallet refresh
    public void onButtonRefreshWalletClick(View view) {
        // Without auth data, checkAuthorization returns false and may open login instead. With it,
        // the icon spins and a fresh WalletLoader fetches the balance.
        if (checkAuthorization()) {
            spinner_base.animateSpinner();
            new WalletLoader().execute();

            MixpanelHelper.track(new MixpanelHelper.Event("SideMenuRefresh"));
        }
    }

    // Click on wallet go to
    public void onButtonWalletClick(View v) {
        if (checkAuthorization()) {
            // Without an accepted offer, or before the profile loads, the client loads the offer
            // confirmation page into a new WebView using the stored token.
            if (userData != null && userData.isOfertaAccepted()) {
                WalletMainActivity.display(this);
            } else {
                final WebView webView = new WebView(this);
                client.getSettings_ConfirmOferta_ForWebView(webView, getAuthData().getToken());
            }
        }
    }

    /**
     * The dialog items come from a string array whose order SupportDialogClickListener depends on:
     * index 0 email, 1 chat, 2 call.
     */
    private void showFeedbackOptions() {
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.support_dialog_title)
                .setItems(R.array.support_dialog_items, new SupportDialogClickListener())
                .setNegativeButton("Закрыть", null).show();
        dialog.setCanceledOnTouchOutside(true);

        MixpanelHelper.track(new MixpanelHelper.Event("FeedbackView"));
    }

    private class SupportDialogClickListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {

            Intent intent = null;

            // Each case leaves intent null when nothing should start, and the check below then
            // skips startActivity.
            switch (which) {
                case 0:
                    intent = getSendEmailIntent();
                    break;

                case 1:
                    intent = SupportChatHelper.getSupportIntent(BaseActivity.this, SupportActivity.class);
                    break;

                case 2:
                    // Devices without telephony get an information dialog instead of the dialer.
                    if (getBaseContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
                        intent = getDialIntent();
                    } else {
                        new AlertDialog.Builder(BaseActivity.this)
                                .setTitle(R.string.call_us)
                                .setMessage(R.string.call_us_message)
                                .setPositiveButton(R.string.close, null).show();
                    }
                    break;
            }

            if (intent != null) {
                startActivity(intent);
            }
        }
    }

    /**
     * ACTION_DIAL only opens the dialer with the number from the phone_number resource; it does
     * not place the call.
     */
    private Intent getDialIntent() {
        return new Intent(Intent.ACTION_DIAL).setData(Uri.parse(getString(R.string.phone_number)));
    }

    /**
     * Returns true exactly when auth data is stored; unlike checkUserData, it does not look at the
     * token. When signed out, it opens login only if the build status is 0.
     */
    public boolean checkAuthorization() {
        boolean result = false;
        if (getAuthData() == null) {
            if (UpdateHelper.getBuildStatus() == 0) {
                LoginActivity.display(this, "BuyTicket");
            }
        } else {
            result = true;
        }

        return result;
    }

    /**
     * The returned item's ordinal is the menu row to check; null leaves no row checked.
     */
    public abstract EvtetraMenuItem getMenuItemType();

    private void setMenuItemChecked() {
        // -1 means no row matches, and the current selection is left as is.
        final int position = EvtetraMenuItem.getPositionOfCurrentActivityInMenu(this);
        if (position != -1) {
            menuList.setItemChecked(position, true);
        }
    }

    /**
     * Declaration order is the menu order, because ordinals are list positions. SIGN_OUT must stay
     * last, since MenuAdapter hides the final row when signed out. Items with a null activity
     * class are handled in the click listener's switch.
     */
    protected enum EvtetraMenuItem {

        LOTTERY("Лотереи", MainActivity.class, false),
        TICKETS("Квитанции", TicketsMainActivity.class, true),
        RESULTS("Результаты", ResultsActivity.class, false),
        CHECK_TICKET("Проверить билет", CheckTicketActivity.class, false),
        NEWS("Новости", NewsListActivity.class, false),
        FEEDBACK("Обратная связь", null, false),
        WINNERS("Победители", WinnersActivity.class, false),
        WALLET("Кошелек", WalletMainActivity.class, true),
        SETTINGS("Настройки", SettingsActivity.class, false),
        SIGN_OUT("Выйти", null, false);

        private final String rusName;
        private final Class activityClass;
        private final boolean needAuthorization;

        EvtetraMenuItem(String name, Class activityClass, boolean needAuth) {
            this.rusName = name;
            this.activityClass = activityClass;
            this.needAuthorization = needAuth;
        }

        /**
         * A BaseActivity gives its item directly. Other activities are probed by reflection for a
         * declared getMenuItemType method, and any reflection failure is logged and yields -1.
         */
        public static int getPositionOfCurrentActivityInMenu(Activity activity) {
            int position = -1;

            if (activity instanceof BaseActivity) {
                final EvtetraMenuItem item = ((BaseActivity) activity).getMenuItemType();
                position = (item != null) ? item.ordinal() : -1;
            } else {
                // for activities that do not extend BaseActivity
                try {
                    final Method method = activity.getClass().getDeclaredMethod("getMenuItemType", Activity.class);
                    if (method != null) {
                        final EvtetraMenuItem item = (EvtetraMenuItem) method.invoke(activity, (Object[]) null);
                        position = item.ordinal();
                    }
                } catch (NoSuchMethodException e) {
                    Log.e(TAG, Log.getStackTraceString(e));
                } catch (InvocationTargetException e) {
                    Log.e(TAG, Log.getStackTraceString(e));
                } catch (IllegalAccessException e) {
                    Log.e(TAG, Log.getStackTraceString(e));
                }
            }

            return position;
        }

        public String getRusName() {
            return rusName;
        }

        public Class getActivityClass() {
            return activityClass;
        }

        public boolean isNeedAuthorization() {
            return needAuthorization;
        }

        /**
         * Invokes the target class's static display(Activity) method through reflection.
         * getDeclaredMethod does not see inherited methods, so each class must declare it itself;
         * failures are only logged.
         */
        public void startActivity(Activity callerActivity) {
            try {
                final Method method = activityClass.getDeclaredMethod("display", Activity.class);
                method.invoke(null, callerActivity);
            } catch (NoSuchMethodException e) {
                Log.e(TAG, Log.getStackTraceString(e));
            } catch (InvocationTargetException e) {
                Log.e(TAG, Log.getStackTraceString(e));
            } catch (IllegalAccessException e) {
                Log.e(TAG, Log.getStackTraceString(e));
            }
        }
    }

    /**
     * After the base post-execute, any recorded error is shown through handleError with this
     * task's close listener, except a NetworkException carrying "user.not.found".
     */
    abstract class ErrorHandlerTask<Params, Progress, Result> extends BaseTask<Params, Progress, Result> {

        DialogInterface.OnClickListener onCloseListener;

        @Override
        protected void onPostExecute(Result result) {
            super.onPostExecute(result);
            if (error != null) {
                if (!(error instanceof Client.NetworkException) || !((Client.NetworkException) error).getErrorCodes().contains("user.not.found")) {
                    handleError(error, onCloseListener);
                }
            }
        }
    }

    /**
     * Fetches the wallet for the stored auth data and shows the waiting state in the header
     * meanwhile.
     */
    protected class WalletLoader extends BaseTask<Void, Void, Wallet> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            walletLoaderActive = true;

            // If Auth data not found (checkAuthorization always false) - set register mode
            if (getAuthData() == null) {
                setUserDataMode(USER_DATA_REGISTER);
                cancel(true);
            } else {
                setUserDataMode(USER_DATA_WAITING);
            }
        }

        @Override
        protected Wallet work() {
            return client.getWalletInfo(getAuthData());
        }

        @Override
        protected void onPostExecute(Wallet result) {
            super.onPostExecute(result);

            // A missing result or an unloaded userData ends waiting mode without a wallet, and
            // any recorded error is shown.
            if (userData != null && result != null) {
                // The wallet is attached to the shared userData, so every activity reading it sees
                // the new balance.
                userData.setWallet(result);
                setUserDataMode(USER_DATA_LOGGED);
            } else {
                setUserDataMode(getAuthData() == null ? USER_DATA_REGISTER : USER_DATA_LOGGED);
                if (error != null) {
                    handleError(error, null);
                }
            }

            walletLoaderActive = false;
        }
    }

    /**
     * Loads the profile for the stored auth data. On success it publishes the profile to the
     * shared field and the helper libraries, then chains a wallet load.
     */
    protected class UserLoader extends BaseTask<Void, Void, UserData> {

        @Override
        protected void onPreExecute() {
            setUserDataMode(USER_DATA_WAITING);
        }

        @Override
        protected UserData work() {
            return client.getUserInfo(getAuthData());
        }

        @Override
        protected void onPostExecute(UserData result) {

            // Persisted even when null, so a failed load overwrites the stored UserData.
            setUserData(result);

            if (result == null) {
                // The server-unavailable screen appears only when the device is online, the screen
                // is not the wallet, and the error is a NetworkException. This keeps a server
                // failure separate from lost connectivity, which redirectIfDoesntHaveNetwork
                // handles.
                if (isNetworkAvailable() && !(BaseActivity.this instanceof WalletMainActivity) && error != null && error instanceof Client.NetworkException) {
                    ErrorActivity.display(BaseActivity.this, StateType.ERROR_SERVER_UNAVAILABLE);
                }
                setUserDataMode(USER_DATA_REGISTER);
            } else if (checkAuthorization()) {
                setUserDataMode(USER_DATA_LOGGED);
                userData = result;
                userData.setupSettings(BaseActivity.this);

                UserAuthData authData = getAuthData();
                GCMManager.getInstance(authData).checkGCM(BaseActivity.this);

                // Started only after userData is assigned, because WalletLoader stores its result
                // into userData and skips the store when it is null.
                new WalletLoader().execute();

                AppsFlyerHelper.setUserId(String.valueOf(result.getId()));
                AppsFlyerHelper.checkJustRegistered(BaseActivity.this, authData.getMobile());

                SupportChatHelper.resetChat(result);

                MixpanelHelper.setUser(result);
            } else {
                setUserDataMode(USER_DATA_REGISTER);
            }
        }
    }

    /**
     * The row count is every menu item, minus the trailing sign-out row when no auth data is
     * stored. It is recomputed on construction and on each notifyDataSetChanged.
     */
    private class MenuAdapter extends BaseAdapter {

        private int mCount;
        private LayoutInflater inflater = LayoutInflater.from(BaseActivity.this);

        public MenuAdapter() {
            refreshListLength();
        }

        private void refreshListLength() {
            mCount = EvtetraMenuItem.values().length;
            // if user is not authorized exclude last item (sign out)
            if (getAuthData() == null) {
                --mCount;
            }
        }

        @Override
        public int getCount() {
            return mCount;
        }

        @Override
        public EvtetraMenuItem getItem(int position) {
            return EvtetraMenuItem.values()[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused and only their title is replaced.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.menu_item, parent, false);
            }

            TextView title = (TextView) convertView.findViewById(R.id.txtTitle);

            title.setText(EvtetraMenuItem.values()[position].getRusName());

            return convertView;
        }

        @Override
        public void notifyDataSetChanged() {
            refreshListLength();
            super.notifyDataSetChanged();
        }
    }

    /**
     * The spinner starts only when it is not already animating, so repeated waiting calls do not
     * restart the rotation.
     */
    private void setSwitcherInProgress() {
        if (!spinner_base.isAnimationActive())
            spinner_base.startSpinnerRotation();
    }

    private void setSwitcherDone() {
        spinner_base.stopSpinnerRotation();
    }

    public boolean isRunning() {
        return isRunning;
    }
}
