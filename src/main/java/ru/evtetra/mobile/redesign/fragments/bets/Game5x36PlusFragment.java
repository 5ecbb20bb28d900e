/*
 * Gives GameFragment the bet-entry adapters for this game type: a pager adapter on the phone path
 * and a recycler adapter on the pad path. Both are built with the same arguments, the summary
 * view's aggregator and the shared costsValidator. The costs multiplier is hidden after the base
 * init, and setupBet turns the summary's draw count, multiplier, aggregated selections and
 * optional special draw into a bet through BetHelper.createDuelBet. The wiring matches
 * Game4x20Fragment; only the adapter classes differ.
 */
package ru.evtetra.mobile.redesign.fragments.bets;

import android.graphics.Color;

import ru.evtetra.mobile.redesign.adapters.bets.BaseBetRecyclerAdapter;
import ru.evtetra.mobile.redesign.adapters.bets.Bet5x36PlusAdapter;
import ru.evtetra.mobile.redesign.adapters.bets.Bet5x36PlusRecyclerAdapter;
import ru.evtetra.mobile.redesign.kotlin.models.games.SelectedGameData;
import ru.evtetra.mobile.redesign.kotlin.models.games.bets.Bet;
import ru.evtetra.mobile.redesign.stuff.GameType;
import ru.evtetra.mobile.redesign.utils.BetHelper;
import ru.evtetra.mobile.redesign.views.game.BetViewAware;

public class Game5x36PlusFragment extends GameFragment<BaseBetRecyclerAdapter, Bet5x36PlusAdapter> {
    public static final String TAG = Game5x36PlusFragment.class.getSimpleName();
    /**
     * Both sizes are -1 and go to both adapters, so the phone and pad layouts are sized with the
     * same values.
     */
    public static final int COLUMN_SIZE = -1;
    public static final int ROW_SIZE = -1;
    /**
     * Mutable static color handed to both adapters; changing it affects adapters created later by
     * any instance of this class.
     */
    public static int _COLOR = Color.parseColor("#FFF6F6F6");

    public static GameFragment getInstance() {
        return new Game5x36PlusFragment();
    }

    @Override
    public Bet5x36PlusAdapter createPhoneBetPager() {
        Bet5x36PlusAdapter betPagerAdapter = new Bet5x36PlusAdapter(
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
        // The validator comes from GameFragment and must already exist when this factory runs,
        // since it is attached immediately.
        betPagerAdapter.setCostsLimitValidator(costsValidator);
        return betPagerAdapter;
    }

    @Override
    public BaseBetRecyclerAdapter createPadBetAdapter() {
        // The variable is typed with the fully parameterized base, but the method's raw return
        // type is what GameFragment consumes.
        BaseBetRecyclerAdapter<SelectedGameData, Void, BetViewAware<SelectedGameData, Void>> padBetAdapter = new Bet5x36PlusRecyclerAdapter(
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
        // Same validator instance as the phone pager, so the costs limit is consistent whichever
        // layout is shown.
        padBetAdapter.setCostsLimitValidator(costsValidator);
        return padBetAdapter;
    }

    @Override
    public void init() {
        super.init();
        // Ordered after super.init() so the base setup cannot leave the costs multiplier visible
        // for this game.
        summaryView.hideCostsMultiplier();
    }

    @Override
    public Bet setupBet() {
        // getSpecialDraw() is called twice; the null check guards the getNumber() call, and null
        // reaches BetHelper when there is no special draw.
        return BetHelper.createDuelBet(
                summaryView.getDrawsMultiplier(), summaryView.getCostsMultiplier(),
                summaryView.getSummaryAggregator(),
                summaryView.getSpecialDraw() == null ? null : summaryView.getSpecialDraw().getNumber()
        );
    }
}
