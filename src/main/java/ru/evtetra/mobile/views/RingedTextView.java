/*
 * TextView that draws its text inside a ring whose size is fixed from the text in the constructor.
 * The constructor measures the text with its own Paint at 21 dp and derives a circle radius from
 * the text's width and height. onMeasure makes the view a square slightly larger than the circle.
 * onDraw does not call super and draws both the circle and the text itself.
 */
package ru.evtetra.mobile.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.widget.TextView;

public class RingedTextView extends TextView {
    final int color;
    final String text;
    final float circleRadius;
    final Paint paint;
    final float textSize;
    final float textHeight;

    public RingedTextView(Context context) {
        this(context, "1", Color.BLACK);
    }

    public RingedTextView(Context context, String text, int circleColor) {
        super(context);

        color = circleColor;
        this.text = text;

        setText(text);
        setTextColor(color);

        // paint is created before the three calculations below, because each of them reads it.
        paint = new Paint();
        paint.setTextSize(21 * getContext().getResources().getDisplayMetrics().density);
        paint.setTypeface(getTypeface());

        textSize = calculateTextSize(text);
        textHeight = calculateTextHeight(text);
        circleRadius = calculateCircleRadius(textHeight, textSize);
    }

    private float calculateTextSize(String text) {
        return paint.measureText(text);
    }

    private float calculateTextHeight(String text) {
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        return rect.height();
    }

    private float calculateCircleRadius(float textHeight, float textWidth) {
        // The radius is half the diagonal of the text box plus 3 px: width 24 and height 18 give
        // 30 / 2 + 3 = 18.
        final double circleRadius = (Math.sqrt(Math.pow(textHeight, 2)
                + Math.pow(textWidth, 2))) / 2 + 3;
        return (float) circleRadius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect rect = canvas.getClipBounds();

        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3f);
        canvas.drawCircle(rect.centerX(), rect.centerY(), circleRadius, paint);
        paint.setStyle(Paint.Style.FILL);

        // x and the baseline y come from halving the clip bounds with the text width and height,
        // like the circle centre above.
        canvas.drawText(text, (rect.right - textSize) / 2, (rect.bottom + textHeight)
                / 2, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The cast truncates the radius before doubling, so 18.7 gives 18 * 2 + 6 = 42 px per
        // side, 3 px beyond the circle on each side.
        setMeasuredDimension((int) circleRadius * 2 + 6, (int) circleRadius
                * 2 + 6);
    }
}
