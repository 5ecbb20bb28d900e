/*
 * Lists integers, one TextView row each, with an optional text color. The values come either from
 * an explicit array or from the inclusive range min..max. A non-null numbers array takes
 * precedence over the range, and setMinMax clears it to switch back to range mode. layout,
 * withColor and textColor are package-visible so MultiplierAdapter can use them.
 */
package ru.evtetra.mobile.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ru.evtetra.mobile.R;

public class NumericAdapter extends BaseAdapter {
    /**
     * Layout inflated for each row; it must contain a TextView with id txtValue.
     */
    final int layout;

    private int min, max;
    boolean withColor = false;
    int textColor;

    private int[] numbers = null;

    public NumericAdapter(int[] numbers, int layout)
    {
        this.layout = layout;
        this.numbers = numbers;
    }

    public NumericAdapter(int min, int max, final int layoutId) {
        this.min = min;
        this.max = max;

        this.layout = layoutId;
    }

    public NumericAdapter(int min, int max, final int layoutId, int color) {
        this.min = min;
        this.max = max;

        this.layout = layoutId;
        this.textColor = color;

        withColor = true;
    }

    public NumericAdapter(int[] numbers, int layout, int color, boolean b) {
        this.layout = layout;
        this.textColor = color;
        this.withColor = b;
        this.numbers = numbers;
    }

    @Override
    public int getCount() {
        // The range is inclusive: min 1 and max 5 give 5 items.
        return numbers != null ? numbers.length: max - min + 1;
    }

    @Override
    public Object getItem(int i) {
        // In range mode the value at index i is min + i; for example, min 10 gives 12 at index 2.
        return numbers != null ? numbers[i] : min + i;
    }

    @Override
    public long getItemId(int i) {
        // The item id is the value itself, so duplicate values in the array give duplicate ids.
        return numbers != null && i < numbers.length ? numbers[i] : min + i;
    }

    public void setMinMax(int min, int max) {
        this.max = max;
        this.min = min;

        // Dropping the array switches the adapter to range mode.
        this.numbers = null;

        this.notifyDataSetChanged();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(layout, null);
        }

        TextView txt = (TextView) view.findViewById(R.id.txtValue);
        txt.setText(String.valueOf(this.getItem(i)));

        if (withColor)
            txt.setTextColor(textColor);

        return view;
    }

    /**
     * Returns the index of the first array entry equal to the given value, or -1 if there is none;
     * it needs array mode, with numbers non-null.
     */
    public int getIndexOfItem(int itemIndex)
    {
        for (int i = 0; i < this.numbers.length; i++)
            if (this.numbers[i] == itemIndex)
                return i;

        return -1;
    }
}
