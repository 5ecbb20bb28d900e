/*
 * Binds BetMatchballView's two grids for Butterknife. The constructor lets the parent binding run
 * first, then requires gridOneView and gridTwoView as AutoAdaptiveGridView in the source view.
 * unbind clears both grid fields before the parent's, and a second call throws because target is
 * already null.
 */
package ru.evtetra.mobile.redesign.views.game;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.redesign.views.AutoAdaptiveGridView;

public class BetMatchballView_ViewBinding extends BetViewAware_ViewBinding {
    private BetMatchballView target;

    @UiThread
    public BetMatchballView_ViewBinding(BetMatchballView target, View source) {
        super(target, source);
        this.target = target;

        target.tableOne = Utils.findRequiredViewAsType(source, R.id.gridOneView, "field 'tableOne'", AutoAdaptiveGridView.class);
        target.tableTwo = Utils.findRequiredViewAsType(source, R.id.gridTwoView, "field 'tableTwo'", AutoAdaptiveGridView.class);
    }

    @Override
    public void unbind() {
        BetMatchballView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tableOne = null;
        target.tableTwo = null;

        super.unbind();
    }
}
