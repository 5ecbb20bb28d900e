/*
 * Lists the latest draw result for each game. The list is revealed only when two independent flags
 * are set: drawsLoaded, set when DrawsLoader returns data, and resourcesChecked, set when CMSR
 * confirms RESULTS resources. Each of these callbacks sets its flag and then calls showListView.
 * Whichever callback comes second shows the list after a 500 ms delay. refreshLoader clears
 * drawsLoaded and reloads loader 0; it runs on create, on swipe-to-refresh and on an OK result for
 * request 666. Tapping a row opens the details for that row's DrawInfo.
 */
package ru.evtetra.mobile.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.activities.stuff.CartActionBar;
import ru.evtetra.mobile.adapters.ResultAdapter;
import ru.evtetra.mobile.cms.CMSR;
import ru.evtetra.mobile.cms.Checkables;
import ru.evtetra.mobile.loaders.DrawsLoader;
import ru.evtetra.mobile.objects.DrawInfo;
import ru.evtetra.mobile.objects.GameCache;
import ru.evtetra.mobile.stuff.StateType;

public class ResultsActivity extends BaseActivity implements LoaderManager.LoaderCallbacks, CMSR.OnCheckCallback {

    private LinearLayout progressLayout;
    private ListView mainListView;

    private CartActionBar actionBar;
    private SwipeRefreshLayout swipeToRefresh;

    private boolean drawsLoaded = false;
    private boolean resourcesChecked = false;

    /**
     * CLEAR_TOP removes any activities above an existing ResultsActivity in the task instead of
     * stacking a new copy. NEW_TASK is added because the intent is built from the application
     * context.
     */
    public static void display(Activity activity) {
        Intent intent = new Intent(activity.getApplicationContext(), ResultsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    @Override
    public EvtetraMenuItem getMenuItemType() {
        return EvtetraMenuItem.RESULTS;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_results_main);
        progressLayout = (LinearLayout) findViewById(R.id.containerResultProgressContainer);
        mainListView = (ListView) findViewById(R.id.containerResultMainList);
        mainListView.setOnItemClickListener(new OnItemDrawClicker());

        swipeToRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeToRefresh);
        swipeToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeToRefresh.setRefreshing(true);
                refreshLoader();
            }
        });

        actionBar = new CartActionBar(this);
        actionBar.init();

        refreshLoader();
    }

    @Override
    protected void onResume() {
        super.onResume();
        actionBar.onResume();
        // Resources are re-checked on every resume, so returning to the screen can clear or set
        // resourcesChecked again.
        CMSR.checkResources(Checkables.Type.RESULTS, this, this);
    }

    @Override
    public String getActivityTitle() {
        return "Результаты";
    }

    @Override
    public Loader onCreateLoader(int arg0, Bundle arg1) {
        return new DrawsLoader(this);
    }

    @Override
    public void onLoaderReset(Loader arg0) {
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        if (loader instanceof DrawsLoader) {
            List<DrawInfo> drawInfoList = (List<DrawInfo>) data;
            if (drawInfoList != null) {
                // List.remove(Object) removes only the first null entry, so any later nulls stay
                // in the list.
                drawInfoList.remove(null);
                //Сортируем тиражи
                Collections.sort(drawInfoList, new GameCache.GameTypeComparator(getApplicationContext()));

                HashMap<String, DrawInfo> draws = new HashMap<String, DrawInfo>();

                // Keyed by game, a later entry for the same game overwrites an earlier one. If two
                // draws share a game, the one that sorts later is kept.
                for (DrawInfo info : drawInfoList) draws.put(info.getGame(), info);

                // A new adapter is built on every successful load, so the list shows the latest
                // draws.
                if (mainListView.getAdapter() == null) {
                    mainListView.setAdapter(new ResultAdapter(GameCache.getVisibleResultDraws(this, draws), this));
                } else {
                    mainListView.setAdapter(new ResultAdapter(GameCache.getVisibleResultDraws(this, draws), this));
                }
                drawsLoaded = true;
                showListView();
            } else ErrorActivity.display(this, StateType.ERROR_NETWORK_UNAVAILABLE);
        }

        // The refresh spinner is cleared on every finish, whether the load succeeded or failed.
        swipeToRefresh.setRefreshing(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case 666:
                if (resultCode == Activity.RESULT_OK) {
                    refreshLoader();
                } else {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back always opens MainActivity and closes this screen instead of returning to the
        // previous activity.
        MainActivity.display(this);
        finish();
    }

    @Override
    public void onChecked(Checkables.Type type) {
        if (type == Checkables.Type.RESULTS) {
            resourcesChecked = true;
            showListView();
        } else {
            // A callback for any other type does not count; it starts a new check for RESULTS.
            CMSR.checkResources(Checkables.Type.RESULTS, this, this);
        }
    }

    @Override
    public void onDownloadNeeded(Checkables.Type type) {
        // Clearing the flag keeps the list hidden until a later onChecked for RESULTS.
        resourcesChecked = false;
    }

    @Override
    public void onError() {
        finish();
    }

    public void refreshLoader() {
        drawsLoaded = false;
        // Loader id 0 is used for both calls. If restartLoader throws NullPointerException, the
        // loader is created with initLoader instead.
        try {
            getSupportLoaderManager().restartLoader(0, null, this);
        } catch (NullPointerException ex) {
            getSupportLoaderManager().initLoader(0, null, this);
        }
    }

    private void showListView() {
        if (drawsLoaded && resourcesChecked) {
            // The reveal is posted 500 ms later. It runs only once both flags are true at the
            // moment of the call.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mainListView.setVisibility(View.VISIBLE);
                    progressLayout.setVisibility(View.GONE);
                }
            }, 500);
        }
    }

    private class OnItemDrawClicker implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The item at the tapped position is taken from the adapter currently set. If no
            // adapter has been set yet, the tap does nothing.
            ResultAdapter adapter = (ResultAdapter) mainListView.getAdapter();
            if (adapter != null) {
                DrawInfo di = (DrawInfo) adapter.getItem(position);
                ResultDetailsActivity.display(ResultsActivity.this, di);
            }
        }
    }
}
