package ru.evtetra.mobile.redesign.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView that takes the height of all its rows, so that it shows every cell inside a scrolling
 * parent instead of scrolling itself.
 */
public class AutoExpandableGridView extends GridView {

    public AutoExpandableGridView(Context context) {
        super(context);
    }

    public AutoExpandableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
