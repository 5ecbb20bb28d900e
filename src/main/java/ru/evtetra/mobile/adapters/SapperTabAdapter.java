/*
 * Binds the same Sapper cells and listeners as SapperAdapter, with the trailing PobedaMore cell
 * only outside portrait; in portrait the count equals the ticket count. The orientation is read
 * once, when the adapter is built, and no padding is applied to cells.
 */
package ru.evtetra.mobile.adapters;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.objects.Ticket;
import ru.evtetra.mobile.stuff.GameType;
import ru.evtetra.mobile.views.PobedaMore;
import ru.evtetra.mobile.views.Sapper;

public class SapperTabAdapter extends SapperAdapter {
    /**
     * Captured once in the constructor; later orientation changes are not seen by this instance.
     */
    private int orientation;

    public SapperTabAdapter(Context context, GameType gameType,
                            final Ticket ticket) {
        super(context, gameType, ticket);
        orientation = context.getResources().getConfiguration().orientation;
    }

    @Override
    public int getCount() {
        if (orientation != Configuration.ORIENTATION_PORTRAIT) {
            return ticketCache.size() + 1;
        } else {
            return ticketCache.size();
        }
    }

    @Override
    public Object getItem(int position) {
        // Null for any position past the last ticket, including the non-portrait extra cell; the
        // size check also covers an empty list.
        return (ticketCache.size() > 0 && position <= ticketCache.size() - 1) ? ticketCache
                .get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The extra non-portrait position gets id 0.
        return position <= ticketCache.size() - 1 ? ticketCache.get(position).getId()
                : 0L;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = null; // Sapper || PobedaMore
        // The PobedaMore cell sits at position size, and only outside portrait.
        if (orientation != Configuration.ORIENTATION_PORTRAIT
                && position == ticketCache.size()) {
            PobedaMore pobedaMore = (PobedaMore) LayoutInflater.from(context)
                    .inflate(R.layout.item_pobeda_more, parent, false);
            pobedaMore.setMode(gameType, null);
            rowView = pobedaMore;
        } else {
            final Sapper sapper;
            if (convertView == null || !(convertView instanceof Sapper)) {
                if (gameType == GameType.SAPPER) {
                    sapper = (Sapper) LayoutInflater.from(context).inflate(
                            R.layout.item_sapper, parent, false);
                } else {
                    sapper = (Sapper) LayoutInflater.from(context).inflate(
                            R.layout.item_50x50, parent, false);
                }
            } else {
                sapper = (Sapper) convertView;
            }
            sapper.setPosition(position);
            sapper.setParentDimensions(parentWidth, parentHeight);
            sapper.restore(viewStateCache.get((Ticket) getItem(position)));
            sapper.setState(stateCache.get((Ticket) getItem(position)),
                    (Ticket) getItem(position),
                    resultCache.get((Ticket) getItem(position)));
            sapper.setOnSapperEventListener(new SapperEventListener(
                    (Ticket) getItem(position)));
            sapper.setTag(getItem(position));
            rowView = sapper;
        }
        // Unlike the parent, no padding is set here, so cells keep the padding from their layout.
        return rowView;
    }

}
