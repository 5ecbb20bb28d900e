/*
 * Shows one adapter item at a time and moves between items by sliding views vertically, driven by
 * flings or selectNext. The state field steers onLayout. START builds the item at selected at the
 * top and settles at IDLE. A fling or selectNext sets SCROLLING while a timer-driven MScroller
 * moves the current child from 0 down to the view's bottom through currentTop. Its stop listener
 * changes selected and sets SWITCHING, and onLayout then brings the new item in from getBottom()
 * up to 0 before returning to IDLE. StateCallback hears IDLE and SWITCHING and can veto a switch
 * by returning non-zero, CurrentChildCallback gets the number of items after the selected one, and
 * HeightCallback gets one measured height. Touch handling casts the adapter to ThimblesTabAdapter,
 * whose ticket lists decide whether touches are taken and allow a fling at position 0 outside the
 * normal range.
 */
package ru.evtetra.mobile.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import java.util.Timer;
import java.util.TimerTask;

import ru.evtetra.mobile.adapters.ThimblesTabAdapter;
import ru.evtetra.mobile.animations.ABuilder;
import ru.evtetra.mobile.animations.AListener;

/**
 * Every path that shows an item first removes child 0 and then calls addAndMeasureChild, so the
 * view never holds more than one child.
 */
public class BottomFlipView extends AdapterView<BaseAdapter> implements Lockable {

    /**
     * Values for state; of these only IDLE and SWITCHING are ever passed to StateCallback.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_SWITCHING = 1;
    public static final int STATE_SCROLLING = 2;
    public static final int STATE_START = 3;

    // current selected position
    private int selected = 0;
    private boolean firstPass = true;
    // current state for change something in onLayout()
    private int state = STATE_START;
    /**
     * Top edge of the child while state is SCROLLING; every scroller tick writes it and requests a
     * layout that moves the child there.
     */
    private int currentTop;
    // cached view
    private View cachedView;
    /**
     * Built lazily by their getters and then reused, so each keeps the height the view had when
     * its getter was first called.
     */
    private Animation topFlip;
    private Animation bottomFlip;
    private Animation bottomFlipUp;
    // height callback
    private HeightCallback heightCallback;
    // one value - one notify;
    private boolean heightNotified = false;
    // adapter
    private BaseAdapter adapter;
    /**
     * Kept so setAdapter can unregister it from the previous adapter before it registers a new
     * one.
     */
    private DataSetObserver dataSetObserver;
    /**
     * Set by lock(); while true onTouchEvent refuses every touch, so no fling can start.
     */
    private boolean isLocked = false;
    // state callback
    private StateCallback stateCallback;
    // selected item callback
    private CurrentChildCallback currentChildCallback;
    // track direction of last scroll
    private int lastChange = 0;
    //so called "dead zone"
    private View deadView;
    boolean isNotified = false;

