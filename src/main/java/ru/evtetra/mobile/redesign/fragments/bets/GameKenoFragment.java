/*
 * Keno game screen built on GameFragment. Both adapter factories pass the same arguments: lottery,
 * game type, bet count, ticket size from the game type, the row and column constants, three
 * colours, screen width and the summary's aggregator. Each then attaches the shared cost
 * validator. setupBet turns the summary state into a keno bet through BetHelper.
 */
package ru.evtetra.mobile.redesign.fragments.bets;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import ru.evtetra.mobile.redesign.adapters.bets.BaseBetRecyclerAdapter;
import ru.evtetra.mobile.redesign.adapters.bets.BetKenoAdapter;
import ru.evtetra.mobile.redesign.adapters.bets.BetKenoRecyclerAdapter;
import ru.evtetra.mobile.redesign.kotlin.models.games.bets.Bet;
import ru.evtetra.mobile.redesign.stuff.GameType;
import ru.evtetra.mobile.redesign.utils.BetHelper;

public class GameKenoFragment extends GameFragment<BaseBetRecyclerAdapter, BetKenoAdapter> {
    public static final String TAG = GameKenoFragment.class.getSimpleName();
    /**
     * Passed unchanged to both adapters as the row size, as COLUMN_SIZE is as the column size.
     */
    public static final int ROW_SIZE = -1;
    public static final int COLUMN_SIZE = -1;
    /**
     * Passed to both adapters as the colour after the game background and main text colours.
     */
    public static int _COLOR = Color.parseColor("#FFF6F6F6");

    /**
     * Takes no arguments; the lottery comes from preferences and the other inputs from the host
     * activity's intent.
     */
    public static GameFragment getInstance() {
        return new GameKenoFragment();
    }

    @Override
    public BetKenoAdapter createPhoneBetPager() {
        BetKenoAdapter betKenoAdapter = new BetKenoAdapter(getContext(),
                lottery,
                gameType,
                BETS_COUNT,
                GameType.getTicketSize(gameType),
                ROW_SIZE,
                COLUMN_SIZE,
                gameBackgroundColor,
                gameMainTextColor,
                _COLOR,
                screenWidth,
                summaryView.getSummaryAggregator());
        // Lets the adapter reject selections whose cost, times the summary multiplier, would
        // exceed the ticket maximum.
        betKenoAdapter.setCostsLimitValidator(costsValidator);
        return betKenoAdapter;
    }

    @Override
    public BaseBetRecyclerAdapter createPadBetAdapter() {
        BetKenoRecyclerAdapter betKenoAdapter = new BetKenoRecyclerAdapter(getContext(),
                lottery,
                gameType,
                BETS_COUNT,
                GameType.getTicketSize(gameType),
                ROW_SIZE,
                COLUMN_SIZE,
                gameBackgroundColor,
                gameMainTextColor,
                _COLOR,
                screenWidth,
                summaryView.getSummaryAggregator());
        betKenoAdapter.setCostsLimitValidator(costsValidator);
        return betKenoAdapter;
    }

    @Override
    public void setupSummary() {
        List<String> draws = new ArrayList<>();
        for (int i : lottery.getDraw().getMultiDraws()) {
            draws.add(String.valueOf(i));
        }
        List<String> multipliers = new ArrayList<>();
        for (int i : lottery.getDraw().getMultipliers()) {
            multipliers.add(String.valueOf(i));
        }
        summaryView.withMaxDraws(draws, multipliers);
        summaryView.withLottery(lottery, false);
        summaryView.showCostsMultiplier();
    }


    @Override
    public Bet setupBet() {
        return BetHelper.createKenoBet(summaryView.getDrawsMultiplier(),
                summaryView.getCostsMultiplier(),
                summaryView.getSummaryAggregator(),
                summaryView.getSpecialDraw() != null ? summaryView.getSpecialDraw().getNumber() : null);
    }
}
