/*
 * Shows the lottery list screen, with CMSR resource checks and an InstantLoader driving what is
 * visible. On resume it asks CMSR to check the main-list resources and restarts the loader.
 * onChecked rebuilds or refreshes the games adapter and broadcasts a refresh, and onError fills in
 * an error panel; both end in onEnd, which switches between the swipe-refresh list, the progress
 * screen and the error panel. onLoadFinished replaces the shared MomentaryTickets map and redraws
 * the list. Pull-to-refresh and the error panel's button rerun the same loader and resource check,
 * passing the extra true argument.
 */
package ru.evtetra.mobile.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.ads.conversiontracking.AdWordsConversionReporter;

import java.util.Map;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.activities.stuff.CartActionBar;
import ru.evtetra.mobile.adapters.MainListGamesAdapter;
import ru.evtetra.mobile.cms.CMSR;
import ru.evtetra.mobile.cms.Checkables;
import ru.evtetra.mobile.cms.Game;
import ru.evtetra.mobile.cms.ResourceHolder;
import ru.evtetra.mobile.cms.views.DrawView;
import ru.evtetra.mobile.loaders.InstantLoader;
import ru.evtetra.mobile.network.Client;
import ru.evtetra.mobile.notifications.NotifManager;
import ru.evtetra.mobile.objects.GameInfo;
import ru.evtetra.mobile.stuff.GameType;
import ru.evtetra.mobile.stuff.LocalPersistence;
import ru.evtetra.mobile.stuff.MomentaryTickets;
import ru.evtetra.mobile.utils.MixpanelHelper;
import ru.evtetra.mobile.utils.SupportGCMManager;

