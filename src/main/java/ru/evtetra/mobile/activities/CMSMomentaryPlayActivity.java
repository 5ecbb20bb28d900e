/*
 * Shows a swipeable pager of the user's instant-game tickets, with a CMS-drawn control area and a
 * wallet balance in a custom action bar. When a ticket is passed in, the user's waiting tickets
 * are fetched from the server first, and the pager later opens on that ticket. Either way,
 * CMSR.checkResources leads to onChecked. On GAME_SYNC it builds the action bar, adapter, pager
 * and control layout. The wallet load, started from the action bar, is what finally hides the
 * progress bar and reveals the content after a fixed delay.
 */
package ru.evtetra.mobile.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.adapters.MomentaryPlayTicketsAdapter;
import ru.evtetra.mobile.cms.CMSLayoutDrawer;
import ru.evtetra.mobile.cms.CMSR;
import ru.evtetra.mobile.cms.Checkables;
import ru.evtetra.mobile.cms.InstantGame;
import ru.evtetra.mobile.network.BaseTask;
import ru.evtetra.mobile.objects.GameCache;
import ru.evtetra.mobile.objects.GameInfo;
import ru.evtetra.mobile.objects.Ticket;
import ru.evtetra.mobile.objects.UserAuthData;
import ru.evtetra.mobile.objects.Wallet;
import ru.evtetra.mobile.stuff.GameType;
import ru.evtetra.mobile.stuff.LocalPersistence;
import ru.evtetra.mobile.stuff.MomentaryTickets;
import ru.evtetra.mobile.stuff.ZoomOutPageTransformer;
import ru.evtetra.mobile.utils.Utils;
import ru.evtetra.mobile.utils.ViewHelper;
import ru.evtetra.mobile.views.Lockable;
import ru.evtetra.mobile.views.LockableVerticalViewPager;
import ru.evtetra.mobile.views.MoneyView;

public class CMSMomentaryPlayActivity extends BaseActivity implements CMSR.OnCheckCallback {
    public static final String EX_GAME_TYPE = "gameType";
    public static final String IMAGE_CACHE_FILE = "image_momentary_ticket_cache";
    public static final String EX_TICKET = "ticket";
    public static final String EX_GAME_ID = "game_id";
    private MomentaryPlayTicketsAdapter adapter;
    private String designId;
    private String gameId;
    private GameType gameType;
    private ImageView ivWallet;
    private MoneyView moneyView;
    private View progressBar;
    private View vTickets;
    private RelativeLayout rlContainer;
    private boolean isFromTickets;
    private Ticket ticket = null;
    private int pvItemW;
    private int pvItemH;

    public static void display(Context context, String gameId) {
        display(context, gameId, null);
    }

    public static void display(Context context, String gameId, Ticket ticket) {
        Intent intent = getDisplayIntent(context);
        intent.putExtra(EX_GAME_ID, gameId);
        // putExtra stores the key even when ticket is null, so containsKey(EX_TICKET) in onCreate
        // is true for both display overloads.
        intent.putExtra(EX_TICKET, ticket);
        context.startActivity(intent);
    }

    public MomentaryPlayTicketsAdapter getAdapter() {
        return adapter;
    }

