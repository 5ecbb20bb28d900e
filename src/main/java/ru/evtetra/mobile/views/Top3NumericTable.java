/*
 * Custom-drawn grid of digits, one column per position (3 by default) and one row per digit (10 by
 * default), where at most one row is marked in each column. A released tap is mapped to a cell,
 * checked against the grid bounds and the blocked column and row, and passed to toggleSelection,
 * which enforces the current mode's limit and notifies the listener. The mode sets a column that
 * can't be picked (two-position modes) or a row that can't be picked again (repeated digits in
 * three-digit modes), and onDraw greys those out. The owning Top3View must be set before a mode is
 * first chosen, since setMode calls back into it.
 */
package ru.evtetra.mobile.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import ru.evtetra.mobile.objects.Top3Objects.Top3Mode;

public class Top3NumericTable extends View {

    private final String tag = "evtetra.Top3NumericTable";
    private TextView headerView;
    private Top3View top3View;

    // размер внешней сетки
    private int cellsCount;
    /**
     * Number of positions; selectedCells has this length after any constructor or setColumns.
     */
    private int columns;

    // текущий режим таба
    private Top3Mode mode = null;

    // ширина ячейки
    private float cellWidth;

    // цвет для отрисовки сетки и всех сущностей на Canvas
    private int mainColor;

    // цвет текста цифр в ячейках
    private int textColor;

    // номер колонки которая не будет выделяться
    private int blockedColumn = -1;

    // индекс строки запрещенной к переключению
    private int blockedRow = -1;

    // массив выбранных чисел
    private int[] selectedCells;

    // последней индекс нажатой кнопки
    private int lastSelected = -1;

    // Paint для рисования текста и сетки
    private final Paint textPaint;
    private final Paint cellPaint;

    /**
     * Called on every toggle that is not silent and on every clearSelection.
     */
    private OnSelectedCellsChanged selectedListener;

    public interface OnSelectedCellsChanged {
        void onSelectedChanged(Top3NumericTable top3);
    }

    /**
     * All three constructors set the same defaults, 10 rows, 3 columns and red for grid and text,
     * before init.
     */
    public Top3NumericTable(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        textPaint = new Paint();
        cellPaint = new Paint();
        cellsCount = 10;
        columns = 3;
        mainColor = Color.RED;
        textColor = Color.RED;
        selectedCells = new int[columns];

        init(context);
    }

    public Top3NumericTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint = new Paint();
        cellPaint = new Paint();
        cellsCount = 10;
        columns = 3;
        mainColor = Color.RED;
        textColor = Color.RED;
        selectedCells = new int[columns];

