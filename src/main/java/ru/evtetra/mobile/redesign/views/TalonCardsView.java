/*
 * Lays out fifteen TalonCardView cards as an overlapping row from a list of number strings.
 * setNumbers computes a horizontal step from the screen width and places card i at leftMargin step
 * * i. The context stored by init is used to create the cards, so init must run first, which every
 * constructor does.
 */
package ru.evtetra.mobile.redesign.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import ru.evtetra.mobile.redesign.utils.Helpers;

public class TalonCardsView extends RelativeLayout {
    Context context;
    public TalonCardsView(Context context) {
        super(context);
        init(context);
    }

    public TalonCardsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TalonCardsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
    }

    public void setNumbers(ArrayList<String> combo) {
        // Step is (screen width minus dpToPx(52)) / 15 in integer division, capped at dpToPx(23).
        // For example, a width of 700 gives a step of 46 unless the cap is smaller.
        Integer width = Helpers.screenWidth(context) - Helpers.dpToPx(52);
        Integer delay = width / 15;
        if (delay > Helpers.dpToPx(23))
            delay = Helpers.dpToPx(23);
        // combo must hold at least fifteen entries, each parseable as an int; entries past the
        // fifteenth are ignored.
        for (int i = 0; i < 15; i++) {
            TalonCardView v = new TalonCardView(context).withNumber(combo.get(i));
            LayoutParams params;
            params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // -1 is RelativeLayout.TRUE, so every card is anchored to the left edge and offset
            // only by its margin.
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
            params.leftMargin = delay * i;
            v.setLayoutParams(params);

            // Cards are added, never removed, so calling setNumbers again stacks another fifteen
            // on top.
            addView(v);
        }
        // getWidth() is 0 until this view has been laid out.
        Helpers.l("width = " + this.getWidth() + " and layout params width is " + (Helpers.screenHeight(context) - Helpers.dpToPx(32)));
    }
}
