package ru.evtetra.mobile.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewAnimator;

/**
 * Shows one of its children at a time and steps between them in order (a button that turns into
 * a progress indicator and back).
 */
public class ViewDequeSwitcher extends ViewAnimator {

    public ViewDequeSwitcher(Context context) {
        super(context);
    }

    public ViewDequeSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCurrentViewIndex(int index) {
        setDisplayedChild(index);
    }
}
