package ru.evtetra.mobile.redesign.views.game;

import android.content.Context;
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
import ru.evtetra.mobile.redesign.kotlin.models.tickets.TicketCombination;
import ru.evtetra.mobile.redesign.stuff.GameType;
import ru.evtetra.mobile.redesign.utils.Helpers;
import ru.evtetra.mobile.redesign.views.AutoAdaptiveGridView;

/**
 * A two-grid bet view in which the player fills a main grid and an additional grid, and each grid
 * has its own lower and upper pick count. Taps go through doChangeSelection, which checks the cost
 * of the bet before adding a number and then refreshes the random/delete control, the description
 * and the callback. Restored tickets and selection events go through update, which fills both
 * grids from a SelectedBet. The cost shown is the bet cost times a combination count built from
 * both grid sizes, and the multiplier is fixed at 1.
 */
public class BetMatchballView extends BetViewAware<SelectedGameData, Void> {

    /**
     * Spacing between grid cells in dp, used for both the horizontal and vertical gaps.
     */
    public static final Integer CONSTANT = 6;
    public static final int CELL_SIZE = 32;
    public static final float TEXT_SIZE = 15.0f;
    @BindView(R.id.gridOneView)
    AutoAdaptiveGridView tableOne;
    @BindView(R.id.gridTwoView)
    AutoAdaptiveGridView tableTwo;
    /**
     * Both grids pinned to their minimum sizes. setRandomElements uses these so that a random fill
     * picks the smallest valid bet.
     */
    private int[][] minLimits;

    public BetMatchballView(Context context, CMSLottery lottery, GameType gameType, int betsCount, int ticketSize, int rowSize, int columnSize, int gameBackgroundColor, int gameMainTextColor, int gameBetColor, int screenWidth) {
        super(context, lottery, gameType, betsCount, ticketSize, rowSize, columnSize, gameBackgroundColor, gameMainTextColor, gameBetColor, screenWidth);
        // This replaces the single size with one size per grid: the main grid gets the given
        // ticketSize and the additional grid gets the maximum additional combo size.
        this.ticketSize = new int[]{ticketSize, gameType.getMaxAdditionalComboSize()};
        // Each grid may hold from its minimum to its maximum combo size. Selection checks and
        // created events use these bounds.
        limits = Helpers.limitsOf(
                gameType.getMinComboSize(),
                gameType.getMaxComboSize(),
                gameType.getMinAdditionalComboSize(),
                gameType.getMaxAdditionalComboSize());

        minLimits = Helpers.limitsOf(
                gameType.getMinComboSize(),
                gameType.getMinComboSize(),
                gameType.getMinAdditionalComboSize(),
                gameType.getMinAdditionalComboSize());
    }

    @Override
    public void init() {
        super.init();
        // The game_rapido layout is put into the stub before ButterKnife.bind runs, because the
        // two grids it binds live in that layout.
        container = (RelativeLayout) View.inflate(context, R.layout.bet_view, null);
        ViewStub stub = ((ViewStub) container.findViewById(R.id.content));
        stub.setLayoutResource(R.layout.game_rapido);
        stub.inflate();
        ButterKnife.bind(this, container);
    }

    @Override
    public int[][] getSelectedNumbers() {
        // Row 0 holds the first grid's picks and row 1 the second grid's, the same order the
        // limits use.
        int[] majorArray = ((TableAdapter) tableOne.getAdapter()).positionsAsArray();
        int[] extraArray = ((TableAdapter) tableTwo.getAdapter()).positionsAsArray();
        return new int[][]{majorArray, extraArray};
    }

    @Override
    public void setRandomElements() {

        // Two groups are drawn, each as large as its minimum limit, with a multiplier of 1.
        Integer[][] randomArray = getRandomElements(2, minLimits, calculateMultiplier());
        populateAdapter((TableAdapter) tableOne.getAdapter(), randomArray[0]);
        populateAdapter((TableAdapter) tableTwo.getAdapter(), randomArray[1]);

        // After a random fill the control switches to delete, so the next tap clears the bet.
        switchControlToDelete();
        setDescription(true);
        invokeCallback();
    }

