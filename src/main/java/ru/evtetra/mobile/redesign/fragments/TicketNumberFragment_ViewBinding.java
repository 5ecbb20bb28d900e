/*
 * Connects a TicketNumberFragment to its inflated layout. The constructor looks up the required
 * root_view as a LinearLayout and stores it in the fragment's rootView field. unbind clears that
 * field and the stored target, and it may run only once: a second call throws
 * IllegalStateException.
 */
package ru.evtetra.mobile.redesign.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.evtetra.mobile.R;

public class TicketNumberFragment_ViewBinding implements Unbinder {

    private TicketNumberFragment target;

    @UiThread
    public TicketNumberFragment_ViewBinding(TicketNumberFragment target, View source) {
        this.target = target;

        target.rootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rootView'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TicketNumberFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rootView = null;
    }
}
