/*
 * Attaches the caption TextView of a VipGamesAdapter group header holder: the constructor finds
 * the group_name view in the item view, failing if it is absent, and stores it on the holder;
 * unbind later sets it back to null.
 */
package ru.evtetra.mobile.redesign.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.evtetra.mobile.R;

public class VipGamesAdapter$GroupHeaderViewHolder_ViewBinding implements Unbinder {

    private VipGamesAdapter.GroupHeaderViewHolder target;

    @UiThread
    public VipGamesAdapter$GroupHeaderViewHolder_ViewBinding(VipGamesAdapter.GroupHeaderViewHolder target, View source) {
        this.target = target;

        target.caption = Utils.findRequiredViewAsType(source, R.id.group_name, "field 'caption'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        VipGamesAdapter.GroupHeaderViewHolder target = this.target;
        // A second unbind call throws rather than clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.caption = null;
    }
}
