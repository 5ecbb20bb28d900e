/*
 * Guide page that loops through four logos on two stacked images. onIdle waits until layout has
 * given the root and the first image real heights, then starts two endless, equally timed
 * animations. mImage1 slides down by half the height difference while it shrinks and fades out,
 * and mImage2 slides and fades in. Each time mImage1's animation repeats, mCurrentIndex moves on,
 * mImage1 takes that logo, mImage2 is loaded with the following one, and OnStartRollListener is
 * told the new index. onIdleLeft stops the loop and resets the images. onIdleRight and restore
 * restart the loop from the current index.
 */
package ru.evtetra.mobile.views.guide;

import android.content.Context;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.Transformation;
import android.widget.ImageView;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.activities.GuideActivity;
import ru.evtetra.mobile.animations.ABuilder;
import ru.evtetra.mobile.animations.AListener;
import ru.evtetra.mobile.animations.GeneralAnimation;
import ru.evtetra.mobile.cms.CMSR;

public class GuideGuaranties extends GuideBaseView {

    /**
     * LABELS and TITLES have four entries each, the same count as mResIds, so an index reported
     * through OnStartRollListener stays in range for them.
     */
    public static final String[] LABELS = new String[]{
            "Выигрываете вы, выигрывает спорт.",
            "Играйте и выигрывайте.",
            "Все государственные лотереи.",
            "Фортуния — Участник Европейской ассоциации лотерей."};
    public static final String[] TITLES = new String[]{"Спортлото", "Гослото", "Фортуния", "ELA"};

    public interface OnIdleListener {
        void onIdle();
    }

    public interface OnStartRollListener {
        /**
         * force is false when the loop advances on its own and true when onIdleLeft resets the
         * images.
         */
        void onStartRoll(int index, boolean force);
    }
    private OnStartRollListener mStartRollListener;

    public void setOnStartRollListener(OnStartRollListener listener) {
        mStartRollListener = listener;
    }
    private ImageView mImage1;
    private ImageView mImage2;
    /**
     * String resource ids handed to CMSR.placeDrawable, one for each logo, indexed by
     * mCurrentIndex.
     */
    private int[] mResIds = new int[]{
            R.string.cms_guide_s6_logo_sportloto,
            R.string.cms_guide_s6_logo_gosloto,
            R.string.cms_guide_s6_logo_evtetra,
            R.string.cms_guide_s6_logo_ela
    };
    /**
     * Index of the logo on mImage1. mImage2 always receives the next index, wrapping from 3 to 0.
     */
    private int mCurrentIndex = 0;

    public GuideGuaranties(Context context) {
        super(context);
    }

    private View mRoot;
    private int mRootHeight;
    private int mImageHeight;

    @Override
    protected void onGlobalLayout() {
        // Both heights are stored on every layout pass until checkSizesReady accepts them.
        mRootHeight = mRoot.getMeasuredHeight();
        mImageHeight = mImage1.getMeasuredHeight();
    }

    @Override
    protected boolean checkSizesReady() {
        // While either height is still 0, the base class keeps the runnable queued by onIdle
        // waiting. Without this, the travel distance would be computed from zero sizes.
        return mRootHeight != 0 && mImageHeight != 0;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.guide_guaranties;
    }

    @Override
    protected void findViews() {
        mRoot = findViewById(R.id.root);
        mImage1 = (ImageView) findViewById(R.id.guide_s6_image1);
        mImage2 = (ImageView) findViewById(R.id.guide_s6_image2);
    }

    @Override
    protected int getGuideIndex() {
        return GuideActivity.Page.GUARANTIES.ordinal();
    }

    @Override
    protected void onScroll(int position, float positionOffset, int posOffsetPixels) {

    }

    @Override
    protected void onIdle() {
        super.onIdle();
        addWaitingRunnable(new Runnable() {
            @Override
            public void run() {
                // The travel distance is half the difference between the root and image heights.
                // For a root of 800 px and an image of 200 px, that is 400 - 100 = 300 px.
                GuarantyAnimation a1 = new GuarantyBottomAnimation(mRootHeight / 2 - mImageHeight / 2);
                mImage1.startAnimation(new ABuilder(a1).stOff(2000).inter(new AccelerateDecelerateInterpolator()).dur(600)
                        .repC(Animation.INFINITE)
                        .repM(Animation.RESTART)
                        .lis(new AListener() {
                            @Override
                            public void onAnimationRepeat(Animation animation) {
                                // A repeat means one slide has finished, so the next logo must now
                                // be shown on mImage1.
                                super.onAnimationRepeat(animation);
                                increaseCurrentIndex();
                                CMSR.placeDrawable(mImage1, mResIds[mCurrentIndex]);
                                Runnable r = new Runnable() {
                                    @Override
                                    public void run() {
                                        // The next logo is computed at run time, so it follows the
                                        // index as it is 100 ms later. For index 3 it loads index
                                        // 0.
                                        CMSR.placeDrawable(mImage2, mResIds[mCurrentIndex == mResIds.length -1 ? 0 : mCurrentIndex + 1]);
                                    }
                                };
                                // When the view is detached there is no handler, and mImage2 keeps
                                // its old logo.
                                if (getHandler() != null) {
                                    getHandler().postDelayed(r, 100);
                                }
                                if (mStartRollListener != null) {
                                    mStartRollListener.onStartRoll(mCurrentIndex, false);
                                }
                            }
                        }).get());
                GuarantyAnimation a2 = new GuarantyTopAnimation(mRootHeight / 2 - mImageHeight / 2);
                // It uses the same stOff, duration and repeat settings as mImage1, so both images
                // move in lockstep.
                mImage2.startAnimation(new ABuilder(a2).stOff(2000).inter(new GuarantyInterpolator()).dur(600)
                        .repC(Animation.INFINITE)
                        .repM(Animation.RESTART)
                        .get());
            }
        });
    }

