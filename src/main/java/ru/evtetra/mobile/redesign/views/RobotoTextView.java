package ru.evtetra.mobile.redesign.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import ru.evtetra.mobile.redesign.utils.TypefaceHelper;

/**
 * TextView set in one of the Roboto fonts loaded by TypefaceHelper. The mode numbers are
 * TypefaceHelper's: 1 regular, 2 medium, 3 bold.
 */
public class RobotoTextView extends AppCompatTextView {

    private static final int REGULAR = 1;
    private static final int BOLD = 3;

    public RobotoTextView(Context context, int mode) {
        super(context);
        setCustomTypeFace(mode);
    }

    /**
     * From XML the font follows android:textStyle: bold gives Roboto bold, anything else Roboto
     * regular.
     */
    public RobotoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.textStyle});
        int textStyle = typedArray.getInt(0, Typeface.NORMAL);
        typedArray.recycle();
        setCustomTypeFace((textStyle & Typeface.BOLD) != 0 ? BOLD : REGULAR);
    }

    /**
     * Before TypefaceHelper.init has run there is no font to set, and the default one stays.
     */
    public void setCustomTypeFace(int mode) {
        Typeface typeface = TypefaceHelper.getTypeface(mode);
        if (typeface != null) {
            setTypeface(typeface);
        }
    }
}
