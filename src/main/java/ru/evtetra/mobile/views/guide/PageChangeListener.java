/*
 * Turns ViewPager scroll events into page events for the page whose index is mId. It tracks the
 * current and previous indices and mirrors them into GuideFragment's static PREVIOUS_PAGE and
 * LAST_CURRENT_PAGE. It forwards onScroll, onIdle, onIdleLeft or onIdleRight to the single
 * registered OnPageEventListener, if one is set.
 */
package ru.evtetra.mobile.views.guide;

import android.support.v4.view.ViewPager;

import ru.evtetra.mobile.fragments.GuideFragment;

public class PageChangeListener implements ViewPager.OnPageChangeListener {
    public int mPreviousIndex = -1;
    public int mCurrentIndex = -1;
    private int mId;
    private OnPageEventListener mListener;

    public interface OnPageEventListener {
        void onScroll(int i, float offset, int offsetPixels);
        void onIdle();
        void onIdleLeft();
        void onIdleRight();
    }

    public PageChangeListener(int current, int previous, int id) {
        mPreviousIndex = previous;
        mCurrentIndex = current;
        mId = id;
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
        // A page counts as current once it is more than half scrolled in: position 2 with offset
        // 0.7 gives 3, and with 0.5 gives 2.
        if (offset > .5) {
            if (mCurrentIndex != position + 1) {
                mPreviousIndex = mCurrentIndex;
                GuideFragment.PREVIOUS_PAGE = mPreviousIndex;
            }
            mCurrentIndex = position + 1;
        } else {
            if (mCurrentIndex != position) {
                mPreviousIndex = mCurrentIndex;
                GuideFragment.PREVIOUS_PAGE = mPreviousIndex;
            }
            mCurrentIndex = position;
        }

        GuideFragment.LAST_CURRENT_PAGE = mCurrentIndex;

        // Forwards scroll only while position is the page before this one and the previous index
        // is that page too; for example, mId 4 needs position 3 and previous 3.
        if (position == mId - 1 && mPreviousIndex == mId - 1) {
            if (mListener != null) mListener.onScroll(position, offset, offsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Only state 0, ViewPager's idle state, is handled.
        switch (state) {
            case 0:
                // Settling on this page after coming from mId - 1 calls onIdle. Otherwise,
                // settling on mId - 1 calls onIdleLeft and settling on mId + 1 calls onIdleRight.
                if (mCurrentIndex == mId && mPreviousIndex == mId - 1) {
                    //moved right
                    if (mListener != null) mListener.onIdle();
                } else if (mCurrentIndex == mId - 1) {
                    //moved left
                    if (mListener != null) mListener.onIdleLeft();
                } else if (mCurrentIndex == mId + 1) {
                    //moved past this page
                    if (mListener != null) mListener.onIdleRight();
                }
                // Idle settles the pair, so the next drag starts with previous equal to current.
                mPreviousIndex = mCurrentIndex;
                GuideFragment.PREVIOUS_PAGE = mPreviousIndex;
                break;
        }
    }

    /**
     * Hash and equality depend only on mId, so two listeners for the same page are equal and hash
     * alike.
     */
    @Override
    public int hashCode() {
        return mId * 10;
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o instanceof PageChangeListener && mId == ((PageChangeListener) o).mId;
    }

    public void setOnPageEventListener(OnPageEventListener listener) {
        mListener = listener;
    }
}