    @Override
    public void setupElements() {
        assert random != null;
        int hConstant = Helpers.dpToPx(CONSTANT);
        int vConstant = Helpers.dpToPx(CONSTANT);
        int dimension = Helpers.dpToPx(CELL_SIZE);

        int availableFields = ticketSize[0];
        TableAdapter adapterOne = new TableAdapter(context, availableFields, dimension, TEXT_SIZE);
        // The grid name combines the screen width and the game name, so each width and game pair
        // gets its own name.
        tableOne.setName(MessageFormat.format("game_table_one_{0}_{1}", screenWidth, gameType.getName()));
        // Phones get 6 columns per grid and other devices get 9.
        tableOne.setNumColumns(Helpers.isPhone(context) ? 6 : 9);
        tableOne.setAdapter(adapterOne);
        tableOne.setVerticalSpacing(vConstant);
        tableOne.setHorizontalSpacing(hConstant);
        tableOne.setOnItemClickListener(tableOneListener);

        // The additional grid has exactly as many cells as the maximum additional combo size.
        TableAdapter adapterTwo = new TableAdapter(context, gameType.getMaxAdditionalComboSize(), dimension, TEXT_SIZE);
        tableTwo.setName(MessageFormat.format("game_table_two_{0}_{1}", screenWidth, gameType.getName()));
        tableTwo.setNumColumns(Helpers.isPhone(context) ? 6 : 9);
        tableTwo.setAdapter(adapterTwo);
        tableTwo.setVerticalSpacing(vConstant);
        tableTwo.setHorizontalSpacing(hConstant);
        tableTwo.setOnItemClickListener(tableTwoListener);

        switchControlToAuto();
        random.setOnClickListener(listener);
        setDescription(false);
    }

    @Override
    public void clear() {
        // Both grids are emptied, then the hint text and the random control are restored and
        // listeners are notified.
        clear((TableAdapter) tableOne.getAdapter());
        clear((TableAdapter) tableTwo.getAdapter());
        setDescription(false);
        switchControlToAuto();
        invokeCallback();
    }

    @Override
    public int calculateMultiplier(int... n) {
        // The same value is returned whatever the arguments, so every cost check and event from
        // this view carries a multiplier of 1.
        return 1;
    }

    @Override
    public void updateSelection(SelectedGameData event) {
        // Invalid selection data is ignored and leaves the grids unchanged.
        if (SelectedGameData.Companion.isValid(event)) {
            update(event.getSelectedBet(), event.getSelectedEventMetadata());
        }
    }

    @Override
    public void updateData(Void e, int size) {
        // ignored
    }

    @Override
    public void update(SelectedBet bet, SelectedMultiplierEvent event) {
        populateAdapter((TableAdapter) tableOne.getAdapter(), bet, 0);
        populateAdapter((TableAdapter) tableTwo.getAdapter(), bet, 1);
        // The cost is shown only when both rows are non-empty, but the control returns to auto
        // only when both are empty. For example, numbers [3, 7] with an empty second row show the
        // hint while keeping the delete control.
        setDescription(!(bet.getOriginalSelectedNumbers()[0].length == 0 || bet.getOriginalSelectedNumbers()[1].length == 0));
        if (bet.getOriginalSelectedNumbers()[0].length == 0 && bet.getOriginalSelectedNumbers()[1].length == 0) {
            switchControlToAuto();
        } else {
            switchControlToDelete();
        }
    }

    @Override
    public SelectedBetsEvent createSelectedEvent(int... flags) {
        // The event holds a fresh copy of both grids' picks along with the full min–max limits.
        return new SelectedBetsEvent(
                new SelectedBet(
                        (Integer) betName.getTag(),
                        betName.getText().toString(),
                        getSelectedNumbers()),
                limits,
                calculateMultiplier(flags),
                (Integer) betName.getTag(), getFlag());
    }

