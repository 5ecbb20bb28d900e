/*
 * Builds the Keno betting screen and keeps a KenoBet in step with its views. A bet passed in the
 * intent's "bet" extra is restored, and otherwise a new manual bet with three empty coupons is
 * created. For each coupon field, addTicket inflates a view with an 80-cell number table and a
 * roll that sets how many numbers may be picked, and stores those views as the field's tag. Every
 * edit copies the table's selection back into the field and calls updateCounters, which recounts
 * filled fields and coupons and refreshes the price and buttons. Pay and gift first check auth,
 * then fillBet writes summary labels into the bet, which is handed to the next screen.
 */
package ru.evtetra.mobile.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.adapters.NumericAdapter;
import ru.evtetra.mobile.objects.BaseCoupon;
import ru.evtetra.mobile.objects.BaseField;
import ru.evtetra.mobile.objects.Bet;
import ru.evtetra.mobile.objects.KenoBet;
import ru.evtetra.mobile.stuff.GameMode;
import ru.evtetra.mobile.stuff.PluralName;
import ru.evtetra.mobile.views.HorizontalCycledRoll;
import ru.evtetra.mobile.views.MoneyView;
import ru.evtetra.mobile.views.NumericTable;

public class KenoActivity extends GameActivityWithMultiplier {

    private LayoutInflater inflater;
    /**
     * Counts from the latest updateCounters run; fillBet reads them, so they are only as fresh as
     * that last recount.
     */
    private int filledFields = 0;
    private int filledCoupons = 0;
    private KenoBet bet;
    private ScrollView scroll;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        inflater = LayoutInflater.from(this);
        setContentView(R.layout.game_numeric);
        hideSideMenu();
        if(getMenu() != null) {
            getMenu().setTouchModeAbove(0);
        }
        containerTickets = (ViewGroup) findViewById(R.id.containerTickets);
        containerTickets2 = (ViewGroup) findViewById(R.id.containerTickets2);
        containerTickets3 = (ViewGroup) findViewById(R.id.containerTickets3);
        scroll = (ScrollView) findViewById(R.id.scrollView);

