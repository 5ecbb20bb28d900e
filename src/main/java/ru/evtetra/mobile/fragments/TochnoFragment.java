/*
 * Shows the user's waiting tickets for one momentary game as a list, or as a grid on tablets, and
 * keeps each visible ticket view in step with broadcast updates. The base fragment calls
 * loadTickets to fetch tickets and setList to attach a TochnoAdapter and restore its caches. It
 * calls onRefreshItem when an intent for this fragment arrives. onSaveInstanceState writes the
 * adapter's four caches and the static SeaFight.IS_PLAYING flag into the bundle, and onCreateView
 * and setList read them back, so the bundle keys must match on both sides.
 */
package ru.evtetra.mobile.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.activities.AbcdeActivity;
import ru.evtetra.mobile.activities.BaseActivity;
import ru.evtetra.mobile.adapters.TochnoAdapter;
import ru.evtetra.mobile.network.Client;
import ru.evtetra.mobile.objects.MomentaryResult;
import ru.evtetra.mobile.objects.Ticket;
import ru.evtetra.mobile.stuff.GameType;
import ru.evtetra.mobile.views.PobedaGridView;
import ru.evtetra.mobile.views.PobedaListView;
import ru.evtetra.mobile.views.PobedaMore;
import ru.evtetra.mobile.views.SeaFight;

public class TochnoFragment extends AbcdeBaseFragment {

    /**
     * Action string handed out by getIntentFilter; it equals the fully qualified class name.
     */
    public final static String INTENT_FILTER = "ru.evtetra.mobile.fragments.TochnoFragment";

    private TochnoAdapter mAdapter;

    /**
     * Bundle keys under which onSaveInstanceState stores the adapter's caches and setList restores
     * them.
     */
    private final String ticketCache = "ticket_list_cache";
    private final String stateCache = "state_cache";
    private final String resultCache = "resultCache";
    private final String viewStateCache = "view_state_cache";

    public String getIntentFilter() {
        return INTENT_FILTER;
    }

    @Override
    protected void onRefreshItem(Intent intent) {
        // Missing extras fall back to state 0 and a null ticket and result. refreshItem still runs
        // then: no SeaFight matches, but the wallet and the count are refreshed.
        int state = intent.getIntExtra("state", 0);
        Ticket ticket = null;
        MomentaryResult result = null;
        if (intent.getSerializableExtra("ticket") != null)
            ticket = (Ticket) intent.getSerializableExtra("ticket");
        if (intent.getSerializableExtra("result") != null)
            result = (MomentaryResult) intent.getSerializableExtra("result");
        refreshItem(state, ticket, result);
    }

    /**
     * A SeaFight is matched by calling equals on the Ticket kept in its tag, so the ticket in the
     * intent must compare equal to the one the adapter tagged. PobedaMore views are refreshed
     * whatever the ticket.
     */
    private void refreshItem(int state, Ticket ticket, MomentaryResult result) {
        //в list хранится количество элементов видимых на экране одновременно
        //пусть даже их в списке несколько десятков
        for (int i = 0; i < list.getChildCount(); i++) {
            View view = list.getChildAt(i);
            if (view != null && view instanceof SeaFight) {
                SeaFight child = (SeaFight) view;
                if (((Ticket) child.getTag()).equals(ticket)) {
                    child.setState(state, ticket, result);
                }
            } else if (view != null && view instanceof PobedaMore) {
                PobedaMore child = (PobedaMore) view;
                child.refresh();
            }
        }
        ((AbcdeActivity) getActivity()).refreshWalletDataEx();
        refreshCount();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.fragment_pobeda, container, false);

