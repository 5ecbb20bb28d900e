/*
 * Draws a board of two grids, each three rows by nine columns, with a gap of a quarter cell
 * between them, and writes numbers into it. A number's column is its tens digit, with 90 placed in
 * the last column, and its row is its index divided by five. Numbers in the second half of the
 * array are also shifted down by the gap. Nothing is drawn until alt numbers are set.
 */
package ru.evtetra.mobile.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

public class RuslottoTable extends NumericTable {
    private static final float TABLES_DISTANCE_RATIO = .25f;
    private static final int ROWS_COUNT = 6;
    private static final int COLUMNS_COUNT = 9;
    private String tag = "evtetra.RuslottoTable";
    private int rows;
    /**
     * Reused for each number's text bounds, so drawing needs no new Rect per number.
     */
    private Rect cellBounds = new Rect();

    public RuslottoTable(Context context) {
        super(context);
        resizeTable();
    }

    public RuslottoTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        resizeTable();
    }

    private void resizeTable() {
        rows = ROWS_COUNT;
        this.columns = COLUMNS_COUNT;
        this.cellsCount = columns * rows;
    }

    @Override
    public void setAltNumbers(int[] altNumbers) {
        // Stores a copy, so later changes to the caller's array are not drawn, and requests
        // layout.
        super.altNumbers = altNumbers.clone();
        requestLayout();
    }

    @Override
    protected float getSpacing() {
        return cellWidth * TABLES_DISTANCE_RATIO;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (altNumbers != null) {
            drawGrid(rows, columns, canvas);

            int altNumbersCount = altNumbers.length;
            int tableNumbersCount = altNumbersCount / 2;
            // With cellWidth 40 and 30 numbers, index 17 holding 47 lands in column 4, row 3.
            // Index 17 is in the second half, so y = 3 * 40 + 10 = 130, the top of the second
            // grid.
            for (int i = 0; i < altNumbersCount; i++) {
                int curCol = altNumbers[i] / 10;
                // 90 would otherwise give column 9, one past the last of the nine columns 0 to 8.
                if (altNumbers[i] == 90) {
                    curCol--;
                }
                // five numbers per row
                int curRow = i / 5;
                float shiftY = 0;
                if (i >= tableNumbersCount) {
                    shiftY = getSpacing();
                }
                float x = curCol * cellWidth;
                float y = curRow * cellWidth + shiftY;
                String n = String.valueOf(altNumbers[i]);
                textPaint.getTextBounds(n, 0, n.length(), cellBounds);
                textPaint.setColor(textColor);
                canvas.drawText(n, x + cellWidth / 2, y + (cellWidth + cellBounds.height()) / 2f, textPaint);
            }
        }
    }

    /**
     * Рисуем табло.
     */
    @Override
    protected void drawGrid(int rows, int columns, Canvas canvas) {
        // Half of the six rows go to each grid, and each grid is drawn with the same columns.
        int tableRowsCount = rows / 2;
        drawGrid(canvas, tableRowsCount, columns, 0);
        // The second grid starts below three rows plus the gap: 3 * 40 + 10 = 130 with cellWidth
        // 40.
        drawGrid(canvas, tableRowsCount, columns, tableRowsCount * cellWidth + getSpacing());
    }

    private void drawGrid(Canvas canvas, int tableRowsCount, int columns, float shiftY) {
        // Outer lines are drawn one pixel in from the edges. The right border uses the view width
        // rather than columns * cellWidth.
        final float w = getWidth() - 1;
        final float h = cellWidth * tableRowsCount - 1;
        drawLine(canvas, 1, 1, w, 1, shiftY, cellPaint);
        for (int i = 1; i < tableRowsCount; i++) {
            drawLine(canvas, 1, i * cellWidth, w, i * cellWidth, shiftY, cellPaint);
        }
        drawLine(canvas, 1, h, w, h, shiftY, cellPaint);
        drawLine(canvas, 1, 0, 1, h, shiftY, cellPaint);

        for (int i = 1; i < columns; i++) {
            drawLine(canvas, i * cellWidth, 1, i * cellWidth, h, shiftY, cellPaint);
        }
        drawLine(canvas, w, 1, w, h, shiftY, cellPaint);
    }

    private void drawLine(Canvas c, float startX, float startY, float stopX, float stopY, float shiftY, Paint p) {
        c.drawLine(startX, startY + shiftY, stopX, stopY + shiftY, p);
    }
}
