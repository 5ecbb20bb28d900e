/*
 * Shows the ticket list for the POBEDA and SAMOVOLOCHKA games as TeaBag rows with a PobedaMore
 * item, backed by a PobedaAdapter. onRefreshItem takes a ticket state update from an Intent and
 * pushes it to the matching visible TeaBag, then refreshes the wallet and the counter.
 * onSaveInstanceState saves the adapter's four caches and the static TeaBag.IS_PLAYING flag.
 * onCreateView and setList restore them on recreation. On tablets the list is a PobedaGridView,
 * otherwise a PobedaListView, and every cast of list follows isTablet.
 */
package ru.evtetra.mobile.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.activities.AbcdeActivity;
import ru.evtetra.mobile.adapters.PobedaAdapter;
import ru.evtetra.mobile.objects.MomentaryResult;
import ru.evtetra.mobile.objects.Ticket;
import ru.evtetra.mobile.stuff.GameType;
import ru.evtetra.mobile.views.IPobedaAdapterView;
import ru.evtetra.mobile.views.PobedaGridView;
import ru.evtetra.mobile.views.PobedaListView;
import ru.evtetra.mobile.views.PobedaMore;
import ru.evtetra.mobile.views.TeaBag;

public class PobedaFragment extends AbcdeBaseFragment {

    /**
     * Action string handed out by getIntentFilter for refresh broadcasts aimed at this fragment.
     */
    public static final String INTENT_FILTER = "ru.evtetra.mobile.fragments.PobedaFragment";

    private PobedaAdapter mAdapter;

    /**
     * Ключ для кэширования списка билетов
     */
    private final String ticketCache = "ticket_list_cache";

    /**
     * Ключ для кэширования списка состояний билетов
     */
    private final String stateCache = "state_cache";

    /**
     * Ключ для кэширования состояний view
     */
    private final String viewStateCache = "view_state_cache";

    /**
     * Ключ для кэширования результатов
     */
    private final String resultCache = "resultCache";

    @Override
    protected void onRefreshItem(Intent intent) {
        // A missing state reads as 0, and a missing ticket or result stays null before being
        // passed on.
        int state = intent.getIntExtra("state", 0);
        Ticket t = null;
        MomentaryResult r = null;
        if (intent.getSerializableExtra("ticket") != null) {
            t = (Ticket) intent.getSerializableExtra("ticket");
        }

        if (intent.getSerializableExtra("result") != null) {
            r = (MomentaryResult) intent.getSerializableExtra("result");
        }

        refreshItem(state, t, r);
    }