        init(context);
    }

    public Top3NumericTable(Context context) {
        super(context);
        textPaint = new Paint();
        cellPaint = new Paint();
        cellsCount = 10;
        columns = 3;
        mainColor = Color.RED;
        textColor = Color.RED;
        selectedCells = new int[columns];

        init(context);
    }


    public void setTop3View(Top3View top3View) {
        this.top3View = top3View;
    }

    public TextView getHeaderView() {
        return headerView;
    }

    public void setHeaderView(TextView headerView) {
        this.headerView = headerView;
    }

    /**
     * Applies mainColor to both paints, so text starts in mainColor too. clearSelection here fills
     * selectedCells with -1, because a new int array holds 0, which would read as row 0 picked in
     * each column.
     */
    void init(Context context) {
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(mainColor);
        cellPaint.setColor(mainColor);

        clearSelection();
    }


    public void setSelectedListener(OnSelectedCellsChanged listener) {
        this.selectedListener = listener;
    }


    public void setCellsCount(int count) {
        this.cellsCount = count;
    }

    /**
     * Replaces the selection with a fresh array of -1 values and asks for a new layout, because
     * the cell width, and so the view height, depends on the column count.
     */
    public void setColumns(int value) {
        columns = value;
        selectedCells = new int[columns];

        for (int i = 0; i < selectedCells.length; i++)
            selectedCells[i] = -1;

        requestLayout();
    }

    /**
     * Returns a copy, so changes to the returned array do not reach the table.
     */
    public int[] getSelectedCells() {
        return selectedCells.clone();
    }

    public int getCellsCount() {
        return cellsCount;
    }

    // рисуем сетку
    void drawGrid(int rows, int cols, Canvas canvas) {
        // The minus one keeps the bottom and right lines inside the view. Inner horizontal lines
        // are spaced by cellWidth as well, so every cell is square.
        int maxHeight = this.getHeight() - 1;
        int maxWidth = this.getWidth() - 1;

        // линия вверху
        canvas.drawLine(1, 1, maxWidth, 1, cellPaint);
        // горизонтальные линии
        for (int y = 1; y < rows; y++)
            canvas.drawLine(1, y * cellWidth, maxWidth, y * cellWidth, cellPaint);

        // линия внизу
        canvas.drawLine(1, maxHeight, maxWidth, maxHeight, cellPaint);
        // линия слева
        canvas.drawLine(1, 0, 1, maxHeight, cellPaint);
        // вертикальные линии
        for (int x = 1; x < cols; x++)
            canvas.drawLine(x * cellWidth, 1, x * cellWidth, maxHeight, cellPaint);

        // линия справа
        canvas.drawLine(maxWidth, 1, maxWidth, maxHeight, cellPaint);
    }


    public void toggleSelection(int col, int row) {
        toggleSelection(col, row, false);
    }

    // выбор цифры
    public void toggleSelection(int col, int row, boolean silently) {
        if (this.isEnabled()) {
            // если режим не выбран, значит стартовый
            if (mode == null)
                setMode((View) null);

            // сколько уже выбрано
            int selectedItemsCount = getSelectedCount();

            if (selectedCells[col] == row)
                // значит сняли выделение с этой ячейки
                selectedCells[col] = -1;
            else if (selectedItemsCount >= mode.getSelected() && selectedCells[col] < 0) {
                // When the count is above the limit, or no previous column is recorded, the tap
                // changes nothing.
                if (selectedItemsCount == mode.getSelected() && lastSelected != -1) {
                    // снимем выделение с предыдущего, если это не первая цифра установим
                    selectedCells[lastSelected] = -1;
                    selectedCells[col] = row;
                    lastSelected = col;
                }
            } else {
                // установим выделение и запомним для кого это сделали
                selectedCells[col] = row;
                lastSelected = col;
            }

            // blockedRow is recomputed on each toggle. In the three-digit modes, when two columns
            // hold the same row, that row is blocked so the third can't take it too. Empty columns
            // are -1, so two empty columns also match and give -1, which means no block. These
            // modes read columns 0 to 2, so they need at least three columns.
            blockedRow = -1;
            if (getMode() == Top3Mode.COMBO || getMode() == Top3Mode.ANY3 || getMode() == Top3Mode.EXACTANY3) {
                if (selectedCells[0] == selectedCells[1])
                    blockedRow = selectedCells[1];
                if (selectedCells[0] == selectedCells[2])
                    blockedRow = selectedCells[2];
                if (selectedCells[1] == selectedCells[2])
                    blockedRow = selectedCells[2];
            }

            // silently lets setData restore a combination without firing the listener for each
            // digit.
            if (selectedListener != null && !silently)
                selectedListener.onSelectedChanged(this);
        }
    }

    /**
     * Counts columns holding 0 or more; -1 marks an empty column.
     */
    public int getSelectedCount() {
        int res = 0;
        for (int selectedCell : selectedCells) {
            if (selectedCell >= 0)
                res++;
        }
        return res;
    }

    public Top3Mode getMode() {
        return mode;
    }

    /**
     * -1 when no mode is set, so the count comparison in Top3View.isFilled cannot match before a
     * mode exists.
     */
    public int getMaxSelection() {
        return getMode() == null ? -1 : mode.getSelected();
    }

    public void setMainColor(int color) {
        mainColor = color;
        cellPaint.setColor(mainColor);

        invalidate();
    }

    public void setTextColor(int color) {
        textColor = color;
        textPaint.setColor(textColor);

        invalidate();
    }

    // сброс, очищаем все сделанные выборы
    public void clearSelection() {
        blockedRow = -1;
        for (int i = 0; i < selectedCells.length; i++) {
            selectedCells[i] = -1;
        }

        // The listener is notified even when nothing was selected.
        if (selectedListener != null)
            selectedListener.onSelectedChanged(this);

        invalidate();
    }

    /**
     * The new mode is the tag of the pressed mode button, or EXACT1 for null. Only a real change
     * clears the picks, updates the buttons and sets blockedColumn: column 2 for FIRST2, column 0
     * for LAST2, none otherwise. mode is assigned before the callback because
     * Top3View.setModeButtonChecked calls setMode again with the same button; by then the modes
     * match and that second call stops. blockedRow is reset even when the mode stays the same.
     */
    public void setMode(View btnMode) {
        Top3Mode newMode;

        if (btnMode == null)
            newMode = Top3Mode.EXACT1;
        else
            newMode = (Top3Mode) btnMode.getTag();

        blockedRow = -1;

        if (mode != newMode) {
            clearSelection();
            mode = newMode;

            top3View.setModeButtonChecked(btnMode);

            blockedColumn = -1;
            if (newMode == Top3Mode.FIRST2)
                blockedColumn = 2;
            else if (newMode == Top3Mode.LAST2)
                blockedColumn = 0;
        }
    }

    /**
     * Sets the mode without clearing picks, changing blockedColumn or updating the buttons.
     */
    public void setModeSilent(Top3Mode aMode) {
        mode = aMode;
    }


    // сообщаем системе как растянуть
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The width is split evenly among columns and the height is cellsCount square cells plus
        // one pixel for the last grid line; 300 px wide with 3 columns gives 100 px cells and a
        // height of 1001 px. Digits are 60% of a cell high.
        cellWidth = getMeasuredWidth() / (float) columns;
        int size = (int) (cellWidth * cellsCount) + 1;
        setMeasuredDimension(getMeasuredWidth(), size);
        textPaint.setTextSize(cellWidth * 0.6f);
    }

    // рисуем
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // рисуем сетку
        drawGrid(cellsCount, columns, canvas);


        // пробегаемся по ячейкам и рисуем числа на canvas
        for (int row = 0; row < cellsCount; row++) {
            for (int col = 0; col < columns; col++) {
                float x = col * cellWidth;
                float y = row * cellWidth;

                // Row 9 shows 0 and every other row shows row + 1, so rows 0 to 9 read 1 to 9,
                // then 0.
                String cellStr = row == 9 ? String.valueOf(0) : String.valueOf(row + 1);

                // определяем размер текста для центрирования
                Rect bounds = new Rect();  // Текстовая граница
                // The bounds give the glyph height, so the baseline can sit at the cell middle
                // plus half that height to centre the digit vertically; horizontal centring comes
                // from Align.CENTER set in init.
                textPaint.getTextBounds(cellStr, 0, cellStr.length(), bounds);  // Получаем текстовую границу

                // A selected cell is filled with cellPaint and gets white text; in the last column
                // the fill stops at the right grid line so it stays inside the view.
                if (row == selectedCells[col]) {
                    // если ячейка содержит цифру установленную пользователем, закрашиваем ячейку, а цифру рисуем белым
                    textPaint.setColor(Color.WHITE);
                    cellPaint.setStyle(Paint.Style.FILL);

                    float xRight = x + cellWidth;
                    if (col == columns - 1)
                        xRight = this.getWidth() - 1;
                    canvas.drawRect(x, y, xRight, y + cellWidth, cellPaint);

                } else if ((blockedColumn != -1 && col == blockedColumn)
                        || (blockedRow != -1 && row == blockedRow)) {        // если колонка заблокирована, рисуем серым ее и ячейки
                    textPaint.setColor(Color.LTGRAY);
                } else
                    textPaint.setColor(textColor);

                // рисуем текст
                canvas.drawText(cellStr, (cellWidth / 2) + x,
                        ((cellWidth + bounds.height()) / 2) + y, textPaint);
            }
        }
    }


    // ловим нажатие
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();

        switch (action){
            // отпустили
            case MotionEvent.ACTION_UP:
                onCellClick(event.getX(), event.getY());
                break;
        }

        // Returns true for every event so the view keeps receiving the gesture up to ACTION_UP;
        // only the release selects a cell.
        return true;
    }

    // нажатие на ячейку
    private void onCellClick(float x, float y) {
        // Rows are found with cellWidth too, since cells are square.
        int col = (int) Math.floor(x / cellWidth);
        int row = (int) Math.floor(y / cellWidth);

        // проверяем блокирована ли колонка и не вышли ли мы за границы массива
        if (col != blockedColumn && (col >= 0 && col <= columns - 1)
                && (row >= 0 && row <= cellsCount - 1)
                && (row != blockedRow || selectedCells[col] == row)) {

                toggleSelection(col, row);
                invalidate();
        }
    }


}
