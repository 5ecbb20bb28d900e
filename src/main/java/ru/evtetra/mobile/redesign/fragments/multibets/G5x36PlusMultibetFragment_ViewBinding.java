/*
 * Assigns the fragment's four bound view fields from views found by id in the inflated layout, and
 * clears them again when unbind is called.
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

public class G5x36PlusMultibetFragment_ViewBinding implements Unbinder {
  private G5x36PlusMultibetFragment target;

  @UiThread
  public G5x36PlusMultibetFragment_ViewBinding(G5x36PlusMultibetFragment target, View source) {
    this.target = target;

    // The ButterKnife helper throws if the id is absent or the view is of another type, and its
    // message names the field.
    target.main = Utils.findRequiredViewAsType(source, R.id.mainContainer, "field 'main'", RelativeLayout.class);
    target.betContainer = Utils.findRequiredViewAsType(source, R.id.betContainer, "field 'betContainer'", LinearLayout.class);
    target.summaryView = Utils.findRequiredViewAsType(source, R.id.summaryView, "field 'summaryView'", MultibetSummaryView.class);
    target.payView = Utils.findRequiredViewAsType(source, R.id.payView, "field 'payView'", PayView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    G5x36PlusMultibetFragment target = this.target;
    // A second unbind call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped before its fields are cleared.
    this.target = null;

    target.main = null;
    target.betContainer = null;
    target.summaryView = null;
    target.payView = null;
  }
}
