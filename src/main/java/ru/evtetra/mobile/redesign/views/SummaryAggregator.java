/*
 * Collects selected bet cards keyed by bet number, along with the lottery and ticket data, and
 * derives counts and costs from them. Cards come in through setCardsInfo, withSelectedData or a
 * restore, and leave through remove or clear. Cost and count methods look only at cards whose
 * isValid is true. Saving writes the lottery, the card count, and each card's bet and multiplier
 * event under position-indexed keys, and restoring reads them back and re-adds each card through
 * setCardsInfo. Cost methods need the lottery set first, and onDestroy drops the card map, so it
 * ends use of the instance.
 */
package ru.evtetra.mobile.redesign.views;

import android.os.Bundle;
import android.util.SparseArray;

import java.util.Locale;

import ru.evtetra.mobile.redesign.kotlin.models.cms.CMSLottery;
import ru.evtetra.mobile.redesign.kotlin.models.games.SelectedBet;
import ru.evtetra.mobile.redesign.kotlin.models.games.SelectedGameData;
import ru.evtetra.mobile.redesign.kotlin.models.games.event.SelectedBetsEvent;
import ru.evtetra.mobile.redesign.kotlin.models.games.event.SelectedMultiplierEvent;
import ru.evtetra.mobile.redesign.kotlin.models.tickets.TicketCombination;
import ru.evtetra.mobile.redesign.kotlin.models.tickets.TicketData;
import ru.evtetra.mobile.redesign.utils.Helpers;

public class SummaryAggregator {
    public static final String TAG = SummaryAggregator.class.getSimpleName();
    public static final String SELECTED_SIZE = "SUMMARY_SELECTED_SIZE";
    //"%s_SELECTED_%d"   <selectedTypeName_No>
    public static final String S_SELECTED_D = "%s_SELECTED_%d";
    public static final String LOTTERY_TAG = CMSLottery.class.getSimpleName();

    private CMSLottery lottery;
    private TicketData ticketData;


    /**
     * Keyed by bet number. SparseArray keeps its keys sorted, so positions follow ascending bet
     * number.
     */
    private SparseArray<SelectedGameData> selectedData = new SparseArray<>();

    private SummaryAggregator() {}

    public static SummaryAggregator of() {
        return new SummaryAggregator();
    }

    public static void put(SummaryAggregator summary, Bundle outState) {
        if (summary != null) {
            summary.onSaveInstanceState(outState);
        }
    }

    public static SummaryAggregator of(Bundle bundle) {
        SummaryAggregator aggregator = of();
        aggregator.onRestoreInstanceState(bundle);
        return aggregator;
    }

    public SummaryAggregator withLottery(CMSLottery lottery) {
        this.lottery = lottery;
        return this;
    }

    public SummaryAggregator withTicketData(TicketData ticketData) {
        this.ticketData = ticketData;
        return this;
    }

    public synchronized void setCardsInfo(SelectedBetsEvent sbe) {
        // Replaces any card already stored under the same bet number. The limits, individual
        // multiplier and flag are wrapped into a new SelectedMultiplierEvent.
        selectedData.put(sbe.getBetNumber(), new SelectedGameData(sbe.getSelectedBet(),
                new SelectedMultiplierEvent(sbe.getLimits(), sbe.getIndividualMultiplier(), sbe.getFlag())));
    }

    /**
     * Calculates the count of combinations in selected bets
     *
     * @return count of combinations
     */

    public long calcBetsCombinations() {
        // Reuses calcBetsCost with a unit bet cost of 1, so the total is expressed in single-bet
        // units.
        return calcBetsCost(1);
    }

    /**
     * Calculates the costs of current selected gameData scorecards
     *
     * @param betCost - cost of a single bet
     * @return Result bets cost
     */
    public long calcBetsCost(long betCost) {
        long betsCost = 0;
        for (int i = 0; i < selectedData.size(); i++) {
            final SelectedGameData selectedGameData = selectedData.valueAt(i);
            // Invalid cards add nothing, and an empty map yields 0.
            if (selectedGameData.isValid()) {
                SelectedMultiplierEvent params = selectedGameData.getSelectedEventMetadata();
                SelectedBet selectedBet = selectedGameData.getSelectedBet();
                betsCost += Helpers.calcBetsCost(selectedBet.getSelectedNumbers(), params.getLimits(),
                        params.getMultiplier(), betCost);
            }
        }
        return betsCost;
    }

    public void remove(SelectedBetsEvent sbe) {
        selectedData.remove(sbe.getBetNumber());
    }

    public SelectedGameData getDataByBetNumber(int key) {
        return selectedData.get(key);
    }

    public SelectedGameData getDataByPosition(int position) {
        // The position is an index into the key-sorted order, not a bet number.
        return selectedData.valueAt(position);
    }

    public TicketCombination getTicketCombination(int index) {
        // Returns null when there are no combinations or the index is at or past their count.
        if (TicketData.Companion.hasCombinations(ticketData)) {
            return ticketData.getCombinations().size() > index ? ticketData.getCombinations().get(index) : null;
        }
        return null;
    }

    public boolean hasTicketCombination(int index) {
        return TicketData.Companion.hasCombinations(ticketData) && (ticketData.getCombinations().size() > index);
    }

