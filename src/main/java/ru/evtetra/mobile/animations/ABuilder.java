/*
 * Fluent builder for view animations. Each factory method (aa, fa, ta, ra, sa, set) replaces the
 * held animation with a new one and turns fill-after on. The parameter methods then change
 * whatever is held at that moment, so a factory call must come first; parameter calls made while
 * nothing is held are skipped. get and getGA hand out the result or throw Error when nothing was
 * built. The inner subclasses let the platform animations also act as GeneralAnimation, which
 * takes an AListener.
 */
package ru.evtetra.mobile.animations;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;

public class ABuilder {

    public static final int ABS = Animation.ABSOLUTE;
    /**
     * RT and RTS hold the same value, RELATIVE_TO_SELF.
     */
    public static final int RT = Animation.RELATIVE_TO_SELF;
    public static final int RTS = Animation.RELATIVE_TO_SELF;
    public static final int RV = Animation.RELATIVE_TO_PARENT;
    public static final int INF = Animation.INFINITE;
    private GeneralAnimation mAnimation;

    public ABuilder() {
    }

    /**
     * Fill-after is applied only when the wrapped object is a platform Animation; other
     * GeneralAnimation kinds are stored unchanged.
     */
    public ABuilder(GeneralAnimation animation) {
        mAnimation = animation;
        if (mAnimation instanceof Animation) {
            ((Animation) mAnimation).setFillAfter(true);
        }
    }

    public ABuilder aa(float from, float to) {
        return aa(from, to, 0);
    }

    /**
     * startOffset is in milliseconds and delays the start after the animation is launched; the
     * two-argument form passes 0.
     */
    public ABuilder aa(float from, float to, long startOffset) {
        mAnimation = new AlphaAnimation(from, to);
        ((AlphaAnimation) mAnimation).setStartOffset(startOffset);
        if (mAnimation instanceof Animation) {
            ((Animation) mAnimation).setFillAfter(true);
        }
        return this;
    }

    /**
     * The FlipAnimation gets fill-after and restart repeat mode; the cast holds because the object
     * was created on the line before.
     */
    public ABuilder fa(View painterView, View cueBall) {
        mAnimation = new ru.evtetra.mobile.stuff.FlipAnimation(painterView, cueBall);
        if (mAnimation instanceof Animation) {
            ((Animation) mAnimation).setFillAfter(true);
        }
        ((ru.evtetra.mobile.stuff.FlipAnimation) mAnimation).setRepeatMode(Animation.RESTART);
        return this;
    }

    /**
     * Each axis takes a from type and value and a to type and value, where a type is ABS, RT or
     * RV, e.g. RT with 1.0 means one full width of the view.
     */
    public ABuilder ta(int xFT, float xPF, int xTT, float xPT, int yFT, float yPF, int yTT, float yPT) {
        mAnimation = new TranslateAnimation(xFT, xPF, xTT, xPT, yFT, yPF, yTT, yPT);
        if (mAnimation instanceof Animation) {
            ((Animation) mAnimation).setFillAfter(true);
        }
        return this;
    }

    /**
     * The degrees are int here and widened to float; the pivot takes a type and value per axis, as
     * in ta.
     */
    public ABuilder ra(int fd, int td, int pxt, float pxv, int pyt, float pyv) {
        return ra(fd, td, pxt, pxv, pyt, pyv, 0);
    }

    public ABuilder ra(int fd, int td, int pxt, float pxv, int pyt, float pyv, long startOffset) {
        mAnimation = new RotateAnimation(fd, td, pxt, pxv, pyt, pyv);
        ((RotateAnimation) mAnimation).setStartOffset(startOffset);
        if (mAnimation instanceof Animation) {
            ((Animation) mAnimation).setFillAfter(true);
        }
        return this;
    }

    public ABuilder sa(float fX, float tX, float fY, float tY, int pxt, float pxv, int pyt, float pyv) {
        mAnimation = new ScaleAnimation(fX, tX, fY, tY, pxt, pxv, pyt, pyv);
        if (mAnimation instanceof Animation) {
            ((Animation) mAnimation).setFillAfter(true);
        }
        return this;
    }

    /**
     * The set shares one interpolator among its children and gets fill-after itself. Children are
     * added in array order, and a null array throws NullPointerException.
     */
    public ABuilder set(Animation[] s) {
        mAnimation = new AnimationSet(true);
        if (mAnimation instanceof Animation) {
            ((Animation) mAnimation).setFillAfter(true);
        }
        for (Animation aS : s) {
            ((AnimationSet) mAnimation).addAnimation(aS);
        }
        return this;
    }

