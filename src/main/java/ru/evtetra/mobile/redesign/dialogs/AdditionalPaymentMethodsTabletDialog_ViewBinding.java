/*
 * Fills the dialog's paymentsList field from its layout and clears it again on unbind.
 * findRequiredViewAsType throws if the id is absent or the view is not a RecyclerView.
 */
package ru.evtetra.mobile.redesign.dialogs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.evtetra.mobile.R;

public class AdditionalPaymentMethodsTabletDialog_ViewBinding implements Unbinder {

  private AdditionalPaymentMethodsTabletDialog target;

  @UiThread
  public AdditionalPaymentMethodsTabletDialog_ViewBinding(AdditionalPaymentMethodsTabletDialog target) {
    // Searches the dialog window's decor view, so the content view must already be set on the
    // window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AdditionalPaymentMethodsTabletDialog_ViewBinding(AdditionalPaymentMethodsTabletDialog target, View source) {
    this.target = target;

    target.paymentsList = Utils.findRequiredViewAsType(source, R.id.paymentsList, "field 'paymentsList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AdditionalPaymentMethodsTabletDialog target = this.target;
    // A second unbind throws here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.paymentsList = null;
  }
}
