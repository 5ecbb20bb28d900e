/*
 * Sets up the Prikup game screen on top of GameFragment. It builds the pager and recycler adapters
 * for bet entry, fills the summary view with draw and multiplier choices, and turns the summary's
 * state into a Lotto bet through BetHelper. Both adapters get the same lottery, game type, ticket
 * size, 2-by-4 grid, colors, screen width, costs validator and aggregator from summaryView.
 * setupBet reads the aggregator from summaryView too, so picks made in an adapter reach the bet.
 */
package ru.evtetra.mobile.redesign.fragments.bets;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import ru.evtetra.mobile.redesign.adapters.bets.PrikupAdapter;
import ru.evtetra.mobile.redesign.adapters.bets.PrikupRecyclerAdapter;
import ru.evtetra.mobile.redesign.kotlin.models.games.bets.Bet;
import ru.evtetra.mobile.redesign.stuff.GameType;
import ru.evtetra.mobile.redesign.utils.BetHelper;

public class GamePrikupFragment extends GameFragment<PrikupRecyclerAdapter, PrikupAdapter> {
    public static final int NUMBER_OF_COLUMNS = 4;
    public static final int NUMBER_OF_ROWS = 2;
    public static final String TAG = GamePrikupFragment.class.getSimpleName();
    public static int PRIKUP_COLOR = Color.parseColor("#45a8a4");

    public static GameFragment getInstance() {
        return new GamePrikupFragment();
    }

    @Override
    public PrikupAdapter createPhoneBetPager() {
        // NUMBER_OF_ROWS and NUMBER_OF_COLUMNS give a 2 by 4 grid. The literal 10 and
        // GameType.getTicketSize(gameType) fill the same slots as in createPadBetAdapter, so edit
        // both constructor calls together.
        PrikupAdapter pagerAdapter = new PrikupAdapter(
                getContext(), lottery, gameType, 10, GameType.getTicketSize(gameType),
                NUMBER_OF_ROWS, NUMBER_OF_COLUMNS, gameBackgroundColor, gameMainTextColor, PRIKUP_COLOR, screenWidth, summaryView.getSummaryAggregator());
        // The validator is attached after construction, so the adapter only holds the fragment's
        // costsValidator once this call has run.
        pagerAdapter.setCostsLimitValidator(costsValidator);
        return pagerAdapter;
    }

    @Override
    public PrikupRecyclerAdapter createPadBetAdapter() {
        PrikupRecyclerAdapter padAdapter = new PrikupRecyclerAdapter(
                getActivity(), lottery, gameType, 10, GameType.getTicketSize(gameType),
                NUMBER_OF_ROWS, NUMBER_OF_COLUMNS, gameBackgroundColor, gameMainTextColor, PRIKUP_COLOR, screenWidth, summaryView.getSummaryAggregator()
        );
        padAdapter.setCostsLimitValidator(costsValidator);
        return padAdapter;
    }

    @Override
    public void setupSummary() {
        List<String> availableDraws = new ArrayList<>();
        // Each int in the draw's multiDraws becomes a string option, so {1, 2, 5} yields "1", "2",
        // "5"; an empty array leaves no options.
        for(int mDraw : lottery.getDraw().getMultiDraws()) availableDraws.add(String.valueOf(mDraw));
        List<String> availableMultipliers = new ArrayList<>();
        for(int mDraw : lottery.getDraw().getMultipliers()) availableMultipliers.add(String.valueOf(mDraw));
        summaryView.withMaxDraws(availableDraws, availableMultipliers);
        summaryView.withLottery(lottery, false);
        summaryView.showCostsMultiplier();
    }

    @Override
    public Bet setupBet() {
        // getSpecialDraw can be null; the bet then gets a null draw number instead of calling
        // getNumber on null.
        return BetHelper.createLottoBet(
                summaryView.getDrawsMultiplier(),
                summaryView.getCostsMultiplier(),
                summaryView.getSummaryAggregator(),
                summaryView.getSpecialDraw() != null ? summaryView.getSpecialDraw().getNumber() : null);
    }
}
