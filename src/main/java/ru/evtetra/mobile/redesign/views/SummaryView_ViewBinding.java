/*
 * Binds the child views of a SummaryView to its fields by looking each one up by id in a source
 * view, and clears those fields on unbind. The constructor does every lookup at once. unbind may
 * run only once after that, because it nulls the stored target and a second call throws. Most
 * lookups are required and fail with an exception naming the field when the id is missing or the
 * view has another type. view1, view, view2 and dividerView use a plain lookup and may stay null.
 */
package ru.evtetra.mobile.redesign.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.evtetra.mobile.R;

public class SummaryView_ViewBinding implements Unbinder {
    /**
     * Holds the bound SummaryView until unbind; null here means the bindings are already cleared.
     */
    private SummaryView target;

    @UiThread
    public SummaryView_ViewBinding(SummaryView target) {
        // Uses the SummaryView itself as the lookup root, so its layout must already be inflated
        // and hold every required id.
        this(target, target);
    }

    @UiThread
    public SummaryView_ViewBinding(SummaryView target, View source) {
        // The target is stored first so that unbind can later reach the same object whose fields
        // are filled below.
        this.target = target;

        target.drawContainer = Utils.findRequiredViewAsType(source, R.id.drawContainer, "field 'drawContainer'", RelativeLayout.class);
        // Several ids differ from their field names: changeCount feeds changeDrawCount, stavok
        // feeds betText, textView3 feeds drawsLabel, costsContainer feeds costContainer, textView4
        // feeds numberLabel, spinner1 feeds specialDrawsSpinner. An id renamed in the layout must
        // be renamed here too.
        target.changeDrawCount = Utils.findRequiredViewAsType(source, R.id.changeCount, "field 'changeDrawCount'", TextView.class);
        target.drawsMultiplierSpinner = Utils.findRequiredViewAsType(source, R.id.drawsMultiplierSpinner, "field 'drawsMultiplierSpinner'", CustomSpinner.class);
        target.betContainer = Utils.findRequiredViewAsType(source, R.id.betContainer, "field 'betContainer'", RelativeLayout.class);
        target.betCount = Utils.findRequiredViewAsType(source, R.id.betCount, "field 'betCount'", TextView.class);
        target.betText = Utils.findRequiredViewAsType(source, R.id.stavok, "field 'betText'", TextView.class);
        target.combinationContainer = Utils.findRequiredViewAsType(source, R.id.combinationContainer, "field 'combinationContainer'", RelativeLayout.class);
        target.combinationCount = Utils.findRequiredViewAsType(source, R.id.combinationCount, "field 'combinationCount'", TextView.class);
        target.combinationText = Utils.findRequiredViewAsType(source, R.id.combinationText, "field 'combinationText'", TextView.class);
        target.sumContainer = Utils.findRequiredViewAsType(source, R.id.sumContainer, "field 'sumContainer'", RelativeLayout.class);
        target.sumCount = Utils.findRequiredViewAsType(source, R.id.sumCount, "field 'sumCount'", TextView.class);
        target.drawsLabel = Utils.findRequiredViewAsType(source, R.id.textView3, "field 'drawsLabel'", TextView.class);
        target.changeDrawTitle = Utils.findRequiredViewAsType(source, R.id.change_draw_title, "field 'changeDrawTitle'", TextView.class);
        target.costContainer = Utils.findRequiredViewAsType(source, R.id.costsContainer, "field 'costContainer'", RelativeLayout.class);
        target.costsMultiplierSpinner = Utils.findRequiredViewAsType(source, R.id.costsMultiplierSpinner, "field 'costsMultiplierSpinner'", CustomSpinner.class);
        target.costsMultiplierCount = Utils.findRequiredViewAsType(source, R.id.costsMultiplierCount, "field 'costsMultiplierCount'", TextView.class);
        // These four use findViewById, which returns null for an absent id, so SummaryView code
        // must cope with null in view1, view, view2 and dividerView.
        target.view1 = source.findViewById(R.id.view1);
        target.view = source.findViewById(R.id.view);
        target.view2 = source.findViewById(R.id.view2);
        target.numberContainer = Utils.findRequiredViewAsType(source, R.id.numberContainer, "field 'numberContainer'", RelativeLayout.class);
        // underline2 is required but kept as a plain View, so there is no type check.
        target.underline2 = Utils.findRequiredView(source, R.id.underline2, "field 'underline2'");
        target.numberLabel = Utils.findRequiredViewAsType(source, R.id.textView4, "field 'numberLabel'", TextView.class);
        target.linearLayout = Utils.findRequiredViewAsType(source, R.id.linearLayout, "field 'linearLayout'", LinearLayout.class);
        target.dividerView = source.findViewById(R.id.divider_view);
        target.specialDrawsSpinner = Utils.findRequiredViewAsType(source, R.id.spinner1, "field 'specialDrawsSpinner'", CustomSpinner.class);
        target.changeSpecialDrawCount = Utils.findRequiredViewAsType(source, R.id.changeCount1, "field 'changeSpecialDrawCount'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SummaryView target = this.target;
        // A second unbind throws here instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Dropping the reference means this binder no longer keeps the view reachable.
        this.target = null;

        // Every field is nulled, the optional ones included, so any use of them after unbind sees
        // null.
        target.drawContainer = null;
        target.changeDrawCount = null;
        target.drawsMultiplierSpinner = null;
        target.betContainer = null;
        target.betCount = null;
        target.betText = null;
        target.combinationContainer = null;
        target.combinationCount = null;
        target.combinationText = null;
        target.sumContainer = null;
        target.sumCount = null;
        target.drawsLabel = null;
        target.changeDrawTitle = null;
        target.costContainer = null;
        target.costsMultiplierSpinner = null;
        target.costsMultiplierCount = null;
        target.view1 = null;
        target.view = null;
        target.view2 = null;
        target.numberContainer = null;
        target.underline2 = null;
        target.numberLabel = null;
        target.linearLayout = null;
        target.dividerView = null;
        target.specialDrawsSpinner = null;
        target.changeSpecialDrawCount = null;
    }
}
