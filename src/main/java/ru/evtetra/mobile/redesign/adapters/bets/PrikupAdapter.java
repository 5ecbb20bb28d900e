/*
 * Pages bets with a PrikupTableView for each page. The selection lookup by bet number and the null
 * per-page data are inherited from BetPagerAdapter.
 */
package ru.evtetra.mobile.redesign.adapters.bets;

import android.content.Context;

import ru.evtetra.mobile.redesign.kotlin.models.cms.CMSLottery;
import ru.evtetra.mobile.redesign.kotlin.models.games.SelectedGameData;
import ru.evtetra.mobile.redesign.stuff.GameType;
import ru.evtetra.mobile.redesign.views.SummaryAggregator;
import ru.evtetra.mobile.redesign.views.game.BetViewAware;
import ru.evtetra.mobile.redesign.views.prikup.PrikupTableView;

public class PrikupAdapter extends BetPagerAdapter {
    public PrikupAdapter(Context context, CMSLottery lottery, GameType gameType, int betsCount, int ticketSize, int rowSize, int columnSize,
                         int gameBackgroundColor, int gameMainTextColor, int gameBetColor, int screenWidth, SummaryAggregator summaryAggregator) {
        super(context, lottery, gameType, betsCount, ticketSize, rowSize, columnSize, gameBackgroundColor, gameMainTextColor,
                gameBetColor, screenWidth, summaryAggregator);
    }

    @Override
    public BetViewAware<SelectedGameData, Void> getViewModel() {
        // Each call creates a separate PrikupTableView from the configuration stored by the
        // constructor chain, so pages never receive one shared view instance.
        return new PrikupTableView(mContext, lottery, gameType, betsCount, ticketSize, rowSize, columnSize, gameBackgroundColor,
                gameMainTextColor, gameBetColor, screenWidth);
    }
}
