/*
 * Shows the signed-in user's tickets in a swipe-to-refresh list, filtered by a type string and an
 * optional game code, and loads them page by page. A full reload first fetches the current
 * lotteries from CmsRepo and maps each lottery id to its draw number and draw status. It then
 * builds a new adapter over the shared mList and requests page 0 through the shared
 * ticketCallback, which replaces the list on page 0 and appends on later pages. The scroll
 * listener calls loadMore near the end of the list; it is removed before each request and re-added
 * after the response unless the page was empty. EventBus events change the filter (an Integer
 * string resource id) or the game (a String); without a stored user token only the sign-in layout
 * is shown.
 */
package ru.evtetra.mobile.redesign.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.trello.rxlifecycle2.RxLifecycle;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.observers.DisposableSingleObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Response;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.ca.data.repositories.api.CmsRepo;
import ru.evtetra.mobile.redesign.GameActivity;
import ru.evtetra.mobile.redesign.adapters.MyTicketsAdapter;
import ru.evtetra.mobile.redesign.fragments.action_listeneres.OnBuyTicketClickListener;
import ru.evtetra.mobile.redesign.kotlin.LoginActivity;
import ru.evtetra.mobile.redesign.kotlin.fragments.BaseFragment;
import ru.evtetra.mobile.redesign.kotlin.models.cms.CMSLotteriesInfo;
import ru.evtetra.mobile.redesign.kotlin.models.cms.CMSLottery;
import ru.evtetra.mobile.redesign.kotlin.models.tickets.TicketInfo;
import ru.evtetra.mobile.redesign.kotlin.models.tickets.TicketInfos;
import ru.evtetra.mobile.redesign.network.Api;
import ru.evtetra.mobile.redesign.network.EvtetraCallback;
import ru.evtetra.mobile.redesign.stuff.GameType;
import ru.evtetra.mobile.redesign.utils.Helpers;
import ru.evtetra.mobile.redesign.utils.PreferencesHelper;

