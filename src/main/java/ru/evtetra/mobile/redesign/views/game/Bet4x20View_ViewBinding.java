/*
 * After the base binding has run, assigns Bet4x20View's two grid fields from the views with ids
 * gridOneView and gridTwoView, and clears them again on unbind.
 */
package ru.evtetra.mobile.redesign.views.game;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.redesign.views.AutoAdaptiveGridView;

public class Bet4x20View_ViewBinding extends BetViewAware_ViewBinding {
  private Bet4x20View target;

  @UiThread
  public Bet4x20View_ViewBinding(Bet4x20View target, View source) {
    super(target, source);

    this.target = target;

    target.tableOne = Utils.findRequiredViewAsType(source, R.id.gridOneView, "field 'tableOne'", AutoAdaptiveGridView.class);
    target.tableTwo = Utils.findRequiredViewAsType(source, R.id.gridTwoView, "field 'tableTwo'", AutoAdaptiveGridView.class);
  }

  @Override
  public void unbind() {
    Bet4x20View target = this.target;
    // A second unbind throws, because the first one set target to null. The grid fields are
    // cleared before the base class clears its own.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;
    target.tableOne = null;
    target.tableTwo = null;
    super.unbind();
  }
}
