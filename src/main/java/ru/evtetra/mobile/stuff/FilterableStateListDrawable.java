package ru.evtetra.mobile.stuff;

import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.SparseArray;

/**
 * A StateListDrawable whose states each draw through their own colour filter.
 */
public class FilterableStateListDrawable extends StateListDrawable {
    private int currentIdx = -1;
    private int childrenCount = 0;
    private final SparseArray<ColorFilter> filterMap = new SparseArray<>();

    public void addState(int[] stateSet, Drawable drawable, ColorFilter colorFilter) {
        int index = childrenCount;
        addState(stateSet, drawable);
        if (colorFilter != null) filterMap.put(index, colorFilter);
        childrenCount++;
    }

    @Override
    public boolean selectDrawable(int idx) {
        // the superclass constructor selects a drawable before this class's fields are set
        if (currentIdx != idx && filterMap != null) setColorFilter(filterMap.get(idx));
        boolean result = super.selectDrawable(idx);
        currentIdx = result ? idx : -1;
        return result;
    }
}
