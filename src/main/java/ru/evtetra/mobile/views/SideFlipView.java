/*
 * Shows one adapter item at a time and swaps to the neighbouring item when the user flings
 * horizontally. A fling slides the current child off one side with an MScroller, moves the
 * selection, and the next layout slides the new child in from the other side. The int state field
 * decides what each layout pass does: START, SWITCHING, SCROLLING and IDLE. Each scroll step
 * stores an offset in currentTop and requests layout. A local broadcast on INTENT_FILTER and
 * adapter data changes also trigger relayout.
 */
package ru.evtetra.mobile.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import java.util.Timer;
import java.util.TimerTask;

import ru.evtetra.mobile.adapters.SapperTabAdapter;
import ru.evtetra.mobile.utils.LocalBroadcaster;

public class SideFlipView extends AdapterView<BaseAdapter> implements Lockable {

	/**
	 * Values of the state field; onLayout branches on them and StateCallback receives IDLE and
	 * SWITCHING.
	 */
	public static final int STATE_IDLE = 0;
	public static final int STATE_SWITCHING = 1;
	public static final int STATE_SCROLLING = 2;
	public static final int STATE_START = 3;

	private Animation bottomFlip;
	private Animation bottomFlipUp;
	private Animation topFlip;
	private OnDownListener onDownListener;
	private BaseAdapter adapter;
	/**
	 * Passed back to the adapter as the convertView on every getView call so the adapter can reuse
	 * the last child.
	 */
	private View cachedView;
	/**
	 * Touches that go down inside this view's on-screen bounds are refused in onTouchEvent.
	 */
	private View deadView;
	public static final String INTENT_FILTER = "SideFlipView_filter";

	private int selected = 0;
	private boolean firstPass = true;
	private float density;
	/**
	 * Horizontal left offset of the sliding child, written by scroller steps and read in the
	 * SCROLLING layout branch.
	 */
	private int currentTop;
	private boolean isLocked = false;
	/**
	 * Set after the first SizeCallback call, so the size is reported once for this view.
	 */
	private boolean heightNotified = false;
	private int state = STATE_START;
	/**
	 * Direction of the last completed slide: 1 when selected was incremented, -1 when decremented.
	 * SWITCHING uses it to choose the side the new child enters from.
	 */
	private int lastChange = 0;
	private StateCallback stateCallback;
	private CurrentChildCallback currentChildCallback;
	private SizeCallback sizeCallback;
	private BroadcastReceiver reciever;
	private boolean recieverRegistered = false;
	private DataSetObserver dataSetObserver;

	public interface SizeCallback {
		void onSize(int width, int height);
	}

	public interface StateCallback {
		/**
		 * The returned int is only read for SWITCHING; a non-zero value after a forward slide
		 * makes onLayout decrement selected again.
		 */
		int onStateChanged(int state);
	}

	public interface CurrentChildCallback {
		void OnCurrentChildChanged(int childrenFromLeft, int childrenFromRight);
	}

	public void setStateCallback(StateCallback stateCallback) {
		this.stateCallback = stateCallback;
	}

	public void setCurrentChildCallback(CurrentChildCallback currentChildCallback) {
		this.currentChildCallback = currentChildCallback;
	}

	public void setSizeCallback(SizeCallback sizeCallback) {
		this.sizeCallback = sizeCallback;
	}

	public SideFlipView(Context context) {
		super(context);
		init();
	}

	public SideFlipView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SideFlipView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private int getChildrenFromLeft() {
		return selected;
	}

	private int getChildrenFromRight() {
		// Example: 5 items with selected 1 gives 1 on the left and 3 on the right.
		return getAdapter().getCount() - 1 - selected;
	}

