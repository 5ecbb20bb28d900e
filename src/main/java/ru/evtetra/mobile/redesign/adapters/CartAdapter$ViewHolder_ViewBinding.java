/*
 * Binds the view fields of a cart row holder to child views of the inflated row, and clears them
 * again. The constructor looks up each view by id and casts it to the field's type. unbind drops
 * the holder reference first and then nulls every field, so a second unbind call fails instead of
 * running again.
 */
package ru.evtetra.mobile.redesign.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.R;

import ru.evtetra.mobile.redesign.views.RobotoTextView;

public class CartAdapter$ViewHolder_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and nulled by unbind; null means the bindings were already cleared.
     */
    private CartAdapter.ViewHolder target;

    @UiThread
    public CartAdapter$ViewHolder_ViewBinding(CartAdapter.ViewHolder target, View source) {
        this.target = target;

        // Butter Knife's findRequiredViewAsType throws when the id is absent from source or the
        // view has another type, and it puts the quoted field description in that error message.
        target.mIcon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'mIcon'", ImageView.class);
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", RobotoTextView.class);
        target.mNumber = Utils.findRequiredViewAsType(source, ru.evtetra.mobile.R.id.number, "field 'mNumber'", RobotoTextView.class);
        target.mNumbers = Utils.findRequiredViewAsType(source, ru.evtetra.mobile.R.id.numbers, "field 'mNumbers'", RobotoTextView.class);
        target.mContainer = Utils.findRequiredViewAsType(source, android.support.design.R.id.container, "field 'mContainer'", ViewGroup.class);
        target.numbersTalon = Utils.findRequiredViewAsType(source, ru.evtetra.mobile.R.id.numbersTalon, "field 'numbersTalon'", RecyclerView.class);
        target.roe = Utils.findRequiredViewAsType(source, ru.evtetra.mobile.R.id.roe, "field 'roe'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CartAdapter.ViewHolder target = this.target;
        // Guards against a double unbind. The reference is cleared before the fields, so a
        // repeated call always hits this check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIcon = null;
        target.mTitle = null;
        target.mNumber = null;
        target.mNumbers = null;
        target.mContainer = null;
        target.numbersTalon = null;
        target.roe = null;
    }
}
