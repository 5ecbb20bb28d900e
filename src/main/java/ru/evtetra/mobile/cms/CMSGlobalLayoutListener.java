/*
 * Runs once after a drawn view has been laid out and continues drawing a sequence of elements. It
 * unregisters itself, then draws the element's child elements into the view when the view is a
 * RelativeLayout, or otherwise calls the drawer's own layout callback. It then reports the view to
 * the optional caller callback and finally asks the drawer to draw the next index.
 */
package ru.evtetra.mobile.cms;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import ru.evtetra.mobile.cms.json.factory.elements.Element;

public class CMSGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    View v;
    int currentNum;
    Element element;
    Context context;
    ILayoutDraw onLayout;
    RelativeLayout layout;
    CMSLayoutDrawer drawer;

    public CMSGlobalLayoutListener(Context context, CMSLayoutDrawer drawer, RelativeLayout layout,
                                   View v, int currentNum, Element elm, ILayoutDraw onLayout) {
        this.v = v;
        this.currentNum = currentNum;
        this.element = elm;
        this.context = context;
        this.onLayout = onLayout;
        this.layout = layout;
        this.drawer = drawer;
    }//CMSGlobalLayoutListener

    @SuppressWarnings("deprecation")
    @Override
    public void onGlobalLayout() {
        // gingerbread does not have ViewTreeObserver#removeOnGlobalLayoutListener(OnGlobalLayoutListener)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Removing itself first keeps later layout passes, such as those caused by adding
            // children below, from repeating the draw.
            v.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }//if
        else {
            v.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }//else
        if (v instanceof RelativeLayout && element.elements != null && element.elements.length > 0) {
            new CMSLayoutDrawer(
                    context,
                    element.elements,
                    (RelativeLayout) v,
                    onLayout,
                    drawer.onLayout
            ).draw();
        } else {
            drawer.onLayout.onlayout();
        }//else
        if (onLayout != null) {
            onLayout.onLayout(v);
        }//if

        // The pre-increment passes currentNum + 1, for example 3 when the listener was built with
        // 2.
        drawer.draw(++currentNum);
    }//onGlobalLayout

}//CMSGlobalLayoutListener