        btnPay = (MoneyView) findViewById(R.id.btnPay);
        btnPay.setPrefix("ОПЛАТИТЬ ");
        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkAuth()) {
                    onPay();
                }
            }
        });

        btnGift = findViewById(R.id.btnGift);
        btnGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkAuth()) {
                    onGift();
                }
            }
        });

        // The extra is read twice; a non-null value is cast to KenoBet, so only Keno bets may be
        // passed here.
        if (getIntent().getSerializableExtra("bet") != null) {
            bet = (KenoBet) getIntent().getSerializableExtra("bet");
        }

        if (bet == null) {
            bet = new KenoBet(gameType, GameMode.MANUAL, gameInfo.getBetCost());
            // A fresh bet gets exactly three coupons, each created and registered through
            // addTicket().
            for (int i = 0; i < 3; i++) {
                addTicket();
            }
        } else {
            for (BaseCoupon c : bet.coupons) {
                addTicket(c);
            }
        }

        // Runs after every field has its Ticket tag, which updateCounters casts and dereferences
        // for each field.
        updateCounters();
    }

    @Override
    public int getPrice() {
        return bet.getPrice();
    }

    private void addTicket() {
        // The coupon is added to bet.coupons before its views are built, because
        // addTicket(BaseCoupon) finds the coupon number with indexOf.
        KenoBet.KenoCoupon coupon = new KenoBet.KenoCoupon(gameType, gameInfo.getBetCost());
        bet.coupons.add(coupon);
        addTicket(coupon);
    }

    private void addTicket(BaseCoupon coupon) {

        // position of the field inside the coupon, used to pick its container
        int i = 0;
        // Zero-based coupon number, used for the header text and for the field's position across
        // all coupons.
        int index = bet.coupons.indexOf(coupon);

        // Fields are labelled with consecutive characters starting at Cyrillic А, one step per
        // field.
        char letter = 'А';

        for (final BaseField f : coupon.getFields()) {
            // The position passed on is fields-per-coupon × coupon index + field index; with 2
            // fields per coupon, field 0 of coupon 1 gets position 2.
            ViewGroup container = getContainer(coupon.getFields().size() * index + i);
            View v = inflater.inflate(R.layout.item_keno, null);
            final Ticket t = new Ticket();
            t.table = (NumericTable) v.findViewById(R.id.table);
            t.roll = (HorizontalCycledRoll) v.findViewById(R.id.rollKeno);
            t.header = (TextView) v.findViewById(R.id.txtCouponTitle);
            t.header.setText("Купон " + (index + 1) + ", Поле " + letter);
            TextView headerView = (TextView) v.findViewById(R.id.btnClearOrCheck);
            t.table.setHeaderTitle(headerView);
            t.roll.setAdapter(new NumericAdapter(1, 10, R.layout.item_roll_horizontall, -170651));
            // Roll positions are zero-based while comboSize starts at 1, so comboSize 5 selects
            // position 4; the listener below maps back with i + 1.
            t.roll.setSelection((((KenoBet.KenoCoupon.KenoField) f).comboSize - 1));
            t.roll.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    ((KenoBet.KenoCoupon.KenoField) f).comboSize = i + 1;
                    // The table's limit follows the roll, and the selection is read again after
                    // the new limit so the field holds what the table now keeps.
                    t.table.setMaxSelectedCount(((KenoBet.KenoCoupon.KenoField) f).comboSize);
                    ((KenoBet.KenoCoupon.KenoField) f).combination = t.table.getSelectedItems();
                    updateCounters();
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            headerView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The header acts as a toggle: an empty table is filled at random, and a table
                    // with any selection is cleared.
                    boolean doRandom = t.table.getSelectedCount() == 0;
                    if (doRandom) {
                        setRandomCombination(t, f);
                    } else {
                        clearField(t, f);
                    }
                    // Passes true when the field was cleared and false when it was filled at
                    // random.
                    trackDGame(!doRandom);
                    ((KenoBet.KenoCoupon.KenoField) f).combination = t.table.getSelectedItems();
                    updateCounters();
                }
            });

            // The table is configured from the stored field: pick limit from comboSize, 80 cells
            // in 6 columns, and the saved combination preselected.
            t.table.setMaxSelectedCount(((KenoBet.KenoCoupon.KenoField) f).comboSize);

            t.table.setCellsCount(80);
            t.table.setColumns(6);
            t.table.setMainColor(-170651);
            t.table.setSelectedItems(f.getCombination());

            // Manual cell taps keep the field's combination equal to the table's selection and
            // refresh the totals.
            t.table.setSelectedListener(new NumericTable.OnSelectedCellsChanged() {

                @Override
                public boolean onSelectedChanged(NumericTable table) {
                    ((KenoBet.KenoCoupon.KenoField) f).combination = table.getSelectedItems();
                    updateCounters();
                    return true;
                }
            });

            container.addView(v);
            t.kenoView = v;
            // Links the field to its views; updateCounters, onShakeDetected and
            // getTicketCenterOffset read this tag back as a Ticket.
            f.setTag(t);
            letter++;
            i++;
        }
    }

    @Override
    protected Bet getBet() {
        return bet;
    }

    @Override
    protected void setBet(Bet bet) {
        this.bet = (KenoBet) bet;
    }

    @Override
    public void onBackPressed() {
        // After the base class handles back, the roll values are reapplied to the bet and the
        // totals are recounted.
        super.onBackPressed();
        onRollChanged();
        updateCounters();
    }

    private void clearField(Ticket ticket, BaseField field) {
        ticket.table.clearSelection();
    }

    private void setRandomCombination(final Ticket ticket, final BaseField f) {
        // Random numbers in the range 1 to 80 go into the table, and the field then copies the
        // table's selection rather than the raw array.
        int[] randomArray = GameActivity.getRandomArray(1, 80, ((KenoBet.KenoCoupon.KenoField) f).comboSize + 1);
        ticket.table.setSelectedItems(randomArray);
        ((KenoBet.KenoCoupon.KenoField) f).combination = ticket.table.getSelectedItems();
    }

    @Override
    protected void onRollChanged() {
        super.onRollChanged();
        // Draw count and the current multiplier are pushed into the bet and every field before the
        // price is read, so the price reflects the new roll values.
        bet.setDrawingsCount(getDraws());
        for (BaseCoupon c : bet.coupons) {
            for (BaseField f : c.getFields()) {
                ((KenoBet.KenoCoupon.KenoField) f).multiplier = getMulti();
            }
        }
        setPrice(bet.getPrice());
        updateCounters();
    }

    @Override
    protected void updateCounters() {

        // Both counters are reset because every call recounts from scratch.
        filledFields = 0;
        filledCoupons = 0;
        for (BaseCoupon c : bet.coupons) {
            int x = 0;
            for (BaseField f : c.getFields()) {
                Ticket ticket = (Ticket) f.getTag();
                // The header label depends only on whether the table has any selection,
                // independent of isFilled.
                TextView headerTitle = ticket.table.getHeaderTitle();

                if (ticket.table.getSelectedCount() > 0) {
                    headerTitle.setText("ОЧИСТИТЬ");
                } else {
                    headerTitle.setText("АВТОМАТИЧЕСКИ");
                }

                if (f.isFilled()) {
                    x++;
                    filledFields++;
                }
            }
            // A coupon counts as filled when at least one of its fields is filled; coupons with 2
            // and 0 filled fields give filledFields 2 and filledCoupons 1.
            if (x > 0) {
                filledCoupons++;
            }
        }

        setFields(filledFields);
        setPrice(bet.getPrice());
        setCoupons(filledCoupons);
        setBtnGiftAppearance(filledCoupons);
    }

    @Override
    protected void onShakeDetected() {
        // Shake filling is skipped on tablet layouts.
        if (!getResources().getBoolean(R.bool.isTablet)) {
            BaseField field = getCenterTicket();
            Ticket ticket = (Ticket) field.getTag();
            setRandomCombination(ticket, field);
            // Any vibration failure is swallowed so the counters are still refreshed.
            try {
                ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(500L);
            } catch (Exception e) {
            }
            updateCounters();
        }
    }

    /**
     * Writes label/value pairs for coupons, fields and multiplier into the same bet object that
     * getBet returns; a multiplier of 3 gives display3 "x3".
     */
    private Bet fillBet() {
        Bet result = getBet();
        bet.label1 = PluralName.COUPON.toString(filledCoupons);
        bet.display1 = String.valueOf(filledCoupons);

        bet.label2 = PluralName.FIELD.toString(filledFields);
        bet.display2 = String.valueOf(filledFields);

        bet.label3 = PluralName.MULTIPLIER.toString(getMulti());
        bet.display3 = "x" + String.valueOf(getMulti());

        return result;
    }

    @Override
    protected void onGift() {
        fillBet();
        GiftMainActivity.display(this, bet);
    }

    @Override
    protected void onPay() {
        fillBet();
        PaymentActivity.display(this, bet);
    }

    BaseField getCenterTicket() {
        // Target is half the scroll view's measured height, the vertical middle of the visible
        // area.
        int centerY = scroll.getMeasuredHeight() / 2;

        BaseField centerTicket = null;
        int minDistanceToCenter = Integer.MAX_VALUE;
        for (BaseCoupon coupon : bet.coupons) {
            for (BaseField ticket : coupon.getFields()) {
                int distanceToCenter = Math.abs(centerY - getTicketCenterOffset(ticket));
                // A strict comparison keeps the first field on ties; the result is null only when
                // the bet has no fields.
                if (distanceToCenter < minDistanceToCenter) {
                    minDistanceToCenter = distanceToCenter;
                    centerTicket = ticket;
                }
            }
        }

        return centerTicket;
    }

    int getTicketCenterOffset(BaseField field) {
        Ticket ticket = (Ticket) field.getTag();
        View kenoView = ticket.kenoView;
        // The field view's height is computed from its top and bottom in its parent, and its
        // midpoint is shifted up by the scroll amount; top 1200 and height 400 give 1400, and
        // scrollY 1000 gives 400.
        int ticketHeight = kenoView.getBottom() - kenoView.getTop();
        int top = kenoView.getTop() + ticketHeight / 2;
        return top - scroll.getScrollY();
    }

    /**
     * Holds the views built for one field; instances live only as field tags.
     */
    class Ticket {
        TextView header;
        NumericTable table;
        HorizontalCycledRoll roll;
        View kenoView;
    }
}