    public static Intent getDisplayIntent(Context context) {
        // NEW_TASK lets display start this activity from any Context, not only from an Activity.
        return new Intent(context, CMSMomentaryPlayActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    public Lockable getTicketsList() {
        return (Lockable) vTickets;
    }

    public void setIsAllPlayed(boolean val) {
        if (adapter != null) {
            adapter.setIsAllPlayed(val);
        }
    }

    @Override
    public EvtetraMenuItem getMenuItemType() {
        return EvtetraMenuItem.LOTTERY;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cms_activity_momentary_play);
        // Clears ticket images cached under this name before the pager fills the cache again.
        LocalPersistence.RemoveFilesByMask(this, IMAGE_CACHE_FILE);
        gameType = (GameType) getIntent().getSerializableExtra(EX_GAME_TYPE);
        gameId = getIntent().getStringExtra(EX_GAME_ID);
        if (gameId != null) {
            // When a game id is given, the cached type and design override any type passed in
            // EX_GAME_TYPE.
            gameType = GameCache.getGameType(this, gameId);
            designId = GameCache.getDesingId(this, gameId);
        }
        if (getMenu() != null) {
            getMenu().setTouchModeAbove(2);
        }
        if (gameType == null) finish();
        if (getResources().getBoolean(R.bool.isTablet)) hideSideMenu();
        if (getIntent().getExtras().containsKey(EX_TICKET)) { // билет передан: загружаем билеты пользователя
            isFromTickets = true;
            ticket = (Ticket) getIntent().getSerializableExtra(EX_TICKET);
            refreshLoader();
        } else { // используем уже загруженные билеты
            isFromTickets = false;
            CMSR.checkResources(gameId, this, this);
        }
        // Views are found only after the branch above has started a task or a resource check;
        // their callbacks run later on the main thread, by which time these fields are set.
        findViews();
        progressBar.setVisibility(View.VISIBLE);
        rlContainer.setVisibility(View.INVISIBLE);
        vTickets.setVisibility(View.INVISIBLE);
        // Orientation is locked so the pager chosen by findViews stays the one in use.
        ViewHelper.lockOrientation(this, true);
    }

    private void refreshLoader() {
        new Task().execute();
    }

    private void findViews() {
        progressBar = findViewById(R.id.progressBar);
        rlContainer = ((RelativeLayout) findViewById(R.id.rlContainer));
        vTickets = findViewById(R.id.pvTickets);
        // The layout provides either a portrait or a landscape pager id; whichever exists becomes
        // vTickets, and its class decides the vertical or horizontal code paths below.
        if (vTickets == null) vTickets = findViewById(R.id.pvTicketsLand);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void setActionBar() {
        ActionBar actionBar = getSupportActionBar();
        View v = getLayoutInflater().inflate(R.layout.item_actionbar_momentary, null);
        GameInfo gameInfo = GameCache.getGameInfo(this, gameId);
        if (gameInfo != null) {
            ((TextView) v.findViewById(R.id.txtGameName)).setText(gameInfo.getName());
        }

        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        v.setLayoutParams(layoutParams);
        moneyView = (MoneyView) v.findViewById(R.id.txtMoneyView);
        moneyView.setKopeiki(true);
        ivWallet = (ImageView) v.findViewById(R.id.momentary_actionBar_amount_icon);
        CMSR.placeDrawable(ivWallet, R.string.cms_ui_wallet_toolbar);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(v);
        // The wallet load is started here, and its delayed callback is what reveals the ticket
        // content.
        loadWalletData();
    }

    public void loadWalletData() {
        new WalletLoaderEx().execute();
    }

    public void setPagerViewItemMargins(int h, int w) {
        // Margins are recomputed only when the item size changes and both sides are positive, so
        // repeated calls with the same size do nothing.
        if (w != pvItemW || h != pvItemH) {
            if (w > 0 && h > 0) {
                pvItemH = h;
                pvItemW = w;
                final View pagerView = vTickets;
                final DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                if (pagerView instanceof LockableVerticalViewPager) {
                    // A negative page margin pulls neighbouring pages into view. For example, a
                    // 1920-pixel-high display and h = 1200 give (720 / 2) = 360, so the margin is
                    // −360.
                    int margin = -Math.max((metrics.heightPixels - h) / 2, 0);
                    ((LockableVerticalViewPager) pagerView).setPageMargin(margin);
                } else if (pagerView instanceof ViewPager) {
                    // For example, a width of 1080 and w = 700 give 190 plus ((380 / 4) / 2) = 47
                    // with integer division, so pageMargin is 237 and the margin is −237.
                    final int horizontalMargin = (metrics.widthPixels - w) / 2;
                    final int leftRightPageMargin = ((metrics.widthPixels - w) / 4) / 2;
                    final int pageMargin = leftRightPageMargin + horizontalMargin;
                    int margin = -Math.max(pageMargin, 0);
                    ((ViewPager) pagerView).setPageMargin(margin);
                }
            }
        }
    }

    @Override
    public void onChecked(Checkables.Type type) {
        if (type == Checkables.Type.GAME_SYNC) {
            setActionBar();
            adapter = new MomentaryPlayTicketsAdapter(this, getSupportFragmentManager(), gameId);
            int current = 0;
            // Without a ticket the pager starts at the first item; otherwise it starts at that
            // ticket's index in the stored list for this game type and design.
            if (ticket != null)
                current = MomentaryTickets.seekTicketIndex(gameType, designId, ticket.getId());

            final View pagerView = vTickets;
            if (pagerView instanceof LockableVerticalViewPager) {
                final LockableVerticalViewPager pager = (LockableVerticalViewPager) pagerView;
                pager.setAdapter(adapter);
                // Three pages are kept on each side of the current one; the small scrollBy nudges
                // the pager before the current item is set.
                pager.setOffscreenPageLimit(3);
                pager.scrollBy(0, 10);
                pager.setCurrentItem(current);
                // Page transformers are applied only on Honeycomb and later, where view property
                // animation exists.
                if (Utils.hasHoneycomb()) {
                    pager.setPageTransformer(true, new ZoomOutPageTransformer());
                }
            } else if (pagerView instanceof ViewPager) {
                final ViewPager pager = (ViewPager) pagerView;
                pager.setAdapter(adapter);
                pager.setCurrentItem(current);
                pager.setOffscreenPageLimit(3);
                pager.scrollBy(10, 0);
                if (Utils.hasHoneycomb()) {
                    pager.setPageTransformer(true, new ZoomOutPageTransformer());
                }
            }
            // Cleared first so that a repeated GAME_SYNC does not stack a second copy of the drawn
            // controls.
            rlContainer.removeAllViews();
            InstantGame game = GameCache.getActiveInstantGame(this, gameId);
            if (game != null) {
                // The ticket controller elements are drawn with no layout callback.
                new CMSLayoutDrawer(this, game.getTicketsController(), rlContainer, null).draw();
            }
        } else {
            // Any other check type starts another check, looping back here until GAME_SYNC
            // arrives.
            CMSR.checkResources(gameId, this, this);
        }
    }

    @Override
    public void onDownloadNeeded(Checkables.Type type) {
        // Content stays hidden until WalletLoaderEx reveals it again after the download.
        progressBar.setVisibility(View.VISIBLE);
        rlContainer.setVisibility(View.INVISIBLE);
        vTickets.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onError() {

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private class WalletLoaderEx extends WalletLoader {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the wallet in its loading state while the balance is fetched.
            setWalletInfo(moneyView, null, true, false);
        }

        @Override
        protected void onPostExecute(Wallet wallet) {
            super.onPostExecute(wallet);
            int updateWalletDelay = 1000;
            // The reveal waits 1000 ms, or 2000 ms when the screen was opened with a ticket.
            if (isFromTickets) updateWalletDelay *= 2;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The progress bar is hidden only here, so the pager and controls appear only
                    // after a wallet load.
                    progressBar.setVisibility(View.GONE);
                    rlContainer.setVisibility(View.VISIBLE);
                    vTickets.setVisibility(View.VISIBLE);
                    setWalletInfo(moneyView, ivWallet, false, false);
                }
            }, updateWalletDelay);
        }
    }

