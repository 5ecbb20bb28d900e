/*
 * Binds the wallet screen's views into WalletMainActivity's fields with ButterKnife. The
 * constructor looks each view up by id in a source view, typed where a class is given. unbind
 * nulls the fields again so the activity stops holding the views.
 */
package ru.evtetra.mobile.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.evtetra.mobile.R;

public class WalletMainActivity_ViewBinding implements Unbinder {
  private WalletMainActivity target;

  @UiThread
  public WalletMainActivity_ViewBinding(WalletMainActivity target) {
    // Searches the window's decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WalletMainActivity_ViewBinding(WalletMainActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view is not of the given class.
    // Field names differ from ids; for example, tvNumber is bound from txtWalletNumber.
    target.tvNumber = Utils.findRequiredViewAsType(source, R.id.txtWalletNumber, "field 'tvNumber'", TextView.class);
    target.tvAmount = Utils.findRequiredViewAsType(source, R.id.txtWalletAmount, "field 'tvAmount'", TextView.class);
    target.tvAboutLimits = Utils.findRequiredViewAsType(source, R.id.txtAboutLimits, "field 'tvAboutLimits'", TextView.class);
    target.tvSubAmount = Utils.findRequiredViewAsType(source, R.id.txtSubAmountInfo, "field 'tvSubAmount'", TextView.class);
    target.ivNKOInfo = Utils.findRequiredViewAsType(source, R.id.ivShowNKOInfo, "field 'ivNKOInfo'", ImageView.class);
    target.btnPutMoney = Utils.findRequiredViewAsType(source, R.id.putMoney, "field 'btnPutMoney'", Button.class);
    target.rlWalletMainInfo = Utils.findRequiredViewAsType(source, R.id.rlWalletMainInfo, "field 'rlWalletMainInfo'", RelativeLayout.class);
    target.ivWallerRefresher = Utils.findRequiredViewAsType(source, R.id.ivRefresherWallet, "field 'ivWallerRefresher'", ImageView.class);
    // Bound as a plain View with no type check, unlike the fields above.
    target.btnWalletOutCas = Utils.findRequiredView(source, R.id.btnWalletOutCash, "field 'btnWalletOutCas'");
  }

  @Override
  @CallSuper
  public void unbind() {
    WalletMainActivity target = this.target;
    // Guards against a second unbind, since target is null after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvNumber = null;
    target.tvAmount = null;
    target.tvAboutLimits = null;
    target.tvSubAmount = null;
    target.ivNKOInfo = null;
    target.btnPutMoney = null;
    target.rlWalletMainInfo = null;
    target.ivWallerRefresher = null;
    target.btnWalletOutCas = null;
  }
}
