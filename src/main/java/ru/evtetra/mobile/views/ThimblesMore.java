/*
 * Thimbles version of PobedaMore. init adds the minimum ticket price to the cost label and caches
 * the display density. refresh switches between an empty and a non-empty layout based on how many
 * momentary tickets are stored for mGameType, then points the more button at the thimbles purchase
 * screen.
 */
package ru.evtetra.mobile.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.activities.BaseActivity;
import ru.evtetra.mobile.activities.ThimblesBuyActivity;
import ru.evtetra.mobile.activities.stuff.ThimblesItem;
import ru.evtetra.mobile.stuff.MomentaryTickets;
import ru.evtetra.mobile.utils.NumberFormatter;

public class ThimblesMore extends PobedaMore {

    private float density;
    private View moreBack;

    public ThimblesMore(Context context) {
        super(context);
    }

    public ThimblesMore(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThimblesMore(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();

        moreBack = findViewById(R.id.more_back);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        density = metrics.density;

        // Formats ThimblesItem.getMinPrice() into the cost label through NumberFormatter with
        // grouped digits.
        mCost.setText(NumberFormatter.formatMoney("СТОИМОСТЬ БИЛЕТА — ОТ %,d", ThimblesItem.getMinPrice()));
    }

    @Override
    public void refresh() {
        // With no tickets for this game type, the label is shown, the button gets white text and
        // the selector background, and the back view loses its top margin.
        if (MomentaryTickets.MAP.get(mGameType).size() == 0) {
            mLabel.setVisibility(View.VISIBLE);
            ((Button) mMore).setTextColor(getResources().getColor(android.R.color.white));
            mMore.setBackgroundDrawable(getResources().getDrawable(ru.evtetra.mobile.R.drawable.pobeda_more_selector));
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) moreBack.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            moreBack.setLayoutParams(params);
        } else {
            mLabel.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) moreBack.getLayoutParams();
            // Converts 20 density-independent pixels to pixels, for example 40 at density 2.0.
            // This branch does not reset the button's text color or background.
            params.setMargins(0, (int) (20 * density), 0, 0);
            moreBack.setLayoutParams(params);
        }
        mMore.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                // Casts the context, so this view has to be hosted inside a BaseActivity.
                ThimblesBuyActivity.display((BaseActivity) getContext());
            }
        });
    }
}