    /**
     * Only onDown and onFling have an effect. onDown returns true so that the detector, and
     * through onTouchEvent the view, keeps receiving the rest of the gesture and can see the
     * fling.
     */
    private GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        /**
         * @param e1 - line start
         * @param e2 - line finish
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            // Ignored with no items or while a slide runs; only IDLE accepts a fling, so flings
            // never start a second scroller during a slide.
            if (adapter.getCount() == 0 || state != STATE_IDLE) return false;
            if (firstPass) {
                firstPass = !firstPass;
            }

            // Null events get no slide but still count as handled.
            if (e1 == null || e2 == null) return true;

            // Positive when the finger moved up the screen: raw y 800 at the start and 300 at the
            // end gives 500, a forward step. A downward fling gives a negative value and steps
            // back, and zero does nothing.
            float delts = e1.getRawY() - e2.getRawY();
            // A forward step needs an item after the selected one. At position 0 the adapter's
            // ticket state (one cached ticket and at least one played) also allows it, even when
            // there is only one item.
            if (delts > 0 &&
                    (selected < adapter.getCount() - 1
                            || selected == 0
                            && ((ThimblesTabAdapter) adapter).getTicketCache().size() == 1
                            && ((ThimblesTabAdapter) adapter).getPlayedTickets().size() > 0)
                    ) {
                //that was a line gesture
                if (getChildAt(0) != null) {
                    // A new MScroller for each slide, since a TimerTask can be scheduled only
                    // once.
                    MScroller scroller = new MScroller();
                    scroller.setOnScrollListener(new OnScrollListener() {
                        @Override
                        public void onScroll(int value) {
                            // Runs on the scroller's handler thread; in the SCROLLING state the
                            // layout places the child at this top.
                            currentTop = value;
                            requestLayout();
                        }
                    });
                    // Runs when the child has slid fully down. The index moves on, and SWITCHING
                    // makes the next layout bring the new item in from below.
                    scroller.setOnStopListener(new Runnable() {
                        @Override
                        public void run() {
                            selected++;
                            lastChange = 1;
                            state = STATE_SWITCHING;
                            requestLayout();
                            if (currentChildCallback != null)
                                currentChildCallback.OnCurrentChildChanged(getChildrenFromBottom());
                        }
                    });
                    // Set before the scroll starts so that layouts follow currentTop and further
                    // flings are refused.
                    state = STATE_SCROLLING;
                    // Slides from top 0 to this view's bottom in steps of 20 px every 5 ms; a
                    // bottom of 600 takes 30 ticks.
                    scroller.startScroll(0, getBottom(), 5);
                }
            } else if (delts < 0 && (
                    selected > 0
                            || selected == 0
                            && ((ThimblesTabAdapter) adapter).getTicketCache().size() == 1
                            && ((ThimblesTabAdapter) adapter).getPlayedTickets().size() > 0)
                    ) {
                // A backward step needs selected above 0, with the same ticket-state exception at
                // 0. The slide matches the forward one; only the stop listener decrements instead.
                if (getChildAt(0) != null) {
                    MScroller scroller = new MScroller();
                    scroller.setOnScrollListener(new OnScrollListener() {
                        @Override
                        public void onScroll(int value) {
                            currentTop = value;
                            requestLayout();
                        }
                    });
                    scroller.setOnStopListener(new Runnable() {
                        @Override
                        public void run() {
                            selected--;
                            // -1 tells the SWITCHING layout which way to undo the step if
                            // StateCallback vetoes it.
                            lastChange = -1;
                            state = STATE_SWITCHING;
                            requestLayout();
                            if (currentChildCallback != null)
                                currentChildCallback.OnCurrentChildChanged(getChildrenFromBottom());
                        }
                    });
                    state = STATE_SCROLLING;
                    scroller.startScroll(0, getBottom(), 5);
                }
            }
            // Returns true even when neither direction qualified, so the fling counts as consumed.
            return true;
        }
    };

    /**
     * Field initialisers run after the View super constructor, so getContext() is already set
     * here.
     */
    private GestureDetector gestureDetector = new GestureDetector(getContext(), gestureListener);

    public void setStateCallback(StateCallback stateCallback) {
        this.stateCallback = stateCallback;
    }

    public void setCurrentChildCallback(CurrentChildCallback currentChildCallback) {
        this.currentChildCallback = currentChildCallback;
    }

    public void setHeightCallback(HeightCallback heightCallback) {
        this.heightCallback = heightCallback;
    }

    public BottomFlipView(Context context) {
        super(context);
    }

    public BottomFlipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomFlipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The end listener moves selected forward, reports the new count after it and requests a
     * layout.
     */
    private Animation getBottomFlip() {
        if (bottomFlip == null) {
            bottomFlip = new ABuilder()
                    .ta(1, 0, 1, 0, 1, 0, 0, getHeight())
                    .dur(350)
                    .inter(new AccelerateInterpolator())
                    .lis(new AListener() {
                        @Override
                        public void onStart(Animation animation) {
                        }

                        @Override
                        public void onEnd(Animation animation) {
                            selected++;
                            if (currentChildCallback != null) {
                                currentChildCallback.OnCurrentChildChanged(getChildrenFromBottom());
                            }
                            requestLayout();
                        }
                    })
                    .get();
        }
        return bottomFlip;
    }

    /**
     * Same as getBottomFlip except that its end listener moves selected back by one.
     */
    private Animation getBottomFlipUp() {
        if (bottomFlipUp == null) {
            bottomFlipUp = new ABuilder()
                    .ta(1, 0, 1, 0, 1, 0, 0, getHeight())
                    .dur(350)
                    .inter(new AccelerateInterpolator())
                    .lis(new AListener() {
                        @Override
                        public void onStart(Animation animation) {
                        }

                        @Override
                        public void onEnd(Animation animation) {
                            selected--;
                            if (currentChildCallback != null) {
                                currentChildCallback.OnCurrentChildChanged(getChildrenFromBottom());
                            }

                            requestLayout();
                        }
                    })
                    .get();
        }
        return bottomFlipUp;
    }

