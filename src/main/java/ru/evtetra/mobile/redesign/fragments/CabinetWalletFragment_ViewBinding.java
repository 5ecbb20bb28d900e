package ru.evtetra.mobile.redesign.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.evtetra.mobile.R;

/**
 * Binds CabinetWalletFragment fields to views in the given layout and clears them again in unbind.
 */
public class CabinetWalletFragment_ViewBinding implements Unbinder {
  private CabinetWalletFragment target;

  @UiThread
  public CabinetWalletFragment_ViewBinding(CabinetWalletFragment target, View source) {
    this.target = target;

    // Each lookup throws if the view is missing or has a different type.
    target.button = Utils.findRequiredViewAsType(source, R.id.button, "field 'button'", TextView.class);
    target.refreshView = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refreshView'", ImageView.class);
    target.walletView = Utils.findRequiredViewAsType(source, R.id.wallet, "field 'walletView'", TextView.class);
    target.status = Utils.findRequiredViewAsType(source, R.id.status, "field 'status'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CabinetWalletFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.button = null;
    target.refreshView = null;
    target.walletView = null;
    target.status = null;
  }
}
