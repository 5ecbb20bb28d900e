/*
 * RecyclerView adapter that lists Filter entries. Each row shows the translated name, the number
 * of its games and, in the first-filter style, a description. The isFirstFilter flag picks the row
 * layout in onCreateViewHolder and decides whether onBindViewHolder fills desc. Tapping a row
 * passes that filter's games and name to MainActivity.display.
 */
package ru.evtetra.mobile.redesign.adapters;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.redesign.MainActivity;
import ru.evtetra.mobile.redesign.kotlin.FilterActivity;
import ru.evtetra.mobile.redesign.kotlin.models.cms.Filter;

public class FilterRecyclerAdapter extends RecyclerView.Adapter<FilterRecyclerAdapter.ItemViewHolder> {

    private ArrayList<Filter> drawsInfo = new ArrayList<>();
    private Context context;
    private Boolean isFirstFilter = true;

    /**
     * A null list keeps the empty default list, and a null flag keeps the default of true.
     */
    public FilterRecyclerAdapter(Context context, ArrayList<Filter> arr, @Nullable Boolean isFirstFilter) {
        if (arr != null) {
            drawsInfo = arr;
        }
        this.context = context;
        if (isFirstFilter != null) {
            this.isFirstFilter = isFirstFilter;
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context)
                .inflate(isFirstFilter ? R.layout.first_filter_item : R.layout.second_filter_item, parent, false);
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        holder.title.setText(drawsInfo.get(position).getName().getTranslate(context));
        // Only the first-filter layout fills desc, the field that may be null after binding.
        if (isFirstFilter) {
            holder.desc.setText(drawsInfo.get(position).getDescription().getTranslate(context));
        }

        holder.number.setText(String.valueOf(drawsInfo.get(position).getGames().size()));
        // The click handler casts context to FilterActivity, so the adapter must be built with
        // that activity as its context. The position used is the one captured at bind time.
        holder.root.setOnClickListener(v -> MainActivity.display((FilterActivity)context, true, (ArrayList)drawsInfo.get(position).getGames(), drawsInfo.get(position).getName().getTranslate(context)));
    }

    @Override
    public int getItemCount() {
        return drawsInfo.size();
    }

    /**
     * Fields are filled by the generated binding that ButterKnife.bind finds for this holder.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.view)
        View view;
        @BindView(R.id.number)
        TextView number;
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.desc)
        @Nullable
        TextView desc;
        @BindView(R.id.root)
        RelativeLayout root;

        public ItemViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

}
