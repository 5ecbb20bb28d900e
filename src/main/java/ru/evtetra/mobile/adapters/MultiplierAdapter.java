/*
 * NumericAdapter variant that shows each value prefixed with "x", reusing the parent's range or
 * array, its layout and its optional color.
 */
package ru.evtetra.mobile.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ru.evtetra.mobile.R;

public class MultiplierAdapter extends NumericAdapter {
    public MultiplierAdapter(int min, int max, final int layoutId) {
        super(min, max, layoutId);
    }

    public MultiplierAdapter(int min, int max, int layout, int color) {
        super(min, max, layout, color);
    }

    public MultiplierAdapter(int[] numbers, int layout, int color, boolean b) {
        super(numbers, layout, color, b);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated without a parent, so layout params declared on the layout root are not
            // applied.
            convertView = LayoutInflater.from(parent.getContext()).inflate(layout, null);
        }

        TextView txt = (TextView) convertView.findViewById(R.id.txtValue);
        // For example, the value 3 is shown as "x3".
        txt.setText("x"+this.getItem(position));

        // Color is applied only when configured; otherwise the text keeps the layout's color.
        if (withColor)
            txt.setTextColor(textColor);

        return convertView;
    }
}
