/*
 * Feeds a grid of thimbles game cells, one per momentary ticket, plus a trailing cell that offers
 * more play. The constructor copies this game type's ticket list from the shared MomentaryTickets
 * map and gives each ticket a WAIT state and a fresh ViewState. getView then rebuilds each game
 * cell from the state, result and view-state maps. A START event from a cell runs a ThimblesPlay
 * task, whose result is cached, broadcast and moves the ticket to a PASS_TO state; the cell's
 * later passed event settles it to WIN or LOSE and may reveal the trailing cell.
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

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.activities.BaseActivity;
import ru.evtetra.mobile.adapters.stuff.ViewState;
import ru.evtetra.mobile.network.BaseTask;
import ru.evtetra.mobile.objects.MomentaryResult;
import ru.evtetra.mobile.objects.Ticket;
import ru.evtetra.mobile.stuff.GameType;
import ru.evtetra.mobile.stuff.MomentaryTickets;
import ru.evtetra.mobile.views.ThimblesGame;
import ru.evtetra.mobile.views.ThimblesMore;

public class ThimblesAdapter extends BaseAdapter{

    /**
     * Grid column count and cell paddings in pixels; mBottomPadding stays 0 until the counter view
     * is first measured.
     */
    protected int mColumnCount;
    protected int mPadding;
    protected int mBottomPadding;

    protected Context context;
    protected GameType gameType;
    protected ArrayList<Ticket> ticketCache;
    /**
     * Per-ticket maps keyed by Ticket, so lookups rely on Ticket's equals and hashCode; getView
     * unboxes the state entry, so each listed ticket needs one.
     */
    protected HashMap<Ticket, Integer> stateCache;
    protected HashMap<Ticket, MomentaryResult> resultCache;
    protected HashMap<Ticket, ViewState> viewStateCache;
    /**
     * Tickets whose play returned a result, in order; the tab subclass uses this list to drop them
     * from the caches.
     */
    protected ArrayList<Ticket> playedTickets;
    /**
     * Ticket the grid should open at; set only when the shared list exists, see getStartPosition.
     */
    private Ticket startTicket;

    public ArrayList<Ticket> getPlayedTickets() {
        return playedTickets;
    }

    /**
     * Creates the list if it is null, then appends; the same ticket can be added more than once.
     */
    public void addPlayedTicket(Ticket ticket) {
        if(playedTickets==null) playedTickets = new ArrayList<Ticket>();
        playedTickets.add(ticket);
    }

    /**
     * Ticket lifecycle: WAIT until tapped, PLAYING while the task runs, PASS_TO_WIN or
     * PASS_TO_LOSE once a result arrives, then WIN or LOSE when the cell reports it has shown the
     * outcome.
     */
    public final static int STATE_WAIT = 0;
    public final static int STATE_PLAYING = 1;
    public final static int STATE_WIN = 2;
    public final static int STATE_PASS_TO_WIN=3;
    public final static int STATE_LOSE = 4;
    public final static int STATE_PASS_TO_LOSE =5;

    /**
     * Last trailing cell built by getView, kept so a later passed event can make it visible;
     * isMoreShown carries that choice into cells built afterwards.
     */
    protected View more;
    protected boolean isMoreShown=false;

    public ThimblesAdapter(Context context, Ticket ticket){
        super();
        this.context = context;

        gameType = GameType.NAPERSTKI;

        // The context must be a BaseActivity holding a leftCount view; its height becomes extra
        // bottom padding for the last row.
        final View container = ((BaseActivity)context).findViewById(R.id.leftCount);
        container.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                mBottomPadding = container.getMeasuredHeight();
                // Removing the listener makes the measurement run once; notifyDataSetChanged then
                // redraws cells with the new padding.
                container.getViewTreeObserver().removeOnPreDrawListener(this);
                notifyDataSetChanged();
                return true;
            }
        });

        mColumnCount = context.getResources().getInteger(R.integer.pobeda_play_colums);
        mPadding = context.getResources().getDimensionPixelSize(R.dimen.pobeda_padding);
        // With a ticket and a shared list, all tickets of this type are shown and the grid opens
        // at the given one; without a shared list only that ticket is shown.
        if(ticket != null) {
            if(MomentaryTickets.MAP!=null && MomentaryTickets.MAP.get(gameType)!=null) {
                ticketCache = new ArrayList<Ticket>(MomentaryTickets.MAP.get(gameType));
                startTicket = ticket;
            }
            else {
                ticketCache = new ArrayList<Ticket>();
                ticketCache.add(ticket);
            }
        }
        else ticketCache = new ArrayList<Ticket>(MomentaryTickets.MAP.get(gameType));
        resultCache = new HashMap<Ticket, MomentaryResult>();
        stateCache = new HashMap<Ticket, Integer>();
        viewStateCache = new HashMap<Ticket, ViewState>();

        for(Ticket ticketA: ticketCache) {
            stateCache.put(ticketA, STATE_WAIT);
            viewStateCache.put(ticketA, new ViewState());
        }
        playedTickets = new ArrayList<Ticket>();
    }

    /**
     * Reloads tickets from the shared map and resets each one to WAIT with fresh view state,
     * overwriting any earlier entries for the same tickets.
     */
    public void refreshTicketCache() {
        ticketCache = new ArrayList<Ticket>(MomentaryTickets.MAP.get(GameType.NAPERSTKI));
        for(Ticket ticket: ticketCache) {
            stateCache.put(ticket, STATE_WAIT);
            viewStateCache.put(ticket, new ViewState());
        }
        notifyDataSetChanged();
    }

    /**
     * Linear search by equals for startTicket; returns 0 when there is no start ticket, it is not
     * found, or the list holds one ticket or fewer.
     */
    public int getStartPosition() {
        int startPosition;
        if(ticketCache==null || ticketCache.size()>1) {
            if(startTicket ==null) startPosition = 0;
            else {
                startPosition = 0;
                for(int i=0;i<ticketCache.size();i++) {
                    if(ticketCache.get(i).equals(startTicket)) {
                        startPosition = i;
                        break;
                    }
                }
            }
        }
        else startPosition= 0;
        return startPosition;
    }

    @Override
    public int getCount() {
        // One extra position for the trailing cell: 3 tickets give a count of 4.
        return ticketCache.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Positions up to count minus 2 are tickets; the last one, such as 3 of 4, is the trailing
        // cell and yields null.
        return position <= getCount() - 2 ? ticketCache.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position <= getCount() - 2 ? ticketCache.get(position).getId() : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // For the padding below: with 7 cells in 3 columns, 7 % 3 = 1, so only position 6 gets the
        // extra bottom padding; with 6 cells, positions 3 to 5 do.
        View view;
        // The trailing cell is inflated fresh each time, never reused, and hidden unless a passed
        // event asked for it.
        if (position == getCount() - 1) {
            view = ((ThimblesMore)LayoutInflater.from(context).inflate(R.layout.item_thimbles_more, parent, false));
            ((ThimblesMore)view).setMode(gameType,null);
            more = view;
            if(!isMoreShown) view.setVisibility(View.GONE);
        } else {
            ThimblesGame pobeda = null;
            // Reuses a recycled game cell only; a recycled trailing cell is not a ThimblesGame and
            // is replaced.
            if ((convertView != null) && (convertView instanceof ThimblesGame)) {
                pobeda = (ThimblesGame) convertView;
            } else {
                pobeda = (ThimblesGame) LayoutInflater.from(context).inflate(R.layout.item_thimbles_game, parent, false);
            }
            view = pobeda;
            pobeda.setPosition(position);
            // restore, then setState, then a new listener bound to this position's ticket, since a
            // reused cell may have shown another ticket.
            pobeda.restore((Ticket)getItem(position), viewStateCache.get(getItem(position)));
            pobeda.setState(stateCache.get((Ticket)getItem(position)).intValue(),(Ticket)getItem(position), resultCache.get((Ticket)getItem(position)));
            pobeda.setOnThimblesEventListener(new ThimblesListener((Ticket)getItem(position)));
            view.setTag((Ticket)getItem(position));
        }
        // items in the last row get extra bottom padding for the counter view
        if ((position >= getCount() - (getCount() % mColumnCount)) && (getCount() % mColumnCount != 0) || (position >= getCount() - mColumnCount && getCount() % mColumnCount == 0))
            view.setPadding(0, mPadding, 0, mPadding + mBottomPadding);
        else
            view.setPadding(0, mPadding, 0, 0);

        return view;
    }
    /**
     * Listener bound to one ticket; each getView call creates a new one for the cell.
     */
    protected class ThimblesListener implements ThimblesGame.OnThimblesEventListener {
        private Ticket ticket;

        public ThimblesListener(Ticket ticket) {
            this.ticket = ticket;
        }

        @Override
        public void onThimblesEvent(ThimblesGame.ThimblesEvent  event, int item) {
            switch (event) {
                case START:
                    // Starts a play only from WAIT, so events arriving while PLAYING or after a
                    // result start nothing.
                    if(stateCache.get(ticket)== STATE_WAIT) new ThimblesPlay(ticket, item).execute();
                    break;
            }
        }

        @Override
        public void onThimblesPassed(ThimblesGame.ThimblesEvent event, Ticket ticket) {
            // Uses the ticket passed with the event, not the bound one, to settle the final state.
            switch(event) {
                case PASSED_TO_WIN: stateCache.put(ticket, STATE_WIN); break;
                case PASSED_TO_LOSE: stateCache.put(ticket,STATE_LOSE); break;
            }
            // Needs a result cached for this ticket. The "more" cell appears when the next ticket
            // type differs from this ticket's game type name. A cell not built yet gets
            // isMoreShown when getView builds it; ThimblesTabAdapter builds none.
            if(!ticket.getDrawInfo().getGameType().getName().equals(resultCache.get(ticket).getNextTicketType())) {
                isMoreShown = true;
                if(more!=null) more.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Play task for one ticket and the chosen item; onPreExecute marks the ticket PLAYING before
     * work runs.
     */
    protected class ThimblesPlay extends BaseTask<Void, Void, MomentaryResult> implements Serializable {
        protected Ticket ticket;
        protected int item;

        public ThimblesPlay(Ticket ticket, int item) {
            this.ticket = ticket;
            this.item = item;
        }

        @Override
        protected void onPreExecute() {
            stateCache.put(ticket, STATE_PLAYING);
        }

        @Override
        protected MomentaryResult work() {
            return null;
        }

        @Override
        protected void onPostExecute(MomentaryResult result) {
            // On a result: broadcast the played ticket, record it, cache the result and drop it
            // from the shared list so it is not offered again, while this adapter's own copy still
            // shows it; a positive prize means PASS_TO_WIN.
            if(result!=null) {
                sendPlayedTicket(ticket);
                playedTickets.add(ticket);
                resultCache.put(ticket,result);
                if(MomentaryTickets.MAP!=null && MomentaryTickets.MAP.get(gameType)!=null) MomentaryTickets.MAP.get(gameType).remove(ticket);
                if(result.getPrize() > 0) refreshState(STATE_PASS_TO_WIN, ticket, result);
                else refreshState(STATE_PASS_TO_LOSE, ticket, result);
            }
            else {
                // Without a result, shows an error toast and closes the hosting activity.
                if (ThimblesAdapter.this.context!=null) {
                    String text = "При розыгрыше билета произошла ошибка.";
                    Toast.makeText(context, text, Toast.LENGTH_LONG).show();
                    ((BaseActivity) context).finish();
                }
            }
        }
    }

    /**
     * Broadcast with action 1000 carrying the played ticket.
     */
    private void sendPlayedTicket(Ticket ticket) {
        Intent sendIntent = new Intent("ru.evtetra.mobile.fragments.ThimblesFragment_custom");
        sendIntent.putExtra("action", 1000);
        sendIntent.putExtra("ticket", ticket);
        context.sendBroadcast(sendIntent);
    }


    /**
     * Stores the new state and broadcasts it with action 0, the ticket and the result when
     * present; a null ticket does nothing.
     */
    private void refreshState(int state, Ticket ticket,MomentaryResult result) {
        if(ticket!= null) {
            stateCache.put(ticket,state);

            Intent sendIntent = new Intent("ru.evtetra.mobile.fragments.ThimblesFragment");
            sendIntent.putExtra("action", 0);
            sendIntent.putExtra("state", state);
            sendIntent.putExtra("ticket", ticket);
            if(result!=null) sendIntent.putExtra("result", result);
            context.sendBroadcast(sendIntent);
        }
    }

    /**
     * Sets a ticket's result from outside; onThimblesPassed reads it.
     */
    public void refreshResult(Ticket ticket, MomentaryResult result) {
        resultCache.put(ticket,result);
    }

    public ArrayList<Ticket> getTicketCache() {
        return ticketCache;
    }

    public HashMap<Ticket, Integer> getStateCache() {
        return stateCache;
    }

    public HashMap<Ticket, MomentaryResult> getResultCache() {
        return resultCache;
    }

    /**
     * Setters replace the maps and list outright; the new state map needs an entry for each ticket
     * getView will show.
     */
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
