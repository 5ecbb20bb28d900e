/*
 * ButterKnife binding that fills PayView's view fields from a source view by resource id and
 * clears them again on unbind.
 */
package ru.evtetra.mobile.redesign.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.evtetra.mobile.R;

public class PayView_ViewBinding implements Unbinder {
    private PayView target;

    @UiThread
    public PayView_ViewBinding(PayView target) {
        // Uses the target itself as the source, which works because PayView inflates its layout
        // into itself.
        this(target, target);
    }

    @UiThread
    public PayView_ViewBinding(PayView target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is absent or the view has another type, naming
        // the field in the message.
        target.payContainer = Utils.findRequiredViewAsType(source, R.id.payContainer, "field 'payContainer'", RelativeLayout.class);
        target.pay = Utils.findRequiredViewAsType(source, R.id.pay, "field 'pay'", ImageView.class);
        target.gift = Utils.findRequiredViewAsType(source, R.id.gift, "field 'gift'", ImageView.class);
        target.payNow = Utils.findRequiredViewAsType(source, R.id.payNow, "field 'payNow'", TextView.class);
        target.payWithPromocode = Utils.findRequiredViewAsType(source, R.id.pay_promocode, "field 'payWithPromocode'", TextView.class);
        target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
    }

    @Override
    @CallSuper
    public void unbind() {
        PayView target = this.target;
        // A second unbind throws; the target reference is cleared before its fields are nulled.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.payContainer = null;
        target.pay = null;
        target.gift = null;
        target.payNow = null;
        target.payWithPromocode = null;
        target.divider = null;
    }
}
