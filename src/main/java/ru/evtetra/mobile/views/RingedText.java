/*
 * Custom view that draws a circle, outlined or filled, with a short text centred in it. The
 * diameter starts at 40 dp and sets the text size once in init. onMeasure makes the view square at
 * that diameter, caps it by any exact width or height, and keeps the capped value. onDraw insets
 * the circle by the stroke width and centres the text using its bounds.
 */
package ru.evtetra.mobile.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class RingedText extends View {

    float diameter = 40;
    String text;

    Paint pCircle = new Paint();
    Paint pText = new Paint();
    float density;

    public RingedText(Context context) {
        super(context);
        init();
    }

    public RingedText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RingedText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        density = getContext().getResources().getDisplayMetrics().density;
        diameter *= density;
        pCircle.setColor(Color.BLACK);
        pCircle.setAntiAlias(true);
        pCircle.setStrokeWidth(2.5f * density);
        setFill(false);
        pText.setColor(Color.BLACK);
        pText.setAntiAlias(true);
        updateParams();
        // In the layout editor a sample text is set, so the preview has something to draw.
        if (isInEditMode()) {
            text = "13";
        }
    }

    public void setDiameter(float diameter) {
        this.diameter = diameter;
    }

    public void setFill(boolean fill) {
        pCircle.setStyle(fill ? Paint.Style.FILL_AND_STROKE : Paint.Style.STROKE);
        invalidate();
    }

    public void setCircleColor(int color) {
        pCircle.setColor(color);
        invalidate();
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    private void updateParams() {
        // The text size is half the diameter, so a 120 px diameter gives 60 px text.
        pText.setTextSize(diameter * .5f);
        requestLayout();
    }

    public void setTextColor(int color) {
        pText.setColor(color);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // A 40 dp diameter at density 3 is 120 px. An exact width of 100 caps it, the view
        // measures 100 by 100, and diameter stays 100 for later passes.
        int diameter = (int) this.diameter;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        if (widthMode == MeasureSpec.EXACTLY) {
            diameter = Math.min(diameter, MeasureSpec.getSize(widthMeasureSpec));
        }
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (heightMode == MeasureSpec.EXACTLY) {
            diameter = Math.min(diameter, MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(diameter, diameter);
        this.diameter = diameter;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect bounds = new Rect();
        // text must be set before the first draw, because its length and bounds are read here.
        pText.getTextBounds(text, 0, text.length(), bounds);
        // The inset is the stroke width rounded up, 5 px at density 2 (2.5 * 2), which keeps the
        // stroke inside the view.
        int pWid = (int) Math.ceil(pCircle.getStrokeWidth());
        canvas.drawOval(new RectF(pWid, pWid, getWidth() - pWid, getHeight() - pWid), pCircle);
        // Integer halves are used: width 80, bounds.right 30, height 80 and text height 20 give x
        // 25 and baseline y 50.
        canvas.drawText(text, (getWidth() - bounds.right) / 2, (getHeight() + bounds.height()) / 2, pText);
    }
}
