/*
 * Variant of ThimblesAdapter with one game cell per ticket and no trailing cell, except a single
 * more-play cell shown when no tickets remain; it adds clearTickets to remove played tickets and
 * applies no padding.
 */
package ru.evtetra.mobile.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.objects.Ticket;
import ru.evtetra.mobile.views.ThimblesGame;
import ru.evtetra.mobile.views.ThimblesMore;

public class ThimblesTabAdapter extends ThimblesAdapter {

    private int orientation;
    public ThimblesTabAdapter(Context context, Ticket ticket) {
        super(context, ticket);
        orientation = context.getResources().getConfiguration().orientation;
    }

    /**
     * Removes each played ticket from the list and all three maps, empties playedTickets and
     * returns how many entries it held, so 2 played tickets give 2.
     */
    public int clearTickets() {
        int i = 0;
        for(Ticket ticket: playedTickets) {
            i++;
            ticketCache.remove(ticket);
            stateCache.remove(ticket);
            resultCache.remove(ticket);
            viewStateCache.remove(ticket);
        }
        playedTickets.removeAll(playedTickets);

        return i;
    }

    @Override
    public int getCount() {
        // Zero tickets still give one position, for the more-play cell.
        return ticketCache.size()==0 ? 1 : ticketCache.size();
    }

    @Override
    public Object getItem(int position) {
        // Null for any position when the list is empty, so position 0 then maps to the more-play
        // cell.
        return ticketCache.size()>0 && position <= ticketCache.size() - 1 ? ticketCache.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return ticketCache.size()>0 && position <= ticketCache.size() - 1 ? ticketCache.get(position).getId() : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // The more-play cell depends only on the list being empty, not on the position.
        if (ticketCache.size()==0) {
            view = ((ThimblesMore)LayoutInflater.from(context).inflate(R.layout.item_thimbles_more, parent, false));
            ((ThimblesMore)view).setMode(gameType,null);
        } else {
            ThimblesGame pobeda = null;
            if ((convertView != null) && (convertView instanceof ThimblesGame)) {
                pobeda = (ThimblesGame) convertView;
            } else {
                pobeda = (ThimblesGame) LayoutInflater.from(context).inflate(R.layout.item_thimbles_game, parent, false);
            }
            view = pobeda;
            pobeda.setPosition(position);
            pobeda.restore((Ticket)getItem(position), viewStateCache.get(getItem(position)));
            pobeda.setState(stateCache.get((Ticket)getItem(position)).intValue(),(Ticket)getItem(position), resultCache.get((Ticket)getItem(position)));
            pobeda.setOnThimblesEventListener(new ThimblesListener((Ticket)getItem(position)));
            view.setTag((Ticket)getItem(position));
        }

        return view;
    }
}
