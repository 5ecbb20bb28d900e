/*
 * One row of a game-sorting list. The constructor inflates layout_draggable_game and binds its
 * views. withGame then fills in the name and icon for a GameType and turns the drag image into a
 * remove button that reports this view to the caller's listener.
 */
package ru.evtetra.mobile.redesign.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.redesign.stuff.GameType;

public class SortingGameView extends RelativeLayout {

    @BindView(R.id.topDivider) View topDivider;
    @BindView(R.id.bottomDivider) View bottomDivider;
    @BindView(R.id.drag) ImageView drag;
    @BindView(R.id.icon) ImageView icon;
    @BindView(R.id.name) TextView name;
    private GameType game;

    public SortingGameView(Context mContext) {
        super(mContext);
        init();
    }

    public void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_draggable_game, this, true);
        ButterKnife.bind(this);
        // New rows show only the top divider.
        topDivider.setVisibility(VISIBLE);
        bottomDivider.setVisibility(GONE);
    }

    /**
     * Call this after construction. It sets the game that getGame returns, which stays null until
     * this call, and returns this so calls can be chained.
     */
    public SortingGameView withGame(GameType g, OnRemoveListener onRemoveListener) {
        game = g;
        name.setText(game.getRusName(getContext()));
        icon.setImageResource(game.getSortingLogo(getContext()));

        // The drag image is swapped for a delete image, and clicking it calls onRemove with this
        // row.
        drag.setImageResource(R.drawable.android_ui_vip_game_delete);
        drag.setOnClickListener(v -> onRemoveListener.onRemove(SortingGameView.this));
        return this;
    }

    public GameType getGame() {
        return game;
    }

    /**
     * Receives the row whose delete image was clicked.
     */
    public interface OnRemoveListener {
        void onRemove(SortingGameView view);
    }
}
