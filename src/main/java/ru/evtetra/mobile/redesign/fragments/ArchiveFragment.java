/*
 * Shows a paged archive of draws for one game in a list with pull-to-refresh and a bar of filter
 * chips. Filter parameters arrive through EventBus or saved state in applyParams, which turns them
 * into the number, date and super-prize query fields. onRefresh, loadMore and onCreateView all
 * call mainRepo.getArchiveCall with those same fields, and getDisposable merges each result into
 * mList, which the adapter shares. mCurrentPage and mNeedToLoadMore gate paging: a page-1 request
 * resets them, and the scroll listener asks for the next page when the end comes near. Removing a
 * chip clears its fields, pushes the parameters back to the host activity and refreshes.
 */
package ru.evtetra.mobile.redesign.fragments;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.trello.rxlifecycle2.android.RxLifecycleAndroid;

import io.reactivex.observers.DisposableSingleObserver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.ca.data.repositories.api.MainRepo;
import ru.evtetra.mobile.redesign.GameActivity;
import ru.evtetra.mobile.redesign.adapters.DrawsArchiveRecyclerAdapter;
import ru.evtetra.mobile.redesign.kotlin.ArchiveDetailActivity;
import ru.evtetra.mobile.redesign.kotlin.OldArchiveActivity;
import ru.evtetra.mobile.redesign.kotlin.fragments.BaseFragment;
import ru.evtetra.mobile.redesign.kotlin.models.archive.ArchiveDrawItems;
import ru.evtetra.mobile.redesign.kotlin.models.archive.DrawItem;
import ru.evtetra.mobile.redesign.kotlin.models.archive.FilterMode;
import ru.evtetra.mobile.redesign.kotlin.models.archive.FilterParameters;
import ru.evtetra.mobile.redesign.kotlin.models.other.Lottery;
import ru.evtetra.mobile.redesign.network.Api;
import ru.evtetra.mobile.redesign.stuff.GameType;
import ru.evtetra.mobile.redesign.utils.Helpers;
import ru.evtetra.mobile.redesign.utils.SimpleDividerItemDecoration;
import ru.evtetra.mobile.redesign.utils.WrapContentLinearLayoutManager;
import ru.evtetra.mobile.redesign.views.FilterBarView;

