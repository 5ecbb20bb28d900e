/*
 * Fills the ten view fields of ChooseCombinationDialog from its layout and sets them all to null
 * on unbind. Each lookup uses findRequiredViewAsType, which throws if the id is absent or the view
 * has a different type. The layout must therefore contain every one of these ids.
 */
package ru.evtetra.mobile.redesign.dialogs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.evtetra.mobile.R;

public class ChooseCombinationDialog_ViewBinding implements Unbinder {

    private ChooseCombinationDialog target;

    @UiThread
    public ChooseCombinationDialog_ViewBinding(ChooseCombinationDialog target) {
        // The search root is the dialog window's decor view, which holds the content view set in
        // onCreate.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ChooseCombinationDialog_ViewBinding(ChooseCombinationDialog target, View source) {
        this.target = target;

        target.numbers = Utils.findRequiredViewAsType(source, R.id.numbers, "field 'numbers'", GridView.class);
        target.numbersCount = Utils.findRequiredViewAsType(source, R.id.numbersCount, "field 'numbersCount'", TextView.class);
        target.gameName = Utils.findRequiredViewAsType(source, R.id.gameName, "field 'gameName'", TextView.class);
        target.cancel = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'cancel'", TextView.class);
        target.ok = Utils.findRequiredViewAsType(source, R.id.ok, "field 'ok'", TextView.class);
        target.firstPart = Utils.findRequiredViewAsType(source, R.id.firstPart, "field 'firstPart'", TextView.class);
        target.secondPart = Utils.findRequiredViewAsType(source, R.id.secondPart, "field 'secondPart'", TextView.class);
        // The extra grid is looked up for every game type, including those that never show it, so
        // the layout needs this id in all cases.
        target.additional = Utils.findRequiredViewAsType(source, R.id.additional, "field 'additional'", GridView.class);
        target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", RelativeLayout.class);
        target.footer = Utils.findRequiredViewAsType(source, R.id.footer, "field 'footer'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ChooseCombinationDialog target = this.target;
        // A second unbind call fails here instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Once this runs, any dialog code still reading these fields, such as a tap listener, sees
        // null.
        target.numbers = null;
        target.numbersCount = null;
        target.gameName = null;
        target.cancel = null;
        target.ok = null;
        target.firstPart = null;
        target.secondPart = null;
        target.additional = null;
        target.header = null;
        target.footer = null;
    }
}
