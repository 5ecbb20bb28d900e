/*
 * Supplies a game filter list whose position 0 is a fixed "Все лотереи" entry, followed by one
 * entry per Game holder from GameCache with its logo. Every position after 0 maps to cache index
 * position minus 1, both in getItem and getView and in getPositionForType. The cart constructor
 * also drops MonoGame holders.
 */
package ru.evtetra.mobile.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.cms.CMSR;
import ru.evtetra.mobile.cms.Game;
import ru.evtetra.mobile.cms.MonoGame;
import ru.evtetra.mobile.cms.ResourceHolder;
import ru.evtetra.mobile.objects.GameCache;
import ru.evtetra.mobile.stuff.GameType;

public class FilterGameAdapter extends ArrayAdapter<String>
{
    /**
     * This is -1, the value indexOf returns when nothing matches.
     */
    public final int INVALID_GAMETYPE_INDEX = -1;

    private Context context;
    private LayoutInflater layoutInflater;

    /**
     * After updateCache this holds only Game instances. A cart adapter also leaves out MonoGame.
     */
    public List<ResourceHolder> cache;

    public FilterGameAdapter( boolean isCart, Context context )
    {
        // Resource 0 and no items are passed to the parent because getItem, getCount and getView
        // are all overridden.
        super( context, 0 );
        updateCache(context, isCart);
        this.context = context;
        layoutInflater = LayoutInflater.from( context );
    }

    public FilterGameAdapter( Context context )
    {
        this( false, context );
    }

    public void refreshCache( Context context )
    {
        // The GameCache data is cleared first so the holders are reloaded. The rebuild always uses
        // non-cart filtering, so MonoGame entries come back even for a cart adapter.
        GameCache.clearData();
        updateCache(context, false);
        notifyDataSetChanged();
    }

    private void updateCache(Context context, boolean isCart)
    {
        cache = GameCache.getActiveHolders( context, true );
        List<ResourceHolder> newCache = new ArrayList<ResourceHolder>();
        for ( ResourceHolder r : cache ) {
            //Для корзины пропускаем MonoGame
            if ( isCart && r instanceof MonoGame ) continue;
            if ( !(r instanceof Game) ) continue;
            newCache.add(r);
        }
        cache = newCache;
    }

    @Override
    public String getItem( int position )
    {
        // Position 0, and any holder that is not a Game, falls through to the all-lotteries title.
        if ( position != 0 ) {
            ResourceHolder r = cache.get( position - 1 );
            if ( r instanceof Game ) {
                return ((Game) r).getGameInfo().getName();
            }
        }

        return "Все лотереи";
    }

    @Override
    public int getCount()
    {
        return cache.size() + 1;
    }

    /**
     * Взять индекс в выпадающем списке по GAMETYPE. Ведет линейный поиск.
     */
    public int getPositionForType( Context ctx, GameType gameType )
    {
        // indexOf compares with equals. A holder at cache index 2 maps to position 3, while a
        // missing one returns -1 unchanged.
        int index = cache.indexOf( GameCache.getGameCache(ctx).getGameInfo(gameType) );
        return index != INVALID_GAMETYPE_INDEX ? index+1 : INVALID_GAMETYPE_INDEX;
    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent )
    {
        Holder h;
        if ( convertView == null ) {
            convertView = layoutInflater.inflate( R.layout.item_filter_games, parent, false );
            h = new Holder();
            h.title = (TextView) convertView.findViewById( R.id.txtTitle );
            h.img = (ImageView) convertView.findViewById( R.id.imgIcon );
            convertView.setTag( h );
        } else {
            h = (Holder) convertView.getTag();
        }

        // Visibility is reset first because a recycled view from position 0 may still be
        // INVISIBLE.
        h.img.setVisibility( View.VISIBLE );

        h.title.setText( getItem(position) );
        if ( position != 0 ) {
            ResourceHolder rh = cache.get( position-1 );
            if ( rh instanceof Game ) {
                CMSR.placeDrawable( h.img,
                                    CMSR.seekImageName( context, (Game) rh, "_filter_logo_" ) );
            }
        } else {
            // INVISIBLE keeps the icon's space, so the all-lotteries title lines up with the other
            // rows.
            h.img.setVisibility( View.INVISIBLE );
        }

        return convertView;
    }

    private class Holder {
        public TextView title;
        public ImageView img;
    }
}
