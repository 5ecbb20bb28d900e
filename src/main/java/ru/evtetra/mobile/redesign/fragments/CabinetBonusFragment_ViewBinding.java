/*
 * Binds CabinetBonusFragment's five views. The constructor finds each one by id in the inflated
 * layout and casts it to the field's type. unbind nulls those fields and forgets the target.
 */
package ru.evtetra.mobile.redesign.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.evtetra.mobile.R;

public class CabinetBonusFragment_ViewBinding implements Unbinder {
    private CabinetBonusFragment target;

    @UiThread
    public CabinetBonusFragment_ViewBinding(CabinetBonusFragment target, View source) {
        this.target = target;

        // Each lookup fails if its id is missing or has another view type, and the quoted field
        // name is used in that error.
        target.bonusView = Utils.findRequiredViewAsType(source, R.id.bonusView, "field 'bonusView'", TextView.class);
        target.refreshView = Utils.findRequiredViewAsType(source, R.id.refreshView, "field 'refreshView'", ImageView.class);
        target.status = Utils.findRequiredViewAsType(source, R.id.status, "field 'status'", TextView.class);
        target.button = Utils.findRequiredViewAsType(source, R.id.button, "field 'button'", TextView.class);
        target.bonusImage = Utils.findRequiredViewAsType(source, R.id.bonusImage, "field 'bonusImage'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CabinetBonusFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the target first makes a second unbind throw IllegalStateException.
        this.target = null;

        target.bonusView = null;
        target.refreshView = null;
        target.status = null;
        target.button = null;
        target.bonusImage = null;
    }
}
