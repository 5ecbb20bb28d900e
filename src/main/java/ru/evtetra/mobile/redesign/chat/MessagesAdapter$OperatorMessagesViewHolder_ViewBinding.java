/*
 * Extends the client holder binding with the operator row's logo and name views; the parent
 * constructor binds the shared fields first.
 */
package ru.evtetra.mobile.redesign.chat;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import ru.evtetra.mobile.R;

public class MessagesAdapter$OperatorMessagesViewHolder_ViewBinding extends MessagesAdapter$ClientMessagesViewHolder_ViewBinding {
    private MessagesAdapter.OperatorMessagesViewHolder target;

    @UiThread
    public MessagesAdapter$OperatorMessagesViewHolder_ViewBinding(MessagesAdapter.OperatorMessagesViewHolder target, View source) {
        super(target, source);

        this.target = target;

        target.logo = Utils.findRequiredViewAsType(source, R.id.logo, "field 'logo'", ImageView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    }

    @Override
    public void unbind() {
        MessagesAdapter.OperatorMessagesViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.logo = null;
        target.name = null;

        // Runs last and nulls the shared fields. The parent checks its own target, so a second
        // unbind throws at the check in this method before reaching it.
        super.unbind();
    }
}
