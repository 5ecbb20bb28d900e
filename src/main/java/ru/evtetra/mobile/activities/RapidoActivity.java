/*
 * Builds a bet for a fast numeric game. The game is either RAPIDO or, for any other game type, a
 * Loto12x24 layout, and one FastGamesBet holds all the coupons. onCreate either reuses the coupons
 * of a bet passed in the intent or makes a fresh bet with a configured number of empty coupons.
 * Each coupon gets an inflated view with a main NumericTable and, for RAPIDO only, an extra table,
 * and their listeners copy the selection back into the coupon and call updateCounters. Every
 * coupon's tag must hold a TicketInfo before updateCounters, shake handling or the centre lookup
 * run, because each of them casts getTag() to it. Paying and gifting first write labels and
 * display values into the bet through fillBet.
 */
package ru.evtetra.mobile.activities;

import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Random;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.objects.BaseCoupon;
import ru.evtetra.mobile.objects.Bet;
import ru.evtetra.mobile.objects.FastGamesBet;
import ru.evtetra.mobile.objects.Loto12x24Bet;
import ru.evtetra.mobile.objects.Loto12x24Coupon;
import ru.evtetra.mobile.objects.RapidoBet;
import ru.evtetra.mobile.stuff.GameMode;
import ru.evtetra.mobile.stuff.GameType;
import ru.evtetra.mobile.stuff.PluralName;
import ru.evtetra.mobile.utils.NumberFormatter;
import ru.evtetra.mobile.views.NumericTable;
import ru.evtetra.mobile.views.ResponsiveScrollView;

public class RapidoActivity extends GameActivityWithMultiplier {


    /**
     * Filled-coupon count from the latest updateCounters pass; fillBet reads it, so it is only
     * current after updateCounters has run.
     */
    private int filledCoupons = 0;

