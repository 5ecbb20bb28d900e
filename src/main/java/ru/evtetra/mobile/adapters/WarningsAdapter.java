/*
 * Shows each warning string as one row of the platform's simple single-line list item, backed by
 * the list passed in.
 */
package ru.evtetra.mobile.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * The cart's warnings, one line each.
 */
public class WarningsAdapter extends ArrayAdapter<String> {

    public WarningsAdapter(Context context, List<String> warnings) {
        super(context, android.R.layout.simple_list_item_1, warnings);
    }
}
