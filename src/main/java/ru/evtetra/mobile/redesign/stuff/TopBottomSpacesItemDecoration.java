package ru.evtetra.mobile.redesign.stuff;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Vertical spacing for a list: topSpace above the first item, bottomSpace below the last, and
 * betweenSpace between neighbouring items. All values are in pixels.
 */
public class TopBottomSpacesItemDecoration extends RecyclerView.ItemDecoration {

    private final int topSpace;
    private final int betweenSpace;
    private final int bottomSpace;

    public TopBottomSpacesItemDecoration(int topSpace, int betweenSpace, int bottomSpace) {
        this.topSpace = topSpace;
        this.betweenSpace = betweenSpace;
        this.bottomSpace = bottomSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) return;
        // The space between two items is put above the lower one.
        outRect.top = position == 0 ? topSpace : betweenSpace;
        if (position == state.getItemCount() - 1) {
            outRect.bottom = bottomSpace;
        }
    }
}
