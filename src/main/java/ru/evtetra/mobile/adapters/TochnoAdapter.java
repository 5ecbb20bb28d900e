/*
 * Shows a grid of instant-lottery tickets for one game type, each as a SeaFight view, plus one
 * trailing PobedaMore cell after the last ticket. Per-ticket play state, results and saved view
 * state are kept in maps keyed by Ticket. A START event from a waiting ticket runs a PobedaPlay
 * task, which marks the ticket as playing and, on a result, stores it, drops the ticket from the
 * shared MomentaryTickets list and broadcasts the new state. The last grid row gets extra bottom
 * padding equal to the measured height of the leftCount view.
 */
package ru.evtetra.mobile.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.Toast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.activities.BaseActivity;
import ru.evtetra.mobile.adapters.stuff.ViewState;
import ru.evtetra.mobile.network.BaseTask;
import ru.evtetra.mobile.objects.MomentaryResult;
import ru.evtetra.mobile.objects.Ticket;
import ru.evtetra.mobile.stuff.GameType;
import ru.evtetra.mobile.stuff.MomentaryTickets;
import ru.evtetra.mobile.views.PobedaMore;
import ru.evtetra.mobile.views.SeaFight;

public class TochnoAdapter extends BaseAdapter {

    public static final int STATE_WAIT = 0;
    public static final int STATE_PLAYING = 1;
    public static final int STATE_WIN = 2;
    public static final int STATE_MANUAL = 3;
    public static final int STATE_LOSE = 4;

    private GameType gameType;
    private ArrayList<Ticket> ticketCache;
    /**
     * Per-ticket state, one of the STATE_ constants; every ticket in ticketCache gets STATE_WAIT
     * when the list is built or refreshed.
     */
    private HashMap<Ticket, Integer> stateCache;
    private HashMap<Ticket, MomentaryResult> resultCache;
    private HashMap<Ticket, ViewState> viewStateCache;
    private Ticket startTicket;
    private Context context;
    private int mColumnCount;
    private int mPadding;
    private int mBottomPadding;

