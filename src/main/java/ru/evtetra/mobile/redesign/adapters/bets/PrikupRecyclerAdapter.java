/*
 * RecyclerView counterpart of PrikupAdapter. It builds a PrikupTableView per item, and
 * BetRecyclerAdapter supplies the selection from the SummaryAggregator by bet number.
 */
package ru.evtetra.mobile.redesign.adapters.bets;

import android.app.Activity;

import ru.evtetra.mobile.redesign.kotlin.models.cms.CMSLottery;
import ru.evtetra.mobile.redesign.kotlin.models.games.SelectedGameData;
import ru.evtetra.mobile.redesign.stuff.GameType;
import ru.evtetra.mobile.redesign.views.SummaryAggregator;
import ru.evtetra.mobile.redesign.views.game.BetViewAware;
import ru.evtetra.mobile.redesign.views.prikup.PrikupTableView;

public class PrikupRecyclerAdapter extends BetRecyclerAdapter {
    /**
     * Accepts only an Activity, a narrower type than the Context the parent constructor takes, and
     * passes it up unchanged.
     */
    public PrikupRecyclerAdapter(Activity context, CMSLottery lottery, GameType gameType, int betsCount, int ticketSize, int rowSize, int columnSize,
                                 int gameBackgroundColor, int gameMainTextColor, int gameBetColor, int screenWidth, SummaryAggregator summaryAggregator) {
        super(context, lottery, gameType, betsCount, ticketSize, rowSize, columnSize, gameBackgroundColor, gameMainTextColor,
                gameBetColor, screenWidth, summaryAggregator);
    }

    @Override
    public BetViewAware<SelectedGameData, Void> getViewModel() {
        // Each call yields a new PrikupTableView built from the stored configuration fields.
        return new PrikupTableView(mContext, lottery, gameType, betsCount, ticketSize, rowSize, columnSize, gameBackgroundColor,
                gameMainTextColor, gameBetColor, screenWidth);
    }
}
