// Stand-in for ProperRatingBar (io.techery.properratingbar), which no registry serves.
package io.techery.properratingbar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of five stars. Tapping a star sets the rating to its number (1 to 5): stars up to it turn
 * gold, the rest stay grey. The rating starts at 0, nothing picked.
 */
public class ProperRatingBar extends LinearLayout {
    private static final int TICKS = 5;
    private static final int PICKED = Color.rgb(0xF5, 0xA6, 0x23);
    private static final int UNPICKED = Color.rgb(0xBD, 0xBD, 0xBD);

    private int rating;
    private RatingListener listener;

    public ProperRatingBar(Context context) {
        this(context, null);
    }

    public ProperRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        for (int i = 0; i < TICKS; i++) {
            final int value = i + 1;
            TextView star = new TextView(context);
            star.setText("\u2605");
            star.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
            star.setGravity(Gravity.CENTER);
            star.setOnClickListener(v -> {
                setRating(value);
                if (listener != null) {
                    listener.onRatePicked(this);
                }
            });
            addView(star, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        updateStars();
    }

    public int getRating() {
        return rating;
    }

    private void setRating(int rating) {
        this.rating = rating;
        updateStars();
    }

    public void setListener(RatingListener listener) {
        this.listener = listener;
    }

    private void updateStars() {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i < rating ? PICKED : UNPICKED);
        }
    }
}
