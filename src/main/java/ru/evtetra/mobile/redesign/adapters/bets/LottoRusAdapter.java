/*
 * Pages lotto tickets held in a LottoInfos. The page count is the number of tickets, each
 * LottoRusView gets the ticket at its position as data, and its selection flag comes from the
 * SummaryAggregator by bet number. Until setLottoInfos is called, and again after clear, the
 * adapter reports zero pages.
 */
package ru.evtetra.mobile.redesign.adapters.bets;

import android.content.Context;

import ru.evtetra.mobile.redesign.kotlin.models.cms.CMSLottery;
import ru.evtetra.mobile.redesign.kotlin.models.games.LottoInfos;
import ru.evtetra.mobile.redesign.kotlin.models.games.coupons.RuslottoCoupon;
import ru.evtetra.mobile.redesign.stuff.GameType;
import ru.evtetra.mobile.redesign.views.SummaryAggregator;
import ru.evtetra.mobile.redesign.views.lotto.LottoRusView;

public class LottoRusAdapter extends BasePhoneBetAdapter<Boolean, RuslottoCoupon, LottoRusView> {
    private LottoInfos lottoInfos;

    public LottoRusAdapter(Context context, CMSLottery lottery, GameType gameType, int ticketSize, int rowSize, int columnSize,
                           int gameBackgroundColor, int gameMainTextColor, int gameBetColor, int screenWidth, SummaryAggregator summaryAggregator) {
        // The bet count is fixed at 0 for this adapter; the number of pages follows the ticket
        // list instead.
        super(context, lottery, gameType, 0, ticketSize, rowSize, columnSize, gameBackgroundColor, gameMainTextColor,
                gameBetColor, screenWidth, summaryAggregator);
    }

    @Override
    public RuslottoCoupon offerData(LottoRusView view, int position) {
        // Positions past the end give null rather than an exception: with 3 tickets, position 3
        // yields null.
        return !LottoInfos.Companion.isLottoEmpty(lottoInfos) && lottoInfos.getTickets().size() > position ? lottoInfos.getTickets().get(position) : null;
    }

    @Override
    public Boolean offerSelection(LottoRusView lottoRusView, int position) {
        return summaryAggregator.hasSelection(lottoRusView.getBetNumber());
    }

    @Override
    public LottoRusView getViewModel() {
        return new LottoRusView(mContext, lottery, gameType, betsCount, ticketSize, rowSize, columnSize, gameBackgroundColor,
                gameMainTextColor, gameBetColor, screenWidth);
    }

    @Override
    public int getCount() {
        // A null LottoInfos or a null ticket list both count as 0 pages.
        return lottoInfos != null && lottoInfos.getTickets() != null ? lottoInfos.getTickets().size() : 0;
    }

    @Override
    public void clear() {
        super.clear();
        if (!LottoInfos.Companion.isLottoEmpty(lottoInfos)) {
            // Empties the caller's ticket list in place, because setLottoInfos keeps the given
            // reference rather than copying it.
            lottoInfos.getTickets().clear();
        }
        lottoInfos = null;
    }

    public LottoInfos getLottoInfos() {
        return lottoInfos;
    }

    public void setLottoInfos(LottoInfos lottoInfos) {
        // Only stores the reference; nothing here refreshes the pages.
        this.lottoInfos = lottoInfos;
    }
}