    @Override
    public void updateTicketData(TicketCombination ticketCombination) {
        if (!TicketCombination.Companion.hasNotNumbers(ticketCombination)) {
            SelectedBet bet = new SelectedBet(
                    (Integer) betName.getTag(),
                    betName.getText().toString(),
                    new int[][]{Helpers.toPrimitive(ticketCombination.getNumbers(), 0), Helpers.toPrimitive(ticketCombination.getSecondNumbers(), 0)});
            update(bet, null);
            invokeCallback();
        }
    }

    @Override
    public void setDescription(Boolean displayCost) {
        assert description != null;
        if (displayCost) {
            // Cost is the lottery's bet cost times the combination count from
            // combinationCountFor5x36Plus, computed from both grids' pick counts and the game's
            // minimum sizes.
            description.setText(context.getString(R.string.bet_default_price_title,
                    lottery.getBetCost() * Helpers.combinationCountFor5x36Plus(getSelectedNumbers()[0].length, getSelectedNumbers()[1].length, gameType.getMinComboSize(), gameType.getMinAdditionalComboSize())));
        } else {
            description.setText(R.string.description_simple_plus);
        }
        description.setTextColor(displayCost ? context.getResources().getColor(R.color.account_invoice) : context.getResources().getColor(R.color.filter_hint));
    }

    private void doChangeSelection(final TableAdapter adapterFirst, final TableAdapter adapterSecond, int position, boolean firstTable) {
        assert random != null;
        Set<Integer> majorPositions = adapterFirst.getSelectedPositions();
        Set<Integer> minorPositions = adapterSecond.getSelectedPositions();
        TableAdapter adapter = firstTable ? adapterFirst
                : adapterSecond;
        Set<Integer> positions = firstTable ? majorPositions
                : minorPositions;
        int max = firstTable ? getMax(0)
                : getMax(1);

        // Only adding a number is checked against cost; removing a selected number is always
        // allowed.
        if (!positions.contains(position)) {
            int[] sizes = new int[2];
            // Sizes count the tapped cell in its own grid. With 5 main picks and 1 extra pick, a
            // tap on the extra grid checks {5, 2}.
            sizes[0] = majorPositions.size() + (firstTable ? 1 : 0);
            sizes[1] = minorPositions.size() + (firstTable ? 0 : 1);
            // When the check fails, a message is shown and nothing is selected.
            if (!validateCost(sizes, limits, calculateMultiplier())) {
                showCostLimitationMessage();
            } else {
                // selectItem receives the upper bound of the tapped grid.
                adapter.selectItem(position, max);
            }
        } else {
            adapter.deselectItem(position);
        }

        adapter.notifyDataSetChanged();

        // The icon shows delete while either grid has a pick. The tag holds the opposite value and
        // is true when both grids are empty.
        random.setImageResource(validateNotEmpty() ? R.drawable.android_ui_game_icon_delete : R.drawable.android_ui_game_icon_random);
        random.setTag(!validateNotEmpty());
        // The cost is shown once each grid holds at least its getMin count.
        setDescription(!(majorPositions.size() < getMin(0) || minorPositions.size() < getMin(1)));
        invokeCallback();
    }

    /**
     * Both listeners pass both adapters because the cost check needs the sizes of both grids; the
     * boolean picks the grid that was tapped.
     */
    private AdapterView.OnItemClickListener tableOneListener =
            (parent, view, position, id) -> doChangeSelection(
                    (TableAdapter) tableOne.getAdapter(),
                    (TableAdapter) tableTwo.getAdapter(),
                    position, true
            );

    private AdapterView.OnItemClickListener tableTwoListener =
            (parent, view, position, id) -> doChangeSelection(
                    (TableAdapter) tableOne.getAdapter(),
                    (TableAdapter) tableTwo.getAdapter(),
                    position, false
            );

    /**
     * Returns true when at least one of the two grids has a selection.
     */
    private boolean validateNotEmpty() {
        return !isEmpty((TableAdapter) tableOne.getAdapter()) || !isEmpty((TableAdapter) tableTwo.getAdapter());
    }

}
