/*
 * Builds Android view animations through chained calls on one current GeneralAnimation. Each
 * factory (aa, ta, ra, sa, set) replaces that animation with a new subclass instance and turns
 * fillAfter on. The modifiers (dur, stOff, inter, fA, lis, repM, repC) change whichever animation
 * is current. So they only take effect when called after a factory, and a later factory call drops
 * them. get and getGA return the result, or throw Error when nothing was built.
 */
package ru.evtetra.mobile.redesign.animations;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;

public class ABuilder {
    /**
     * These values equal Animation.INFINITE, ABSOLUTE, RELATIVE_TO_SELF and RELATIVE_TO_PARENT, so
     * they can be passed wherever those constants are expected.
     */
    public static final int INF = -1;
    public static final int ABS = 0;
    public static final int RT = 1;
    public static final int RV = 2;
    public static final int RTS = 1;
    /**
     * Null until a factory method or the one-argument constructor sets it; until then every
     * modifier does nothing and get throws.
     */
    private GeneralAnimation mAnimation;

    public ABuilder() {

    }

    /**
     * Wraps an existing animation so the modifiers can act on it; fillAfter is forced on only when
     * it is also an Animation.
     */
    public ABuilder(GeneralAnimation mAnimation) {
        this.mAnimation = mAnimation;
        if (this.mAnimation instanceof Animation) {
            ((Animation) this.mAnimation).setFillAfter(true);
        }
    }

    public ABuilder aa(float mAlphaFrom, float mAlphaTo) {
        aa(mAlphaFrom, mAlphaTo, 0L);
        return this;
    }

    /**
     * The delay is stored as the start offset, so a later stOff replaces it. For example, aa(0f,
     * 1f, 200).stOff(50) starts after 50 ms.
     */
    public ABuilder aa(float mAlphaFrom, float mAlphaTo, long delay) {
        this.mAnimation = new AlphaAnimation(mAlphaFrom, mAlphaTo);
        ((AlphaAnimation) mAnimation).setStartOffset(delay);
        if (mAnimation instanceof Animation) {
            ((Animation) mAnimation).setFillAfter(true);
        }
        return this;
    }

    public ABuilder fa(View vFrom, View vTo) {
        return this;
    }

    /**
     * Each Type argument pairs with the value after it: with ABS the value is in pixels, with RT
     * or RV it is a fraction of the view's or parent's size.
     */
    public ABuilder ta(int fromXType, float fromXValue, int toXType, float toXValue,
                       int fromYType, float fromYValue, int toYType, float toYValue) {
        mAnimation = new TranslateAnimation(fromXType, fromXValue,
                toXType, toXValue, fromYType, fromYValue,
                toYType, toYValue);
        if (mAnimation instanceof Animation) {
            ((Animation) mAnimation).setFillAfter(true);
        }
        return this;
    }

    public ABuilder ra(int fromDegrees, int toDegrees, int pivotXType, float pivotXValue,
                       int pivotYType, float pivotYValue) {
        ra(fromDegrees, toDegrees, pivotXType, pivotXValue,
                pivotYType, pivotYValue, 0);
        return this;
    }

    /**
     * The int degrees widen to float for RotateAnimation, so only whole-degree rotations can be
     * asked for here.
     */
    public ABuilder ra(int fromDegrees, int toDegrees, int pivotXType, float pivotXValue,
                       int pivotYType, float pivotYValue, long delay) {
        mAnimation = new RotateAnimation(fromDegrees, toDegrees, pivotXType, pivotXValue,
                pivotYType, pivotYValue);
        ((RotateAnimation) mAnimation).setStartOffset(delay);
        if (mAnimation instanceof Animation) {
            ((Animation) mAnimation).setFillAfter(true);
        }
        return this;
    }

    public ABuilder sa(float fromX, float toX, float fromY, float toY,
                       int pivotXType, float pivotXValue, int pivotYType, float pivotYValue) {
        mAnimation = new ScaleAnimation(fromX, toX, fromY, toY, pivotXType, pivotXValue,
                pivotYType, pivotYValue);
        if (mAnimation instanceof Animation) {
            ((Animation) mAnimation).setFillAfter(true);
        }
        return this;
    }

    /**
     * The set shares one interpolator with its children, and they are added in array order. An
     * empty array gives an empty set, and a null element fails inside addAnimation.
     */
    public ABuilder set(Animation[] animations) {
        mAnimation = new AnimationSet(true);
        if (mAnimation instanceof Animation) {
            ((Animation) mAnimation).setFillAfter(true);
        }
        for (Animation animation : animations) {
            ((AnimationSet) mAnimation).addAnimation(animation);
        }
        return this;
    }

