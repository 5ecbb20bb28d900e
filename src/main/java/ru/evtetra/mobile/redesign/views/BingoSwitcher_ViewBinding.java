/*
 * Fills BingoSwitcher's three view fields and its two color ints from a source view. The
 * one-argument constructor searches the switcher itself. A required view that is missing throws
 * during binding.
 */
package ru.evtetra.mobile.redesign.views;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.evtetra.mobile.R;

public class BingoSwitcher_ViewBinding implements Unbinder {
    private BingoSwitcher target;

    @UiThread
    public BingoSwitcher_ViewBinding(BingoSwitcher target) {
        this(target, target);
    }

    @UiThread
    public BingoSwitcher_ViewBinding(BingoSwitcher target, View source) {
        this.target = target;

        // findRequiredView does no cast, because these fields are declared as plain View.
        target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
        target.circle = Utils.findRequiredView(source, R.id.circle, "field 'circle'");
        target.circleO = Utils.findRequiredView(source, R.id.circleO, "field 'circleO'");

        // Colors are resolved once through ContextCompat with the source's context, so later theme
        // changes do not update them.
        Context context = source.getContext();
        target.brown = ContextCompat.getColor(context, R.color.brown);
        target.yellow = ContextCompat.getColor(context, R.color.sunflower_yellow);
    }

    /**
     * Throws IllegalStateException if called twice. Only the views are cleared, and the color ints
     * stay as they were.
     */
    @Override
    @CallSuper
    public void unbind() {
        BingoSwitcher target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.line = null;
        target.circle = null;
        target.circleO = null;
    }
}
