/*
 * Binds the two ImageView fields cardImg and cardFull and the two TextView fields cardName and
 * cardNumber of a TalonCardView by id from a source view, and nulls them on unbind, which may run
 * only once.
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

public class TalonCardView_ViewBinding implements Unbinder {
    /**
     * Null after unbind; this marks the bindings as cleared.
     */
    private TalonCardView target;

    @UiThread
    public TalonCardView_ViewBinding(TalonCardView target) {
        // The card itself is the lookup root, so its layout must be inflated first.
        this(target, target);
    }

    @UiThread
    public TalonCardView_ViewBinding(TalonCardView target, View source) {
        this.target = target;

        // Every lookup is required: a missing id or a wrong view type throws an exception naming
        // the field.
        target.cardImg = Utils.findRequiredViewAsType(source, R.id.cardImg, "field 'cardImg'", ImageView.class);
        target.cardFull = Utils.findRequiredViewAsType(source, R.id.cardFull, "field 'cardFull'", ImageView.class);
        target.cardName = Utils.findRequiredViewAsType(source, R.id.cardName, "field 'cardName'", TextView.class);
        target.cardNumber = Utils.findRequiredViewAsType(source, R.id.cardNumber, "field 'cardNumber'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TalonCardView target = this.target;
        // Calling unbind twice throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.cardImg = null;
        target.cardFull = null;
        target.cardName = null;
        target.cardNumber = null;
    }
}
