package ru.evtetra.mobile.redesign.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.TypedValue;

public class ViewHelper {

    private static final float TEXT_SIZE_SP = 14f;

    /**
     * Returns a copy of bitmap with text drawn in white bold at its centre; bitmap itself is left
     * unchanged. The text size is 14 sp, reduced so the text never runs wider than the bitmap.
     */
    public static Bitmap addTextToBitmap(Context context, Bitmap bitmap, String text) {
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP,
                context.getResources().getDisplayMetrics()));
        float textWidth = paint.measureText(text);
        if (textWidth > result.getWidth()) {
            paint.setTextSize(paint.getTextSize() * result.getWidth() / textWidth);
        }

        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        // The baseline sits half the text height below the centre, so the digits are centred
        // vertically.
        canvas.drawText(text, result.getWidth() / 2f, (result.getHeight() + bounds.height()) / 2f, paint);
        return result;
    }
}
