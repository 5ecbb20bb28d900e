/*
 * RecyclerView counterpart of BetRapidoAdapter. It keeps BetRecyclerAdapter's binding, its
 * selection lookup by bet number and its null per-item data, and changes only the view built for
 * each item, which becomes a BetRapidoView.
 */
package ru.evtetra.mobile.redesign.adapters.bets;

import android.content.Context;

import ru.evtetra.mobile.redesign.kotlin.models.cms.CMSLottery;
import ru.evtetra.mobile.redesign.kotlin.models.games.SelectedGameData;
import ru.evtetra.mobile.redesign.stuff.GameType;
import ru.evtetra.mobile.redesign.views.SummaryAggregator;
import ru.evtetra.mobile.redesign.views.game.BetRapidoView;
import ru.evtetra.mobile.redesign.views.game.BetViewAware;

public class BetRapidoRecyclerAdapter extends BetRecyclerAdapter {
    public BetRapidoRecyclerAdapter(Context context, CMSLottery lottery, GameType gameType, int betsCount, int ticketSize, int rowSize, int columnSize,
                                    int gameBackgroundColor, int gameMainTextColor, int gameBetColor, int screenWidth, SummaryAggregator summaryAggregator) {
        super(context, lottery, gameType, betsCount, ticketSize, rowSize, columnSize, gameBackgroundColor, gameMainTextColor,
                gameBetColor, screenWidth, summaryAggregator);
    }

    @Override
    public BetViewAware<SelectedGameData, Void> getViewModel() {
        // Each call builds a separate BetRapidoView from the stored configuration; the item that
        // holds it gets its selection through the inherited offerSelection.
        return new BetRapidoView(mContext, lottery, gameType, betsCount, ticketSize, rowSize, columnSize, gameBackgroundColor,
                gameMainTextColor, gameBetColor, screenWidth);
    }
}
