/*
 * Supplies BetMatchballView cards to BetPagerAdapter. Every constructor argument is forwarded
 * unchanged, and getViewModel creates each view from the stored configuration, leaving out the
 * SummaryAggregator.
 */
package ru.evtetra.mobile.redesign.adapters.bets;

import android.content.Context;

import ru.evtetra.mobile.redesign.kotlin.models.cms.CMSLottery;
import ru.evtetra.mobile.redesign.kotlin.models.games.SelectedGameData;
import ru.evtetra.mobile.redesign.stuff.GameType;
import ru.evtetra.mobile.redesign.views.SummaryAggregator;
import ru.evtetra.mobile.redesign.views.game.BetMatchballView;
import ru.evtetra.mobile.redesign.views.game.BetViewAware;

public class BetMatchballAdapter extends BetPagerAdapter {

    public BetMatchballAdapter(Context context,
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
     * Each call returns a newly built BetMatchballView, so no two cards share one instance. The
     * card's selection is typed as SelectedGameData and its data as Void.
     */
    @Override
    public BetViewAware<SelectedGameData, Void> getViewModel() {
        return new BetMatchballView(mContext, lottery, gameType, betsCount, ticketSize, rowSize, columnSize, gameBackgroundColor, gameMainTextColor, gameBetColor, screenWidth);
    }
}
