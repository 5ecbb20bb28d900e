package ru.evtetra.mobile.redesign.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.evtetra.mobile.redesign.kotlin.models.cart.CartBets;
import ru.evtetra.mobile.redesign.network.Api;
import ru.evtetra.mobile.redesign.utils.Helpers;

/**
 * Icon with a round counter badge in its top right corner. The icon comes from android:src in
 * XML or from setImage, with a plain placeholder square until then; the badge shows only while
 * the count is above zero and setNotificationsVisibility allows it.
 */
public class NotificationsImageView extends FrameLayout {

    private static final int BADGE_SIZE_DP = 16;
    private static final int BADGE_RED = 0xFFE53935;
    private static final int PLACEHOLDER_COLOR = 0xFF607D8B;

    private ImageView imageView;
    private TextView badge;
    private GradientDrawable badgeBackground;

    private int notifications = 0;
    private int notificationsVisibility = VISIBLE;

    public NotificationsImageView(Context context) {
        super(context);
        init(null);
    }

    public NotificationsImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        imageView = new ImageView(getContext());
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, new int[]{android.R.attr.src});
            Drawable src = typedArray.getDrawable(0);
            typedArray.recycle();
            if (src != null) imageView.setImageDrawable(src);
        }
        if (imageView.getDrawable() == null) {
            imageView.setImageDrawable(placeholder());
        }

        badgeBackground = new GradientDrawable();
        badgeBackground.setShape(GradientDrawable.OVAL);

        int badgeSize = Helpers.dpToPx(BADGE_SIZE_DP);
        badge = new TextView(getContext());
        badge.setGravity(Gravity.CENTER);
        badge.setMinWidth(badgeSize);
        badge.setIncludeFontPadding(false);
        badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        badge.setTypeface(Typeface.DEFAULT_BOLD);
        badge.setBackground(badgeBackground);
        addView(badge, new LayoutParams(LayoutParams.WRAP_CONTENT, badgeSize, Gravity.TOP | Gravity.END));

        setNotificationsStyle(true);
        updateBadge();
    }

    /**
     * Shown until an icon is set: a plain grey-blue rounded square with a margin around it.
     */
    private Drawable placeholder() {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(PLACEHOLDER_COLOR);
        shape.setCornerRadius(Helpers.dpToPx(3));
        shape.setSize(Helpers.dpToPx(20), Helpers.dpToPx(20));
        return new InsetDrawable(shape, Helpers.dpToPx(6));
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setImage(int resId) {
        imageView.setImageResource(resId);
    }

    /**
     * A count of zero or less hides the badge.
     */
    public void setNotifications(int count) {
        notifications = count;
        updateBadge();
    }

    /**
     * VISIBLE lets the badge show whenever the count is above zero; INVISIBLE or GONE keep it
     * hidden whatever the count.
     */
    public void setNotificationsVisibility(int visibility) {
        notificationsVisibility = visibility;
        updateBadge();
    }

    /**
     * true is for an icon on a light background: a red badge with white digits. false is for a
     * dark background: a white badge with red digits.
     */
    public void setNotificationsStyle(boolean onLight) {
        badgeBackground.setColor(onLight ? BADGE_RED : Color.WHITE);
        badge.setTextColor(onLight ? Color.WHITE : BADGE_RED);
    }

    /**
     * Loads the cart state and shows its bet count on the badge. A failed request leaves the
     * badge as it was.
     */
    public void updateCartItems(Context context) {
        Api.getService().getCartState().enqueue(new Callback<CartBets>() {
            @Override
            public void onResponse(Call<CartBets> call, Response<CartBets> response) {
                if (response.isSuccessful() && response.body() != null) {
                    setNotifications(response.body().getTotalBets());
                }
            }

            @Override
            public void onFailure(Call<CartBets> call, Throwable t) {
                Helpers.e("cart state not loaded " + t.getMessage());
            }
        });
    }

    private void updateBadge() {
        badge.setText(String.valueOf(notifications));
        badge.setVisibility(notifications > 0 && notificationsVisibility == VISIBLE ? VISIBLE : GONE);
    }
}
