/*
 * Fills and clears the view fields of MessagesAdapter.ClientMessagesViewHolder from the row's item
 * view. The constructor stores the holder and looks up seven required views by id. unbind nulls
 * them once and throws on a second call. The operator holder's binding extends this class and
 * relies on this constructor and on unbind for the shared fields.
 */
package ru.evtetra.mobile.redesign.chat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;

import ru.evtetra.mobile.R;

public class MessagesAdapter$ClientMessagesViewHolder_ViewBinding implements Unbinder {
    /**
     * Private, so the subclass keeps its own typed reference. Null after unbind.
     */
    private MessagesAdapter.ClientMessagesViewHolder target;

    @UiThread
    public MessagesAdapter$ClientMessagesViewHolder_ViewBinding(MessagesAdapter.ClientMessagesViewHolder target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent from source or the view has another type. The
        // text id is resolved through a library's R class, not the app's.
        target.chatPath = Utils.findRequiredViewAsType(source, R.id.chat_path, "field 'chatPath'", ImageView.class);
        target.text = Utils.findRequiredViewAsType(source, com.facebook.R.id.text, "field 'text'", TextView.class);
        target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
        target.body = Utils.findRequiredViewAsType(source, R.id.body, "field 'body'", RelativeLayout.class);
        target.pictureContainer = Utils.findRequiredViewAsType(source, R.id.pictureContainer, "field 'pictureContainer'", RelativeLayout.class);
        target.textContainer = Utils.findRequiredViewAsType(source, R.id.textContainer, "field 'textContainer'", RelativeLayout.class);
        target.picture = Utils.findRequiredViewAsType(source, R.id.picture, "field 'picture'", RoundedImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MessagesAdapter.ClientMessagesViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.chatPath = null;
        target.text = null;
        target.time = null;
        target.body = null;
        target.pictureContainer = null;
        target.textContainer = null;
        target.picture = null;
    }
}
