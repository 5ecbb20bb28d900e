/*
 * Drives the Top3 number-picking screen: a grid of numbered cells with one pick per column, and
 * eight mode buttons that set how many columns must be picked and which rules a tap must pass. A
 * mode change goes through setMode, which wipes the grid, sets the pick limits and locks a column
 * for FIRST2 and LAST2. Grid taps reach tableListener, which hands each tap to one of three
 * per-mode handlers, then redraws and swaps the random/delete control. Picks live in the
 * BetTableAdapter's selected positions and are read back as one row index per column for the bet
 * event, with a multiplier in COMBO mode. init must run before setupElements, because the bound
 * views are null until then.
 */
package ru.evtetra.mobile.redesign.views.top3game;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.text.MessageFormat;
import java.util.Set;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.redesign.adapters.TableAdapter;
import ru.evtetra.mobile.redesign.adapters.bets.BetTableAdapter;
import ru.evtetra.mobile.redesign.kotlin.models.cms.CMSLottery;
import ru.evtetra.mobile.redesign.kotlin.models.games.SelectedBet;
import ru.evtetra.mobile.redesign.kotlin.models.games.SelectedGameData;
import ru.evtetra.mobile.redesign.kotlin.models.games.event.SelectedBetsEvent;
import ru.evtetra.mobile.redesign.kotlin.models.games.event.SelectedMultiplierEvent;
import ru.evtetra.mobile.redesign.kotlin.models.games.top3game.Top3Mode;
import ru.evtetra.mobile.redesign.kotlin.models.tickets.TicketCombination;
import ru.evtetra.mobile.redesign.stuff.GameType;
import ru.evtetra.mobile.redesign.utils.Helpers;
import ru.evtetra.mobile.redesign.views.AutoAdaptiveGridView;
import ru.evtetra.mobile.redesign.views.RobotoTextView;
import ru.evtetra.mobile.redesign.views.game.BetViewAware;

/**
 * Представление для Топ3
 * BetViewAware
 * {@link BetViewAware} для более подробного описания контракта
 */

public class Top3View extends BetViewAware<SelectedGameData, Void> {
    /**
     * Layout weights for the grid and mode panels on larger screens; each pair adds up to 100, so
     * the grid takes 65 parts of the row and the modes 35.
     */
    public static final int GRID_WEIGHT = 65;
    public static final int MODES_WEIGHT = 35;
    /**
     * The phone pair gives the mode panel a larger share, 47 parts instead of 35.
     */
    public static final int PHONE_GRID_WEIGHT = 53;
    public static final int PHONE_MODES_WEIGHT = 47;
    public static final int ZERO = 0;
    public static final int ONE = 1;
    public static final int TWO = 2;
    public static final int THREE = 3;
    public static final int SIX = 6;
    /**
     * Marks a column with no picked cell in the row-index array sent with the bet.
     */
    public static final int NA = -1;

    @BindView(R.id.game_hint)
    RobotoTextView hintView;

    @BindView(R.id.game_container)
    LinearLayout gameContainer;

    @BindView(R.id.grid_container)
    LinearLayout gridContainer;

    @BindView(R.id.modes_container)
    LinearLayout modesContainer;

    @BindView(R.id.gridView)
    AutoAdaptiveGridView table;

    @BindView(R.id.exact3)
    RobotoTextView exact3;

    @BindView(R.id.any3)
    RobotoTextView any3;

    @BindView(R.id.exactany3)
    RobotoTextView exactany3;

    @BindView(R.id.first2)
    RobotoTextView first2;

    @BindView(R.id.last2)
    RobotoTextView last2;

    @BindView(R.id.any2)
    RobotoTextView any2;

    @BindView(R.id.combo)
    RobotoTextView combo;

    @BindView(R.id.exact1)
    RobotoTextView exact1;

    /**
     * Starts at the first declared mode; setMode replaces it and the pick limits together whenever
     * a mode is chosen.
     */
    Top3Mode mode = Top3Mode.values()[ZERO];

