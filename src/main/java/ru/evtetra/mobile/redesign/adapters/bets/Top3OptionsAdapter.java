/*
 * Shows every Top3Mode as a row of a list or spinner, and ids each row by the mode's getMode
 * value. getView inflates item_view or reuses the ViewHolder stored in the row's tag, and marks
 * only the first row as selected. It then sets the row's text through a Task run on
 * AsyncTask.SERIAL_EXECUTOR. The Task passes the mode back to the main thread unchanged.
 */
package ru.evtetra.mobile.redesign.adapters.bets;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.redesign.kotlin.models.games.top3game.Top3Mode;
import ru.evtetra.mobile.redesign.views.RobotoTextView;

public class Top3OptionsAdapter extends ArrayAdapter<Top3Mode> {
    public final static int MARGIN_ = 10;
    /**
     * Only carries the holder between the branches of one getView call; each Task keeps its own
     * reference.
     */
    private ViewHolder viewHolder;

    public Top3OptionsAdapter(Context context, int resource, int textViewResourceId) {
        super(context, resource, textViewResourceId, Top3Mode.values());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_view, parent, false);
            viewHolder = new ViewHolder((RobotoTextView) convertView.findViewById(R.id.text), position);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            // A recycled row must take the new position so that tasks started for its old position
            // skip their text.
            viewHolder.position = position;
        }

        // Set on every bind, so a recycled row that was first before loses its selected state.
        convertView.setSelected(position == 0);

        // The serial executor runs these tasks one at a time in the order they were submitted.
        new Task(position, viewHolder)
                .executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, getItem(position));

        return convertView;
    }

    @Override
    public long getItemId(int i) {
        return getItem(i).getMode();
    }

    /**
     * Caches the row's text view and the position last bound to it, which Task compares against.
     */
    private static class ViewHolder {
        private RobotoTextView itemView;
        private int position;

        private ViewHolder(RobotoTextView itemView, int position) {
            this.itemView = itemView;
            this.position = position;
        }
    }

    private static class Task extends AsyncTask<Top3Mode, Object, Top3Mode> {
        private int mPosition;
        private ViewHolder mHolder;

        Task(int position, ViewHolder holder) {
            mPosition = position;
            mHolder = holder;
        }

        @Override
        protected Top3Mode doInBackground(Top3Mode[] params) {
            return params[0];
        }

        @Override
        protected void onPostExecute(Top3Mode top3Mode) {
            // The text is applied only when the holder's position, updated on every bind,
            // equals the position this task was started for.
            if (mHolder.position == mPosition) {
                mHolder.itemView.setText(top3Mode.getStringId());
            }
        }
    }

}
