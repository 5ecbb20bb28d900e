/*
 * Wires the chat screen's views into ChatActivity's fields and later releases them. The
 * constructor looks up each view by id in a root view and stores it, typed, on the activity.
 * unbind nulls the same fields so the activity stops holding the views. A binding serves one
 * activity: construct it before the activity reads any of these fields, and call unbind at most
 * once, because the cleared target makes a second call throw.
 */
package ru.evtetra.mobile.redesign.chat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.R;

public class ChatActivity_ViewBinding implements Unbinder {
    /**
     * The activity whose fields are filled. unbind sets it to null, which is how a repeated unbind
     * is detected.
     */
    private ChatActivity target;

    /**
     * Binds against the window's decor view, so each id is searched across the whole window. The
     * layout must already be in the window, or the first lookup throws.
     */
    @UiThread
    public ChatActivity_ViewBinding(ChatActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Assigns all twenty-one view fields in order. If one lookup throws, the fields before it stay
     * assigned and the rest keep their old values.
     */
    @UiThread
    public ChatActivity_ViewBinding(ChatActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing from source or the view has another type, and
        // the quoted field name goes into that message. The toolbar id is resolved through the
        // imported R class; the others go through ru.evtetra.mobile.R.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mEditText = Utils.findRequiredViewAsType(source, ru.evtetra.mobile.R.id.message, "field 'mEditText'", EditText.class);
        target.addImage = Utils.findRequiredViewAsType(source, ru.evtetra.mobile.R.id.add_image, "field 'addImage'", ImageView.class);
        target.photoLayout = Utils.findRequiredViewAsType(source, ru.evtetra.mobile.R.id.photo_box, "field 'photoLayout'", RelativeLayout.class);
        target.send = Utils.findRequiredViewAsType(source, ru.evtetra.mobile.R.id.send, "field 'send'", ImageView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, ru.evtetra.mobile.R.id.messages, "field 'mRecyclerView'", RecyclerView.class);
        target.camera = Utils.findRequiredViewAsType(source, ru.evtetra.mobile.R.id.camera, "field 'camera'", RelativeLayout.class);
        target.gallery = Utils.findRequiredViewAsType(source, ru.evtetra.mobile.R.id.gallery, "field 'gallery'", RelativeLayout.class);
        target.back = Utils.findRequiredViewAsType(source, ru.evtetra.mobile.R.id.back, "field 'back'", ImageView.class);
        // rateContainer, close, logo, name, reviewCheck, review and the five faces below are
        // looked up the same way. Each one is required, so the layout must contain all of them
        // even when the rating area is hidden.
        target.rateContainer = Utils.findRequiredViewAsType(source, ru.evtetra.mobile.R.id.rateContainer, "field 'rateContainer'", RelativeLayout.class);
        target.close = Utils.findRequiredViewAsType(source, ru.evtetra.mobile.R.id.close, "field 'close'", ImageView.class);
        target.logo = Utils.findRequiredViewAsType(source, ru.evtetra.mobile.R.id.logo, "field 'logo'", ImageView.class);
        target.name = Utils.findRequiredViewAsType(source, ru.evtetra.mobile.R.id.name, "field 'name'", TextView.class);
        target.reviewCheck = Utils.findRequiredViewAsType(source, ru.evtetra.mobile.R.id.review_check, "field 'reviewCheck'", ImageView.class);
        target.review = Utils.findRequiredViewAsType(source, ru.evtetra.mobile.R.id.review, "field 'review'", TextView.class);
        target.facesContainer = Utils.findRequiredViewAsType(source, ru.evtetra.mobile.R.id.facesContainer, "field 'facesContainer'", RelativeLayout.class);
        target.veryAngry = Utils.findRequiredViewAsType(source, ru.evtetra.mobile.R.id.very_angry, "field 'veryAngry'", ImageView.class);
        target.angry = Utils.findRequiredViewAsType(source, ru.evtetra.mobile.R.id.angry, "field 'angry'", ImageView.class);
        target.neutral = Utils.findRequiredViewAsType(source, ru.evtetra.mobile.R.id.neutral, "field 'neutral'", ImageView.class);
        target.good = Utils.findRequiredViewAsType(source, ru.evtetra.mobile.R.id.good, "field 'good'", ImageView.class);
        target.veryGood = Utils.findRequiredViewAsType(source, ru.evtetra.mobile.R.id.very_good, "field 'veryGood'", ImageView.class);
    }

    /**
     * The null check and the clearing of target both happen before any field is touched. A second
     * call therefore throws without changing anything.
     */
    @Override
    @CallSuper
    public void unbind() {
        ChatActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields, so any later unbind on this binding hits the check above.
        this.target = null;

        // From here on the activity's view fields are null. ChatActivity code that runs afterwards
        // must not dereference them.
        target.mToolbar = null;
        target.mEditText = null;
        target.addImage = null;
        target.photoLayout = null;
        target.send = null;
        target.mRecyclerView = null;
        target.camera = null;
        target.gallery = null;
        target.back = null;
        target.rateContainer = null;
        target.close = null;
        target.logo = null;
        target.name = null;
        target.reviewCheck = null;
        target.review = null;
        target.facesContainer = null;
        target.veryAngry = null;
        target.angry = null;
        target.neutral = null;
        target.good = null;
        target.veryGood = null;
    }
}
