/*
 * Image view that clips its drawing to a rectangle, so part of the image can be shown.
 * setOffset(float) moves one edge of the rectangle, and the revealFrom attribute chooses that
 * edge; the four-argument setOffset sets every edge. Either call makes the view visible and
 * redraws it. resetRect drops the clip, so the whole image draws again. The checked state is only
 * stored and toggled with a redraw; the drawing here does not read it.
 */
package ru.evtetra.mobile.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.Checkable;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.cms.views.CMSImageView;

public class RevealView extends CMSImageView implements Checkable {

    /**
     * These are the values of the revealFrom attribute, which pick the edge that setOffset(float)
     * moves.
     */
    private static final int REVEAL_FROM_LEFT = 0;
    private static final int REVEAL_FROM_TOP = 1;
    private static final int REVEAL_FROM_RIGHT = 2;
    private static final int REVEAL_FROM_BOTTOM = 3;

    private Rect mRect;
    private int mRevealFrom;
    private boolean isChecked;

    public RevealView(Context context) {
        super(context);
    }

    public RevealView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public RevealView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        isChecked = false;
        if (attrs != null) {
            TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.RevealView, 0, 0);
            try {
                // Defaults to REVEAL_FROM_TOP when the attribute is absent. The one-argument
                // constructor skips init, so there mRevealFrom stays 0, which is REVEAL_FROM_LEFT.
                mRevealFrom = a.getInt(R.styleable.RevealView_revealFrom, 1);
            } finally {
                a.recycle();
            }
        }
    }

    public void setOffset(float x) {
        if (mRect == null) {
            mRect = new Rect(0, 0, 0, 0);
        }
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }
        // x replaces only the moving edge: with REVEAL_FROM_TOP and x 150, the rectangle spans
        // getLeft, getTop, getRight, 150. A value outside 0 to 3 keeps the previous rectangle,
        // which is all zeros on first use.
        switch (mRevealFrom) {
            case REVEAL_FROM_LEFT:
                mRect.set(getLeft(), getTop(), (int) x, getBottom());
                break;
            case REVEAL_FROM_TOP:
                mRect.set(getLeft(), getTop(), getRight(), (int) x);
                break;
            case REVEAL_FROM_RIGHT:
                mRect.set((int) x, getTop(), getRight(), getBottom());
                break;
            case REVEAL_FROM_BOTTOM:
                mRect.set(getLeft(), (int) x, getRight(), getBottom());
                break;
        }
        invalidate();
    }

    public void setOffset(int left, int top, int right, int bottom) {
        if (mRect == null) {
            mRect = new Rect(0, 0, 0, 0);
        }
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }
        mRect.set(left, top, right, bottom);
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (mRect != null) {
            // The clip is applied before super.onDraw, so the image is drawn only inside mRect;
            // with a null mRect it is drawn whole.
            canvas.clipRect(mRect);
        }
        if (getVisibility() == VISIBLE) {
            super.onDraw(canvas);
        }
    }

    public void resetRect() {
        mRect = null;
        invalidate();
    }

    @Override
    public void setChecked(boolean checked) {
        isChecked = checked;
        invalidate();
    }

    @Override
    public boolean isChecked() {
        return isChecked;
    }

    @Override
    public void toggle() {
        isChecked = !isChecked;
        invalidate();
    }
}
