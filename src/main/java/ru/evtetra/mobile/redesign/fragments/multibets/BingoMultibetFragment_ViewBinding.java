/*
 * Connects BingoMultibetFragment's annotated view fields to the views of an inflated layout, and
 * clears them again. The constructor looks each one up by id in source. unbind nulls the same
 * fields and drops the target, so bindings can be cleared only once.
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
import ru.evtetra.mobile.redesign.views.BingoSwitcher;
import ru.evtetra.mobile.redesign.views.MultibetSummaryView;
import ru.evtetra.mobile.redesign.views.PayView;

public class BingoMultibetFragment_ViewBinding implements Unbinder {
  private BingoMultibetFragment target;

  @UiThread
  public BingoMultibetFragment_ViewBinding(BingoMultibetFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not of the given class;
    // the string names the field in that error.
    target.bingoContainer = Utils.findRequiredViewAsType(source, R.id.bingo_container, "field 'bingoContainer'", RelativeLayout.class);
    target.switcher = Utils.findRequiredViewAsType(source, R.id.switcher, "field 'switcher'", BingoSwitcher.class);
    // payContainer and div are optional: a missing id leaves them null instead of failing.
    target.payContainer = Utils.findOptionalViewAsType(source, R.id.pay_container, "field 'payContainer'", RelativeLayout.class);
    target.main = Utils.findRequiredViewAsType(source, R.id.mainContainer, "field 'main'", RelativeLayout.class);
    target.betContainer = Utils.findRequiredViewAsType(source, R.id.betContainer, "field 'betContainer'", LinearLayout.class);
    target.summaryView = Utils.findRequiredViewAsType(source, R.id.summaryView, "field 'summaryView'", MultibetSummaryView.class);
    target.payView = Utils.findRequiredViewAsType(source, R.id.payView, "field 'payView'", PayView.class);
    target.div = source.findViewById(R.id.divi);
  }

  @Override
  @CallSuper
  public void unbind() {
    BingoMultibetFragment target = this.target;
    // A second unbind call throws, since the first set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // lottery, betView and tickets are not view bindings and are left untouched here.
    target.bingoContainer = null;
    target.switcher = null;
    target.payContainer = null;
    target.main = null;
    target.betContainer = null;
    target.summaryView = null;
    target.payView = null;
    target.div = null;
  }
}
