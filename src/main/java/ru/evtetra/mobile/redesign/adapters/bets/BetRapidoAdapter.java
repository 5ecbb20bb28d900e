/*
 * Pages bets with BetRapidoView instead of BetView. Everything else comes from BetPagerAdapter
 * unchanged, including the selection lookup by bet number through the SummaryAggregator and the
 * null per-page data.
 */
package ru.evtetra.mobile.redesign.adapters.bets;

import android.content.Context;

import ru.evtetra.mobile.redesign.kotlin.models.cms.CMSLottery;
import ru.evtetra.mobile.redesign.kotlin.models.games.SelectedGameData;
import ru.evtetra.mobile.redesign.stuff.GameType;
import ru.evtetra.mobile.redesign.views.SummaryAggregator;
import ru.evtetra.mobile.redesign.views.game.BetRapidoView;
import ru.evtetra.mobile.redesign.views.game.BetViewAware;

public class BetRapidoAdapter extends BetPagerAdapter {
    public BetRapidoAdapter(Context context, CMSLottery lottery, GameType gameType, int betsCount, int ticketSize, int rowSize, int columnSize,
                            int gameBackgroundColor, int gameMainTextColor, int gameBetColor, int screenWidth, SummaryAggregator summaryAggregator) {
        super(context, lottery, gameType, betsCount, ticketSize, rowSize, columnSize, gameBackgroundColor, gameMainTextColor,
                gameBetColor, screenWidth, summaryAggregator);
    }

    @Override
    public BetViewAware<SelectedGameData, Void> getViewModel() {
        // Each call constructs a separate BetRapidoView from the configuration stored by the
        // constructor chain, so repeated calls never hand back one shared instance.
        return new BetRapidoView(mContext, lottery, gameType, betsCount, ticketSize, rowSize, columnSize, gameBackgroundColor,
                gameMainTextColor, gameBetColor, screenWidth);
    }
}
