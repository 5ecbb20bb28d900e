/*
 * Binds the seven view fields of a ticket row holder to the views in its row layout and clears
 * them again. The constructor resolves each id in `source` through ButterKnife's required-view
 * lookup, which fails on a missing view or on one of the wrong type. `unbind` nulls the same
 * fields and may run only once per binding object.
 */
package ru.evtetra.mobile.redesign.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.evtetra.mobile.R;

import ru.evtetra.mobile.redesign.views.RobotoTextView;

public class MyTicketsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MyTicketsAdapter.ViewHolder target;

  @UiThread
  public MyTicketsAdapter$ViewHolder_ViewBinding(MyTicketsAdapter.ViewHolder target, View source) {
    this.target = target;

    // The ids here must stay identical to the `@BindView` ids on the holder's fields; several come
    // from library R classes rather than the app's own.
    target.mIcon = Utils.findRequiredViewAsType(source, com.facebook.R.id.icon, "field 'mIcon'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, com.facebook.R.id.title, "field 'mTitle'", RobotoTextView.class);
    target.mNumber = Utils.findRequiredViewAsType(source, R.id.number, "field 'mNumber'", RobotoTextView.class);
    target.mNumbers = Utils.findRequiredViewAsType(source, R.id.numbers, "field 'mNumbers'", RobotoTextView.class);
    target.mContainer = Utils.findRequiredViewAsType(source, android.support.design.R.id.container, "field 'mContainer'", ViewGroup.class);
    target.numbersTalon = Utils.findRequiredViewAsType(source, R.id.numbersTalon, "field 'numbersTalon'", RecyclerView.class);
    target.check = Utils.findRequiredViewAsType(source, R.id.check, "field 'check'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyTicketsAdapter.ViewHolder target = this.target;
    // `target` is nulled on the next line, so a second `unbind` call lands here and throws instead
    // of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIcon = null;
    target.mTitle = null;
    target.mNumber = null;
    target.mNumbers = null;
    target.mContainer = null;
    target.numbersTalon = null;
    target.check = null;
  }
}
