/*
 * Shows the waiting tickets of the SAPPER and G50x50 games as Sapper views through a
 * SapperAdapter, and keeps the host SapperActivity's playing ticket in step with broadcasts. It
 * takes part in two flows. onRefreshItem updates a ticket's state from the INTENT_FILTER
 * broadcast. A private receiver, live only between onResume and onPause, handles
 * INTENT_FILTER_CUSTOM actions that set, stop or finish the playing ticket. The root background
 * shows a loading color while tickets load and the game color once a non-empty list arrives. The
 * adapter caches and the static Sapper.IS_PLAYING flag are saved and restored across recreation.
 */
package ru.evtetra.mobile.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.activities.BaseActivity;
import ru.evtetra.mobile.activities.SapperActivity;
import ru.evtetra.mobile.adapters.SapperAdapter;
import ru.evtetra.mobile.network.Client;
import ru.evtetra.mobile.objects.MomentaryResult;
import ru.evtetra.mobile.objects.Ticket;
import ru.evtetra.mobile.stuff.GameType;
import ru.evtetra.mobile.utils.LocalBroadcaster;
import ru.evtetra.mobile.views.Lockable;
import ru.evtetra.mobile.views.PobedaListView;
import ru.evtetra.mobile.views.PobedaMore;
import ru.evtetra.mobile.views.Sapper;

public class SapperFragment extends AbcdeBaseFragment {

    private static final int ROOT_GAME_COLOR_SAPPER = 0xFFE8F4F6;
    /**
     * This is a color resource id, not an ARGB value, so it is resolved through
     * getResources().getColor before use, unlike the other color constants.
     */
    private static final int ROOT_GAME_COLOR_G50 = android.R.color.white;

    private static final int ROOT_LOAD_COLOR_SAPPER = 0xFF4F911E;
    private static final int ROOT_LOAD_COLOR_G50 = 0xFFD1240D;

    public static final String INTENT_FILTER = "ru.evtetra.mobile.fragments.SapperFragment";
    /**
     * Action for the private receiver, separate from INTENT_FILTER used by onRefreshItem.
     */
    public static final String INTENT_FILTER_CUSTOM = "ru.evtetra.mobile.fragments.SapperFragment_Custom";

    private IntentFilter filter;
    protected BroadcastReceiver receiver;

    protected SapperAdapter mAdapter;

    /**
     * Bundle keys shared by onSaveInstanceState and setList, so both must stay in sync.
     */
    protected final String ticketCache = "ticket_list_cache";
    protected final String stateCache = "state_cache";
    protected final String resultCache = "resultCache";
    protected final String viewStateCache = "view_state_cache";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Filter and receiver are built once per fragment. They are registered in onResume and
        // unregistered in onPause, so broadcasts reach the list only while the fragment is
        // resumed.
        filter = new IntentFilter(INTENT_FILTER_CUSTOM);
        receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing action reads as -1, which matches no case, so the intent is ignored.
                int action = intent.getIntExtra("action", -1);

