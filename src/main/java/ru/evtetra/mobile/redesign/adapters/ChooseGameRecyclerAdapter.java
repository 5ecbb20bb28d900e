/*
 * Lists lotteries as rows showing the game's Russian name and its bet cost in rubles. A row is
 * clickable only when the promocode amount covers that cost. Otherwise its text is greyed and its
 * click handler removed. The GameType for each row is resolved from the lottery id and passed to
 * the listener on click. The listener may be set or replaced at any time, because each click reads
 * the current field.
 */
package ru.evtetra.mobile.redesign.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.redesign.kotlin.models.cms.CMSLottery;
import ru.evtetra.mobile.redesign.stuff.GameType;
import ru.evtetra.mobile.redesign.views.RobotoTextView;

public class ChooseGameRecyclerAdapter extends RecyclerView.Adapter<ChooseGameRecyclerAdapter.GameViewHolder> {

    private ArrayList<CMSLottery> games;
    private Activity activity;
    /**
     * Compared against each lottery's bet cost to decide whether its row is enabled.
     */
    private long promocodeAmount;

    public interface OnGameClickedListener {
        void onGameClicked(GameType gameType);
    }

    /**
     * May be null; a click on an enabled row then does nothing.
     */
    private OnGameClickedListener listener;

    public ChooseGameRecyclerAdapter(Activity context, ArrayList<CMSLottery> games, long promocodeAmount) {
        this.games = games;
        activity = context;
        this.promocodeAmount = promocodeAmount;
    }

    public void setOnGameClickedListener(OnGameClickedListener listener) {
        this.listener = listener;
    }

    @Override
    public GameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ChooseGameRecyclerAdapter.GameViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_choose_game, parent, false));
    }

    @Override
    public void onBindViewHolder(GameViewHolder holder, int position) {
        CMSLottery lottery = games.get(position);
        GameType gameType = GameType.getGameType(lottery.getId());
        holder.name.setText(gameType.getRusName(activity));
        // Appends a space and the ruble sign to the plain cost number.
        holder.sum.setText(String.valueOf(lottery.getBetCost()) + " ₽");
        // For example, with an amount of 100, a cost of 100 is enabled and a cost of 150 is
        // disabled.
        if (promocodeAmount >= lottery.getBetCost()) {
            holder.root.setOnClickListener(v -> {
                if (listener != null)
                    listener.onGameClicked(gameType);
            });
            holder.name.setTextColor(activity.getResources().getColor(R.color.text));
            holder.sum.setTextColor(activity.getResources().getColor(R.color.text));
        } else {
            // Holders are reused, so both branches set the click handler and colours to keep a
            // disabled row from keeping an earlier enabled state.
            holder.root.setOnClickListener(null);
            holder.name.setTextColor(activity.getResources().getColor(R.color.inactive));
            holder.sum.setTextColor(activity.getResources().getColor(R.color.inactive));
        }
    }

    @Override
    public int getItemCount() {
        return games.size();
    }

    /**
     * Static, so it holds no reference to the adapter.
     */
    static class GameViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.root)
        RelativeLayout root;
        @BindView(R.id.name)
        RobotoTextView name;
        @BindView(R.id.sum)
        RobotoTextView sum;

        GameViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }
}
