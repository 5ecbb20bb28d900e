/*
 * Sets up a multi-ticket betting screen for Keno or one other fast game, using the rolls,
 * captions, game info and price control it gets from MultiGameActivity. When game info is present,
 * onCreate fills the rolls' adapters and creates a bet if none exists. It then moves each roll to
 * the bet's current value and attaches listeners. From then on, every roll change writes into the
 * shared bet and calls updateCounter, which redraws the captions and price. Paying copies summary
 * texts into the bet and passes it to PaymentActivity.
 */
package ru.evtetra.mobile.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.adapters.MultiplierAdapter;
import ru.evtetra.mobile.adapters.NumericAdapter;
import ru.evtetra.mobile.objects.Bet;
import ru.evtetra.mobile.objects.FastGamesBet;
import ru.evtetra.mobile.objects.KenoBet;
import ru.evtetra.mobile.objects.Loto12x24Bet;
import ru.evtetra.mobile.stuff.GameMode;
import ru.evtetra.mobile.stuff.GameType;
import ru.evtetra.mobile.stuff.PluralName;

public class MultiKenoActivity extends MultiGameActivity {

    /**
     * Bet changed by every roll listener and read by updateCounter and onPay. It is a KenoBet for
     * Keno and a Loto12x24Bet otherwise, and every KenoBet cast below sits inside a Keno check.
     */
    private FastGamesBet bet;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without game info there is nothing to fill the rolls from, so the screen closes; the
        // rest of onCreate relies on gameInfo being non-null.
        if (gameInfo == null) {
            finish();
        } else {
            txtStatic.setVisibility(View.GONE);
            // Keno gets a coupon roll of 1 to 50 and a second roll of 1 to 10 for the count of
            // marked numbers. Any other type gets 1 to 100 coupons, and the container fl2 is
            // hidden.
            if (gameType.equals(GameType.KENO)) {
                roll[0].setAdapter(new NumericAdapter(1, 50, R.layout.item_roll_horizontall, gameType.getTextColor()));
                roll[1].setAdapter(new NumericAdapter(1, 10, R.layout.item_roll_horizontall, gameType.getTextColor()));
            } else {
                roll[0].setAdapter(new NumericAdapter(1, 100, R.layout.item_roll_horizontall, gameType.getTextColor()));
                findViewById(R.id.fl2).setVisibility(View.GONE);
            }
            // Multiplier and draw values come from the game info, so roll positions differ from
            // the values; the index lookups further down translate between the two.
            roll[2].setAdapter(new MultiplierAdapter(gameInfo.getMultipliers(), R.layout.item_roll_horizontall, gameType.getTextColor(), true));
            roll[3].setAdapter(new NumericAdapter(gameInfo.getMultiDraws(), R.layout.item_roll_horizontall, gameType.getTextColor(), true));

            // A bet already assigned through setBet is kept; only when none exists is a fresh
            // multi-mode bet made with the game's bet cost.
            if (bet == null) {
                if (gameType.equals(GameType.KENO)) {
                    bet = new KenoBet(gameType, GameMode.MULTI, gameInfo.getBetCost());
                } else {
                    bet = new Loto12x24Bet(gameType, GameMode.MULTI, gameInfo.getBetCost());
                }
            }

            if (gameType.equals(GameType.KENO)) {
                // Numeric rolls start at 1, so a count maps to position count minus 1: 3 coupons
                // selects position 2.
                roll[0].setSelection(bet.couponsCount - 1);
                roll[1].setSelection(((KenoBet) bet).numbersCount - 1);
            } else {
                roll[0].setSelection(bet.couponsCount - 1);
            }
            roll[2].setSelection(gameInfo.getMultiplierIndex(bet.multiplier));
            roll[3].setSelection(gameInfo.getMultiDrawsIndex(bet.getDrawingsCount()));

            // Each listener stores the adapter's item id, cast to int, straight into the matching
            // bet field and then refreshes captions and price.
            roll[0].setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {
                    bet.couponsCount = (int) id;
                    updateCounter();
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });

            if (gameType.equals(GameType.KENO)) {
                roll[1].setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {
                        ((KenoBet) bet).numbersCount = (int) id;
                        updateCounter();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });
            }

            roll[2].setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {
                    bet.multiplier = (int) id;
                    updateCounter();
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
            roll[3].setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {
                    bet.setDrawingsCount((int) id);
                    updateCounter();
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });

            updateCounter();

        }
    }

    /**
     * Redraws each roll's caption from the bet and pushes the bet's price to the pay control; the
     * marked-numbers caption is written only for Keno, the only type using that roll.
     */
    private void updateCounter() {
        txtRoll[0].setText(PluralName.COUPON.toString(bet.couponsCount));
        if (gameType.equals(GameType.KENO))
            txtRoll[1].setText(PluralName.CHECKED_NUMBER.toString(((KenoBet) bet).numbersCount));
        txtRoll[2].setText("МНОЖИТЕЛЬ");
        txtRoll[3].setText(PluralName.DRAW.toString(bet.getDrawingsCount()));
        setPrice(bet.getPrice());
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
    protected void onPay() {
        // Fills the payment summary: coupons, fields counted as two per coupon, and the multiplier
        // after an x. For example, 3 coupons at multiplier 2 give "3", "6" and "x2".
        bet.label1 = PluralName.COUPON.toString(bet.couponsCount);
        bet.label2 = PluralName.FIELD.toString(bet.couponsCount * 2);
        bet.label3 = PluralName.MULTIPLIER.toString(bet.multiplier);
        bet.display1 = String.valueOf(bet.couponsCount);
        bet.display2 = String.valueOf(bet.couponsCount * 2);
        bet.display3 = "x" + String.valueOf(bet.multiplier);

        PaymentActivity.display(this, bet);
    }

    /**
     * Opens this screen for the given game type, passed as a serializable extra under the key
     * comb_size.
     */
    public static void display(Context context, GameType gameType) {
        final Intent i = new Intent(context, MultiKenoActivity.class);
        i.putExtra("comb_size", gameType);
        context.startActivity(i);
    }
}
