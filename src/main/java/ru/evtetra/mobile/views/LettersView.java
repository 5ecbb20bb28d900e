/*
 * Lays out one inflated letter item per string and tracks which child index is selected.
 * setLetters discards all items, rebuilds them and selects the first. Selection and checked state
 * are separate: selection moves a single highlighted child, while any number of items can be
 * checked by position.
 */
package ru.evtetra.mobile.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import ru.evtetra.mobile.R;

public class LettersView extends LinearLayout {

    private LayoutInflater inflater;
    private String[] letters;
    /**
     * Child index of the selected item, or -1 when none is selected.
     */
    private int oldSelectedPos = -1;

    public LettersView(Context context) {
        super(context);
        setup();
    }

    public LettersView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    /**
     * Only context and attrs reach the superclass here.
     */
    public LettersView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        setup();
    }

    void setup(){
        inflater = LayoutInflater.from(getContext());
    }

    public void setLetters (String[] letters) {
        this.letters = letters;
        removeAllViews();
        // Reset after clearing views so the index never refers to a removed child.
        oldSelectedPos = -1;
        createViews();
    }

    /**
     * pos must be a valid child index; the previous item is deselected first, so at most one stays
     * selected.
     */
    public void setSelectedPos (int pos) {
        if (oldSelectedPos != -1) getChildAt(oldSelectedPos).setSelected(false);
        oldSelectedPos = pos;
        getChildAt(oldSelectedPos).setSelected(true);
    }

    /**
     * Sets the check mark on the letter widget inside the container at pos, leaving selection
     * untouched.
     */
    public void setChecked(boolean isChecked, int pos){
        ((CheckedTextView)getChildAt(pos).findViewById(R.id.letter)).setChecked(isChecked);
    }

    void createViews() {
        for (int i = 0; i < letters.length; i++) {
            final int pos = i;
            // Inflating with this as parent but not attaching gives the item this layout's params;
            // addView attaches it below.
            final View container = inflater.inflate(R.layout.item_letter, this, false);
            final CheckedTextView letter = (CheckedTextView) container.findViewById(R.id.letter);
            letter.setText(letters[pos]);
            // For the letter Д, left and top padding are reduced by one pixel.
            if (letters[pos].equals("Д")){
                letter.setPadding(letter.getPaddingLeft() - 1, letter.getPaddingTop() - 1, letter.getPaddingRight(), letter.getPaddingBottom());
            }
            addView(container);
            container.setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                }
            });
        }
        // Each rebuild selects the first letter, if there is one.
        if (letters.length > 0) setSelectedPos(0);
    }
}
