package ru.evtetra.mobile.redesign.utils;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.view.View;

/**
 * App bar behaviour for a bar that collapses over a NestedScrollView. A fling of the scroll view
 * keeps sending scroll steps to the bar after the bar is fully expanded or collapsed, which makes
 * the bar jump back; this behaviour stops that fling as soon as the bar has reached either end.
 * Dragging is not affected.
 */
public class NestedScrollViewBehavior extends AppBarLayout.Behavior {

    public NestedScrollViewBehavior() {
        super();
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target,
                                  int dx, int dy, int[] consumed, int type) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        stopFlingAtEnd(dy, child, target, type);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target,
                               int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        stopFlingAtEnd(dyUnconsumed, child, target, type);
    }

    /**
     * Offset 0 is fully expanded and minus the total scroll range fully collapsed. Only fling
     * steps (TYPE_NON_TOUCH) that push further past that end are stopped.
     */
    private void stopFlingAtEnd(int dy, AppBarLayout child, View target, int type) {
        if (type == ViewCompat.TYPE_NON_TOUCH) {
            int offset = getTopAndBottomOffset();
            if ((dy < 0 && offset == 0) || (dy > 0 && offset == -child.getTotalScrollRange())) {
                ViewCompat.stopNestedScroll(target, ViewCompat.TYPE_NON_TOUCH);
            }
        }
    }
}