    /**
     * The number of children below the selected one.
     */
    private int getChildrenFromBottom() {
        // Example: 5 items with selected 1 gives 5 - 1 - 1 = 3.
        int total = getAdapter().getCount();
        return total - 1 - selected;
    }

    /**
     * Cached like the other flips; its end listener does nothing.
     */
    private Animation getTopFlip() {
        if (topFlip == null) {
            topFlip = new ABuilder()
                    .ta(1, 0, 1, 0, 0, getHeight(), 0, 0)
                    .dur(350)
                    .inter(new AccelerateInterpolator())
                    .lis(new AListener() {
                        @Override
                        public void onEnd(Animation animation) {
                        }
                    })
                    .get();
        }
        return topFlip;
    }

    @Override
    public void setAdapter(BaseAdapter adapter) {
        // Only the current adapter's changes refresh the view, because the old observer is removed
        // first.
        if (this.adapter != null && dataSetObserver != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                // With a child shown, it is replaced by a fresh view for selected, and the old
                // cached view is offered for reuse. With no child, nothing happens until a later
                // layout adds one.
                if (getChildAt(0) != null) {
                    removeViewInLayout(getChildAt(0));
                    View v = getAdapter().getView(selected, cachedView, BottomFlipView.this);
                    cachedView = v;
                    addAndMeasureChild(v, 0);
                    // Laid out from getBottom() downward, the same starting spot that SWITCHING
                    // uses; the next IDLE or SCROLLING layout moves it.
                    v.layout(getLeft(), getBottom(), getRight(), getBottom() + v.getMeasuredHeight());
                }
            }

            @Override
            public void onInvalidated() {
                super.onInvalidated();
            }
        };
        adapter.registerDataSetObserver(observer);
        dataSetObserver = observer;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Each pass places or replaces the single child according to state. Some branches change
        // state or start a scroller, so the next requested layout takes the following step.
        super.onLayout(changed, left, top, right, bottom);
        if (!isInEditMode()) {
            invalidate();
            // Without an adapter no child is managed.
            if (adapter == null) return;

            switch (state) {
                // Pins the child at the top and reports IDLE and the count after selected on every
                // layout pass, not only when IDLE is entered.
                case STATE_IDLE: {
                    if (getChildAt(0) != null)
                        getChildAt(0).layout(getLeft(), 0, getRight(),
                                getChildAt(0).getMeasuredHeight()
                        );
                    //idle
                    if (stateCallback != null) stateCallback.onStateChanged(STATE_IDLE);
                    if (currentChildCallback != null) {
                        currentChildCallback.OnCurrentChildChanged(getChildrenFromBottom());
                    }
                    break;
                }
                case STATE_SWITCHING: {
                    if (getChildAt(0) != null) {
                        // Removed first because addAndMeasureChild adds nothing while a child
                        // exists.
                        removeViewInLayout(getChildAt(0));
                    }
                    // A non-zero return from stateCallback vetoes a forward switch: selected is
                    // stepped back, so the same item slides in again. A backward switch past the
                    // first item is brought back to 0.
                    int callbackChange = 0;
                    if (stateCallback != null) callbackChange = stateCallback.onStateChanged(STATE_SWITCHING);
                    if (callbackChange != 0) {
                        if (lastChange == 1) {
                            selected--;
                        } else if ((lastChange == -1) && selected < 0) {
                            selected++;
                        }
                    }
                    // The new item is laid out at getBottom() and scrolled up to 0; reaching 0
                    // sets IDLE, which pins it at the top.
                    if (adapter.getCount() != 0) {
                        // cachedView is offered as the convertView and then replaced by whatever
                        // the adapter returns.
                        View v = adapter.getView(selected, cachedView, this);
                        cachedView = v;
                        addAndMeasureChild(v, 0);
                        v.layout(getLeft(), getBottom(), getRight(), getBottom() + v.getMeasuredHeight());
                        MScroller scroller = new MScroller();
                        scroller.setOnScrollListener(new OnScrollListener() {
                            @Override
                            public void onScroll(int value) {
                                currentTop = value;
                                requestLayout();
                            }
                        });
                        scroller.setOnStopListener(new Runnable() {
                            @Override
                            public void run() {
                                state = STATE_IDLE;
                                requestLayout();
                            }
                        });
                        // During the slide, layouts only follow currentTop and flings are refused
                        // until the stop listener restores IDLE.
                        state = STATE_SCROLLING;
                        scroller.startScroll(getBottom(), 0, 5);
                    }
                    break;
                }
                case STATE_SCROLLING: {
                    // Only shifts the existing child to currentTop, keeping its measured height.
                    View v = getChildAt(0);
                    if (v != null)
                        v.layout(getLeft(), currentTop, getRight(), v.getMeasuredHeight() + currentTop);
                    break;
                }
                // Reached on the first layout and after setSelection. It builds the item at
                // selected directly at the top with no slide and moves to IDLE.
                case STATE_START: {
                    if (getChildAt(0) != null) {
                        removeViewInLayout(getChildAt(0));
                    }
                    // With no items the state stays START, so a later layout tries again once data
                    // exists.
                    if (adapter.getCount() == 0) break;
                    View newView = adapter.getView(selected, cachedView, this);
                    addAndMeasureChild(newView, 0);

                    newView.layout(getLeft(), 0, getRight(), newView.getMeasuredHeight());
                    state = STATE_IDLE;
                    if (currentChildCallback != null) {
                        currentChildCallback.OnCurrentChildChanged(getChildrenFromBottom());
                    }
                    break;
                }
            }
            invalidate();
        }
    }

    /**
     * Universal method to add view to 0th position of current view group
     */
    protected void addAndMeasureChild(View child, int viewPos) {
        // Does nothing while a child exists; callers remove the old child before adding a new one.
        if (getChildAt(0) == null) {
            ViewGroup.LayoutParams params = child.getLayoutParams();
            // Views without layout params get full width and wrapped height.
            if (params == null) {
                params = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            // Width is forced to this view's width, while height is only capped by this view's
            // height: content wanting 400 px in a 300 px view is asked to fit within 300.
            child.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
            // Only the first measured height is reported; later children are not, even if their
            // sizes differ.
            if (heightCallback != null && !heightNotified) {
                heightNotified = true;
                heightCallback.onHeight(child.getMeasuredHeight());
            }
            // addViewInLayout adds without requesting another layout, since it is called from
            // inside onLayout and the data observer.
            addViewInLayout(child, viewPos, params, true);
        }
    }

    @Override
    public BaseAdapter getAdapter() {
        return adapter;
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
        // Positions past the end are clamped to the last index: 7 with 5 items becomes 4. START
        // then rebuilds the item at the top with no slide.
        if (adapter != null && position >= adapter.getCount()) {
            position = adapter.getCount() - 1;
        }
        selected = position;
        state = STATE_START;
        requestLayout();
    }

    /**
     * Runs the same slide-down and forward step as an upward fling, but without onFling's item
     * count, state and range checks.
     */
    public void selectNext() {
        MScroller scroller = new MScroller();
        scroller.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScroll(int value) {
                currentTop = value;
                requestLayout();
            }
        });

        scroller.setOnStopListener(new Runnable() {
            @Override
            public void run() {
                selected++;
                lastChange = 1;
                state = STATE_SWITCHING;
                requestLayout();
                if (currentChildCallback != null)
                    currentChildCallback.OnCurrentChildChanged(getChildrenFromBottom());
            }
        });

        state = STATE_SCROLLING;
        scroller.startScroll(0, getBottom(), 5);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are refused when there are no items, while the view is locked, or when the
        // adapter's ticket cache is empty. The adapter is cast to ThimblesTabAdapter here, so it
        // has to be one.
        if (getAdapter() != null && adapter.getCount() == 0 ||
                isLocked ||
                ((ThimblesTabAdapter) adapter).getTicketCache().size() == 0) return false;
        // A press that starts inside deadView's on-screen bounds returns false on ACTION_DOWN. The
        // view then gets none of that gesture's later events, so no fling can start there; other
        // actions inside the area still go to the detector.
        if (deadView != null) {
            int[] coords = new int[2];
            // Screen coordinates are compared with the event's raw positions, so both share one
            // origin.
            deadView.getLocationOnScreen(coords);
            Rect rect = new Rect(
                    coords[0],
                    coords[1],
                    coords[0] + deadView.getMeasuredWidth(),
                    coords[1] + deadView.getMeasuredHeight()
            );
            if (rect.contains((int) event.getRawX(), (int) event.getRawY()))
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    return false;
                }
        }

        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Never intercepts, so child views get touches before this view does.
        return false;
    }

    public void setDeadView(View deadView) {
        this.deadView = deadView;
    }

    /**
     * Receives the first child's measured height in pixels, once per view instance.
     */
    public interface HeightCallback {
        public void onHeight(int px);
    }

    /**
     * Receives getChildrenFromBottom(), the number of items after the selected one.
     */
    public interface CurrentChildCallback {
        public void OnCurrentChildChanged(int position);
    }

    /**
     * Called with IDLE or SWITCHING; the return value matters only for SWITCHING, where a non-zero
     * result vetoes the step.
     */
    public interface StateCallback {
        public int onStateChanged(int state);
    }

    @Override
    public void lock() {
        isLocked = true;
    }

    @Override
    public void unlock() {
        isLocked = false;
    }

    @Override
    public boolean isLocked() {
        return isLocked;
    }

    @Override
    public int getSelectedItemPosition() {
        return selected;
    }

    /**
     * Moves an int from one value to another in steps of 20 on a java.util.Timer thread. It posts
     * each value and the final stop to a Handler, so listeners run on the thread that created the
     * scroller rather than on the timer thread.
     */
    private class MScroller extends TimerTask {
        private int tick = 5;
        private int currentValue;
        /**
         * new Handler() binds to the looper of the thread that creates the scroller, so that
         * thread needs one.
         */
        private Handler handler = new Handler();
        private OnScrollListener mListener;
        private Runnable mOnStopListener;
        private boolean isFinished = true;
        private Timer timer;
        private int mFrom;
        private int mTo;

        public boolean isFinished() {
            return isFinished;
        }

        public void setOnScrollListener(OnScrollListener onScroll) {
            mListener = onScroll;
        }

        public void setOnStopListener(Runnable runnable) {
            mOnStopListener = runnable;
        }

        /**
         * speed is the timer period in milliseconds. If the two ends are equal, the stop listener
         * runs at once on the calling thread and onScroll is never called.
         */
        public void startScroll(int from, int to, int speed) {
            if (from == to) {
                isFinished = true;
                if (mOnStopListener != null) {
                    mOnStopListener.run();
                }
            } else {
                mFrom = from;
                currentValue = from;
                mTo = to;
                // The direction comes from the order of the ends: 600 to 0 counts down by 20.
                tick = to > from ?
                        20 :
                        -20
                ;
                isFinished = false;
                timer = new Timer();
                // The first tick runs at once and then every speed ms, each on the timer's thread.
                timer.schedule(this, 0, speed);
            }
        }

        @Override
        public void run() {
            boolean end = false;
            currentValue += tick;
            // The last step is clamped: going from 0 to 590 yields 580 and then 590 rather than
            // 600, so the end test lands exactly on mTo.
            if ((currentValue > mTo && tick > 0) || (currentValue < mTo && tick < 0)) currentValue = mTo;
            // True once currentValue has reached mTo in the direction of travel, which with the
            // clamp is the tick that lands on mTo.
            if ((mFrom <= currentValue && currentValue >= mTo) || (mFrom >= currentValue && currentValue <= mTo)) {
                end = true;
            }
            if (mListener != null) {
                // The posted runnable reads currentValue when it runs, so it reports the latest
                // value rather than the one from this tick.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mListener.onScroll(currentValue);
                    }
                });
            }
            if (end) {
                // Posted after the last onScroll post on the same handler, so the stop listener
                // runs after the final position has been applied.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        isFinished = true;
                        if (mOnStopListener != null) {
                            mOnStopListener.run();
                        }
                    }
                });
                // This stops the task and its timer thread; the stop listener still runs through
                // the post above.
                cancel();
                timer.cancel();
            }
        }
    }

    /**
     * Receives each intermediate value on the handler's thread.
     */
    private interface OnScrollListener {
        public void onScroll(int value);
    }
}
