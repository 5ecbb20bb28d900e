/*
 * Guide page with a scratch-card reveal and a coin. During scroll events the coin and the
 * RevealView offset follow the page offset once it passes the reveal's right margin. onIdle resets
 * the reveal, flips the coin through five drawables, moves it along a short arc, and animates the
 * two confetti views in one after another. onIdleLeft puts everything back in its pre-reveal
 * state, and onIdleRight and restore show the finished state with no animation.
 */
package ru.evtetra.mobile.views.guide;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.widget.ImageView;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.activities.GuideActivity;
import ru.evtetra.mobile.animations.ABuilder;
import ru.evtetra.mobile.animations.AListener;
import ru.evtetra.mobile.animations.GeneralAnimation;
import ru.evtetra.mobile.cms.CMSR;
import ru.evtetra.mobile.views.RevealView;

public class GuideInstant extends GuideBaseView {
    private RevealView mReveal;
    private ImageView mCoin;
    private View mRoot;
    private View mConfetti0;
    private View mConfetti1;
    /**
     * Coin frames in display order. Index 0 is the resting frame before the reveal, and the last
     * index is the final frame.
     */
    private final int[] COIN_RES_IDS = {
            R.string.cms_guide_s3_coin_0,
            R.string.cms_guide_s3_coin_1,
            R.string.cms_guide_s3_coin_2,
            R.string.cms_guide_s3_coin_3,
            R.string.cms_guide_s3_coin_4,
    };

    public GuideInstant(Context context) {
        super(context);
    }

    public GuideInstant(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.guide_instant;
    }

    @Override
    protected void findViews() {
        mCoin = (ImageView) findViewById(R.id.coin);
        mReveal = (RevealView) findViewById(R.id.scratch);
        mRoot = findViewById(R.id.root);
        mConfetti0 = findViewById(R.id.confetti0);
        mConfetti1 = findViewById(R.id.confetti1);
    }

    @Override
    protected int getGuideIndex() {
        return GuideActivity.Page.INSTANT.ordinal();
    }

    @Override
    protected void onScroll(int position, float positionOffset, int posOffsetPixels) {
        // Acts only after the scroll offset, measured from the coin's left edge, exceeds the gap
        // between the reveal's right edge and the root's right edge.
        if (posOffsetPixels - mCoin.getLeft() > mRoot.getMeasuredWidth() - mReveal.getRight()) {
            // Example: root 1080, reveal left 100 and right 900, coin left 120, offset 400. Then
            // 400 - 120 = 280 > 180, so left = 400 - 100 - 180 = 120.
            int left = posOffsetPixels - mReveal.getLeft() - (mRoot.getMeasuredWidth() - mReveal.getRight());
            mReveal.setOffset(0, 0, left, getMeasuredHeight());
            // The coin gets the same left padding so it stays in line with the reveal offset.
            mCoin.setPadding(left, 0, 0, 0);
        }
    }

    @Override
    protected void onIdle() {
        super.onIdle();
        mReveal.resetRect();
        // Frames change every 60 ms, from 60 to 300 ms, which spans the same 300 ms as the coin
        // animation below.
        postCoin(0);
        // The intrinsic drawable width is used when there is a drawable, otherwise the measured
        // width.
        mCoin.startAnimation(new ABuilder(new CoinAnimation(mCoin.getDrawable() != null ? mCoin.getDrawable().getIntrinsicWidth() : mCoin.getMeasuredWidth(), mCoin.getMeasuredHeight())).dur(300).inter(new LinearInterpolator()).get());
        mConfetti0.startAnimation(new ABuilder().sa(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).dur(300).get());
        // The confetti chains differ only in the stOff value of 150 on the second one.
        mConfetti1.startAnimation(new ABuilder().sa(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).dur(300).stOff(150).get());
    }

    @Override
    protected void onIdleLeft() {
        super.onIdleLeft();
        // The coin's padding and frame go back to index 0, and the reveal and confetti are hidden.
        // This is the state for a page not yet reached.
        mReveal.resetRect();
        mReveal.setVisibility(INVISIBLE);
        mCoin.setPadding(0, 0, 0, 0);
        mCoin.clearAnimation();
        CMSR.placeDrawable(mCoin, COIN_RES_IDS[0]);
        mConfetti0.clearAnimation();
        mConfetti0.setVisibility(INVISIBLE);
        mConfetti1.clearAnimation();
        mConfetti1.setVisibility(INVISIBLE);
    }

    @Override
    protected void onIdleRight() {
        super.onIdleRight();
        mReveal.setVisibility(VISIBLE);
        mCoin.clearAnimation();
        // Shows the last coin frame without running through the sequence.
        CMSR.placeDrawable(mCoin, COIN_RES_IDS[COIN_RES_IDS.length - 1]);
        if (mReveal.getDrawable() != null && mCoin.getDrawable() != null) {
            // Places the coin near the reveal's right side: for a reveal drawable 300 px wide and
            // a coin 90 px wide and 90 px high, the padding is 300 - 60 = 240 left and 90 top. The
            // padding is skipped when either drawable is missing.
            mCoin.setPadding((int) (mReveal.getDrawable().getIntrinsicWidth() - mCoin.getDrawable().getIntrinsicWidth() / 1.5f), mCoin.getDrawable().getIntrinsicHeight(), 0, 0);
        }
        mConfetti0.setVisibility(VISIBLE);
        mConfetti1.setVisibility(VISIBLE);
    }


    @Override
    protected void restore() {
        // Clears the reveal first and then shows the finished state.
        mReveal.resetRect();
        onIdleRight();
    }

    private void postCoin(final int i) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                // Requests a layout after each swap, in case the new frame's size differs.
                CMSR.placeDrawable(mCoin, COIN_RES_IDS[i]);
                mCoin.requestLayout();
                // Posts itself for the next index until the last frame, so one call steps through
                // all five frames.
                if (i + 1 < COIN_RES_IDS.length) {
                    postCoin(i + 1);
                }
            }
        };
        // With no handler, because the view is detached, nothing is scheduled and the coin stays
        // on its current frame.
        if (getHandler() != null) {
            getHandler().postDelayed(r, 60);
        }
    }

    private class CoinAnimation extends Animation implements GeneralAnimation {
        private int mCoinHeight;
        private int mCoinWidth;

        public CoinAnimation(int coinWidth, int coinHeight) {
            super();
            // Fill after keeps the coin at its end offset once the 300 ms run finishes.
            setFillAfter(true);
            mCoinHeight = coinHeight;
            mCoinWidth = coinWidth;
        }

        @Override
        public void setAnimationListener(AListener listener) {
            super.setAnimationListener(listener);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // dy = (h / 2) * ((3t - 1)(4t - 1) - 1) / 5, with h / 2 done in integer math. For h
            // 100 it dips to about -10 near t 0.29 and ends at +50 at t 1.
            float dy = mCoinHeight / 2 * ((3 * interpolatedTime - 1) * (4 * interpolatedTime - 1) - 1) / 5;
            // Moves left by two thirds of the coin width; a coin 90 px wide ends 60 px to the
            // left.
            float dx = -interpolatedTime * mCoinWidth / 1.5f;
            Matrix m = t.getMatrix();
            m.setTranslate(dx, dy);
        }

    }

}
