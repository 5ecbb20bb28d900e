/*
 * Renders a grid of numbered cells on top of TableAdapter, where each position is selected,
 * disabled or plain. Cell text comes from a replaceable position-to-number function. Cells are
 * styled either directly in setValue or after a background task finishes in BetTableAdapterTask,
 * and both paths first check that the holder still shows the requested position. A disabled cell
 * is drawn as disabled even when it is also selected, and addToSelected refuses it.
 */
package ru.evtetra.mobile.redesign.adapters.bets;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Set;
import java.util.TreeSet;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.redesign.adapters.TableAdapter;
import ru.evtetra.mobile.redesign.kotlin.models.other.Function;

public class BetTableAdapter extends TableAdapter {
    /**
     * Sorted set of positions that cannot be chosen, shared live through getDisabledPositions and
     * read directly by the nested task. Adding or looking up null throws, because TreeSet compares
     * elements by their natural order.
     */
    protected Set<Integer> disabledPositions = new TreeSet<>();
    private Integer selectionColor = null;
    /**
     * Maps a position to the number shown in it; with the default identity function, position 5
     * shows 5.
     */
    private Function<Integer, Integer> contentProvider = i -> i;

    public BetTableAdapter(Context c, Integer count, Integer width) {
        super(c, count, width);
        this.mContext = c;
        this.count = count;
        this.width = width;
    }

    public BetTableAdapter(Context context, Integer count, Integer width, Integer viewBackground, Integer selectionColor) {
        super(context, count, width, viewBackground);
        this.mContext = context;
        this.count = count;
        this.width = width;
        this.background = viewBackground;
        this.selectionColor = selectionColor;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return super.getView(position, convertView, parent);
    }

    @Override
    public AsyncTask<String, Object, String> getTask(Integer position, ViewHolder viewHolder) {
        return new BetTableAdapterTask(position, viewHolder, this);
    }

    @Override
    public Integer getItem(int i) {
        // With a provider such as i -> i + 1, position 0 yields 1; the result is whatever the
        // current provider returns.
        return contentProvider.apply(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public void setValue(int mPosition, ViewHolder mHolder, Integer textObj) {
        // Skips the update when the holder has since been rebound to another position, so a late
        // value does not land in the wrong cell.
        if (mHolder.mPosition == mPosition) {
            if (!disabledPositions.contains(mPosition)) {
                setSelected(mHolder.textView, selectedPositions.contains(mPosition));
            } else {
                setDisabled(mHolder.textView);
            }

            mHolder.textView.setText(String.valueOf(textObj));
        }
    }

    protected void setDisabled(TextView textView) {
        textView.setBackgroundColor(Color.WHITE);
        textView.setTextColor(mContext.getResources().getColor(R.color.filter_hint));
    }

    @Override
    protected void setSelected(TextView textView, Boolean mode) {
        if (mode) {
            // The background resource passed to the constructor is used when present; otherwise
            // the default green selection drawable is applied.
            textView.setBackground(background == null ? mContext.getResources().getDrawable(R.drawable.select_number_green_bg)
                    : mContext.getResources().getDrawable(background));
            textView.setTextColor(Color.WHITE);
        } else {
            textView.setBackgroundColor(Color.WHITE);
            textView.setTextColor(mContext.getResources().getColor(R.color.text));
        }
    }

    @Override
    public boolean addToSelected(Integer integer, Integer selectLimit) {
        // A disabled number is rejected before the base class is asked, so it never counts against
        // selectLimit.
        return !disabledPositions.contains(integer) && super.addToSelected(integer, selectLimit);
    }

    public boolean addToDisabled(Integer id) {
        // Returns false if the position was already disabled.
        return disabledPositions.add(id);
    }

    public void clearDisabled() {
        disabledPositions.clear();
    }

    public boolean removeFromDisabled(Integer id) {
        return disabledPositions.remove(id);
    }

    public void setContentProvider(Function<Integer, Integer> contentProvider) {
        this.contentProvider = contentProvider;
    }

    public Set<Integer> getDisabledPositions() {
        // Returns the live set, so any change the caller makes alters which cells are disabled.
        return disabledPositions;
    }

    private static class BetTableAdapterTask extends TableAdapterTask<BetTableAdapter> {

        BetTableAdapterTask(int position, ViewHolder holder, BetTableAdapter adapter) {
            super(position, holder, adapter);
        }

        @Override
        protected void onPostExecute(String s) {
            // Same stale-holder guard as setValue: the background result is applied only if the
            // holder still shows this position.
            if (mHolder.mPosition == mPosition) {
                if (!adapter.disabledPositions.contains(mPosition)) {
                    adapter.setSelected(mHolder.textView, adapter.selectedPositions.contains(mPosition));
                } else {
                    adapter.setDisabled(mHolder.textView);
                }

                mHolder.textView.setText(s);
            }
        }
    }

}
