/*
 * Lists the instant games and opens the one the user taps. A support loader with id 0 fetches
 * ticket data through InstantLoader into the shared MomentaryTickets map; the adapter is then
 * refreshed and the loader destroyed. Alongside that, CMSR checks the MOMENTARY_LIST resources and
 * calls back into this activity, and the list is shown once the check reports that type. Each
 * resume and each pull-to-refresh repeats both the load and the check, and a pull passes true to
 * the check.
 */
package ru.evtetra.mobile.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.Map;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.activities.stuff.CartActionBar;
import ru.evtetra.mobile.adapters.MomentaryListAdapter;
import ru.evtetra.mobile.cms.CMSR;
import ru.evtetra.mobile.cms.Checkables;
import ru.evtetra.mobile.cms.InstantGame;
import ru.evtetra.mobile.loaders.InstantLoader;
import ru.evtetra.mobile.objects.GameInfo;
import ru.evtetra.mobile.stuff.GameType;
import ru.evtetra.mobile.stuff.MomentaryTickets;
import ru.evtetra.mobile.utils.MixpanelHelper;

public class MomentaryListActivity extends BaseActivity
        implements LoaderManager.LoaderCallbacks, SwipeRefreshLayout.OnRefreshListener, CMSR.OnCheckCallback {

    //region Widgets

    private SwipeRefreshLayout refreshLayout;
    private View progressBar;
    private ListView listView;
    private CartActionBar actionBar;
    private MomentaryListAdapter adapter;

    //endregion
    //region InternalFields

    private boolean isRefreshedByActionbar = false;

    //endregion
    //region ActivityLifeCycle

    public static void display(Activity activity) {
        // The MomentView analytics event is recorded each time the list is opened through this
        // method.
        activity.startActivity(getDisplayIntent(activity));
        MixpanelHelper.track(new MixpanelHelper.Event("MomentView"));
    }

    public static Intent getDisplayIntent(Context context) {
        return new Intent(context, MomentaryListActivity.class);
    }

    public static Intent getDisplayIntent(Context context, boolean isFromNotification) {
        Intent intent = getDisplayIntent(context);
        // Marks the intent as coming from a notification, using the base activity's extra key.
        intent.putExtra("ru.evtetra.mobile.activities.BaseActivity.extra_from_notification", isFromNotification);
        return intent;
    }


    @Override public EvtetraMenuItem getMenuItemType() {
        return EvtetraMenuItem.LOTTERY;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_momentary_list);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        progressBar = findViewById(R.id.progressBar);
        listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                // Items are InstantGame objects. A tap on an item without GameInfo does nothing,
                // not even analytics.
                InstantGame item = (InstantGame) adapterView.getAdapter().getItem(i);
                GameInfo gameInfo = item.getGameInfo();
                String gameName = null;
                if (gameInfo != null) {
                    gameName = gameInfo.getName();
                    GameType type = gameInfo.getType();
                    // ABCDE games open their own main screen. All others, including those with a
                    // null type, open the CMS instant-game screen.
                    if (type != null && type.isABCDE()) {
                        AbcdeMainActivity.display(MomentaryListActivity.this, AbcdeMainActivity.class, item.getId());
                    } else {
                        CMSMomentaryMainActivity.display(MomentaryListActivity.this, item.getId());
                    }
                    MixpanelHelper.Event event = new MixpanelHelper.Event("MomentSelect");
                    // The analytics name falls back to the type's Russian name when GameInfo has
                    // no name.
                    if (gameName == null) {
                        gameName = type != null ? type.getRusName() : null;
                    }
                    MixpanelHelper.track(event.addMomentNameRus(gameName));
                }
            }
        });
        // The adapter is created here once. setListView recreates it only if it is null.
        listView.setAdapter(adapter = new MomentaryListAdapter(this));
        actionBar = new CartActionBar(this);
        actionBar.init();
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.black));
        refreshLayout.setOnRefreshListener(this);
    }

    @Override public String getActivityTitle() {
        return getString(R.string.title_momentary);
    }

    @Override protected void onResume() {
        super.onResume();
        actionBar.onResume();
        // Both the ticket reload and the resource check run on every resume, so coming back to the
        // list refreshes it.
        refreshLoader();
        CMSR.checkResources(Checkables.Type.MOMENTARY_LIST, this, this);
    }

    //endregion
    //region Loader

    @Override public Loader onCreateLoader(int i, Bundle bundle) {
        // Each loader is built with the auth data that is current when it is created.
        return new InstantLoader(this, getAuthData());
    }

    @Override public void onLoadFinished(Loader loader, Object o) {
        // Only InstantLoader results are stored. The loader is destroyed after delivery, so the
        // next refresh builds a new one.
        if (loader instanceof InstantLoader) {
            MomentaryTickets.setMap((Map) o);
            if (adapter != null) adapter.notifyDataSetChanged();
            getSupportLoaderManager().destroyLoader(loader.getId());
        }

        // The pull spinner is stopped only for refreshes started by a swipe. Clearing the flag
        // keeps a later resume-triggered load from touching it.
        if (isRefreshedByActionbar) {
            isRefreshedByActionbar = false;
            refreshLayout.setRefreshing(false);
        }
    }

    @Override public void onLoaderReset(Loader loader) {
    }

    //endregion
    //region Refresher

    @Override public void onRefresh() {
        // Set before the restart so that onLoadFinished knows to end the spinner.
        isRefreshedByActionbar = true;
        refreshLoader();
        CMSR.checkResources(Checkables.Type.MOMENTARY_LIST, true, this, MomentaryListActivity.this);
    }

    @Override public void onChecked(Checkables.Type type) {
        // A check result for any other type starts a new MOMENTARY_LIST check instead of showing
        // the list.
        if (type == Checkables.Type.MOMENTARY_LIST) {
            setListView();
        } else {
            CMSR.checkResources(Checkables.Type.MOMENTARY_LIST, this, this);
        }
    }

    @Override public void onDownloadNeeded(Checkables.Type type) {

    }

    @Override public void onError() {
        // A failed resource check closes the screen.
        finish();
    }

    //endregion
    //region Serveces

    private void trackMomentSelect(String gameName) {
    }

    private void refreshLoader() {
        // Restarts loader 0. If that throws NullPointerException, initLoader creates the loader
        // instead.
        try {
            getSupportLoaderManager().restartLoader(0, null, this);
        } catch (NullPointerException ignored) {
            getSupportLoaderManager().initLoader(0, null, this);
        }
    }

    //endregion
    //region InnerTasks

    private void setListView() {
        if (adapter == null) {
            listView.setAdapter(adapter = new MomentaryListAdapter(this));
        } else {
            adapter.notifyDataSetChanged();
        }
        // The list and spinner swap only when the adapter has items, after a one-second delay. An
        // empty list keeps the spinner showing.
        if (adapter.getCount() > 0)
            new Handler().postDelayed(new Runnable() {
                @Override public void run() {
                    listView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }
            }, 1000);
    }

    //endregion


}
