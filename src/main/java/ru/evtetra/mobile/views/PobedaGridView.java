/*
 * A GridView that sends every touch through a GestureDetector and reports taps and leftward flings
 * to an IPobedaAdapterView, together with the nearest visible child. A fling sets isFling, which
 * stops the release from counting as a tap or reaching GridView. Vertical flings are handed to
 * GridView's own touch handling instead. While the view is locked through Lockable, non-release
 * events are reported as unhandled and are not passed to GridView. Helpers find the child nearest
 * a point and the child whose top is closest to the top edge.
 */
package ru.evtetra.mobile.views;

import static java.lang.Math.abs;
import static java.lang.Math.pow;
import static java.lang.Math.sqrt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.widget.GridView;

import ru.evtetra.mobile.R;

public class PobedaGridView extends GridView implements Lockable {

	private int mColumnCount;
	private boolean isFling = false;
	private float firstX, firstY;
	private boolean isCentering = false;
    private boolean isLocked = false;
	private IPobedaAdapterView onEventListener;

    @Override
    public boolean isLocked() {
        return isLocked;
    }

	public void setOnEventListener(IPobedaAdapterView onEventListener) {
		this.onEventListener = onEventListener;
	}

	private void onHorizontalFling(MotionEvent e1, MotionEvent e2) {
		if(e1 == null || e2 == null) {
			return;
		}
		// The midpoint of the fling's start and end points picks the child to report.
		int[] point = { (int) (e1.getX() + e2.getX()) / 2,
				(int) (abs(e1.getY() + e2.getY()) / 2f) };
		// Only a leftward fling is reported, and a rightward one does nothing. When no child is
		// found, the listener gets null and -1.
		if (e2.getRawX() < e1.getRawX()) {
			// Fling Left
			if(onEventListener != null && getChildAt(getChildAt(point)) != null) {
				onEventListener.onHorizontalFlingLeft(getChildAt(getChildAt(point)), getChildAt(point));
			}else if(onEventListener != null){
				onEventListener.onHorizontalFlingLeft(null, -1);
			}
		}
	}

	private void onVerticalFling(MotionEvent e1, MotionEvent e2) {
			// The fling's end event goes to GridView's own touch handling unless the view is
			// centring or locked.
			if(isCentering || isLocked) {
                //nothing
            }else {
                super.onTouchEvent(e2);
            }
	}

	private GestureDetector mDetector = new GestureDetector(getContext(),
			new OnGestureListener() {
				@Override
				public boolean onDown(MotionEvent e) {
					return false;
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
					return false;
				}

				@Override
				public void onLongPress(MotionEvent e) {
				}

				@Override
				public boolean onFling(MotionEvent e1, MotionEvent e2,
						float velocityX, float velocityY) {
					isFling = true;
					// The axis with the larger velocity decides the direction; equal speeds count
					// as vertical.
					if (abs(velocityX) > abs(velocityY)) {
						onHorizontalFling(e1, e2);
					} else {
						onVerticalFling(e1, e2);
					}
					return true;
				}
			});

	public PobedaGridView(Context context) {
		super(context);
		init();
	}

	public PobedaGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PobedaGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
        boolean result = true;
		// The detector is fed first, so a fling completed by this release sets isFling before the
		// checks below read it.
		mDetector.onTouchEvent(event);
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            firstX = event.getRawX(); firstY = event.getRawY();
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // A release within 5 px of the press, without a fling, counts as a tap and is reported
            // with the nearest child. Other releases without a fling are passed to GridView.
            if(!isFling && !isCentering && abs(event.getRawX() - firstX) < 5 && abs(event.getRawY() - firstY) < 5) {
                int[] point = { (int) event.getX(),
                        (int) event.getY() };
                if(onEventListener != null && getChildAt(getChildAt(point)) != null) {
                    onEventListener.onHorizontalFlingLeft(getChildAt(getChildAt(point)), getChildAt(point));
                }else if(onEventListener != null){
                    onEventListener.onHorizontalFlingLeft(null, -1);
                }
            } else if (!isFling && !isLocked) {
                result = super.onTouchEvent(event);
            }
        }else {
            // Every event other than a release clears isFling, so the flag only affects the
            // release of the gesture that flung. When the view is locked, returning false for the
            // press means the framework sends this view no later events of that gesture.
            isFling = false;
            result = isLocked ? false : super.onTouchEvent(event);
        }

		return result;
	}

	/**
	 * Returns the index among the visible children, not an adapter position, of the child whose
	 * centre is nearest the point by Euclidean distance; ties keep the lower index. With no
	 * children it returns 0, and getChildAt(0) then yields null. Example: centres (50, 50) and
	 * (150, 50) with point (120, 60) give distances 70 and 31, so index 1.
	 */
	protected int getChildAt(int[] point) {
		if (getChildCount() <= 0) {
			return 0;
		} else {
			int distance = getDistance(
					point,
					new int[] {
							getChildAt(0).getLeft()
									+ getChildAt(0).getMeasuredWidth() / 2,
							getChildAt(0).getTop()
									+ getChildAt(0).getMeasuredHeight() / 2 });
			int result = 0;
			for (int i = 0; i < getChildCount(); i++) {
				int newDistance = getDistance(
						point,
						new int[] {
								getChildAt(i).getLeft()
										+ getChildAt(i).getMeasuredWidth() / 2,
								getChildAt(i).getTop()
										+ getChildAt(i).getMeasuredHeight() / 2 });
				if (newDistance < distance) {
					distance = newDistance;
					result = i;
				}
			}
			return result;
		}
	}

	private int getDistance(int[] point0, int[] point1) {
		return (int) sqrt(pow(abs(point0[0] - point1[0]), 2)
				+ pow(abs(point0[1] - point1[1]), 2));
	}

	/**
	 * Adapter position of the first visible child plus the local index found below; -1 when there
	 * are no children.
	 */
	protected int findCenterViewInd() {
		if (getChildCount() <= 0) {
			return -1;
		} else {
			return getPositionForView(getChildAt(0)) + findCenterViewIndLocal();
		}
	}

	/**
	 * Picks the visible child whose top is closest to 0, the view's top edge, and earlier children
	 * win ties.
	 */
	protected int findCenterViewIndLocal() {
		if (getChildCount() <= 0) {
			return -1;
		} else {
			int center = 0;
			int ind = 0;
			int distance = abs(getChildAt(0).getTop() - center);
			for (int i = 0; i < getChildCount(); i++) {
				if (abs(getChildAt(i).getTop() - center) < distance) {
					distance = abs(getChildAt(i).getTop() - center);
					ind = i;
				}
			}

			return ind;
		}
	}

    @Override
    public void lock() {
        isLocked = true;
    }

    @Override
    public void unlock() {
        isLocked = false;
    }

    private void init() {
        // The column count is read from an integer resource.
        mColumnCount = getResources().getInteger(R.integer.pobeda_play_colums);
    }

	public static interface OnScrollListener {
		public void onScroll(int index);
	}

}
