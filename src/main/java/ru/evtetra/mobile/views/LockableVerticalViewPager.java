/*
 * The lock flag is read on every touch event, so lock and unlock take effect from the next event;
 * while locked the pager neither takes over a gesture nor handles one, so a swipe cannot change
 * the page.
 */
package ru.evtetra.mobile.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The pager of a momentary game's tickets, which can be locked while a ticket is played.
 */
public class LockableVerticalViewPager extends ViewPager implements Lockable {

    private boolean locked;

    public LockableVerticalViewPager(Context context) {
        super(context);
    }

    public LockableVerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void lock() {
        locked = true;
    }

    @Override
    public void unlock() {
        locked = false;
    }

    @Override
    public boolean isLocked() {
        return locked;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false leaves the gesture with the child views, so touches on the ticket itself
        // still reach it while the pager is locked.
        return !locked && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !locked && super.onTouchEvent(ev);
    }
}
