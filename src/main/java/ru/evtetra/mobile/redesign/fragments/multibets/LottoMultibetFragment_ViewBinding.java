/*
 * Binds the fragment's view fields to views found by id in the inflated layout and clears them
 * again on unbind. All lookups are required except pay_layout, which may be absent and leave
 * payContainer null. unbind nulls every bound field and drops the target reference.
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

public class LottoMultibetFragment_ViewBinding implements Unbinder {
  private LottoMultibetFragment target;

  @UiThread
  public LottoMultibetFragment_ViewBinding(LottoMultibetFragment target, View source) {
    this.target = target;

    target.bingoContainer = Utils.findRequiredViewAsType(source, R.id.bingo_container, "field 'bingoContainer'", RelativeLayout.class);
    target.payContainer = Utils.findOptionalViewAsType(source, R.id.pay_layout, "field 'payContainer'", RelativeLayout.class);
    target.main = Utils.findRequiredViewAsType(source, R.id.mainContainer, "field 'main'", RelativeLayout.class);
    target.betContainer = Utils.findRequiredViewAsType(source, R.id.betContainer, "field 'betContainer'", LinearLayout.class);
    target.summaryView = Utils.findRequiredViewAsType(source, R.id.summaryView, "field 'summaryView'", MultibetSummaryView.class);
    target.payView = Utils.findRequiredViewAsType(source, R.id.payView, "field 'payView'", PayView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LottoMultibetFragment target = this.target;
    // A second unbind finds the target already cleared and throws rather than failing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bingoContainer = null;
    target.payContainer = null;
    target.main = null;
    target.betContainer = null;
    target.summaryView = null;
    target.payView = null;
  }
}
