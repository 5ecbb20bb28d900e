/*
 * Connects RapidoMultibetFragment's four view fields to the inflated layout in ButterKnife's
 * style: the constructor looks each one up by id. Utils.findRequiredViewAsType fails on a missing
 * or mistyped view, naming the field in its message. unbind nulls the fields and throws if called
 * a second time.
 */
package ru.evtetra.mobile.redesign.fragments.multibets;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.redesign.views.MultibetSummaryView;
import ru.evtetra.mobile.redesign.views.PayView;

public class RapidoMultibetFragment_ViewBinding implements Unbinder {
    private RapidoMultibetFragment target;

    @UiThread
    public RapidoMultibetFragment_ViewBinding(RapidoMultibetFragment target, View source) {
        this.target = target;

        // The quoted description is the field name used in the failure message.
        target.main = Utils.findRequiredViewAsType(source, R.id.mainContainer, "field 'main'", RelativeLayout.class);
        target.betContainer = Utils.findRequiredViewAsType(source, R.id.betContainer, "field 'betContainer'", LinearLayout.class);
        target.summaryView = Utils.findRequiredViewAsType(source, R.id.summaryView, "field 'summaryView'", MultibetSummaryView.class);
        target.payView = Utils.findRequiredViewAsType(source, R.id.payView, "field 'payView'", PayView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RapidoMultibetFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes any later unbind call hit the already-cleared exception.
        this.target = null;

        target.main = null;
        target.betContainer = null;
        target.summaryView = null;
        target.payView = null;
    }
}