    /**
     * Both bounds come from EXACT3; maxNumbers stays fixed and maxLimitedListener compares the
     * current limit against it.
     */
    int minNumbers = Top3Mode.EXACT3.getSelected();
    int maxNumbers = Top3Mode.EXACT3.getSelected();

    /**
     * Current pick limits of the mode; setMode sets both to the same value, so the bet range has
     * equal min and max.
     */
    int maxAcceptedOptions = maxNumbers;
    int minAcceptedOptions = minNumbers;

    /**
     * Column of the latest accepted pick, or -1 after a mode change, which
     * unSelectPositionsForColumn treats as nothing to clear.
     */
    int lastCheckedColumn;

    /**
     * Для проверки данных таблицы вынесена во внутренний объект-слушатель
     */
    private AdapterView.OnItemClickListener defaultTableListener = (parent, view, position, id) -> {
        // The column is cleared first, including the tapped cell, so tapping a picked cell unpicks
        // it and tapping another cell in the same column moves the pick there; wasSelected is read
        // before the clear so the first case adds nothing back.
        BetTableAdapter adapter = (BetTableAdapter) table.getAdapter();
        int currentIndex = Helpers.columnIndexFromPosition(position, columnSize);
        Boolean wasSelected = adapter.getSelectedPositions().contains(position);

        unSelectPositionsForColumn(position);

        // addToSelected is given the limit, and lastCheckedColumn moves only when the add is
        // accepted.
        if (!wasSelected && adapter.addToSelected(position, maxAcceptedOptions)) {
            this.lastCheckedColumn = currentIndex;
        }

        invokeCallback();
    };

    /**
     * Данный слушатель контролирует только 1 выбор из каждой колонки
     */
    private AdapterView.OnItemClickListener maxLimitedListener = (parent, view, position, id) -> {
        // For modes whose limit is below maxNumbers: once the pick count already equals the limit,
        // the pick in lastCheckedColumn is dropped before the new tap is added. For example, with
        // a limit of two and two columns picked, a tap in the third column can enter instead of
        // being refused.
        BetTableAdapter adapter = (BetTableAdapter) table.getAdapter();
        Set<Integer> positions = adapter.getSelectedPositions();
        int currentIndex = Helpers.columnIndexFromPosition(position, columnSize);
        Boolean wasSelected = adapter.getSelectedPositions().contains(position);

        unSelectPositionsForColumn(position);

        if (maxAcceptedOptions < maxNumbers && positions.size() == maxAcceptedOptions) {
            unSelectPositionsForColumn(lastCheckedColumn);
        }

        if (!wasSelected && adapter.addToSelected(position, maxAcceptedOptions)) {
            this.lastCheckedColumn = currentIndex;
        }

        invokeCallback();
    };

    /**
     * Сдесь для того, что бы оставался только 2 одинаковых числа
     * при 3 разных
     */
    private AdapterView.OnItemClickListener onePlusTwoSameListener = (parent, view, position, id) -> {
        // Rejects a tap that would leave too many picked cells on matching rows:
        // comparePositionsInRow counts matches as if the tap were applied, and only a count below
        // the limit minus one lets it through. A rejected tap changes no pick and sends no
        // callback, though tableListener still redraws afterwards.
        BetTableAdapter adapter = (BetTableAdapter) table.getAdapter();
        int currentIndex = Helpers.columnIndexFromPosition(position, columnSize);

        int sims = comparePositionsInRow(currentIndex, position);

        if (sims < maxAcceptedOptions - 1) {
            Boolean wasSelected = adapter.getSelectedPositions().contains(position);

            unSelectPositionsForColumn(position);

            if (!wasSelected && adapter.addToSelected(position, maxAcceptedOptions)) {
                this.lastCheckedColumn = currentIndex;
            }
            invokeCallback();
        }
    };

    /**
     * The id argument carries the mode id. The callback goes out after setMode, so listeners see
     * the emptied grid and new limits, and the control returns to the random action because
     * nothing is picked.
     */
    private AdapterView.OnItemClickListener modeListener = (parent, view, position, id) -> {
        setMode((int) id);
        invokeCallback();
        switchControlToAuto();
    };

