/*
 * Binds the four view fields of a payment-method row holder to views in its layout and clears them
 * again. Each lookup is a required one and fails when the view is absent. `unbind` works only
 * once.
 */
package ru.evtetra.mobile.redesign.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.evtetra.mobile.R;

public class OtherPaymentsRecyclerAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private OtherPaymentsRecyclerAdapter.ItemViewHolder target;

  @UiThread
  public OtherPaymentsRecyclerAdapter$ItemViewHolder_ViewBinding(
      OtherPaymentsRecyclerAdapter.ItemViewHolder target, View source) {
    this.target = target;

    target.logo = Utils.findRequiredViewAsType(source, R.id.logo, "field 'logo'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    // The placeholder is looked up as a plain View, so no type check is made for it.
    target.fake = Utils.findRequiredView(source, R.id.fakeView, "field 'fake'");
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OtherPaymentsRecyclerAdapter.ItemViewHolder target = this.target;
    // The target is nulled on the next line, so a repeated `unbind` throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.logo = null;
    target.name = null;
    target.fake = null;
    target.root = null;
  }
}