public class MainActivity extends BaseActivity implements LoaderManager.LoaderCallbacks,
        SwipeRefreshLayout.OnRefreshListener, CMSR.OnCheckCallback {

    private static final String LOG_TAG = "evtetra.MainActivity";

	 /**
     * Действие
     **/
    public static final String ACTION = "MainActivity_Action";
    /**
     * Action string of the broadcast sent from setListView after each successful list check;
     * receivers read the ACTION_REFRESH_GAMES code from the MainActivity_Action extra.
     */
    public static final String INTENT_FILTER = "ru.evtetra.mobile.activities.MainActivity.INTENT_FILTER";

    /**
     * Key of a serializable GameType extra, which toggleGame reads to pick the game to scroll to
     * and highlight.
     */
    public static final String EXTRA_GAMETYPE = "ru.evtetra.mobile.activities.MainActivity.extra_GameType";

    
    public static final int ACTION_REFRESH_GAMES = 0;

    private CartActionBar actionBar;

    private ListView list;
    private SwipeRefreshLayout refreshLayout;
    private View llError;
    private View progressScreen;
    private MainListGamesAdapter mGamesAdapter;

    //indicates that the refresh was started by onRefresh
    private boolean isRefreshedByActionbar = false;

    /**
     * Static, so it outlives each instance of this activity and records which server mode the list
     * was last built for. It starts as true, so when the client is not in test mode the first
     * onResume shows the progress screen through reloadGames.
     */
    private static boolean gamesWereLoadedFromTestServer = true;

    static public void display(Activity a) {
        a.startActivity(getDisplayIntent(a));
        MixpanelHelper.track(new MixpanelHelper.Event("LotteryView"));
    }

    /**
     * CLEAR_TOP brings an existing instance of this activity forward and removes activities above
     * it, and NEW_TASK lets the intent be started from a Context that is not an Activity.
     */
    static public Intent getDisplayIntent(Context ctx) {
        final Intent intent = new Intent(ctx, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    public EvtetraMenuItem getMenuItemType() {
        return EvtetraMenuItem.LOTTERY;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AdWordsConversionReporter.reportWithConversionId(this.getApplicationContext(),
                "YOUR_CONVERSION_ID", "YOUR_CONVERSION_LABEL", "0", false);
        
        // Registration GCM
        SupportGCMManager.getInstance().checkGCM(this); 

        // The layout has to be set before the findViewById calls below, or they return null.
        setContentView(R.layout.activity_main);

        llError = findViewById(R.id.llError);
        progressScreen = findViewById(R.id.containerProgress);

        refreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipeRefresh);

        list = (ListView) findViewById(R.id.listGames);

        mGamesAdapter = new MainListGamesAdapter(this,list);
        
        list.setAdapter(mGamesAdapter);
        
        // удаляем сохранённые файлы по маске
        LocalPersistence.RemoveFilesByMask(this, "winners");

        actionBar = new CartActionBar(this);
        actionBar.initWithWarning();

        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu_black_24dp);
        }

        // The guide opens on each onCreate until this preference is stored as false; when the key
        // is absent the default true applies.
        final boolean showGuide = LocalPersistence.getPreferences(this).getBoolean("ru.evtetra.mobile.pref.show_guide", true);
        if (showGuide) GuideActivity.display(this);
        
      //переинициазируем интервал обновления в сервисе уведомлений о готовности мгновенных билетов    
        NotifManager.saveInstantNotifInterval(getApplicationContext());

        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.black));
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        actionBar.onResume();

        // If the server mode has changed since the list was last built, the list is hidden and the
        // progress screen shown; the resource check below then rebuilds the list, and onEnd hides
        // the progress again.
        if (Client.isTestServer(this) != gamesWereLoadedFromTestServer)
            reloadGames();

        CMSR.checkResources(Checkables.Type.MAIN_LIST, this, this);
        refreshLoader();
    }

    private void refreshLoader() {
        try {
            // restartLoader discards any running load and starts a new InstantLoader; if it throws
            // NullPointerException, initLoader is tried instead.
            getSupportLoaderManager().restartLoader(0, null, this);
        }catch (NullPointerException e) {
            getSupportLoaderManager().initLoader(0, null, this);
        }
    }

    /**
     * Puts the screen into its loading state by disabling and hiding the swipe list and error
     * panel, showing the progress screen and redrawing the adapter; it starts no load itself.
     */
    private void reloadGames() {

        refreshLayout.setEnabled(false);
        refreshLayout.setVisibility(View.GONE);
        llError.setVisibility(View.GONE);
        progressScreen.setVisibility(View.VISIBLE);

        BaseAdapter adapter = (BaseAdapter) list.getAdapter();
        if (adapter != null) adapter.notifyDataSetChanged();

    }

    @Override
    public String getActivityTitle() {
        return getString(R.string.title_lotteries);
    }

    @Override
    public void onBackPressed() {
        // restoreScroll returning true means the adapter consumed the back press, so the activity
        // closes only when it returns false.
        if(!mGamesAdapter.restoreScroll())
            super.onBackPressed();
    }

    @Override
    public Loader onCreateLoader(int i, Bundle bundle) {
        // The auth data is read each time a loader is created, not once per activity.
        return new InstantLoader(this, getAuthData());
    }

    @Override
    public void onLoadFinished(Loader loader, Object o) {
        // The shared ticket map is flushed and then replaced with the loader's Map result. The
        // adapter then redraws, and the loader is destroyed so that the next refreshLoader creates
        // a new one.
        if (loader instanceof InstantLoader) {
            MomentaryTickets.flushMap();
            MomentaryTickets.setMap( (Map)o );

            mGamesAdapter.notifyDataSetChanged();
            getSupportLoaderManager().destroyLoader(loader.getId());
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    @Override
    public void onRefresh() {
        // Setting the flag makes onEnd stop this spinner when the check finishes. The cart bar is
        // refreshed as well, and the resource check gets the same true argument as the error
        // panel's retry button.
        refreshLayout.setRefreshing(true);
        isRefreshedByActionbar = true;
        actionBar.onResume();
        actionBar.refreshCartState();
        refreshLoader();
        CMSR.checkResources(Checkables.Type.MAIN_LIST, true, this, this);
    }

    /**
     * Looks for games whose GameInfo type equals the intent's GameType. For each match the list
     * scrolls to that row, and a posted runnable, run after the list lays out its rows, calls
     * select on every visible DrawView of that type. A null intent, extra or adapter makes it
     * return without effect.
     */
    private void toggleGame() {
        if (getIntent() == null)
            return;
        
        final GameType gametype = (GameType) getIntent().getSerializableExtra(MainActivity.EXTRA_GAMETYPE);

        if (gametype == null)
            return;
        
        if(mGamesAdapter == null)
            return;
        
        int count = mGamesAdapter.getCount();
        
        for (int ii = 0; ii<count; ++ii)
        {
        	ResourceHolder rh = mGamesAdapter.getItem(ii);
        	if (rh == null)
        		continue;
        	
        	if (rh instanceof ru.evtetra.mobile.cms.Game) {
        		Game game = (Game) rh;
        		final GameInfo gameInfo = game.getGameInfo();
        		if (gameInfo == null)
        			continue;
        		GameType itemGamevtype = gameInfo.getType();
        		if (gametype.equals(itemGamevtype)) {
        			list.setSelection(ii);
        			final GameType finalitemGamevtype = itemGamevtype;
                    list.post(new Runnable() {
                        @Override
                        public void run() {
                            // напоследок выделю выбранное
                            int vis_count = list.getChildCount();
                            for (int jj = 0; jj < vis_count; ++jj) {
                                View v = list.getChildAt(jj);
                                if (v == null)
                                    continue;
                                if (v instanceof DrawView) {
                                    DrawView gameview = (DrawView) v;
                                    if (gameview.getGameInfo().getType().equals(finalitemGamevtype))
                                        gameview.select();
                                }
                            }
                        }
                    });
        		}
        		
        	}
        }
    }

    @Override
    public void onDownloadNeeded(Checkables.Type object) {}

    @Override
    public void onChecked(Checkables.Type object) {
        // Only MAIN_LIST builds the list; a callback for any other type starts a fresh MAIN_LIST
        // check, so the list appears once that check reports back.
        if (object == Checkables.Type.MAIN_LIST) setListView();
        else {
            // в остальных вариантах мы просто проверим все еще раз
            CMSR.checkResources(Checkables.Type.MAIN_LIST, this, this);
        }
    }

    private void setListView() {
        // onResume compares the current server mode against the value recorded here to decide
        // whether to show the loading state again.
        gamesWereLoadedFromTestServer = Client.isTestServer(this);

        if (mGamesAdapter == null)
            list.setAdapter(mGamesAdapter = new MainListGamesAdapter(this, list));
        else
            mGamesAdapter.notifyDataSetChanged();

        Intent intent = new Intent(INTENT_FILTER);
        intent.putExtra("MainActivity_Action", MainActivity.ACTION_REFRESH_GAMES);
        this.sendBroadcast(intent);
        
        // Both flags are changed before toggleGame runs, so the jump to the notified game happens
        // once and not on later checks.
        if(mIsFromNotification && !notificationUsed)
        {
        	mIsFromNotification = false;
        	notificationUsed = true;
        	toggleGame();
        }
        
        // A successful check ends with false, which enables and shows the list and hides the error
        // panel.
        onEnd(false);
    }

    @Override
    public void onError() {
        // Connectivity is read first so the matching error texts can be chosen below.
        final ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo activeNetwork = connManager.getActiveNetworkInfo();

        ImageView imgError = (ImageView)findViewById(R.id.imgError);
        TextView tvErrorTitle = (TextView)findViewById(R.id.tvErrorTitle);
        TextView tvErrorDescription = (TextView)findViewById(R.id.tvErrorDescription);
        Button btRefreshOnError = (Button) findViewById(R.id.btnPlay);

        btRefreshOnError.setText(getString(R.string.bt_error_on_refresh));
        // The retry button enters the loading state, reloads the instant tickets and reruns the
        // resource check, whose callbacks later call onEnd.
        btRefreshOnError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reloadGames();
                refreshLoader();
                CMSR.checkResources(Checkables.Type.MAIN_LIST, true, MainActivity.this, MainActivity.this);
            }
        });

        // The server-unavailable image and texts are the default. They are replaced by the
        // no-connection ones when there is no active network or it is not connected.
        int mediaId = R.string.cms_logo_error_server;
        int title = R.string.server_unavailable;
        int description = R.string.server_unavailable_desc;

        if (activeNetwork==null || !activeNetwork.isConnected()) {
            mediaId = R.string.cms_ui_sign_error;
            title = R.string.no_connection;
            description = R.string.no_connection_desc;
        }

        CMSR.placeDrawable(imgError, mediaId);
        tvErrorTitle.setText(title);
        tvErrorDescription.setText(description);
        onEnd(true);
    }
    
    /**
     * Only a refresh started by pull-to-refresh turns off the spinner, and resetting the flag
     * keeps later checks from touching it. The progress screen is hidden in both cases, and then
     * either the error panel or the list is shown, never both.
     */
    private void onEnd(boolean isError) {
    	if (isRefreshedByActionbar) {
            isRefreshedByActionbar = false;
            refreshLayout.setRefreshing(false);
        }
        progressScreen.setVisibility(View.GONE);
        if (isError) {
        	refreshLayout.setEnabled(false);
            refreshLayout.setVisibility(View.GONE);
            llError.setVisibility(View.VISIBLE);
        }
        else {
        	refreshLayout.setEnabled(true);
            refreshLayout.setVisibility(View.VISIBLE);
            llError.setVisibility(View.GONE);
        }

    }
    
    
}