public class MyTicketsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Key for the filter in both the arguments and the saved state; the values used here are
     * "all", "waiting", "gifts" and "winners".
     */
    public static final String ARG_TYPE = "type";
    /**
     * Page size sent with every getUserTickets request.
     */
    public static final int COUNT = 40;

    @BindView(R.id.rv_tickets)
    RecyclerView mRecycler;
    @BindView(R.id.tickets_root)
    FrameLayout root;
    @BindView(R.id.holder)
    RelativeLayout holder;
    @BindView(R.id.refresh_layout_tickets)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.holder_name) TextView holderName;
    @BindView(R.id.holder_auth) RelativeLayout authErrorLayout;
    @BindView(R.id.login) TextView login;
    @BindView(R.id.buy_ticket) TextView buyTicket;

    private LinearLayoutManager mLayoutManager;
    private MyTicketsAdapter mAdapter;
    /**
     * The adapter is built over this same list, so the callback changes it in place and then
     * notifies the adapter.
     */
    private ArrayList<TicketInfo> mList;

    private String mType = "all";

    /**
     * Zero-based page index: a response while it is 0 replaces the list, and any higher page is
     * appended.
     */
    private int mCurrentPage = 0;
    private EvtetraCallback<TicketInfos> ticketCallback;
    /**
     * Set true after a non-empty page; set false when a page comes back empty or as soon as
     * loadMore fires.
     */
    private boolean mNeedToLoadMore = false;
    /**
     * Null means tickets of all games.
     */
    private String game = null;
    private OnBuyTicketClickListener buyTicketClickListener;

    @Inject CmsRepo cmsRepo;

    @Override
    public void inject() {
        super.inject();

        getComponent().inject(this);
    }

    /**
     * The "game" key is written only when a code is given, so onCreateView reads its null default
     * otherwise.
     */
    public static MyTicketsFragment create(String filter, @Nullable String gameShortCode) {
        MyTicketsFragment fragment = new MyTicketsFragment();

        Bundle bundle = new Bundle();
        bundle.putString(ARG_TYPE, filter);
        if (gameShortCode != null) {
            bundle.putString("game", gameShortCode);
        }

        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Maps a filter string resource id to a server filter, e.g. R.string.gifted_user_tickets gives
     * "gifts"; any other id falls back to "all". It then does a full reload through onRefresh.
     */
    @Subscribe
    public void changeFilter(Integer id) {
        switch (id) {
            case R.string.awaiting_user_tickets: {
                mType = "waiting";
                break;
            }
            case R.string.gifted_user_tickets: {
                mType = "gifts";
                break;
            }
            case R.string.winning_user_tickets: {
                mType = "winners";
                break;
            }
            default: {
                mType = "all";
            }
        }

        onRefresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // After a login that returns RESULT_OK, the host (cast to GameActivity) is told to send
        // the device id, the sign-in layout is hidden and the lotteries and tickets are reloaded.
        if (requestCode == LoginActivity.Companion.getLOGIN_REQUEST_CODE() && resultCode == Activity.RESULT_OK) {
            ((GameActivity) getActivity()).changeNeedToSendDeviceId(true);

            authErrorLayout.setVisibility(View.GONE);
            updateLotteries();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_my_tickets, container, false);

        ButterKnife.bind(this, v);
        buyTicket.setOnClickListener(view -> buyTicketClickListener.onClickBuyTicket());

        // Arguments are read on every view creation; when there is saved state, the values
        // restored below replace them.
        mType = getArguments().getString(ARG_TYPE);
        game = getArguments().getString("game", null);

        // The empty-list text is generic with no game, or names the game through GameType.
        if (game == null || game.isEmpty()) {
            holderName.setText(getString(R.string.no_tickets));
        } else {
            holderName.setText(getString(R.string.no_tickets_for_game, GameType.getGameType(game).getRusName(getContext())));
        }

        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecycler.setLayoutManager(mLayoutManager);
        refreshLayout.setOnRefreshListener(this);

        mList = new ArrayList<>();
        // Example: page 0 with 40 tickets clears and fills the list; page 1 with 40 more grows it
        // to 80 and reports 40 insertions starting at position 40 (80 − 40).
        ticketCallback = new EvtetraCallback<TicketInfos>(getActivity()) {
            @Override
            public void onSuccessfulResponse(Call<TicketInfos> call, Response<TicketInfos> response) {
                TicketInfos infos = response.body();
                if (infos != null && infos.getMTickets() != null) {
                    List<TicketInfo> infoArrayList = sortResult(infos.getMTickets());
                    refreshLayout.setRefreshing(false);
                    holder.setVisibility(View.GONE);

                    if (infoArrayList != null && !infoArrayList.isEmpty()) {
                        if (mCurrentPage == 0) {
                            mList.clear();
                            mList.addAll(infoArrayList);
                            mAdapter.notifyDataSetChanged();
                        } else if (!mList.containsAll(infoArrayList)) {
                            mList.addAll(infoArrayList);
                            mAdapter.notifyItemRangeInserted(mList.size() - infoArrayList.size(), infoArrayList.size());
                        }

                        mNeedToLoadMore = true;

                        Api.disableProgressBar(root);
                    } else {
                        mNeedToLoadMore = false;
                        mAdapter.notifyDataSetChanged();
                        if (mCurrentPage == 0) {
                            holder.setVisibility(View.VISIBLE);
                        }

                        Api.disableProgressBar(root);
                        return;
                    }
                }
                // Reached after a non-empty page, or when the body or its ticket list is null.
                mRecycler.addOnScrollListener(listener);
            }
        };

        login.setOnClickListener(clickedView -> startActivityForResult(new Intent(getContext(), LoginActivity.class), LoginActivity.Companion.getLOGIN_REQUEST_CODE()));

        // An empty token means the user is signed out, so nothing is requested.
        String token = PreferencesHelper.getUserToken();
        if (token.isEmpty()) {
            authErrorLayout.setVisibility(View.VISIBLE);
        } else {
            authErrorLayout.setVisibility(View.GONE);

            // On a fresh creation the data is loaded directly; after a restore the saved game
            // (possibly null) and filter (default "all") are applied before the same lottery
            // reload.
            if (savedInstanceState == null) {
                updateLotteries();
            } else {
                game = savedInstanceState.getString("game", null);
                mType = savedInstanceState.getString(ARG_TYPE, "all");

                mList.clear();

                Api.enableProgressBar(root);
                mRecycler.removeOnScrollListener(listener);

                cmsRepo.getCurrentLotteriesCall()
                        .compose(RxLifecycle.bindUntilEvent(lifecycle(), FragmentEvent.DESTROY_VIEW))
                        .subscribe(getObserver());
            }

        }

        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnBuyTicketClickListener, otherwise attaching fails with
        // ClassCastException; the buy-ticket button calls into it.
        if (context instanceof OnBuyTicketClickListener) {
            buyTicketClickListener = (OnBuyTicketClickListener) context;
        } else {
            throw new ClassCastException(context.toString() + " must implement OnBuyTicketClickListener");
        }
    }

    /**
     * Full reload: shows progress, detaches paging and fetches the lotteries. The result is
     * dropped once the view is destroyed, and the observer then resets to page 0 and requests the
     * tickets.
     */
    void updateLotteries() {
        Api.enableProgressBar(root);
        mRecycler.removeOnScrollListener(listener);
        cmsRepo.getCurrentLotteriesCall()
                .compose(RxLifecycle.bindUntilEvent(lifecycle(), FragmentEvent.DESTROY_VIEW))
                .subscribe(getObserver());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("game", game);
        outState.putString(ARG_TYPE, mType);
    }

    /**
     * Fires when the first visible position plus the visible count plus 20 reaches the total, e.g.
     * 40 items with 10 shown from position 10: 10 + 10 + 20 = 40. It loads only while not
     * refreshing and while mNeedToLoadMore is true.
     */
    RecyclerView.OnScrollListener listener = new RecyclerView.OnScrollListener() {
        int visibleItemCount, totalItemCount, pastVisiblesItems;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            visibleItemCount = mLayoutManager.getChildCount();
            totalItemCount = mLayoutManager.getItemCount();
            pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();
            if (pastVisiblesItems + visibleItemCount + 20 >= totalItemCount) {
                if (!refreshLayout.isRefreshing() && mNeedToLoadMore) {
                    loadMore();
                    // Cleared at once so further scroll events before the response cannot enqueue
                    // the same page again.
                    mNeedToLoadMore = false;
                }
            }
        }
    };

    private void loadMore() {
        authErrorLayout.setVisibility(View.GONE);

        refreshLayout.setRefreshing(true);
        Api.enableProgressBar(root);
        mRecycler.removeOnScrollListener(listener);
        // Pre-increment, so the request asks for the next page and the callback sees a page above
        // 0 and appends.
        Api.getService().getUserTickets(mType, game, ++mCurrentPage, COUNT).enqueue(ticketCallback);
    }

    @Override
    public void onRefresh() {
        String token = PreferencesHelper.getUserToken();
        if (token.isEmpty()) {
            authErrorLayout.setVisibility(View.VISIBLE);
        } else {
            authErrorLayout.setVisibility(View.GONE);

            Api.enableProgressBar(root);
            mRecycler.removeOnScrollListener(listener);
            cmsRepo.getCurrentLotteriesCall()
                    .compose(RxLifecycle.bindUntilEvent(lifecycle(), FragmentEvent.DESTROY_VIEW))
                    .subscribe(getObserver());
        }
    }

    /**
     * Filters rather than sorts: it keeps, in order, the tickets whose game GameType resolves to a
     * non-null value. A ticket whose lookup throws is logged and dropped, and empty input gives an
     * empty list.
     */
    List<TicketInfo> sortResult (List<TicketInfo> infos) {
        List<TicketInfo> infoList = new ArrayList<>();
        for (TicketInfo info : infos) {
            try {
                if (GameType.getGameType(info.getGame()) != null) {
                    infoList.add(info);
                }
            } catch (Exception exception) {
                Helpers.l("error is " + exception.getMessage() + " " + info.toString());
            }
        }
        return infoList;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The isRegistered check keeps register from being called twice across repeated resumes.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onPause() {
        // Unregistering on pause means filter and game events reach the fragment only while it is
        // resumed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onPause();
    }

    @Subscribe
    public void getGame(String game) {
        final String token = PreferencesHelper.getUserToken();
        if (token.isEmpty()) {
            authErrorLayout.setVisibility(View.VISIBLE);
        } else {
            authErrorLayout.setVisibility(View.GONE);

            if (game.isEmpty()) {
                this.game = null;
            } else {
                this.game = game;
            }
            if (mAdapter == null) {
                updateLotteries();
                return;
            }
            mCurrentPage = 0;
            mList.clear();
            mAdapter.notifyDataSetChanged();
            Api.enableProgressBar(root);
            mRecycler.removeOnScrollListener(listener);
            Api.getService().getUserTickets(mType, this.game, mCurrentPage, COUNT).enqueue(ticketCallback);
        }
    }

    /**
     * A new observer is built for each subscription, because a DisposableSingleObserver can be
     * subscribed only once.
     */
    private DisposableSingleObserver<CMSLotteriesInfo> getObserver() {
        return new DisposableSingleObserver<CMSLotteriesInfo>() {
            @Override
            public void onSuccess(CMSLotteriesInfo cmsLotteriesInfo) {
                // Both maps are keyed by lottery id and handed to the adapter, one holding the
                // draw number and the other the draw status.
                HashMap<String, Integer> lotteriesInfo = new HashMap<>();
                HashMap<String, String> statusInfo = new HashMap<>();
                ArrayList<CMSLottery> lotteriesInfoMain = cmsLotteriesInfo.getLotteries();
                for (CMSLottery lottery : lotteriesInfoMain) {
                    lotteriesInfo.put(lottery.getId(), lottery.getDraw().getDrawNumber());
                    statusInfo.put(lottery.getId(), lottery.getDraw().getStatus());
                }
                // The page is reset before the request so the callback treats the response as page
                // 0 and replaces the list.
                mList.clear();
                mCurrentPage = 0;
                mAdapter = new MyTicketsAdapter(getActivity(), mList, lotteriesInfo, statusInfo);
                mRecycler.setAdapter(mAdapter);
                Api.getService().getUserTickets(mType, game, mCurrentPage, COUNT).enqueue(ticketCallback);
            }

            @Override
            public void onError(Throwable e) {
                // If the lotteries fail to load, no tickets are requested, and control passes to
                // Helpers.redirectOnNetworkError.
                Helpers.redirectOnNetworkError(getActivity());
            }
        };
    }
}
