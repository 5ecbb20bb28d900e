/*
 * One cell of a code-entry field. It shows a single character in yellow above a line that is gray
 * while empty and yellow once filled. setDigit and clearDigit always change the text and the line
 * color together, and getDigit and isFilled read the text back.
 */
package ru.evtetra.mobile.redesign.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;

import ru.evtetra.mobile.R;

public class DigitView extends RelativeLayout {

    @BindView(R.id.digit)
    TextView digit;
    @BindView(R.id.line)
    View line;
    @BindView(R.id.container)
    RelativeLayout container;

    @BindColor(R.color.evtetra_yellow)
    int yellow;
    @BindColor(R.color.gray_empty)
    int gray;

    public DigitView(Context context) {
        super(context);
        init(context);
    }

    public DigitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DigitView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_digit, this, true);
        ButterKnife.bind(this);
        // A new cell starts empty with a gray line, so isFilled is false until setDigit.
        digit.setText(null);
        digit.setTextColor(yellow);
        line.setBackgroundColor(gray);
    }

    /**
     * Returns "" for an empty cell, because the TextView holds empty text after setText(null).
     */
    public String getDigit() {
        return digit.getText().toString();
    }

    /**
     * Writes the character as text and turns the line yellow to mark the cell as filled.
     */
    public void setDigit(Character digit) {
        this.digit.setText(String.valueOf(digit));
        line.setBackgroundColor(yellow);
    }

    public void clearDigit() {
        this.digit.setText(null);
        line.setBackgroundColor(gray);
    }

    /**
     * True as soon as the text has at least one character. clearDigit makes it false again.
     */
    public Boolean isFilled() {
        return digit.getText() != null && digit.getText().length() != 0;
    }
}
