package ru.evtetra.mobile.redesign.views;

import android.content.Context;
import android.support.v7.widget.AppCompatSpinner;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Spinner of plain strings. The screens keep it out of sight and open its list from their own
 * labels through performClick.
 */
public class CustomSpinner extends AppCompatSpinner {

    public CustomSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces the entries with values, in list order. The adapter keeps the given list, so it
     * must not be changed afterwards.
     */
    public void initializeStringValues(List<String> values) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, values);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setAdapter(adapter);
    }
}
