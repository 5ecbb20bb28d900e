/*
 * Supplies GameFragment with the phone pager and pad recycler adapter for this game type, plus the
 * bet built from the summary view. Both adapters get the summary view's aggregator and the
 * fragment's costsValidator. setupBet later reads that same aggregator, so selections made through
 * either adapter feed the bet. init() hides the costs multiplier control, and the bet is built
 * with BetHelper.createDuelBet.
 */
package ru.evtetra.mobile.redesign.fragments.bets;

import android.graphics.Color;

import ru.evtetra.mobile.redesign.adapters.bets.BaseBetRecyclerAdapter;
import ru.evtetra.mobile.redesign.adapters.bets.Bet4x20Adapter;
import ru.evtetra.mobile.redesign.adapters.bets.Bet4x20RecyclerAdapter;
import ru.evtetra.mobile.redesign.kotlin.models.games.SelectedGameData;
import ru.evtetra.mobile.redesign.kotlin.models.games.bets.Bet;
import ru.evtetra.mobile.redesign.stuff.GameType;
import ru.evtetra.mobile.redesign.utils.BetHelper;
import ru.evtetra.mobile.redesign.views.game.BetViewAware;

public class Game4x20Fragment extends GameFragment<BaseBetRecyclerAdapter, Bet4x20Adapter> {
    public static final String TAG = Game4x20Fragment.class.getSimpleName();
    /**
     * Shared by both adapter constructors, so the phone and pad layouts receive the same column
     * and row size arguments.
     */
    public static final int COLUMN_SIZE = -1;
    public static final int ROW_SIZE = -1;
    /**
     * Static and not final, so reassigning it changes the color argument for every adapter created
     * after that, in any instance.
     */
    public static int _COLOR = Color.parseColor("#FFF6F6F6");

    public static GameFragment getInstance() {
        return new Game4x20Fragment();
    }

    @Override
    public Bet4x20Adapter createPhoneBetPager() {
        Bet4x20Adapter betPagerAdapter = new Bet4x20Adapter(
                getContext(),
                lottery,
                gameType,
                10,
                GameType.getTicketSize(gameType),
                COLUMN_SIZE,
                ROW_SIZE,
                gameBackgroundColor,
                gameMainTextColor,
                _COLOR,
                screenWidth,
                summaryView.getSummaryAggregator()
        );
        // Gives the pager the same costsValidator instance the pad adapter gets, so both layouts
        // share one costs limit.
        betPagerAdapter.setCostsLimitValidator(costsValidator);
        return betPagerAdapter;
    }

    @Override
    public BaseBetRecyclerAdapter createPadBetAdapter() {
        // Declared with the generic base type; the raw BaseBetRecyclerAdapter is returned to match
        // the fragment's type parameter.
        BaseBetRecyclerAdapter<SelectedGameData, Void, BetViewAware<SelectedGameData, Void>> padBetAdapter = new Bet4x20RecyclerAdapter(
                getContext(),
                lottery,
                gameType,
                10,
                GameType.getTicketSize(gameType),
                COLUMN_SIZE,
                ROW_SIZE,
                gameBackgroundColor,
                gameMainTextColor,
                _COLOR,
                screenWidth,
                summaryView.getSummaryAggregator()
        );
        padBetAdapter.setCostsLimitValidator(costsValidator);
        return padBetAdapter;
    }

    @Override
    public void init() {
        super.init();
        // Runs after super.init() so the hide applies once the base setup is done; setupBet still
        // reads getCostsMultiplier() whatever the control's visibility.
        summaryView.hideCostsMultiplier();
    }

    @Override
    public Bet setupBet() {
        // The special draw is optional: when the summary view has none, null is passed instead of
        // calling getNumber(), which would otherwise throw a NullPointerException.
        return BetHelper.createDuelBet(
                summaryView.getDrawsMultiplier(), summaryView.getCostsMultiplier(),
                summaryView.getSummaryAggregator(),
                summaryView.getSpecialDraw() == null ? null : summaryView.getSpecialDraw().getNumber()
        );
    }
}
