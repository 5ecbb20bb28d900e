/*
 * Shows the number-picking input for checking a lottery ticket. Depending on the current game it
 * shows one or two numeric grids or a top-3 picker. The layout is inflated once in init.
 * setCurrentGame stores the game type, hides every child and shows only the ones that game uses.
 * isFilled and getTester both switch on that stored type, so setCurrentGame has to come first.
 * isFilled tells whether the selection is complete for the game, and getTester turns the selection
 * into a TicketTester for a given draw.
 */
package ru.evtetra.mobile.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.objects.TicketTester;
import ru.evtetra.mobile.stuff.GameType;

public class CombinationInput extends FrameLayout {

    /**
     * The main grid, used by every game except TOP3. Its cell count and selection limit are set
     * per game in setCurrentGame.
     */
    NumericTable table;
    /**
     * The second grid, shown only for RAPIDO. It has 4 cells, and any of them may be selected.
     */
    NumericTable tableExtra;
    Top3View tableTop3;
    /**
     * Instruction labels. Code changes only the first one's text, for LOTO12x24 and RAPIDO; the
     * second is only shown or hidden.
     */
    View rapidoLabel1, rapidoLabel2;

    /**
     * Stays null until setCurrentGame is called, and isFilled returns false while it is null.
     */
    GameType gameType;

    public CombinationInput(Context context) {
        super(context);
        init();
    }

    public CombinationInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    public CombinationInput(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated with attachToRoot false, so the returned view is the layout's own root.
        // Children are looked up in it before it is added at the end of init.
        View v = inflater.inflate(R.layout.combination_input, this, false);

        rapidoLabel1 = v.findViewById(R.id.labelRapido1);
        rapidoLabel2 = v.findViewById(R.id.labelRapido2);

        table = (NumericTable) v.findViewById(R.id.table);
        tableTop3 = (Top3View) v.findViewById(R.id.tableTop3);
        tableExtra = (NumericTable) v.findViewById(R.id.tableExtra);

        // The TOP3 picker starts hidden and without a header. After that, setCurrentGame moves it
        // between GONE and VISIBLE.
        tableTop3.showHeader(false);
        tableTop3.setVisibility(INVISIBLE);

        table.setMainColor(-170651);
        table.setTextColor(-170651);
        table.setColumns(6);

        tableExtra.setMainColor(-170651);
        tableExtra.setTextColor(-170651);
        tableExtra.setColumns(6);
        tableExtra.setMaxSelectedCount(4);
        tableExtra.setCellsCount(4);

        addView(v);
    }

    public void setCurrentGame(GameType type) {
        gameType = type;
        // Every child is hidden first so that switching games leaves nothing from the previous
        // game on screen. Each case then makes visible only what it uses.
        rapidoLabel1.setVisibility(GONE);
        rapidoLabel2.setVisibility(GONE);
        tableTop3.setVisibility(GONE);
        table.setVisibility(GONE);
        tableExtra.setVisibility(GONE);
        switch (type) {
            case G5x36:
            case G6x45:
            case G6x49:
            case G7x49:
                // For these games GameType supplies the grid size and the upper selection limit.
                // isFilled checks the lower bound through getMinComboSize.
                table.setCellsCount(GameType.getTicketSize(type));
                table.setMaxSelectedCount(GameType.getMaxComboSize(type));
                table.setVisibility(VISIBLE);
                break;

            case LOTO12x24:
                ((TextView) rapidoLabel1).setText("ОТМЕТЬТЕ 12 ЧИСЕЛ НА ОСНОВНОМ ПОЛЕ");
                rapidoLabel1.setVisibility(VISIBLE);
                table.setCellsCount(24);
                table.setMaxSelectedCount(12);
                table.setVisibility(VISIBLE);
                break;

            // TOP3 uses only its own picker. The main grid stays hidden but keeps whatever size it
            // was last given.
            case TOP3:
                tableTop3.setVisibility(VISIBLE);
                break;

            case RAPIDO:
                ((TextView) rapidoLabel1).setText("ОТМЕТЬТЕ 8 ЧИСЕЛ НА ОСНОВНОМ ПОЛЕ");
                rapidoLabel1.setVisibility(VISIBLE);
                rapidoLabel2.setVisibility(VISIBLE);
                table.setCellsCount(20);
                table.setMaxSelectedCount(8);
                table.setVisibility(VISIBLE);
                tableExtra.setVisibility(VISIBLE);
                break;
        }
    }

    public int getGameMode() {
        return tableTop3.getMode().getMode();
    }

    /**
     * Can return null: for RAPIDO when no extra cell is chosen, and for TOP3 when the picker has
     * no mode. Every other game goes to comboSimple with the main grid's selection, whatever its
     * size.
     */
    public TicketTester getTester(final int DRAW) {
        TicketTester t = null;
        switch (gameType) {
            case RAPIDO:
                int[] extras = tableExtra.getSelectedItems();
                // A RAPIDO combination needs at least one extra number, which is the same rule
                // isFilled applies.
                if (extras.length > 0)
                    t = TicketTester.comboRapido(gameType, DRAW, table.getSelectedItems(), extras);
                break;

            case TOP3:
                if (tableTop3 != null && tableTop3.getMode() != null)
                    t = TicketTester.comboTop3(gameType, DRAW, tableTop3.getSelection(), tableTop3.getMode().getMode());
                break;

            default:
                t = TicketTester.comboSimple(gameType, DRAW, table.getSelectedItems());
                break;
        }
        return t;
    }

    /**
     * Only the two numeric grids are cleared; the TOP3 picker keeps its selection.
     */
    public void clear() {
        if (table != null)
            table.clearSelection();
        if (tableExtra != null)
            tableExtra.clearSelection();
    }

    /**
     * Example: RAPIDO with 8 main numbers and 1 extra gives true, while 7 main numbers gives
     * false. The simple games accept any count from getMinComboSize up; the upper limit is
     * enforced by the grid through setMaxSelectedCount.
     */
    public boolean isFilled() {
        if (gameType != null) {
            switch (gameType) {
                case RAPIDO:
                    return (table != null) && (tableExtra != null) &&
                            (table.getSelectedCount() == 8) && (tableExtra.getSelectedCount() > 0);

                case LOTO12x24:
                    return table.getSelectedCount() == 12;

                case TOP3:
                    return tableTop3.isFilled();

                case G6x45:
                case G5x36:
                case G6x49:
                case G7x49:
                    return (table != null) && (table.getSelectedCount() >= GameType.getMinComboSize(gameType));
            }
        }
        return false;
    }


    /**
     * Both grids share the same numeric listener, so the caller gets change events from either one
     * without knowing which grid fired.
     */
    public void setClickListener(NumericTable.OnSelectedCellsChanged selectedCellsChangedListener,
                                 Top3View.OnSelectedCellsChanged selectedListenerTop3) {
        table.setSelectedListener(selectedCellsChangedListener);
        tableExtra.setSelectedListener(selectedCellsChangedListener);
        tableTop3.setSelectionListener(selectedListenerTop3);
    }
}