    private class Task extends BaseTask<Void, Void, List<Ticket>> {
        private boolean isloading;
        private UserAuthData userdata;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            userdata = getAuthData();
            // The task cancels itself when no user is logged in, so no request is made without
            // auth data.
            if (isloading || BaseActivity.userData == null) {
                cancel(true);
            }
            isloading = true;
        }

        @Override
        protected List<Ticket> work() throws Exception {
            // Fetches only the user's tickets in the "waiting" state for this game type's name,
            // using the auth data read in onPreExecute.
            return CMSMomentaryPlayActivity.this.client.getAllUserTickets(userdata, "waiting", gameType.getName());
        }

        @Override
        protected void onPostExecute(List<Ticket> result) {
            super.onPostExecute(result);
            // Replaces the whole MomentaryTickets map with a single entry for this game type,
            // which seekTicketIndex and the adapter then read.
            Map<GameType, List<Ticket>> map = new HashMap<>();
            map.put(gameType, result);
            MomentaryTickets.setMap(map);
            CMSR.checkResources(gameId, CMSMomentaryPlayActivity.this, CMSMomentaryPlayActivity.this);
            // The adapter exists only after an earlier GAME_SYNC; on the first load it is created
            // with the fresh map in onChecked.
            if (adapter != null) adapter.refreshAdapter();
            isloading = false;
        }
    }
}
