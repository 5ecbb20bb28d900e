package ru.evtetra.mobile.redesign.utils;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * LinearLayoutManager for lists whose adapter data is replaced while a layout is pending. The
 * RecyclerView then finds positions that no longer exist and throws IndexOutOfBoundsException
 * ("Inconsistency detected"); this manager skips that layout pass instead, and the next one
 * lays out the new data.
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context) {
        super(context);
    }

    public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Helpers.e("inconsistent list layout skipped: " + e.getMessage());
        }
    }
}