    /**
     * The ticket list is a copy of the MomentaryTickets list for the game type, so later removals
     * from that shared list do not change what this adapter shows. When the shared list is
     * missing, only the current ticket is shown.
     */
    public TochnoAdapter(final Context context, GameType gameType, Ticket currentTicket) {
        this.context = context;
        this.gameType = gameType;
        final View container = ((BaseActivity) context).findViewById(R.id.leftCount);
        // The container's height is only known once it is laid out, so it is read on the first
        // pre-draw. The listener then removes itself and re-runs getView so the last row picks up
        // the padding.
        container.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                mBottomPadding = container.getMeasuredHeight();
                container.getViewTreeObserver().removeOnPreDrawListener(this);
                notifyDataSetChanged();
                return true;
            }
        });
        mColumnCount = context.getResources().getInteger(R.integer.pobeda_play_colums);
        mPadding = context.getResources().getDimensionPixelSize(R.dimen.pobeda_padding);
        if (currentTicket != null) {
            if (MomentaryTickets.MAP != null && MomentaryTickets.MAP.get(gameType) != null) {
                this.ticketCache = new ArrayList<Ticket>(MomentaryTickets.MAP.get(gameType));
                // startTicket is set only in this branch; getStartPosition falls back to index 0
                // otherwise.
                startTicket = currentTicket;
            } else {
                ticketCache = new ArrayList<Ticket>();
                ticketCache.add(currentTicket);
            }
        } else {
            this.ticketCache = new ArrayList<Ticket>(MomentaryTickets.MAP.get(gameType));
        }
        resultCache = new HashMap<Ticket, MomentaryResult>();
        stateCache = new HashMap<Ticket, Integer>();
        viewStateCache = new HashMap<Ticket, ViewState>();
        for (Ticket ticket : ticketCache) {
            stateCache.put(ticket, STATE_WAIT);
            viewStateCache.put(ticket, new ViewState());
        }
    }

    /**
     * Returns the index of startTicket, matched with equals, or 0 when there is one ticket, no
     * start ticket or no match.
     */
    public int getStartPosition() {
        if (ticketCache != null && ticketCache.size() == 1) {
            return 0;
        }
        if (startTicket != null) {
            for (int i = 0; i < ticketCache.size(); ++i) {
                if (ticketCache.get(i).equals(startTicket)) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Reloads the list from MomentaryTickets and resets every listed ticket to STATE_WAIT with a
     * fresh ViewState. Entries for tickets no longer listed stay in the maps.
     */
    public void refreshTicketCache() {
        ticketCache = new ArrayList<Ticket>(MomentaryTickets.MAP.get(gameType));
        for (Ticket ticket : ticketCache) {
            stateCache.put(ticket, STATE_WAIT);
            viewStateCache.put(ticket, new ViewState());
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // One extra cell for the trailing PobedaMore view.
        return ticketCache.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Positions 0 to size-1 map to tickets; the last position, the PobedaMore cell, has no
        // item and gives null.
        return position <= getCount() - 2 ? ticketCache.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position <= getCount() - 2 ? ticketCache.get(position).getId() : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (position == getCount() - 1) {
            // The trailing cell is inflated anew on each call and never reuses convertView.
            PobedaMore pobedaMore = (PobedaMore) LayoutInflater.from(context).inflate(R.layout.item_pobeda_more, parent, false);
            pobedaMore.setMode(gameType, null);
            view = pobedaMore;
        } else {
            SeaFight seaFight;
            if (convertView != null && convertView instanceof SeaFight) {
                seaFight = (SeaFight) convertView;
            } else {
                seaFight = (SeaFight) LayoutInflater.from(context).inflate(R.layout.item_seafight, parent, false);
            }
            seaFight.setPosition(position);
            // A recycled SeaFight is rebound to this ticket's saved view state, play state and
            // result, and gets a new listener bound to this ticket.
            seaFight.restore(viewStateCache.get((Ticket) getItem(position)), (Ticket) getItem(position));
            seaFight.setState(stateCache.get((Ticket) getItem(position)), (Ticket) getItem(position), resultCache.get((Ticket) getItem(position)));
            seaFight.setOnSeaEventListener(new SeaFightListener((Ticket) getItem(position)));
            seaFight.setTag(getItem(position));
            view = seaFight;
        }
        // Picks the last grid row. With 7 cells and 3 columns, 7 % 3 = 1, so only position 6
        // qualifies; with 6 cells and 3 columns the remainder is 0, so positions 3 to 5 qualify.
        if (position >= getCount() - (getCount() % mColumnCount)
                && (getCount() % mColumnCount) != 0
                || position >= getCount() - (mColumnCount)
                && (getCount() % mColumnCount == 0)) {
            view.setPadding(0, mPadding, 0, mPadding + mBottomPadding);
        } else {
            view.setPadding(0, mPadding, 0, 0);
        }
        return view;
    }

    /**
     * Records the state and broadcasts it with the ticket, the result if present, and a random
     * intent_id extra on each send. A null ticket is ignored.
     */
    private void refreshState(int state, Ticket ticket, MomentaryResult result) {
        if (ticket != null) {
            stateCache.put(ticket, state);
            Intent intent = new Intent("ru.evtetra.mobile.fragments.TochnoFragment");
            intent.putExtra("action", 0);
            intent.putExtra("state", state);
            intent.putExtra("ticket", ticket);
            intent.putExtra("intent_id", new Random().nextInt(Integer.MAX_VALUE));
            if (result != null) {
                intent.putExtra("result", result);
            }
            context.sendBroadcast(intent);
        }
    }

    private class SeaFightListener implements SeaFight.OnSeaFightListener {
        private Ticket ticket;

        public SeaFightListener(Ticket ticket) {
            this.ticket = ticket;
        }

        @Override
        public void onSeaEvent(SeaFight.SeaEvent event) {
            switch (event) {
                case START:
                    // Only a waiting ticket starts a play; PobedaPlay sets STATE_PLAYING first, so
                    // a repeated START during the play does nothing. The ticket must have an entry
                    // in stateCache, because the Integer is unboxed for the comparison.
                    if (stateCache.get(ticket) == STATE_WAIT) {
                        (new PobedaPlay(ticket)).execute();
                    }
                    break;
            }
        }

        @Override
        public void onSeaPassed(SeaFight.SeaEvent event, Ticket ticket) {
            switch (event) {
                case PASSED_TO_WIN:
                    stateCache.put(ticket, STATE_WIN);
                    break;
                case PASSED_TO_LOSE:
                    stateCache.put(ticket, STATE_LOSE);
                    break;
            }
        }
    }

    private class PobedaPlay extends BaseTask<Void, Void, MomentaryResult> implements Serializable {

        private Ticket ticket;

        public PobedaPlay(Ticket ticket) {
            this.ticket = ticket;
        }

        @Override
        protected void onPreExecute() {
            stateCache.put(ticket, STATE_PLAYING);
        }

        @Override
        protected MomentaryResult work() {
            return null;
        }

        /**
         * On a result, the ticket is removed from the shared MomentaryTickets list, so
         * refreshTicketCache would no longer list it. The state becomes STATE_MANUAL through
         * refreshState. With no result, an error toast is shown and the hosting activity is
         * closed.
         */
        @Override
        protected void onPostExecute(MomentaryResult result) {
            if (result != null) {
                resultCache.put(ticket, result);
                if (MomentaryTickets.MAP != null && MomentaryTickets.MAP.get(gameType) != null) MomentaryTickets.MAP.get(gameType).remove(ticket);
                refreshState(STATE_MANUAL, ticket, result);
            } else if (context != null) {
                Toast.makeText(context, "При розыгрыше билета произошла ошибка.", Toast.LENGTH_LONG).show();
                ((BaseActivity) context).finish();
            }
        }
    }

    /**
     * The getters and setters below hand out and replace the live collections by reference; the
     * replacements must hold an entry for every ticket that getView and onSeaEvent will look up.
     */
    public ArrayList<Ticket> getTicketCache() {
        return ticketCache;
    }

    public HashMap<Ticket, Integer> getStateCache() {
        return stateCache;
    }

    public HashMap<Ticket, MomentaryResult> getResultCache() {
        return resultCache;
    }

    public void setTicketCache(ArrayList<Ticket> ticketCache) {
        this.ticketCache = ticketCache;
    }

    public void setStateCache(HashMap<Ticket, Integer> stateCache) {
        this.stateCache = stateCache;
    }

    public void setResultCache(HashMap<Ticket, MomentaryResult> resultCache) {
        this.resultCache = resultCache;
    }

    public HashMap<Ticket, ViewState> getViewStateCache() {
        return viewStateCache;
    }

    public void setViewStateCache(HashMap<Ticket, ViewState> viewStateCache) {
        this.viewStateCache = viewStateCache;
    }
}
