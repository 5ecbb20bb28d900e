/*
 * Image view clipped to a rectangle whose left edge follows an outside offset, so only the part
 * right of that edge is drawn. The first setLeftOffset after creation or reset() records its
 * argument as a baseline, so that call puts the edge at initialOffset, and later calls move it by
 * their change from the baseline. collapse() animates the same method so the edge ends leaving
 * uncut pixels visible at the right.
 */
package ru.evtetra.mobile.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.cms.views.CMSImageView;

public class Stripe extends CMSImageView {

    private Rect mRect;
    /**
     * initialOffset and uncut are read in pixels from layout attributes, and both stay 0 when none
     * are given.
     */
    private float initialOffset;
    private float uncut;
    private float firstOffset;
    private boolean isLeftOffsetRefreshed;

    public Stripe(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    public Stripe(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public Stripe(Context context) {
        super(context);
        init(null);
    }

    private void init(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.Stripe, 0, 0);
            try {
                initialOffset = typedArray.getDimensionPixelSize(R.styleable.Stripe_stripeInitialOffset, 0);
                uncut = typedArray.getDimensionPixelSize(R.styleable.Stripe_stripeUncut, 0);
            } finally {
                typedArray.recycle();
            }
        }
        isLeftOffsetRefreshed = false;
        firstOffset = 0;
    }

    public void setLeftOffset(float leftOffset) {

        // Example: initialOffset 20 and a first call with 100 give a left edge of 20; a later call
        // with 130 gives 50.
        if (!isLeftOffsetRefreshed) {
            isLeftOffsetRefreshed = true;
            firstOffset = leftOffset;
            mRect = new Rect(0, 0, 0, 0);
        }
        // The right edge is the screen x plus the measured width, recomputed on every call.
        mRect.set((int) (leftOffset - firstOffset + initialOffset), 0, getAbsoluteRight(), getBottom());
        invalidate();
    }

    public void collapse() {
        Animation animation = new StripeCollapser();
        animation.setDuration(1000);
        startAnimation(animation);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Without a rectangle, before the first offset or after reset(), the whole image is drawn.
        if (mRect != null) {
            canvas.clipRect(mRect);
        }
        super.onDraw(canvas);
    }

    public float getInitialOffset() {
        return initialOffset;
    }

    private int getAbsoluteRight() {
        int[] coords = new int[2];
        getLocationOnScreen(coords);
        return coords[0] + getMeasuredWidth();
    }

    /**
     * The next setLeftOffset takes a new baseline; no invalidate is done here, so the old clip
     * stays on screen until the next redraw.
     */
    public void reset() {
        mRect = null;
        isLeftOffsetRefreshed = false;
        firstOffset = 0;
    }

    private class StripeCollapser extends Animation {

        private float distance;
        private float start;

        public StripeCollapser() {
            // The final clip is kept after the animation ends; start and distance are fixed once,
            // from the clip at creation.
            setFillAfter(true);
            setInterpolator(new AccelerateDecelerateInterpolator());

            int[] coords = new int[2];
            getLocationOnScreen(coords);
            // start undoes the left-edge formula to recover the last offset passed in. In distance
            // the screen x cancels out, leaving the measured width.
            start = mRect == null ? 0 : mRect.left + firstOffset - initialOffset;
            // Example: width 300, initialOffset 20, uncut 40, firstOffset 100, left 70 give start
            // 150 and distance 190; the last frame passes 340, so left = 340 − 100 + 20 = 260 =
            // 300 − 40.
            distance = mRect == null ? getAbsoluteRight() - coords[0] - initialOffset - uncut : getAbsoluteRight() - coords[0] - start + firstOffset - initialOffset - uncut;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            setLeftOffset(start + distance * interpolatedTime);
        }
    }
}
