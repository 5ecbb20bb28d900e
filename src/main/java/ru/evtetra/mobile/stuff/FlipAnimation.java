/*
 * Card-flip animation that turns a view through 180 degrees about its centre and swaps which of
 * two views is shown at the halfway point. applyTransformation turns progress into an angle, hides
 * fromView and shows toView once progress reaches one half, and builds each frame's matrix with a
 * Camera created in initialize. An optional FlipListener gets onMiddle once per run, tracked by
 * its middlePassed flag, which its onStart and onAnimationRepeat overrides reset.
 */
package ru.evtetra.mobile.stuff;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import ru.evtetra.mobile.animations.AListener;
import ru.evtetra.mobile.animations.GeneralAnimation;

public class FlipAnimation extends Animation implements GeneralAnimation {

	/**
	 * Duration in milliseconds.
	 */
	private static final int DEFAULT_DURATION = 300;

    private View fromView, toView;
    private Camera camera;
    private float centerX, centerY;
    private Type type = Type.HORIZONTAL;
    private FlipListener listener;

    public static FlipAnimation getHorizontal(View fromView, View toView) {
        return new FlipAnimation(fromView, toView);
    }

    public static FlipAnimation getVertical(View fromView, View toView) {
        return new FlipAnimation(fromView, toView).setType(Type.VERTICAL);
    }

    public FlipAnimation(View fromView, View toView) {
        this.fromView = fromView;
        this.toView = toView;
        setDuration(DEFAULT_DURATION);
        setFillAfter(false);
        setInterpolator(new AccelerateDecelerateInterpolator());
    }

    /**
     * Swaps the two views so that the next run flips back from the view now shown.
     */
    public void reverse() {
        View switchView = toView;
        toView = fromView;
        fromView = switchView;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // Integer division, so for odd sizes the half pixel is dropped.
        centerX = width / 2;
        centerY = height / 2;
        camera = new Camera();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {

        // The PI factors cancel, so the angle is just 180 times progress: 0.25 gives 45 degrees.
        final float degrees = (float) (180.0 * interpolatedTime * Math.PI / Math.PI);

        float mDegrees = degrees;

        if (interpolatedTime >= 0.5f) {
            // Past the midpoint the angle is shifted by 180 so the second view starts edge-on and
            // turns flat: 0.75 gives 135 - 180 = -45, which the negation below turns into 45.
            mDegrees -= 180;
            fromView.setVisibility(View.GONE);
            toView.setVisibility(View.VISIBLE);
            // This code runs on every frame past the half, so middlePassed keeps onMiddle to one
            // call per run.
            if (listener != null && !listener.middlePassed) {
                listener.onMiddle(this);
            }
        }

        mDegrees = -mDegrees;

        final Matrix matrix = t.getMatrix();

        camera.save();
        // Moves the view away in proportion to its tilt, up to 180 units when edge-on, so it seems
        // to recede as it turns.
        camera.translate(0, 0, Math.abs(mDegrees)*2);

        camera.getMatrix(matrix);
        switch (type) {
            case HORIZONTAL:
                camera.rotateY(mDegrees);
                break;
            case VERTICAL:
                camera.rotateX(mDegrees);
                break;
            default:
        }
        camera.getMatrix(matrix);
        camera.restore();

        // Camera rotation is about the origin, so the matrix is shifted to turn about the view
        // centre worked out in initialize.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }

    public FlipAnimation setFlipRepeatCount(int count) {
        this.setRepeatCount(count);
        return this;
    }

    public FlipAnimation setFlipDuration(long duration) {
        this.setDuration(duration);
        return this;
    }

    /**
     * Registers the listener with the base Animation for the usual callbacks and keeps it locally
     * so applyTransformation can call onMiddle.
     */
    public FlipAnimation setFlipListener(FlipListener listener) {
        super.setAnimationListener(listener);
        this.listener = listener;
        return this;
    }

    public FlipAnimation setType(Type type) {
        this.type = type;
        return this;
    }

    @Override
    public void setAnimationListener(AListener listener) {
        super.setAnimationListener(listener);
    }

    public static class FlipListener extends AListener {
        
        /**
         * Set by onMiddle and reset at each start and repeat, so the midpoint callback fires again
         * on each run.
         */
        private boolean middlePassed = false;
        
        public void onMiddle(Animation animation) {
            middlePassed = true;
        }

        @Override
        public void onStart(Animation animation) {
            super.onStart(animation);
            middlePassed = false;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
            super.onAnimationRepeat(animation);
            middlePassed = false;
        }
    }
    
    public enum Type {
        HORIZONTAL, VERTICAL
    }
}
