/*
 * Shows the user's waiting thimbles instant tickets and keeps each ticket's game view in step with
 * results sent by broadcast. onRefreshItem reads state, ticket and result extras and passes them
 * to refreshItem. refreshItem updates the visible matching game view, the wallet, the adapter's
 * results and the counter. A second receiver on INTENT_FILTER_CUSTOM is active only between
 * onResume and onPause and handles selection, played-ticket and coin actions. The static
 * ThimblesGame.IS_PLAYING flag is saved with the adapter caches and restored in onCreateView.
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
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.activities.AbcdeActivity;
import ru.evtetra.mobile.activities.BaseActivity;
import ru.evtetra.mobile.adapters.ThimblesAdapter;
import ru.evtetra.mobile.network.Client;
import ru.evtetra.mobile.objects.MomentaryResult;
import ru.evtetra.mobile.objects.Ticket;
import ru.evtetra.mobile.stuff.GameType;
import ru.evtetra.mobile.utils.LocalBroadcaster;
import ru.evtetra.mobile.views.BottomFlipView;
import ru.evtetra.mobile.views.Coins;
import ru.evtetra.mobile.views.PobedaListView;
import ru.evtetra.mobile.views.PobedaMore;
import ru.evtetra.mobile.views.ThimblesGame;

/**
 * Фрагмент списка мгновенных билетов в игре наперстки
 */
public class ThimblesFragment extends AbcdeBaseFragment {

    /**
     * Intent-фильтр для регистрации приёмника сообщений фрагмента
     */
    public static final String INTENT_FILTER = "ru.evtetra.mobile.fragments.ThimblesFragment";

    /**
     * Intent-фильтр для регистрации приёмника сообщений фрагмента для собственных нужд
     */
    public static final String INTENT_FILTER_CUSTOM = INTENT_FILTER + "_custom";

    /**
     * Created in setList and null before that, so receivers and refreshAdapter check it.
     */
    protected ThimblesAdapter mAdapter;

    /**
     * Bundle keys shared by setList for reading and onSaveInstanceState for writing; both must
     * stay the same.
     */
    protected final String ticketCache = "ticket_list_cache";
    protected final String stateCache = "state_cache";
    protected final String resultCache = "resultCache";
    protected final String viewStateCache = "view_state_cache";

    /**
     * Приёмник, вспомогательных сообщений фрагмента
     */
    protected BroadcastReceiver receiver;

    /**
     * Фильтр сообщений для приёмника вспомогательных сообщений фрагмента
     */
    private IntentFilter filter;

    /**
     * Found in onCreateView; action 100 starts its animation.
     */
    private Coins coins;

    /**
     * Задание кастомного intent-фильтра для приёмника сообщений фрагмента
     *
     * @return intent-фильтр приёмника
     */
    @Override
    public String getIntentFilter() {
        // Filter for the item-refresh messages, distinct from INTENT_FILTER_CUSTOM used by this
        // fragment's own receiver.
        return INTENT_FILTER;
    }

    /**
     * Обновление данных для элемента списка
     * достаёт все нужные данные из {@link Intent}
     * и обновляет информацию о счёте и адаптере
     *
     * @param intent intent с данными для обновления
     */
    @Override
    protected void onRefreshItem(Intent intent) {
        Ticket ticket = null;
        MomentaryResult mr = null;
        // A missing state extra defaults to 0.
        int state = intent.getIntExtra("state", 0);
        // Absent ticket or result extras leave null values, which are still passed to refreshItem.
        if (intent.getSerializableExtra("ticket") != null) {
            ticket = (Ticket) intent.getSerializableExtra("ticket");
        }
        if (intent.getSerializableExtra("result") != null) {
            mr = (MomentaryResult) intent.getSerializableExtra("result");
        }
        refreshItem(state, ticket, mr);
    }

