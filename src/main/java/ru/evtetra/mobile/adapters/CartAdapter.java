/*
 * Lists cart items in either a view mode or a select mode. In select mode each row shows a
 * checkbox, and user changes are reported to CartActivity.setSelectedItem with the row position.
 * Each row's Holder fills the shared ticket fields, the game logo and a status line. Bingo tickets
 * get a red due time one day after the ticket date; others get a fixed awaiting-payment text. The
 * context must be a CartActivity for checkbox changes to be reported.
 */
package ru.evtetra.mobile.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.activities.CartActivity;
import ru.evtetra.mobile.adapters.stuff.HolderTicketItemBase;
import ru.evtetra.mobile.cms.CMSR;
import ru.evtetra.mobile.objects.CartItemData;
import ru.evtetra.mobile.objects.GameCache;
import ru.evtetra.mobile.stuff.GameType;

public class CartAdapter extends BaseAdapter
{
    public enum Mode
    {
        SELECT,
        VIEW
    }

    /**
     * Set to false on every switch to VIEW mode; it is not read anywhere in this class.
     */
    public boolean isAllSelected = false;

    private boolean           isSelectableMode;
    private List<CartItemData> items;
    private LayoutInflater     inflater;

    private Context appContext;

    public CartAdapter( Context context, List<CartItemData> items )
    {
        this.items = items;
        this.inflater = LayoutInflater.from( context );
        this.isSelectableMode = false;
        this.appContext = context;
    }

    public void setData( List<CartItemData> items )
    {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setMode( Mode mode )
    {
        if ( mode == Mode.VIEW ) {
            isAllSelected = false;
        }
        // Any mode other than SELECT is treated as view mode, and the list is redrawn so the
        // checkboxes appear or disappear.
        this.isSelectableMode = mode == Mode.SELECT;
        notifyDataSetChanged();
    }

    public Mode getMode()
    {
        return isSelectableMode ? Mode.SELECT : Mode.VIEW;
    }
    
    public boolean getIsSelectableMode()
    {
    	return isSelectableMode;
    }

    @Override
    public int getCount()
    {
        return items != null ? items.size() : 0;
    }

    @Override
    public CartItemData getItem( int position )
    {
        // A position past the end returns null, and the Holder then leaves the row untouched.
        return position < getCount() ? items.get(position) : null;
    }

    @Override
    public long getItemId( int position )
    {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView( final int position, View convertView, final ViewGroup parent )
    {
        Holder holder;
        if ( convertView == null ) {
            convertView =  inflater.inflate( R.layout.item_cart, null );
            holder = new Holder( convertView );
            convertView.setTag( holder );
        } else {
            holder = (Holder) convertView.getTag();
        }

        holder.setData( getItem( position ), position );
        return convertView;
    }

    private class Holder extends HolderTicketItemBase implements CompoundButton.OnCheckedChangeListener
    {
        private CartItemData data;

        private CheckBox cbSelected;

        private int pos;

        public Holder( View v )
        {
            super(v);
            cbSelected = (CheckBox) v.findViewById(R.id.cbSelected);
        }

        /**
         * The listener is detached before unchecking, so this programmatic change is never
         * reported to CartActivity.
         */
        private void reset()
        {
            super.reset(appContext);
            cbSelected.setOnCheckedChangeListener( null );
            cbSelected.setChecked( false );
            cbSelected.setVisibility( View.GONE );
            tvStatus.setTextColor(Color.GRAY);
        }

        public void setData( CartItemData data, int pos )
        {
            if ( data != null && data.ticket != null ) {
                cbSelected.setOnCheckedChangeListener( this );
                reset();
                super.setData( data.ticket );
                this.pos = pos;
                this.data = data;

                // In select mode a checked item is ticked and gets the selected border. The
                // listener is attached only after that, so restoring the tick is not reported. In
                // view mode the listener stays detached.
                if ( isSelectableMode ) {
                    cbSelected.setVisibility( View.VISIBLE );
                    if ( data.isChecked ) {
                        cbSelected.setChecked( true );
                        llRoot.setBackgroundDrawable(appContext.getResources().getDrawable(R.drawable.border_selected));
                    }
                    cbSelected.setOnCheckedChangeListener(this);
                }

                String gameId;
                // gameId is assigned inside the argument list and reused on the next line to find
                // the game type.
                CMSR.placeDrawable( ivLogo, CMSR.seekImageName(
                        context,
                        gameId = GameCache.getGameId( context, data.ticket ),
                        "_ticket_logo_"
                ) );

                GameType gameType = GameCache.getGameType(context, gameId);

                // For bingo tickets the due time is the ticket date plus one calendar day at the
                // same clock time, formatted "dd.MM HH:mm". Calendar rolls the last day of a month
                // over to the first of the next.
                if (gameType != null && gameType.isBingo()) {
                    Calendar c = Calendar.getInstance();
                    c.setTime(data.ticket.getDate());
                    c.add(Calendar.DAY_OF_MONTH, 1);
                    tvStatus.setText(context.getString(R.string.fail_due) + new SimpleDateFormat("dd.MM HH:mm", Locale.getDefault()).format(c.getTime()));
                    tvStatus.setTextColor(Color.RED);
                } else {
                    // Tickets of any other game keep the gray color applied in reset.
                    tvStatus.setText("Ожидает оплаты");
                }
            }
        }

        @Override
        public void onCheckedChanged( CompoundButton compoundButton, boolean checked )
        {
            // Only a change that differs from the item's stored flag is reported, passing the row
            // position and the new value.
            if ( checked != data.isChecked ) {
                ((CartActivity) appContext).setSelectedItem(pos, checked);
            }
        }
    }
}
