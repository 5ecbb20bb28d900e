/*
 * Acts as an AnimationListener that counts repeats and calls overridable hooks, then optional
 * callbacks. On start and end it runs onStart or onEnd first and then the matching listener. The
 * listener is given the view set in the constructor, or null with the no-argument form. The
 * framework methods are final, so subclasses override the hooks instead.
 */
package ru.evtetra.mobile.redesign.animations;

import android.view.View;
import android.view.animation.Animation;

public class AListener implements Animation.AnimationListener {
    private View view;
    /**
     * Only grows, once per repeat callback, and is never reset, so reusing one listener across
     * runs adds up the repeats.
     */
    private int count = 0;
    private OnFinishListener finishListener;
    private OnStartListener startListener;
    public AListener() {
        this.view = null;
    }

    public AListener(View view) {
        this.view = view;
    }

    public int getCount() {
        return count;
    }

    public void onStart(Animation animation) {
    }

    public void onEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        count++;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        onStart(animation);
        if (startListener != null) {
            startListener.onStart(view);
        }
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        onEnd(animation);
        if (finishListener != null) {
            finishListener.onFinish(view);
        }
    }

    public void setOnFinishListener(OnFinishListener finishListener) {
        this.finishListener = finishListener;
    }

    public void setOnStartListener(OnStartListener startListener) {
        this.startListener = startListener;
    }

    public interface OnStartListener {
        void onStart(View v);
    }

    public interface OnFinishListener {
        void onFinish(View v);
    }
}
