/*
 * Interpolates one color or a set of colors between start and end values while an Android
 * Animation runs, and pushes each computed color to the registered callbacks. The constructors
 * split each color into alpha, red, green and blue channels and store each start channel together
 * with the signed difference to the matching end channel. On every frame, applyTransformation
 * computes start + difference × interpolated time for each channel. The single-color callback
 * reads index 0, and the multi-color callback reads all length entries. Both callback fields are
 * read on each frame, so a callback set during the run takes effect from the next frame.
 */
package ru.evtetra.mobile.animations;

import android.graphics.Color;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ColorAnimation extends Animation {

    public interface ColorCallback {
        void onNewColor(int color);
    }//ColorCallback

    public interface ColorsCallback {
        void onNewColors(int[] colors);
    }//ColorsCallback

    private ColorsCallback colorsCallback;

    public void setColorsCallback(ColorsCallback colorsCallback) {
        this.colorsCallback = colorsCallback;
    }

    private ColorCallback colorCallback;

    /**
     * Start channel values, 0 to 255, for each color; they line up by index with the difference
     * arrays below.
     */
    private int[] red;
    private int[] blue;
    private int[] green;
    private int[] alpha;

    /**
     * Signed difference from the start channel to the end channel, in the range -255 to 255; for
     * example, red going from 200 to 50 stores -150.
     */
    private int[] dRed;
    private int[] dBlue;
    private int[] dGreen;
    private int[] dAlpha;

    /**
     * Number of colors for the multi-color callback; the single-color constructor leaves it at 0,
     * so that callback then receives an empty array.
     */
    private int length;

    public void setColorCallback(ColorCallback colorCallback) {
        this.colorCallback = colorCallback;
    }

    public ColorAnimation(int fromColor, int toColor) {
        red = new int[]{Color.red(fromColor)};
        blue = new int[]{Color.blue(fromColor)};
        green = new int[]{Color.green(fromColor)};
        alpha = new int[]{Color.alpha(fromColor)};

        int[] toRed = new int[]{Color.red(toColor)};
        int[] toBlue = new int[]{Color.blue(toColor)};
        int[] toGreen = new int[]{Color.green(toColor)};
        int[] toAlpha = new int[]{Color.alpha(toColor)};

        dRed = new int[]{toRed[0] - red[0]};
        dBlue = new int[]{toBlue[0] - blue[0]};
        dGreen = new int[]{toGreen[0] - green[0]};
        dAlpha = new int[]{toAlpha[0] - alpha[0]};
    }//ColorAnimation

    public ColorAnimation(int[] fromColors, int[] toColors) {
        // A null array or a length mismatch is rejected before any array is built, so every index
        // i below has a matching end color.
        if (fromColors == null || toColors == null || fromColors.length != toColors.length) {
            throw new IllegalArgumentException("The first and the second arrays must have the same length.");
        }//if

        length = fromColors.length;
        red = new int[length];
        blue = new int[length];
        green = new int[length];
        alpha = new int[length];

        dRed = new int[length];
        dBlue = new int[length];
        dGreen = new int[length];
        dAlpha = new int[length];

        for (int i = 0; i < fromColors.length; i++) {
            red[i] = Color.red(fromColors[i]);
            blue[i] = Color.blue(fromColors[i]);
            green[i] = Color.green(fromColors[i]);
            alpha[i] = Color.alpha(fromColors[i]);

            int toRed = Color.red(toColors[i]);
            int toBlue = Color.blue(toColors[i]);
            int toGreen = Color.green(toColors[i]);
            int toAlpha = Color.alpha(toColors[i]);

            dRed[i] = toRed - red[i];
            dBlue[i] = toBlue - blue[i];
            dGreen[i] = toGreen - green[i];
            dAlpha[i] = toAlpha - alpha[i];
        }//for
    }//ColorAnimation

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        if (colorCallback != null) {
            // Each channel is truncated toward zero: red going from 255 to 0 at time 0.5 gives 255
            // + (-255 × 0.5) = 127.5, which is sent as 127.
            colorCallback.onNewColor(Color.argb((int) (alpha[0] + dAlpha[0] * interpolatedTime),
                    (int) (red[0] + dRed[0] * interpolatedTime),
                    (int) (green[0] + dGreen[0] * interpolatedTime),
                    (int) (blue[0] + dBlue[0] * interpolatedTime)));
        }//if

        if (colorsCallback != null) {
            int[] colors = new int[length];
            for (int i = 0; i < length; i++) {
                colors[i] =  Color.argb((int) (alpha[i] + dAlpha[i] * interpolatedTime),
                        (int) (red[i] + dRed[i] * interpolatedTime),
                        (int) (green[i] + dGreen[i] * interpolatedTime),
                        (int) (blue[i] + dBlue[i] * interpolatedTime));
            }//for
            colorsCallback.onNewColors(colors);
        }//if
    }//applyTransformation

}//ColorAnimation
