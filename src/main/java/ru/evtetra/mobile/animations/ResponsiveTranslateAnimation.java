/*
 * A TranslateAnimation that calls an optional listener on every frame with the interpolated time
 * and the transformation already set for that time. Callers can use this to move other things in
 * step with the translation.
 */
package ru.evtetra.mobile.animations;

import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;

/**
 * A TranslateAnimation that tells a listener each step of its transformation.
 */
public class ResponsiveTranslateAnimation extends TranslateAnimation implements GeneralAnimation {

    public interface OnTransformListener {
        void onTransform(float time, Transformation t);
    }

    private OnTransformListener listener;

    public ResponsiveTranslateAnimation(int fromXType, float fromXValue, int toXType, float toXValue,
                                        int fromYType, float fromYValue, int toYType, float toYValue) {
        super(fromXType, fromXValue, toXType, toXValue, fromYType, fromYValue, toYType, toYValue);
    }

    @Override
    public void setAnimationListener(AListener listener) {
        super.setAnimationListener(listener);
    }

    public void setOnTransformListener(OnTransformListener listener) {
        this.listener = listener;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Runs first, so t already holds this frame's translation when the listener receives it.
        super.applyTransformation(interpolatedTime, t);
        if (listener != null) listener.onTransform(interpolatedTime, t);
    }
}
