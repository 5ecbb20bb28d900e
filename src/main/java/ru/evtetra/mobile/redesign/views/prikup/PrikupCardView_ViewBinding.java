/*
 * Binds PrikupCardView's four typed views and two plain layouts from the inflated card, and clears
 * all six on unbind. As a root binding it implements Unbinder directly instead of extending
 * another binding.
 */
package ru.evtetra.mobile.redesign.views.prikup;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.evtetra.mobile.R;

public class PrikupCardView_ViewBinding implements Unbinder {
  private PrikupCardView target;

  @UiThread
  public PrikupCardView_ViewBinding(PrikupCardView target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is missing. The typed ones also check the
    // view class.
    target.suit_small = Utils.findRequiredViewAsType(source, R.id.prikup_card_suit_small, "field 'suit_small'", ImageView.class);
    target.suit_large = Utils.findRequiredViewAsType(source, R.id.prikup_card_suit_large, "field 'suit_large'", ImageView.class);
    target.cart_number = Utils.findRequiredViewAsType(source, R.id.prikup_card_header_number_left, "field 'cart_number'", TextView.class);
    target.cart_real_number = Utils.findRequiredViewAsType(source, R.id.prikup_card_header_number_right, "field 'cart_real_number'", TextView.class);
    // The face and back layouts are bound as plain View; PrikupCardView only sets alpha on them
    // and passes them to the flip animation.
    target.cardFaceLayout = Utils.findRequiredView(source, R.id.cardFaceLayout, "field 'cardFaceLayout'");
    target.cardBackLayout = Utils.findRequiredView(source, R.id.cardBackLayout, "field 'cardBackLayout'");
  }

  @CallSuper
  @Override
  public void unbind() {
    PrikupCardView target = this.target;
    // A second unbind throws, because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.suit_small = null;
    target.suit_large = null;
    target.cart_number = null;
    target.cart_real_number = null;
    target.cardFaceLayout = null;
    target.cardBackLayout = null;
  }
}
