/*
 * Extends the base binding with BetView's grid. The base fields are bound first, then the required
 * gridView is bound to table, and unbind releases table before the base fields.
 */
package ru.evtetra.mobile.redesign.views.game;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.redesign.views.AutoAdaptiveGridView;

public class BetView_ViewBinding extends BetViewAware_ViewBinding {
  private BetView target;

  @UiThread
  public BetView_ViewBinding(BetView target, View source) {
    super(target, source);

    this.target = target;

    target.table = Utils.findRequiredViewAsType(source, R.id.gridView, "field 'table'", AutoAdaptiveGridView.class);
  }

  @Override
  public void unbind() {
    BetView target = this.target;
    // This binding keeps its own target, so a repeated unbind throws here before super.unbind
    // runs.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.table = null;

    super.unbind();
  }
}
