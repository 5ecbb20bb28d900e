/*
 * Combines a GridView and a footer, both inflated from a layout into this LinearLayout, and fits
 * them to the VIGenericListView contract. setLoadingState shows or hides the footer, while
 * adapters and item lookups go straight to the grid. The grid's scroll events pass through an
 * internal listener. That listener reports reaching the last item to an OnScrollDownListener and
 * then forwards every event to an optional external AbsListView.OnScrollListener.
 */
package ru.evtetra.mobile.views;

import android.app.Activity;
import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;

import ru.evtetra.mobile.R;

public class LoadingGridView extends LinearLayout implements VIGenericListView {

    private GridView grid;
    private RelativeLayout footer;

    public LoadingGridView(Context context) {
        super(context);
        init();
    }

    public LoadingGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoadingGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        init();
    }

    public LoadingGridView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs);
        init();
    }


    /**
     * The context must be an Activity, because the inflater is taken from it; any other context
     * fails the cast. The footer is looked up before setLoadingState runs because that method
     * dereferences it, so the footer starts hidden. Saving is turned off, so this view keeps no
     * instance state of its own across recreation.
     */
    private void init() {

        LayoutInflater vi = ((Activity) getContext()).getLayoutInflater();
        vi.inflate(R.layout.loading_gridview, this);

        grid = (GridView) findViewById(R.id.grid);
        grid.setOnScrollListener(mOnScroll);

        footer = (RelativeLayout) findViewById(R.id.footer);
        setLoadingState(false);

        setSaveEnabled(false);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
    }

    public void setLoadingState(boolean isLoading) {
        if (isLoading) {
            footer.setVisibility(VISIBLE);
        } else {
            footer.setVisibility(GONE);
        }
    }

    /**
     * Возвращает адаптер сетки как BaseAdapter
     */
    public BaseAdapter getTrueAdapter() {
        // Throws ClassCastException if the grid's adapter is not a BaseAdapter; with no adapter
        // set, null passes the cast and is returned.
        return (BaseAdapter) grid.getAdapter();
    }

    public void setAdapter(ListAdapter adapter) {
        grid.setAdapter(adapter);
    }

    @Override
    public void setCanPullToRefresh(boolean canPullToRefresh) {
        //nothing
    }

    @Override
    public void setOnScrollDownListener(OnScrollDownListener l) {
        mOnScrollDownListener = l;
    }

    /**
     * Both listeners stay null until their setters run, and a null listener is simply skipped in
     * the scroll callbacks.
     */
    private OnScrollDownListener mOnScrollDownListener;
    private AbsListView.OnScrollListener mOnScrollListener;

    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        mOnScrollListener = l;
    }


    private AbsListView.OnScrollListener mOnScroll = new AbsListView.OnScrollListener() {
        private int oldPos = -1;
        @Override
        public void onScroll(AbsListView view, int mFirstVisibleItem,
                             int mVisibleItemCount, int mTotalItemCount) {

            // Fires when the last item is visible: first 10, visible 5 and total 15 give 10 + 5 ==
            // 15. The total > 0 check excludes an empty grid, where 0 + 0 == 0. It fires on each
            // scroll callback while the end stays visible, so the listener can be called more than
            // once.
            if ((mFirstVisibleItem + mVisibleItemCount == mTotalItemCount) && mTotalItemCount > 0) {
                if(mOnScrollDownListener != null) {
                    mOnScrollDownListener.onScrolledDown(mFirstVisibleItem, mVisibleItemCount, mTotalItemCount);
                }
            }
            oldPos = mFirstVisibleItem;

            // Forwarded after the bottom check, for every scroll event, whether or not the end was
            // reached.
            if (mOnScrollListener != null) {
                mOnScrollListener.onScroll(view, mFirstVisibleItem, mVisibleItemCount, mTotalItemCount);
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
    public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
        //nothing
    }

    @Override
    public View getControl() {
        return grid;
    }

    @Override
    public Object getItemAtPosition(int i) {
        return grid.getItemAtPosition(i);
    }
}