    /**
     * Only the children currently laid out are visited, so an off-screen ticket is not updated
     * here. Each TeaBag's tag is read as its Ticket, and the matching one gets the new state. Each
     * PobedaMore is refreshed whatever the ticket. The host must be an AbcdeActivity for the
     * wallet refresh.
     */
    private void refreshItem(int state, Ticket t, MomentaryResult r) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i);
            if (v != null && v instanceof TeaBag) {
                TeaBag teaBag = (TeaBag)v;
                if(((Ticket)teaBag.getTag()).equals(t)) {
                    teaBag.setState(state, t, r);
                }
            } else if (v != null && v instanceof PobedaMore) {
                ((PobedaMore) v).refresh();
            }
        }
        ((AbcdeActivity)getActivity()).refreshWalletDataEx();

        refreshCount();
    }

    public PobedaFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View v = null;

        // Only these two game types get a layout here.
        if (gameType == GameType.POBEDA) {
            v = inflater.inflate(R.layout.fragment_pobeda, container, false);
        } else if (gameType == GameType.SAMOVOLOCHKA) {
            v = inflater.inflate(R.layout.fragment_samovolochka, container, false);
        }

        // IS_PLAYING is static and shared by every TeaBag. It is restored from the saved key, or
        // reset to false on a fresh start so a value left by an earlier fragment does not carry
        // over.
        if (savedInstanceState != null) {
            TeaBag.IS_PLAYING = savedInstanceState.getBoolean("teabag_is_playing");
        } else {
            TeaBag.IS_PLAYING = false;
        }

        return v;
    }

    @Override
    protected void customize() {
        // Tints the remaining-count label per game, and other types keep the layout's look.
        switch (gameType) {
            case POBEDA:
                leftCount.setBackgroundColor(0x88FFFFFF);
                leftCount.setTextColor(0xFFD71735);
                break;
            case SAMOVOLOCHKA:
                leftCount.setBackgroundColor(0x66000000);
                leftCount.setTextColor(Color.WHITE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void setList(Bundle savedInstanceState) {
        // Both a left fling and a tap start auto-cutting on a TeaBag, and a right fling does
        // nothing.
        IPobedaAdapterView pobedaListener = new IPobedaAdapterView() {
            @Override
            public void onHorizontalFlingLeft(View v, int position) {
                if (v instanceof TeaBag) {
                    TeaBag tb = (TeaBag) v;
                    tb.startAutoCutting();
                }
            }

            @Override
            public void onHorizontalFlingRight(View v, int position) {
            }

            @Override
            public void onTap(View v, int position) {
                if (v instanceof TeaBag) {
                    TeaBag tb = (TeaBag) v;
                    tb.startAutoCutting();
                }
            }
        };

        if (isTablet) {
            ((PobedaGridView) list).setOnEventListener(pobedaListener);
        } else {

            ((PobedaListView)list).setOnEventListener(pobedaListener);
        }

        list.setAdapter(mAdapter = new PobedaAdapter(getActivity(), gameType, mTicket));
        // Restores the four caches under the same keys onSaveInstanceState writes, then notifies
        // the adapter so visible rows are rebuilt from them.
        if (savedInstanceState != null) {

            mAdapter.setTicketCache((ArrayList)savedInstanceState.getSerializable(ticketCache));
            mAdapter.setStateCache((HashMap)savedInstanceState.getSerializable(stateCache));
            mAdapter.setResultCache((HashMap)savedInstanceState.getSerializable(resultCache));
            mAdapter.setViewStateCache((HashMap)savedInstanceState.getSerializable(viewStateCache));
            mAdapter.notifyDataSetChanged();
        }

        // The start ticket is used once: its adapter position becomes currentItem, and mTicket is
        // cleared so a later setList does not jump back to it.
        if (mTicket != null) {
            currentItem = mAdapter.getStartPosition();
            mTicket = null;
        }

        // A currentItem of -1 means no target. Tablets scroll smoothly to the item, phones jump to
        // it with setSelection, and either list is locked when lockList is set.
        if (isTablet) {
            if (currentItem  != -1) {
                ((PobedaGridView)list).smoothScrollToPosition(currentItem);
            }

            if (lockList) {
                ((PobedaGridView) list).lock();
            }
        } else {
            if (currentItem  != -1) {
                ((PobedaListView)list).setSelection(currentItem);
            }

            if (lockList) {
                ((PobedaListView) list).lock();
            }
        }
    	
    }

    @Override
    protected List<Ticket> loadTickets() {
        Map<GameType, List<Ticket>> resultMap = new HashMap<GameType, List<Ticket>>();

        return resultMap.get(gameType);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the static TeaBag.DCACHE reference so it does not outlive this fragment.
        TeaBag.DCACHE = null;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // mAdapter is null until setList has run. In that case only the playing flag is saved.
        if (mAdapter != null) {
            savedInstanceState.putSerializable(ticketCache, mAdapter.getTicketCache());
            savedInstanceState.putSerializable(stateCache, mAdapter.getStateCache());
            savedInstanceState.putSerializable(resultCache, mAdapter.getResultCache());
            savedInstanceState.putSerializable(viewStateCache, mAdapter.getViewStateCache());
        }
        savedInstanceState.putBoolean("teabag_is_playing", TeaBag.IS_PLAYING);
    }

    @Override
    public void refreshAdapter() {
        if (mAdapter != null) {
            // Delegates to the adapter, and does nothing before setList has created it.
            mAdapter.refreshTicketCache();
        }
    }

    @Override
    public String getIntentFilter() {
        return INTENT_FILTER;
    }
}
