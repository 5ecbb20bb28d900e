/*
 * A keno bet view in which a spinner sets how many numbers the bet holds, from 1 to 10, and the
 * grid limits follow that count. The constructor, the spinner listener and update all write
 * limits, amountSelected and position, and these three must stay in step. position is the spinner
 * index and amountSelected is the count that getFlag reports. Choosing a new count clears the bet,
 * while restoring a ticket takes the count from the ticket's size and keeps its numbers.
 */
package ru.evtetra.mobile.redesign.views.game;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.redesign.kotlin.models.cms.CMSLottery;
import ru.evtetra.mobile.redesign.kotlin.models.games.SelectedBet;
import ru.evtetra.mobile.redesign.kotlin.models.games.event.SelectedMultiplierEvent;
import ru.evtetra.mobile.redesign.kotlin.models.tickets.TicketCombination;
import ru.evtetra.mobile.redesign.stuff.GameType;
import ru.evtetra.mobile.redesign.utils.Helpers;

public class BetKenoView extends BetView {

    /**
     * The current numbers count. It starts at 1 to match the text that init sets on
     * multiplierCount.
     */
    int amountSelected = 1;
    int position = 0;
    /**
     * The limits built in the constructor from the game's minimum combo size. They are restored
     * when the count falls back to 1, so a count of 1 does not mean limitsOf(1, 1).
     */
    int[][] defaultLimits;
    private AdapterView.OnItemSelectedListener listener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            assert BetKenoView.this.multiplierCount != null;
            // Only a change of index is handled, so a repeated report of the stored index leaves
            // the bet untouched.
            if (position != BetKenoView.this.position) {
                BetKenoView.this.position = position;
                int costsCount = Integer.parseInt(parent.getSelectedItem().toString());
                // A count of 1 takes the nothing-selected path, which restores defaultLimits. For
                // example, picking index 3 parses "4", so limits become limitsOf(4, 4) and the
                // count text reads 4.
                if (costsCount == 1) {
                    this.onNothingSelected(parent);
                } else {
                    BetKenoView.this.limits = Helpers.limitsOf(costsCount, costsCount);
                    BetKenoView.this.multiplierCount.setText(String.valueOf(costsCount));
                    amountSelected = costsCount;
                }
                // Any change of count empties the grid, so picks made under the old limits never
                // stay.
                BetKenoView.this.clear();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            assert BetKenoView.this.multiplierCount != null;
            BetKenoView.this.limits = defaultLimits;
            BetKenoView.this.multiplierCount.setText(String.valueOf(1));
            amountSelected = 1;
        }
    };

    public BetKenoView(Context context, CMSLottery lottery, GameType gameType, int betsCount, int ticketSize, int rowSize, int columnSize, int gameBackgroundColor, int gameMainTextColor, int gameBetColor, int screenWidth) {
        super(context, lottery, gameType, betsCount, ticketSize, rowSize, columnSize, gameBackgroundColor, gameMainTextColor, gameBetColor, screenWidth);
        // Both bounds equal the minimum combo size, which fixes the count until the spinner
        // changes it.
        limits = Helpers.limitsOf(gameType.getMinComboSize(), gameType.getMinComboSize());
        defaultLimits = limits;
    }

    @Override
    public void init() {
        super.init();
        assert fieldsAmountSelectionContainer != null;
        assert multiplierCount != null;
        assert multiplierSpinner != null;
        fieldsAmountSelectionContainer.setVisibility(View.VISIBLE);
        // Tapping the count text opens the spinner's dropdown.
        multiplierCount.setOnClickListener(v -> multiplierSpinner.performClick());
        multiplierCount.setText(String.valueOf(1));
        multiplierSpinner.setDropDownWidth(Helpers.dpToPx(80));
        multiplierSpinner.setPopupBackgroundResource(R.drawable.spinner);
        multiplierSpinner.setDropDownVerticalOffset(0);
    }

    @Override
    public void setupElements() {
        super.setupElements();
        assert multiplierSpinner != null;
        ArrayList<String> types = new ArrayList<>();
        for (int i = 1; i <= 10; i++) {
            types.add(String.valueOf(i));
        }
        multiplierSpinner.initializeStringValues(types);
        multiplierSpinner.setOnItemSelectedListener(listener);
    }

    @Override
    public void updateTicketData(TicketCombination ticketCombination) {
        if (!TicketCombination.Companion.hasNotNumbers(ticketCombination)) {
            // The count comes from the ticket itself. A ticket of 5 numbers gives a flag of 5,
            // spinner index 4 and limitsOf(5, 5).
            int multiplier = ticketCombination.getNumbers().size();
            SelectedMultiplierEvent event = new SelectedMultiplierEvent(null, 0, multiplier);
            SelectedBet bet = new SelectedBet(
                    (Integer) betName.getTag(),
                    betName.getText().toString(),
                    new int[][]{Helpers.toPrimitive(ticketCombination.getNumbers(), 0)});

            update(bet, event);
            invokeCallback();
        }
    }

    @Override
    public void update(SelectedBet bet, SelectedMultiplierEvent event) {
        assert multiplierSpinner != null;
        assert multiplierCount != null;
        amountSelected = event.getFlag();
        // The index is stored before setSelection runs, so if the listener fires it sees no change
        // and does not clear the bet being restored.
        position = amountSelected - 1;
        limits = Helpers.limitsOf(event.getFlag(), event.getFlag());
        multiplierSpinner.setSelection(position, false);
        multiplierCount.setText(String.valueOf(event.getFlag()));
        super.update(bet, event);
    }

    @Override
    public int getFlag() {
        return amountSelected;
    }

}
