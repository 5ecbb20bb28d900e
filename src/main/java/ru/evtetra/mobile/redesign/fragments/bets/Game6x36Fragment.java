/*
 * Swaps the 6x36 adapter subclasses into GameLottoRusFragment, typed as the LottoRus adapter bases
 * the parent works with. Both adapters share the inherited summaryAggregator and costsValidator,
 * and everything else is inherited.
 */
package ru.evtetra.mobile.redesign.fragments.bets;

import ru.evtetra.mobile.redesign.adapters.bets.Game6x36Adapter;
import ru.evtetra.mobile.redesign.adapters.bets.Game6x36RecyclerAdapter;
import ru.evtetra.mobile.redesign.adapters.bets.LottoRusAdapter;
import ru.evtetra.mobile.redesign.adapters.bets.LottoRusRecyclerAdapter;
import ru.evtetra.mobile.redesign.stuff.GameType;

public class Game6x36Fragment extends GameLottoRusFragment {

    public static GameFragment getInstance() {
        return new Game6x36Fragment();
    }

    @Override
    public LottoRusAdapter createPhoneBetPager() {
        // Unlike the GameFragment subclasses, no draw-count-like argument precedes the ticket size
        // here; phone and pad calls differ only in the value after -1, 6 here versus 9.
        LottoRusAdapter betPagerAdapter = new Game6x36Adapter(
                getContext(),
                lottery,
                gameType,
                GameType.getTicketSize(gameType),
                -1,
                6,
                gameBackgroundColor,
                gameMainTextColor,
                LOTTO_COLOR,
                screenWidth,
                summaryAggregator
        );
        // Attaches the inherited costsValidator so the phone adapter checks against the same limit
        // as the pad adapter.
        betPagerAdapter.setCostsLimitValidator(costsValidator);
        return betPagerAdapter;
    }

    @Override
    public LottoRusRecyclerAdapter createPadBetAdapter() {
        LottoRusRecyclerAdapter padBetAdapter = new Game6x36RecyclerAdapter(
                getContext(),
                lottery,
                gameType,
                GameType.getTicketSize(gameType),
                -1,
                9,
                gameBackgroundColor,
                gameMainTextColor,
                LOTTO_COLOR,
                screenWidth,
                summaryAggregator
        );
        // Same validator instance as the phone path; both adapters also share the inherited
        // summaryAggregator.
        padBetAdapter.setCostsLimitValidator(costsValidator);
        return padBetAdapter;
    }
}
