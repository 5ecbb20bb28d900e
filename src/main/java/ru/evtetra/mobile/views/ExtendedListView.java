package ru.evtetra.mobile.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list that AFListView builds on: a plain ListView.
 */
public class ExtendedListView extends ListView {

    public ExtendedListView(Context context) {
        super(context);
    }

    public ExtendedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
