/*
 * Assigns the five bound fields of a SortingGameView from its inflated layout and clears them
 * again on unbind. Each lookup checks that the view exists; the two ImageViews and the TextView
 * are also type-checked. A field added with @BindView in SortingGameView needs a line in both
 * methods here.
 */
package ru.evtetra.mobile.redesign.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.R;

public class SortingGameView_ViewBinding implements Unbinder {
        private SortingGameView target;

        @UiThread
        public SortingGameView_ViewBinding(SortingGameView target) {
                // The view itself serves as the root for the lookups.
                this(target, target);
        }

        @UiThread
        public SortingGameView_ViewBinding(SortingGameView target, View source) {
                this.target = target;

                // The icon id comes from the imported R class; the other ids are written with the
                // app's full R class name.
                target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
                target.drag = Utils.findRequiredViewAsType(source, ru.evtetra.mobile.R.id.drag, "field 'drag'", ImageView.class);
                target.name = Utils.findRequiredViewAsType(source, ru.evtetra.mobile.R.id.name, "field 'name'", TextView.class);
                // The dividers are bound as plain View, so no type check is made.
                target.topDivider = Utils.findRequiredView(source, ru.evtetra.mobile.R.id.topDivider, "field 'topDivider'");
                target.bottomDivider = Utils.findRequiredView(source, ru.evtetra.mobile.R.id.bottomDivider, "field 'bottomDivider'");
        }

        @Override
        @CallSuper
        public void unbind() {
                SortingGameView target = this.target;
                // A second unbind throws IllegalStateException because target is already null.
                if (target == null) {
                        throw new IllegalStateException("Bindings already cleared.");
                }
                this.target = null;

                target.icon = null;
                target.drag = null;
                target.name = null;
                target.topDivider = null;
                target.bottomDivider = null;
        }
}
