/*
 * Looks up the fragment's view fields by id in the inflated layout and clears them again on
 * unbind. Required lookups fail when an id is absent, while pay_container and scroll are optional
 * and may stay null, matching the @Nullable fields. unbind works once: target is cleared first, so
 * a second call throws IllegalStateException.
 */
package ru.evtetra.mobile.redesign.fragments.multibets;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextSwitcher;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.redesign.views.MultibetSummaryView;
import ru.evtetra.mobile.redesign.views.PayView;

public class Top3MultibetFragment_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; null marks the bindings as already cleared.
   */
  private Top3MultibetFragment target;

  @UiThread
  public Top3MultibetFragment_ViewBinding(Top3MultibetFragment target, View source) {
    this.target = target;

    target.top3Container = Utils.findRequiredViewAsType(source, R.id.top3Container, "field 'top3Container'", RelativeLayout.class);
    target.left = Utils.findRequiredView(source, R.id.left, "field 'left'");
    target.right = Utils.findRequiredView(source, R.id.right, "field 'right'");
    target.modeView = Utils.findRequiredViewAsType(source, R.id.mode, "field 'modeView'", TextSwitcher.class);
    // Optional lookups leave the field null when the layout lacks the view.
    target.payContainer = Utils.findOptionalViewAsType(source, R.id.pay_container, "field 'payContainer'", RelativeLayout.class);
    target.scrollView = Utils.findOptionalViewAsType(source, R.id.scroll, "field 'scrollView'", ScrollView.class);
    target.main = Utils.findRequiredViewAsType(source, R.id.mainContainer, "field 'main'", RelativeLayout.class);
    target.betContainer = Utils.findRequiredViewAsType(source, R.id.betContainer, "field 'betContainer'", LinearLayout.class);
    target.summaryView = Utils.findRequiredViewAsType(source, R.id.summaryView, "field 'summaryView'", MultibetSummaryView.class);
    target.payView = Utils.findRequiredViewAsType(source, R.id.payView, "field 'payView'", PayView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Top3MultibetFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so a repeated unbind is detected by the null check above.
    this.target = null;

    target.top3Container = null;
    target.left = null;
    target.right = null;
    target.modeView = null;
    target.payContainer = null;
    target.scrollView = null;
    target.main = null;
    target.betContainer = null;
    target.summaryView = null;
    target.payView = null;
  }
}
