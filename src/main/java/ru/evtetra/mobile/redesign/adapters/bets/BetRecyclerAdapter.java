/*
 * Supplies bet views to a RecyclerView. getViewModel creates a BetView per item from the
 * constructor's lottery, game type, sizes and colours, and the two offer hooks give the base
 * adapter what that view shows. The selection comes from the shared SummaryAggregator keyed by the
 * view's bet number, so the item position plays no part in the lookup. The data slot is typed Void
 * and is always null.
 */
package ru.evtetra.mobile.redesign.adapters.bets;

import android.content.Context;

import ru.evtetra.mobile.redesign.kotlin.models.cms.CMSLottery;
import ru.evtetra.mobile.redesign.kotlin.models.games.SelectedGameData;
import ru.evtetra.mobile.redesign.stuff.GameType;
import ru.evtetra.mobile.redesign.views.SummaryAggregator;
import ru.evtetra.mobile.redesign.views.game.BetView;
import ru.evtetra.mobile.redesign.views.game.BetViewAware;

/**
 * Оболочка для {@link BetViewAware} для использования
 * его внутри виджета {@link android.support.v7.widget.RecyclerView}
 */
public class BetRecyclerAdapter extends BaseBetRecyclerAdapter<SelectedGameData, Void, BetViewAware<SelectedGameData, Void>> {
    public BetRecyclerAdapter(Context context, CMSLottery lottery, GameType gameType, int betsCount, int ticketSize, int rowSize, int columnSize,
                              int gameBackgroundColor, int gameMainTextColor, int gameBetColor, int screenWidth, SummaryAggregator summaryAggregator) {
        super(context, lottery, gameType, betsCount, ticketSize, rowSize, columnSize, gameBackgroundColor, gameMainTextColor,
                gameBetColor, screenWidth, summaryAggregator);
    }

    @Override
    public Void offerData(BetViewAware<SelectedGameData, Void> view, int position) {
        // Null is the only value of Void; items here are driven purely by their selection.
        return null;
    }

    @Override
    public SelectedGameData offerSelection(BetViewAware<SelectedGameData, Void> view, int position) {
        // The selection is keyed by the bet number held in the view, so the position argument is
        // ignored.
        return summaryAggregator.getDataByBetNumber(view.getBetNumber());
    }

    @Override
    public void onBindViewHolder(ItemViewHolder<BetViewAware<SelectedGameData, Void>> holder, int position) {
        // Binding is left entirely to the base adapter; this override adds no behaviour of its
        // own.
        super.onBindViewHolder(holder, position);
    }

    @Override
    public BetViewAware<SelectedGameData, Void> getViewModel() {
        return new BetView(mContext, lottery, gameType, betsCount, ticketSize, rowSize, columnSize, gameBackgroundColor,
                gameMainTextColor, gameBetColor, screenWidth);
    }
}
