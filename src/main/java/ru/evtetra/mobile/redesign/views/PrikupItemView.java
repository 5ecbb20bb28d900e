/*
 * Shows one card tile, made of a background image, a letter, and a number, with each derived from
 * a card number through TalonHelper. The number comes either from the cardNumber XML attribute at
 * inflation or from a later setNumber call; zero leaves the tile unfilled.
 */
package ru.evtetra.mobile.redesign.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.redesign.utils.TalonHelper;

public class PrikupItemView extends RelativeLayout {

    ImageView image;
    TextView label;
    TextView numberView;
    /**
     * Zero means no card; init skips filling the views in that case, and the context-only
     * constructor always leaves it at zero.
     */
    Integer number = 0;

    public PrikupItemView(Context context) {
        super(context);
        init(context);
    }

    public PrikupItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PrikupItemView, 0, 0);
        // The card number is read with default 0. This must happen before init, which
        // applies the stored number.
        number = a.getInteger(R.styleable.PrikupItemView_cardNumber, 0);
        init(context);
        // The TypedArray is released only after init, but the number has already been copied out
        // of it.
        a.recycle();
    }

    /**
     * Behaves the same as the two-argument constructor, though the style attribute and default
     * resource passed to obtainStyledAttributes are still 0.
     */
    public PrikupItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PrikupItemView, 0, 0);
        number = a.getInteger(R.styleable.PrikupItemView_cardNumber, 0);
        init(context);
        a.recycle();
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.result_prikup_item, this, true);

        image = findViewById(com.facebook.R.id.image);
        label = findViewById(R.id.letter);
        numberView = findViewById(R.id.number);

        if (number != 0) {
            setNumber(number);
        }
    }

    /**
     * Updates the views only and does not store the value in the number field. The letter is drawn
     * in the red_letter color when TalonHelper.isRed is true for this number, and in black
     * otherwise.
     */
    public void setNumber(Integer number) {
        image.setBackground(getResources().getDrawable(TalonHelper.getImage(number)));
        label.setText(TalonHelper.setLetter(getContext(), number));
        label.setTextColor(TalonHelper.isRed(number) ? getResources().getColor(R.color.red_letter) : Color.BLACK);
        numberView.setText(String.valueOf(number));
    }
}
