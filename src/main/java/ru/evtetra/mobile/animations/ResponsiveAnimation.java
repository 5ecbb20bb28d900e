/*
 * Passes each animation frame to an outside listener, so callers can apply their own per-frame
 * effect; this class leaves the Transformation untouched.
 */
package ru.evtetra.mobile.animations;

import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ResponsiveAnimation extends Animation implements GeneralAnimation {

    public interface OnTransormListener {
        void onTransform(float interpolatedTime, Transformation t);
    }//OnTransormListener

    private OnTransormListener onTransormListener;

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
    }

    @Override
    public void setAnimationListener(AListener animFinishListener) {
        super.setAnimationListener(animFinishListener);
    }

    public void setOnTransormListener(OnTransormListener onTransormListener) {
        this.onTransormListener = onTransormListener;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        if (onTransormListener != null) {
            onTransormListener.onTransform(interpolatedTime, t);
        }//if
        // Once the final frame (time exactly 1) has been reported, the listener is dropped, so
        // later calls skip it and a rerun needs the listener set again.
        if (interpolatedTime == 1f) {
            setOnTransormListener(null);
        }
    }

}//ResponsiveAnimation
