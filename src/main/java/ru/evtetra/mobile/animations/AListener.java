/*
 * Animation listener that sends start and end first to the overridable onStart and onEnd hooks and
 * then to optional start and finish callbacks. The callbacks receive the view given at
 * construction. It also counts repeats. It holds only one finish and one start callback, so each
 * setter replaces the previous one.
 */
package ru.evtetra.mobile.animations;

import android.view.View;
import android.view.animation.Animation;

public class AListener implements Animation.AnimationListener {

    // Animation control.
    private OnStartListener startListener;
    private OnFinishListener finishListener;

    private View v;
    private int count = 0;

    public AListener() {
        this.v = null;
    }

    public AListener(View v) {
        this.v = v;
    }

    /**
     * Final, so subclasses customize through onStart and onEnd; the hook always runs before the
     * callback.
     */
    @Override
    final public void onAnimationStart(Animation animation) {
        onStart(animation);
        if(startListener != null)
            startListener.onStart(v);
    }

    @Override
    final public void onAnimationEnd(Animation animation) {
        onEnd(animation);
        if(finishListener != null)
            finishListener.onFinish(v);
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
        // Counts every repeat for the life of the listener; it is never reset.
        count++;
    }

    public void setOnFinishListener(OnFinishListener l) {
        finishListener = l;
    }

    public void setOnStartListener(OnStartListener l) {
        startListener = l;
    }

    public interface OnFinishListener {
        public void onFinish(View v);
    }

    public interface OnStartListener {
        public void onStart(View v);
    }

}
