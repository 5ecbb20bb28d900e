/*
 * Builds the bet screen for the Top3 game from a Top3Bet, which is either passed in as the "bet"
 * extra or created as a new manual bet with one coupon. Each field of each coupon gets a Top3View,
 * and the view and the field are linked through their tags. Edits flow through CellSelector into
 * the field's mode and combination, and updateCounters then recomputes the counts and price shown
 * by the base class. Changes to draws or the multiplier are applied to the bet only while it stays
 * below the game's maximum ticket cost. On phones, a shake fills the field nearest the screen
 * centre with a random combination.
 */
package ru.evtetra.mobile.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.widget.LinearLayout;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.objects.Bet;
import ru.evtetra.mobile.objects.Top3Objects.Top3Bet;
import ru.evtetra.mobile.objects.Top3Objects.Top3Coupon;
import ru.evtetra.mobile.objects.Top3Objects.Top3Field;
import ru.evtetra.mobile.stuff.GameMode;
import ru.evtetra.mobile.stuff.PluralName;
import ru.evtetra.mobile.utils.NumberFormatter;
import ru.evtetra.mobile.utils.ViewHelper;
import ru.evtetra.mobile.views.ResponsiveScrollView;
import ru.evtetra.mobile.views.Top3NumericTable;
import ru.evtetra.mobile.views.Top3View;

@SuppressWarnings("deprecation")
public class Top3Activity extends GameActivityWithMultiplier {

    /**
     * Each view's tag is its Top3Field, so a selection change is written straight back into the
     * bet before the counters are recomputed.
     */
    private class CellSelector implements Top3View.OnSelectedCellsChanged {

        public void onSelectedChanged(Top3View view, Top3NumericTable table) {
            Top3Field f = (Top3Field) view.getTag();
            f.mode = view.getMode();
            f.combination = view.getSelection();
            updateCounters();
        }
    }

