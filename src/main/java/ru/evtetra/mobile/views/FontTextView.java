/*
 * Every constructor runs init, which is skipped in the layout editor. init picks an asset font
 * file name and applies it from a static map shared by all instances. A font is loaded only the
 * first time its name is needed. Fonts that fail to load are not stored, so later lookups try
 * again. getTypeface gives access to the same map for any file name. Backgrounds that are
 * RecyclingBitmapDrawable are flagged as displayed before being set.
 */
package ru.evtetra.mobile.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.cms.views.RecyclingBitmapDrawable;

/**
 * TextView that uses a font from the assets "fonts" folder, chosen by the
 * "font" attribute in xml or, if that is absent, by a bold textStyle.
 * Loaded typefaces are cached.
 */
public class FontTextView extends TextView {

    public final static String ROBOTO_ROUBLE_REGULAR_STRING = "RobotoRouble-Regular.otf";
    public final static String ROBOTO_ROUBLE_MEDIUM_STRING = "RobotoRouble-Medium.otf";
    public final static String ROBOTO_ROUBLE_BOLD_STRING = "RobotoRouble-Bold.otf";

    /**
     * Values of the fontTextFamily attribute as read in init. Any other value keeps the regular
     * font.
     */
    private final static int ROBOTO_ROUBLE_BOLD = 0;
    private final static int ROBOTO_ROUBLE_MEDIUM = 1;
    private final static int ROBOTO_ROUBLE_REGULAR = 2;

    /**
     * Keyed by asset file name and holding only fonts that loaded. It is created on first access
     * through getTypefaceCache.
     */
    private static Map<String, Typeface> TYPEFACE_CACHE;

    public static Map<String, Typeface> getTypefaceCache () {
        if (TYPEFACE_CACHE == null) {
            TYPEFACE_CACHE = new HashMap<String, Typeface>();
        }
        return TYPEFACE_CACHE;
    }

    public FontTextView(Context context) {
        super(context);
        init(null);
    }

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public FontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private void init(AttributeSet attrs) {

        if (!isInEditMode()) {
            int fontFamily = -1;
            int textStyle = -1;
            // Views built in code pass null attributes, so both values stay -1 and the regular
            // font is used.
            if (attrs != null) {
                TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.FontTextView);
                fontFamily = typedArray.getInt(R.styleable.FontTextView_fontTextFamily, -1);
                typedArray.recycle();

                typedArray = getContext().obtainStyledAttributes(attrs, new int[] {
                        android.R.attr.textStyle
                });
                textStyle = typedArray.getInt(0, -1);
                typedArray.recycle();
            }

            String fontName = ROBOTO_ROUBLE_REGULAR_STRING;
            if (fontFamily != -1) {
                switch (fontFamily) {
                    case ROBOTO_ROUBLE_BOLD:
                        fontName = ROBOTO_ROUBLE_BOLD_STRING;
                        break;
                    case ROBOTO_ROUBLE_MEDIUM:
                        fontName = ROBOTO_ROUBLE_MEDIUM_STRING;
                        break;
                    case ROBOTO_ROUBLE_REGULAR:
                        fontName = ROBOTO_ROUBLE_REGULAR_STRING;
                        break;
                }
            } else {
                // Only plain bold matches; bold|italic keeps regular.
                if (textStyle == Typeface.BOLD) {
                    fontName = ROBOTO_ROUBLE_BOLD_STRING;
                }
            }

            // A failed load is not cached, so the next view tries again. In that case setTypeface
            // receives null from the map.
            if (!getTypefaceCache().containsKey(fontName)) {
                Typeface typeface = loadFromAsset(fontName);
                if (typeface != null) {
                    getTypefaceCache().put(fontName, typeface);
                }
            }
            setTypeface(getTypefaceCache().get(fontName));
        }

    }

    /**
     * Uses the same shared cache as init, so a font loaded by either one is reused by the other.
     */
    public Typeface getTypeface(String typeface) {
        if (!getTypefaceCache().containsKey(typeface)) {
            Typeface mTypeface = loadFromAsset(typeface);
            if (mTypeface != null) {
                getTypefaceCache().put(typeface, mTypeface);
            }
        }
        return getTypefaceCache().get(typeface);
    }

    /**
     * The path is "fonts/" plus the name. A RuntimeException from createFromAsset is printed, and
     * null is returned.
     */
    private Typeface loadFromAsset(String fontName) {
        Typeface typeface = null;
        try {
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + fontName);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return typeface;
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        // Only RecyclingBitmapDrawable backgrounds are flagged as displayed; all others go
        // straight to the superclass.
        if (background instanceof RecyclingBitmapDrawable) {
            ((RecyclingBitmapDrawable) background).setIsDisplayed(true);
        }
        super.setBackgroundDrawable(background);
    }

}
