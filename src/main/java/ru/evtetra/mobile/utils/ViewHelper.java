/*
 * Static helpers for Android views: locking screen orientation, fading a bitmap drawable to
 * semi-transparent grayscale, building tinted state-list backgrounds, styling buttons by a game
 * type's text color, inflating a table header, setting margins, summing view offsets up the parent
 * chain, and converting dp to pixels. The methods keep no state. The only calls between them are
 * the four-argument setViewBackStates delegating to the general one and the offset methods
 * recursing into themselves.
 */
package ru.evtetra.mobile.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.stuff.FilterableStateListDrawable;
import ru.evtetra.mobile.stuff.GameType;

public class ViewHelper {
    /**
     * With lock false, or when no case matches, the initial literal value is requested. With lock
     * true, the configuration orientation (held in rotation) is paired with the display rotation:
     * rotation 0 or 90 keeps the plain portrait or landscape constant, and 180 or 270 uses the
     * reverse one. Example: a landscape configuration at rotation 270 gives
     * SCREEN_ORIENTATION_REVERSE_LANDSCAPE.
     */
    public static void lockOrientation(Activity activity, boolean lock) {
        if (activity != null) {
            int orientation = 4;
            if (lock) {
                int rotation = activity.getResources().getConfiguration().orientation;
                int naturalDisplayOrientation = activity.getWindowManager().getDefaultDisplay().getRotation();
                switch (naturalDisplayOrientation) {
                    case Surface.ROTATION_0:
                    case Surface.ROTATION_90: {
                        if (rotation == Configuration.ORIENTATION_PORTRAIT) {
                            orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                        } else if (rotation == Configuration.ORIENTATION_LANDSCAPE) {
                            orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                        }
                        break;
                    }
                    case Surface.ROTATION_180:
                    case Surface.ROTATION_270: {
                        if (rotation == Configuration.ORIENTATION_PORTRAIT) {
                            orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                        } else if (rotation == Configuration.ORIENTATION_LANDSCAPE) {
                            orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                        }
                        break;
                    }
                }
            }
            activity.setRequestedOrientation(orientation);
        }
    }

    /**
     * Only a BitmapDrawable is converted; any other drawable, or null, comes back unchanged. The
     * result is a new bitmap the size of the source.
     */
    public static Drawable grayscaleDrawable(Context context, Drawable drawable) {
        if (drawable != null && drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();

            Bitmap grayscaleBitmap = Bitmap.createBitmap(
                    bitmap.getWidth(), bitmap.getHeight(),
                    Bitmap.Config.ARGB_8888
            );

            ColorMatrix transparent = new ColorMatrix();
            final float a = 1.0f;
            final float b = 0.5f;
            // The scale keeps red, green and blue and halves alpha, so an opaque pixel ends at
            // half opacity.
            transparent.setScale(a, a, a, b);

            ColorMatrix saturation = new ColorMatrix();
            saturation.setSaturation(0);
            // postConcat applies the alpha scale after the saturation of 0 has removed all color.
            saturation.postConcat(transparent);

            Paint paint = new Paint();
            paint.setColorFilter(new ColorMatrixColorFilter(saturation));

            Canvas canvas = new Canvas(grayscaleBitmap);
            canvas.drawBitmap(bitmap, 0, 0, paint);

            return new BitmapDrawable(context.getResources(), grayscaleBitmap);
        }
        return drawable;
    }