                switch (action) {
                    // Records the intent's ticket as the one being played on the host
                    // SapperActivity.
                    case 100: {
                        Ticket t = (Ticket) intent.getSerializableExtra("ticket");
                        ((SapperActivity) getActivity()).setPlayingTicket(t);
                    }break;
                    // Stops the visible Sapper whose tag equals the activity's playing ticket, but
                    // only while IS_PLAYING is set. The playing ticket is then cleared whether or
                    // not such a view was found.
                    case 1000: {
                        Ticket playing = ((SapperActivity)getActivity()).getPlayingTicket();
                        if (playing != null) {
                            for (int i = 0; i < list.getChildCount(); i++) {
                                if (Sapper.IS_PLAYING && list.getChildAt (i) instanceof Sapper &&
                                        list.getChildAt(i).getTag().equals(playing)) {
                                    ((Sapper)list.getChildAt(i)).stopPlaying();
                                }
                            }
                        }
                        ((SapperActivity) getActivity()).setPlayingTicket(null);
                    }break;
                    // Like the previous case, but the ticket comes from the intent and its result
                    // is passed to stopAfterTaking. The playing ticket is again cleared
                    // afterwards.
                    case 10000: {
                        Ticket intentTicket = (Ticket) intent.getSerializableExtra("ticket");
                        MomentaryResult intentResult = (MomentaryResult) intent.getSerializableExtra("result");
                        if (intentTicket != null) {
                            for (int i = 0; i < list.getChildCount(); i++) {
                                if (Sapper.IS_PLAYING && list.getChildAt (i) instanceof Sapper &&
                                        list.getChildAt(i).getTag().equals(intentTicket)) {
                                    ((Sapper)list.getChildAt(i)).stopAfterTaking(intentResult);
                                }
                            }
                        }
                        ((SapperActivity) getActivity()).setPlayingTicket(null);
                    }
                }
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        LocalBroadcaster.registerReceiver(getActivity(), receiver, filter);
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(receiver);
    }

    @Override
    public String getIntentFilter() {
        return INTENT_FILTER;
    }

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
     * Visits only the laid-out children and treats each Sapper's tag as its Ticket, giving the new
     * state to the one that matches. Each PobedaMore is refreshed whatever the ticket. The host
     * must be a SapperActivity for the wallet refresh.
     */
    private void refreshItem(int state, Ticket t, MomentaryResult r) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i);
            if (v != null && v instanceof Sapper) {
                Sapper sapper = (Sapper)v;
                if(((Ticket)sapper.getTag()).equals(t)) {
                    sapper.setState(state, t, r);
                }
            } else if (v != null && v instanceof PobedaMore) {
                ((PobedaMore) v).refresh();
            }
        }
        ((SapperActivity)getActivity()).refreshWalletDataEx();

        refreshCount();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.fragment_sapper, container, false);
        // Sapper.IS_PLAYING is static and shared by all Sapper views. It is restored from its own
        // saved key or reset to false on a fresh start.
        if (savedInstanceState != null) {
            Sapper.IS_PLAYING = savedInstanceState.getBoolean("sapper_is_playing");
        } else {
            Sapper.IS_PLAYING = false;
        }
        return v;
    }

    @Override
    protected void customize() {
        // SAPPER is styled in the switch, and G50x50 is handled by the check below it. Any other
        // type keeps the layout's look.
        switch (gameType) {
            case SAPPER:
                root.setBackgroundColor(ROOT_GAME_COLOR_SAPPER);
                leftCount.setBackgroundColor(getResources().getColor(R.color.white_semi_transparent));
                leftCount.setTextColor(getResources().getColor(R.color.tochno_blue));
                break;
            default:
                break;
        }

        if (gameType.equals(GameType.G50x50)) {
            root.setBackgroundColor(getResources().getColor(android.R.color.white));
            leftCount.setBackgroundColor(0x66000000);
            leftCount.setTextColor(getResources().getColor(R.color.game50x50_yellow));
        }
    }

    @Override
    protected void setList(Bundle savedInstanceState) {
        // Unlike the POBEDA screen, no gesture listener is set, and list is always cast to
        // PobedaListView for selection and to Lockable for locking.
        list.setAdapter(mAdapter = new SapperAdapter(getActivity(), gameType, mTicket));
        // Restores the caches under the keys written in onSaveInstanceState, then notifies the
        // adapter so visible rows are rebuilt.
        if (savedInstanceState != null) {

            mAdapter.setTicketCache((ArrayList)savedInstanceState.getSerializable(ticketCache));
            mAdapter.setStateCache((HashMap)savedInstanceState.getSerializable(stateCache));
            mAdapter.setResultCache((HashMap)savedInstanceState.getSerializable(resultCache));
            mAdapter.setViewStateCache((HashMap)savedInstanceState.getSerializable(viewStateCache));
            mAdapter.notifyDataSetChanged();
        }

        // The start ticket is used once: its position becomes currentItem, and mTicket is cleared
        // so a later setList does not jump back.
        if (mTicket != null) {
            currentItem = mAdapter.getStartPosition();
            mTicket = null;
        }

        // A currentItem of -1 means no item to select.
        if (currentItem  != -1) {
            ((PobedaListView)list).setSelection(currentItem);
        }

        if (lockList) {
            ((Lockable)list).lock();
        }
    }

    @Override
    protected List<Ticket> loadTickets() {
        // Asks Client for the user's tickets in "waiting" status for this game's name, using the
        // auth data held by the host BaseActivity.
        return Client.getInstance(getActivity()).getAllUserTickets(
                ((BaseActivity)getActivity()).getAuthData(), "waiting", gameType.getName());
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        if (mAdapter != null) {
            savedInstanceState.putSerializable(ticketCache, mAdapter.getTicketCache());
            savedInstanceState.putSerializable(stateCache, mAdapter.getStateCache());
            savedInstanceState.putSerializable(resultCache, mAdapter.getResultCache());
            savedInstanceState.putSerializable(viewStateCache, mAdapter.getViewStateCache());
        }
        // Saved under a key distinct from the TeaBag flag, which is the key onCreateView reads
        // back.
        savedInstanceState.putBoolean("sapper_is_playing", Sapper.IS_PLAYING);
    }

    @Override
    public void refreshAdapter() {
        if (mAdapter != null) {
            mAdapter.refreshTicketCache();
        }
    }

    @Override
    protected void onTicketLoaderPreExecute() {
        // Any type other than SAPPER gets the G50x50 loading color.
        if (gameType == GameType.SAPPER) {
            root.setBackgroundColor(ROOT_LOAD_COLOR_SAPPER);
        } else {
            root.setBackgroundColor(ROOT_LOAD_COLOR_G50);
        }
    }

    @Override
    protected void onTicketLoaderPostExecute(List<Ticket> list) {
        // A null or empty result leaves the loading color in place. Only a non-empty list switches
        // back to the game background.
        if (list != null && !list.isEmpty()) {
            if (gameType == GameType.SAPPER) {
                root.setBackgroundColor(ROOT_GAME_COLOR_SAPPER);
            } else {
                root.setBackgroundColor(root.getResources().getColor(ROOT_GAME_COLOR_G50));
            }
        }
    }
}
