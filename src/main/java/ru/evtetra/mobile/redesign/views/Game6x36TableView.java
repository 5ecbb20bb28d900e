package ru.evtetra.mobile.redesign.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import ru.evtetra.mobile.redesign.utils.Helpers;

/**
 * The "6 из 36" field: one 4 × 9 grid holding the numbers 1 to 36 row by row, with a red cross
 * over every number given to setAltNumbers. It takes the place of RuslottoTableView in the lotto
 * card, so it has square cells sized from the measured width like that table, but a single block
 * with no gap.
 */
public class Game6x36TableView extends RuslottoTableView {

    private static final int ROWS_COUNT = 4;
    private static final int COLUMNS_COUNT = 9;
    /**
     * Inset of each cross end from the cell edge, as a fraction of the cell. In a 100px cell the
     * cross runs from 25px to 75px.
     */
    private static final float CROSS_INSET_RATIO = 0.25f;

    private final Paint crossPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect cellBounds = new Rect();

    public Game6x36TableView(Context context) {
        super(context);
        initCrossPaint();
    }

    public Game6x36TableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCrossPaint();
    }

    private void initCrossPaint() {
        crossPaint.setColor(Color.RED);
        crossPaint.setStrokeWidth(Helpers.dpToPx(2));
    }

    @Override
    public int getColumnsCount() {
        return COLUMNS_COUNT;
    }

    @Override
    public int getRowsCount() {
        return ROWS_COUNT;
    }

    @Override
    protected float getSpacing() {
        return 0f;
    }

    @Override
    public float _getY() {
        // Bottom line of the single block, one pixel inside the view.
        return this.cellHeight * this.rows - 1.0f;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        drawGrid(this.rows, this.columns, 0f, canvas);
        drawNumbers(canvas);
    }

    /**
     * Draws 1..36 and then the crosses over them.
     */
    @Override
    public void drawNumbers(final Canvas canvas) {
        textPaint.setColor(textColor);
        for (int i = 0; i < this.cellsCount; i++) {
            String text = String.valueOf(i + 1);
            float x = (i % this.columns) * this.cellWidth;
            float y = (i / this.columns) * this.cellHeight;
            textPaint.getTextBounds(text, 0, text.length(), cellBounds);
            canvas.drawText(text, x + this.cellWidth / 2f, y + (this.cellHeight + cellBounds.height()) / 2f, textPaint);
        }
        if (this.altNumbers != null) {
            for (int number : this.altNumbers) {
                drawCross(canvas, number);
            }
        }
    }

    /**
     * Numbers outside 1..36 have no cell and get no cross. 9 is row 0, column 8; 10 is row 1,
     * column 0.
     */
    private void drawCross(Canvas canvas, int number) {
        if (number < 1 || number > this.cellsCount) return;
        int row = (number - 1) / this.columns;
        int col = (number - 1) % this.columns;

        float left = col * this.cellWidth;
        float top = row * this.cellHeight;
        float near = this.cellWidth * CROSS_INSET_RATIO;
        float far = this.cellWidth - near;
        canvas.drawLine(left + near, top + near, left + far, top + far, crossPaint);
        canvas.drawLine(left + far, top + near, left + near, top + far, crossPaint);
    }
}
