/*
 * Supplies bet views to a paging widget. For every page it builds a new BetView from the lottery,
 * game type, sizes and colours given to the constructor, then answers the base adapter's two hooks
 * for that view. The selection is read from the shared SummaryAggregator by the view's bet number,
 * and no per-page data object is supplied. Subclasses in this package keep both hooks and replace
 * only getViewModel to build a different view type.
 */
package ru.evtetra.mobile.redesign.adapters.bets;

import android.content.Context;

import ru.evtetra.mobile.redesign.kotlin.models.cms.CMSLottery;
import ru.evtetra.mobile.redesign.kotlin.models.games.SelectedGameData;
import ru.evtetra.mobile.redesign.stuff.GameType;
import ru.evtetra.mobile.redesign.views.SummaryAggregator;
import ru.evtetra.mobile.redesign.views.game.BetView;
import ru.evtetra.mobile.redesign.views.game.BetViewAware;

/**
 * Оболочка для {@link BetViewAware} для использования
 * его внутри виджета {@link ViewPager}
 */
public class BetPagerAdapter extends BasePhoneBetAdapter<SelectedGameData, Void, BetViewAware<SelectedGameData, Void>> {
    public BetPagerAdapter(Context context, CMSLottery lottery, GameType gameType, int betsCount, int ticketSize, int rowSize, int columnSize,
                           int gameBackgroundColor, int gameMainTextColor, int gameBetColor, int screenWidth, SummaryAggregator summaryAggregator) {
        super(context, lottery, gameType, betsCount, ticketSize, rowSize, columnSize, gameBackgroundColor, gameMainTextColor,
                gameBetColor, screenWidth, summaryAggregator);
    }

    @Override
    public Void offerData(BetViewAware<SelectedGameData, Void> view, int position) {
        // Void has no instances, so null is its only possible value; pages carry nothing beyond
        // their selection.
        return null;
    }

    @Override
    public SelectedGameData offerSelection(BetViewAware<SelectedGameData, Void> view, int position) {
        // The lookup uses the bet number the view holds, not the page position, so the position
        // argument has no effect here.
        return summaryAggregator.getDataByBetNumber(view.getBetNumber());
    }

    @Override
    public BetViewAware<SelectedGameData, Void> getViewModel() {
        return new BetView(mContext, lottery, gameType, betsCount, ticketSize, rowSize, columnSize, gameBackgroundColor,
                gameMainTextColor, gameBetColor, screenWidth);
    }
}
