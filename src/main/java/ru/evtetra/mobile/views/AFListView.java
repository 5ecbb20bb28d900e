/*
 * Extends a list view with an infinite-scroll hook and a loading footer. A private scroll
 * listener, installed once in setup, fires the scroll-down listener when the last row comes into
 * view and then forwards every event to the listener callers set. setLoadingState adds or removes
 * a single footer view.
 */
package ru.evtetra.mobile.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import ru.evtetra.mobile.R;

public class AFListView extends ExtendedListView implements VIGenericListView {

	private static final String tag = "AFListView";

	public AFListView(Context context) {
		super(context);
		setup();
	}

	public AFListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setup();
	}

	private View loadingFooter;
	private OnScrollListener mOnScrollListener;
	private OnScrollDownListener mOnScrollDownListener;
	private ListAdapter trueAdapter;

	private boolean isLoading;

	private OnScrollListener mOnScroll = new OnScrollListener() {

		// Last first-visible position seen; starting at -1 lets the first callback that reaches
		// the end fire.
		private int oldPos = -1;

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

			int newsPos = firstVisibleItem;
			// Fires only at the bottom and only when the first visible row moved: with 20 rows and
			// rows 15 to 19 visible, 15 + 5 == 20 fires once, and repeated callbacks still at
			// position 15 don't fire again. A list with a total of 0 never fires.
			if (firstVisibleItem + visibleItemCount == totalItemCount
					&& totalItemCount > 0 && mOnScrollDownListener != null
					&& oldPos != newsPos) {
				mOnScrollDownListener.onScrolledDown(firstVisibleItem,
						visibleItemCount, totalItemCount);
			}
			oldPos = newsPos;

			if (mOnScrollListener != null) {
				mOnScrollListener.onScroll(view, firstVisibleItem,
						visibleItemCount, totalItemCount);
			}

		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (mOnScrollListener != null) {
				mOnScrollListener.onScrollStateChanged(view, scrollState);
			}
		}
	};

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mOnScrollListener = l;
	}

	@Override
	public void setCanPullToRefresh(boolean b) {
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		trueAdapter = adapter;
		super.setAdapter(adapter);
	}

	@Override
	public BaseAdapter getTrueAdapter() {
		// Returns the adapter exactly as it was passed to setAdapter; an adapter that is not a
		// BaseAdapter throws ClassCastException here.
		return (BaseAdapter) trueAdapter;
	}

	public OnScrollDownListener getOnScrollDownListener() {
		return mOnScrollDownListener;
	}

	@Override
	public void setOnScrollDownListener(OnScrollDownListener onScrollDownListener) {
		mOnScrollDownListener = onScrollDownListener;
	}

	@Override
	public View getControl() {
		return this;
	}

	@Override
	public void setLoadingState(boolean state) {
		if (state) {
			addLoadingFooter();
		} else {
			removeLoadingFooter();
		}
		isLoading = state;
	}

	public boolean getLoadingState() {
		return isLoading;
	}

	private void setup() {
		// Calls super directly because this class's own setOnScrollListener only stores a
		// delegate; the footer is then added before the first setAdapter call, so the list starts
		// with no adapter but with the footer shown.
		super.setOnScrollListener(mOnScroll);
		loadingFooter = LayoutInflater.from(getContext()).inflate(R.layout.loading_footer, this, false);
		addFooterView(loadingFooter, null, false);
		setAdapter(null);
	}

	private void addLoadingFooter() {
		if (getFooterViewsCount() == 0 && loadingFooter != null) {
			addFooterView(loadingFooter, null, false);
		}
	}

	private void removeLoadingFooter() {
		// Removes only when exactly one footer is present, and addLoadingFooter adds only when
		// none is, so toggling never stacks duplicate footers.
		if (getFooterViewsCount() == 1 && loadingFooter != null && loadingFooter instanceof View) {
			removeFooterView(loadingFooter);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean onTouchEvent = false;
		try {
			onTouchEvent = super.onTouchEvent(ev);
		} catch (NullPointerException | IndexOutOfBoundsException e) {
			// the list may fail while its data changes; treat the event as unhandled
		}
		return onTouchEvent;
	}
}
