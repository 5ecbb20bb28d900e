package ru.evtetra.mobile.redesign.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.evtetra.mobile.redesign.utils.Helpers;

/**
 * Picker for one multibet amount (tickets, numbers, draws or multiplier): a header such as
 * "5 билетов" over a row of equal segments, one per value. Tapping or dragging along the row
 * chooses a segment. Positions are counted from 1; the value reported for a position is its
 * element tag.
 *
 * Configure it with the with* methods and then call setupMultibet, which may be called again
 * after more configuration. The first position is chosen at the start, and each setupMultibet
 * reports the chosen value to the listener, so the screen counts from it.
 */
public class MultipleBetView extends LinearLayout {

    public interface OnChosenNumberListener {
        void onChosenNumber(Integer selectedBet);
    }

    public interface OnReleaseListener {
        void onRelease();
    }

    private static final int DEFAULT_COLOR = 0xFF1E88E5;
    private static final int EMPTY_COLOR = 0xFFE0E0E0;
    private static final int TEXT_COLOR = 0xFF616161;
    private static final int HEADER_COLOR = 0xFF212121;

    private int numberOfElements = 0;
    private int color = DEFAULT_COLOR;
    private int highLightTextColor = Color.WHITE;
    private final List<Integer> elementsTags = new ArrayList<>();
    /**
     * Label under a segment, keyed by zero-based segment index. Without footers every segment
     * shows its own value instead.
     */
    private Map<Integer, Integer> footerValues;
    private int headerTemplate = 0;
    private boolean headerInverted = false;
    private OnChosenNumberListener onChosenNumberListener;
    private OnReleaseListener onReleaseListener;

    private boolean range = false;
    private boolean locked = false;
    private int currentNumber = 1;

    private final TextView header;
    private final SegmentsView segments;

    public MultipleBetView(Context context) {
        this(context, null);
    }

    public MultipleBetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        header = new TextView(context);
        header.setTextColor(HEADER_COLOR);
        header.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        LayoutParams headerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        headerParams.setMargins(0, Helpers.dpToPx(16), 0, Helpers.dpToPx(8));
        addView(header, headerParams);

