/*
 * Draws the same two-part number table as a NumericTableView subclass: two three-by-nine grids
 * separated by a quarter-cell gap, with each number in the column of its tens. onMeasure makes
 * square cells from the measured width and sizes the text. onDraw draws both grids and then the
 * numbers. The row and column counts come from overridable getters, read once in the constructors.
 */
package ru.evtetra.mobile.redesign.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;

public class RuslottoTableView extends NumericTableView {
    private static final int ROWS_COUNT = 6;
    private static final int COLUMNS_COUNT = 9;
    private static final float TABLES_DISTANCE_RATIO = 0.25F;
    protected int rows;

    public RuslottoTableView(final Context ctx) {
        super(ctx);
        this.resizeTable();
    }

    public RuslottoTableView(final Context ctx, final AttributeSet attrs) {
        super(ctx, attrs);
        this.resizeTable();
    }

    @Override
    protected void onMeasure(final int _widthMeasureSpec, final int _heightMeasureSpec) {
        super.onMeasure(_widthMeasureSpec, _heightMeasureSpec);
        // Cells are square; for example, a width of 900px gives 100px cells and a height of 600 +
        // 1 + 25 = 626px.
        this.cellWidth = (float) getMeasuredWidth() / this.columns;
        this.cellHeight = this.cellWidth;
        final int nh = (int) (this.cellHeight * this.rows) + 1 + (int) this.getSpacing();
        this.setMeasuredDimension(this.getMeasuredWidth(), nh);
        this.textPaint.setTextSize(this.cellHeight * 0.4F);
    }

    public void resizeTable() {
        this.rows = this.getRowsCount();
        this.columns = this.getColumnsCount();
        this.cellsCount = this.columns * this.rows;
    }

    @Override
    public void setAltNumbers(final int[] numbers) {
        // A null array is replaced by the inherited emptyNumbers. No layout or redraw is requested
        // here.
        this.altNumbers = ((numbers != null) ? numbers.clone() : this.emptyNumbers);
    }

    @Override
    protected float getSpacing() {
        return this.cellHeight * 0.25F;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        if (this.altNumbers != null) {
            final int half = this.rows / 2;
            this.drawGrid(half, this.columns, 0.0f, canvas);
            this.drawGrid(half, this.columns, this.cellHeight * half + this.getSpacing(), canvas);
            this.drawNumbers(canvas);
        }
    }

    @Override
    public void drawNumbers(final Canvas canvas) {
        final int altNumLength = this.altNumbers.length;
        final int half = altNumLength / 2;

        for (int i = 0; i < altNumLength; ++i) {
            // A new Rect for each number receives the text bounds used for vertical centering.
            final Rect cellBounds = new Rect();
            // The column is the tens digit, with 90 kept in the ninth column. Five numbers go in
            // each row, and the second half of the array is placed below the gap.
            int curCol = this.altNumbers[i] / 10;
            if (this.altNumbers[i] == 90) {
                --curCol;
            }

            final int curRow = i / 5;
            final float mySpacing = (i < half) ? 0.0f : this.getSpacing();
            final float x = curCol * this.cellWidth;
            final float y = curRow * this.cellHeight + mySpacing;
            final String text = String.valueOf(this.altNumbers[i]);
            this.textPaint.getTextBounds(text, 0, text.length(), cellBounds);
            canvas.drawText(text, x + this.cellWidth / 2.0f, y + (this.cellHeight + cellBounds.height()) / 2.0f, this.textPaint);
        }
    }

    @Override
    public float _getY() {
        return this.cellHeight * (this.rows / 2) - 1.0f;
    }

    public int getColumnsCount() {
        return 9;
    }

    public int getRowsCount() {
        return 6;
    }
}
