/*
 * Runs the main lottery screen. RecentLotteries delivers a CMSLotteriesInfo to
 * onLotteriesReceived, and setLotteriesLoaded stores it in result. For a logged-in user it first
 * merges waiting-ticket counts through waitingTicketsCallback. setupLotteries then either fills a
 * filtered card grid or builds one LotteriesContainerView row per non-empty group inside
 * gamesContainer. Push-style intent extras are handled by checkIntent, which shares result,
 * lotteriesLoaded, needToOpenGame, gameCode, scrollToGame, x and y with the layout code so that
 * actions arriving before the data loads are replayed once it does. A Handler runnable refreshes
 * the data every minute while the screen is resumed, and banners come from mainRepo.
 */
package ru.evtetra.mobile.redesign;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.google.firebase.iid.FirebaseInstanceId;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;

import javax.inject.Inject;

import me.relex.circleindicator.CircleIndicator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.ca.data.repositories.api.MainRepo;
import ru.evtetra.mobile.ca.presentation.base.Layout;
import ru.evtetra.mobile.redesign.adapters.BannersPagerAdapter;
import ru.evtetra.mobile.redesign.adapters.CardRecyclerAdapter;
import ru.evtetra.mobile.redesign.base.BaseDrawerActivity;
import ru.evtetra.mobile.redesign.chat.ChatActivity;
import ru.evtetra.mobile.redesign.dialogs.NotificationsAlertDialog;
import ru.evtetra.mobile.redesign.dialogs.EvtetraDialog;
import ru.evtetra.mobile.redesign.dialogs.VipDialog;
import ru.evtetra.mobile.redesign.kotlin.FilterActivity;
import ru.evtetra.mobile.redesign.kotlin.GuideActivity;
import ru.evtetra.mobile.redesign.kotlin.LoginActivity;
import ru.evtetra.mobile.redesign.kotlin.MyTicketResultActivity;
import ru.evtetra.mobile.redesign.kotlin.MyTicketsActivity;
import ru.evtetra.mobile.redesign.kotlin.models.cms.Banner;
import ru.evtetra.mobile.redesign.kotlin.models.cms.Banners;
import ru.evtetra.mobile.redesign.kotlin.models.cms.CMSLotteriesInfo;
import ru.evtetra.mobile.redesign.kotlin.models.cms.CMSLottery;
import ru.evtetra.mobile.redesign.kotlin.models.cms.Filter;
import ru.evtetra.mobile.redesign.kotlin.models.other.Lottery;
import ru.evtetra.mobile.redesign.kotlin.models.user.UserGroup;
import ru.evtetra.mobile.redesign.network.Api;
import ru.evtetra.mobile.redesign.network.EvtetraCallback;
import ru.evtetra.mobile.redesign.stuff.DrawerItems;
import ru.evtetra.mobile.redesign.stuff.GameType;
import ru.evtetra.mobile.redesign.utils.Helpers;
import ru.evtetra.mobile.redesign.utils.PreferencesHelper;
import ru.evtetra.mobile.redesign.utils.RecentLotteries;
import ru.evtetra.mobile.redesign.views.CustomSwipeToRefresh;
import ru.evtetra.mobile.redesign.views.LotteriesContainerView;
import ru.evtetra.mobile.redesign.views.NotificationsImageView;

/**
 * Activity that receives lottery data as a RecentLotteries listener; all layout work starts from
 * onLotteriesReceived, so any path that wants fresh rows calls RecentLotteries with this as the
 * listener.
 */
@Layout(id = R.layout.activity_main, hasTheme = true)
public class MainActivity extends BaseDrawerActivity implements RecentLotteries.OnLotteriesReceivedListener {

