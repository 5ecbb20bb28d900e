/*
 * Fragment for the Matchball game, built on the shared GameFragment. It supplies a pager adapter
 * for phones and a recycler adapter for tablets. Both are created with the same arguments,
 * including the summary view's aggregator and the cost validator. It turns the cost multiplier off
 * after the base set-up, and builds a duel bet from the summary view's draw multiplier, cost
 * multiplier, aggregator and selected special draw.
 */
package ru.evtetra.mobile.redesign.fragments.bets;

import android.graphics.Color;

import ru.evtetra.mobile.redesign.adapters.bets.BaseBetRecyclerAdapter;
import ru.evtetra.mobile.redesign.adapters.bets.Bet5x36PlusRecyclerAdapter;
import ru.evtetra.mobile.redesign.adapters.bets.BetMatchballAdapter;
import ru.evtetra.mobile.redesign.kotlin.models.games.bets.Bet;
import ru.evtetra.mobile.redesign.stuff.GameType;
import ru.evtetra.mobile.redesign.utils.BetHelper;

public class GameMatchballFragment extends GameFragment<BaseBetRecyclerAdapter, BetMatchballAdapter> {
    /**
     * Both sizes are -1 and are passed unchanged to the two adapters.
     */
    public static final int ROW_SIZE = -1;
    public static final int COLUMN_SIZE = -1;

    public static GameFragment getInstance() {
        return new GameMatchballFragment();
    }

    public static int _COLOR = Color.parseColor("#FFF6F6F6");

    @Override
    public BetMatchballAdapter createPhoneBetPager() {
        BetMatchballAdapter matchballAdapter = new BetMatchballAdapter(
                getContext(),
                lottery,
                gameType,
                10, GameType.getTicketSize(gameType),
                ROW_SIZE,
                COLUMN_SIZE,
                gameBackgroundColor,
                gameMainTextColor,
                _COLOR,
                screenWidth,
                summaryView.getSummaryAggregator());
        matchballAdapter.setCostsLimitValidator(costsValidator);
        return matchballAdapter;
    }

    @Override
    public BaseBetRecyclerAdapter createPadBetAdapter() {
        // Tablets reuse the 5x36-plus recycler adapter with the same arguments as the phone pager.
        Bet5x36PlusRecyclerAdapter matchballAdapter = new Bet5x36PlusRecyclerAdapter(
                getContext(),
                lottery,
                gameType,
                10, GameType.getTicketSize(gameType),
                ROW_SIZE,
                COLUMN_SIZE,
                gameBackgroundColor,
                gameMainTextColor,
                _COLOR,
                screenWidth,
                summaryView.getSummaryAggregator());
        matchballAdapter.setCostsLimitValidator(costsValidator);
        return matchballAdapter;
    }

    @Override
    public void init() {
        super.init();
        // Runs after the base init, so the multiplier control the base class sets up is hidden for
        // this game.
        summaryView.hideCostsMultiplier();
    }


    @Override
    public Bet setupBet() {
        // The special draw number is null when none is selected.
        return BetHelper.createDuelBet(
                summaryView.getDrawsMultiplier(),
                summaryView.getCostsMultiplier(),
                summaryView.getSummaryAggregator(),
                summaryView.getSpecialDraw() != null ? summaryView.getSpecialDraw().getNumber() : null
        );
    }
}
