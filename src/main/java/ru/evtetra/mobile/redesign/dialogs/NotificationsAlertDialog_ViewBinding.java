/*
 * Connects NotificationsAlertDialog's banners and close fields to the views with matching ids
 * under a root view, and unbind() sets those fields back to null.
 */
package ru.evtetra.mobile.redesign.dialogs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.evtetra.mobile.R;

public class NotificationsAlertDialog_ViewBinding implements Unbinder {
    private NotificationsAlertDialog target;

    @UiThread
    public NotificationsAlertDialog_ViewBinding(NotificationsAlertDialog target) {
        // With no root given, the search runs under the dialog window's decor view, so the content
        // view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public NotificationsAlertDialog_ViewBinding(NotificationsAlertDialog target, View source) {
        this.target = target;

        target.banners = Utils.findRequiredViewAsType(source, R.id.banners, "field 'banners'", TextView.class);
        target.close = Utils.findRequiredViewAsType(source, R.id.close, "field 'close'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        NotificationsAlertDialog target = this.target;
        // A second call to unbind() throws. target is cleared first, so this binder cannot be used
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.banners = null;
        target.close = null;
    }
}