	private void init() {

		density = getResources().getDisplayMetrics().density;
		// Any broadcast matching INTENT_FILTER just forces a new layout pass with the current
		// state.
		reciever = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				requestLayout();
			}
		};
		LocalBroadcaster.registerReceiver(getContext(), reciever, new IntentFilter(INTENT_FILTER));
		recieverRegistered = true;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registers again only if onDetachedFromWindow cleared the flag; the first registration
		// happens in init.
		if (reciever != null && !recieverRegistered) {
			LocalBroadcaster.registerReceiver(getContext(), reciever, new IntentFilter(INTENT_FILTER));
			recieverRegistered = true;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (reciever != null && recieverRegistered) {
			getContext().unregisterReceiver(reciever);
			recieverRegistered = false;
		}
	}

	@Override
	public void setAdapter(BaseAdapter adapter) {
		// Stops the old adapter from notifying this view before the new observer is attached.
		if (this.adapter != null && dataSetObserver != null) {
			this.adapter.unregisterDataSetObserver(dataSetObserver);
		}
		this.adapter = adapter;
		DataSetObserver o = new DataSetObserver() {
			@Override
			public void onChanged() {
				super.onChanged();
				// Clamps the selection when items were removed; with an empty adapter this leaves
				// selected at -1.
				if (selected >= getAdapter().getCount()) {
					selected = getAdapter().getCount() - 1;
				}
				// With a child on screen and a valid index, the child is rebuilt in place;
				// otherwise START makes the next layout build it from scratch.
				if (getChildAt(0) != null && selected >= 0) {
					removeViewInLayout(getChildAt(0));
					View v = getAdapter().getView(selected, cachedView, SideFlipView.this);
					cachedView = v;
					addAndMeasureChild(v, 0);
					v.layout(getLeft(), getBottom(), getRight(), getBottom() + v.getMeasuredHeight());
					SideFlipView.this.requestLayout();
				} else {
					SideFlipView.this.state = STATE_START;
					SideFlipView.this.requestLayout();
				}
			}

			@Override
			public void onInvalidated() {
				super.onInvalidated();
			}
		};
		adapter.registerDataSetObserver(o);
		dataSetObserver = o;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int w, int h) {
		if (isInEditMode()) {
			return;
		}
		super.onLayout(changed, l, t, w, h);
		invalidate();
		if (adapter == null) {
			return;
		}
		// With no items there is nothing to show, so the state is left untouched until data
		// arrives.
		if (adapter.getCount() == 0) {
			return;
		}

		switch (state) {
			case STATE_IDLE:
				if (getChildAt(0) != null) {
					getChildAt(0).invalidate();
					getChildAt(0).requestLayout();
					// Width is forced to this view's width and height is capped by it; the child
					// is pinned to the top-left.
					getChildAt(0).measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
					getChildAt(0).layout(0, 0, getWidth(), getChildAt(0).getMeasuredHeight());
				}
				if (stateCallback != null) {
					stateCallback.onStateChanged(STATE_IDLE);
				}
				if (currentChildCallback != null) {
					currentChildCallback.OnCurrentChildChanged(getChildrenFromLeft(), getChildrenFromRight());
				}
				break;

			// Runs after a slide-out finished: the old child is dropped and the newly selected
			// item is placed 50 dp beyond the edge it enters from.
			case STATE_SWITCHING:
				if (getChildAt(0) != null) {
					removeViewInLayout(getChildAt(0));
				}
				int i = 0;
				if (stateCallback != null) {
					i = stateCallback.onStateChanged(STATE_SWITCHING);
				}
				if (i != 0) {
					if (lastChange == 1) {
						selected--;
					} else if (lastChange == -1) {
					}
				}
				if (adapter.getCount() != 0) {
					View v = adapter.getView(selected, cachedView, this);
					cachedView = v;
					addAndMeasureChild(v, 0);
					// Forward moves enter from the right, backward moves from the left. Example:
					// right 1080 and density 3 puts the left edge at 1230.
					if (lastChange == 1) {
						v.layout((int) (getRight() + 50 * density), getTop(), (int) (getRight() + 50 * density + v.getMeasuredWidth()),
							getBottom());
					} else {
						v.layout((int) (-getRight() - 50 * density), getTop(), (int) (-getRight() - 50 * density + v.getMeasuredWidth()),
							getBottom());
					}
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
					// Set before starting so any layout triggered while the new child slides in
					// only moves it.
					state = STATE_SCROLLING;
					if (lastChange == 1) {
						scroller.startScroll((int) (getRight() + 50 * density), 0, 5);
					} else {
						scroller.startScroll((int) (-getRight() - 50 * density), 0, 5);
					}
				}
				break;

			case STATE_SCROLLING:
				View v = getChildAt(0);
				if (v != null) {
					// Only the left position follows the scroller; the width stays the measured
					// width of this view.
					v.layout(currentTop, 0, getMeasuredWidth() + currentTop, getHeight());
				}
				break;

			case STATE_START:
				if (getChildAt(0) != null) {
					removeViewInLayout(getChildAt(0));
				}
				// Guards against -1, which setSelection or the data observer leave when the
				// adapter was empty.
				if (selected < 0) {
					selected = 0;
				}
				View newView = adapter.getView(selected, cachedView, this);
				cachedView = newView;
				addAndMeasureChild(newView, 0);
				newView.layout(0, 0, getWidth(), newView.getMeasuredHeight());
				state = STATE_IDLE;
				if (currentChildCallback != null) {
					currentChildCallback.OnCurrentChildChanged(getChildrenFromLeft(), getChildrenFromRight());
				}
				break;

			default:
				break;
		}
		invalidate();
	}

	/**
	 * Adds the child only when slot 0 is empty, so callers remove the old child first; the child
	 * is measured like in the IDLE branch.
	 */
	protected void addAndMeasureChild(View child, int viewPos) {
		if (getChildAt(0) == null) {
			ViewGroup.LayoutParams params = child.getLayoutParams();
			if (params == null) {
				params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			}
			addViewInLayout(child, viewPos, params, true);
			child.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
			if (sizeCallback != null && heightNotified == false) {
				heightNotified = true;
				sizeCallback.onSize(child.getMeasuredWidth(), child.getMeasuredHeight());
			}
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
		selected = position;
		if (adapter != null) {
			if (selected >= adapter.getCount()) {
				selected = adapter.getCount() - 1;
			}
		}
		// START makes the next layout rebuild the child at the new index without any sliding.
		state = STATE_START;
		requestLayout();
	}

	@Override
	public int getSelectedItemPosition() {
		return selected;
	}

	public void setOnDownListener(SideFlipView.OnDownListener onDownListener) {
		this.onDownListener = onDownListener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// Touches are passed to onDownListener and refused when there is nothing to flip or the
		// view is locked. The adapter must be a SapperTabAdapter for this check.
		if (getAdapter() == null || getAdapter().getCount() == 0 || isLocked()
			|| ((SapperTabAdapter) adapter).getTicketCache().size() == 0) {

			if (onDownListener != null) {
				onDownListener.onDown(e);
			}
			return false;
		}
		if (deadView != null) {
			int[] p = new int[2];
			deadView.getLocationOnScreen(p);
			Rect r = new Rect(p[0], p[1], p[0] + deadView.getMeasuredWidth(), p[1] + deadView.getMeasuredHeight());
			if (r.contains((int) e.getRawX(), (int) e.getRawY())) {
				// Refusing ACTION_DOWN means the rest of that gesture is not delivered to this
				// view, so no fling can start there.
				if (e.getAction() == MotionEvent.ACTION_DOWN) {
					return false;
				}
			}
		}
		return gestureDetector.onTouchEvent(e);
	}

	private GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {

		}

		@Override
		public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent arg0) {

		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocity, float velocityY) {
			// Ignores flings while a slide is running, so only one scroller is active at a time.
			if (adapter.getCount() == 0 || state != STATE_IDLE) {
				return false;
			}
			if (firstPass) {
				firstPass = !firstPass;
			}

			if (e1 == null || e2 == null) {
				return true;
			}

			// Positive when the finger moved left, which advances to the next item; zero changes
			// nothing.
			float delts = e1.getRawX() - e2.getRawX();
			if (delts > 0) {
				if (selected < adapter.getCount() - 1) {
					if (getChildAt(0) != null) {
						final MScroller scroller = new MScroller();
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
								// Runs on the UI thread once the old child is fully off screen;
								// the SWITCHING layout then slides the new child in.
								selected++;
								lastChange = 1;
								state = STATE_SWITCHING;
								requestLayout();
								if (currentChildCallback != null) {
									currentChildCallback.OnCurrentChildChanged(getChildrenFromLeft(), getChildrenFromRight());
								}
							}
						});
						state = STATE_SCROLLING;
						// Slides the current child from 0 to 50 dp past the left edge.
						scroller.startScroll(0, (int) (-getRight() - 50 * density), 5);
					}
				}
			} else if (delts < 0) {
				if (selected > 0) {
					if (getChildAt(0) != null) {
						final MScroller scroller = new MScroller();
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
								lastChange = -1;
								state = STATE_SWITCHING;
								requestLayout();
								if (currentChildCallback != null) {
									currentChildCallback.OnCurrentChildChanged(getChildrenFromLeft(), getChildrenFromRight());
								}
							}
						});
						state = STATE_SCROLLING;
						// Mirror of the forward case: the child leaves to the right and the
						// previous item later enters from the left.
						scroller.startScroll(0, (int) (getRight() + 50 * density), 5);
					}
				}
			}
			return true;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			// Claiming the down event lets later move and up events reach the detector so flings
			// can be recognised.
			return true;
		}
	};

	/**
	 * Field initializers run after the superclass constructor, so the context exists;
	 * gestureListener is declared above and is already set here.
	 */
	private GestureDetector gestureDetector = new GestureDetector(getContext(), gestureListener);

	// Steps a value from start to end on a timer and reports each step on the UI thread
	private class MScroller extends TimerTask {
		private OnScrollListener mListener;
		private int mFrom;
		private int mTo;
		private Timer timer;
		private Runnable mOnStopListener;
		private int currentValue;
		/**
		 * Bound to the thread that creates the scroller, so listener calls run there rather than
		 * on the timer thread.
		 */
		private Handler handler = new Handler();
		private boolean isFinished = true;
		private int tick = 5;

		/**
		 * Runs on the timer thread every interval milliseconds and advances currentValue by tick,
		 * clamping the last step to mTo. Example: 0 to -1230 with tick -20 takes 62 runs, the last
		 * clamped to -1230, then the stop listener is posted and both task and timer are
		 * cancelled.
		 */
		@Override
		public void run() {
			boolean isLast = false;
			currentValue += tick;
			if (currentValue > mTo && tick > 0 || currentValue < mTo && tick < 0) {
				currentValue = mTo;
			}
			if (mFrom <= currentValue && currentValue >= mTo || mFrom >= currentValue && currentValue <= mTo) {
				isLast = true;
			}
			if (mListener != null) {
				final int value = currentValue;
				handler.post(new Runnable() {
					@Override
					public void run() {
						mListener.onScroll(value);
					}
				});
			}
			if (isLast) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						isFinished = true;
						if (mOnStopListener != null) {
							mOnStopListener.run();
						}
					}
				});
				cancel();
				timer.cancel();
			}
		}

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
		 * Equal ends finish at once and call the stop listener on the calling thread. Otherwise
		 * the step size is a fixed 20 units toward the target and interval is the period in
		 * milliseconds. Each instance can be scheduled only once, so callers create a new scroller
		 * for every slide.
		 */
		public void startScroll(int from, int to, int interval) {
			if (from == to) {
				isFinished = true;
				if (mOnStopListener != null) {
					mOnStopListener.run();
				}
			} else {
				mFrom = from;
				currentValue = from;
				mTo = to;
				tick = to > from ? 20 : -20;
				isFinished = false;

				timer = new Timer();
				timer.schedule(this, 0, interval);
			}

		}
	}

	private interface OnScrollListener {
		void onScroll(int value);
	}

	public void setDeadView(View deadView) {
		this.deadView = deadView;
	}

	public interface OnDownListener {
		void onDown(MotionEvent e);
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
}