    /**
     * Обновление данных для элементов списка
     * вне зависимости от их типа обновляет данные адаптера
     * и информацию о счёте в списке
     *
     * @param state  состояние элемента списка
     * @param ticket билет для определения какой именно элемент обновлять
     * @param mr     данные для обновления
     */
    private void refreshItem(int state, Ticket ticket, MomentaryResult mr) {
        // Only the views on screen are walked; other items pick up the change through
        // mAdapter.refreshResult below.
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (child != null && child instanceof ThimblesGame) {
                ThimblesGame pobeda = ((ThimblesGame) child);
                // Each game view's tag must be a Ticket; only the view whose ticket equals the one
                // sent gets the new state.
                if (((Ticket) pobeda.getTag()).equals(ticket)) {
                    pobeda.setState(state, ticket, mr);
                }
            } else if (child != null && child instanceof PobedaMore) {
                ((PobedaMore) child).refresh();
            }
        }
        ((AbcdeActivity) getActivity()).refreshWalletDataEx();
        // Stores the result in the adapter so views created later show it too.
        mAdapter.refreshResult(ticket, mr);
        // Updates the remaining-ticket counter after the result is recorded.
        refreshCount();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        filter = new IntentFilter(INTENT_FILTER_CUSTOM);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // -1 when the extra is missing, which matches no case.
                int action = intent.getIntExtra("action", -1);
                switch (action) {
                    case 10000:
                        // Moves selection on a PobedaListView only when the position is before the
                        // last item; for 5 items, positions up to 3 pass. A BottomFlipView just
                        // flips to the next item.
                        int position = intent.getIntExtra("position", -1);
                        if (list instanceof PobedaListView && position < list.getAdapter().getCount() - 1) {
                            ((PobedaListView) list).setSelected(position);
                        } else if (list instanceof BottomFlipView) {
                            ((BottomFlipView) list).selectNext();
                        }
                        break;
                    case 1000:
                        if (mAdapter != null) {
                            // The played ticket is added only when both the adapter and the ticket
                            // extra exist.
                            Ticket ticket = (Ticket) intent.getSerializableExtra("ticket");
                            if (ticket != null) {
                                mAdapter.addPlayedTicket(ticket);
                            }
                        }
                        break;
                    case 100:
                        // Starts the coin animation.
                        coins.start();
                        break;
                }
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause, so custom broadcasts sent while paused are not received.
        LocalBroadcaster.registerReceiver(getActivity(), receiver, filter);
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(receiver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base view is not used; this fragment inflates its own layout.
        super.onCreateView(inflater, container, savedInstanceState);
        View result = inflater.inflate(R.layout.fragment_thimbles, container, false);

        // IS_PLAYING is static, so a fresh start resets it to false rather than keeping a value
        // left by an earlier instance.
        if (savedInstanceState != null) {
            ThimblesGame.IS_PLAYING = savedInstanceState.getBoolean("thimbles_is_playing");
        } else {
            ThimblesGame.IS_PLAYING = false;
        }

        coins = (Coins) result.findViewById(R.id.coins);

        return result;
    }

    @Override
    protected void customize() {
        // полупрозрачный тёмный фон и белый текст счётчика оставшихся билетов
        leftCount.setBackgroundColor(0x66000000);
        // Opaque white text in ARGB.
        leftCount.setTextColor(0xFFFFFFFF);
    }

    @Override
    protected void setList(Bundle savedInstanceState) {
        if (list instanceof PobedaListView) {
        }
        // mAdapter is assigned inline so the restore and selection steps below use it.
        list.setAdapter(mAdapter = new ThimblesAdapter(getActivity(), mTicket));
        if (savedInstanceState != null) {
            mAdapter.setTicketCache((ArrayList) savedInstanceState.getSerializable(ticketCache));
            mAdapter.setStateCache((HashMap) savedInstanceState.getSerializable(stateCache));
            mAdapter.setResultCache((HashMap) savedInstanceState.getSerializable(resultCache));
            mAdapter.setViewStateCache((HashMap) savedInstanceState.getSerializable(viewStateCache));
            mAdapter.notifyDataSetChanged();
        }
        if (mTicket != null) {
            // The start position is taken once from the requested ticket, which is then cleared.
            currentItem = mAdapter.getStartPosition();
            mTicket = null;
        }
        // The selection and lock steps below cast list to PobedaListView, so the layout's list
        // must be one.
        if (currentItem != AdapterView.INVALID_POSITION) {
            ((PobedaListView) list).setSelection(currentItem);
        }
        if (lockList) {
            ((PobedaListView) list).lock();
        }
    }

    @Override
    protected List<Ticket> loadTickets() {
        // Fetches the user's tickets with status "waiting" for the thimbles game type.
        return Client.getInstance(getActivity()).getAllUserTickets(((BaseActivity) getActivity()).getAuthData(), "waiting", GameType.NAPERSTKI.getName());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // mAdapter is null until setList runs. The keys mirror the reads in setList.
        if (mAdapter != null) {
            outState.putSerializable(ticketCache, mAdapter.getTicketCache());
            outState.putSerializable(stateCache, mAdapter.getStateCache());
            outState.putSerializable(resultCache, mAdapter.getResultCache());
            outState.putSerializable(viewStateCache, mAdapter.getViewStateCache());
        }
        // The playing flag is saved even when the adapter is not yet created.
        outState.putBoolean("thimbles_is_playing", ThimblesGame.IS_PLAYING);
    }

    @Override
    public void refreshAdapter() {
        if (mAdapter != null) {
            // Does nothing before setList has created the adapter.
            mAdapter.refreshTicketCache();
        }
    }
}