    private int filledFields = 0;
    private int filledCoupons = 0;
    private final Top3View.OnSelectedCellsChanged listener = new CellSelector();
    public static final String TAG = Top3Activity.class.getSimpleName();
    private Top3Bet bet;
    private ResponsiveScrollView scroll;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_numeric);
        nameFields = PluralName.COMBINATION;
        containerTickets = (LinearLayout) findViewById(R.id.containerTickets);
        containerTickets2 = (LinearLayout) findViewById(R.id.containerTickets2);
        containerTickets3 = (LinearLayout) findViewById(R.id.containerTickets3);
        scroll = (ResponsiveScrollView) findViewById(R.id.scrollView);
        hideSideMenu();
        if (getIntent().getSerializableExtra("bet") != null) {
            bet = (Top3Bet) getIntent().getSerializableExtra("bet");
        }
        // A new bet needs one coupon to display; a passed-in bet already holds coupons, whose
        // views are rebuilt here.
        if (bet == null) {
            bet = new Top3Bet(gameType, GameMode.MANUAL, gameInfo.getBetCost());
            addCoupon();
        } else {
            for (Top3Coupon c : bet.coupons) {
                addCoupon(c);
            }
        }
        updateCounters();
    }

    @Override
    public int getPrice() {
        return bet.getPrice();
    }

    /**
     * The coupon must be added to bet.coupons first, because the view-building overload locates it
     * with indexOf to choose containers.
     */
    void addCoupon() {
        Top3Coupon coupon = bet.createCoupon();
        bet.coupons.add(coupon);
        addCoupon(coupon);
    }

    @SuppressWarnings("Duplicates")
    void addCoupon(Top3Coupon coupon) {
        int index = bet.coupons.indexOf(coupon);
        int i = 0;
        for (Top3Field f : coupon.getFields()) {
            Top3View v = new Top3View(this);
            // Ids are 1000 plus the field's index within its coupon, so they start again at 1000
            // for each coupon.
            v.setId(i + 1000);
            v.setTitle("Купон " + f.getId());
            v.setTag(f);
            // The two-way link lets CellSelector reach the field from the view and lets
            // getCenterTicket reach the view from the field.
            f.setTag(v);
            v.setData(f.mode, f.combination);
            v.setSelectionListener(listener);
            // The container index is the field's overall position: coupon index × fields per
            // coupon + field index. For example, coupon 1 with 3 fields and field 2 gives 5;
            // getContainer from the base class maps that to a layout.
            getContainer(coupon.getFields().size() * index + i).addView(v);
            ViewHelper.appendBottomMargin(getApplicationContext(), v, 10);
            i++;
        }
    }

    @Override
    protected Bet getBet() {
        return bet;
    }

    @Override
    protected void setBet(Bet bet) {
        this.bet = (Top3Bet) bet;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        onRollChanged();
        updateCounters();
    }

    @Override
    protected void updateCounters() {
        // Both counts are reset before each recount. A coupon counts as filled when at least one
        // of its fields is filled.
        filledFields = 0;
        filledCoupons = 0;
        for (Top3Coupon c : bet.coupons) {
            int x = 0;
            for (Top3Field f : c.getFields()) {
                if (f.isFilled()) {
                    x++;
                    filledFields++;
                }
            }
            if (x > 0) {
                filledCoupons++;
            }
        }
        // Price comes from the bet itself. The fields, combinations, coupons and gift-button
        // setters all receive the filled-field count.
        setPrice(bet.getPrice());
        setFields(filledFields);
        setCombinations(filledFields);
        setCoupons(filledFields);
        setBtnGiftAppearance(filledFields);
    }

    @Override
    protected void onShakeDetected() {
        // Shake filling is limited to devices where isTablet is false.
        if (!getResources().getBoolean(R.bool.isTablet)) {
            ((Top3View) getCenterTicket().getTag()).setRandomCombination();
            // Any failure to vibrate is swallowed, so the counters and header are still updated.
            try {
                Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                v.vibrate(500);
            } catch (Exception e) {
            }

            updateCounters();
            ((Top3View) getCenterTicket().getTag()).setHeaderTitle();
        }
    }

    @Override
    protected void onRollChanged() {
        super.onRollChanged();
        // Only when the new draws and multiplier keep the bet under the limit are they copied into
        // the bet. Otherwise a toast is shown and the bet keeps its previous values.
        if (bet.isBelowLimit(gameInfo.getMaxTicketCost(), getDraws(), getMulti())) {
            bet.multiplier = getMulti();
            bet.setDrawingsCount(getDraws());
            updateCounters();
        } else {
            showToast(NumberFormatter.formatMoney("Стоимость одного купона не может превышать %,d", gameInfo.getMaxTicketCost()));
        }
    }

    @Override
    protected void onPay() {
        // Labels and display strings for the payment screen are built from the filled-field count,
        // the draws and the multiplier.
        bet.label1 = PluralName.COUPON.toString(filledFields);
        bet.label2 = PluralName.DRAW.toString(getDraws());
        bet.label3 = PluralName.MULTIPLIER.toString(getMulti());

        bet.display1 = String.valueOf(filledFields);
        bet.display2 = String.valueOf(getDraws());
        bet.display3 = "x" + String.valueOf(getMulti());

        PaymentActivity.display(this, bet);
    }

    @Override
    protected void onGift() {
        GiftMainActivity.display(this, bet);
    }

    /**
     * Returns the field whose view centre is closest to half the scroll view's height. On a tie
     * the earlier field is kept, and null is returned when the bet has no fields.
     */
    private Top3Field getCenterTicket() {
        // Center of the screen in scroll view coordinate system.
        int centerY = scroll.getMeasuredHeight() / 2;
        Top3Field centerTicket = null;
        int minDistanceToCenter = Integer.MAX_VALUE;
        // Traverse all tickets through coupons.
        for (Top3Coupon coupon : bet.coupons) {
            for (Top3Field ticket : coupon.getFields()) {
                // Example: with a scroll height of 800, centerY is 400. A view spanning 1000 to
                // 1400 and scrolled by 700 has its centre at 1200 - 700 = 500, a distance of 100.
                int distanceToCenter = Math.abs(centerY - getTicketCenterOffset(ticket));
                if (distanceToCenter < minDistanceToCenter) {
                    minDistanceToCenter = distanceToCenter;
                    centerTicket = ticket;
                }
            }
        }
        return centerTicket;
    }

    private int getTicketCenterOffset(Top3Field ticket) {
        Top3View table = (Top3View) ticket.getTag();
        int ticketHeight = table.getBottom() - table.getTop();
        // Calculate center of the ticket.
        int top = table.getTop();
        int center = top + ticketHeight / 2;
        // Must be displayed in coordinate system of the ScrollView, so adjust it by scroll offset.
        return center - scroll.getScrollY();
    }
}