    /*
    * Parameter methods.
    * */
    public ABuilder dur(int duration) {
        // The instanceof test is false for null, so the null check adds nothing. Each parameter
        // method returns this, so calls can be chained after a factory call.
        if (mAnimation != null && mAnimation instanceof Animation) {
            ((Animation) mAnimation).setDuration(duration);
        }
        return this;
    }

    public ABuilder stOff(int startOffset) {
        if (mAnimation != null && mAnimation instanceof Animation) {
            ((Animation) mAnimation).setStartOffset(startOffset);
        }
        return this;
    }

    public ABuilder inter(Interpolator interpolator) {
        if (mAnimation != null && mAnimation instanceof Animation) {
            ((Animation) mAnimation).setInterpolator(interpolator);
        }
        return this;
    }

    public ABuilder fA(boolean fillAfter) {
        if (mAnimation != null && mAnimation instanceof Animation) {
            ((Animation) mAnimation).setFillAfter(fillAfter);
        }
        return this;
    }

    /**
     * Unlike the other parameter methods, this works on any GeneralAnimation, not only platform
     * animations.
     */
    public ABuilder lis(AListener listener) {
        if (mAnimation != null) {
            mAnimation.setAnimationListener(listener);
        }
        return this;
    }

    public ABuilder repM(int repeatMode) {
        if (mAnimation != null && mAnimation instanceof Animation) {
            ((Animation) mAnimation).setRepeatMode(repeatMode);
        }
        return this;
    }

    public ABuilder repC(int repeatCount) {
        if (mAnimation != null && mAnimation instanceof Animation) {
            ((Animation) mAnimation).setRepeatCount(repeatCount);
        }
        return this;
    }

    /*
    * Animation getter methods.
    * */
    public Animation get() {
        // A held GeneralAnimation that is not a platform Animation makes this cast throw
        // ClassCastException; use getGA for those.
        if (mAnimation != null) {
            return (Animation) mAnimation;
        } else {
            throw new Error("mAnimation must not be null.");
        }
    }

    public GeneralAnimation getGA() {
        if (mAnimation != null) {
            return mAnimation;
        } else {
            throw new Error("mAnimation must not be null.");
        }
    }

    /**
     * Inner, not static, classes, so each instance keeps a reference to the builder that made it.
     * setAnimationListener accepts an AListener and passes it to the platform method, which works
     * because AListener is an AnimationListener.
     */
    class AlphaAnimation extends android.view.animation.AlphaAnimation implements GeneralAnimation {

        public AlphaAnimation(float fromAlpha, float toAlpha) {
            super(fromAlpha, toAlpha);
        }

        @Override
        public void setAnimationListener(AListener listener) {
            super.setAnimationListener(listener);
        }
    }

    class RotateAnimation extends android.view.animation.RotateAnimation implements GeneralAnimation {

        public RotateAnimation(float fromDegrees, float toDegrees, int pivotXType, float pivotXValue, int pivotYType, float pivotYValue) {
            super(fromDegrees, toDegrees, pivotXType, pivotXValue, pivotYType, pivotYValue);
        }

        @Override
        public void setAnimationListener(AListener listener) {
            super.setAnimationListener(listener);
        }
    }

    class ScaleAnimation extends android.view.animation.ScaleAnimation implements GeneralAnimation {

        public ScaleAnimation(float fromX, float toX, float fromY, float toY, int pivotXType, float pivotXValue, int pivotYType, float pivotYValue) {
            super(fromX, toX, fromY, toY, pivotXType, pivotXValue, pivotYType, pivotYValue);
        }

        @Override
        public void setAnimationListener(AListener listener) {
            super.setAnimationListener(listener);
        }
    }

    class TranslateAnimation extends android.view.animation.TranslateAnimation implements GeneralAnimation {

        public TranslateAnimation(int fromXType, float fromXValue, int toXType, float toXValue, int fromYType, float fromYValue, int toYType, float toYValue) {
            super(fromXType, fromXValue, toXType, toXValue, fromYType, fromYValue, toYType, toYValue);
        }

        @Override
        public void setAnimationListener(AListener listener) {
            super.setAnimationListener(listener);
        }
    }

    class AnimationSet extends android.view.animation.AnimationSet implements GeneralAnimation {

        public AnimationSet(boolean shareInterpolator) {
            super(shareInterpolator);
        }

        @Override
        public void setAnimationListener(AListener listener) {
            super.setAnimationListener(listener);
        }
    }
}
