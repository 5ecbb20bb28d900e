/*
 * Binds the root row, name and sum views of a game-choice row holder and clears them again.
 * Lookups fail when an id is missing or has the wrong type. unbind nulls the holder reference
 * before the fields, so calling it twice throws instead of running again.
 */
package ru.evtetra.mobile.redesign.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.redesign.views.RobotoTextView;

public class ChooseGameRecyclerAdapter$GameViewHolder_ViewBinding implements Unbinder {
    private ChooseGameRecyclerAdapter.GameViewHolder target;

    @UiThread
    public ChooseGameRecyclerAdapter$GameViewHolder_ViewBinding(ChooseGameRecyclerAdapter.GameViewHolder target,
            View source) {
        this.target = target;

        target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", RelativeLayout.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", RobotoTextView.class);
        target.sum = Utils.findRequiredViewAsType(source, R.id.sum, "field 'sum'", RobotoTextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ChooseGameRecyclerAdapter.GameViewHolder target = this.target;
        // A second unbind always reaches this check because the reference was cleared on the first
        // call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.root = null;
        target.name = null;
        target.sum = null;
    }
}
