package ru.evtetra.mobile.redesign.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The game screen's tab pager. It is a MagicViewPager, so its swiping can be switched off with
 * setPagingEnabled.
 */
public class GameViewPager extends MagicViewPager {

    public GameViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