    private AdapterView.OnItemClickListener tableListener = (parent, view, position, id) -> {
        BetTableAdapter adapter = (BetTableAdapter) table.getAdapter();

        // EXACT3, FIRST2 and LAST2 need only the one-per-column rule, and the default branch sends
        // any other mode the same way.
        switch (mode) {
            case ANY3:
            case EXACTANY3:
            case COMBO:
                onePlusTwoSameListener.onItemClick(parent, view, position, id);
                break;
            case ANY2:
            case EXACT1:
                maxLimitedListener.onItemClick(parent, view, position, id);
                break;
            case EXACT3:
            case FIRST2:
            case LAST2:
                defaultTableListener.onItemClick(parent, view, position, id);
                break;
            default:
                defaultTableListener.onItemClick(parent, view, position, id);
                break;
        }

        // The handlers change only the adapter's sets, so the grid is redrawn here once; any pick
        // shows the delete control, an empty grid the random one.
        adapter.notifyDataSetChanged();

        if (adapter.selectedSize() > 0) {
            switchControlToDelete();
        } else {
            switchControlToAuto();
        }
    };

    public Top3View(Context context,
                    CMSLottery lottery,
                    GameType gameType,
                    int betsCount,
                    int ticketSize,
                    int rowSize,
                    int columnSize,
                    int gameBackgroundColor,
                    int gameMainTextColor,
                    int gameBetColor,
                    int screenWidth) {
        // Passes every size and colour to the base class; the views stay unbound until init runs.
        super(context, lottery, gameType, betsCount, ticketSize, rowSize, columnSize, gameBackgroundColor, gameMainTextColor, gameBetColor, screenWidth);
    }

    @Override
    public void init() {
        super.init();

        // The shared bet layout holds a stub that is swapped for the Top3 table, so the table's
        // views exist only after inflate and must be bound after it.
        container = (RelativeLayout) View.inflate(context, R.layout.bet_view, null);

        ViewStub stub = (ViewStub) container.findViewById(R.id.content);
        stub.setLayoutResource(R.layout.game_top3_table);
        stub.inflate();

        // Binding fills every field marked with BindView from the inflated container.
        ButterKnife.bind(this, container);
    }

    /**
     * Возвращает индексы строк выбранных ячеек по колонкам
     */
    @Override
    public int[][] getSelectedNumbers() {
        // Wraps the per-column row indexes as the only row of the bet, for example {7, -1, 2} when
        // the middle column is empty.
        return new int[][]{getSelectedRowIndexes()};
    }