    /**
     * Filled in inject(); it is the source of both the image banners and the guest text
     * notifications.
     */
    @Inject MainRepo mainRepo;
    @BindView(R.id.swiperefresh) CustomSwipeToRefresh swipeRefreshLayout;
    /**
     * Pull-to-refresh takes the same path as the EventBus handler: updateLotteries(true) clears
     * the rows, so they are rebuilt as new views instead of being updated in place.
     */
    SwipeRefreshLayout.OnRefreshListener swipeRefreshListner = () -> updateLotteries(true);
    @BindView(R.id.bannersPager) AutoScrollViewPager bannersPager;
    @BindView(R.id.mainContainer) ScrollView mainContainer;
    @BindView(R.id.guest) NotificationsImageView guest;
    @BindView(R.id.cardIn) ViewGroup cardIn;
    @BindView(R.id.filterContainer) RelativeLayout filterContainer;
    @BindView(R.id.gamesContainer) LinearLayout gamesContainer;
    @BindView(R.id.vip_edit) ImageView vipEditGames;
    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.clearFilter) ImageView clearFilter;
    /**
     * May be absent from some layouts, so every use checks it for null first.
     */
    @Nullable
    @BindView(R.id.bottom_indicator) CircleIndicator mIndicator;
    @BindView(R.id.drawer_layout) RelativeLayout root;
    /**
     * Kept so the pending banner request can be disposed in onDestroy.
     */
    DisposableSingleObserver<Banners> bannersDisposableSingleObserver;
    /**
     * Kept so updateNotifications can dispose the previous request before starting a new one,
     * which means only the latest response updates the guest icon; it is also disposed in
     * onDestroy.
     */
    DisposableSingleObserver<Bannerss> bannerssDisposableSingleObserver;


    /**
     * Last lottery data received; null until the first delivery, and read by setupLotteries,
     * checkIntent and the waiting-tickets callback.
     */
    CMSLotteriesInfo result;
    private Handler mHandler;
    /**
     * Set when an "LP" notification arrives before lotteries have loaded; setupLotteries consumes
     * it and opens the game once the data exists.
     */
    private Boolean needToOpenGame = false;
    private Boolean lotteriesLoaded = false;
    /**
     * Notification payload of the last "LP" action, resolved to a game through
     * GameType.getGameByNotifId.
     */
    private String gameCode = "";
    /**
     * Game name to scroll to; a non-empty value means a scroll is pending, and it is reset to
     * empty once the scroll has been scheduled.
     */
    private String scrollToGame = "";
    /**
     * Scroll target computed by setupLotteriesForAll: y is the child index in gamesContainer and x
     * is the card index inside that row.
     */
    private Integer x = 0, y = 0;
    /**
     * Mirrors the banner preference as read in checkBanner, and decides whether auto-scroll is
     * started and stopped.
     */
    private boolean hasBanner = true;

    /**
     * Lets the superclass inject its own members first, then the activity component fills
     * mainRepo.
     */
    @Override
    public void inject() {
        super.inject();
        getActivityComponent().inject(this);
    }

    /**
     * Opens this screen in filter mode and finishes the calling filter screen; the three extras
     * are read back by isFilterNeedToBeLoaded and setupLotteries.
     */
    public static void display(FilterActivity context, Boolean isFilterNeeded, ArrayList<String> games, String filterName) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("filterName", filterName);
        intent.putExtra("needFilter", isFilterNeeded);
        intent.putExtra("filter", games);
        context.startActivity(intent);
        context.finish();
    }

    /**
     * Reloads lottery data unless offline. The swipe path shows the spinner and removes every row,
     * so setupLotteriesForAll creates new views. The timer path (false) hides the spinner and
     * keeps the rows, so they are updated in place. The data then arrives through
     * onLotteriesReceived.
     */
    private void updateLotteries(Boolean isFromSwipeToRefresh) {
        if (!Helpers.isNetworkAvailable(this)) {
            Helpers.redirectOnNetworkError(this);
        } else {
            if (isFromSwipeToRefresh) {
                swipeRefreshLayout.setRefreshing(true);
                runOnUiThread(() -> gamesContainer.removeAllViews());
            } else {
                swipeRefreshLayout.setRefreshing(false);
            }
            RecentLotteries.getInstance(this).setOnLotteriesReceivedListener(this).forceUpdate();
            updateNotifications();
        }
    }

    /**
     * Reads the banner preference on every call (onCreate and onResume), hides the pager when it
     * is off, and loads banners only when it is on.
     */
    private void checkBanner() {
        hasBanner = PreferencesHelper.hasBanner();
        bannersPager.setVisibility(hasBanner ? View.VISIBLE : View.GONE);
        if (hasBanner) initBannersLoader();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The boolean resource decides per device configuration whether rotation is locked to
        // portrait.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Binding has to run before setToolbar and every other use of the bound views.
        ButterKnife.bind(this);
        setToolbar();
        // Runs before any data has loaded, so an "LP" action only sets needToOpenGame, and an "L"
        // action leaves scrollToGame set for setupLotteries to finish.
        checkIntent(this.getIntent());
        if (PreferencesHelper.isTourNeeded()) {
            GuideActivity.Companion.display(this);
            PreferencesHelper.setTourShown();
        }
        // Pull-to-refresh is allowed only when the scroll view is at the very top, so swiping down
        // inside scrolled content scrolls instead of refreshing.
        mainContainer.getViewTreeObserver().addOnScrollChangedListener(() ->
                swipeRefreshLayout.setEnabled(mainContainer.getScrollY() == 0));
        if (Helpers.isPhone(this)) {
            // On phones the banner height is (screen width − 32dp) / 3.2 + 13dp. For example, a
            // 1080px screen where 32dp is 96px and 13dp is 39px gives round(984 / 3.2) = 308, plus
            // 39 = 347px.
            bannersPager.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    Math.round((Helpers.screenWidth(this) - Helpers.dpToPx(32)) / 3.2f) + Helpers.dpToPx(13)
            ));
        }
        // Banners advance every 5 seconds once auto-scroll is started in onResume.
        bannersPager.setInterval(5000L);
        checkBanner();
        gamesContainer.removeAllViews();
        // Uses getRecentLotteries, while the refresh paths call forceUpdate.
        RecentLotteries.getInstance(this).setOnLotteriesReceivedListener(this).getRecentLotteries();
        swipeRefreshLayout.setOnRefreshListener(swipeRefreshListner);
        if (isFilterNeedToBeLoaded()) setFilterImage(true);
        if (!Helpers.isNetworkAvailable(this)) {
            Helpers.redirectOnNetworkError(this);
        }
        // The push token is registered only for a logged-in user, meaning one whose stored token
        // is non-empty.
        if (!PreferencesHelper.getUserToken().isEmpty()) {
            sendPushToken();
        }
        // The guest icon doubles as the notifications button for users who are not logged in;
        // updateNotifications may switch it to INVISIBLE later.
        guest.setVisibility(PreferencesHelper.getUserToken().isEmpty() ? View.VISIBLE : View.GONE);
        vipEditGames.setVisibility(PreferencesHelper.isVip() ? View.VISIBLE : View.GONE);
        vipEditGames.setOnClickListener(v -> GameSortingActivity.display(this));
        guest.setNotificationsStyle(true);
        updateNotifications();
        // Both are one-shot flags: each is cleared when its dialog is shown, so the dialog appears
        // once.
        if (PreferencesHelper.isErasedPin()) {
            PreferencesHelper.setPinErased(false);
            new EvtetraDialog(this).showInvalidPinAlert();
        }
        if (PreferencesHelper.isFirstTimeVipLoggedIn()) {
            new VipDialog(this).show();
            PreferencesHelper.removeFirstTimeVipLoggedInFlag();
        }
        // The handler must exist before startRepeatingTask, because mStatusChecker reschedules
        // itself through mHandler.
        mHandler = new Handler();
        startRepeatingTask();
    }

    /**
     * Registers the Firebase token with the server asynchronously; the result is only logged and
     * nothing else depends on it.
     */
    void sendPushToken() {
        Helpers.e("sending push token");
        Api.getService()
                .setPushToken(FirebaseInstanceId.getInstance().getToken(), "ANDROID")
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        if (response.isSuccessful()) {
                            Helpers.e("token sent " + response.body());
                        } else {
                            Helpers.e("token not sent!");
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        Helpers.e("token not sent " + t.getMessage());
                    }
                });
    }

    @Override
    protected void forceUpdateAfterLogin() {
        if (!Helpers.isNetworkAvailable(this)) {
            Helpers.redirectOnNetworkError(this);
        } else {
            guest.setVisibility(View.GONE);
            vipEditGames.setVisibility(PreferencesHelper.isVip() ? View.VISIBLE : View.GONE);
            updateNotifications();
            sendPushToken();
            gamesContainer.removeAllViews();
            RecentLotteries.getInstance(this).setOnLotteriesReceivedListener(this).getRecentLotteries();
        }
    }

    /**
     * Only guests get text notifications; for logged-in users nothing is requested and the guest
     * icon stays as it is.
     */
    void updateNotifications() {
        if (PreferencesHelper.getUserToken().isEmpty()) {
            if (bannerssDisposableSingleObserver != null) bannerssDisposableSingleObserver.dispose();
            bannerssDisposableSingleObserver = new DisposableSingleObserver<Bannerss>() {
                @Override
                public void onSuccess(Bannerss bannerss) {
                    ArrayList<String> banners = bannerss.getBanners();
                    guest.setNotifications(banners.size());
                    // The click handler captures this response's list, so the dialog shows the
                    // notifications that were current when the count was set; an empty list makes
                    // the click do nothing.
                    guest.setOnClickListener(v -> {
                        if (banners.size() != 0) {
                            NotificationsAlertDialog d = new NotificationsAlertDialog(MainActivity.this);
                            d.show();
                            d.setBanners(banners);
                        }
                    });
                    // INVISIBLE rather than GONE keeps the icon's space in the toolbar when there
                    // is nothing to show.
                    guest.setVisibility(banners.size() != 0 ? View.VISIBLE : View.INVISIBLE);
                }

                @Override
                public void onError(Throwable e) {
                    // On failure the count is reset to zero and the icon is hidden.
                    guest.setNotifications(0);
                    guest.setVisibility(View.INVISIBLE);
                }
            };
            mainRepo.getTextBanners().subscribe(bannerssDisposableSingleObserver);
        }
    }

    /**
     * Marks the data as loaded. Logged-in users get one more round trip for waiting-ticket counts,
     * whose callback calls setupLotteries; guests go straight to layout.
     */
    void setLotteriesLoaded(CMSLotteriesInfo result) {
        this.result = result;
        this.lotteriesLoaded = true;
        if (!PreferencesHelper.getUserToken().isEmpty()) {
            Api.getService()
                    .getWaitingTickets()
                    .enqueue(waitingTicketsCallback);
        } else {
            setupLotteries();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        intent.removeExtra("needFilter");
        this.setIntent(intent);
        this.setupLotteries();
        checkIntent(intent);
    }

    /**
     * Copies all extras into a map. "isFromChat" opens the chat, "s" selects the action and "p"
     * carries its payload.
     */
    void checkIntent(Intent intent) {
        HashMap<String, Object> data = new HashMap<>();
        if (intent.getExtras() != null) {
            for (String key : intent.getExtras().keySet()) {
                Object value = intent.getExtras().get(key);
                data.put(key, value);
            }
        }
        if (data.containsKey("isFromChat") && ((boolean) data.get("isFromChat"))) {
            ChatActivity.display(this);
        }
        if (data.containsKey("s") && data.containsKey("p")) {
            String s = data.get("s").toString();
            String p = data.get("p").toString();
            switch (s) {
                case "U":
                    // "U": p is opened as a URI with a view intent.
                    startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(p)));
                    break;
                case "L":
                    // "L" together with "toMain" only starts this screen again.
                    if (data.containsKey("toMain")) {
                        startActivity(new Intent(this, MainActivity.class));
                    } else {
                        GameType gameType = GameType.getGameByNotifId(p);
                        if (gameType != null) {
                            scrollToGame = gameType.getName();
                            // When data has not loaded yet, scrollToGame stays set and
                            // setupLotteries performs the scroll after the first layout.
                            if (lotteriesLoaded && scrollToGame.length() > 0) {
                                // Rebuilding the rows also recomputes y and x for the requested
                                // game.
                                if (result.getGroups() != null) setupLotteriesForAll(result.getGroups());
                                gamesContainer.post(() -> {
                                    // The nested posts wait for layout, then centre the row
                                    // vertically. For example, a row at top 800 and bottom 1200 in
                                    // a 1000px-high view gives (800 + 1200 − 1000) / 2 = 500,
                                    // which puts the row's middle (1000) at the middle of the
                                    // viewport.
                                    mainContainer.post(() -> {
                                        int vLeft = gamesContainer.getChildAt(y).getTop();
                                        int vRight = gamesContainer.getChildAt(y).getBottom();
                                        int sWidth = mainContainer.getHeight();
                                        mainContainer.smoothScrollTo(0, ((vLeft + vRight - sWidth) / 2));
                                    });
                                    // On phones the row is also scrolled horizontally so the card
                                    // at index x is shown.
                                    if (Helpers.isPhone(this)) {
                                        gamesContainer.getChildAt(y).post(() -> {
                                            ((LotteriesContainerView) gamesContainer.getChildAt(y)).scrollToView(x);
                                        });
                                    }
                                });
                                // Safe to clear right away, because the posted lambdas read x and
                                // y, not scrollToGame.
                                scrollToGame = "";
                            }
                        }
                    }
                    break;
                case "RA":
                case "RWO":
                case "RWA":
                    GameType game = GameType.getGameByNotifId(p);
                    // "RWO" and "RWA" with a known game open that game's ticket list. "RA", or an
                    // unknown game, opens the ticket result screen with the raw payload and
                    // action.
                    if ((s.equals("RWO") || s.equals("RWA")) && game != null) {
                        MyTicketsActivity.Companion.display(this, s, game.getName());
                    } else {
                        MyTicketResultActivity.Companion.display(this, p, s);
                    }
                    break;
                case "LP":
                    // "LP": when data is loaded, a GameActivity is opened for each main-screen
                    // lottery whose id equals the game name; otherwise the request is deferred
                    // through needToOpenGame.
                    gameCode = p;
                    if (lotteriesLoaded) {
                        GameType gameType = GameType.getGameByNotifId(gameCode);
                        if (gameType != null) {
                            String name = gameType.getName();
                            for (CMSLottery lottery : result.getLotteriesForMainScreen()) {
                                if (name.equals(lottery.getId())) {
                                    runOnUiThread(() -> GameActivity.display(this, lottery));
                                }
                            }
                        }
                    } else {
                        needToOpenGame = true;
                    }
                    break;
            }
        }
    }

    /**
     * Lays out the loaded data. It first replays a deferred "LP" open, then builds either the
     * filtered grid or the grouped rows, and the grouped path also finishes a pending scroll and
     * reloads banners.
     */
    void setupLotteries() {
        // lotteriesLoaded is only set together with result, so result is non-null inside this
        // block.
        if (lotteriesLoaded && needToOpenGame) {
            needToOpenGame = false;
            GameType gameType = GameType.getGameByNotifId(gameCode);
            if (gameType != null) {
                String name = gameType.getName();
                for (CMSLottery lottery : result.getLotteriesForMainScreen()) {
                    if (name.equals(lottery.getId())) {
                        runOnUiThread(() -> GameActivity.display(this, lottery));
                    }
                }
            }
        }
        // Nothing can be laid out without data and groups, so the method stops here until they
        // exist.
        if (result == null || result.getGroups() == null) return;
        ArrayList<Filter> groups = result.getGroups();
        setFilterImage(isFilterNeedToBeLoaded());

        if (isFilterNeedToBeLoaded()) {
            // In filter mode the extras from display() choose which lotteries appear; the rows and
            // banners are not touched.
            loadFilter(getIntent().getStringExtra("filterName"),
                    getIntent().getStringArrayListExtra("filter"), result.getLotteriesForMainScreen());
            Api.disableProgressBar(root);
        } else {
            setupLotteriesForAll(groups);
            // A VIP user with a saved order gets a personal row at index 0, which is why y and the
            // reused child index are shifted by one in setupLotteriesForAll.
            if (PreferencesHelper.isVip() && PreferencesHelper.hasSortingOrder()) {
                addPersonalGroupForVip(countShownGroups(groups));
            }
            this.runOnUiThread(() -> {
                // Handles a scroll requested before the data arrived; the centring arithmetic is
                // the same as in checkIntent.
                if (scrollToGame.length() > 0) {
                    gamesContainer.post(() -> {
                        mainContainer.post(() -> {
                            int vLeft = gamesContainer.getChildAt(y).getTop();
                            int vRight = gamesContainer.getChildAt(y).getBottom();
                            int sWidth = mainContainer.getHeight();
                            mainContainer.smoothScrollTo(0, ((vLeft + vRight - sWidth) / 2));
                        });
                        if (Helpers.isPhone(this)) {
                            gamesContainer.getChildAt(y).post(() -> {
                                ((LotteriesContainerView) gamesContainer.getChildAt(y)).scrollToView(x);
                            });
                        }
                    });
                    scrollToGame = "";
                }
                // Ends the spinner started by a swipe, the EventBus event or a sorting result.
                swipeRefreshLayout.setRefreshing(false);
            });
            // Banners are reloaded on every full layout, which includes each timer refresh.
            initBannersLoader();
        }
    }

    /**
     * Requests banners with 1 on phones and 9 otherwise. retry(3) resubscribes up to three times
     * after an error, the request runs on the io scheduler, and because observeOn comes before map
     * the filtering runs on the main thread. On final failure only the progress bar is hidden.
     */
    void initBannersLoader() {
        bannersDisposableSingleObserver = new DisposableSingleObserver<Banners>() {
            @Override
            public void onSuccess(Banners banners) {
                if (!banners.getBanners().isEmpty()) {
                }
                // A new adapter is set for each successful load, which replaces the pages that
                // were shown.
                bannersPager.setAdapter(new BannersPagerAdapter(getSupportFragmentManager(), banners));
                // The circle indicator is used only on non-phone layouts that contain it.
                if (!Helpers.isPhone(MainActivity.this) && mIndicator != null) {
                    mIndicator.setViewPager(bannersPager);
                }
            }

            @Override
            public void onError(Throwable e) {
                Api.disableProgressBar(root);
            }
        };
        mainRepo.getBanners(Helpers.isPhone(this) ? 1 : 9)
                .retry(3)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(banners -> {
                    // Banners with an empty image are dropped, so the pager shows only banners
                    // that have an image.
                    Banners output = new Banners(new ArrayList<>());
                    ArrayList<Banner> bannersArrayList = new ArrayList<>();
                    for (Banner banner : banners.getBanners()) {
                        if (!banner.getImage().isEmpty()) bannersArrayList.add(banner);
                    }
                    output.setBanners(bannersArrayList);
                    return output;
                })
                .subscribe(bannersDisposableSingleObserver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bannersDisposableSingleObserver != null) bannersDisposableSingleObserver.dispose();
        if (bannerssDisposableSingleObserver != null) bannerssDisposableSingleObserver.dispose();
    }

    @Subscribe
    public void updateLotteries(Lottery lottery) {
        swipeRefreshLayout.postDelayed(() -> {
            swipeRefreshLayout.setRefreshing(true);
            swipeRefreshListner.onRefresh();
        }, 3000);
    }

    @Override
    public void onResume() {
        super.onResume();
        checkBanner();
        if (!Helpers.isNetworkAvailable(this)) {
            Helpers.redirectOnNetworkError(this);
        }
        if (isFilterNeedToBeLoaded()) {
            filterContainer.setVisibility(View.VISIBLE);
            cardIn.setVisibility(View.GONE);
        }
        if (hasBanner && bannersPager != null) bannersPager.startAutoScroll();
        startRepeatingTask();
    }

    /**
     * Runs the checker at once, which refreshes and then schedules the next run 60 seconds later.
     */
    void startRepeatingTask() {
        mStatusChecker.run();
    }

    /**
     * Removes the pending run so no refresh happens while the screen is paused.
     */
    void stopRepeatingTask() {
        mHandler.removeCallbacks(mStatusChecker);
    }

    @Override
    protected void setCurrentItem() {
        currentScreen = DrawerItems.LOTTERIES.getIdentifier();
    }

    @Override
    public void onPause() {
        // Auto-scroll is stopped only when it could have been started in onResume.
        if (hasBanner && bannersPager != null) bannersPager.stopAutoScroll();
        super.onPause();
        stopRepeatingTask();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The isRegistered check avoids registering twice, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        // Resets to the grouped view on stop; onResume shows the filter view again only if the
        // intent still asks for it.
        filterContainer.setVisibility(View.GONE);
        cardIn.setVisibility(View.VISIBLE);
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Filter mode exists only while the current intent carries needFilter = true; onNewIntent and
     * the filter back button both remove it.
     */
    private boolean isFilterNeedToBeLoaded() {
        return getIntent() != null && getIntent().getBooleanExtra("needFilter", false);
    }

    /**
     * Clears the title and makes the filter icon open FilterActivity, whose display() comes back
     * here with filter extras.
     */
    public void setToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        clearFilter.setOnClickListener(v -> {
            startActivity(new Intent(MainActivity.this, FilterActivity.class));
        });
        NotificationsImageView notifView = (NotificationsImageView) findViewById(R.id.guest);
        notifView.setNotificationsStyle(true);
    }

    /**
     * Chooses one of four icons by theme and filter state, so the icon shows whether a filter is
     * active.
     */
    public void setFilterImage(Boolean isFiltered) {
        if (PreferencesHelper.isDarkTheme()) {
            clearFilter.setImageResource(isFiltered
                    ? R.drawable.ic_filter_active_white
                    : R.drawable.ic_filter_white);
        } else {
            clearFilter.setImageResource(isFiltered
                    ? R.drawable.ic_filter_active
                    : R.drawable.ic_filter);
        }
    }

    /**
     * Shows the filter view with a grid of the chosen games. Cards follow the order of games, ids
     * that match no lottery are skipped, and a repeated id gives repeated cards. The grid has 3
     * columns in landscape and 2 otherwise.
     */
    public void loadFilter(String name, ArrayList<String> games, ArrayList<CMSLottery> lotteries) {
        filterContainer.setVisibility(View.VISIBLE);
        cardIn.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(false);
        ImageView imageView = (ImageView) findViewById(R.id.back);
        if (imageView != null) imageView.setOnClickListener(v -> {
            // An empty intent has no needFilter, so the recreated screen shows the full grouped
            // list.
            this.setIntent(new Intent());
            this.recreate();
        });
        TextView tv = (TextView) findViewById(R.id.filterName);
        if (tv != null) tv.setText(name);

        RecyclerView gv = (RecyclerView) findViewById(R.id.cardss);
        ArrayList<CMSLottery> filtered = new ArrayList<>();
        for (String game : games) {
            for (CMSLottery lottery : lotteries) {
                if (game.equals(lottery.getId())) {
                    filtered.add(lottery);
                }
            }
        }
        CardRecyclerAdapter adapter = new CardRecyclerAdapter(this, filtered);
        if (gv != null) {
            GridLayoutManager glm = new GridLayoutManager(this, getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 3 : 2);
            gv.setLayoutManager(glm);
            gv.setAdapter(adapter);
        }
    }

    /**
     * Counts groups that contain at least one game. For example, group sizes [3, 0, 2] give 2.
     */
    private int countShownGroups(ArrayList<Filter> groups) {
        int count = 0;
        for (Filter group : groups) {
            if (group.getGames().size() != 0) count++;
        }
        return count;
    }

    /**
     * Builds or updates one row per non-empty group; shown is the row's index among non-empty
     * groups. For example, with sizes [3, 0, 2] and a VIP personal row, the group at i = 2 has
     * shown = 1 and maps to child index 2.
     */
    void setupLotteriesForAll(ArrayList<Filter> groups) {
        int shownGroups = countShownGroups(groups);
        int shown = 0;
        for (int i = 0; i < groups.size(); i++) {
            Filter group = groups.get(i);
            // y and x keep the container position of the last group, and the last position within
            // a group, that match scrollToGame. They keep their previous values when nothing matches.
            if (scrollToGame.length() > 0 && group.getGames().contains(scrollToGame)) {
                y = (PreferencesHelper.isVip() && PreferencesHelper.hasSortingOrder()) ? shown + 1 : shown;
            }
            if (group.getGames().size() != 0) {
                // Lotteries keep the group's game order, and ids not found on the main screen are
                // skipped.
                ArrayList<CMSLottery> lotteriesMain = new ArrayList<>();
                for (String lotteryName : group.getGames()) {
                    for (CMSLottery lottery : result.getLotteriesForMainScreen()) {
                        if (lotteryName.equals(lottery.getId())) {
                            lotteriesMain.add(lottery);
                        }
                    }
                }
                for (int k = 0; k < lotteriesMain.size(); k++) {
                    CMSLottery lottery = lotteriesMain.get(k);
                    if (scrollToGame.length() > 0 && lottery.getId().equals(scrollToGame)) {
                        // x is the index inside lotteriesMain, so it is the card position in the
                        // row that will be shown.
                        x = k;
                    }
                }

                // Existing child views are reused only while the container already holds at least
                // one child per group with games. Paths that call removeAllViews first get fresh
                // views, while the timer refresh updates the existing views in place.
                boolean isNewView = gamesContainer.getChildCount() < shownGroups;
                LotteriesContainerView view = isNewView
                        ? new LotteriesContainerView(this)
                        : (LotteriesContainerView) gamesContainer
                        .getChildAt((
                                PreferencesHelper.isVip() && PreferencesHelper.hasSortingOrder()
                        ) ? shown + 1 : shown);
                shown++;
                // Only new views are added; reused views are refreshed by withLotteries in place.
                // Posting to the view defers filling it until it is on the UI queue.
                if (isNewView) {
                    runOnUiThread(() -> gamesContainer.addView(view));
                }
                runOnUiThread(() -> view.post(() -> view.withLotteries(group, lotteriesMain)));
            }
        }
    }

    /**
     * Builds the VIP personal row from the saved sort order and keeps it at index 0. Child 0 is
     * reused when the container already holds every group row plus one; otherwise a new row is
     * inserted at the top. A null saved order adds nothing.
     */
    void addPersonalGroupForVip(int groupsCount) {
        UserGroup group = PreferencesHelper.getSortingOrder();
        if (group != null) {
            ArrayList<CMSLottery> lotteriesMain = new ArrayList<>();
            for (String lotteryName : group.getGames()) {
                for (CMSLottery lottery : result.getLotteriesForMainScreen()) {
                    if (lotteryName.equals(lottery.getId())) {
                        lotteriesMain.add(lottery);
                    }
                }
            }
            runOnUiThread(() -> {
                LotteriesContainerView view = gamesContainer.getChildCount() == groupsCount + 1
                        ? (LotteriesContainerView) gamesContainer
                        .getChildAt(0)
                        : new LotteriesContainerView(this);
                if (gamesContainer.getChildCount() != groupsCount + 1) {
                    gamesContainer.addView(view, 0);
                }
                view.post(() -> view.withLotteries(getString(R.string.personal), lotteriesMain));
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GameSortingActivity.EDIT_REQUEST_CODE && resultCode == RESULT_OK) {
            runOnUiThread(() -> {
                swipeRefreshLayout.setRefreshing(true);
                gamesContainer.removeAllViews();
                RecentLotteries.getInstance(this).setOnLotteriesReceivedListener(this).getRecentLotteries();
                updateNotifications();
            });
        } else if (requestCode == GuideActivity.Companion.getGUIDE_REQUEST_CODE()
                && resultCode == RESULT_OK) {
            LoginActivity.Companion.displayWithResult(this, (LoginActivity.AuthType) data.getSerializableExtra("type"));
        }
    }

    @Override
    public void onLotteriesReceived(CMSLotteriesInfo lotteriesInfo) {
        setLotteriesLoaded(lotteriesInfo);
    }

    /**
     * Merges waiting-ticket counts into the loaded lotteries: each lottery with a known game type
     * and an entry under "items" takes that entry's "empty" value, defaulting to 0. For example,
     * {"items": {"<id>": {"empty": 2}}} sets 2 on the lottery with that id. The local result is
     * the JSON object and shadows the field, hence MainActivity.this.result.
     */
    EvtetraCallback<String> waitingTicketsCallback = new EvtetraCallback<String>(this) {
        @Override
        public void onSuccessfulResponse(Call<String> call, Response<String> response) {
            try {
                JSONObject result = new JSONObject(response.body());
                ArrayList<CMSLottery> info = MainActivity.this.result.getLotteriesForMainScreen();
                for (CMSLottery lottery : info) {
                    if (GameType.getGameType(lottery.getId()) != null) {
                        if (result.getJSONObject("items").optJSONObject(lottery.getId()) != null) {
                            lottery.setWaitingTickets(result.getJSONObject("items")
                                    .getJSONObject(lottery.getId()).optInt("empty", 0));
                        }
                    }
                }
                MainActivity.this.result.setLotteries(info);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Called outside the try block, so a JSON error still leads to a layout, just without
            // ticket counts.
            setupLotteries();
        }
    };
    // Update Lotteries with Handler
    private int mInterval = 60 * 1000; // 60 seconds
    /**
     * Handler task: the finally block reschedules even if updateLotteries throws, so the
     * minute-by-minute refresh keeps running until stopRepeatingTask removes it.
     */
    Runnable mStatusChecker = new Runnable() {
        @Override
        public void run() {
            try {
                updateLotteries(false);
            } finally {
                mHandler.postDelayed(mStatusChecker, mInterval);
            }
        }
    };
}
