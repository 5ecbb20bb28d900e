/*
 * Fills AccountView's view fields from a source view and clears them again. Each field is looked
 * up by its id in the source and cast to the field's declared type. A missing view or the wrong
 * type stops binding with an exception rather than leaving the field null. Callers use unbind
 * once, when the views are no longer needed.
 */
package ru.evtetra.mobile.redesign.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.evtetra.mobile.R;

public class AccountView_ViewBinding implements Unbinder {
    private AccountView target;

    /**
     * Uses the view itself as the source, which is the form AccountView.init reaches through
     * ButterKnife.bind(this).
     */
    @UiThread
    public AccountView_ViewBinding(AccountView target) {
        this(target, target);
    }

    /**
     * target receives the fields and source is searched for the ids. They differ when the views
     * live in some other hierarchy.
     */
    @UiThread
    public AccountView_ViewBinding(AccountView target, View source) {
        this.target = target;

        // The string names the field in the error message thrown when the id is absent or has a
        // different view type.
        target.mainContainer = Utils.findRequiredViewAsType(source, R.id.mainContainer, "field 'mainContainer'", RelativeLayout.class);
        target.profileImage = Utils.findRequiredViewAsType(source, R.id.profileImage, "field 'profileImage'", ImageView.class);
        target.pictureContainer = Utils.findRequiredViewAsType(source, R.id.pictureContainer, "field 'pictureContainer'", RelativeLayout.class);
        target.accountStatus = Utils.findRequiredViewAsType(source, R.id.accountStatus, "field 'accountStatus'", TextView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", TextView.class);
        target.notifications = Utils.findRequiredViewAsType(source, R.id.notifications, "field 'notifications'", NotificationsImageView.class);
        target.refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", ImageView.class);
    }

    /**
     * Nulls the stored target first, so a second call throws IllegalStateException instead of
     * clearing again.
     */
    @Override
    @CallSuper
    public void unbind() {
        AccountView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Drops every view reference so the target keeps none of the inflated views.
        target.mainContainer = null;
        target.profileImage = null;
        target.pictureContainer = null;
        target.accountStatus = null;
        target.name = null;
        target.email = null;
        target.notifications = null;
        target.refresh = null;
    }
}
