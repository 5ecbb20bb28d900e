/*
 * Connects ChooseGameDialog's games and cancel fields to the views with matching ids under a root
 * view, and unbind() clears those fields again.
 */
package ru.evtetra.mobile.redesign.dialogs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.evtetra.mobile.R;

public class ChooseGameDialog_ViewBinding implements Unbinder {
    private ChooseGameDialog target;

    @UiThread
    public ChooseGameDialog_ViewBinding(ChooseGameDialog target) {
        // With no root given, the search runs under the dialog window's decor view, so the content
        // view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ChooseGameDialog_ViewBinding(ChooseGameDialog target, View source) {
        this.target = target;

        // A missing view, or one of a different type, makes findRequiredViewAsType throw.
        target.games = Utils.findRequiredViewAsType(source, R.id.games, "field 'games'", ListView.class);
        target.cancel = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'cancel'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ChooseGameDialog target = this.target;
        // A second call to unbind() throws. target is cleared before the fields, so this binder
        // cannot be used again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.games = null;
        target.cancel = null;
    }
}
