/*
 * Binds GameFragment's view fields from an inflated view. summaryView is looked up as required and
 * fails binding when missing. The other views are optional and stay null when absent, which
 * matches the fragment's @Nullable fields. unbind clears every field and works once per binding.
 */
package ru.evtetra.mobile.redesign.fragments.bets;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.redesign.views.PayView;
import ru.evtetra.mobile.redesign.views.SummaryView;
import ru.evtetra.mobile.redesign.views.WrapContentViewPager;

public class GameFragment_ViewBinding implements Unbinder {
  private GameFragment target;

  @UiThread
  public GameFragment_ViewBinding(GameFragment target, View source) {
    this.target = target;

    target.mViewPager = Utils.findOptionalViewAsType(source, R.id.cardPager, "field 'mViewPager'", WrapContentViewPager.class);
    target.recyclerView = Utils.findOptionalViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.payView = Utils.findOptionalViewAsType(source, R.id.payView, "field 'payView'", PayView.class);
    target.summaryView = Utils.findRequiredViewAsType(source, R.id.summaryView, "field 'summaryView'", SummaryView.class);
    target.payContainer = Utils.findOptionalViewAsType(source, R.id.payContainer, "field 'payContainer'", RelativeLayout.class);
    target.scrollView = Utils.findOptionalViewAsType(source, R.id.scrollView, "field 'scrollView'", NestedScrollView.class);
    // A plain lookup, so background is null when the layout lacks the container.
    target.background = source.findViewById(R.id.background_container);
  }

  @Override
  @CallSuper
  public void unbind() {
    GameFragment target = this.target;
    // A second unbind throws, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.recyclerView = null;
    target.payView = null;
    target.summaryView = null;
    target.payContainer = null;
    target.scrollView = null;
    target.background = null;
  }
}
