/*
 * A GridView that draws a full-width green line under every third child, starting with the first,
 * before the children are painted. It also measures itself tall enough for all rows and stores
 * that height in its layout params.
 */
package ru.evtetra.mobile.redesign.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import ru.evtetra.mobile.redesign.utils.Helpers;

public class SeparatorGridView extends GridView {

    public SeparatorGridView(Context context) {
        super(context);
    }

    public SeparatorGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SeparatorGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Рисует разделительные линии под строками перед отрисовкой детей
    @Override
    protected void dispatchDraw(Canvas canvas) {
        int c = getChildCount();
        // The loop runs childCount/3 times; with 7 children, lines go under children 0 and 3, and
        // none under child 6.
        for (int i = 0; i < c/3; i++) {
            int no = i * 3;

            View child = getChildAt(no);

            int lineY = child.getBottom();
            int lineLeft = child.getLeft();
            int lineRight = child.getRight();

            Paint p = new Paint();
            p.setColor(Color.GREEN);
            p.setStrokeWidth(Helpers.dpToPx(2));
            int margins = Helpers.dpToPx(20);
            // The line spans the whole view width at the child's bottom and is 2dp thick.
            canvas.drawLine(0, lineY, getWidth(), lineY, p);
        }

        // Children are drawn after the lines, so they paint over them where they overlap.
        super.dispatchDraw(canvas);
    }

    // Авторесайз высоты по всем вью детям,
    // измеренная высота записывается в лайаут-параметры
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measuring with the largest size and AT_MOST lets the grid take the height of every row
        // instead of being limited by the parent's height.
        int heightMeasureSpec_custom = MeasureSpec.makeMeasureSpec(MEASURED_SIZE_MASK, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec_custom);

        ViewGroup.LayoutParams params = getLayoutParams();
        // Layout params must already be set when this runs, since the measured height is written
        // into them.
        params.height = getMeasuredHeight();
    }
}
