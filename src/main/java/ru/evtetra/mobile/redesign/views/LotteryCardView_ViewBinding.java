/*
 * Binds LotteryCardView's fields to the views found by id under source, and unbind sets them all
 * back to null. Every field except additionalPrize is required, so a missing id throws during
 * binding, while an absent additionalPrize stays null. The one-argument constructor searches the
 * card itself. A second unbind throws IllegalStateException, because the first call clears target.
 */
package ru.evtetra.mobile.redesign.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.evtetra.mobile.R;

public class LotteryCardView_ViewBinding implements Unbinder {
  private LotteryCardView target;

  @UiThread
  public LotteryCardView_ViewBinding(LotteryCardView target) {
    this(target, target);
  }

  @UiThread
  public LotteryCardView_ViewBinding(LotteryCardView target, View source) {
    // target is kept only for unbind, which uses it to reach the fields it clears.
    this.target = target;

    target.cardView = Utils.findRequiredViewAsType(source, R.id.cardContainer, "field 'cardView'", LinearLayout.class);
    target.countdownText = Utils.findRequiredViewAsType(source, R.id.countdownText, "field 'countdownText'", TextView.class);
    target.prize = Utils.findRequiredViewAsType(source, R.id.prize, "field 'prize'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.notif = Utils.findRequiredViewAsType(source, R.id.notifNumber, "field 'notif'", TextView.class);
    target.betText = Utils.findRequiredViewAsType(source, R.id.betText, "field 'betText'", TextView.class);
    target.picture = Utils.findRequiredViewAsType(source, R.id.picture, "field 'picture'", ImageView.class);
    target.background = Utils.findRequiredViewAsType(source, R.id.backGround, "field 'background'", RelativeLayout.class);
    // The only optional lookup, matching the @Nullable field in the card.
    target.additionalPrize = Utils.findOptionalViewAsType(source, R.id.additionalPrize, "field 'additionalPrize'", TextView.class);
    target.imageBanner = Utils.findRequiredViewAsType(source, R.id.imageBanner, "field 'imageBanner'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LotteryCardView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cardView = null;
    target.countdownText = null;
    target.prize = null;
    target.title = null;
    target.notif = null;
    target.betText = null;
    target.picture = null;
    target.background = null;
    target.additionalPrize = null;
    target.imageBanner = null;
  }
}
