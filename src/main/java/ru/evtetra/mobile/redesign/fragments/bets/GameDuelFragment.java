/*
 * Supplies GameFragment with the duel adapters for phone and pad, and builds the summary from the
 * current draw. setupSummary offers the draw's multi-draw counts and multipliers as string
 * choices, binds the lottery and shows the costs multiplier. setupBet then reads the draws
 * multiplier, costs multiplier, aggregator and optional special draw back from that summary view
 * and passes them to BetHelper.createDuelBet. Both adapters write into the same summary aggregator
 * and share one costs validator, so that aggregator is the state linking selection to the final
 * bet.
 */
package ru.evtetra.mobile.redesign.fragments.bets;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import ru.evtetra.mobile.redesign.adapters.bets.BaseBetRecyclerAdapter;
import ru.evtetra.mobile.redesign.adapters.bets.BetDuelAdapter;
import ru.evtetra.mobile.redesign.adapters.bets.BetDuelRecyclerAdapter;
import ru.evtetra.mobile.redesign.kotlin.models.games.bets.Bet;
import ru.evtetra.mobile.redesign.stuff.GameType;
import ru.evtetra.mobile.redesign.utils.BetHelper;

public class GameDuelFragment extends GameFragment<BaseBetRecyclerAdapter, BetDuelAdapter> {
    public static final String TAG = GameDuelFragment.class.getSimpleName();
    /**
     * Both sizes are -1 and are passed unchanged to the phone and pad adapters.
     */
    public static final int COLUMN_SIZE = -1;
    public static final int ROW_SIZE = -1;
    /**
     * Static and not final: a new value is used only by adapters built after the change, in every
     * instance.
     */
    public static int _COLOR = Color.parseColor("#FFF6F6F6");

    public static GameFragment getInstance() {
        return new GameDuelFragment();
    }

    @Override
    public BetDuelAdapter createPhoneBetPager() {
        BetDuelAdapter betPagerAdapter = new BetDuelAdapter(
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
        // The pager and pad adapter receive the same costsValidator, so one costs limit applies
        // whichever layout is used.
        betPagerAdapter.setCostsLimitValidator(costsValidator);
        return betPagerAdapter;
    }

    @Override
    public BaseBetRecyclerAdapter createPadBetAdapter() {
        // Declared as the concrete class but returned as the raw BaseBetRecyclerAdapter expected
        // by GameFragment.
        BetDuelRecyclerAdapter padBetAdapter = new BetDuelRecyclerAdapter(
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
        // Attached before returning, so the adapter has its validator before GameFragment uses it.
        padBetAdapter.setCostsLimitValidator(costsValidator);
        return padBetAdapter;
    }

    @Override
    public void setupSummary() {
        // Each draw array becomes a string list in the same order; for example, multipliers {1, 2,
        // 5} become "1", "2", "5".
        List<String> multiDraws = new ArrayList<>();
        for (int item : lottery.getDraw().getMultiDraws())
            multiDraws.add(String.valueOf(item));
        List<String> multipliers = new ArrayList<>();
        for (int item : lottery.getDraw().getMultipliers())
            multipliers.add(String.valueOf(item));
        // Choices are set before withLottery; the same sequence is used in Game12x24Fragment.
        summaryView.withMaxDraws(multiDraws, multipliers);
        summaryView.withLottery(lottery, false);
        // The multiplier is shown here rather than in init(), which this class does not override.
        summaryView.showCostsMultiplier();
    }

    @Override
    public Bet setupBet() {
        // Reads back the values chosen in the summary set up above; when no special draw is
        // selected, null is passed instead of calling getNumber().
        return BetHelper.createDuelBet(
                summaryView.getDrawsMultiplier(), summaryView.getCostsMultiplier(),
                summaryView.getSummaryAggregator(),
                summaryView.getSpecialDraw() == null ? null : summaryView.getSpecialDraw().getNumber()
        );
    }
}