    @Override
    public void setupElements() {
        // random and description come from the base class and must be set before this runs.
        assert random != null;
        assert description != null;

        int hSpace = Helpers.dpToPx(H_CONSTANT.intValue());
        int vSpace = Helpers.dpToPx(V_CONSTANT.intValue());
        int columnWidth = Helpers.dpToPx(40);
        // The adapter's cell count comes from the first ticket size.
        int size = ticketSize[ZERO];

        // Splits the width between grid and mode panel by device type, using the weight pairs
        // above.
        if (!Helpers.isPhone(context)) {
            ((LinearLayout.LayoutParams) gridContainer.getLayoutParams()).weight = GRID_WEIGHT;
            ((LinearLayout.LayoutParams) modesContainer.getLayoutParams()).weight = MODES_WEIGHT;
        } else {
            ((LinearLayout.LayoutParams) gridContainer.getLayoutParams()).weight = PHONE_GRID_WEIGHT;
            ((LinearLayout.LayoutParams) modesContainer.getLayoutParams()).weight = PHONE_MODES_WEIGHT;
        }

        BetTableAdapter adapter = new BetTableAdapter(context, size, columnWidth);
        adapter.setBackground(R.drawable.select_number_pink_bg);
        // Labels each cell with its row counted from the bottom: with 30 cells in 3 columns,
        // position 0 gives (29 - 0) / 3 = 9 and position 29 gives 0, so the rows read 9 down to 0
        // from the top.
        adapter.setContentProvider((Integer position) -> ((size - 1) - position) / columnSize);

        // The name joins the screen width and the game name.
        table.setName(MessageFormat.format("game_table_{0}_{1}", screenWidth, gameType.getName()));
        table.setNumColumns(columnSize);
        table.setHorizontalSpacing(hSpace);
        table.setVerticalSpacing(vSpace);
        // Every grid tap goes through tableListener, which applies the rule of the current mode.
        table.setOnItemClickListener(tableListener);
        table.setAdapter(adapter);

        random.setOnClickListener(listener);

        // Each button goes through invoke, which highlights it and then runs modeListener, so a
        // press wipes the grid and resets the limits.
        exact3.setOnClickListener(v -> invoke(exact3, Top3Mode.EXACT3, 0));
        any3.setOnClickListener(v -> invoke(any3, Top3Mode.ANY3, 1));
        exactany3.setOnClickListener(v -> invoke(exactany3, Top3Mode.EXACTANY3, 2));
        first2.setOnClickListener(v -> invoke(first2, Top3Mode.FIRST2, 3));
        last2.setOnClickListener(v -> invoke(last2, Top3Mode.LAST2, 4));
        any2.setOnClickListener(v -> invoke(any2, Top3Mode.ANY2, 5));
        combo.setOnClickListener(v -> invoke(combo, Top3Mode.COMBO, 6));
        exact1.setOnClickListener(v -> invoke(exact1, Top3Mode.EXACT1, 7));

        // Starts in the EXACT3 state to match the initial limits: random control shown, its button
        // highlighted and its hint text set.
        switchControlToAuto();
        setButtonBackground(exact3);
        hintView.setText(Html.fromHtml(context.getString(Top3Mode.EXACT3.getDescriptionId())));
        description.setText(context.getString(R.string.select_game_type_numbers_title));
    }

    @Override
    public void clear() {
        BetTableAdapter adapter = (BetTableAdapter) table.getAdapter();
        // Only the picks are dropped; cells locked by FIRST2 or LAST2 stay locked because the mode
        // is unchanged.
        adapter.clearSelected();
        adapter.notifyDataSetChanged();
        switchControlToAuto();
        if (description != null)
            description.setText(context.getString(R.string.select_game_type_numbers_title));
        invokeCallback();
    }

    @Override
    public void updateSelection(SelectedGameData e) {
        // Invalid data is ignored, leaving the grid as it is.
        if (SelectedGameData.Companion.isValid(e)) {
            update(e.getSelectedBet(), e.getSelectedEventMetadata());
        }
    }

    @Override
    public void updateTicketData(TicketCombination ticketCombination) {
        // A ticket without numbers leaves the grid untouched.
        if (!TicketCombination.Companion.hasNotNumbers(ticketCombination)) {
            // The bet keeps the current name and tag and takes the ticket numbers as its only row.
            SelectedBet selectedBet = new SelectedBet((Integer) betName.getTag(), betName.getText().toString(), new int[][]{Helpers.toPrimitive(ticketCombination.getNumbers(), 0)});

            // A ticket without a type falls back to the first mode's id, which update then reads
            // back as the flag.
            int i = ticketCombination.getType() == null ? Top3Mode.values()[ZERO].getMode() : ticketCombination.getType();
            // update reads only the flag of this event.
            SelectedMultiplierEvent event = new SelectedMultiplierEvent((int[][]) null, 0, i);

            // update itself sends no callback, so one is sent here once the grid holds the ticket.
            update(selectedBet, event);
            invokeCallback();
        }
    }

