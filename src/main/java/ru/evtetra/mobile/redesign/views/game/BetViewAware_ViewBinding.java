/*
 * Connects BetViewAware's view fields to views inside a given root and later releases them. The
 * constructor looks up each id in source: betName and cardView must exist, and the remaining
 * fields are set to null when their view is absent. unbind nulls every field and may run only once
 * per binding.
 */
package ru.evtetra.mobile.redesign.views.game;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.redesign.views.CustomSpinner;
import ru.evtetra.mobile.redesign.views.RobotoTextView;

public class BetViewAware_ViewBinding implements Unbinder {
  private BetViewAware target;

  @UiThread
  public BetViewAware_ViewBinding(BetViewAware target, View source) {
    this.target = target;

    // An optional lookup yields null when the view is missing and throws only if the view found
    // has another type.
    target.rootLayout = Utils.findOptionalViewAsType(source, R.id.rootLayout, "field 'rootLayout'", RelativeLayout.class);
    target.random = Utils.findOptionalViewAsType(source, R.id.random, "field 'random'", ImageView.class);
    // A required lookup throws IllegalStateException naming the field when the view is missing.
    target.betName = Utils.findRequiredViewAsType(source, R.id.betName, "field 'betName'", TextView.class);
    target.description = Utils.findOptionalViewAsType(source, R.id.description, "field 'description'", TextView.class);
    target.cardView = Utils.findRequiredViewAsType(source, R.id.cardView, "field 'cardView'", CardView.class);
    target.backLayout = Utils.findOptionalViewAsType(source, R.id.backLayout, "field 'backLayout'", RelativeLayout.class);
    // A plain lookup with no type check, which yields null when the view is absent.
    target.contentDivider = source.findViewById(R.id.contentDivider);
    target.fieldsAmountSelectionContainer = Utils.findOptionalViewAsType(source, R.id.fieldsAmountSelectionContainer, "field 'fieldsAmountSelectionContainer'", RelativeLayout.class);
    target.multiplierCount = Utils.findOptionalViewAsType(source, R.id.multiplierCount, "field 'multiplierCount'", RobotoTextView.class);
    target.multiplierSpinner = Utils.findOptionalViewAsType(source, R.id.multiplierSpinner, "field 'multiplierSpinner'", CustomSpinner.class);
    target.titleLayout = source.findViewById(R.id.title);
  }

  @Override
  @CallSuper
  public void unbind() {
    BetViewAware target = this.target;
    // Clearing target first makes a second unbind call throw instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootLayout = null;
    target.random = null;
    target.betName = null;
    target.description = null;
    target.cardView = null;
    target.backLayout = null;
    target.contentDivider = null;
    target.fieldsAmountSelectionContainer = null;
    target.multiplierCount = null;
    target.multiplierSpinner = null;
    target.titleLayout = null;
  }
}
