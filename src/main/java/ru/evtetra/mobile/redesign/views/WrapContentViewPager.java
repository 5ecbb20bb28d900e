/*
 * Sizes a pager's height to its current page and remembers that height per pager name. onMeasure
 * uses a height stored under name when there is one, otherwise measures the current page with no
 * height limit, measures the pager at exactly that height and stores the result for later passes.
 */
package ru.evtetra.mobile.redesign.views;

import android.content.Context;
import android.support.v4.view.BetterViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import ru.evtetra.mobile.redesign.utils.PreferencesHelper;

public class WrapContentViewPager extends BetterViewPager {
    public static final String TAG = WrapContentViewPager.class.getSimpleName();

    /**
     * When false, onMeasure defers entirely to the parent class.
     */
    private boolean wrapContent = Boolean.TRUE;
    private String name;

    public WrapContentViewPager(Context context) {
        super(context);
    }

    public WrapContentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!wrapContent) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int height = 0;
        if(!TextUtils.isEmpty(name)) {
            height = PreferencesHelper.getViewPagerHeight(getContext(), name);
        }

        // A stored height wins and is not saved again, so once a name has a height the page is no
        // longer measured; content that grows later keeps the old height.
        if (height > 0) {
            int heightMeasureSpecCustom = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            super.onMeasure(widthMeasureSpec, heightMeasureSpecCustom);
            return;
        }

        View child = null;
        // The adapter must implement ObjectAtPositionInterface or this cast throws; with no
        // adapter or no page object the height stays 0 and nothing is saved.
        ObjectAtPositionInterface adapter = (ObjectAtPositionInterface) getAdapter();
        if (adapter != null) {
            child = (View) adapter.getObjectAtPosition(getCurrentItem());
        }
        if (child != null) {
            // An UNSPECIFIED spec of size 0 lets the page report its full content height. Example:
            // a page reporting 420 gives the pager exactly 420, which is then saved under name.
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height = child.getMeasuredHeight();
        }
        int heightMeasureSpecCustom = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpecCustom);
        saveHeight(getMeasuredHeight());
    }

    public boolean isWrapContent() {
        return wrapContent;
    }

    public void setWrapContent(boolean wrapContent) {
        this.wrapContent = wrapContent;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Skips an empty name and non-positive heights, so the 0 of an empty pager is never stored.
     */
    private void saveHeight(int height) {
        if(TextUtils.isEmpty(name) || height <= 0) {
            return;
        }
        PreferencesHelper.putViewPagerHeight(getContext(), name, height);
    }
}
