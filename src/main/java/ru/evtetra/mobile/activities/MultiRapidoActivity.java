/*
 * Sets up a multi-ticket betting screen for Rapido, with four rolls for coupons, combinations,
 * multiplier and draws that all edit one RapidoBet. When game info is present, onCreate fills the
 * adapters, creates the bet if none exists and attaches listeners. It then positions the rolls
 * from the bet's values and draws the counters. Each listener writes its value into the bet and
 * calls updateCounters to refresh price and captions. Paying requires user data, otherwise the
 * login screen opens instead.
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
import ru.evtetra.mobile.objects.RapidoBet;
import ru.evtetra.mobile.stuff.GameMode;
import ru.evtetra.mobile.stuff.GameType;
import ru.evtetra.mobile.stuff.PluralName;

public class MultiRapidoActivity extends MultiGameActivity {


    /**
     * Bet shared by the roll listeners, updateCounters, onPay and the saved instance state.
     */
    private RapidoBet bet;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // No game info means the rolls cannot be filled, so the screen closes instead of building
        // them.
        if (gameInfo == null) {
            finish();
        } else {
            // The static text is made invisible rather than gone, so it still keeps its place in
            // the layout.
            txtStatic.setVisibility(View.INVISIBLE);
            // Coupons run from 1 to 100 and combinations from 1 to 4; multiplier and draw values
            // come from the game info.
            roll[0].setAdapter(new NumericAdapter(1, 100, R.layout.item_roll_horizontall, gameType.getTextColor()));
            roll[1].setAdapter(new NumericAdapter(1, 4, R.layout.item_roll_horizontall, gameType.getTextColor()));
            roll[2].setAdapter(new MultiplierAdapter(gameInfo.getMultipliers(), R.layout.item_roll_horizontall, gameType.getTextColor(), true));
            roll[3].setAdapter(new NumericAdapter(gameInfo.getMultiDraws(), R.layout.item_roll_horizontall, gameType.getTextColor(), true));

            // A bet already assigned through setBet is kept; only a missing one is replaced by a
            // new multi-mode bet at the game's cost.
            if (bet == null) {
                bet = new RapidoBet(gameType, GameMode.MULTI, gameInfo.getBetCost());
            }

            // Each listener casts the adapter's item id to int, stores it in the matching bet
            // field and refreshes the counters.
            roll[0].setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    bet.couponsCount = (int) id;
                    updateCounters();
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
            roll[1].setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    bet.combinationCount = (int) id;
                    updateCounters();
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
            roll[2].setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    bet.multiplier = (int) id;
                    updateCounters();
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
            roll[3].setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    bet.setDrawingsCount((int) id);
                    updateCounters();
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });

            // Rolls are positioned from the bet: counts at value minus 1, so 2 combinations
            // selects position 1, and multiplier and draws through game-info index lookups.
            roll[0].setSelection(bet.couponsCount - 1);
            roll[1].setSelection(bet.combinationCount - 1);
            roll[2].setSelection(gameInfo.getMultiplierIndex(bet.multiplier));
            roll[3].setSelection(gameInfo.getMultiDrawsIndex(bet.getDrawingsCount()));

            updateCounters();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The whole serializable bet is stored under the key bet.
        outState.putSerializable("bet", bet);
    }


    /**
     * Price is set first, then each roll caption is rebuilt from the bet's current values.
     */
    private void updateCounters() {
        setPrice(bet.getPrice());
        txtRoll[0].setText(PluralName.COUPON.toString(bet.couponsCount));
        txtRoll[1].setText(PluralName.CHECKED_NUMBER_EXTRA.toString(bet.combinationCount));
        txtRoll[2].setText("МНОЖИТЕЛЬ");
        txtRoll[3].setText(PluralName.DRAW.toString(bet.getDrawingsCount()));
    }


    @Override
    protected void onPay() {
        // Summary values multiply coupons by combinations per coupon. For example, 4 coupons with
        // 2 combinations give "4", "8" and, at multiplier 3, "x3".
        if (userData != null) {
            bet.display1 = String.valueOf(bet.couponsCount);
            bet.display2 = String.valueOf(bet.couponsCount * bet.combinationCount);
            bet.display3 = "x" + String.valueOf(bet.multiplier);
            bet.label1 = PluralName.COUPON.toString(bet.couponsCount);
            bet.label2 = PluralName.COMBINATION.toString(bet.couponsCount * bet.combinationCount);
            bet.label3 = PluralName.MULTIPLIER.toString(bet.multiplier);

            PaymentActivity.display(this, bet);
        } else {
            // With no user data the login screen opens with the BuyTicket tag instead of payment.
            LoginActivity.display(this, "BuyTicket");
        }
    }


    @Override
    protected Bet getBet() {
        return bet;
    }

    @Override
    protected void setBet(Bet bet) {
        this.bet = (RapidoBet) bet;
    }


    /**
     * Opens this screen for the given game type, passed as a serializable extra under comb_size.
     */
    public static void display(Context context, GameType gameType) {
        final Intent i = new Intent(context, MultiRapidoActivity.class);
        i.putExtra("comb_size", gameType);
        context.startActivity(i);
    }

}
