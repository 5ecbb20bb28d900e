/*
 * A small card view inflated from prikup_item. setNumber fills an icon, a letter and a number from
 * a numeric string through TalonHelper, colouring both texts red or black. Each constructor calls
 * init, which inflates the layout and binds the three fields that setNumber writes to.
 */
package ru.evtetra.mobile.redesign.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.redesign.utils.TalonHelper;

public class TicketTalonView extends RelativeLayout {

    @BindView(R.id.cardName)
    TextView cardName;
    @BindView(R.id.icon)
    ImageView icon;
    @BindView(R.id.number)
    TextView numberView;

    public TicketTalonView(Context context) {
        super(context);
        this.init(context);
    }

    public TicketTalonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    public TicketTalonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init(context);
    }

    /**
     * Unlike TalonCardView, it keeps no context; setNumber uses getContext().
     */
    void init(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.prikup_item, this, true);
        ButterKnife.bind(this);
    }

    public void setNumber(String number) {
        // number must parse as an int, or parseInt throws NumberFormatException.
        icon.setImageResource(TalonHelper.getImage(Integer.parseInt(number)));
        cardName.setText(TalonHelper.setLetter(getContext(), Integer.parseInt(number)));
        // Drops one leading zero: "05" shows "5", "0" stays "0".
        numberView.setText(number.length() > 1 && number.startsWith("0") ? number.substring(1) : number);
        // Number and letter get the same colour, red-letter when TalonHelper.isRed holds.
        numberView.setTextColor(TalonHelper.isRed(Integer.parseInt(number)) ? getResources().getColor(R.color.red_letter) : Color.BLACK);
        cardName.setTextColor(TalonHelper.isRed(Integer.parseInt(number)) ? getResources().getColor(R.color.red_letter) : Color.BLACK);
    }

    /**
     * A saturation of 0 maps each colour to grey. The filter is set on the drawable passed in,
     * which is changed in place and returned.
     */
    private Drawable convertToGrayscale(Drawable drawable){
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);

        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);

        drawable.setColorFilter(filter);

        return drawable;
    }
}
