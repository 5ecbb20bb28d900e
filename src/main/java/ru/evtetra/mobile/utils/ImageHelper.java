/*
 * Paints the wanted rounded shape as an opaque mask on a new bitmap of the same size, then draws
 * the source over it with SRC_IN, so only source pixels inside the mask are kept and the source
 * bitmap itself is only read.
 */
package ru.evtetra.mobile.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Rounds the corners of a bitmap.
 */
public class ImageHelper {

    /**
     * @param degrees the corners' radius in dp; roundTop and roundBottom say which corners are
     *                rounded (neither means all four)
     */
    public static Bitmap getRoundedCornerBitmap(Context context, Bitmap bitmap, int degrees, boolean roundTop, boolean roundBottom) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The dp radius is turned into pixels by the screen density, e.g. 8 at density 2 gives 16
        // px.
        float radius = degrees * context.getResources().getDisplayMetrics().density;
        canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
        boolean all = !roundTop && !roundBottom;
        // Squaring off one half lays a plain rectangle over that half of the mask, covering its
        // rounded corners; roundBottom alone fills the top half this way.
        if (!all && !roundTop) canvas.drawRect(0, 0, rect.right, rect.bottom / 2f, paint);
        if (!all && !roundBottom) canvas.drawRect(0, rect.bottom / 2f, rect.right, rect.bottom, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }
}
