/*
 * Connects a talon row holder's card name, icon and number fields to the views of its layout by
 * id, and clears them on unbind. Each lookup throws if the view is missing or of another type, and
 * a second unbind on the same binding throws IllegalStateException.
 */
package ru.evtetra.mobile.redesign.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.evtetra.mobile.R;

public class TalonViewAdapter$TalonViewHolder_ViewBinding implements Unbinder {
  private TalonViewAdapter.TalonViewHolder target;

  @UiThread
  public TalonViewAdapter$TalonViewHolder_ViewBinding(TalonViewAdapter.TalonViewHolder target,
      View source) {
    this.target = target;

    target.cardName = Utils.findRequiredViewAsType(source, R.id.cardName, "field 'cardName'", TextView.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.numberView = Utils.findRequiredViewAsType(source, R.id.number, "field 'numberView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TalonViewAdapter.TalonViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cardName = null;
    target.icon = null;
    target.numberView = null;
  }
}
