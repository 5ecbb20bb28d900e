/*
 * Extends ListView so that releasing a touch snaps the child whose top is nearest the list top
 * back to offset 0. A vertical fling steps one item up or down, and taps and horizontal flings go
 * to an IPobedaAdapterView listener. A GestureDetector is fed from both onInterceptTouchEvent and
 * onTouchEvent, so flings are seen even while children own the gesture. Each animation runs on a
 * new MScroller, a TimerTask that posts values to the UI thread. The isFling, isCentering and
 * isLocked flags keep a new animation from starting while one runs or while the list is locked.
 * With centerChildren set, drawChild scales each child by how close it is to the vertical middle.
 */
package ru.evtetra.mobile.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import java.util.Timer;
import java.util.TimerTask;

public class PobedaListView extends ListView implements Lockable {

	/**
	 * True from the start of a vertical-fling or setSelected animation until its MScroller stop
	 * callback runs; blocks new flings and the release snap.
	 */
	private boolean isFling = false;
	/**
	 * True while the release snap runs; cleared only by that scroller's stop callback.
	 */
	private boolean isCentering = false;
	/**
	 * Set by lock and unlock; blocks fling and snap animations and keeps non-UP events away from
	 * ListView's own scrolling.
	 */
	private boolean isLocked = false;

	@Override
	public boolean isLocked() {
		return isLocked;
	}

	public void setOnEventListener(IPobedaAdapterView onEventListener) {

		this.onEventListener = onEventListener;
	}

	/**
	 * May be null; every callback site checks it before calling.
	 */
	private IPobedaAdapterView onEventListener;

	/**
	 * Left or right comes only from raw X of the fling's first and last events, so equal X counts
	 * as right; with no children it reports a null view and index -1.
	 */
	private void onHorizontalFling(final MotionEvent e1, final MotionEvent e2) {
		int ind = findCenterViewIndLocal();

		if (e1 != null && e2 != null) {
			if (e2.getRawX() < e1.getRawX()) {
				if (onEventListener != null && ind != -1)
					onEventListener.onHorizontalFlingLeft(getChildAt(ind), ind);
				else if (onEventListener != null)
					onEventListener.onHorizontalFlingLeft(null, -1);
			} else {
				if (onEventListener != null && ind != -1)
					onEventListener.onHorizontalFlingRight(getChildAt(ind), ind);
				else if (onEventListener != null)
					onEventListener.onHorizontalFlingRight(null, -1);
			}
		}
	}

	/**
	 * Ignored while any animation runs or the list is locked, so flings cannot stack.
	 */
	private void onVerticalFling(final MotionEvent e1, final MotionEvent e2) {
		if (!isCentering && !isFling && !isLocked) {
			if (e1 != null && e2 != null) {
				final int ind;

				// Finger moving down picks child 0, the item at or above the top; moving up picks
				// child 1, the next item, so one fling moves at most one item.
				if (e2.getRawY() > e1.getRawY())
					ind = 0;
				else
					ind = 1;

				if (getChildAt(ind) != null) {
					isFling = true;
					// The adapter position is captured once, so every frame repositions that same
					// item while its top offset shrinks toward 0.
					final int finalIndex = getChildAt(ind) == null ? 0
							: getPositionForView(getChildAt(ind));
					MScroller mScroller = new MScroller();

					mScroller
							.setOnScrollListener(new OnScrollListener() {

								@Override
								public void onScroll(int value) {
									setSelectionFromTop(finalIndex, value);
								}
							});

					mScroller.setOnStopListener(new Runnable() {

						@Override
						public void run() {
							isFling = false;
						}
					});

					// Example: child 1 at top 185 animates through 175, 165 and so on to 5, then
					// clamps to 0, about 19 frames 5 ms apart.
					int fromY = getChildAt(ind).getTop();

					mScroller.startScroll(fromY, 0, 5);
				}
			}
		}
	}

	private float mLastX;
	private float mLastY;
	private float mInitialX;
	private float mInitialY;
	private float density;
	private int mTouchSlop;

	public PobedaListView(Context context) {
		super(context);
		init();
	}

