/*
 * Fills ChooseDateDialog's five view fields from its layout, including the MaterialCalendarView,
 * and sets them to null on unbind. findRequiredViewAsType throws if an id is absent or the view
 * has a different type.
 */
package ru.evtetra.mobile.redesign.dialogs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import ru.evtetra.mobile.R;

public class ChooseDateDialog_ViewBinding implements Unbinder {

    private ChooseDateDialog target;

    @UiThread
    public ChooseDateDialog_ViewBinding(ChooseDateDialog target) {
        // Searches the dialog window's decor view, so the content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ChooseDateDialog_ViewBinding(ChooseDateDialog target, View source) {
        this.target = target;

        // Field names differ from the ids here: yearText comes from id year and dateText from id
        // date.
        target.yearText = Utils.findRequiredViewAsType(source, R.id.year, "field 'yearText'", TextView.class);
        target.dateText = Utils.findRequiredViewAsType(source, R.id.date, "field 'dateText'", TextView.class);
        target.calendarView = Utils.findRequiredViewAsType(source, R.id.calendar, "field 'calendarView'", MaterialCalendarView.class);
        target.ok = Utils.findRequiredViewAsType(source, R.id.ok, "field 'ok'", TextView.class);
        target.cancel = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'cancel'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ChooseDateDialog target = this.target;
        // A second unbind throws, because target is already null after the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.yearText = null;
        target.dateText = null;
        target.calendarView = null;
        target.ok = null;
        target.cancel = null;
    }
}
