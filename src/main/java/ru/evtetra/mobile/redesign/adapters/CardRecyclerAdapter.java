/*
 * Shows CMS lotteries as cards in a RecyclerView. The constructor copies the given list. Each row
 * inflates the grid item layout, and ButterKnife fills its card view. Binding a row hands the
 * lottery at that position to the card and makes a tap open the game screen through the stored
 * activity.
 */
package ru.evtetra.mobile.redesign.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.redesign.GameActivity;
import ru.evtetra.mobile.redesign.kotlin.models.cms.CMSLottery;
import ru.evtetra.mobile.redesign.views.LotteryCardView;

public class CardRecyclerAdapter extends RecyclerView.Adapter<CardRecyclerAdapter.CardViewHolder> {
    private ArrayList<CMSLottery> items = new ArrayList<>();
    private Activity context;

    public CardRecyclerAdapter(Activity context, ArrayList<CMSLottery> arr) {
        // Copying into a new list means later adds or removals on the caller's list do not change
        // what the adapter shows. The lottery objects themselves are still shared with the caller.
        ArrayList<CMSLottery> unsortedLotteries = new ArrayList<>();
        unsortedLotteries.addAll(arr);
        items = unsortedLotteries;
        this.context = context;
    }


    public static class CardViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.test)
        LotteryCardView view;

        public CardViewHolder(View v) {
            super(v);
            // This fills the view field from the row, so the holder's card is ready before
            // onBindViewHolder uses it.
            ButterKnife.bind(this, v);
        }
    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parent,
                                             int viewType) {

        // Passing the parent with attachToRoot false lets the parent's layout params apply, while
        // RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.grid_item, parent, false);

        return new CardViewHolder(v);
    }


    @Override
    public void onBindViewHolder(CardViewHolder holder, int position) {

        /** передаем игру в карточку */
        holder.view.withCMSLottery(items.get(position));

        // The listener is reset on every bind, so a recycled row opens the game its card shows
        // now. The game is read from the card at click time, not looked up by position.
        holder.view.setOnClickListener(v -> GameActivity.display(context, holder.view.getGame()));
    }


    @Override
    public int getItemCount() {
        return items.size();
    }
}