    private class GuarantyInterpolator implements Interpolator {
        @Override
        public float getInterpolation(float input) {
            // The curve is sqrt(1 - (x - 1)^2), a quarter circle that starts fast and settles. It
            // maps 0 to 0, 0.5 to about 0.866, and 1 to 1.
            float f = (input - 1) * (input - 1);
            return (float) Math.sqrt(1 - f);
        }
    }

    private abstract class GuarantyAnimation extends Animation implements GeneralAnimation {

        public GuarantyAnimation(int bottom) {
            super();
            this.bottom = bottom;
        }

        @Override
        public void setAnimationListener(AListener listener) {
            super.setAnimationListener(listener);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            onTransform(interpolatedTime, t);
        }


        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            // The pivot is the view's own centre. Subclasses shift pivotY by half of dy so that
            // scaling follows the moving image.
            pivotX = resolveSize(Animation.RELATIVE_TO_SELF, 0.5f, width, parentWidth);
            pivotY = resolveSize(Animation.RELATIVE_TO_SELF, 0.5f, height, parentHeight);
        }

        protected abstract void onTransform(float time, Transformation t);

        protected int bottom;
        protected float pivotX;
        protected float pivotY;
        /**
         * The smallest scale either image reaches, at the far end of its motion.
         */
        protected final float scaleFactor = 0.8f;
    }

    private class GuarantyBottomAnimation extends GuarantyAnimation {

        public GuarantyBottomAnimation(int bottom) {
            super(bottom);
        }

        @Override
        protected void onTransform(float time, Transformation t) {
            Matrix m = t.getMatrix();
            // dy = bottom * sqrt(1 - (t - 1)^2). It goes from 0 at t 0 to bottom at t 1 along a
            // quarter circle, while scale drops from 1 to 0.8 and alpha drops from 1 to 0.
            float dy = (float) Math.sqrt(bottom * bottom - (time - 1) * (time - 1) * bottom * bottom);
            float s = (float) (scaleFactor + (1 - scaleFactor) * Math.sqrt(1 - time * time));
            float alpha = (float) Math.sqrt(1 - time * time);
            t.setAlpha(alpha);
            m.setTranslate(0, dy);
            m.postScale(s, s, pivotX, pivotY + dy / 2);
        }
    }

    private class GuarantyTopAnimation extends GuarantyAnimation {

        public GuarantyTopAnimation(int bottom) {
            super(bottom);
        }

        @Override
        protected void onTransform(float time, Transformation t) {
            Matrix m = t.getMatrix();
            // dy = bottom - bottom * sqrt(1 - t^2), which also runs from 0 to bottom. Here scale
            // rises from 0.8 to 1 and alpha rises from 0 to 1, the reverse of the bottom
            // animation.
            float dy = (float) (-Math.sqrt(bottom * bottom - time * time * bottom * bottom) + bottom);
            float scale = (float) (-Math.sqrt(1 - time * time) * (1 - scaleFactor) + 1);
            float alpha = (float) (-Math.sqrt(1 - time * time) + 1);
            t.setAlpha(alpha);
            m.setTranslate(0, dy);
            m.postScale(scale, scale, pivotX, pivotY - dy / 2);
        }
    }

    private void increaseCurrentIndex() {
        // Wraps around, so index 3 goes back to 0.
        mCurrentIndex = mCurrentIndex == mResIds.length - 1 ? 0 : mCurrentIndex + 1;
    }

    @Override
    protected void onIdleLeft() {
        super.onIdleLeft();
        // Stops both loops but keeps mCurrentIndex, so the logos stay where the loop left them.
        mImage1.clearAnimation();
        mImage2.clearAnimation();
        CMSR.placeDrawable(mImage1, mResIds[mCurrentIndex]);
        CMSR.placeDrawable(mImage2, mResIds[mCurrentIndex == mResIds.length - 1 ? 0 : mCurrentIndex + 1]);
        mImage2.setVisibility(INVISIBLE);
        if (mStartRollListener != null) {
            mStartRollListener.onStartRoll(mCurrentIndex, true);
        }
    }

    @Override
    protected void onIdleRight() {
        super.onIdleRight();
        // Resets the images, then restarts the loop. These direct calls bypass the once-only
        // guards that the pager listener applies to onIdle and onIdleLeft.
        onIdleLeft();
        onIdle();
    }


    @Override
    protected void restore() {
        onIdleRight();
    }

    public int getCurrentIndex() {
        return mCurrentIndex;
    }

    /**
     * No range check is made. The value must be 0 to 3 because it indexes mResIds.
     */
    public void setCurrentIndex(int mCurrentIndex) {
        this.mCurrentIndex = mCurrentIndex;
    }
}
