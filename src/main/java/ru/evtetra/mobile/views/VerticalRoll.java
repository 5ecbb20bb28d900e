package ru.evtetra.mobile.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The vertical roll of numbers (draws, multipliers) that a game screen picks a value from.
 */
public class VerticalRoll extends ListView {

    public VerticalRoll(Context context) {
        super(context);
    }

    public VerticalRoll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