    private FastGamesBet bet;
    private ResponsiveScrollView scroll;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.game_numeric);

        nameFields = PluralName.COUPON;

        containerTickets = (ViewGroup) findViewById(R.id.containerTickets);
        containerTickets2 = (ViewGroup) findViewById(R.id.containerTickets2);
        containerTickets3 = (ViewGroup) findViewById(R.id.containerTickets3);
        scroll = (ResponsiveScrollView) findViewById(R.id.scrollView);

        hideSideMenu();


        // A bet passed in the intent is reused; its existing coupons are only given views below,
        // not recreated.
        if (getIntent().getSerializableExtra("bet") != null) {
            bet = (FastGamesBet) getIntent().getSerializableExtra("bet");
        }

        // Create a new bet with empty coupons unless one was passed in
        if (bet == null) {
            if (gameType.equals(GameType.RAPIDO)) {
                bet = new RapidoBet(gameType, GameMode.MANUAL, gameInfo.getBetCost());
            } else {
                bet = new Loto12x24Bet(gameType, GameMode.MANUAL, gameInfo.getBetCost());
            }
            // Each addCoupon() appends to bet.coupons before building the view, so indexes and ids
            // follow creation order.
            for(int i = 0; i < getResources().getInteger(R.integer.game_coupons_rapido); i++) addCoupon();

        } else {
            for (BaseCoupon c : bet.coupons) {
                addCoupon(c);
            }
        }

        hideCoupons();

        setCombinationsVisibility(true);

        if(!getResources().getBoolean(R.bool.isTablet)) {
            setFieldsVisibility(false);
        }

        updateCounters();

    }

    /**
     * The header is the coupon's clear-or-fill button, set in addCoupon; any selection in either
     * table shows the clear text, otherwise the automatic-fill text.
     */
    protected void updateTableHeader(NumericTable table, NumericTable secTable) {
        final int selectedNumbersCount = table.getSelectedCount() + secTable.getSelectedCount();
        if(selectedNumbersCount > 0) {
            table.getHeaderTitle().setText("ОЧИСТИТЬ");
        } else {
            table.getHeaderTitle().setText("АВТОМАТИЧЕСКИ");
        }
    }

    @Override
    protected Bet getBet() {
        return bet;
    }

    @Override
    protected void setBet(Bet bet) {
        this.bet = (FastGamesBet) bet;
    }

    @Override
    protected void onGift() {
        fillBet();
        GiftMainActivity.display(this, bet);

    }

    @Override
    public int getPrice() {
        return bet.getPrice();
    }

    /**
     * New coupons must come through here rather than the overload, because the overload finds the
     * coupon's position with indexOf and needs it already in bet.coupons.
     */
    void addCoupon() {
        BaseCoupon coupon;
        if (gameType.equals(GameType.RAPIDO)) {
            coupon = new RapidoBet.RapidoCoupon(gameType, gameInfo.getBetCost());
        } else {
            coupon = new Loto12x24Coupon(gameType, gameInfo.getBetCost());
        }

        bet.coupons.add(coupon);

        addCoupon(coupon);
    }

    void addCoupon(final BaseCoupon coupon) {
        // Position drives the container choice and the 1-based id and title; e.g. the third coupon
        // has index 2, id 3 and title "Купон 3".
        final int index = bet.coupons.indexOf(coupon);
        ViewGroup container = getContainer(index);

        final View v = inflater.inflate(R.layout.item_rapido, null);

        final NumericTable nt = (NumericTable) v.findViewById(R.id.table);

        // RAPIDO uses 20 cells with up to 8 picks; other games use 24 cells with up to 12.
        if(gameType.equals(GameType.RAPIDO)) {
            nt.setCellsCount(20);
            nt.setMaxSelectedCount(8);

            ((RapidoBet.RapidoCoupon)coupon).id = index + 1;

        } else {
            nt.setCellsCount(24);
            nt.setMaxSelectedCount(12);

            ((Loto12x24Coupon)coupon).id = index + 1;
        }

        nt.setMainColor(0xFFFD6565);

        // Restores the coupon's stored combination, so a passed-in bet shows its earlier picks.
        nt.setSelectedItems(coupon.getCombination());
        nt.setSelectedListener(new NumericTable.OnSelectedCellsChanged() {
            @Override
            public boolean onSelectedChanged(NumericTable table) {
                // Writes the table's current selection into the coupon cast to its game-specific
                // type, then refreshes totals.
                if (gameType.equals(GameType.RAPIDO)) {
                    ((RapidoBet.RapidoCoupon) coupon).combination = table.getSelectedItems();
                } else {
                    ((Loto12x24Coupon) coupon).combination = table.getSelectedItems();
                }
                updateCounters();
                return true;
            }
        });

        final NumericTable secNt = (NumericTable) v.findViewById(R.id.tableSec);
        if(gameType.equals(GameType.RAPIDO)) {
            // RAPIDO's extra field has 4 cells; its selection is stored through
            // setSelectedExtraItems.
            secNt.setCellsCount(4);
            secNt.setMaxSelectedCount(5);
            secNt.setMainColor(0xFFFD6565);

            secNt.setSelectedItems(((RapidoBet.RapidoCoupon)coupon).getSelectedExtraItem());
            secNt.setSelectedListener(new NumericTable.OnSelectedCellsChanged() {
                @Override
                public boolean onSelectedChanged(NumericTable table) {
                    int[] x = table.getSelectedItems();
                    ((RapidoBet.RapidoCoupon)coupon).setSelectedExtraItems(x);
                    updateCounters();
                    return true;
                }
            });
        } else {
            // Other games hide the extra table and its title and change the instruction text to
            // ask for 12 main numbers.
            secNt.setVisibility(View.GONE);
            v.findViewById(R.id.tvSecTitle).setVisibility(View.GONE);
            ((TextView)v.findViewById(R.id.tvTableTitle)).setText("ОТМЕТЬТЕ 12 ЧИСЕЛ НА ОСНОВНОМ ПОЛЕ");
        }

        ((TextView)v.findViewById(R.id.txtCouponTitle)).setText(NumberFormatter.formatNumber("Купон %d", index + 1));

        // Clears the coupon if anything is selected, otherwise fills it randomly
        View btnClear = v.findViewById(R.id.btnClearOrCheck);
        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both tables count, so a pick in either one makes the button clear both;
                // trackDGame receives whether it was a clear.
                boolean selected = nt.getSelectedCount() + secNt.getSelectedCount() > 0;
                if(selected) {
                    nt.clearSelection();
                    secNt.clearSelection();
                } else {
                    setRandomCombination(nt, secNt, coupon);
                }

                trackDGame(selected);
                updateCounters();
            }
        });
        // The button doubles as the table header that updateTableHeader relabels.
        nt.setHeaderTitle((TextView) btnClear);

        // Later code casts this tag to TicketInfo to reach the tables and the coupon view.
        coupon.setTag(new TicketInfo(nt, secNt, v));
        container.addView(v);
    }

    /**
     * Random fill uses getRandomArray with (1, 20, 8) or (1, 24, 12), matching the cell and pick
     * limits; the coupon then stores the table's selection rather than the raw array.
     */
    private void setRandomCombination(NumericTable mainNumericTable, NumericTable secondNumericTable, BaseCoupon coupon) {
        int[] s;
        if(gameType.equals(GameType.RAPIDO)) {
            s = getRandomArray(1, 20, 8);
        } else {
            s = getRandomArray(1, 24, 12);
        }
        mainNumericTable.setSelectedItems(s);
        if(gameType.equals(GameType.RAPIDO)) {
            ((RapidoBet.RapidoCoupon) coupon).combination = mainNumericTable.getSelectedItems();
        } else {
            ((Loto12x24Coupon)coupon).combination = mainNumericTable.getSelectedItems();
        }
        if(gameType.equals(GameType.RAPIDO)) {
            // nextInt(4) + 1 gives 1 to 4, one of the four extra cells; e.g. nextInt returning 0
            // selects cell 1.
            int randInt = new Random().nextInt(4) + 1;
            secondNumericTable.setSelectedItems(new int[]{randInt});
            ((RapidoBet.RapidoCoupon) coupon).setSelectedExtraItems(secondNumericTable.getSelectedItems());
        }
    }

    /**
     * Draw count and multiplier are copied into the bet before its price is recomputed.
     */
    @Override
    protected void onRollChanged() {
        super.onRollChanged();
        bet.setDrawingsCount(getDraws());
        bet.multiplier = getMulti();
        setPrice(bet.getPrice());
        updateCounters();
    }

    @Override
    protected void updateCounters() {
        // Recounts from zero each call and also refreshes every coupon's header; a coupon counts
        // only if gameType is RAPIDO or LOTO12x24 and its isFilled returns true.
        filledCoupons = 0;
        for (BaseCoupon c : bet.coupons) {
            updateTableHeader(((TicketInfo) c.getTag()).table, ((TicketInfo)c.getTag()).secTable);
            if ((gameType.equals(GameType.RAPIDO) && ((RapidoBet.RapidoCoupon) c).isFilled())
                || (gameType.equals(GameType.LOTO12x24) && ((Loto12x24Coupon) c).isFilled())) {
                ++filledCoupons;
            }
        }

        // Price, fields, combinations and gift button all come from this single pass.
        setPrice(bet.getPrice());
        setFields(filledCoupons);
        setCombinations(bet.getCombinationCount());
        setBtnGiftAppearance(filledCoupons);
    }

    @Override
    protected void onShakeDetected() {
        // Phones only: the coupon nearest the middle of the visible scroll area is filled
        // randomly.
        if(!getResources().getBoolean(R.bool.isTablet)) {
            BaseCoupon coupon = getCenterTicket();
            TicketInfo ticketInfo = (TicketInfo)coupon.getTag();
            setRandomCombination(ticketInfo.table, ticketInfo.secTable, coupon);

            // Vibration failures are swallowed so the counters still update.
            try {
                ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(500);
            } catch (Exception e) {
            }
            updateCounters();
            updateTableHeader(ticketInfo.table, ticketInfo.secTable);
        }
    }

    /**
     * getBet returns the same field object, so the labels and displays set here are on the
     * returned bet; filledCoupons must be current from updateCounters.
     */
    private Bet fillBet() {
        final Bet bet = getBet();
        this.bet.label1 = PluralName.COUPON.toString(filledCoupons);
        this.bet.label2 = PluralName.COMBINATION.toString(this.bet.getCombinationCount());
        this.bet.label3 = PluralName.MULTIPLIER.toString(getMulti());

        this.bet.setDisplay1(filledCoupons);
        this.bet.setDisplay2(this.bet.getCombinationCount());
        this.bet.setDisplay3(getMulti());
        return bet;
    }

    @Override
    protected void onPay() {
        fillBet();
        PaymentActivity.display(this, bet);
    }

    /**
     * Picks the coupon whose centre is nearest half the scroll view's height; e.g. height 800
     * gives centreY 400, and centres at 350 and 470 give distances 50 and 70, so the first wins.
     * Ties keep the earlier coupon because the comparison is strict, and an empty coupon list
     * returns null.
     */
    BaseCoupon getCenterTicket() {
        final int centerY = scroll.getMeasuredHeight() / 2;
        int minDistanceToCenter = Integer.MAX_VALUE;
        BaseCoupon centerTicket = null;
        for (BaseCoupon coupon : bet.coupons) {
            final int distanceToCenter = Math.abs(centerY - getTicketCenterOffset(coupon));
            if(distanceToCenter < minDistanceToCenter) {
                minDistanceToCenter = distanceToCenter;
                centerTicket = coupon;
            }
        }
        return centerTicket;
    }

    /**
     * Centre is the view's top, which is relative to its parent, plus half its height, minus the
     * scroll offset; e.g. top 1000, height 600, scrollY 900 gives 1300 - 900 = 400.
     */
    int getTicketCenterOffset(BaseCoupon ticket) {
        TicketInfo ticketInfo = (TicketInfo)ticket.getTag();
        View rapidoView = ticketInfo.rapidoView;
        final int ticketHeight = rapidoView.getBottom() - rapidoView.getTop();
        int top = rapidoView.getTop();
        final int offset = top + ticketHeight / 2;
        return offset - scroll.getScrollY();

    }

    /**
     * Views of one coupon, kept as its tag so handlers can reach both tables and the inflated view
     * from the coupon alone.
     */
    static class TicketInfo {
        public final NumericTable table;
        public final NumericTable secTable;
        public final View rapidoView;

        TicketInfo(NumericTable table, NumericTable secTable, View rapidoView) {
            this.table = table;
            this.secTable = secTable;
            this.rapidoView = rapidoView;
        }
    }

}
