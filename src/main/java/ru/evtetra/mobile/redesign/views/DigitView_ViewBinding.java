/*
 * Fills DigitView's container, digit and line fields and its yellow and gray color ints from a
 * source view, and clears the views again in unbind. Any required id that is absent makes binding
 * throw.
 */
package ru.evtetra.mobile.redesign.views;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.evtetra.mobile.R;

public class DigitView_ViewBinding implements Unbinder {
    private DigitView target;

    @UiThread
    public DigitView_ViewBinding(DigitView target) {
        this(target, target);
    }

    @UiThread
    public DigitView_ViewBinding(DigitView target, View source) {
        this.target = target;

        // container and digit are cast to their declared types, while line stays a plain View.
        target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", RelativeLayout.class);
        target.digit = Utils.findRequiredViewAsType(source, R.id.digit, "field 'digit'", TextView.class);
        target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");

        Context context = source.getContext();
        // Color ints are resolved once with the source's context during binding.
        target.yellow = ContextCompat.getColor(context, R.color.evtetra_yellow);
        target.gray = ContextCompat.getColor(context, R.color.gray_empty);
    }

    /**
     * A second call throws IllegalStateException. The color ints are not reset.
     */
    @Override
    @CallSuper
    public void unbind() {
        DigitView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.container = null;
        target.digit = null;
        target.line = null;
    }
}
