/*
 * Binds ArchiveFragment's view fields and check strings. The constructor finds each view by id in
 * the inflated layout and casts it to the field's type, then reads the two strings from the layout
 * context's resources. unbind clears the view fields and forgets the target.
 */
package ru.evtetra.mobile.redesign.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.redesign.views.FilterBarView;

public class ArchiveFragment_ViewBinding implements Unbinder {
    private ArchiveFragment target;

    @UiThread
    public ArchiveFragment_ViewBinding(ArchiveFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType fails if the id is missing or the view has another type; the
        // quoted field name identifies the field in that error.
        target.barView = Utils.findRequiredViewAsType(source, R.id.barView, "field 'barView'", FilterBarView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", RelativeLayout.class);
        Context context = source.getContext();
        Resources res = context.getResources();
        target.periodCheck = res.getString(R.string.period_check);
        target.numberCheck = res.getString(R.string.number_check);
    }

    @Override
    @CallSuper
    public void unbind() {
        ArchiveFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is dropped first, so a second unbind throws IllegalStateException.
        this.target = null;

        // Only the view fields are cleared; the two strings stay set.
        target.barView = null;
        target.mRecyclerView = null;
        target.mSwipeRefreshLayout = null;
        target.root = null;
    }
}
