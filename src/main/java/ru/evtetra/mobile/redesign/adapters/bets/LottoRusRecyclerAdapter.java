/*
 * RecyclerView counterpart of LottoRusAdapter. The item count is the number of tickets in the
 * LottoInfos set through setLottoInfos. Each LottoRusView receives the ticket at its position as
 * data, and a selection flag looked up in the SummaryAggregator by its bet number. Before
 * setLottoInfos is called, and after clear, the list reports no items.
 */
package ru.evtetra.mobile.redesign.adapters.bets;

import android.content.Context;

import ru.evtetra.mobile.redesign.kotlin.models.cms.CMSLottery;
import ru.evtetra.mobile.redesign.kotlin.models.games.LottoInfos;
import ru.evtetra.mobile.redesign.kotlin.models.games.coupons.RuslottoCoupon;
import ru.evtetra.mobile.redesign.stuff.GameType;
import ru.evtetra.mobile.redesign.views.SummaryAggregator;
import ru.evtetra.mobile.redesign.views.lotto.LottoRusView;

public class LottoRusRecyclerAdapter extends BaseBetRecyclerAdapter<Boolean, RuslottoCoupon, LottoRusView> {
    private LottoInfos lottoInfos;

    public LottoRusRecyclerAdapter(Context context, CMSLottery lottery, GameType gameType, int ticketSize, int rowSize, int columnSize,
                                   int gameBackgroundColor, int gameMainTextColor, int gameBetColor, int screenWidth, SummaryAggregator summaryAggregator) {
        // The bet count is fixed at 0; the item count comes from the ticket list instead.
        super(context, lottery, gameType, 0, ticketSize, rowSize, columnSize, gameBackgroundColor, gameMainTextColor,
                gameBetColor, screenWidth, summaryAggregator);
    }

    @Override
    public RuslottoCoupon offerData(LottoRusView view, int position) {
        // An out-of-range position yields null instead of throwing: with 2 tickets, positions 2
        // and above get no coupon.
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
    public void onBindViewHolder(ItemViewHolder<LottoRusView> holder, int position) {
        // Binding is done entirely by the base adapter, which draws on offerData and
        // offerSelection above.
        super.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        // Reports 0 when either the LottoInfos or its ticket list is null.
        return lottoInfos != null && lottoInfos.getTickets() != null ? lottoInfos.getTickets().size() : 0;
    }

    @Override
    public void clear() {
        super.clear();
        if (!LottoInfos.Companion.isLottoEmpty(lottoInfos)) {
            // Clears the ticket list in place; this is the same list object the caller passed to
            // setLottoInfos.
            lottoInfos.getTickets().clear();
        }
        lottoInfos = null;
    }

    public LottoInfos getLottoInfos() {
        return lottoInfos;
    }

    public void setLottoInfos(LottoInfos lottoInfos) {
        // Stores the reference only; no copy is made and no item refresh is triggered.
        this.lottoInfos = lottoInfos;
    }
}
