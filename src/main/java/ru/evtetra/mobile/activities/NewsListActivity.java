/*
 * Shows news as a paged list loaded through NewsLoader. The first load fetches page 1, and each
 * non-empty page is appended to fullNewsList and advances pageToLoad. Scrolling to the bottom
 * restarts the loader for the next page until an empty page marks everything loaded.
 * Swipe-to-refresh resets to page 1 and clears the old items once the new data arrives. The paging
 * flags and the list are saved across recreation, and checkScreenStatus decides which of the
 * loading, empty and list views is visible.
 */
package ru.evtetra.mobile.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;

import java.util.LinkedList;
import java.util.List;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.activities.stuff.CartActionBar;
import ru.evtetra.mobile.adapters.NewsAdapter;
import ru.evtetra.mobile.loaders.NewsLoader;
import ru.evtetra.mobile.objects.News;
import ru.evtetra.mobile.utils.MixpanelHelper;
import ru.evtetra.mobile.views.AFListView;
import ru.evtetra.mobile.views.VIGenericListView;

public class NewsListActivity extends BaseActivity implements LoaderManager.LoaderCallbacks,
        SwipeRefreshLayout.OnRefreshListener {

    private AFListView listView;
    private View loadingScreen;
    private View empty;
    private NewsAdapter adapter;
    private CartActionBar actionBar;
    /**
     * Set when a loader is created and cleared once its result is applied; a result that arrives
     * while it is false is ignored, so data delivered again after recreation is not appended
     * twice.
     */
    private boolean isLoadingNeeded = false;
    /**
     * Next page number, starting at 1; the scroll and refresh paths also use it as the loader id.
     */
    private int pageToLoad = 1;
    private LinkedList<News> fullNewsList = new LinkedList<News>();
    private boolean isAllNewsLoaded;
    private boolean isLoading;
    private SwipeRefreshLayout refreshLayout;
    private boolean isRefreshPressed = false;

    @Override
    public EvtetraMenuItem getMenuItemType() {
        return EvtetraMenuItem.NEWS;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_list);

        listView = (AFListView) findViewById(R.id.containerNewsListView);
        loadingScreen = findViewById(R.id.containerProgressScreen);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        empty = findViewById(R.id.containerNewsEmpty);

        listView.setOnItemClickListener(new Clicker());
        listView.setOnScrollDownListener(new ScrollerListener());

        if (savedInstanceState != null) {
            try {
                // Unchecked cast of the saved list. On any exception the list is reset to empty,
                // but flags already restored keep their values, and the adapter is left for
                // updateData to create.
                fullNewsList = (LinkedList<News>) savedInstanceState.getSerializable("full_news_list");
                isLoading = savedInstanceState.getBoolean("loading_status");
                isLoadingNeeded = savedInstanceState.getBoolean("loading_need_status");
                isAllNewsLoaded = savedInstanceState.getBoolean("loaded_status");
                pageToLoad = savedInstanceState.getInt("page");
                adapter = new NewsAdapter(fullNewsList, getApplicationContext());
                listView.setAdapter(adapter);
            } catch (Exception e) {
                fullNewsList = new LinkedList<>();
            }
        }
        changeScreensVisibility(checkScreenStatus());
        // On a first start pageToLoad is 1, so this loader fetches page 1.
        getSupportLoaderManager().initLoader(0, null, this);
        initiateActionBar();
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.black));
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        state.putSerializable("full_news_list", fullNewsList);
        state.putBoolean("loading_status", isLoading);
        state.putBoolean("loaded_status", isAllNewsLoaded);
        state.putBoolean("loading_need_status", isLoadingNeeded);
        state.putInt("page", pageToLoad);
    }

    private void initiateActionBar() {
        actionBar = new CartActionBar(this);
        actionBar.init();
    }

    public static void display(Activity activity) {
        Intent intent = new Intent(activity.getApplicationContext(),
                NewsListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);

        MixpanelHelper.track(new MixpanelHelper.Event("NewsView"));
    }

    @Override
    public String getActivityTitle() {
        return "Новости";
    }

    @Override
    public Loader onCreateLoader(int i, Bundle bundle) {
        // The list's footer loading state is shown only for later pages outside a pull refresh;
        // for page 1 the full loading screen or the refresh spinner covers it.
        if (pageToLoad != 1 && listView != null && !isRefreshPressed) {
            listView.setLoadingState(true);
        }
        isLoadingNeeded = true;
        isLoading = true;
        return new NewsLoader(getApplicationContext(), pageToLoad);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        isLoading = false;
        loadingScreen.setVisibility(View.GONE);
        if (listView != null) {
            listView.setLoadingState(false);
        }
        List<News> newsList = (List<News>) data;
        // Null data or a stale delivery only updates which view is visible.
        if (newsList == null || !isLoadingNeeded) {
            changeScreensVisibility(checkScreenStatus());
            return;
        }
        // Old items are cleared only when refreshed data arrives, so they stay on screen while the
        // refresh is running.
        if (isRefreshPressed) {
            fullNewsList.clear();
            updateData();
            isRefreshPressed = false;
            refreshLayout.setRefreshing(false);
        }
        // For example, with pageToLoad 2 a non-empty page is appended and pageToLoad becomes 3. An
        // empty page sets isAllNewsLoaded, which stops scroll loading.
        if (!newsList.isEmpty()) {
            fullNewsList.addAll(newsList);
            pageToLoad++;
            isAllNewsLoaded = false;
            updateData();
        } else {
            isAllNewsLoaded = true;
        }
        isLoadingNeeded = false;
        changeScreensVisibility(checkScreenStatus());
    }

    /**
     * The adapter is created once over fullNewsList itself, so later changes to that list only
     * need a notify.
     */
    private void updateData() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        } else {
            adapter = new NewsAdapter(fullNewsList, getApplicationContext());
            listView.setAdapter(adapter);
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }


    @Override
    protected void onResume() {
        super.onResume();
        actionBar.onResume();
    }

    @Override
    public void onRefresh() {
        isRefreshPressed = true;
        getSupportLoaderManager().destroyLoader(pageToLoad);
        // Paging restarts at 1, and isRefreshPressed makes onLoadFinished drop the old items
        // before appending page 1.
        pageToLoad = 1;
        isAllNewsLoaded = false;
        getSupportLoaderManager().restartLoader(pageToLoad, null, this);
    }

    private enum PageStatus {
        NEED_UPDATE, EMPTY, SHOWING
    }

    /**
     * A non-empty list always gives SHOWING. An empty list gives EMPTY only after all news is
     * loaded, and otherwise gives NEED_UPDATE, which shows the loading screen.
     */
    private PageStatus checkScreenStatus() {
        PageStatus pageStatus = PageStatus.NEED_UPDATE;
        if (isAllNewsLoaded && fullNewsList.isEmpty()) {
            pageStatus = PageStatus.EMPTY;
        }
        if (!isAllNewsLoaded && fullNewsList.isEmpty()) {
            pageStatus = PageStatus.NEED_UPDATE;
        }
        if (!fullNewsList.isEmpty()) {
            pageStatus = PageStatus.SHOWING;
        }
        return pageStatus;
    }

    private void changeScreensVisibility(PageStatus pageStatus) {
        switch (pageStatus) {
            case EMPTY:
                empty.setVisibility(View.VISIBLE);
                loadingScreen.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                break;
            case NEED_UPDATE:
                empty.setVisibility(View.GONE);
                loadingScreen.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                break;
            case SHOWING:
                empty.setVisibility(View.GONE);
                loadingScreen.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                break;
        }
    }

    private class ScrollerListener implements VIGenericListView.OnScrollDownListener {

        @Override
        public void onScrolledDown(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // The isLoading check stops repeated scroll callbacks from stacking requests, and
            // isAllNewsLoaded stops them after an empty page.
            if (!isAllNewsLoaded && !isLoading) {
                getSupportLoaderManager().restartLoader(pageToLoad, null, NewsListActivity.this);
            }

        }
    }

    private class Clicker implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Positions the adapter does not hold are ignored; with a count of 5, position 5
            // returns here.
            if (adapter == null || adapter.getCount() < position + 1)
                return;
            News news = fullNewsList.get(position);
            NewsDetailsActivity.display(NewsListActivity.this, news.getTitle(),
                    news.getFullText(), news.getDate());
        }
    }
}
