/*
 * Shows a fixed number of bet cards in a RecyclerView, one card per position, each backed by a
 * BetViewAware view model that a subclass creates in getViewModel. onCreateViewHolder builds and
 * styles a fresh model, and onBindViewHolder names it, tags it, hands it the costs-limit validator
 * and fills it through update. update prefers a ticket combination the SummaryAggregator already
 * holds for that position, and only otherwise asks the subclass for selection and data through
 * offerSelection and offerData. The draw number and the validator are mutable fields read at bind
 * time, so changes to them reach a card only when it is rebound.
 */
package ru.evtetra.mobile.redesign.adapters.bets;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import ru.evtetra.mobile.redesign.kotlin.models.cms.CMSLottery;
import ru.evtetra.mobile.redesign.kotlin.models.games.event.SelectedValidatorEvent;
import ru.evtetra.mobile.redesign.kotlin.models.other.Function;
import ru.evtetra.mobile.redesign.stuff.GameType;
import ru.evtetra.mobile.redesign.views.SummaryAggregator;
import ru.evtetra.mobile.redesign.views.game.BetViewAware;

public abstract class BaseBetRecyclerAdapter<SELECTION, DATA, VIEW_MODEL extends BetViewAware<SELECTION, DATA>>
        extends RecyclerView.Adapter<BaseBetRecyclerAdapter.ItemViewHolder<VIEW_MODEL>> {
    final Context mContext;
    final Integer betsCount;
    final int rowSize;
    final int columnSize;
    final int ticketSize;
    final GameType gameType;
    final int gameMainTextColor;
    final int gameBackgroundColor;
    final Integer gameBetColor;
    final int screenWidth;
    final SummaryAggregator summaryAggregator;
    final CMSLottery lottery;
    /**
     * Stays null until setCostsLimitValidator is called, and each bind passes the current value to
     * the card, so a validator set later reaches only cards bound after that.
     */
    Function<SelectedValidatorEvent, Boolean> costsLimitValidator;

    /**
     * Passed to update on every bind. It starts at 0, and setDrawNumber only changes the field
     * without causing any rebind.
     */
    int drawNumber = 0;

    public BaseBetRecyclerAdapter(Context context,
                                  CMSLottery lottery,
                                  GameType gameType,
                                  int betsCount,
                                  int ticketSize,
                                  int rowSize,
                                  int columnSize,
                                  int gameBackgroundColor,
                                  int gameMainTextColor,
                                  int gameBetColor,
                                  int screenWidth,
                                  SummaryAggregator summaryAggregator) {
        mContext = context;
        this.lottery = lottery;
        this.gameType = gameType;
        this.betsCount = betsCount;
        this.ticketSize = ticketSize;
        this.rowSize = rowSize;
        this.columnSize = columnSize;
        this.gameBackgroundColor = gameBackgroundColor;
        this.gameMainTextColor = gameMainTextColor;
        this.gameBetColor = gameBetColor;
        this.screenWidth = screenWidth;
        this.summaryAggregator = summaryAggregator;
    }

    public void setDrawNumber(int drawNumber) {
        this.drawNumber = drawNumber;
    }

    @Override
    public int getItemCount() {
        // The count is fixed at construction, so the list always shows exactly betsCount cards.
        return betsCount;
    }

    @Override
    public ItemViewHolder<VIEW_MODEL> onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each new holder gets its own view model, coloured with the flat background and set up
        // before the holder wraps its container.
        VIEW_MODEL betView = getViewModel();
        betView.setColor(gameBackgroundColor);
        betView.setupElements();

        return new ItemViewHolder<>(betView);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder<VIEW_MODEL> holder, int position) {
        // Bet names are 1-based, so position 0 is shown as bet 1. The tag is reset on every bind
        // because a recycled holder may come back at a different position.
        holder.betView.setBetName(position + 1);
        holder.betView.container.setTag(position);
        holder.betView.setCostsLimitValidator(costsLimitValidator);
        update(holder.betView, position, drawNumber);
    }

    public void update(VIEW_MODEL holder, int position, int drawNumber) {
        // A stored ticket combination takes precedence: if position 2 already has one, neither
        // offerSelection nor offerData is called for it. Otherwise the selection is applied before
        // the data.
        if (summaryAggregator.hasTicketCombination(position)) {
            holder.updateTicketData(summaryAggregator.getTicketCombination(position));
        } else {
            holder.updateSelection(offerSelection(holder, position));
            holder.updateData(offerData(holder, position), drawNumber);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onViewDetachedFromWindow(ItemViewHolder holder) {
    }

    public abstract VIEW_MODEL getViewModel();

    public abstract DATA offerData(VIEW_MODEL holder, int position);

    public abstract SELECTION offerSelection(VIEW_MODEL holder, int position);

    public void setCostsLimitValidator(Function<SelectedValidatorEvent, Boolean> costsLimitValidator) {
        this.costsLimitValidator = costsLimitValidator;
    }

    public void clear() {
    }

    /**
     * Keeps the view model reachable after binding, while the RecyclerView item view is the
     * model's container.
     */
    public static class ItemViewHolder<VIEW_MODEL extends BetViewAware> extends RecyclerView.ViewHolder {
        VIEW_MODEL betView;

        ItemViewHolder(VIEW_MODEL view) {
            super(view.container);
            betView = view;
        }

        public VIEW_MODEL getBetView() {
            return betView;
        }
    }
}
