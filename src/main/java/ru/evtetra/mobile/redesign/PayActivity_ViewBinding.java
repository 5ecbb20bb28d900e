/*
 * Binds PayActivity's views with Butter Knife. The two-argument constructor looks up each field
 * under a source view, and unbind sets them back to null and forgets the activity. Every lookup is
 * required, so the layout must provide all listed ids with matching classes, and unbind may be
 * called only once.
 */
package ru.evtetra.mobile.redesign;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.R;

public class PayActivity_ViewBinding implements Unbinder {
  private PayActivity target;

  @UiThread
  public PayActivity_ViewBinding(PayActivity target) {
    // Binding from the decor view only works after the activity's content view is set; otherwise
    // the first required lookup throws.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PayActivity_ViewBinding(PayActivity target, View source) {
    this.target = target;

    // Because the imported R is the Google Play services class, a bare R.id here means its toolbar
    // id, while every app id below is written with the full ru.evtetra.mobile.R prefix.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.back = Utils.findRequiredViewAsType(source, ru.evtetra.mobile.R.id.imgBack, "field 'back'", ImageView.class);
    target.giftInfoView = Utils.findRequiredViewAsType(source, ru.evtetra.mobile.R.id.gift_info, "field 'giftInfoView'", TextView.class);
    target.priceText = Utils.findRequiredViewAsType(source, ru.evtetra.mobile.R.id.price, "field 'priceText'", TextView.class);
    target.bonusCount = Utils.findRequiredViewAsType(source, ru.evtetra.mobile.R.id.bonusCount, "field 'bonusCount'", TextView.class);
    target.walletSum = Utils.findRequiredViewAsType(source, ru.evtetra.mobile.R.id.walletSum, "field 'walletSum'", TextView.class);
    target.bonusSum = Utils.findRequiredViewAsType(source, ru.evtetra.mobile.R.id.bonusSum, "field 'bonusSum'", TextView.class);
    target.root = Utils.findRequiredViewAsType(source, ru.evtetra.mobile.R.id.root, "field 'root'", RelativeLayout.class);
    target.wallet = Utils.findRequiredViewAsType(source, ru.evtetra.mobile.R.id.wallet, "field 'wallet'", RelativeLayout.class);
    target.card = Utils.findRequiredViewAsType(source, ru.evtetra.mobile.R.id.card, "field 'card'", RelativeLayout.class);
    target.other = Utils.findRequiredViewAsType(source, ru.evtetra.mobile.R.id.other, "field 'other'", RelativeLayout.class);
    target.promo = Utils.findRequiredViewAsType(source, ru.evtetra.mobile.R.id.promo, "field 'promo'", RelativeLayout.class);
    target.bonus = Utils.findRequiredViewAsType(source, ru.evtetra.mobile.R.id.bonus, "field 'bonus'", RelativeLayout.class);
    // The four div fields are bound as plain View, so only their presence is checked, not their
    // class.
    target.divPromo = Utils.findRequiredView(source, ru.evtetra.mobile.R.id.divPromo, "field 'divPromo'");
    target.divCard = Utils.findRequiredView(source, ru.evtetra.mobile.R.id.divCard, "field 'divCard'");
    target.divBonus = Utils.findRequiredView(source, ru.evtetra.mobile.R.id.divBonus, "field 'divBonus'");
    target.divOther = Utils.findRequiredView(source, ru.evtetra.mobile.R.id.divOther, "field 'divOther'");
    // holder is the last lookup. If any earlier required view is missing, the exception stops
    // binding there and later fields stay unset.
    target.holder = Utils.findRequiredViewAsType(source, ru.evtetra.mobile.R.id.holder, "field 'holder'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PayActivity target = this.target;
    // target is nulled right after this check, so a second unbind call throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.back = null;
    target.giftInfoView = null;
    target.priceText = null;
    target.bonusCount = null;
    target.walletSum = null;
    target.bonusSum = null;
    target.root = null;
    target.wallet = null;
    target.card = null;
    target.other = null;
    target.promo = null;
    target.bonus = null;
    target.divPromo = null;
    target.divCard = null;
    target.divBonus = null;
    target.divOther = null;
    target.holder = null;
  }
}
