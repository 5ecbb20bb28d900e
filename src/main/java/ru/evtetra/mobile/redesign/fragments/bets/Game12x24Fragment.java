/*
 * Reuses GameBetFragment's adapters and lotto bet building, but fills the summary with the draw's
 * multi-draw and multiplier choices and keeps the costs multiplier control visible.
 */
package ru.evtetra.mobile.redesign.fragments.bets;

import java.util.ArrayList;
import java.util.List;

public class Game12x24Fragment extends GameBetFragment {

    public static GameFragment getInstance() {
        return new Game12x24Fragment();
    }

    @Override
    public void setupSummary() {
        List<String> multiDraws = new ArrayList<>();
        // The draw's int choices become strings because withMaxDraws takes string lists; each list
        // keeps the order of its source array.
        for (int item : lottery.getDraw().getMultiDraws()) multiDraws.add(String.valueOf(item));
        List<String> multipliers = new ArrayList<>();
        for (int item : lottery.getDraw().getMultipliers()) multipliers.add(String.valueOf(item));
        summaryView.withMaxDraws(multiDraws, multipliers);
        summaryView.withLottery(lottery, false);
        summaryView.showCostsMultiplier();
    }

    @Override
    public void init() {
        super.init();
        // Must run after super.init(), because GameBetFragment.init() hides the costs multiplier
        // and this call shows it again.
        summaryView.showCostsMultiplier();
    }
}
