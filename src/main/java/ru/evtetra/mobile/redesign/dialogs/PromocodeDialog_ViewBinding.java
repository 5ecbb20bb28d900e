/*
 * Connects PromocodeDialog's close, header, autoBet and manualBet fields to the views with
 * matching ids under a root view, and unbind() sets all four back to null.
 */
package ru.evtetra.mobile.redesign.dialogs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.evtetra.mobile.R;

public class PromocodeDialog_ViewBinding implements Unbinder {
    private PromocodeDialog target;

    @UiThread
    public PromocodeDialog_ViewBinding(PromocodeDialog target) {
        // With no root given, the search runs under the dialog window's decor view, so the content
        // view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PromocodeDialog_ViewBinding(PromocodeDialog target, View source) {
        this.target = target;

        // A missing view, or one of a different type, makes findRequiredViewAsType throw.
        target.close = Utils.findRequiredViewAsType(source, R.id.close, "field 'close'", ImageView.class);
        target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", TextView.class);
        target.autoBet = Utils.findRequiredViewAsType(source, R.id.auto_bet, "field 'autoBet'", TextView.class);
        target.manualBet = Utils.findRequiredViewAsType(source, R.id.manual_bet, "field 'manualBet'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PromocodeDialog target = this.target;
        // A second call to unbind() throws. target is cleared before the fields, so this binder
        // cannot be used again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.close = null;
        target.header = null;
        target.autoBet = null;
        target.manualBet = null;
    }
}
