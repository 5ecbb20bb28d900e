/*
 * Binds the promo-code list screen's views to fields of PromocodesListActivity and clears them
 * again. The one-argument constructor searches under the activity window's decor view, while the
 * two-argument form searches any given root view. Each of the twelve lookups must find a view of
 * the stated class, or construction fails. unbind nulls the same twelve fields and may run only
 * once per binding.
 */
package ru.evtetra.mobile.redesign;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.R;

public class PromocodesListActivity_ViewBinding implements Unbinder {
    private PromocodesListActivity target;

    @UiThread
    public PromocodesListActivity_ViewBinding(PromocodesListActivity target) {
        // The decor view is the root of the whole window, so every view in the activity's content
        // can be found from it. The content must already be set, or the required lookups below
        // throw.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PromocodesListActivity_ViewBinding(PromocodesListActivity target, View source) {
        // The target is kept so that unbind can later clear the same fields it fills here.
        this.target = target;

        // findRequiredViewAsType throws an IllegalStateException, naming the quoted field, when no
        // view has the id or the view found is not of the given class.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.back = Utils.findRequiredViewAsType(source, ru.evtetra.mobile.R.id.back, "field 'back'", ImageView.class);
        target.payInfo = Utils.findRequiredViewAsType(source, ru.evtetra.mobile.R.id.pay_info, "field 'payInfo'", TextView.class);
        target.add = Utils.findRequiredViewAsType(source, ru.evtetra.mobile.R.id.add, "field 'add'", TextView.class);
        target.promoRv = Utils.findRequiredViewAsType(source, ru.evtetra.mobile.R.id.promoList, "field 'promoRv'", RecyclerView.class);
        target.holder = Utils.findRequiredViewAsType(source, ru.evtetra.mobile.R.id.holder_for_list, "field 'holder'", RelativeLayout.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, ru.evtetra.mobile.R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
        target.payLayout = Utils.findRequiredViewAsType(source, ru.evtetra.mobile.R.id.payLayout, "field 'payLayout'", RelativeLayout.class);
        target.pay = Utils.findRequiredViewAsType(source, ru.evtetra.mobile.R.id.pay, "field 'pay'", TextView.class);
        target.container = Utils.findRequiredViewAsType(source, android.support.design.R.id.container, "field 'container'", RelativeLayout.class);
        target.alertContainer = Utils.findRequiredViewAsType(source, ru.evtetra.mobile.R.id.alert_container, "field 'alertContainer'", RelativeLayout.class);
        target.holderPayment = Utils.findRequiredViewAsType(source, ru.evtetra.mobile.R.id.holder_payment, "field 'holderPayment'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PromocodesListActivity target = this.target;
        // A second unbind fails here instead of passing silently, because the first call already
        // set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the fields marks this binding as spent, so any later unbind
        // reaches the check above.
        this.target = null;

        // Nulling each field drops the activity's references to its views, so they are not held
        // after unbinding.
        target.mToolbar = null;
        target.back = null;
        target.payInfo = null;
        target.add = null;
        target.promoRv = null;
        target.holder = null;
        target.refreshLayout = null;
        target.payLayout = null;
        target.pay = null;
        target.container = null;
        target.alertContainer = null;
        target.holderPayment = null;
    }
}
