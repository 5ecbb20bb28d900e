/*
 * Sets up the Top3 game screen on GameFragment. It creates a Top3Adapter for the pager form and a
 * Top3RecyclerAdapter for the recycler form, loads draw and multiplier choices into the summary
 * view, and builds a Top3 bet through BetHelper. Both adapters receive the same arguments,
 * including the summary's aggregator and the costs validator. setupBet reads that summary state
 * back when the bet is made.
 */
package ru.evtetra.mobile.redesign.fragments.bets;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import ru.evtetra.mobile.redesign.adapters.bets.BaseBetRecyclerAdapter;
import ru.evtetra.mobile.redesign.adapters.bets.Top3Adapter;
import ru.evtetra.mobile.redesign.adapters.bets.Top3RecyclerAdapter;
import ru.evtetra.mobile.redesign.kotlin.models.games.bets.Bet;
import ru.evtetra.mobile.redesign.stuff.GameType;
import ru.evtetra.mobile.redesign.utils.BetHelper;

public class GameTop3Fragment extends GameFragment<BaseBetRecyclerAdapter, Top3Adapter> {
    /**
     * ROW_SIZE and COLUMN_SIZE give a grid of 10 rows by 3 columns, passed to both adapters.
     */
    public static final int ROW_SIZE = 10;
    public static final int COLUMN_SIZE = 3;
    public static final String TAG = GameTop3Fragment.class.getSimpleName();
    public static int _COLOR = Color.parseColor("#FFF6F6F6");

    public static GameFragment getInstance() {
        return new GameTop3Fragment();
    }

    @Override
    public Top3Adapter createPhoneBetPager() {
        // The arguments match those of the Top3RecyclerAdapter call below, so change them
        // together.
        Top3Adapter pagerAdapter = new Top3Adapter(
                getContext(), lottery, gameType, 10, GameType.getTicketSize(gameType),
                ROW_SIZE, COLUMN_SIZE, gameBackgroundColor, gameMainTextColor, _COLOR, screenWidth, summaryView.getSummaryAggregator()
        );
        pagerAdapter.setCostsLimitValidator(costsValidator);
        return pagerAdapter;
    }

    @Override
    public BaseBetRecyclerAdapter createPadBetAdapter() {
        BaseBetRecyclerAdapter padAdapter = new Top3RecyclerAdapter(
                getContext(), lottery, gameType, 10, GameType.getTicketSize(gameType),
                ROW_SIZE, COLUMN_SIZE, gameBackgroundColor, gameMainTextColor, _COLOR, screenWidth, summaryView.getSummaryAggregator()
        );
        // The costs validator is attached after construction rather than passed as an argument.
        padAdapter.setCostsLimitValidator(costsValidator);
        return padAdapter;
    }

    @Override
    public void setupSummary() {
        List<String> availableDraws = new ArrayList<>();
        // Each int from multiDraws becomes a string choice, e.g. {1, 5} gives "1" and "5"; an
        // empty array gives no choices.
        for(int mDraw : lottery.getDraw().getMultiDraws()) availableDraws.add(String.valueOf(mDraw));
        List<String> availableMultipliers = new ArrayList<>();
        for(int mDraw : lottery.getDraw().getMultipliers()) availableMultipliers.add(String.valueOf(mDraw));
        summaryView.withMaxDraws(availableDraws, availableMultipliers);
        summaryView.withLottery(lottery, false);
        summaryView.showCostsMultiplier();
    }

    @Override
    public Bet setupBet() {
        // The special draw number is passed only when getSpecialDraw is non-null; otherwise the
        // bet gets null.
        return BetHelper.createTop3Bet(
                summaryView.getDrawsMultiplier(),
                summaryView.getCostsMultiplier(),
                summaryView.getSummaryAggregator(),
                summaryView.getSpecialDraw() != null ? summaryView.getSpecialDraw().getNumber() : null);
    }
}
