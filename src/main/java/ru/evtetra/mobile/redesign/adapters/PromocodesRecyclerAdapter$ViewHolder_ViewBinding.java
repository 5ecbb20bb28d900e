/*
 * Connects a promocode row's view holder to the views of its inflated layout, and releases them
 * again. The constructor keeps the holder as target and fills each of its seven view fields
 * through Utils.findRequiredViewAsType, which throws when no view with that id exists or it has
 * another type. unbind() nulls the same fields and the target, so a binding can be released only
 * once.
 */
package ru.evtetra.mobile.redesign.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.R;

import ru.evtetra.mobile.redesign.views.RobotoTextView;

public class PromocodesRecyclerAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PromocodesRecyclerAdapter.ViewHolder target;

  @UiThread
  public PromocodesRecyclerAdapter$ViewHolder_ViewBinding(PromocodesRecyclerAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // mIcon is looked up with the icon id from com.facebook.R and mContainer with the container id
    // from the support design R, while the other five fields use the app's own R ids.
    target.mIcon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'mIcon'", ImageView.class);
    target.check = Utils.findRequiredViewAsType(source, ru.evtetra.mobile.R.id.check, "field 'check'", ImageView.class);
    target.sum = Utils.findRequiredViewAsType(source, ru.evtetra.mobile.R.id.sum, "field 'sum'", RobotoTextView.class);
    target.name = Utils.findRequiredViewAsType(source, ru.evtetra.mobile.R.id.name, "field 'name'", RobotoTextView.class);
    target.time = Utils.findRequiredViewAsType(source, ru.evtetra.mobile.R.id.time, "field 'time'", RobotoTextView.class);
    target.mContainer = Utils.findRequiredViewAsType(source, android.support.design.R.id.container, "field 'mContainer'", ViewGroup.class);
    target.roe = Utils.findRequiredViewAsType(source, ru.evtetra.mobile.R.id.roe, "field 'roe'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PromocodesRecyclerAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIcon = null;
    target.check = null;
    target.sum = null;
    target.name = null;
    target.time = null;
    target.mContainer = null;
    target.roe = null;
  }
}
