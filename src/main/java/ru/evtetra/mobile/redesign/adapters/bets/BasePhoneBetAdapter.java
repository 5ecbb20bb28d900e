/*
 * Pages through a fixed number of bet cards in a ViewPager, creating each card's BetViewAware view
 * model lazily and caching it in mPages by position. instantiateItem builds, colours, fills and
 * attaches a card the first time a position is requested, and returns the cached container after
 * that. The same container is the key object that isViewFromObject compares and that
 * getObjectAtPosition returns. update fills a card from the SummaryAggregator's ticket combination
 * when one exists, and otherwise from the subclass's offerData and offerSelection.
 * notifyDataSetChanged refills every cached card before notifying the pager, and clear empties the
 * cache.
 */
package ru.evtetra.mobile.redesign.adapters.bets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.redesign.kotlin.models.cms.CMSColor;
import ru.evtetra.mobile.redesign.kotlin.models.cms.CMSLottery;
import ru.evtetra.mobile.redesign.kotlin.models.games.event.SelectedValidatorEvent;
import ru.evtetra.mobile.redesign.kotlin.models.other.Function;
import ru.evtetra.mobile.redesign.stuff.GameType;
import ru.evtetra.mobile.redesign.views.ObjectAtPositionInterface;
import ru.evtetra.mobile.redesign.views.SummaryAggregator;
import ru.evtetra.mobile.redesign.views.game.BetViewAware;

public abstract class BasePhoneBetAdapter<SELECTION, DATA, VIEW_MODEL extends BetViewAware<SELECTION, DATA>>
        extends PagerAdapter
        implements ObjectAtPositionInterface {
    final CMSLottery lottery;
    final Context mContext;
    final Integer betsCount;
    final int rowSize;
    final int columnSize;
    final int ticketSize;
    final GameType gameType;
    final int gameMainTextColor;
    final int gameBackgroundColor;
    final Integer gameBetColor;
    final int screenWidth;
    final SummaryAggregator summaryAggregator;
    /**
     * Cached cards keyed by pager position, with initial capacity betsCount. Entries remain until
     * clear() is called.
     */
    SparseArray<VIEW_MODEL> mPages;
    Function<SelectedValidatorEvent, Boolean> costsLimitValidator;

    public BasePhoneBetAdapter(Context context, CMSLottery lottery, GameType gameType, int betsCount, int ticketSize, int rowSize, int columnSize, int gameBackgroundColor, int gameMainTextColor, int gameBetColor, int screenWidth, SummaryAggregator summaryAggregator) {
        this.mContext = context;
        this.lottery = lottery;
        this.gameType = gameType;
        this.betsCount = betsCount;
        this.ticketSize = ticketSize;
        this.rowSize = rowSize;
        this.columnSize = columnSize;
        this.gameBackgroundColor = gameBackgroundColor;
        this.gameMainTextColor = gameMainTextColor;
        this.gameBetColor = gameBetColor;
        this.screenWidth = screenWidth;
        this.summaryAggregator = summaryAggregator;
        // The betsCount argument is only a capacity hint, so the array starts empty.
        mPages = new SparseArray<>(betsCount);
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        VIEW_MODEL betView = mPages.get(position);
        // A card is built and added to the collection only for a position with no cached card, so
        // each container is added once and later calls reuse it.
        if (betView == null) {
            betView = getViewModel();
            betView.setBetName(position + 1);
            betView.setCostsLimitValidator(costsLimitValidator);
            // Talon games, and lotteries with fewer than two main background colours, use the flat
            // colour. Any other game gets a top-to-bottom gradient from the first two CMS colours.
            if (gameType != GameType.TALON && lottery.getColors().getMainBackgroundColor().size() > 1) {
                // For TOP3 and G6x36 the two colours swap: with colours [A, B] the top is B and
                // the bottom A, while other games get A on top and B below.
                Boolean invertGradient = gameType == GameType.TOP3 || gameType == GameType.G6x36;
                // Color.parseColor needs a leading '#', so it is prepended to each CMS hex value.
                GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.parseColor("#" + lottery.getColors().getMainBackgroundColor().get(invertGradient ? 1 : 0).getHex()), Color.parseColor("#" + lottery.getColors().getMainBackgroundColor().get(invertGradient ? 0 : 1).getHex())});
                gd.setCornerRadius(0f);
                betView.setColor(gd);
            } else betView.setColor(gameBackgroundColor);

            betView.container.setTag(position);
            betView.setupElements();
            // New cards are filled with draw number 0. A different draw number reaches them only
            // through notifyDataSetChanged(int).
            update(betView, position, 0);

            collection.addView(betView.container);
            mPages.put(position, betView);
        }
        return betView.container;
    }

    @Override
    public Object getObjectAtPosition(int position) {
        VIEW_MODEL model = mPages.get(position);
        // Null means the pager has not yet instantiated that position.
        return model != null ? model.container : null;
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {

    }

    public abstract VIEW_MODEL getViewModel();

    public VIEW_MODEL getModelAtPosition(int position) {
        return mPages.get(position);
    }

    public void update(VIEW_MODEL view, int position, int drawNumber) {
        // Unlike the recycler adapter, this one applies the data before the selection.
        if (summaryAggregator.hasTicketCombination(position)) {
            view.updateTicketData(summaryAggregator.getTicketCombination(position));
        } else {
            view.updateData(offerData(view, position), drawNumber);
            view.updateSelection(offerSelection(view, position));
        }
    }

    public abstract DATA offerData(VIEW_MODEL view, int position);

    public abstract SELECTION offerSelection(VIEW_MODEL view, int position);

    @Override
    public void notifyDataSetChanged() {
        // With no cached cards there is nothing to refill. Otherwise each cached card is refilled
        // at its own key position with draw number 0, and then the pager is told to update.
        if (mPages.size() == 0) {
            super.notifyDataSetChanged();
        } else {
            for (int i = 0; i < mPages.size(); i++) {
                update(mPages.valueAt(i), mPages.keyAt(i), 0);
            }
            super.notifyDataSetChanged();
        }
    }

    /**
     * Works the same way as notifyDataSetChanged(), except that every cached card gets the given
     * draw number instead of 0.
     */
    public void notifyDataSetChanged(int drawNumber) {
        if (mPages.size() == 0) {
            super.notifyDataSetChanged();
        } else {
            for (int i = 0; i < mPages.size(); i++) {
                update(mPages.valueAt(i), mPages.keyAt(i), drawNumber);
            }
            super.notifyDataSetChanged();
        }
    }

    @Override
    public float getPageWidth(int position) {
        // Each page takes 95% of the pager width, which leaves part of the next page visible.
        return (float) 0.95;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The format argument is the position exactly as the pager passes it.
        return mContext.getString(R.string.bet_standard_title, position);
    }

    @Override
    public int getCount() {
        return betsCount;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison is enough because instantiateItem returns the page view itself as
        // the key object.
        return view == object;
    }

    public void setCostsLimitValidator(Function<SelectedValidatorEvent, Boolean> costsLimitValidator) {
        this.costsLimitValidator = costsLimitValidator;
    }

    public void clear() {
        mPages.clear();
    }
}
