/*
 * Binds the cardName and numberView TextViews and the icon ImageView of a TicketTalonView by id
 * from a source view, and nulls them on unbind, which may run only once.
 */
package ru.evtetra.mobile.redesign.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.evtetra.mobile.R;

public class TicketTalonView_ViewBinding implements Unbinder {
    /**
     * Null after unbind; this marks the bindings as cleared.
     */
    private TicketTalonView target;

    @UiThread
    public TicketTalonView_ViewBinding(TicketTalonView target) {
        // The talon view is its own lookup root.
        this(target, target);
    }

    @UiThread
    public TicketTalonView_ViewBinding(TicketTalonView target, View source) {
        this.target = target;

        // Required lookups: a missing id or a wrong type throws an exception naming the field;
        // numberView comes from id number.
        target.cardName = Utils.findRequiredViewAsType(source, R.id.cardName, "field 'cardName'", TextView.class);
        target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
        target.numberView = Utils.findRequiredViewAsType(source, R.id.number, "field 'numberView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TicketTalonView target = this.target;
        // Calling unbind a second time throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.cardName = null;
        target.icon = null;
        target.numberView = null;
    }
}
