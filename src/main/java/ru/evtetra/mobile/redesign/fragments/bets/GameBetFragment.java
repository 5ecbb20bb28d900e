/*
 * Default bet screen built on GameFragment. It builds the phone pager and pad recycler adapter
 * over the summary view's aggregator and the fragment's costsValidator, hides the costs
 * multiplier, and turns the summary's draw count, multiplier, selections and optional special draw
 * into a bet via BetHelper.createLottoBet. Game12x24Fragment extends it and shows the multiplier
 * again after init.
 */
package ru.evtetra.mobile.redesign.fragments.bets;

import android.graphics.Color;

import ru.evtetra.mobile.redesign.adapters.bets.BetPagerAdapter;
import ru.evtetra.mobile.redesign.adapters.bets.BetRecyclerAdapter;
import ru.evtetra.mobile.redesign.kotlin.models.games.bets.Bet;
import ru.evtetra.mobile.redesign.stuff.GameType;
import ru.evtetra.mobile.redesign.utils.BetHelper;

public class GameBetFragment extends GameFragment<BetRecyclerAdapter, BetPagerAdapter> {
    public static final String TAG = GameBetFragment.class.getSimpleName();
    /**
     * Static and not final: reassigning it changes the color argument for every adapter created
     * afterwards by this class or its subclasses.
     */
    public static int LOTTO_COLOR = Color.parseColor("#FFF6F6F6");

    public static GameFragment getInstance() {
        // Static, so a subclass such as Game12x24Fragment hides it with its own getInstance rather
        // than overriding it; calling it on GameBetFragment yields a plain GameBetFragment.
        return new GameBetFragment();
    }

    @Override
    public BetPagerAdapter createPhoneBetPager() {
        BetPagerAdapter betPagerAdapter = new BetPagerAdapter(
                getContext(),
                lottery,
                gameType,
                10,
                GameType.getTicketSize(gameType),
                -1,
                6,
                gameBackgroundColor,
                gameMainTextColor,
                LOTTO_COLOR,
                screenWidth,
                summaryView.getSummaryAggregator()
        );
        // Shares the fragment's costsValidator with the pad adapter, so both layouts enforce one
        // costs limit.
        betPagerAdapter.setCostsLimitValidator(costsValidator);
        return betPagerAdapter;
    }

    @Override
    public BetRecyclerAdapter createPadBetAdapter() {
        // Identical to the phone call except the value after -1, which is 9 here and 6 for the
        // pager.
        BetRecyclerAdapter padBetAdapter = new BetRecyclerAdapter(
                getContext(),
                lottery,
                gameType,
                10,
                GameType.getTicketSize(gameType),
                -1,
                9,
                gameBackgroundColor,
                gameMainTextColor,
                LOTTO_COLOR,
                screenWidth,
                summaryView.getSummaryAggregator()
        );
        // Same validator instance as the phone pager, attached before the adapter is handed back
        // to GameFragment.
        padBetAdapter.setCostsLimitValidator(costsValidator);
        return padBetAdapter;
    }

    @Override
    public void init() {
        super.init();
        // Subclasses that want the multiplier visible must call showCostsMultiplier() after
        // super.init(), as Game12x24Fragment does.
        summaryView.hideCostsMultiplier();
    }

    @Override
    public Bet setupBet() {
        // Uses the lotto bet builder, unlike the duel-style fragments; a missing special draw
        // becomes null instead of a getNumber() call.
        return BetHelper.createLottoBet(
                summaryView.getDrawsMultiplier(), summaryView.getCostsMultiplier(),
                summaryView.getSummaryAggregator(),
                summaryView.getSpecialDraw() == null ? null : summaryView.getSpecialDraw().getNumber()
        );
    }
}
