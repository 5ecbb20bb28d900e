/*
 * Draws a filled circle in the background colour, centred in the clip bounds with the inherited
 * circleRadius, then draws the text over it in the text colour using RingedTextView's shared paint
 * and sizes.
 */
package ru.evtetra.mobile.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class CircledTextView extends RingedTextView {
    private final int backGroundColor;

    public CircledTextView(Context context, String text, int textColor, int backGroundColor) {
        super(context, text, textColor);
        this.backGroundColor = backGroundColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect rect = canvas.getClipBounds();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(backGroundColor);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(rect.centerX(), rect.centerY(), circleRadius, paint);
        paint.setColor(color);
        // Text x is (right - textSize) / 2 and the baseline is (bottom + textHeight) / 2; a right
        // edge of 100 with textSize 40 gives x = 30.
        canvas.drawText(text, (rect.right - textSize)/2f, (rect.bottom + textHeight)/2f, paint);
    }
}
