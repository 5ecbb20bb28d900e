package ru.evtetra.mobile.redesign.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;

/**
 * Таблица чисел игры &quot;6 из 36&quot; с фиксированным числом строк и столбцов,
 * поверх которой можно отобразить несколько наборов крестиков разными цветами.
 */
public class Game6x36TableOld extends NumericTableOld {

    /** Отображение любых табличных цифр этой игры всегда из 4 строк и 9 столбцов (всего 36) */
    private static final int ROWS_COUNT = 4;
    private static final int COLUMNS_COUNT = 9;
    /**
     * Inset of each cross end from the cell edge, as a fraction of cell width. In a 100px cell the
     * cross runs from 25px to 75px.
     */
    private static final float CROSS_SIZE_RATIO = 0.25f;
    /** Размер текста относительно ширины клетки */
    private static final float TEXT_SIZE_RATIO = 0.4f;

    /**
     * Null until set. Sets are drawn in array order, so later sets paint over earlier ones.
     */
    private MarkableNumbers[] markableNumbers;
    private int rows;

    private String tag = "evtetra.Game6x36TableOld";

    public Game6x36TableOld(Context context) {
        super(context);
        resetParams();
    }

    public Game6x36TableOld(Context context, AttributeSet attrs) {
        super(context, attrs);
        resetParams();
    }

    private void resetParams() {
        rows = ROWS_COUNT;
        columns = COLUMNS_COUNT;
        // 4 × 9 = 36 cells, numbered 1 to 36 row by row.
        cellsCount = columns * rows;
    }
    /** Границы текста числа, используемые при его выравнивании в клетке */
    private Rect cellBounds = new Rect();

    /**
     * Устанавливает наборы чисел, для которых в виджете нужно отобразить разноцветные крестики.<br>
     * Последующий вызов {@link #setAltNumbers(int[])} заменяет их одним набором крестиков
     * красного цвета. Если передан <code>null</code>, ничего не меняется.
     * @param numbers     Наборы чисел с цветами крестиков.
     * @return      Себя, для дальнейшей настройки.
     */
    public Game6x36TableOld setMarkableNumbers(MarkableNumbers[] numbers) {
        if (numbers != null) {
            markableNumbers = numbers;
            requestLayout();
        }
        return this;
    }

    @Override
    public void setAltNumbers(int[] altNumbers) {
        // The array is copied, so later changes to the caller's array do not move the crosses.
        // Colour 0 gives red crosses. A null altNumbers throws NullPointerException.
        markableNumbers = new MarkableNumbers[]{new MarkableNumbers(altNumbers.clone(), 0)};
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Text size follows the cell width once super has measured. With a 90px cell the text is
        // 36px.
        textPaint.setTextSize(cellWidth * TEXT_SIZE_RATIO);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // сетка для "карты"
        drawGrid(rows, columns, canvas);
        // настоящие цифры
        drawNumbers(canvas);
        // метки
        if (markableNumbers != null) {
            for (MarkableNumbers list : markableNumbers) {
                drawCrosses(canvas, list.getNumbers(), list.getPaint());
            }
        }
    }

    private void drawNumbers(Canvas canvas) {
        for (int i = 0; i < cellsCount; i++) {
            // Считаем числа по порядку
            String number = String.valueOf(i + 1);
            float perLeft = i % columns * cellWidth;
            // Rows are also cellWidth apart, so cells are square. For i = 10 the number 11 goes to
            // row 1, column 1.
            float perTop = i / columns * cellWidth;
            textPaint.getTextBounds(number, 0, number.length(), cellBounds);
            textPaint.setColor(textColor);
            canvas.drawText(
                    number,
                    perLeft + cellWidth / 2f,
                    perTop + (cellWidth + cellBounds.height()) / 2f,
                    textPaint
            );
        }
    }

    /**
     * Накладывает на уже отрисованную сетку и числа набор крестиков-отметок.
     * Числа, не большие нуля, пропускаются.
     * @param numbers   Числа «1..36», которые нужно пометить крестиком.
     * @param paint     Кисть для крестиков. Если <code>numbers</code> или <code>paint</code>
     *                  равны <code>null</code>, ничего не рисуется.
     */
    private void drawCrosses(Canvas canvas, int[] numbers, Paint paint) {
        if (numbers == null || paint == null) return;
        for (int number : numbers) {
            if (number > 0) {
                // Converts the 1-based number to a zero-based row and column for 9 columns. 9
                // gives row 0, column 8. 10 gives row 1, column 0. 36 gives row 3, column 8.
                // Numbers above 36 land below the grid.
                int div = number / 9;
                int mod = number % 9;
                int row = mod == 0 ? div - 1 : div;
                int col = mod == 0 ? 8 : mod - 1;

                float left = col * cellWidth;
                float top  = row * cellWidth;

                final float offset = cellWidth * CROSS_SIZE_RATIO;
                // The far end of the cross, measured from the cell's left or top edge.
                float bottom = cellWidth - offset;
                canvas.drawLine(left + offset, top + offset, left + bottom, top + bottom, paint);
                canvas.drawLine(left + bottom, top + offset, left + offset, top + bottom, paint);
            }
        }
    }

    /**
     * Набор чисел для отметки крестиками вместе с кистью, которой они рисуются.
     * По умолчанию крестики красные.
     */
    public static class MarkableNumbers {
        private static final int CROSS_WIDTH = 4;
        private static final int CROSS_COLOR = Color.RED;
        int[] numbers;
        Paint paint;

        /**
         * @param numbers   Числа {@code 1..36}.
         * @param color     Цвет крестиков; при <code>0</code> крестики красные.
         */
        public MarkableNumbers(int[] numbers, @ColorInt int color) {
            this.numbers = numbers;
            paint = new Paint();
            paint.setStrokeWidth(CROSS_WIDTH);
            // 0 is treated as "no colour", so fully transparent black cannot be chosen.
            paint.setColor(color == 0 ? CROSS_COLOR : color);
        }

        public int[] getNumbers() {
            return numbers;
        }

        public Paint getPaint() {
            return paint;
        }
    }
}