	public PobedaListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PobedaListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private GestureDetector mDetector;

	/**
	 * Called from every constructor, so the detector and touch slop exist before any touch event
	 * arrives.
	 */
	private void init() {
		mDetector = new GestureDetector(getContext(),
				new GestureDetector.OnGestureListener() {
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
					public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                            float distanceX, float distanceY) {

						return true;
					}

					@Override
					public void onLongPress(MotionEvent e) {

					}

					@Override
					public boolean onFling(MotionEvent e1, MotionEvent e2,
                                           float velocityX, float velocityY) {
						// Ties in speed count as vertical.
						if (Math.abs(velocityX) > Math.abs(velocityY))
							onHorizontalFling(e1, e2);
						else
							onVerticalFling(e1, e2);
						return true;
					}
				});
		density = getResources().getDisplayMetrics().density;
		final ViewConfiguration vc = ViewConfiguration.get(getContext());
		mTouchSlop = vc.getScaledTouchSlop();
	}

	/**
	 * True once a mostly vertical move past the slop was seen; every later event of the gesture is
	 * then intercepted.
	 */
	private boolean mBeingDrag = false;

	/**
	 * True once a mostly horizontal move past the slop was seen; the gesture stays with the
	 * children until UP or CANCEL.
	 */
	private boolean mUnableToDrag = false;

	/**
	 * Tells onTouchEvent to rewrite the first event it gets after the takeover into ACTION_DOWN.
	 */
	private boolean intercept = false;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();

		// Drag state is reset on release or cancel, so the next gesture starts undecided.
		if (action == MotionEvent.ACTION_CANCEL
				|| action == MotionEvent.ACTION_UP) {
			stopMotion();
			return false;
		}

		// Fed before the drag checks so flings are detected whichever view ends up handling the
		// gesture.
		mDetector.onTouchEvent(ev);

		if (mBeingDrag) {
			return true;
		}

		if (mUnableToDrag) {
			return false;
		}

		switch (action) {
		case MotionEvent.ACTION_MOVE:

			mLastX = ev.getRawX();
			mLastY = ev.getRawY();
			final float xDiff = Math.abs(mLastX - mInitialX);
			final float yDiff = Math.abs(mLastY - mInitialY);

			// Vertical needs more than the slop and more than twice the horizontal distance; with
			// a 16 px slop, a move of 40 down and 15 across is taken over, while 40 down and 25
			// across is left undecided until a later move.
			if (yDiff > mTouchSlop && yDiff > xDiff * 2) {
				// The event is rewritten to ACTION_DOWN so list handling starts fresh at the
				// takeover point instead of continuing a gesture it never began.
				ev.setAction(MotionEvent.ACTION_DOWN);
				mBeingDrag = true;
				intercept = true;
				return true;
			} else if (xDiff > mTouchSlop && xDiff > yDiff * 2) {
				mUnableToDrag = true;
			}
			break;

		case MotionEvent.ACTION_DOWN:
			// This start point is also what onTouchEvent measures a tap against.
			mInitialX = ev.getRawX();
			mInitialY = ev.getRawY();

			mLastX = ev.getRawX();
			mLastY = ev.getRawY();

			break;

		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// Makes the first event after an intercept look like a fresh DOWN to the detector and to
		// ListView.
		if (intercept) {
			intercept = false;
			e.setAction(MotionEvent.ACTION_DOWN);
		}
		mLastX = e.getRawX();
		mLastY = e.getRawY();

		mDetector.onTouchEvent(e);

		// True is returned without calling super, so ListView never sees the release and this snap
		// replaces its own release handling.
		if (e.getAction() == MotionEvent.ACTION_UP) {
			stopMotion();
			if (!isFling && !isCentering && !isLocked) {
				// A tap is a release within 5 raw pixels of the down point on both axes; it does
				// not cancel the snap that follows.
				if (Math.abs(e.getRawX() - mInitialX) < 5
						&& Math.abs(e.getRawY() - mInitialY) < 5) {
					int ind = findCenterViewIndLocal();
					if (onEventListener != null && ind != -1)
						onEventListener.onTap(getChildAt(ind), ind);
					else if (onEventListener != null)
						onEventListener.onTap(null, -1);
				}
				isCentering = true;
				MScroller mScroller = new MScroller();

				mScroller.setOnScrollListener(new OnScrollListener() {
					@Override
					public void onScroll(int value) {
						// The position is looked up again on each frame, unlike the fling, which
						// fixes it once.
						setSelectionFromTop(findCenterViewInd(), value);
					}
				});

				mScroller.setOnStopListener(new Runnable() {
					@Override
					public void run() {
						isCentering = false;
					}
				});
				int centerInd = findCenterViewIndLocal();
				// With no children the start is 0 and startScroll ends at once, clearing
				// isCentering right away.
				int fromY = centerInd == -1 ? 0 : getChildAt(centerInd).getTop();

				mScroller.startScroll(fromY, 0, 5);
			}
			return true;
		} else if (!isLocked)
			return super.onTouchEvent(e);
		// Only reached while locked, so locked non-UP events are dropped.
		return false;
	}

	private void stopMotion() {
		mBeingDrag = false;
		mUnableToDrag = false;
	}

	/**
	 * One-shot animator: it steps an int from mFrom to mTo by 10 per tick and hands each value to
	 * the listener on the UI thread. A TimerTask can be scheduled only once, so every animation
	 * needs a new instance.
	 */
	private class MScroller extends TimerTask {

		/**
		 * A Handler built without a Looper binds to the constructing thread; every instance here
		 * is made in touch handlers or setSelected, so posts run there.
		 */
		private Handler handler = new Handler();

		private boolean isFinished = true;

		private int currentValue;

		private int mFrom;

		private int mTo;

		private int tick = 5;

		private Timer timer;

		private OnScrollListener mListener;

		private Runnable mOnStopListener;

		@Override
		public void run() {
			boolean end = false;
			// Overshoot is clamped: going from 185 to 0, the value 5 becomes -5 and is set to 0.
			currentValue += tick;
			if (currentValue > mTo && tick > 0 || currentValue < mTo && tick < 0)
				currentValue = mTo;

			// Ends once the value has reached mTo on the side it was heading to; for 180 to 0 that
			// is exactly at 0.
			if (mFrom <= currentValue && currentValue >= mTo || mFrom >= currentValue
							&& currentValue <= mTo)
				end = true;

			if (mListener != null) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						mListener.onScroll(currentValue);
					}
				});
			}
			if (end) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						isFinished = true;
						if(mOnStopListener != null)
							mOnStopListener.run();
					}
				});
				// Both the task and its Timer are cancelled so the timer thread stops after the
				// last frame.
				cancel();
				timer.cancel();
			}
		}

		public boolean isFinished() {
			return isFinished;
		}

		public void setOnScrollListener(OnScrollListener onScroll) {
			this.mListener = onScroll;
		}

		public void setOnStopListener(Runnable runnable) {
			mOnStopListener = runnable;
		}

		/**
		 * The speed argument is the period in milliseconds, and the step is fixed at 10 whatever
		 * the distance.
		 */
		public void startScroll(int from, int to, int speed) {
			// A zero-length scroll calls the stop listener synchronously and starts no timer, so
			// the owner's flag is cleared before startScroll returns.
			if (from == to) {
				isFinished = true;
				if(mOnStopListener != null)
					mOnStopListener.run();
				return;
			}
			mFrom = from;
			currentValue = from;
			mTo = to;
			tick = to > from ? 10 : -10;
			isFinished = false;
			timer = new Timer();
			timer.schedule(this, 0, speed);
		}
	}

	/**
	 * The pos argument does not affect the result: the last visible child is animated until its
	 * top reaches 0. Needs at least one child, since getChildAt(-1) gives null.
	 */
	public void setSelected(int pos) {
		isFling = true;
		final int ind = getChildCount() - 1;
		final int finalIndex = getPositionForView(getChildAt(ind));

		MScroller mScroller = new MScroller();

		mScroller.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScroll(int value) {
				setSelectionFromTop(finalIndex, value);
			}
		});

		mScroller.setOnStopListener(new Runnable() {

			@Override
			public void run() {
				isFling = false;
			}
		});

		int fromY = getChildAt(ind).getTop();

		mScroller.startScroll(fromY, 0, 5);
	}

	/**
	 * Adapter position of the child nearest the top: first visible position 7 plus local index 1
	 * gives 8, and -1 with no children.
	 */
	protected int findCenterViewInd() {
		if (getChildCount() <= 0)
			return -1;

		int firstI = getPositionForView(getChildAt(0)), ret = findCenterViewIndLocal();

		return ret + firstI;
	}
	
	/**
	 * Despite the name, it measures distance to offset 0, the list top: tops of -120, 60 and 240
	 * give distances 120, 60 and 240, so index 1 wins.
	 */
	protected int findCenterViewIndLocal() {
		if (getChildCount() <= 0)
			return -1;

		int currentTopOffset;
		currentTopOffset = 0;

		int ret = 0;
		final int childCount = getChildCount();
		int minDifference = Math.abs(getChildAt(0).getTop() - currentTopOffset);

		for (int i = 0; i < childCount; ++i) {
			View child = getChildAt(i);
			int difference = Math.abs(child.getTop() - currentTopOffset);
			// A strict comparison keeps the earliest child when two are equally close.
			if (difference < minDifference) {
				minDifference = difference;
				ret = i;
			}
		}

		return ret;
	}
	
	public interface OnScrollListener {
		public void onScroll(int value);
	}
	
	@Override
	public void lock() {
		isLocked = true;
	}

	@Override
	public void unlock() {
		isLocked = false;
	}
	
	private boolean centerChildren = false;
	private float topOffset = 0;
	
	public void setCenterChildren(boolean centerChildren) {
		this.centerChildren = centerChildren;
	}
	
	/**
	 * The value is cached, but a result of 0 is recomputed on every call. Stays 0 until there are
	 * at least two children.
	 */
	public float getTopOffset() {
		if(centerChildren) {
			if(topOffset == 0)
				setTopOffset();
			return topOffset;
		}
		return 0;
	}
	
	private void setTopOffset() {
		if (getChildCount() < 2)
			return;
		// Both heights are ints, so halving truncates before the float is stored: an 800 px list
		// with a 200 px second child gives 300.
		topOffset = getMeasuredHeight() / 2 - getChildAt(1).getMeasuredHeight() / 2;
	}
	
	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		if(!centerChildren)
			return super.drawChild(canvas, child, drawingTime);
		
		float koef = 0;
		
		float viewH = getHeight();
		
		float coordY = child.getTop();
		float coordH = child.getHeight();
		float coordX = child.getLeft();
		float coordW = child.getWidth();
		
		// koef is the child's centre distance from the nearer edge divided by half the list
		// height: 1 when centred, 0 at an edge, and forced to 0 once the centre leaves the list.
		if(coordY <= viewH / 2 - coordH / 2) {
			koef = (coordY + coordH / 2) / (viewH / 2);
			if(coordY < -coordH / 2)
				koef = 0;
		}
		else {
			koef = (coordY - viewH + coordH / 2) / (-viewH / 2);
			if(coordY > viewH - coordH / 2)
				koef = 0;
		}
		
		// Example with an 800 px list and 200 px child: top 300 gives koef 1, then 1.1, capped to
		// 1.01; top 0 gives 0.25, then 0.95; top -150 gives 0.9.
		koef = 0.9f + 0.2f * koef;
		
		if(koef > 1.01f)
			koef = 1.01f;
		
		Matrix m = canvas.getMatrix();
		
		// setTranslate replaces the canvas matrix wholly; x uses only the list padding and y adds
		// the child's top padding and the centring offset.
		m.setTranslate(0 + getPaddingLeft(), child.getTop() + child.getPaddingTop() + getTopOffset());
		m.postScale(koef, koef, coordX + coordW / 2, coordY + coordH / 2);
		
		canvas.setMatrix(m);
		child.draw(canvas);
		return false;
	}
}
