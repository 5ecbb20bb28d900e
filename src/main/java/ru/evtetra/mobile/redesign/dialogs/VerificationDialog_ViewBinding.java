/*
 * Fills VerificationDialog's three package-private view fields from a view tree and clears them
 * again on unbind; ButterKnife.bind(dialog) finds this class by name and passes the dialog's decor
 * view as the source.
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

public class VerificationDialog_ViewBinding implements Unbinder {
  private VerificationDialog target;

  @UiThread
  public VerificationDialog_ViewBinding(VerificationDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VerificationDialog_ViewBinding(VerificationDialog target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, so the layout must
    // contain all three views.
    target.close = Utils.findRequiredViewAsType(source, R.id.close, "field 'close'", ImageView.class);
    target.verification = Utils.findRequiredViewAsType(source, R.id.verification, "field 'verification'", TextView.class);
    target.label = Utils.findRequiredViewAsType(source, R.id.label, "field 'label'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VerificationDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any later unbind hit the exception above.
    this.target = null;

    target.close = null;
    target.verification = null;
    target.label = null;
  }
}
