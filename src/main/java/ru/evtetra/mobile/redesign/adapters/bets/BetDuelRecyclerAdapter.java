/*
 * Feeds BetDuelView cards to BetRecyclerAdapter. Its twelve constructor arguments are forwarded
 * unchanged, and getViewModel builds a new view from the eleven stored values other than the
 * SummaryAggregator.
 */
package ru.evtetra.mobile.redesign.adapters.bets;

import android.content.Context;

import ru.evtetra.mobile.redesign.kotlin.models.cms.CMSLottery;
import ru.evtetra.mobile.redesign.kotlin.models.games.SelectedGameData;
import ru.evtetra.mobile.redesign.stuff.GameType;
import ru.evtetra.mobile.redesign.views.SummaryAggregator;
import ru.evtetra.mobile.redesign.views.game.BetDuelView;
import ru.evtetra.mobile.redesign.views.game.BetViewAware;

public class BetDuelRecyclerAdapter extends BetRecyclerAdapter {

    public BetDuelRecyclerAdapter(Context context,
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
        super(context, lottery, gameType, betsCount, ticketSize, rowSize, columnSize, gameBackgroundColor, gameMainTextColor, gameBetColor, screenWidth, summaryAggregator);
    }

    /**
     * A separate view is created for each call, so every holder that asks for one gets its own
     * instance. The selection type is SelectedGameData and the data type is Void.
     */
    @Override
    public BetViewAware<SelectedGameData, Void> getViewModel() {
        return new BetDuelView(mContext, lottery, gameType, betsCount, ticketSize, rowSize, columnSize, gameBackgroundColor, gameMainTextColor, gameBetColor, screenWidth);
    }
}