    /**
     * The duration is in milliseconds, as Animation.setDuration takes it.
     */
    public ABuilder dur(int duration) {
        if (mAnimation != null && mAnimation instanceof Animation) {
            ((Animation) mAnimation).setDuration(duration);
        }
        return this;
    }

    public ABuilder stOff(int offset) {
        if (mAnimation != null && mAnimation instanceof Animation) {
            ((Animation) mAnimation).setStartOffset(offset);
        }
        return this;
    }

    public ABuilder inter(Interpolator in) {
        if (mAnimation != null && mAnimation instanceof Animation) {
            ((Animation) mAnimation).setInterpolator(in);
        }
        return this;
    }

    /**
     * Lets a caller turn off the fillAfter that every factory switches on; without that, the view
     * keeps the final frame.
     */
    public ABuilder fA(boolean isFill) {
        if (mAnimation != null && mAnimation instanceof Animation) {
            ((Animation) mAnimation).setFillAfter(isFill);
        }
        return this;
    }

    /**
     * Works on any GeneralAnimation, not only on Animation, because it goes through the interface
     * method.
     */
    public ABuilder lis(ru.evtetra.mobile.redesign.animations.AListener in) {
        if (mAnimation != null) {
            mAnimation.setAnimationListener(in);
        }
        return this;
    }

    public ABuilder repM(int mode) {
        if (mAnimation != null && mAnimation instanceof Animation) {
            ((Animation) mAnimation).setRepeatMode(mode);
        }
        return this;
    }

    /**
     * Passing INF makes the animation repeat without end; repM then chooses between restarting and
     * reversing on each repeat.
     */
    public ABuilder repC(int count) {
        if (mAnimation != null && mAnimation instanceof Animation) {
            ((Animation) mAnimation).setRepeatCount(count);
        }
        return this;
    }

    /**
     * Throws Error, not an Exception, so catch (Exception) blocks do not catch it. The cast fails
     * when the constructor was given a GeneralAnimation that is not an Animation.
     */
    public Animation get() {
        if (mAnimation == null) {
            throw new Error("mAnimation must not be null.");
        }
        return (Animation) mAnimation;
    }

    public GeneralAnimation getGA() {
        if (mAnimation == null) {
            throw new Error("mAnimation must not be null.");
        }
        return mAnimation;
    }

    /**
     * Each nested subclass lets the interface method reach Animation.setAnimationListener, which
     * works because AListener is an AnimationListener.
     */
    class AnimationSet extends android.view.animation.AnimationSet implements GeneralAnimation {

        public AnimationSet(boolean shareInterpolator) {
            super(shareInterpolator);
        }

        @Override
        public void setAnimationListener(ru.evtetra.mobile.redesign.animations.AListener listener) {
            super.setAnimationListener(listener);
        }
    }

    class AlphaAnimation extends android.view.animation.AlphaAnimation implements GeneralAnimation {


        public AlphaAnimation(float from, float to) {
            super(from, to);
        }

        @Override
        public void setAnimationListener(ru.evtetra.mobile.redesign.animations.AListener listener) {
            super.setAnimationListener(listener);
        }
    }

    class ScaleAnimation extends android.view.animation.ScaleAnimation implements GeneralAnimation {


        public ScaleAnimation(float fromX, float toX, float fromY, float toY, int pivotXType, float pivotXValue, int pivotYType, float pivotYValue) {
            super(fromX, toX, fromY, toY, pivotXType, pivotXValue, pivotYType, pivotYValue);
        }

        @Override
        public void setAnimationListener(ru.evtetra.mobile.redesign.animations.AListener listener) {
            super.setAnimationListener(listener);
        }
    }

    class RotateAnimation extends android.view.animation.RotateAnimation implements GeneralAnimation {


        public RotateAnimation(float fromDegrees, float toDegrees, int pivotXType, float pivotXValue,
                               int pivotYType, float pivotYValue) {
            super(fromDegrees, toDegrees, pivotXType, pivotXValue, pivotYType, pivotYValue);
        }

        @Override
        public void setAnimationListener(ru.evtetra.mobile.redesign.animations.AListener listener) {
            super.setAnimationListener(listener);
        }
    }

    class TranslateAnimation extends android.view.animation.TranslateAnimation implements GeneralAnimation {


        public TranslateAnimation(int fromXType, float fromXValue, int toXType, float toXValue,
                                  int fromYType, float fromYValue, int toYType, float toYValue) {
            super(fromXType, fromXValue, toXType, toXValue, fromYType, fromYValue, toYType, toYValue);
        }

        @Override
        public void setAnimationListener(ru.evtetra.mobile.redesign.animations.AListener listener) {
            super.setAnimationListener(listener);
        }
    }


}
