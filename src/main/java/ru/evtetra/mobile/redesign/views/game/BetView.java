/*
 * Shows a single-series number grid for one bet. setupElements builds the TableAdapter and the
 * click handling, and taps or the random/delete button change the adapter's selected positions.
 * Each user change ends with setDescription and invokeCallback, so the price text and the posted
 * SelectedBetsEvent follow the grid. init must run before setupElements because init inflates the
 * layout and binds table, random and description. The adapter holds the selection, and this view
 * reads it back from there instead of keeping its own copy.
 */
package ru.evtetra.mobile.redesign.views.game;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.text.MessageFormat;
import java.util.Set;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.redesign.adapters.TableAdapter;
import ru.evtetra.mobile.redesign.kotlin.models.cms.CMSLottery;
import ru.evtetra.mobile.redesign.kotlin.models.games.SelectedBet;
import ru.evtetra.mobile.redesign.kotlin.models.games.SelectedGameData;
import ru.evtetra.mobile.redesign.kotlin.models.games.event.SelectedBetsEvent;
import ru.evtetra.mobile.redesign.kotlin.models.games.event.SelectedMultiplierEvent;
import ru.evtetra.mobile.redesign.stuff.GameType;
import ru.evtetra.mobile.redesign.utils.Helpers;
import ru.evtetra.mobile.redesign.views.AutoAdaptiveGridView;

public class BetView extends BetViewAware<SelectedGameData, Void> {

