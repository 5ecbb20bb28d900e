/*
 * Draws a number table as two grids of three rows by nine columns, stacked with a gap of a quarter
 * cell, and writes each number into the column of its tens. Numbers arrive through setAltNumbers
 * or setUserNumbers; each stores a copy and requests a new layout. onMeasure then derives the
 * square cell size from the width and sets the text size, and onDraw uses that size to place the
 * grid lines and numbers. Nothing is drawn until numbers have been set.
 */
package ru.evtetra.mobile.redesign.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.redesign.utils.Helpers;

public class RuslottoTableOld extends NumericTableOld {
    private static final float TEXT_SIZE_RATIO = 0.4F;
    private static final int ROWS_COUNT = 6;
    private static final int COLUMNS_COUNT = 9;
    private static final float TABLES_DISTANCE_RATIO = 0.25F;
    private String tag;
    private int rows;
    private Rect cellBounds;

    public RuslottoTableOld(final Context ctx) {

        super(ctx);
        this.tag = "evtetra.RuslottoTable";
        this.cellBounds = new Rect();
        this.resizeTable();
    }

    public RuslottoTableOld(final Context ctx, final AttributeSet attrs) {
        super(ctx, attrs);
        this.tag = "evtetra.RuslottoTable";
        this.cellBounds = new Rect();
        this.resizeTable();
    }

    @Override
    protected void onMeasure(final int _widthMeasureSpec, final int _heightMeasureSpec) {
        super.onMeasure(_widthMeasureSpec, _heightMeasureSpec);
        // On phones the cell width follows the measured width; elsewhere the table is 319dp wide.
        // Example: a width of 900px gives 100px cells and a height of 100*6 + 1 + 25 = 626px.
        if (Helpers.isPhone(getContext()))
            cellWidth = (float) getMeasuredWidth() / this.columns;
        else cellWidth = (float) Helpers.dpToPx(319) / this.columns;
        final int nh = (int) (cellWidth * this.rows) + 1 + (int) getSpacing();

        // Height follows the grid on phones and is fixed at 230dp elsewhere.
        if (Helpers.isPhone(getContext()))
            setMeasuredDimension(getMeasuredWidth(), nh);
        else setMeasuredDimension(Helpers.dpToPx(319), Helpers.dpToPx(230));
        // Numbers are drawn at half the cell width.
        this.textPaint.setTextSize(cellWidth * 0.5F);
    }

    /**
     * Fixes the layout at six rows and nine columns, so cellsCount starts at 54.
     */
    private void resizeTable() {
        this.rows = 6;
        this.columns = 9;
        this.cellsCount = this.columns * this.rows;
    }

    @Override
    public void setAltNumbers(final int[] numbers) {
        this.altNumbers = numbers.clone();
        requestLayout();
    }

    /**
     * Unlike setAltNumbers, this also sets cellsCount to the number of entries. It returns this so
     * calls can be chained.
     */
    public RuslottoTableOld setUserNumbers(final ArrayList<Integer> userNumbers) {
        this.altNumbers = convertIntegers(userNumbers).clone();
        this.cellsCount = userNumbers.size();
        requestLayout();
        return this;
    }

    /**
     * Unboxes each element in order; a null element throws NullPointerException.
     */
    public static int[] convertIntegers(final List<Integer> integers) {
        final int[] ret = new int[integers.size()];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = integers.get(i);
        }
        return ret;
    }

    @Override
    protected float getSpacing() {
        return cellWidth * 0.25F;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        if (this.altNumbers != null) {
            this.drawGrid(this.rows, this.columns, canvas);
            final int altNumLength = this.altNumbers.length;
            final int half = altNumLength / 2;

            for (int i = 0; i < altNumLength; ++i) {
                // The column is the tens digit, with 90 moved into the last column: 7 goes to
                // column 0, 45 to column 4 and 90 to column 8.
                int curCol = this.altNumbers[i] / 10;
                if (this.altNumbers[i] == 90) {
                    --curCol;
                }

                // Five numbers fill each row in array order, and numbers in the second half of the
                // array move down by the gap. With 30 numbers, index 15 lands on row 3, the first
                // row of the lower grid.
                final int curRow = i / 5;
                float mySpacing = 0.0f;
                if (i >= half)
                    mySpacing = getSpacing();
                final float x = curCol * cellWidth;
                final float y = curRow * cellWidth + mySpacing;
                final String text = String.valueOf(this.altNumbers[i]);
                this.textPaint.getTextBounds(text, 0, text.length(), this.cellBounds);
                this.textPaint.setColor(this.textColor);
                // The number sits half a cell into its column. Its baseline is the cell's vertical
                // middle plus half the text height, which centers the digits vertically.
                canvas.drawText(text, x + cellWidth / 2.0f, y + (cellWidth + this.cellBounds.height()) / 2.0f, this.textPaint);
            }
        }
    }

    @Override
    protected void drawGrid(final int rows, final int cols, final Canvas canvas) {
        // Splits the rows into two equal grids; the second is shifted down by the upper grid's
        // height plus the gap.
        final int half = rows / 2;
        this.drawGrid(canvas, half, cols, 0.0f);
        this.drawGrid(canvas, half, cols, cellWidth * half + this.getSpacing());
    }

    private void drawGrid(final Canvas canvas, final int rows, final int cols, final float translateY) {
        // Outer lines are drawn at 1, width-1 and height-1 so they stay inside the view.
        final float w = this.getWidth() - 1;
        final float h = cellWidth * rows - 1.0f;
        this.cellPaint.setColor(getResources().getColor(R.color.white_table));
        this.drawLine(canvas, 1.0f, 1.0f, w, 1.0f, translateY, this.cellPaint);

        for (int i = 1; i < rows; ++i) {
            this.drawLine(canvas, 1.0f, i * cellWidth, w, i * cellWidth, translateY, this.cellPaint);
        }

        this.drawLine(canvas, 1.0f, h, w, h, translateY, this.cellPaint);
        this.drawLine(canvas, 1.0f, 0.0f, 1.0f, h, translateY, this.cellPaint);

        for (int j = 1; j < cols; ++j) {
            this.drawLine(canvas, j * cellWidth, 1.0f, j * cellWidth, h, translateY, this.cellPaint);
        }

        this.drawLine(canvas, w, 1.0f, w, h, translateY, this.cellPaint);
    }

    /**
     * Adds the vertical offset to both ends, so both halves reuse the same coordinates.
     */
    private void drawLine(final Canvas canvas, final float startX, final float startY, final float stopX, final float stopY, final float translateY, final Paint paint) {
        canvas.drawLine(startX, startY + translateY, stopX, stopY + translateY, paint);
    }
}
