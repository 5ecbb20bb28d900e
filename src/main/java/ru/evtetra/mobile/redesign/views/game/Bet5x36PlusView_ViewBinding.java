/*
 * After the base binding has run, assigns Bet5x36PlusView's two grid fields from the views with
 * ids gridOneView and gridTwoView, and sets them back to null when unbinding.
 */
package ru.evtetra.mobile.redesign.views.game;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.redesign.views.AutoAdaptiveGridView;

public class Bet5x36PlusView_ViewBinding extends BetViewAware_ViewBinding {
  private Bet5x36PlusView target;

  @UiThread
  public Bet5x36PlusView_ViewBinding(Bet5x36PlusView target, View source) {
    super(target, source);

    this.target = target;

    target.tableOne = Utils.findRequiredViewAsType(source, R.id.gridOneView, "field 'tableOne'", AutoAdaptiveGridView.class);
    target.tableTwo = Utils.findRequiredViewAsType(source, R.id.gridTwoView, "field 'tableTwo'", AutoAdaptiveGridView.class);
  }

  @Override
  public void unbind() {
    Bet5x36PlusView target = this.target;
    // target becomes null on the first unbind, so a second call throws. The grid fields are
    // cleared before the base class unbinds its own.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;
    target.tableOne = null;
    target.tableTwo = null;
    super.unbind();
  }
}
