/*
 * Wires a VipGamesAdapter item holder to its row views: the constructor finds the text label, drag
 * handle and icon in the item view and assigns them to the holder, and unbind nulls all three.
 */
package ru.evtetra.mobile.redesign.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.evtetra.mobile.R;

public class VipGamesAdapter$ItemViewHolder_ViewBinding implements Unbinder {

    private VipGamesAdapter.ItemViewHolder target;

    @UiThread
    public VipGamesAdapter$ItemViewHolder_ViewBinding(VipGamesAdapter.ItemViewHolder target, View source) {
        this.target = target;

        // Each lookup throws if the view is missing or of another type; the quoted field name only
        // labels that error.
        target.textView = Utils.findRequiredViewAsType(source, R.id.text, "field 'textView'", TextView.class);
        target.handleView = Utils.findRequiredViewAsType(source, R.id.drag, "field 'handleView'", ImageView.class);
        target.icon = Utils.findRequiredViewAsType(source, com.facebook.R.id.icon, "field 'icon'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        VipGamesAdapter.ItemViewHolder target = this.target;
        // Repeated unbinding throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.textView = null;
        target.handleView = null;
        target.icon = null;
    }
}