    /**
     * Maps focused to active, pressed to pressed, and the empty state (any other state) to normal.
     * All three values are color resource ids, resolved in the general method. Passing drawable id
     * 0 makes it tint the view's current background.
     */
    public static void setViewBackStates(View view, int active, int pressed, int normal) {
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_focused},
                new int[]{android.R.attr.state_pressed},
                new int[0]
        };
        int[] colors = new int[]{
                active,
                pressed,
                normal
        };
        setViewBackStates(view, 0, states, colors);
    }

    /**
     * Each state gets its own copy of the drawable, made from its constant state, with a MULTIPLY
     * filter of the color at the same index. Throws IllegalArgumentException when the array
     * lengths differ, and IllegalStateException when no drawable is found, meaning the id is not
     * positive and there is no background.
     */
    public static void setViewBackStates(View view, int drawableId, int[][] states, int[] colors) {
        if (states.length == colors.length) {
            Resources resources = view.getResources();
            Drawable drawable = null;
            if (drawableId > 0) {
                // Positive ids load a resource; on Lollipop and later, the two-argument
                // getDrawable with a null theme is used.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    drawable = resources.getDrawable(drawableId);
                } else {
                    drawable = resources.getDrawable(drawableId, null);
                }
            } else {
                drawable = view.getBackground();
            }
            if (drawable != null) {
                FilterableStateListDrawable list = new FilterableStateListDrawable();
                for (int i = 0; i < states.length; i++) {
                    list.addState(states[i], drawable.getConstantState().newDrawable(),
                            new PorterDuffColorFilter(resources.getColor(colors[i]), PorterDuff.Mode.MULTIPLY));
                }
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    view.setBackgroundDrawable(list);
                } else {
                    view.setBackground(list);
                }
            } else {
                throw new IllegalStateException("Illegal background drawable for " + view);
            }
        } else {
            throw new IllegalArgumentException("State groups count must be equal to colors count");
        }
    }

    public static void setColorsToTransparentButton(Button button, GameType type, Context context) {
        Drawable drawable;
        ColorStateList colorStateList;
        // White text selects the white rounded background and its text selector; any other text
        // color selects the black pair.
        if (type.getTextColor() == Color.WHITE) {
            drawable = context.getResources().getDrawable(R.drawable.bg_white_rounded_secelector);
            colorStateList = context.getResources().getColorStateList(R.color.white_black_text_selector);
        } else {
            drawable = context.getResources().getDrawable(R.drawable.bg_black_rounded_secelector);
            colorStateList = context.getResources().getColorStateList(R.color.black_white_text_selector);
        }
        button.setBackgroundDrawable(drawable);
        button.setTextColor(colorStateList);
    }

    public static View constructTableHeader(LayoutInflater inflater, String title, View.OnClickListener listener) {
        // Inflated without a parent, so the caller must attach it; the listener goes on the
        // clear-or-check button.
        View header = inflater.inflate(R.layout.item_numeric_header, null);
        TextView t = (TextView) header.findViewById(R.id.txtCouponTitle);
        t.setText(title);
        header.findViewById(R.id.btnClearOrCheck).setOnClickListener(listener);
        return header;
    }

    public static void appendBottomMargin(Context context, View view, int marginDp) {
        if (view.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            // Converts dp to pixels by display density, truncating; for example, 8 dp at density
            // 1.5 gives 12 px. The method throws unless the view already has LinearLayout params.
            int val = (int) (marginDp * context.getResources().getDisplayMetrics().density);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
            if (params == null) {
                params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            params.bottomMargin = val;
            view.setLayoutParams(params);
        } else {
            throw new IllegalArgumentException("View are not in LinearLayout");
        }
    }

    /**
     * Adds left offsets from the view up to the root's direct child, giving the position relative
     * to the root. Example: left 10 inside a parent at left 20 that sits on the root gives 30.
     * Each parent on the way must be a View.
     */
    public static int getAbsoluteLeft(View myView) {
        if (myView.getParent() == myView.getRootView()) {
            return myView.getLeft();
        } else {
            return myView.getLeft() + getAbsoluteLeft((View) myView.getParent());
        }
    }

    public static int getAbsoluteTop(View myView) {
        if (myView.getParent() == myView.getRootView()) {
            return myView.getTop();
        } else {
            return myView.getTop() + getAbsoluteTop((View) myView.getParent());
        }
    }

    /**
     * Stops at the ancestor with the given id, so the result is relative to that ancestor; the id
     * must belong to an ancestor.
     */
    public static int getAbsoluteLeft(View myView, int id) {
        if (((View) myView.getParent()).getId() == id) {
            return myView.getLeft();
        } else {
            return myView.getLeft() + getAbsoluteLeft((View) myView.getParent(), id);
        }
    }

    /**
     * Same walk as the left variant, summing top offsets up to the ancestor with the given id.
     */
    public static int getAbsoluteTop(View myView, int id) {
        if (((View) myView.getParent()).getId() == id) {
            return myView.getTop();
        } else {
            return myView.getTop() + getAbsoluteTop((View) myView.getParent(), id);
        }
    }

    public static String getDensityName(Context context) {
        // The value comes from a string resource, so it depends on the resource qualifiers chosen
        // for the device.
        return context.getResources().getString(R.string.cms_density);
    }

    public static int dpToPixels(Context context, int dps) {
        // The int cast rounds toward zero; for example, 5 dp at density 2.625 is 13.125 and
        // returns 13.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dps, context.getResources().getDisplayMetrics());
    }
}
