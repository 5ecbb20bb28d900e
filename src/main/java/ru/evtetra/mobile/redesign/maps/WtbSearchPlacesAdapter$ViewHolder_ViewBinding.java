/*
 * Fills the search row holder's two text fields from a row view and clears them again. Each lookup
 * fails with an error naming the field if its id is missing or has the wrong type. unbind works
 * once only.
 */
package ru.evtetra.mobile.redesign.maps;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.evtetra.mobile.R;

public class WtbSearchPlacesAdapter$ViewHolder_ViewBinding implements Unbinder {
  private WtbSearchPlacesAdapter.ViewHolder target;

  @UiThread
  public WtbSearchPlacesAdapter$ViewHolder_ViewBinding(WtbSearchPlacesAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.tvWtbName = Utils.findRequiredViewAsType(source, R.id.tvWtbName, "field 'tvWtbName'", TextView.class);
    target.tvWtbAdress = Utils.findRequiredViewAsType(source, R.id.tvWtbAdress, "field 'tvWtbAdress'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WtbSearchPlacesAdapter.ViewHolder target = this.target;
    // A second unbind finds the target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvWtbName = null;
    target.tvWtbAdress = null;
  }
}
