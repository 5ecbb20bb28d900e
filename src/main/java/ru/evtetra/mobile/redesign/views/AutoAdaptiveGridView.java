/*
 * A GridView that, while wrapContent is true, sizes itself to the full height of its content
 * instead of scrolling. It caches that height in preferences under the key set by setName, so
 * later measures reuse it as an exact height. With wrapContent false it measures like a plain
 * GridView. Without a name nothing is cached and every measure calculates the height again.
 */
package ru.evtetra.mobile.redesign.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.GridView;

import ru.evtetra.mobile.redesign.utils.PreferencesHelper;

public class AutoAdaptiveGridView extends GridView {

    public static final String TAG = AutoAdaptiveGridView.class.getSimpleName();

    /**
     * Enable or disable {@link android.widget.GridView} wrapping.
     */
    private boolean wrapContent = Boolean.TRUE;

    private String name;

    public AutoAdaptiveGridView(Context context) {
        super(context);
    }

    public AutoAdaptiveGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoAdaptiveGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!wrapContent) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // Use the saved height if there is one; otherwise calculate the entire height
            // by providing a very large height hint and save the result.
            int height = TextUtils.isEmpty(name) ? 0 : PreferencesHelper.getViewPagerHeight(getContext(), name);
            // A saved positive height is used as is, without checking the current number of rows.
            if (height > 0) {
                super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            } else {
                // Integer.MAX_VALUE >> 2 is 536870911, which fits the size bits of a MeasureSpec,
                // whose top bits hold the mode. AT_MOST with this bound lets the grid report the
                // height of all its rows.
                int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
                super.onMeasure(widthMeasureSpec, expandSpec);
                // Saves the measured height only when it is positive, so an empty grid that
                // measures 0 is calculated again next time.
                saveHeight(getMeasuredHeight());
            }
        }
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
     * Writes nothing for an empty or null name or for a height of 0 or less.
     */
    private void saveHeight(final int height) {
        if (!TextUtils.isEmpty(name) && height > 0) {
            PreferencesHelper.putViewPagerHeight(getContext(), name, height);
        }
    }
}
