/*
 * Shows each DrawInfo as one row: a "№" line with the draw number, date and time, plus a
 * super-prize icon for draws where the super prize was won. Rows keep their TextView and ImageView
 * in a Holder tag so recycled views skip the lookups.
 */
package ru.evtetra.mobile.adapters;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.cms.CMSR;
import ru.evtetra.mobile.objects.DrawInfo;

public class CalendarDrawsAdapter extends BaseAdapter
{
    private List<DrawInfo> items;
    private Context        context;
    private LayoutInflater inflater;

    public CalendarDrawsAdapter( Context context, List<DrawInfo> items )
    {
        this.items = items;
        this.inflater = LayoutInflater.from( context );
        this.context = context;
    }

    @Override
    public int getCount()
    {
        // A null list counts as zero rows.
        return items != null ? items.size() : 0;
    }

    @Override
    public DrawInfo getItem( int position )
    {
        return items.get( position );
    }

    @Override
    public long getItemId( int position )
    {
        // Every row reports id 0.
        return 0;
    }

    /**
     * Builds "№ " plus the number, then the date in the pattern ", dd.MM.yyyy, kk:mm". A draw with
     * number 12 yields text starting with "№ 12, ".
     */
    private String getDrawName( DrawInfo draw )
    {
        if ( draw != null && draw.getDate() != null ) {
            StringBuilder builder = new StringBuilder();
            builder.append( "№ " );
            builder.append( draw.getNumber() );
            builder.append( DateFormat.format( ", dd.MM.yyyy, kk:mm", draw.getDate() ) );
            return builder.toString();
        }

        // A missing draw or date gives null, which leaves the row's text empty.
        return null;
    }

    @Override
    public View getView( final int position, View convertView, ViewGroup parent )
    {
        Holder storage;
        // Only a newly inflated row looks up its views; a recycled row takes them from its tag.
        if ( convertView == null ) {
            convertView = inflater.inflate( R.layout.item_draws, parent, false );
            storage = new Holder();
            storage.text = (TextView) convertView.findViewById( R.id.draw_info );
            storage.iv = (ImageView) convertView.findViewById( R.id.super_prize_icon );
            convertView.setTag( storage );
        } else {
            storage = (Holder) convertView.getTag();
        }

        storage.text.setText( getDrawName( getItem( position ) ) );
        // The icon image is placed through CMSR only for won draws. Other rows set it to GONE so a
        // recycled row does not keep a previous icon.
        if ( getItem( position ).isSuperPrizeWon() ) {
            CMSR.placeDrawable( storage.iv, R.string.cms_ui_superprize_icon_list );
            storage.iv.setVisibility( View.VISIBLE );
        } else {
            storage.iv.setVisibility( View.GONE );
        }

        return convertView;
    }

    private class Holder
    {
        ImageView iv;
        TextView  text;
    }
}
