/*
 * Binds the fragment's four layout views to its fields, looking each one up by id and checking its
 * type. It fails when a required view is absent. unbind clears the fields again and can succeed
 * only once.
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

public class MatchballMultibetFragment_ViewBinding implements Unbinder {
  private MatchballMultibetFragment target;

  @UiThread
  public MatchballMultibetFragment_ViewBinding(MatchballMultibetFragment target, View source) {
    this.target = target;

    target.main = Utils.findRequiredViewAsType(source, R.id.mainContainer, "field 'main'", RelativeLayout.class);
    target.betContainer = Utils.findRequiredViewAsType(source, R.id.betContainer, "field 'betContainer'", LinearLayout.class);
    target.summaryView = Utils.findRequiredViewAsType(source, R.id.summaryView, "field 'summaryView'", MultibetSummaryView.class);
    target.payView = Utils.findRequiredViewAsType(source, R.id.payView, "field 'payView'", PayView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MatchballMultibetFragment target = this.target;
    // A second unbind throws, because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to the views.
    target.main = null;
    target.betContainer = null;
    target.summaryView = null;
    target.payView = null;
  }
}
