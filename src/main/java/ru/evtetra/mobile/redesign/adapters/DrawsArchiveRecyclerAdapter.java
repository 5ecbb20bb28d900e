package ru.evtetra.mobile.redesign.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.redesign.kotlin.models.archive.DrawItem;
import ru.evtetra.mobile.redesign.stuff.GameType;
import ru.evtetra.mobile.redesign.utils.Helpers;

/**
 * Rows of the draws archive of one game: number, date and winning numbers of each draw. The list
 * is the caller's, which notifies the changes itself. Once setEndReached is called a footer row
 * follows the last draw.
 */
public class DrawsArchiveRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_DRAW = 0;
    private static final int TYPE_END = 1;

    private final Context context;
    private final GameType gameType;
    private final List<DrawItem> items;
    private final OnDrawItemClickListener listener;
    private boolean endReached = false;
    /**
     * Numbers sorted ascending instead of in drawing order.
     */
    private boolean ordered = false;

    public DrawsArchiveRecyclerAdapter(Context context, String game, List<DrawItem> items, OnDrawItemClickListener listener) {
        this.context = context;
        this.gameType = GameType.getGameType(game);
        this.items = items;
        this.listener = listener;
    }

    /**
     * The footer appears from the next notification on; the caller notifies its insertion.
     */
    public void setEndReached() {
        endReached = true;
    }

    public void setOrdered(boolean ordered) {
        if (this.ordered != ordered) {
            this.ordered = ordered;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemViewType(int position) {
        return endReached && position == items.size() ? TYPE_END : TYPE_DRAW;
    }

    @Override
    public int getItemCount() {
        return endReached ? items.size() + 1 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_END) {
            return new EndViewHolder(inflater.inflate(R.layout.list_all_loaded, parent, false));
        }
        return new DrawViewHolder(inflater.inflate(R.layout.draws_archive_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof EndViewHolder) {
            // The footer says that nothing was found only when the whole list is empty.
            ((EndViewHolder) holder).text.setText(items.isEmpty() ? context.getString(R.string.no_draws_for_selected_period) : "");
            return;
        }
        DrawViewHolder h = (DrawViewHolder) holder;
        final DrawItem item = items.get(position);
        h.number.setText(context.getString(R.string.draw_single_number, item.getNumber()));
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(item.getDate());
        h.date.setText(Helpers.getSubTitleDateString(context, calendar));
        h.combination.setText(TextUtils.join(" ", getNumbers(item)));
        h.itemView.setOnClickListener(v -> listener.onDrawItemClick(item));
    }

    /**
     * Pure bingo draws take their numbers from the winning categories, as on the draw's detail
     * screen; the other games from the winning combination.
     */
    private List<String> getNumbers(DrawItem item) {
        List<String> numbers = new ArrayList<>(gameType != null && gameType.isPureBingo()
                ? Helpers.generateCombination(item.getWinningCategories())
                : item.getWinningCombination());
        if (ordered) {
            Collections.sort(numbers, (a, b) -> {
                try {
                    return Integer.compare(Integer.parseInt(a.trim()), Integer.parseInt(b.trim()));
                } catch (NumberFormatException e) {
                    return a.compareTo(b);
                }
            });
        }
        return numbers;
    }

    public interface OnDrawItemClickListener {
        void onDrawItemClick(DrawItem item);
    }

    static class DrawViewHolder extends RecyclerView.ViewHolder {
        final TextView number;
        final TextView date;
        final TextView combination;

        DrawViewHolder(View itemView) {
            super(itemView);
            number = itemView.findViewById(R.id.drawNumber);
            date = itemView.findViewById(R.id.drawDate);
            combination = itemView.findViewById(R.id.drawCombination);
        }
    }

    static class EndViewHolder extends RecyclerView.ViewHolder {
        final TextView text;

        EndViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.text);
        }
    }
}