    @Override
    public void update(SelectedBet selectedBet, SelectedMultiplierEvent event) {
        // An unknown flag falls back to the first mode.
        mode = Top3Mode.Companion.getByIndex(event.getFlag(), Top3Mode.values()[ZERO]);

        // invokeMode highlights the mode's button and runs setMode, which empties the grid before
        // the numbers below are laid in.
        switch (mode) {
            case EXACT3:
                invokeMode(exact3, Top3Mode.EXACT3);
                break;
            case ANY3:
                invokeMode(any3, Top3Mode.ANY3);
                break;
            case EXACTANY3:
                invokeMode(exactany3, Top3Mode.EXACTANY3);
                break;
            case FIRST2:
                invokeMode(first2, Top3Mode.FIRST2);
                break;
            case LAST2:
                invokeMode(last2, Top3Mode.LAST2);
                break;
            case ANY2:
                invokeMode(any2, Top3Mode.ANY2);
                break;
            case COMBO:
                invokeMode(combo, Top3Mode.COMBO);
                break;
            case EXACT1:
                invokeMode(exact1, Top3Mode.EXACT1);
                break;
        }
        BetTableAdapter adapter = (BetTableAdapter) table.getAdapter();
        // Only the first row is used; each entry is the number for the column of that index, and a
        // negative entry marks an empty column and is skipped.
        int[] dataArray = selectedBet.getOriginalSelectedNumbers()[ZERO];
        for (int i = ZERO; i < dataArray.length; i++) {
            if (dataArray[i] >= ZERO) {
                // The number and column index are mapped back to a cell position, and the mode's
                // limit is passed along as on a tap.
                adapter.addToSelected(Helpers.positionFromNumber(dataArray[i], i, rowSize, columnSize), maxAcceptedOptions);
            }
        }
        adapter.notifyDataSetChanged();
        // No callback is sent here; callers such as updateTicketData send it themselves.
        if (adapter.selectedSize() > ZERO) {
            switchControlToDelete();
        } else {
            switchControlToAuto();
        }
    }

    /**
     * Данный метод используется для заполнения активной вью обновленными данными
     */
    @Override
    public void updateData(Void t, int drawNumber) {
    }

    /**
     * Used by the mode buttons: sets and highlights the mode, then runs modeListener, which wipes
     * the grid and notifies listeners.
     */
    public void invoke(RobotoTextView textView, Top3Mode iMode, int position) {
        mode = iMode;
        setButtonBackground(textView);
        modeListener.onItemClick(null, textView, position, iMode.getMode());
    }

    /**
     * The same switch without the callback or control change, used by update when restoring a
     * selection.
     */
    public void invokeMode(RobotoTextView textView, Top3Mode iMode) {
        mode = iMode;
        setButtonBackground(textView);
        setMode(mode.getMode());
    }

    @Override
    public void setRandomElements() {
        BetTableAdapter adapter = (BetTableAdapter) table.getAdapter();
        // Only picks are cleared, so a column locked by FIRST2 or LAST2 stays locked.
        adapter.clearSelected();

        // Draws one random row per column and turns them into cell positions; the code takes
        // rre[i][i] as the cell for column i.
        int[] randomElementsPerColumn = Helpers.randomElements(columnSize, ZERO, rowSize);
        int[][] rre = Helpers.rowsForRandomElements(randomElementsPerColumn, columnSize);

        switch (mode) {
            case EXACT3:
            case FIRST2:
            case LAST2:
            case ANY3:
            case EXACTANY3:
            case COMBO:
                // These modes redraw until fewer than maxAcceptedOptions - 1 row values match, the
                // same limit the tap handler enforces. The loop has no retry bound.
                if (mode == Top3Mode.ANY3 || mode == Top3Mode.EXACTANY3 || mode == Top3Mode.COMBO) {
                    int sims = Helpers.arraySimilarElementsMatches(randomElementsPerColumn);

                    while (sims >= maxAcceptedOptions - 1) {
                        randomElementsPerColumn = Helpers.randomElements(columnSize, ZERO, rowSize);
                        sims = Helpers.arraySimilarElementsMatches(randomElementsPerColumn);
                    }
                    rre = Helpers.rowsForRandomElements(randomElementsPerColumn, columnSize);
                }
                // Picks a cell in every column; the limit passed to addToSelected applies as on a
                // tap.
                for (int i = 0; i < columnSize; i++) {
                    adapter.addToSelected(rre[i][i], maxAcceptedOptions);
                }
                break;
            case ANY2:
                // Two distinct columns are drawn; the loop needs at least two columns to end.
                int randColOne = Helpers.randInt(ZERO, columnSize - ONE);
                int ranColTwo;

                do {
                    ranColTwo = Helpers.randInt(ZERO, columnSize - ONE);
                } while (randColOne == ranColTwo);

                adapter.addToSelected(rre[randColOne][randColOne], maxAcceptedOptions);
                adapter.addToSelected(rre[ranColTwo][ranColTwo], maxAcceptedOptions);
                break;
            case EXACT1:
                // A single random column receives the pick.
                int ranCol = Helpers.randInt(ZERO, columnSize - ONE);
                adapter.addToSelected(rre[ranCol][ranCol], maxAcceptedOptions);
                break;
        }
        // The grid now holds picks, so the delete control is shown and listeners are told.
        adapter.notifyDataSetChanged();
        switchControlToDelete();
        invokeCallback();
    }

