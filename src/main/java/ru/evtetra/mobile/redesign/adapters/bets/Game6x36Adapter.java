/*
 * Pages 6x36 lotto tickets by building a Game6x36View for each page. It keeps LottoRusAdapter's
 * ticket source, page count, selection check and clearing behaviour.
 */
package ru.evtetra.mobile.redesign.adapters.bets;

import android.content.Context;

import ru.evtetra.mobile.redesign.kotlin.models.cms.CMSLottery;
import ru.evtetra.mobile.redesign.stuff.GameType;
import ru.evtetra.mobile.redesign.views.SummaryAggregator;
import ru.evtetra.mobile.redesign.views.lotto.Game6x36View;
import ru.evtetra.mobile.redesign.views.lotto.LottoRusView;

public class Game6x36Adapter extends LottoRusAdapter {
    public Game6x36Adapter(Context context, CMSLottery lottery, GameType gameType, int ticketSize, int rowSize, int columnSize,
                           int gameBackgroundColor, int gameMainTextColor, int gameBetColor, int screenWidth, SummaryAggregator summaryAggregator) {
        super(context, lottery, gameType, ticketSize, rowSize, columnSize, gameBackgroundColor, gameMainTextColor,
                gameBetColor, screenWidth, summaryAggregator);

    }

    @Override
    public LottoRusView getViewModel() {
        // This constructor takes no bet count, so the betsCount field passed on is the one whose
        // constructor chain, through LottoRusAdapter, was started with 0.
        return new Game6x36View(mContext, lottery, gameType, betsCount, ticketSize, rowSize, columnSize, gameBackgroundColor,
                gameMainTextColor, gameBetColor, screenWidth);
    }
}
