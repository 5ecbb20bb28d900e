package ru.evtetra.mobile.redesign.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ru.evtetra.mobile.redesign.utils.Helpers;

/**
 * Row of the filter conditions in use, one chip per condition. Tapping a chip removes it and
 * reports it to the listener. The bar is hidden while it holds no chips.
 */
public class FilterBarView extends LinearLayout {

    public interface OnFilterRemovedListener {
        /**
         * @param name               the removed chip's label
         * @param id                 its position in the bar before removal
         * @param needToRemoveFilter true when it was the last chip, so no condition is left
         */
        void onFilterRemoved(String name, int id, boolean needToRemoveFilter);
    }

    private static final int CHIP_COLOR = 0xFFE0E0E0;
    private static final int CHIP_TEXT_COLOR = 0xFF212121;

    private final List<String> items = new ArrayList<>();
    private OnFilterRemovedListener listener;

    public FilterBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setVisibility(GONE);
    }

    public void setListener(OnFilterRemovedListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces all chips with one per label, in list order.
     */
    public void setItems(List<String> labels) {
        items.clear();
        items.addAll(labels);
        showItems();
    }

    private void showItems() {
        removeAllViews();
        for (String item : items) {
            addView(createChip(item));
        }
        setVisibility(items.isEmpty() ? GONE : VISIBLE);
    }

    private TextView createChip(String label) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(CHIP_COLOR);
        background.setCornerRadius(Helpers.dpToPx(16));

        TextView chip = new TextView(getContext());
        chip.setText(label + "  ✕");
        chip.setTextColor(CHIP_TEXT_COLOR);
        chip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        chip.setBackground(background);
        chip.setPadding(Helpers.dpToPx(12), Helpers.dpToPx(6), Helpers.dpToPx(12), Helpers.dpToPx(6));
        chip.setOnClickListener(v -> removeItem(label));

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(Helpers.dpToPx(8), Helpers.dpToPx(8), 0, Helpers.dpToPx(8));
        chip.setLayoutParams(params);
        return chip;
    }

    private void removeItem(String label) {
        int id = items.indexOf(label);
        if (id < 0) return;
        items.remove(id);
        showItems();
        if (listener != null) listener.onFilterRemoved(label, id, items.isEmpty());
    }
}