    @Override
    public int calculateMultiplier(int... params) {
        // Only COMBO scales the bet: a first argument of 0 gives 6 and any other value 3, while
        // every other mode, or a call with no argument, gives 1.
        return (params.length > ZERO && mode == Top3Mode.COMBO) ? params[ZERO] == ZERO ? SIX : THREE : ONE;
    }

    @Override
    public int getFlag() {
        // The flag is the mode id, which update resolves back to a mode.
        return mode.getMode();
    }

    /**
     * Метод переопределен, для получения данных о выборе из представлния модов
     */
    @Override
    public SelectedBetsEvent createSelectedEvent(int... params) {
        int multiplier = ONE;
        // The match count among the picked rows decides the COMBO multiplier; other modes keep 1.
        if (mode == Top3Mode.COMBO) {
            multiplier = calculateMultiplier(calcRowDifferenceIndex());
        }

        // The bet tag serves both as the bet's own id and as the event id, and the limits carry
        // the mode's pick range with min equal to max.
        return new SelectedBetsEvent(
                new SelectedBet((Integer) betName.getTag(),
                        betName.getText().toString(),
                        getSelectedNumbers()),
                Helpers.limitsOf(minAcceptedOptions, maxAcceptedOptions),
                multiplier,
                (Integer) betName.getTag(),
                getFlag());
    }

    /**
     * Снимает выбор с ячеек, относящихся к колонке указанной позиции
     */
    private void unSelectPositionsForColumn(int position) {
        // -1 stands for no column and is skipped, which covers lastCheckedColumn right after a
        // mode change.
        if (position != -1) {
            int columnIndex = Helpers.columnIndexFromPosition(position, columnSize);
            // Every cell of the column is removed from the selection, not only the tapped one,
            // which keeps one pick per column.
            int[] unselect = Helpers.positionsForColumn(columnIndex, columnSize, rowSize);
            TableAdapter adapter = (TableAdapter) table.getAdapter();

            for (int i : unselect) {
                adapter.getSelectedPositions().remove(i);
            }
        }
    }

    /**
     * При смене режима - необходимо перерисовать вью в зависимости от текущих данных
     * сбросить все установленные данные
     * и освистить вернуть блокировки по выбору
     */
    private void setMode(int modeId) {
        // Picks and locks from the old mode are cleared before the new limits apply, so a column
        // locked by FIRST2 is free again in other modes.
        clearAll();

        // An unknown id falls back to EXACT3.
        mode = Top3Mode.Companion.getByIndex(modeId, Top3Mode.EXACT3);

        maxAcceptedOptions = mode.getSelected();
        minAcceptedOptions = mode.getSelected();
        lastCheckedColumn = -1;

        // FIRST2 locks the last column and LAST2 the first, leaving the two columns each mode
        // uses.
        switch (mode) {
            case FIRST2:
                disableColumn(columnSize - 1);
                break;
            case LAST2:
                disableColumn(0);
                break;
            default:
                break;
        }
        hintView.setText(Html.fromHtml(context.getString(mode.getDescriptionId())));
    }

