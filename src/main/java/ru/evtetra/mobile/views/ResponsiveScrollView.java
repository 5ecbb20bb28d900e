/*
 * Only one listener is held, so setting another replaces it and setting null stops the reports.
 */
package ru.evtetra.mobile.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that tells a listener when it scrolls.
 */
public class ResponsiveScrollView extends ScrollView {

    public interface OnScrollListener {
        void onScroll(int x, int y, int oldX, int oldY);
    }

    private OnScrollListener listener;

    public ResponsiveScrollView(Context context) {
        super(context);
    }

    public ResponsiveScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        // The superclass handles the change before the listener is told; x and y are the new
        // scroll offsets in pixels, and oldX and oldY the previous ones.
        super.onScrollChanged(x, y, oldX, oldY);
        if (listener != null) listener.onScroll(x, y, oldX, oldY);
    }
}
