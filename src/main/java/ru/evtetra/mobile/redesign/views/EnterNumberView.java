package ru.evtetra.mobile.redesign.views;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.redesign.utils.Helpers;

/**
 * One ticket number row: a number field and a "+" button that asks for another row. Every edit
 * is reported through OnDataChangedListener; adding the row is left to OnAddMoreListener.
 */
public class EnterNumberView extends LinearLayout {

    public interface OnAddMoreListener {
        void onAddMore();
    }

    public interface OnDataChangedListener {
        void onDataChanged();
    }

    private static final int ROW_HEIGHT_DP = 76;

    private EditText number;
    private int normalTextColor;

    private OnAddMoreListener onAddMoreListener;
    private OnDataChangedListener onDataChangedListener;

    public EnterNumberView(Context context) {
        super(context);
        init();
    }

    public EnterNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(Helpers.dpToPx(ROW_HEIGHT_DP));
        LayoutInflater.from(getContext()).inflate(R.layout.view_enter_number, this, true);
        number = (EditText) findViewById(R.id.number);
        TextView addMore = (TextView) findViewById(R.id.addMore);
        normalTextColor = number.getCurrentTextColor();

        addMore.setOnClickListener(v -> {
            if (onAddMoreListener != null) onAddMoreListener.onAddMore();
        });
        number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An edited number is no longer the one marked invalid.
                number.setTextColor(normalTextColor);
                if (onDataChangedListener != null) onDataChangedListener.onDataChanged();
            }
        });
    }

    public void setOnAddMoreListener(OnAddMoreListener listener) {
        this.onAddMoreListener = listener;
    }

    public void setOnDataChangedListener(OnDataChangedListener listener) {
        this.onDataChangedListener = listener;
    }

    /**
     * The entered number without surrounding spaces, or "0" while the field is empty.
     */
    public String getNumber() {
        String text = number.getText().toString().trim();
        return text.isEmpty() ? "0" : text;
    }

    /**
     * Shows the number in red until it is edited.
     */
    public void setInvalid() {
        number.setTextColor(Color.RED);
    }
}
