/*
 * Connects Top3View's fields to the views of its inflated layout and releases them again. The
 * constructor lets the base binding set its own fields first, then looks up each id in source and
 * casts it, failing at once if a view is missing or of another type. unbind may run only once; it
 * drops the target and nulls each field before the base class unbinds its part.
 */
package ru.evtetra.mobile.redesign.views.top3game;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.internal.Utils;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.redesign.views.AutoAdaptiveGridView;
import ru.evtetra.mobile.redesign.views.RobotoTextView;
import ru.evtetra.mobile.redesign.views.game.BetViewAware_ViewBinding;

public class Top3View_ViewBinding extends BetViewAware_ViewBinding {
    private Top3View target;

    @UiThread
    public Top3View_ViewBinding(Top3View target, View source) {
        // The base binding runs first so its fields are set before these.
        super(target, source);

        this.target = target;

        // Each lookup names its field, so a missing or mistyped view fails with that name in the
        // message.
        target.hintView = Utils.findRequiredViewAsType(source, R.id.game_hint, "field 'hintView'", RobotoTextView.class);
        target.gameContainer = Utils.findRequiredViewAsType(source, R.id.game_container, "field 'gameContainer'", LinearLayout.class);
        target.gridContainer = Utils.findRequiredViewAsType(source, R.id.grid_container, "field 'gridContainer'", LinearLayout.class);
        target.modesContainer = Utils.findRequiredViewAsType(source, R.id.modes_container, "field 'modesContainer'", LinearLayout.class);
        target.table = Utils.findRequiredViewAsType(source, R.id.gridView, "field 'table'", AutoAdaptiveGridView.class);
        target.exact3 = Utils.findRequiredViewAsType(source, R.id.exact3, "field 'exact3'", RobotoTextView.class);
        target.any3 = Utils.findRequiredViewAsType(source, R.id.any3, "field 'any3'", RobotoTextView.class);
        target.exactany3 = Utils.findRequiredViewAsType(source, R.id.exactany3, "field 'exactany3'", RobotoTextView.class);
        target.first2 = Utils.findRequiredViewAsType(source, R.id.first2, "field 'first2'", RobotoTextView.class);
        target.last2 = Utils.findRequiredViewAsType(source, R.id.last2, "field 'last2'", RobotoTextView.class);
        target.any2 = Utils.findRequiredViewAsType(source, R.id.any2, "field 'any2'", RobotoTextView.class);
        target.combo = Utils.findRequiredViewAsType(source, R.id.combo, "field 'combo'", RobotoTextView.class);
        target.exact1 = Utils.findRequiredViewAsType(source, R.id.exact1, "field 'exact1'", RobotoTextView.class);
    }

    @Override
    public void unbind() {
        Top3View target = this.target;

        // A second unbind finds target null and throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // The target is dropped first so the binding keeps no reference to the view afterwards.
        this.target = null;
        target.hintView = null;
        target.gameContainer = null;
        target.gridContainer = null;
        target.modesContainer = null;
        target.table = null;
        target.exact3 = null;
        target.any3 = null;
        target.exactany3 = null;
        target.first2 = null;
        target.last2 = null;
        target.any2 = null;
        target.combo = null;
        target.exact1 = null;

        // The base class clears its own fields last.
        super.unbind();
    }
}
