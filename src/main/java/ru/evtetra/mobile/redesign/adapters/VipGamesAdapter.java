/*
 * Shows a RecyclerView list of strings in which each entry naming a known GameType becomes a
 * selectable game row and any other entry becomes a group header caption. Tapping a row's handle
 * reports the game to the listener and marks it selected, up to six games; the edit flag, the
 * selection and that cap decide whether handles are dimmed and clickable. Selection lives in an
 * insertion-ordered map, so getSelectedItems returns names in the order games were selected, and
 * every change redraws the whole list.
 */
package ru.evtetra.mobile.redesign.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.redesign.stuff.GameType;

public class VipGamesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Mixed list of header captions and game names; the instance passed to the constructor is kept
     * and returned as is by getGames.
     */
    private final List<String> mItems;

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_GAME = 1;
    private OnAddListener onAddListener;
    /**
     * Only true is ever stored here, so presence in the map means selected, and LinkedHashMap
     * keeps the selection order.
     */
    private LinkedHashMap<GameType, Boolean> selectedItems;
    private Boolean canEdit;

    public VipGamesAdapter(final ArrayList<String> items, OnAddListener onAddListener) {
        this.onAddListener = onAddListener;
        this.selectedItems = new LinkedHashMap<>();
        mItems = items;
        canEdit = false;
    }

    public List<String> getGames() {
        return mItems;
    }

    public interface OnAddListener {
        void onAdd(GameType gameType);
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.text)
        TextView textView;
        @BindView(R.id.drag)
        ImageView handleView;
        @BindView(com.facebook.R.id.icon)
        ImageView icon;
        String game;

        public ItemViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        public void setGame(String gameName) {
            this.game = gameName;
        }

        public String getGame() {
            return game;
        }
    }

    public static class GroupHeaderViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.group_name)
        TextView caption;

        public GroupHeaderViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }

    /**
     * The listener hears every tap, even when six games are already selected and this game is not
     * added.
     */
    private void selectGame(GameType gameType) {
        onAddListener.onAdd(gameType);
        if (selectedItems.size() < 6)
            select(gameType);
    }

    public void select(GameType gameType) {
        selectedItems.put(gameType, true);
        notifyDataSetChanged();
    }

    public void removeGame(GameType gameType) {
        selectedItems.remove(gameType);
        notifyDataSetChanged();
    }

    /**
     * canEdit is a boxed Boolean that onBindViewHolder unboxes, so passing null here makes binding
     * of game rows fail.
     */
    public void setCanEdit(Boolean b) {
        canEdit = b;
        notifyDataSetChanged();
    }

    public void clearSelected() {
        selectedItems.clear();
        notifyDataSetChanged();
    }

    public ArrayList<String> getSelectedItems() {
        ArrayList<String> games = new ArrayList<>();
        for (GameType gameType : selectedItems.keySet()) {
            if (selectedItems.get(gameType))
                games.add(gameType.getName());
        }
        return games;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        switch (viewType) {
            case TYPE_HEADER:
                vh = new GroupHeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_games_group_stack, parent, false));
                break;
            default:
                vh = new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_draggable_game, parent, false));
                break;
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A position is a game row exactly when its string resolves to a GameType, the same test
        // getItemViewType uses, so the casts below match the holder created for that view type.
        GameType gameType = GameType.getGameType(mItems.get(position));
        if (gameType != null) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            itemViewHolder.setGame(gameType.getName());
            itemViewHolder.textView.setText(gameType.getRusName(itemViewHolder.textView.getContext()));
            itemViewHolder.icon.setImageResource(gameType.getSortingLogo(((ItemViewHolder) holder).textView.getContext()));

            itemViewHolder.handleView.setOnClickListener((v) -> {
                selectGame(gameType);
            });

            // Handles are dimmed when editing is off, six games are chosen, or this game is
            // already selected; e.g. with editing on and six selected, an unselected game stays
            // clickable though dimmed, and a tap then only notifies the listener.
            if (!canEdit || selectedItems.size() == 6 || (selectedItems.containsKey(gameType) && selectedItems.get(gameType))) {
                itemViewHolder.handleView.setAlpha(0.5f);
                itemViewHolder.handleView.setClickable(canEdit && (!selectedItems.containsKey(gameType) || !selectedItems.get(gameType)));
            } else {
                itemViewHolder.handleView.setClickable(true);
                itemViewHolder.handleView.setAlpha(1f);
            }

        } else {
            GroupHeaderViewHolder groupHeaderViewHolder = (GroupHeaderViewHolder) holder;
            groupHeaderViewHolder.caption.setText(mItems.get(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        return GameType.getGameType(mItems.get(position)) != null ? TYPE_GAME : TYPE_HEADER;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }
}
