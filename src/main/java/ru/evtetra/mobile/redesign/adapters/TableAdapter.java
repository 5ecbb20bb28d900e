/*
 * Grid adapter for count numbered cells, each a square of width pixels, with a sorted set of
 * selected 0-based positions drawn highlighted. getView inflates or reuses a cell and records in
 * its ViewHolder the position it now shows. setValue, or a TableAdapterTask made by getTask, then
 * writes the label and selection style only if that holder still shows the same position.
 * selectItem and deselectItem redraw the grid; the other selection setters change the set without
 * notifying.
 */
package ru.evtetra.mobile.redesign.adapters;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.redesign.utils.Helpers;
import ru.evtetra.mobile.redesign.views.RobotoTextView;

public class TableAdapter extends BaseAdapter {

    protected Context mContext;
    protected Integer count;
    protected Set<Integer> selectedPositions = new TreeSet<>();
    /**
     * Side of every cell in pixels, applied through RelativeLayout.LayoutParams.
     */
    protected Integer width;
    /**
     * In dip; the default 0 keeps the size from the layout.
     */
    protected float textSize;
    /**
     * Drawable resource for selected cells; null falls back to the green default.
     */
    protected Integer background = null;
    private final LayoutInflater inflater;

    public TableAdapter(Context c, Integer count, Integer width) {
        mContext = c;
        this.count = count;
        this.width = width;
        inflater = LayoutInflater.from(mContext);
    }

    public TableAdapter(Context c, Integer count, Integer width, float textSize) {
        this(c, count, width);
        this.textSize = textSize;
    }

    public TableAdapter(Context mContext, Integer count, Integer width, Integer background) {
        this(mContext, count, width);
        this.background = background;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Integer getItem(int position) {
        // Labels are 1-based: position 0 shows 1, position 9 shows 10.
        return position + 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Cell size and text size are applied only when a view is inflated; reused views keep them.
     * The holder remembers the position it was last bound to.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Integer item = getItem(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.table_item, parent, false);
            RobotoTextView textView = (RobotoTextView) convertView.findViewById(R.id.text);
            if (textSize > 0)
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    width, width);
            textView.setLayoutParams(params);
            viewHolder = new ViewHolder(textView, position);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            // A reused view now shows another position, so pending TableAdapterTasks for its old
            // position will skip it.
            viewHolder.mPosition = position;
        }
        setValue(position, viewHolder, item);
        return convertView;
    }


    public void setValue(int mPosition, ViewHolder mHolder, Integer item) {
        if (mHolder.mPosition == mPosition) {
            mHolder.textView.setText(String.valueOf(item));
            // The text view's tag mirrors its selected state; setSelected sets it again right
            // after.
            mHolder.textView.setTag(false);
            setSelected(mHolder.textView, selectedPositions.contains(mPosition));
        }
    }

    /**
     * The task is returned unstarted; it must be executed with the label text as its first
     * parameter.
     */
    public AsyncTask<String, Object, String> getTask(Integer position, ViewHolder viewHolder) {
        return new TableAdapterTask<>(position, viewHolder, this);
    }

    protected void setSelected(TextView textView, Boolean needToSelect) {
        if (needToSelect) {
            textView.setTag(true);
            textView.setBackground(background == null ?
                    mContext.getResources().getDrawable(R.drawable.select_number_green_bg) :
                    mContext.getResources().getDrawable(background));
            textView.setTextColor(Color.WHITE);
        } else {
            textView.setTag(false);
            textView.setBackgroundColor(Color.WHITE);
            textView.setTextColor(mContext.getResources().getColor(R.color.text));
        }
    }

    public static class ViewHolder {
        public ViewHolder(RobotoTextView textView, int position) {
            this.textView = textView;
            mPosition = position;
        }

        public RobotoTextView textView;
        public int mPosition;
    }

    public static class TableAdapterTask<T extends TableAdapter> extends AsyncTask<String, Object, String> {
        protected int mPosition;
        protected ViewHolder mHolder;
        protected T adapter;

        protected TableAdapterTask(int position, ViewHolder holder, T adapter) {
            mPosition = position;
            mHolder = holder;
            this.adapter = adapter;
        }

        @Override
        protected String doInBackground(String... params) {
            // Passes the first parameter through unchanged; it throws if the task is executed with
            // no parameters.
            return params[0];
        }

        @Override
        protected void onPostExecute(String s) {
            // Runs on the UI thread and applies the text only if the holder was not rebound to
            // another position meanwhile.
            if (mHolder.mPosition == mPosition) {
                mHolder.textView.setText(s);
                mHolder.textView.setTag(false);
                adapter.setSelected(mHolder.textView, adapter.selectedPositions.contains(mPosition));
            }
        }
    }

    public int[] positionsAsArray() {
        return Helpers.positionsToNumbers(selectedPositions);
    }

    public synchronized void setSelectedItems(Set<Integer> position) {
        selectedPositions.clear();
        selectedPositions.addAll(position);
    }

    public synchronized void setSelectedItems(Integer[] position) {
        selectedPositions.clear();
        // TreeSet throws on null elements, so the array must hold no nulls.
        Collections.addAll(selectedPositions, position);
    }

    public Set<Integer> getSelectedPositions() {
        // Returns the live set, so changes made through it alter the adapter's selection.
        return selectedPositions;
    }

    public void clearSelected() {
        selectedPositions.clear();
    }

    public Boolean selectItem(Integer position, Integer maxSelected) {
        if (addToSelected(position, maxSelected)) {
            notifyDataSetChanged();
            return true;
        }
        return false;
    }

    public int selectedSize() {
        return selectedPositions.size();
    }

    public boolean addToSelected(Integer position, Integer max) {
        // The size check runs first, so with max 5 and five positions held nothing is added; a
        // position already held also returns false.
        return selectedPositions.size() < max && selectedPositions.add(position);
    }

    public boolean removeFromSelected(Integer position) {
        return selectedPositions.remove(position);
    }

    public Boolean deselectItem(Integer position) {
        if (selectedPositions.remove(position)) {
            // The grid is redrawn only when the position was actually selected.
            notifyDataSetChanged();
            return true;
        }
        return false;
    }

    public void setBackground(Integer background) {
        this.background = background;
    }
}
