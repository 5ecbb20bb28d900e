/*
 * Assigns each view field of MultibetSummaryView from a source view by id, and clears every one of
 * them on unbind. Fields the view marks as required are looked up through
 * Utils.findRequiredViewAsType, which throws when the id is missing or has the wrong type. The
 * Nullable ones use findOptionalViewAsType or plain findViewById and stay null when absent. Each
 * binding instance can be unbound only once.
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

public class MultibetSummaryView_ViewBinding implements Unbinder {
  private MultibetSummaryView target;

  @UiThread
  public MultibetSummaryView_ViewBinding(MultibetSummaryView target) {
    this(target, target);
  }

  @UiThread
  public MultibetSummaryView_ViewBinding(MultibetSummaryView target, View source) {
    this.target = target;

    target.betContainer = Utils.findRequiredViewAsType(source, R.id.betContainer, "field 'betContainer'", RelativeLayout.class);
    target.betCount = Utils.findRequiredViewAsType(source, R.id.betCount, "field 'betCount'", TextView.class);
    target.betText = Utils.findRequiredViewAsType(source, R.id.stavok, "field 'betText'", TextView.class);
    target.combinationContainer = Utils.findRequiredViewAsType(source, R.id.combinationContainer, "field 'combinationContainer'", RelativeLayout.class);
    target.combinationCount = Utils.findRequiredViewAsType(source, R.id.combinationCount, "field 'combinationCount'", TextView.class);
    target.combinationText = Utils.findRequiredViewAsType(source, R.id.combinationText, "field 'combinationText'", TextView.class);
    target.sumContainer = Utils.findRequiredViewAsType(source, R.id.sumContainer, "field 'sumContainer'", RelativeLayout.class);
    target.sumCount = Utils.findRequiredViewAsType(source, R.id.sumCount, "field 'sumCount'", TextView.class);
    target.drawsLabel = Utils.findOptionalViewAsType(source, R.id.textView3, "field 'drawsLabel'", TextView.class);
    target.changeDrawTitle = Utils.findOptionalViewAsType(source, R.id.change_draw_title, "field 'changeDrawTitle'", TextView.class);
    target.costContainer = Utils.findRequiredViewAsType(source, R.id.costsContainer, "field 'costContainer'", RelativeLayout.class);
    target.costsMultiplierSpinner = Utils.findRequiredViewAsType(source, R.id.costsMultiplierSpinner, "field 'costsMultiplierSpinner'", CustomSpinner.class);
    target.costsMultiplierCount = Utils.findRequiredViewAsType(source, R.id.costsMultiplierCount, "field 'costsMultiplierCount'", TextView.class);
    // Plain View fields need no cast, so findViewById is used directly and leaves null when the id
    // is absent.
    target.view1 = source.findViewById(R.id.view1);
    target.view = source.findViewById(R.id.view);
    target.view2 = source.findViewById(R.id.view2);
    target.underline2 = source.findViewById(R.id.underline2);
    target.numberLabel = Utils.findOptionalViewAsType(source, R.id.textView4, "field 'numberLabel'", TextView.class);
    target.linearLayout = Utils.findOptionalViewAsType(source, R.id.linearLayout, "field 'linearLayout'", LinearLayout.class);
    target.dividerView = source.findViewById(R.id.divider_view);
    target.specialDrawsSpinner = Utils.findOptionalViewAsType(source, R.id.spinner1, "field 'specialDrawsSpinner'", CustomSpinner.class);
    target.changeSpecialDrawCount = Utils.findOptionalViewAsType(source, R.id.changeCount1, "field 'changeSpecialDrawCount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clearing target first means a second unbind call throws instead of clearing twice.
    MultibetSummaryView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every bound field is nulled, so the view drops its references. Any later MultibetSummaryView
    // method that touches these fields will hit null.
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
    target.underline2 = null;
    target.numberLabel = null;
    target.linearLayout = null;
    target.dividerView = null;
    target.specialDrawsSpinner = null;
    target.changeSpecialDrawCount = null;
  }
}
