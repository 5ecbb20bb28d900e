/*
 * Adapts BetRecyclerAdapter to the Top3 game by supplying Top3View as the bet view. The
 * constructor forwards every argument to the superclass unchanged. getViewModel then builds the
 * view from the fields the superclass stored, so both must stay in step.
 */
package ru.evtetra.mobile.redesign.adapters.bets;

import android.content.Context;

import ru.evtetra.mobile.redesign.kotlin.models.cms.CMSLottery;
import ru.evtetra.mobile.redesign.kotlin.models.games.SelectedGameData;
import ru.evtetra.mobile.redesign.stuff.GameType;
import ru.evtetra.mobile.redesign.views.SummaryAggregator;
import ru.evtetra.mobile.redesign.views.game.BetViewAware;
import ru.evtetra.mobile.redesign.views.top3game.Top3View;

public class Top3RecyclerAdapter extends BetRecyclerAdapter {
    public Top3RecyclerAdapter(Context context,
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
     * Each call creates a new Top3View from the inherited fields, with nothing cached. If the
     * superclass constructor changes how it stores these values, every view built here is
     * affected.
     */
    @Override
    public BetViewAware<SelectedGameData, Void> getViewModel() {
        return new Top3View(mContext,
                lottery,
                gameType,
                betsCount,
                ticketSize,
                rowSize,
                columnSize,
                gameBackgroundColor,
                gameMainTextColor,
                gameBetColor,
                screenWidth);
    }
}