    /**
     * Calculates the costs of whole combinations, making up from selected scorecards with multiplayer
     *
     * @param multiplier multiplayer
     * @return Cost of bets with taken into account multiplayer
     */
    public long calcAggregateCost(int multiplier) {
        // The lottery must be set. For example, a card sum of 300 at the lottery's bet cost with a
        // multiplier of 2 gives 600.
        return multiplier * calcBetsCost(lottery.getBetCost());
    }

    public int selectedCardsSize() {
        int result = 0;
        for (int i = 0; i < selectedData.size(); i++) {
            final SelectedGameData selectedGameData = selectedData.valueAt(i);
            // Only valid cards count, so the result can be smaller than selectedData.size().
            if (selectedGameData.isValid()) {
                result++;
            }
        }
        return result;
    }

    /**
     * Validates selected scorecards with lottery
     *
     * @param multiplier set multiplier
     * @return true if cost of all chosen combinations not exceed ticket max cost
     */
    public boolean validateCost(int multiplier) {
        // The cap grows with the number of valid cards. For example, 2 cards with a max ticket
        // cost of 1000 give a cap of 2000, and a sum of 800 with a multiplier of 3 gives 2400,
        // which returns false. A null lottery also returns false.
        return lottery != null &&
                calcBetsCost(lottery.getBetCost()) * multiplier <= (selectedCardsSize() * lottery.getMaxTicketCost());
    }

    public SparseArray<SelectedGameData> getSelectedData() {
        return selectedData;
    }

    public CMSLottery getLottery() {
        return lottery;
    }

    public void onDestroy() {
        selectedData.clear();
        // After this, every method that reads selectedData has no map to work on.
        selectedData = null;
        lottery = null;
    }

    public void onSaveInstanceState(Bundle saveState) {
        if (saveState != null) {
            saveState.putSerializable(LOTTERY_TAG, lottery);
            // Stores the full entry count, invalid cards included, with keys running from 0 up to
            // that count minus 1.
            saveState.putInt(SELECTED_SIZE, selectedData.size());
            for (int i = 0; i < selectedData.size(); i++) {
                SelectedGameData selectedGameData = getDataByPosition(i);
                saveState.putSerializable(String.format(Locale.getDefault(), S_SELECTED_D, SelectedBet.Companion.getTAG(), i),
                        selectedGameData.getSelectedBet());
                saveState.putSerializable(String.format(Locale.getDefault(), S_SELECTED_D, SelectedMultiplierEvent.Companion.getTAG(), i),
                        selectedGameData.getSelectedEventMetadata());
            }
        }
    }

    public void onRestoreInstanceState(Bundle inState) {
        if (inState != null) {
            withLottery((CMSLottery) inState.getSerializable(LOTTERY_TAG));
            int selectedSize = inState.getInt(SELECTED_SIZE, 0);
            // Each index below the saved count needs both of its entries, because the multiplier
            // event is dereferenced without a check.
            for (int i = 0; i < selectedSize; i++) {
                SelectedBet selectedBet = (SelectedBet) inState.getSerializable(
                        String.format(Locale.getDefault(), S_SELECTED_D, SelectedBet.Companion.getTAG(), i));
                SelectedMultiplierEvent selectedMultiplierEvent = (SelectedMultiplierEvent) inState.getSerializable(
                        String.format(Locale.getDefault(), S_SELECTED_D, SelectedMultiplierEvent.Companion.getTAG(), i));
                // The card is re-keyed by the bet's own number rather than by its saved position.
                setCardsInfo(new SelectedBetsEvent(selectedBet, selectedMultiplierEvent.getLimits(),
                        selectedMultiplierEvent.getMultiplier(), selectedBet.getNumber(), selectedMultiplierEvent.getFlag()));
            }
        }

    }

    public SummaryAggregator withSelectedData(SparseArray<SelectedGameData> selectedData) {
        // Empties the current map before the swap, which also empties it for anyone still holding
        // it through getSelectedData. The passed map is then held by reference and shared with the
        // caller.
        clear();
        this.selectedData = null;
        this.selectedData = selectedData;
        return this;
    }

    public void clear() {
        selectedData.clear();
    }

    public String[] getSelectedBetsNames() {
        // The array is sized by the count of valid cards, and j fills it in key order with only
        // those cards' names. An empty selection returns a zero-length array.
        String[] result = new String[selectedCardsSize()];
        if (hasSelection()) {
            for (int i = 0, j = 0; i < selectedData.size(); i++) {
                if (selectedData.valueAt(i).isValid()) {
                    result[j++] = selectedData.valueAt(i).getSelectedBet().getName();
                }
            }
        }
        return result;
    }

    public boolean hasSelection() {
        // Counts every stored entry, valid or not.
        return selectedData.size() > 0;
    }

    public boolean hasSelection(SelectedBetsEvent sbe) {
        return selectedData.indexOfKey(sbe.getBetNumber()) >= 0;
    }

    public boolean hasSelection(int n) {
        return selectedData.indexOfKey(n) >= 0;
    }

    @Override
    public String toString() {
        return "SummaryAggregator{" +
                "lottery=" + lottery +
                ", selectedData=" + selectedData +
                '}';
    }
}
