/*
 * A playing-card view inflated from layout_card_talon. withNumber fills it from a numeric string:
 * the image, letter, shown number and letter colour all come from TalonHelper. Each constructor
 * calls init, which stores the context, inflates the layout and binds the four fields. withNumber
 * needs those fields and returns this, so a card can be created and filled in one chain.
 */
package ru.evtetra.mobile.redesign.views;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.redesign.utils.TalonHelper;

public class TalonCardView extends RelativeLayout {
    @BindView(R.id.cardImg)
    ImageView cardImg;
    @BindView(R.id.cardFull)
    ImageView cardFull;
    @BindView(R.id.cardName)
    TextView cardName;
    @BindView(R.id.cardNumber)
    TextView cardNumber;
    /**
     * Stored by init; withNumber uses getContext() instead.
     */
    Context context;
    public TalonCardView(Context context) {
        super(context);
        init(context);
    }

    public TalonCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TalonCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public TalonCardView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.layout_card_talon, this, true);
        ButterKnife.bind(this);
    }

    /**
     * number must parse as an int, or parseInt throws NumberFormatException; it is parsed
     * separately for each use.
     */
    public TalonCardView withNumber(String number) {
        cardImg.setImageResource(TalonHelper.getImage(Integer.parseInt(number)));
        cardName.setText(TalonHelper.setLetter(getContext(), Integer.parseInt(number)));
        // Drops one leading zero for display: "07" shows "7", "0" stays "0", "007" shows "07".
        cardNumber.setText(number.length() > 1 && number.startsWith("0")?number.substring(1):number);
        // Red-letter colour when TalonHelper.isRed holds, black otherwise; only the letter text is
        // coloured.
        cardName.setTextColor(TalonHelper.isRed(Integer.parseInt(number))?getResources().getColor(R.color.red_letter): Color.BLACK);
        // cardFull shows the same image as cardImg.
        cardFull.setImageResource(TalonHelper.getImage(Integer.parseInt(number)));
        return this;
    }
}
