/*
 * Butter Knife view binding for FilterRecyclerAdapter.ItemViewHolder: the constructor looks up
 * each view in the item layout and stores it in the holder's fields, and unbind clears them again.
 */
package ru.evtetra.mobile.redesign.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.R;

public class FilterRecyclerAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private FilterRecyclerAdapter.ItemViewHolder target;

  @UiThread
  public FilterRecyclerAdapter$ItemViewHolder_ViewBinding(FilterRecyclerAdapter.ItemViewHolder target, View source) {
    this.target = target;

    // Required lookups throw if the layout lacks the view. desc uses the optional lookup, so it
    // stays null in a layout without that id.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.desc = Utils.findOptionalViewAsType(source, ru.evtetra.mobile.R.id.desc, "field 'desc'", TextView.class);
    target.number = Utils.findRequiredViewAsType(source, ru.evtetra.mobile.R.id.number, "field 'number'", TextView.class);
    target.view = Utils.findRequiredView(source, ru.evtetra.mobile.R.id.view, "field 'view'");
    target.root = Utils.findRequiredViewAsType(source, ru.evtetra.mobile.R.id.root, "field 'root'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FilterRecyclerAdapter.ItemViewHolder target = this.target;
    // A second unbind call fails here instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.desc = null;
    target.number = null;
    target.view = null;
    target.root = null;
  }
}