public class ArchiveFragment extends BaseFragment implements DrawsArchiveRecyclerAdapter.OnDrawItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Page size, sent as the count argument of every archive request.
     */
    public static final int COUNT = 20;
    @BindView(R.id.barView)
    FilterBarView barView;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Matched case-insensitively as a substring of a removed chip's name to tell that the chip
     * held the number range.
     */
    @BindString(R.string.number_check)
    String numberCheck;
    /**
     * Matched the same way to tell that a removed chip held the date period.
     */
    @BindString(R.string.period_check)
    String periodCheck;
    @BindView(R.id.root)
    RelativeLayout root;
    @Inject
    MainRepo mainRepo;
    private DrawsArchiveRecyclerAdapter mAdapter;
    private WrapContentLinearLayoutManager mLayoutManager;
    /**
     * Sent as its toString, "true" or "false", in every request. applyParams falls back to false
     * whenever getSuperPrizeOnly is null, so this never becomes null.
     */
    private Boolean superPrize = false;
    private String game;
    private GameType gameType;
    private ArrayList<DrawItem> mList;
    /**
     * One-based page sent with each request. onRefresh resets it to 1, loadMore adds one, and
     * onError takes one back after a failed later page.
     */
    private int mCurrentPage = 1;
    /**
     * Last parameters accepted by applyParams or restored from state. May be null, so every use
     * checks for null.
     */
    private FilterParameters filterParameters;
    /**
     * Lets the scroll listener fetch one more page. The listener clears it as soon as it calls
     * loadMore, so only a response can arm it again.
     */
    private boolean mNeedToLoadMore = false;

    /**
     * The four query bounds; null means that bound is not filtered. applyParams keeps the number
     * pair and the date pair apart: setting one pair nulls the other.
     */
    private String numberFrom = null;
    private String numberTo = null;
    private String dateFrom = null;
    private String dateTo = null;
    /**
     * Read from the "isOld" argument; decides whether the host is cast to OldArchiveActivity or
     * GameActivity.
     */
    private boolean isOld;

    @Override
    public void inject() {
        super.inject();
        getComponent().inject(this);
    }

    public static ArchiveFragment newInstance(String game) {
        // Only "game" is stored, so getBoolean("isOld", false) reads false for fragments made
        // here.
        ArchiveFragment f = new ArchiveFragment();
        Bundle b = new Bundle();
        b.putString("game", game);
        f.setArguments(b);
        return f;
    }

    public static ArchiveFragment newInstanceFromOldArchive(String game) {
        // Adds "isOld" = true, which sends parameter changes to an OldArchiveActivity host.
        ArchiveFragment f = new ArchiveFragment();
        Bundle b = new Bundle();
        b.putString("game", game);
        b.putBoolean("isOld", true);
        f.setArguments(b);
        return f;
    }

    /**
     * Each request gets a new observer. A non-empty page 1 replaces the list and an empty page 1
     * clears it. A later page is appended. A null or empty page marks the end and stops paging.
     * An error turns off the refresh indicator and progress bar and steps back a failed later page.
     */
    private DisposableSingleObserver<ArchiveDrawItems> getDisposable() {
        return new DisposableSingleObserver<ArchiveDrawItems>() {
            @Override
            public void onSuccess(ArchiveDrawItems archiveDrawItems) {
                // Both indicators are stopped first, whatever the page holds.
                mSwipeRefreshLayout.setRefreshing(false);
                Api.disableProgressBar(root);
                List<DrawItem> value = archiveDrawItems.getDraws();

                if (value != null && !value.isEmpty()) {
                    if (mCurrentPage == 1) {
                        mList.clear();
                        mList.addAll(value);
                        mAdapter.notifyDataSetChanged();
                    } else if (!mList.containsAll(value)) {
                        mList.addAll(value);
                        mAdapter.notifyItemRangeInserted(mList.size() - value.size(),
                                value.size());
                    }
                    mNeedToLoadMore = true;

                } else {
                    if (mCurrentPage == 1) {
                        mList.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                    mNeedToLoadMore = false;
                    // After setEndReached, one row is announced at position mList.size(), one past
                    // the last draw.
                    mAdapter.setEndReached();
                    mAdapter.notifyItemInserted(mList.size());
                }
            }

            @Override
            public void onError(Throwable e) {
                mSwipeRefreshLayout.setRefreshing(false);
                Api.disableProgressBar(root);
                // A failed page 1 leaves mNeedToLoadMore as onRefresh left it (false), so
                // scrolling fetches nothing until a refresh succeeds.
                if (mCurrentPage > 1) {
                    mCurrentPage -= 1;
                    mNeedToLoadMore = true;
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.draws_archive_fragment, container, false);
        ButterKnife.bind(this, v);

        // Read before the listener below is set, because the listener uses it to pick the host
        // type.
        isOld = getArguments().getBoolean("isOld", false);
        // Runs when a chip is removed. The chip's name decides which query fields are cleared,
        // then the change is pushed to the host and the list reloads from page 1.
        barView.setListener((name, id, needToRemoveFilter) -> {
            if (name.toLowerCase().contains(numberCheck.toLowerCase())) {
                numberFrom = null;
                numberTo = null;

                if (filterParameters != null) {
                    filterParameters.setStartNumber("");
                    filterParameters.setEndNumber("");
                }

                // The number chip can also hold the super-prize text; the string looked up depends
                // on whether the game is G5x36PLUS.
                if (name.toLowerCase().contains(getString(this.gameType == GameType.G5x36PLUS ? R.string.superprize_new_played : R.string.superprize_played).toLowerCase())) {
                    superPrize = false;
                    if (filterParameters != null) {
                        filterParameters.setSuperPrizeOnly(false);
                    }
                }
            } else if (name.toLowerCase().contains(periodCheck.toLowerCase())) {
                // The query dates go to null, but the stored parameters get a default window
                // ending today. It starts three days back for speed games and three months back
                // otherwise; for example, on the 10th a speed game starts on the 7th.
                dateTo = null;
                dateFrom = null;

                if (filterParameters != null) {
                    Calendar past = Calendar.getInstance();
                    // A local gameType, read again from the arguments, hides the field here.
                    GameType gameType = GameType.getGameType(this.getArguments().getString("game"));
                    past.add(gameType.isSpeed() ? Calendar.DATE : Calendar.MONTH, -3);

                    filterParameters.setStartDate(Helpers.getSimpleDrawDateStringForApi(past));
                    filterParameters.setEndDate(Helpers.getSimpleDrawDateStringForApi(Calendar.getInstance()));
                }
            } else if (name.equals(getString(R.string.numbers_ordered))) {
                mAdapter.setOrdered(false);
                if (filterParameters != null) {
                    filterParameters.setNumbersOrdered(false);
                }
            }

            // Checked after the branches for every chip, so any chip whose name holds the
            // super-prize text turns that filter off.
            if (name.toLowerCase().contains(getString((this.gameType != GameType.G5x36PLUS) ? R.string.superprize_played : R.string.superprize_new_played).toLowerCase())) {
                superPrize = false;
                if (filterParameters != null) {
                    filterParameters.setSuperPrizeOnly(false);
                }
            }

            // Hands the possibly changed parameters back to the host; the cast must match isOld.
            if (isOld) {
                ((OldArchiveActivity) getActivity()).applyNewParams(filterParameters);
            } else {
                ((GameActivity) getActivity()).applyNewParams(filterParameters);
            }

            // Posts a Lottery event carrying 1 for the old-archive host and 0 otherwise.
            if (needToRemoveFilter) {
                EventBus.getDefault().post(new Lottery(isOld ? 1 : 0));
            }
            onRefresh();
        });


        game = this.getArguments().getString("game");
        gameType = GameType.getGameType(game);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        // The adapter holds this same list, so the observer changes it in place and then notifies
        // the adapter.
        mList = new ArrayList<>();
        mLayoutManager = new WrapContentLinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);

        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(new SimpleDividerItemDecoration(getContext()));

        mAdapter = new DrawsArchiveRecyclerAdapter(getContext(), game, mList, this);
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int visibleItemCount, totalItemCount, pastVisiblesItems;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                visibleItemCount = mLayoutManager.getChildCount();
                totalItemCount = mLayoutManager.getItemCount();
                pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();

                // Loads when the last visible row is within 10 rows of the end. For example, 5
                // visible rows starting at position 25 with 40 rows in total gives 5 + 25 + 10 =
                // 40 ≥ 40, so it fires.
                if (((visibleItemCount + pastVisiblesItems) + 10) >= totalItemCount) {
                    // Skipped while a request shows the refresh indicator. Clearing the flag right
                    // away stops later scroll events from firing the same page twice.
                    if (!mSwipeRefreshLayout.isRefreshing() && mNeedToLoadMore) {
                        loadMore();
                        mNeedToLoadMore = false;
                    }
                }
            }
        });

        // Only redirects; the setup and request below still run.
        if (!Helpers.isNetworkAvailable(getActivity())) Helpers.redirectOnNetworkError(getActivity());

        // applyParams accepts the restored filter only if its isFromOldArchive matches the host
        // type, and then sets the query fields.
        if (savedInstanceState != null && savedInstanceState.containsKey("filter")) {
            filterParameters = (FilterParameters) savedInstanceState.getSerializable("filter");
            applyParams(filterParameters);
        }

        // First page-1 request. bindFragment ties the subscription to the fragment's lifecycle
        // events.
        Api.enableProgressBar(root);
        mainRepo
                .getArchiveCall(game, COUNT, mCurrentPage, numberFrom, numberTo, dateFrom, dateTo, superPrize.toString())
                .compose(RxLifecycleAndroid.bindFragment(lifecycle()))
                .subscribe(getDisposable());
        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // A null filter is saved as null. A non-null filter is saved only when its mode has both
        // bounds set in the query fields; otherwise nothing is saved, and the restore in
        // onCreateView is skipped.
        if (filterParameters == null) {
            outState.putSerializable("filter", filterParameters);
        } else if ((filterParameters.getMode() == FilterMode.NUMBER && numberFrom != null && numberTo != null)
                || filterParameters.getMode() == FilterMode.DATE && dateFrom != null && dateTo != null) {
            outState.putSerializable("filter", filterParameters);
        }
    }

    private void loadMore() {
        Api.enableProgressBar(root);
        // Showing the refresh indicator also keeps the scroll listener from starting another load
        // until the response stops it.
        mSwipeRefreshLayout.setRefreshing(true);
        mCurrentPage += 1;

        mainRepo
                .getArchiveCall(game, COUNT, mCurrentPage, numberFrom, numberTo, dateFrom, dateTo, superPrize.toString())
                .compose(RxLifecycleAndroid.bindFragment(lifecycle()))
                .subscribe(getDisposable());
    }

    @Override
    public void onRefresh() {
        Api.enableProgressBar(root);
        // Back to page 1; paging stays off until a non-empty response arms it again.
        mCurrentPage = 1;
        mNeedToLoadMore = false;

        mainRepo
                .getArchiveCall(game, COUNT, mCurrentPage, numberFrom, numberTo, dateFrom, dateTo, superPrize.toString())
                .compose(RxLifecycleAndroid.bindFragment(lifecycle()))
                .subscribe(getDisposable());
    }


    @Override
    public void onDrawItemClick(DrawItem item) {
        // Opens the detail screen for the tapped draw.
        ArchiveDetailActivity.Companion.start(getContext(), item);
    }

    @Subscribe
    public void applyParams(FilterParameters parameters) {
        // Null is always accepted. Otherwise parameters are used only when isFromOldArchive agrees
        // with the host activity's type, so each host gets only its own filters.
        if ((parameters == null) || (parameters.isFromOldArchive() && getActivity() instanceof OldArchiveActivity)
                || (!parameters.isFromOldArchive() && getActivity() instanceof GameActivity)) {
            this.filterParameters = parameters;
            if (isOld) {
                ((OldArchiveActivity) getActivity()).applyNewParams(parameters);
            } else {
                ((GameActivity) getActivity()).applyNewParams(parameters);
            }

            // No parameters clear every query field and turn off ordered numbers.
            if (parameters == null) {
                superPrize = false;
                mAdapter.setOrdered(false);

                dateFrom = null;
                dateTo = null;

                numberTo = null;
                numberFrom = null;
            } else {
                // The chip bar is rebuilt from the parameters even when checkParams rejects them
                // below.
                barView.setItems(parameters.toList(getContext(), gameType));

                if (parameters.checkParams()) {
                    if (parameters.getNumbersOrdered() != null) {
                        mAdapter.setOrdered(parameters.getNumbersOrdered());
                    } else {
                        mAdapter.setOrdered(false);
                    }

                    if (parameters.getMode() == FilterMode.NUMBER) {
                        // In number mode, an empty start or end drops only the number range and
                        // keeps any dates. A full range replaces the dates.
                        if (parameters.getStartNumber().length() == 0 || parameters.getEndNumber().length() == 0) {
                            numberTo = null;
                            numberFrom = null;
                        } else {
                            numberFrom = parameters.getStartNumber();
                            numberTo = parameters.getEndNumber();

                            dateFrom = null;
                            dateTo = null;
                        }

                        if (parameters.getSuperPrizeOnly() != null) {
                            superPrize = parameters.getSuperPrizeOnly();
                        } else {
                            superPrize = false;
                        }

                    } else {
                        // Date mode works the same way: an empty bound drops only the dates, while
                        // a full period replaces the number range.
                        if (parameters.getStartDate().length() == 0 || parameters.getEndDate().length() == 0) {
                            dateFrom = null;
                            dateTo = null;
                        } else {
                            dateFrom = parameters.getStartDate();
                            dateTo = parameters.getEndDate();

                            numberTo = null;
                            numberFrom = null;
                        }

                        if (parameters.getSuperPrizeOnly() != null) {
                            superPrize = parameters.getSuperPrizeOnly();
                        } else {
                            superPrize = false;
                        }
                    }
                } else {
                    // Parameters that fail checkParams reset everything, as null does.
                    superPrize = false;
                    mAdapter.setOrdered(false);

                    dateFrom = null;
                    dateTo = null;

                    numberTo = null;
                    numberFrom = null;
                }

            }

            // Reloads from page 1 with the updated fields.
            onRefresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Guarded because onResume runs on every return to the screen, and unregistering happens
        // only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        // Not in onPause: the host activity posts the filter in its onResume, before this
        // fragment's onResume registers again.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
