/*
 * Assigns WalletAnimatedView's view fields from required lookups in its layout, and unbind clears
 * them again.
 */
package ru.evtetra.mobile.redesign.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.evtetra.mobile.R;

public class WalletAnimatedView_ViewBinding implements Unbinder {
  private WalletAnimatedView target;

  @UiThread
  public WalletAnimatedView_ViewBinding(WalletAnimatedView target) {
    // Uses the target itself as the root searched for the ids, so a view can bind its own inflated
    // children.
    this(target, target);
  }

  @UiThread
  public WalletAnimatedView_ViewBinding(WalletAnimatedView target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of another type fails here instead of
    // leaving a field null.
    target.mRoot = Utils.findRequiredViewAsType(source, R.id.content_main, "field 'mRoot'", LinearLayout.class);
    target.mWallet = Utils.findRequiredViewAsType(source, R.id.guide_s5_wallet, "field 'mWallet'", ImageView.class);
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainer'", RelativeLayout.class);
    target.mLine = Utils.findRequiredViewAsType(source, R.id.guide_s5_line, "field 'mLine'", ImageView.class);
    target.mCard = Utils.findRequiredViewAsType(source, R.id.guide_s5_icon_card, "field 'mCard'", ImageView.class);
    target.mCash = Utils.findRequiredViewAsType(source, R.id.guide_s5_icon_cash, "field 'mCash'", ImageView.class);
    target.mTerminal = Utils.findRequiredViewAsType(source, R.id.guide_s5_icon_terminal, "field 'mTerminal'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WalletAnimatedView target = this.target;
    // A second unbind throws, because the first one has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every bound field so the target no longer refers to these views.
    target.mRoot = null;
    target.mWallet = null;
    target.mContainer = null;
    target.mLine = null;
    target.mCard = null;
    target.mCash = null;
    target.mTerminal = null;
  }
}