    /**
     * Заблокировать определенную колонку
     */
    private void disableColumn(int columnIndex) {
        // Locks every cell of the column in the adapter and redraws.
        int[] toDisable = Helpers.positionsForColumn(columnIndex, columnSize, rowSize);
        BetTableAdapter adapter = (BetTableAdapter) table.getAdapter();

        for (int i : toDisable) {
            adapter.addToDisabled(i);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Функция убрать все блокировки и выбор с ячеек
     */
    private void clearAll() {
        BetTableAdapter adapter = (BetTableAdapter) table.getAdapter();
        adapter.clearDisabled();
        adapter.clearSelected();
        adapter.notifyDataSetChanged();
    }

    /**
     * Возвращает индексы выбранных элементов
     * Получает данные об индексах в таблице,
     * Затем преобразует их в номера индексов строк
     */
    private int[] getSelectedRowIndexes() {
        // One slot per column, three in all, so columnIndex must stay below three; columns with no
        // pick stay NA.
        int[] indexes = new int[]{NA, NA, NA};
        TableAdapter adapter = (TableAdapter) table.getAdapter();
        Set<Integer> positions = adapter.getSelectedPositions();

        for (Integer position : positions) {
            int columnIndex = Helpers.columnIndexFromPosition(position, columnSize);
            // The row is flipped against rowSize to match the cell labels: with rowSize 10, row
            // index 0 becomes 9 and 9 becomes 0. If a column held two picks, the later one in the
            // set's order would win.
            int rowIndex = ((rowSize - ONE) - (Helpers.rowIndexFromPosition(position, columnSize)));
            indexes[columnIndex] = rowIndex;
        }
        return indexes;
    }

    /**
     * Сравнить новое значение элемента с индексами selectedIndexes
     * в том числе с новым элементом
     */
    private int comparePositionsInRow(int columnIndex, int position) {
        // Simulates the tap: the tapped cell's row replaces the column's current entry before
        // matches are counted.
        int[] indexes = getSelectedRowIndexes();
        int rowIndex = ((rowSize - ONE) - (Helpers.rowIndexFromPosition(position, columnSize)));
        indexes[columnIndex] = rowIndex;

        return Helpers.arraySimilarElementsMatches(indexes);
    }

    /**
     * Resets all eight mode buttons to no background and the default item text colour.
     */
    private void removeButtonsBackground() {
        any3.setBackground(null);
        exact3.setBackground(null);
        exactany3.setBackground(null);
        first2.setBackground(null);
        last2.setBackground(null);
        any2.setBackground(null);
        combo.setBackground(null);
        exact1.setBackground(null);

        any3.setTextColor(context.getResources().getColor(R.color.game_item_text_color));
        exact3.setTextColor(context.getResources().getColor(R.color.game_item_text_color));
        exactany3.setTextColor(context.getResources().getColor(R.color.game_item_text_color));
        first2.setTextColor(context.getResources().getColor(R.color.game_item_text_color));
        last2.setTextColor(context.getResources().getColor(R.color.game_item_text_color));
        any2.setTextColor(context.getResources().getColor(R.color.game_item_text_color));
        combo.setTextColor(context.getResources().getColor(R.color.game_item_text_color));
        exact1.setTextColor(context.getResources().getColor(R.color.game_item_text_color));
    }

    /**
     * Only one button is highlighted at a time: all are reset first, then the chosen one is drawn.
     */
    private void setButtonBackground(RobotoTextView v) {
        removeButtonsBackground();
        setBackground(v);
    }

    private void setBackground(RobotoTextView v) {
        // The highlight uses the game's background colour with white text.
        v.setBackgroundColor(gameBackgroundColor);
        v.setTextColor(Color.WHITE);
    }

    /**
     * Возвращает количество совпадений среди индексов строк выбранных ячеек
     */
    private int calcRowDifferenceIndex() {
        // Supplies COMBO's multiplier input; the array may hold NA for empty columns.
        int[] selected = getSelectedRowIndexes();
        return Helpers.arraySimilarElementsMatches(selected);
    }
}
