package ru.evtetra.mobile.views.guide;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * At {@link android.app.Activity} every page should be in its own view, which is overriding this class
 */
public abstract class GuideBaseView extends FrameLayout {
    protected float density;

    /**
     * This listener encapsulates all events of guide pager.
     */
    private PageChangeListener mListener;

    private List<Runnable> mWaitingList = new ArrayList<Runnable>();
    private boolean mSizesReady = false;
    private boolean mOnIdleCalled = false;

    public GuideBaseView(Context context) {
        super(context);
        init();
    }

    public GuideBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Runs inside the superclass constructor, before subclass field initializers. A subclass field
     * set in findViews must not have an initializer of its own, or the initializer would overwrite
     * the value afterwards.
     */
    private void init() {
        density = getResources().getDisplayMetrics().density;
        LayoutInflater.from(getContext()).inflate(getLayoutResource(), this);
        findViews();
        // The listener stays registered until checkSizesReady returns true. Until then
        // onGlobalLayout is called on every layout pass.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                GuideBaseView.this.onGlobalLayout();
                if (checkSizesReady()) {
                    mSizesReady = true;
                    // removeGlobalOnLayoutListener is the name used before API 16;
                    // removeOnGlobalLayoutListener exists only from API 16.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    if (!mWaitingList.isEmpty()) {
                        // Runnables are removed in one pass after the loop. Removing them inside
                        // the for-each would throw ConcurrentModificationException.
                        List<Runnable> toRemove = new ArrayList<Runnable>();
                        for (Runnable r : mWaitingList) {
                            r.run();
                            toRemove.add(r);
                        }
                        mWaitingList.removeAll(toRemove);
                    }
                }
            }
        });
    }

    /**
     * Defers r until the first layout where checkSizesReady is true. After that, r runs at once on
     * the caller's thread.
     */
    protected void addWaitingRunnable(Runnable r) {
        if (mSizesReady) {
            r.run();
        } else {
            mWaitingList.add(r);
        }
    }

    /**
     * This method is tracking global layout event over this view
     */
    protected void onGlobalLayout() {
    }

    /**
     * This calls right after global layout. If this returns <b>false</b> waiting runnable will be not running
     *
     * @return Boolean is sizes ready and all views are at their right size
     * @see #addWaitingRunnable(Runnable)
     */
    protected boolean checkSizesReady() {
        return true;
    }

    /**
     * After onIdle, scroll events are dropped and onIdleLeft is re-armed. Overrides must call
     * super to keep these flags right.
     */
    protected void onIdle() {
        mScroll = false;
        mOnIdleLeftCalled = false;
    }

    private boolean mOnIdleLeftCalled = false;

    /**
     * Re-arms onIdle and scroll delivery. Each of onIdle and onIdleLeft fires once until the other
     * one has run.
     */
    protected void onIdleLeft() {
        mOnIdleCalled = false;
        mScroll = true;
    }

    protected void onIdleRight() {

    }

    /**
     * This method returns {@link PageChangeListener}, having set correct {@link android.support.v4.view.ViewPager.OnPageChangeListener} for target ViewPager
     *
     * @param currentPage Current selected guide page
     * @param previosPage Previous guide page
     * @return set up listener
     */
    public ViewPager.OnPageChangeListener getOnPageChangeListener(int currentPage, int previosPage) {
        // Sets the starting state from the selected page: a later page gets onIdleRight, an
        // earlier page gets onIdleLeft, and this page gets restore. These direct calls bypass the
        // once-only guards below.
        if (currentPage > getGuideIndex()) {
            onIdleRight();
        } else if (currentPage < getGuideIndex()) {
            onIdleLeft();
        } else {
            restore();
        }
        mListener = new PageChangeListener(currentPage, previosPage, getGuideIndex());
        mListener.setOnPageEventListener(new PageChangeListener.OnPageEventListener() {
            @Override
            public void onScroll(int position, float positionOffset, int positionOffsetPixels) {
                if (mScroll) {
                    GuideBaseView.this.onScroll(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onIdle() {
                // onIdle is suppressed until onIdleLeft resets mOnIdleCalled. onIdleRight has no
                // such guard.
                if (!mOnIdleCalled) {
                    GuideBaseView.this.onIdle();
                    mOnIdleCalled = true;
                }
            }

            @Override
            public void onIdleLeft() {
                if (!mOnIdleLeftCalled) {
                    GuideBaseView.this.onIdleLeft();
                    mOnIdleLeftCalled = true;
                }
            }

            @Override
            public void onIdleRight() {
                GuideBaseView.this.onIdleRight();
            }
        });
        return mListener;
    }

    /**
     * Assigned before any constructor body runs, so scrolling is delivered from the start.
     */
    private boolean mScroll = true;

    /**
     * Anchor and main layout resource for your guide page
     *
     * @return layoutResId
     */
    protected abstract int getLayoutResource();

    /**
     * This method is invoking right after layoutResource has been inflated. At this method view binding is recommended
     */
    protected abstract void findViews();

    /**
     * Current guide page. Used by {@link #getOnPageChangeListener(int, int)}. If this is not right guide some events will be not calling
     *
     * @return currentGuidePage
     */
    protected abstract int getGuideIndex();

    /**
     * Scrolling event. Not delivered between {@link #onIdle()} and {@link #onIdleLeft()}
     *
     * @param position
     * @param positionOffset
     * @param posOffsetPixels
     */
    protected abstract void onScroll(int position, float positionOffset, int posOffsetPixels);

    /**
     * This method invokes when the current page and {@link #getGuideIndex()} are the same. Could be useful for restore control for current guide
     */
    protected abstract void restore();
}
