/*
 * Assigns VipDialog's close, ok and name fields from a view tree and sets them back to null on
 * unbind; the one-argument constructor searches the dialog's decor view, so setContentView must
 * already have run.
 */
package ru.evtetra.mobile.redesign.dialogs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.evtetra.mobile.R;

public class VipDialog_ViewBinding implements Unbinder {
  private VipDialog target;

  @UiThread
  public VipDialog_ViewBinding(VipDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VipDialog_ViewBinding(VipDialog target, View source) {
    this.target = target;

    // A missing id or a view of another type makes these lookups throw.
    target.close = Utils.findRequiredViewAsType(source, R.id.close, "field 'close'", ImageView.class);
    target.ok = Utils.findRequiredViewAsType(source, R.id.ok, "field 'ok'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VipDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind throw above.
    this.target = null;

    target.close = null;
    target.ok = null;
    target.name = null;
  }
}
