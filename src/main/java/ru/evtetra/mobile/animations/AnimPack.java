/*
 * Pairs a view with an animation and a listener. The constructor rejects a null view or animation
 * with Error and always attaches a listener, making an AListener bound to the view when none is
 * given. startAnimation runs a platform animation on the view or starts a FrameAnimation directly.
 */
package ru.evtetra.mobile.animations;

import android.view.View;
import android.view.animation.Animation;

public class AnimPack {

    public View view;
    public GeneralAnimation animation;
    public AListener listener;

    public AnimPack(View view, GeneralAnimation animation, AListener listener) {
        this.view = view;
        this.animation = animation;
        this.listener = listener;

        if (this.view == null || this.animation == null) {
            throw new Error("View and Animation must not be null.");
        } else {
            if (listener != null)
                this.animation.setAnimationListener(this.listener);
            else {
                this.listener = new AListener(view);
                this.animation.setAnimationListener(this.listener);
            }
        }
    }

    /**
     * The cast assumes a platform Animation; any other GeneralAnimation throws ClassCastException
     * here.
     */
    public void setDelay(int delay) {
        ((Animation)animation).setStartOffset(delay);
    }

    public AnimPack(View view, ABuilder animation, AListener listener) {
        this(view, animation.getGA(), listener);
    }

    public void startAnimation() {
        if (animation instanceof Animation) {
            view.startAnimation((Animation) animation);
        } else {
            // A GeneralAnimation that is neither a platform Animation nor a FrameAnimation is not
            // started.
            if (animation instanceof FrameAnimation) {
                ((FrameAnimation) animation).start();
            }
        }
    }
}
