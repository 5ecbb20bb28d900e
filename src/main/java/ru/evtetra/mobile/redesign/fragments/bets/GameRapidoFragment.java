/*
 * Sets up the Rapido game screen on GameFragment. It creates a BetRapidoAdapter for the pager form
 * and a BetRapidoRecyclerAdapter for the recycler form, offers draw and multiplier choices in the
 * summary view, and builds a Rapido bet from the summary through BetHelper. Both adapters take the
 * summary's aggregator and the fragment's costs validator. setupBet reads the same summaryView, so
 * bet entry and bet creation meet there.
 */
package ru.evtetra.mobile.redesign.fragments.bets;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import ru.evtetra.mobile.redesign.adapters.bets.BaseBetRecyclerAdapter;
import ru.evtetra.mobile.redesign.adapters.bets.BetRapidoAdapter;
import ru.evtetra.mobile.redesign.adapters.bets.BetRapidoRecyclerAdapter;
import ru.evtetra.mobile.redesign.kotlin.models.games.SelectedGameData;
import ru.evtetra.mobile.redesign.kotlin.models.games.bets.Bet;
import ru.evtetra.mobile.redesign.stuff.GameType;
import ru.evtetra.mobile.redesign.utils.BetHelper;
import ru.evtetra.mobile.redesign.views.game.BetViewAware;

public class GameRapidoFragment extends GameFragment<BaseBetRecyclerAdapter, BetRapidoAdapter> {
    /**
     * ROW_SIZE and COLUMN_SIZE are both -1 and go unchanged into the row and column arguments of
     * both adapters.
     */
    public static final int ROW_SIZE = -1;
    public static final int COLUMN_SIZE = -1;
    public static final String TAG = GameRapidoFragment.class.getSimpleName();
    public static int _COLOR = Color.parseColor("#FFF6F6F6");

    public static GameFragment getInstance() {
        return new GameRapidoFragment();
    }

    @Override
    public BetRapidoAdapter createPhoneBetPager() {
        // The arguments match those in createPadBetAdapter except the adapter class, so keep the
        // two calls in step.
        BetRapidoAdapter pagerAdapter = new BetRapidoAdapter(
                getContext(), lottery, gameType, 10, GameType.getTicketSize(gameType),
                ROW_SIZE, COLUMN_SIZE, gameBackgroundColor, gameMainTextColor, _COLOR, screenWidth, summaryView.getSummaryAggregator()
        );
        pagerAdapter.setCostsLimitValidator(costsValidator);
        return pagerAdapter;
    }

    @Override
    public BaseBetRecyclerAdapter createPadBetAdapter() {
        // The local has the full generic type of BaseBetRecyclerAdapter, but the method returns it
        // as the raw type named in the class's type argument.
        BaseBetRecyclerAdapter<SelectedGameData, Void, BetViewAware<SelectedGameData, Void>> padAdapter = new BetRapidoRecyclerAdapter(
                getContext(), lottery, gameType, 10, GameType.getTicketSize(gameType),
                ROW_SIZE, COLUMN_SIZE, gameBackgroundColor, gameMainTextColor, _COLOR, screenWidth, summaryView.getSummaryAggregator()
        );
        // The costs validator is set after construction on each adapter, not passed to the
        // constructor.
        padAdapter.setCostsLimitValidator(costsValidator);
        return padAdapter;
    }

    @Override
    public void setupSummary() {
        List<String> availableDraws = new ArrayList<>();
        for(int mDraw : lottery.getDraw().getMultiDraws()) availableDraws.add(String.valueOf(mDraw));
        List<String> availableMultipliers = new ArrayList<>();
        // Multipliers keep the order the draw returns them in, and each int becomes its decimal
        // string, e.g. 3 becomes "3".
        for(int mDraw : lottery.getDraw().getMultipliers()) availableMultipliers.add(String.valueOf(mDraw));
        summaryView.withMaxDraws(availableDraws, availableMultipliers);
        summaryView.withLottery(lottery, false);
        summaryView.showCostsMultiplier();
    }

    @Override
    public Bet setupBet() {
        // The multipliers and aggregator are read when setupBet runs, so the bet reflects the
        // summary at that moment; a missing special draw gives null.
        return BetHelper.createRapidoBet(
                summaryView.getDrawsMultiplier(),
                summaryView.getCostsMultiplier(),
                summaryView.getSummaryAggregator(),
                summaryView.getSpecialDraw() != null ? summaryView.getSpecialDraw().getNumber() : null);
    }
}
