/*
 * Draws one filled rectangle, one page's width wide, that follows a ViewPager as it scrolls. After
 * setSimpleViewPager registers this view as the pager's listener, the scroll and selection
 * callbacks record the page and its fraction and ask for a redraw, and onDraw turns them into the
 * rectangle's left edge.
 */
package ru.evtetra.mobile.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A line under a pager that marks the current page's share of its width.
 */
public class UnderlinePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint paint = new Paint();
    private ViewPager pager;
    /**
     * The leftmost visible page and the fraction, from 0 up to 1, of the way to the next one, as
     * the pager reports them.
     */
    private int page;
    private float offset;

    public UnderlinePageIndicator(Context context) {
        super(context);
    }

    public UnderlinePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
    }

    public void setSimpleViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(this);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Without a pager, an adapter or any page there is nothing to divide the width by, so
        // nothing is drawn.
        if (pager == null || pager.getAdapter() == null || pager.getAdapter().getCount() == 0) return;
        // Each page gets an equal slice: with 4 pages on a 400-pixel view, w is 100, and page 1
        // scrolled 0.5 of the way draws from 150 to 250.
        float w = getWidth() / (float) pager.getAdapter().getCount();
        float left = (page + offset) * w;
        canvas.drawRect(left, 0, left + w, getHeight(), paint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        page = position;
        offset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        // A selection snaps to the page with no scroll fraction; the next onPageScrolled
        // overwrites both values.
        page = position;
        offset = 0;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