    /**
     * A required binding. Every method casts its adapter to TableAdapter, so setupElements must
     * have installed one before any other call.
     */
    @BindView(R.id.gridView) AutoAdaptiveGridView table;
    /**
     * Toggles the tapped cell. A selection is checked against the cost validator using the count
     * it would have after the tap, so with 5 cells picked it validates 6. A deselection is never
     * checked.
     */
    AdapterView.OnItemClickListener tableListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            assert random != null;
            TableAdapter adapter = (TableAdapter)table.getAdapter();
            Set<Integer> positions = adapter.getSelectedPositions();
            if (!positions.contains(position)) {
                if (!validateCost(new int[] { positions.size() + 1 }, limits, calculateMultiplier())) {
                    showCostLimitationMessage();
                } else {
                    // getMax(0) passes the manual-bet maximum of the only series to the adapter
                    // along with the new selection.
                    adapter.selectItem(position, getMax(0));
                }
            } else {
                adapter.deselectItem(position);
            }
            adapter.notifyDataSetChanged();
            // Any selection shows the delete icon with tag false, so the shared listener clears
            // the grid. An empty grid shows the random icon with tag true, so the listener fills
            // it randomly.
            random.setImageResource(positions.size() > 0 ? R.drawable.android_ui_game_icon_delete : R.drawable.android_ui_game_icon_random);
            random.setTag(positions.size() <= 0);
            // The price text appears only once the count reaches the series minimum; below that,
            // the hint with the allowed count is shown.
            setDescription(positions.size() < getMin(0) ? false : true);
            invokeCallback();
        }
    };

    public BetView(Context context, CMSLottery lottery, GameType gameType, int betsCount, int ticketSize, int rowSize, int columnSize, int gameBackgroundColor, int gameMainTextColor, int gameBetColor, int screenWidth) {
        super(context, lottery, gameType, betsCount, ticketSize, rowSize, columnSize, gameBackgroundColor, gameMainTextColor, gameBetColor, screenWidth);
    }

    @Override
    public void init() {
        super.init();
        // Inflates the shared bet frame, then swaps its content stub for the grid layout. Binding
        // must come after both inflations so that table is found; ButterKnife resolves
        // BetView_ViewBinding for this class.
        container = (RelativeLayout)View.inflate(context, R.layout.bet_view, null);
        ViewStub stub = (ViewStub) container.findViewById(R.id.content);
        stub.setLayoutResource(R.layout.auto_expandable_grid);
        stub.inflate();
        ButterKnife.bind(this, container);
    }

    @Override
    public void clear() {
        TableAdapter adapter = (TableAdapter) table.getAdapter();
        adapter.clearSelected();
        adapter.notifyDataSetChanged();
        setDescription(false);
        switchControlToAuto();
        invokeCallback();
    }

    @Override
    public void setupElements() {
        assert random != null;

        int hSpacing = Helpers.dpToPx(H_CONSTANT); // Horizontal spacing.
        int vSpacing = Helpers.dpToPx(V_CONSTANT); // Vertical spacing.
        // cell size
        int cellSize = Helpers.dpToPx(CELL_SIZE);
        int tableSize = ticketSize[0];
        int spaceAjustment = screenWidth + cellSize;
        if (!Helpers.isPhone(context) && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 70% for tablet and landscape orientation.
            spaceAjustment = (int)Math.floor(spaceAjustment * 0.7);
        }
        int numColumns = spaceAjustment / (cellSize + hSpacing + vSpacing);
        TableAdapter adapter = new TableAdapter(context, tableSize, cellSize);

        table.setWrapContent(true);
        // The name combines the screen width and the game name. MessageFormat formats the width
        // with the default locale's number format, so 1080 can appear grouped as "1,080".
        table.setName(MessageFormat.format("game_table_{0}_{1}", screenWidth, gameType.getName()));
        // Fixed column count; the computed one above is not applied.
        table.setNumColumns(Helpers.isPhone(context) ? 6 : 9);
        table.setAdapter(adapter);
        table.setOnItemClickListener(tableListener);
        table.setVerticalSpacing(vSpacing);
        table.setHorizontalSpacing(hSpacing);

        // The grid starts empty, showing the hint and in random mode. The layout must contain the
        // random button, since switchControlToAuto and the listener use it.
        setDescription(false);
        switchControlToAuto();
        random.setOnClickListener(listener);
    }

    @Override
    public void updateSelection(SelectedGameData e) {
        // Invalid data is ignored and leaves the grid untouched.
        if (SelectedGameData.Companion.isValid(e)) {
            update(e.getSelectedBet(), e.getSelectedEventMetadata());
        }
    }

    @Override
    public void update(SelectedBet selectedBet, SelectedMultiplierEvent selectedMultiplierEvent) {
        populateAdapter((TableAdapter) table.getAdapter(), selectedBet, 0);
        boolean selectedNumbersIsEmpty = selectedBet.getOriginalSelectedNumbers()[0].length == 0;
        if (selectedNumbersIsEmpty) {
            setDescription(false);
            switchControlToAuto();
        } else {
            setDescription(true);
            switchControlToDelete();
        }
    }

    @Override
    public void updateData(Void data, int drawNumber) {

    }

    @Override
    public void setRandomElements() {
        // Random positions come as a single series, bounded by limits and the cost validator. They
        // go straight to the adapter with no number-to-position conversion.
        populateAdapter((TableAdapter) table.getAdapter(), getRandomElements(1, this.limits, calculateMultiplier())[0]);
        setDescription(true);
        switchControlToDelete();
        invokeCallback();
    }

    @Override
    public int[][] getSelectedNumbers() {
        // Wraps the adapter's positions as one series, matching index 0 of limits and ticketSize.
        return new int[][] {((TableAdapter) table.getAdapter()).positionsAsArray()};
    }

    @Override
    public int calculateMultiplier(int... multiplier) {
        return EXTERNAL_MULTIPLIER;
    }

    @Override
    public SelectedBetsEvent createSelectedEvent(int... multiplier) {
        // The bet number is read from betName's tag, so setBetName must have been called first.
        return new SelectedBetsEvent(new SelectedBet(getBetNumber(), betName.getText().toString(), getSelectedNumbers()), limits, calculateMultiplier(), getBetNumber(), getFlag());
    }
}
