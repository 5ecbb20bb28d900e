/*
 * Contract for a list control wrapper: a caller gets the underlying view, gives it an adapter and
 * an item click listener, switches loading and pull-to-refresh, and is told when the list is
 * scrolled down.
 */
package ru.evtetra.mobile.views;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

public interface VIGenericListView {
    View getControl();

    void setAdapter(ListAdapter adapter);

    void setLoadingState(boolean isLoading);

    void setCanPullToRefresh(boolean canPullToRefresh);

    void setOnItemClickListener(AdapterView.OnItemClickListener listener);

    BaseAdapter getTrueAdapter();

    Object getItemAtPosition(int position);

    void setOnScrollDownListener(OnScrollDownListener listener);

    interface OnScrollDownListener {
        void onScrolledDown(int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }
}