        // IS_PLAYING is static and so shared by every SeaFight. A fresh start clears it, and a
        // recreated fragment restores the value saved in onSaveInstanceState.
        if (savedInstanceState != null) {
            SeaFight.IS_PLAYING = savedInstanceState.getBoolean("seafight_is_playing");
        } else {
            SeaFight.IS_PLAYING = false;
        }
        return v;
    }

    @Override
    protected void customize() {
        root.setBackgroundColor(0xffe8f4f6);
        leftCount.setBackgroundColor(getResources().getColor(R.color.white_semi_transparent));
        leftCount.setTextColor(getResources().getColor(R.color.tochno_blue));
    }

    @Override
    protected void setList(Bundle savedInstanceState) {
        // A new adapter is built on every call and then filled from the saved caches. The raw
        // casts rely on onSaveInstanceState having stored these exact types under the same keys.
        list.setAdapter(mAdapter = new TochnoAdapter(getActivity(), gameType, mTicket));
        if (savedInstanceState != null) {
            mAdapter.setTicketCache((ArrayList) savedInstanceState.getSerializable(ticketCache));
            mAdapter.setStateCache((HashMap) savedInstanceState.getSerializable(stateCache));
            mAdapter.setResultCache((HashMap) savedInstanceState.getSerializable(resultCache));
            mAdapter.setViewStateCache((HashMap) savedInstanceState.getSerializable(viewStateCache));
            mAdapter.notifyDataSetChanged();
        }
        // mTicket is used once: its start position becomes currentItem, and clearing it stops a
        // later setList from jumping back to it.
        if (mTicket != null){
            currentItem = mAdapter.getStartPosition();
            mTicket = null;
        }
        // On tablets the list is a PobedaGridView and scrolls smoothly; otherwise it is a
        // PobedaListView and jumps with setSelection. A currentItem of -1 means there is no
        // position to restore.
        if (isTablet) {
            if (currentItem != -1) {
                ((PobedaGridView)list).smoothScrollToPosition(currentItem);
            }
            if (lockList)
                ((PobedaGridView)list).lock();

        } else {
            if (currentItem != -1) {
                ((PobedaListView)list).setSelection(currentItem);
            }
            if (lockList)
                ((PobedaListView)list).lock();
        }
    }

    @Override
    protected List<Ticket> loadTickets() {

        List<Ticket> allTickets;
        Map<GameType, List<Ticket>> data = new HashMap<GameType, List<Ticket>>();

        // Fetches every "waiting" ticket of the TOCHNO game once, then sorts the tickets into a
        // list per momentary type by their serialType.
        allTickets = Client.getInstance(getActivity())
                .getAllUserTickets(((BaseActivity) getActivity()).getAuthData(), "waiting", GameType.TOCHNO.getName());
        for (GameType type : GameType.getMomentaryPobeda()) {
            data.put(type, new ArrayList<Ticket>());
            Iterator<Ticket> ticIterator = allTickets.iterator();
            while (ticIterator.hasNext()) {
                Ticket ticket = ticIterator.next();
                String serialType = ticket.getData().getExtra().serialType;
                // Serial "A" goes only to TOCHNO, while "B" and "C" are added to every type's
                // list. With one ticket each of A, B and C, TOCHNO gets all three and any other
                // type gets B and C.
                if ((type == GameType.TOCHNO && serialType.equals("A")) ||
                        (serialType.equals("B")) || serialType.equals("C")) {
                    data.get(type).add(ticket);
                }
            }
        }
        // Returns null if gameType is not one of GameType.getMomentaryPobeda().
        return data.get(gameType);
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The caches are saved only once setList has created the adapter; the IS_PLAYING flag is
        // saved in every case.
        if (mAdapter != null) {
            outState.putSerializable(ticketCache, mAdapter.getTicketCache());
            outState.putSerializable(stateCache, mAdapter.getStateCache());
            outState.putSerializable(resultCache, mAdapter.getResultCache());
            outState.putSerializable(viewStateCache, mAdapter.getViewStateCache());
        }
        outState.putBoolean("seafight_is_playing", SeaFight.IS_PLAYING);
    }

    /**
     * Does nothing before setList has created the adapter.
     */
    public void refreshAdapter() {
        if (mAdapter != null)
            mAdapter.refreshTicketCache();
    }
}
