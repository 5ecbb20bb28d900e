/*
 * Binds the label (id textView) and switchCompat (id switcher) fields of a SwitcherView by lookup
 * in a source view, and nulls both on unbind, which may run only once.
 */
package ru.evtetra.mobile.redesign.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.evtetra.mobile.R;

public class SwitcherView_ViewBinding implements Unbinder {
    private SwitcherView target;

    @UiThread
    public SwitcherView_ViewBinding(SwitcherView target) {
        this(target, target);
    }

    @UiThread
    public SwitcherView_ViewBinding(SwitcherView target, View source) {
        this.target = target;

        // Both lookups are required: a missing id or a wrong view type throws an exception naming
        // the field.
        target.label = Utils.findRequiredViewAsType(source, R.id.textView, "field 'label'", TextView.class);
        target.switchCompat = Utils.findRequiredViewAsType(source, R.id.switcher, "field 'switchCompat'", SwitchCompat.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SwitcherView target = this.target;
        // A second unbind throws because the target was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.label = null;
        target.switchCompat = null;
    }
}
