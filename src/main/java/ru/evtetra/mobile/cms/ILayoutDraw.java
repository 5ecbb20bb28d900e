package ru.evtetra.mobile.cms;

import android.view.View;

/**
 * Listener for the layout, drawing and animation stages of CMS screens.
 */
public interface ILayoutDraw {
    /**
     * Called to offer to lock screen during element appearing animations processing.
     */
    void onLayout(View mainScreen);

    /**
     * Called when all elements drawn even if they not visible.
     */
    void onAllDrawn();

    /**
     * Called when all animations complete and all touches should be locked
     */
    void onAnimationsComplete();

}