        segments = new SegmentsView(context);
        addView(segments, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public MultipleBetView withNumberOfElements(int numberOfElements) {
        this.numberOfElements = numberOfElements;
        return this;
    }

    /**
     * Fill colour of chosen segments.
     */
    public MultipleBetView withColor(int color) {
        this.color = color;
        return this;
    }

    /**
     * Text colour of the values on chosen segments.
     */
    public MultipleBetView withHighLightTextColor(int highLightTextColor) {
        this.highLightTextColor = highLightTextColor;
        return this;
    }

    /**
     * The value of each segment, in order. The list is copied.
     */
    public MultipleBetView withElementsTags(List<Integer> tags) {
        elementsTags.clear();
        elementsTags.addAll(tags);
        return this;
    }

    public MultipleBetView withFooterValues(Map<Integer, Integer> footerValues) {
        this.footerValues = new HashMap<>(footerValues);
        return this;
    }

    /**
     * Plurals resource for the header word, chosen by the current value.
     */
    public MultipleBetView withHeaderTemplate(int pluralsId) {
        this.headerTemplate = pluralsId;
        return this;
    }

    /**
     * false: "5 билетов", value first. true: the word first, then the value.
     */
    public MultipleBetView withHeaderInverted(boolean headerInverted) {
        this.headerInverted = headerInverted;
        return this;
    }

    public MultipleBetView withOnChosenNumberListener(OnChosenNumberListener listener) {
        this.onChosenNumberListener = listener;
        return this;
    }

    /**
     * Called when the finger leaves the row, ending a choice gesture.
     */
    public MultipleBetView withOnReleaseListener(OnReleaseListener listener) {
        this.onReleaseListener = listener;
        return this;
    }

    /**
     * Applies the configuration. The current position is kept when it still exists; the listener
     * is not called.
     */
    public void setupMultibet() {
        if (currentNumber > numberOfElements) currentNumber = Math.max(1, numberOfElements);
        refresh();
        notifyChosen();
    }

    /**
     * true fills every segment up to the chosen one, like a bar; false fills the chosen one only.
     */
    public void setRange(boolean range) {
        this.range = range;
        refresh();
    }

    /**
     * Makes the last segment stand for the given number of bets, e.g. 100 tickets at the end of a
     * row of 1 to 20.
     */
    public void setBets(int lastValue) {
        if (elementsTags.isEmpty()) return;
        elementsTags.set(elementsTags.size() - 1, lastValue);
        refresh();
    }

    /**
     * Chooses position n and reports its value to the listener, as a tap would. Positions outside
     * 1..numberOfElements are ignored, so stepping back from the first position does nothing.
     */
    public void setBetsToN(int n) {
        if (n < 1 || n > numberOfElements) return;
        currentNumber = n;
        refresh();
        notifyChosen();
    }

    /**
     * Puts back a position saved from getCurrentNumber, reporting it like setBetsToN.
     */
    public void restoreBets(int n) {
        setBetsToN(n);
    }

    /**
     * Chooses position n and locks the row against touches until unlock. The listener is not
     * called.
     */
    public void setFixedBets(int n) {
        if (n >= 1 && n <= numberOfElements) currentNumber = n;
        locked = true;
        refresh();
    }

    public void unlock() {
        locked = false;
    }

    /**
     * The chosen position, from 1.
     */
    public int getCurrentNumber() {
        return currentNumber;
    }

    private Integer getValue(int position) {
        int index = position - 1;
        return index < elementsTags.size() ? elementsTags.get(index) : position;
    }

    private void notifyChosen() {
        if (onChosenNumberListener != null) onChosenNumberListener.onChosenNumber(getValue(currentNumber));
    }

    private void refresh() {
        if (numberOfElements > 0) {
            int value = getValue(currentNumber);
            String word = headerTemplate != 0 ? getResources().getQuantityString(headerTemplate, value) : "";
            header.setText((headerInverted ? word + " " + value : value + " " + word).trim());
        }
        segments.requestLayout();
        segments.invalidate();
    }

    /**
     * Called on touch with the position under the finger.
     */
    private void onTouchPosition(int position) {
        if (position != currentNumber) {
            currentNumber = position;
            refresh();
            notifyChosen();
        }
    }

    /**
     * The row of segments with the footer labels under it.
     */
    private class SegmentsView extends View {

        private final int segmentHeight = Helpers.dpToPx(40);
        private final int gap = Helpers.dpToPx(2);
        private final int footerHeight = Helpers.dpToPx(20);
        private final float corner = Helpers.dpToPx(3);

        private final Paint segmentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF segment = new RectF();
        private final Rect textBounds = new Rect();

        SegmentsView(Context context) {
            super(context);
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                    getResources().getDisplayMetrics()));
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int height = segmentHeight + (footerValues != null ? footerHeight : 0);
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
        }

        private float segmentWidth() {
            return (getWidth() - gap * (numberOfElements - 1)) / (float) numberOfElements;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (numberOfElements <= 0) return;
            float width = segmentWidth();
            for (int i = 0; i < numberOfElements; i++) {
                int position = i + 1;
                boolean chosen = range ? position <= currentNumber : position == currentNumber;
                float left = i * (width + gap);
                segment.set(left, 0, left + width, segmentHeight);
                segmentPaint.setColor(chosen ? color : EMPTY_COLOR);
                canvas.drawRoundRect(segment, corner, corner, segmentPaint);

                if (footerValues == null) {
                    drawCentred(canvas, String.valueOf(getValue(position)), segment.centerX(), segmentHeight / 2f,
                            chosen ? highLightTextColor : TEXT_COLOR);
                } else if (footerValues.containsKey(i)) {
                    drawCentred(canvas, String.valueOf(footerValues.get(i)), segment.centerX(),
                            segmentHeight + footerHeight / 2f, TEXT_COLOR);
                }
            }
        }

        private void drawCentred(Canvas canvas, String text, float centerX, float centerY, int textColor) {
            textPaint.setColor(textColor);
            textPaint.getTextBounds(text, 0, text.length(), textBounds);
            canvas.drawText(text, centerX, centerY + textBounds.height() / 2f, textPaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (locked || numberOfElements <= 0) return false;
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // A drag along the row must not be taken over by a scrolling parent.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    // fall through
                case MotionEvent.ACTION_MOVE:
                    int index = (int) (event.getX() / (segmentWidth() + gap));
                    onTouchPosition(Math.max(1, Math.min(numberOfElements, index + 1)));
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    getParent().requestDisallowInterceptTouchEvent(false);
                    if (onReleaseListener != null) onReleaseListener.onRelease();
                    return true;
            }
            return true;
        }
    }
}
