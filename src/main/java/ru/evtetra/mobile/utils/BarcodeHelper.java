package ru.evtetra.mobile.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;

/**
 * Draws a ticket's barcode (Code 128, zxing) in the game's colour on a transparent bitmap.
 */
public class BarcodeHelper {

    /**
     * @param rotate  turned a quarter round, for a view taller than it is wide
     * @param margin  the quiet zone left and right, in pixels
     */
    public static Bitmap engodeToBitmap(String barcode, int color, boolean rotate, int width, int height, float margin) {
        return engodeToBitmap(barcode, color, rotate ? 90 : 0, width, height, margin);
    }

    public static Bitmap engodeToBitmap(String barcode, int color, int degrees, int width, int height, float margin) {
        if (barcode == null || barcode.isEmpty()) return null;
        BitMatrix matrix;
        try {
            matrix = new Code128Writer().encode(barcode, BarcodeFormat.CODE_128, width, height);
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
        int w = matrix.getWidth() + 2 * (int) margin;
        int h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                pixels[y * w + x + (int) margin] = matrix.get(x, y) ? color : Color.TRANSPARENT;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        return degrees == 0 ? bitmap : rotateBitmap(bitmap, degrees);
    }

    public static Bitmap rotateBitmap(Bitmap source, float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }
}
