package ru.evtetra.mobile.redesign.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.redesign.GameActivity;
import ru.evtetra.mobile.redesign.kotlin.models.cms.CMSLottery;
import ru.evtetra.mobile.redesign.kotlin.models.cms.Filter;
import ru.evtetra.mobile.redesign.utils.Helpers;

/**
 * One group of games on the main screen: the group name over a card per lottery. Phones show the
 * cards in one horizontally scrolling row, tablets in a grid of two columns, three in landscape.
 * A tap on a card opens that game, so the view must live in an Activity.
 */
public class LotteriesContainerView extends LinearLayout {

    private static final int PHONE_CARD_WIDTH_DP = 160;
    private static final int CARD_MARGIN_DP = 4;
    private static final int CONTAINER_PADDING_DP = 12;

    @BindView(R.id.name)
    RobotoTextView name;
    @Nullable
    @BindView(R.id.container_phone)
    LinearLayout containerPhone;
    @Nullable
    @BindView(R.id.scroll_view)
    HorizontalScrollView scrollView;
    @Nullable
    @BindView(R.id.container_tablet)
    GridLayout containerTablet;

    private final boolean isPhone;

    public LotteriesContainerView(Context context) {
        super(context);
        isPhone = Helpers.isPhone(context);
        init(context);
    }

    public LotteriesContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        isPhone = Helpers.isPhone(context);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_lotteries_container, this, true);
        ButterKnife.bind(this);
        if (scrollView != null) scrollView.setVisibility(isPhone ? VISIBLE : GONE);
        if (containerTablet != null) {
            containerTablet.setVisibility(isPhone ? GONE : VISIBLE);
            containerTablet.setColumnCount(getColumnsCount());
        }
    }

    /**
     * Titles the group with its translated name.
     */
    public void withLotteries(Filter group, ArrayList<CMSLottery> lotteries) {
        withLotteries(group.getName().getTranslate(getContext()), lotteries);
    }

    /**
     * Shows one card per lottery, in list order. Cards already shown are refilled in place, so a
     * periodic refresh keeps the row's scroll position; surplus cards are removed.
     */
    public void withLotteries(String title, ArrayList<CMSLottery> lotteries) {
        name.setText(title);
        ViewGroup container = isPhone ? containerPhone : containerTablet;
        if (container == null) return;

        for (int i = 0; i < lotteries.size(); i++) {
            LotteryCardView card = i < container.getChildCount()
                    ? (LotteryCardView) container.getChildAt(i)
                    : addCard(container);
            card.withCMSLottery(lotteries.get(i));
        }
        if (container.getChildCount() > lotteries.size()) {
            container.removeViews(lotteries.size(), container.getChildCount() - lotteries.size());
        }
    }

    /**
     * Scrolls the phone row so the card at position x is centred, as far as the row allows.
     * Tablets show every card at once and do not scroll.
     */
    public void scrollToView(int x) {
        if (!isPhone || scrollView == null || containerPhone == null) return;
        if (x < 0 || x >= containerPhone.getChildCount()) return;
        View card = containerPhone.getChildAt(x);
        int target = card.getLeft() + card.getWidth() / 2 - scrollView.getWidth() / 2;
        scrollView.smoothScrollTo(Math.max(0, target), 0);
    }

    private LotteryCardView addCard(ViewGroup container) {
        LotteryCardView card = new LotteryCardView(getContext());
        int margin = Helpers.dpToPx(CARD_MARGIN_DP);
        if (isPhone) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    Helpers.dpToPx(PHONE_CARD_WIDTH_DP), LayoutParams.WRAP_CONTENT);
            params.setMargins(margin, margin, margin, margin);
            card.setLayoutParams(params);
        } else {
            // Equal columns across the screen width, less the grid's side paddings and each
            // card's own margins.
            int columns = getColumnsCount();
            int width = (Helpers.screenWidth(getContext()) - 2 * Helpers.dpToPx(CONTAINER_PADDING_DP)) / columns - 2 * margin;
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = width;
            params.height = LayoutParams.WRAP_CONTENT;
            params.setMargins(margin, margin, margin, margin);
            card.setLayoutParams(params);
        }
        // The game is read from the card at tap time, so a refilled card opens its current game.
        card.setOnClickListener(v -> GameActivity.display((Activity) getContext(), card.getGame()));
        container.addView(card);
        return card;
    }

    private int getColumnsCount() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 3 : 2;
    }
}
