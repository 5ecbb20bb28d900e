/*
 * Lets the user set up a multi-mode Top3 bet and then either pay for it or add it to the cart.
 * Three horizontal rolls set the coupon count, multiplier and number of draws, and a ViewAnimator
 * paged with the prev and next buttons sets the mode. All choices are written into the single
 * `bet` field, which is either created fresh or restored from the saved state under "bet". Each
 * change calls updateCounter, which refreshes the roll labels and the price on the pay button.
 * Paying needs auth data, otherwise LoginActivity opens. Tapping the cart runs Downloader, which
 * sends the bet to the cart and then closes the screen.
 */
package ru.evtetra.mobile.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.activities.stuff.CartActionBar;
import ru.evtetra.mobile.adapters.MultiplierAdapter;
import ru.evtetra.mobile.adapters.NumericAdapter;
import ru.evtetra.mobile.network.Client;
import ru.evtetra.mobile.objects.GameCache;
import ru.evtetra.mobile.objects.GameInfo;
import ru.evtetra.mobile.objects.Top3Objects.Top3Bet;
import ru.evtetra.mobile.objects.Top3Objects.Top3Mode;
import ru.evtetra.mobile.stuff.GameMode;
import ru.evtetra.mobile.stuff.GameType;
import ru.evtetra.mobile.stuff.PluralName;
import ru.evtetra.mobile.utils.MixpanelHelper;
import ru.evtetra.mobile.views.HorizontalCycledRoll;
import ru.evtetra.mobile.views.MoneyView;
import ru.evtetra.mobile.views.ViewDequeSwitcher;

public class MultiTop3Activity extends BaseActivity {

    private ViewAnimator animator;
    private MoneyView btnPay;
    private GameType gameType;
    private Top3Bet bet;
    private CartActionBar actionBar;
    private ViewDequeSwitcher vdsCart;
    /**
     * Sizes both roll arrays: index 0 is coupons, 1 is the multiplier and 2 is draws, the same
     * order updateCounter uses.
     */
    private final int COUNT = 3;
    private final HorizontalCycledRoll roll[] = new HorizontalCycledRoll[COUNT];
    private final TextView txtRoll[] = new TextView[COUNT];

    @Override
    public EvtetraMenuItem getMenuItemType() {
        return EvtetraMenuItem.LOTTERY;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The "comb_size" extra is put there by display(). The GameType it holds selects the
        // GameInfo, which supplies the bet cost, the multiplier list and the draw options.
        gameType = (GameType) getIntent().getSerializableExtra("comb_size");
        GameCache cache = GameCache.getGameCache(this);
        GameInfo gameInfo = cache.getGameInfo(gameType);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_top3);

        if (savedInstanceState == null) {
            // Bet initialization
            bet = new Top3Bet(gameType, GameMode.MULTI, gameInfo.getBetCost());
            // A new bet starts with one coupon in AUTO mode. AUTO's ordinal is 0, so the animator
            // opens on its first child.
            bet.couponsCount = 1;
            bet.multiMode = Top3Mode.AUTO;
        } else {
            // Bet restoration
            bet = (Top3Bet) savedInstanceState.getSerializable("bet");
        }

        // Animator
        animator = (ViewAnimator) findViewById(R.id.animator);
        // The animator's child index is treated as the mode ordinal; getMode maps the index back
        // the other way, so the layout's child order must follow Top3Mode.
        animator.setDisplayedChild(bet.multiMode.ordinal());

        // No side menu (touch mode 2)
        if (getMenu() != null)
            getMenu().setTouchModeAbove(2);

        // Background color
        View background = findViewById(R.id.containerBackground);
        background.setBackgroundColor(gameType.getColor());

        // Pay button
        btnPay = (MoneyView) findViewById(R.id.btnPay);
        btnPay.setPrefix("ОПЛАТИТЬ ");
        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkAuth())
                    onPay();
            }
        });

        // Rolls
        roll[0] = (HorizontalCycledRoll) findViewById(R.id.roll2);
        roll[1] = (HorizontalCycledRoll) findViewById(R.id.roll3);
        roll[2] = (HorizontalCycledRoll) findViewById(R.id.roll4);

        txtRoll[0] = (TextView) findViewById(R.id.txtSign2);
        txtRoll[1] = (TextView) findViewById(R.id.txtSign3);
        txtRoll[2] = (TextView) findViewById(R.id.txtSign4);

        // Repaint TextViews
        for (TextView aTxtRoll : txtRoll) {
            aTxtRoll.setTextColor(gameType.getTextColor());
        }

        // set Adapters
        roll[0].setAdapter(new NumericAdapter(1, 100, R.layout.item_roll_horizontall, gameType.getTextColor()));

        roll[1].setAdapter(new MultiplierAdapter(gameInfo.getMultipliers(), R.layout.item_roll_horizontall, gameType.getTextColor(), true));

        roll[2].setAdapter(new NumericAdapter(gameInfo.getMultiDraws(), R.layout.item_roll_horizontall, gameType.getTextColor(), true));

        // Listeners
        roll[0].setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The item id, not the position, is stored as the value, so each adapter's ids
                // must be the real counts, multipliers and draw numbers.
                bet.couponsCount = (int) id;
                updateCounter();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        roll[1].setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                bet.multiplier = (int) id;
                updateCounter();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        roll[2].setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                bet.setDrawingsCount((int) id);
                updateCounter();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        findViewById(R.id.btnPrev).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animator.showPrevious();
                // ViewAnimator wraps around at either end, so the displayed index stays within the
                // child count before it is mapped to a mode.
                bet.multiMode = getMode(animator.getDisplayedChild());
                updateCounter();
            }
        });
        findViewById(R.id.btnNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animator.showNext();
                bet.multiMode = getMode(animator.getDisplayedChild());
                updateCounter();
            }
        });

        // Counters and price button
        updateCounter();

        // Activity setup
        hideSideMenu();

        // Action bar

        actionBar = new CartActionBar(this);
        actionBar.init();

        vdsCart = (ViewDequeSwitcher) findViewById(R.id.vdsCart);
        vdsCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vdsCart.showNext();
                // The switcher moves to its next view while the request runs;
                // Downloader.onPostExecute moves it back.
                new Downloader().execute();
            }
        });
    }

    @Override
    public String getActivityTitle() {
        return gameType.getRusName();
    }

    /**
     * Returns true when auth data exists; otherwise it opens LoginActivity with the "BuyTicket"
     * tag and returns false.
     */
    protected boolean checkAuth() {
        boolean result;

        if (getAuthData() != null) {
            result = true;
        } else {
            LoginActivity.display(this, "BuyTicket");

            result = false;
        }
        return result;
    }

    /**
     * Maps indices 0–7 to the eight modes, and checks that the current view's text equals the
     * matching title string, throwing IllegalArgumentException if it does not. Every animator
     * child must be a TextView because of the cast. Any index above 7 returns null, and the
     * callers store that null in bet.multiMode.
     */
    private Top3Mode getMode(int index) {
        String text = ((TextView) animator.getCurrentView()).getText().toString();

        switch (index) {
            case 0:
                if (!text.equals(getResources().getString(R.string.top3_title_auto)))
                    throw new IllegalArgumentException();
                return Top3Mode.AUTO;
            case 1:
                if (!text.equals(getResources().getString(R.string.top3_title_exact3)))
                    throw new IllegalArgumentException();
                return Top3Mode.EXACT3;
            case 2:
                if (!text.equals(getResources().getString(R.string.top3_title_any3)))
                    throw new IllegalArgumentException();
                return Top3Mode.ANY3;
            case 3:
                if (!text.equals(getResources().getString(R.string.top3_title_exact_any3)))
                    throw new IllegalArgumentException();
                return Top3Mode.EXACTANY3;
            case 4:
                if (!text.equals(getResources().getString(R.string.top3_title_first2)))
                    throw new IllegalArgumentException();
                return Top3Mode.FIRST2;
            case 5:
                if (!text.equals(getResources().getString(R.string.top3_title_last2)))
                    throw new IllegalArgumentException();
                return Top3Mode.LAST2;
            case 6:
                if (!text.equals(getResources().getString(R.string.top3_title_any2)))
                    throw new IllegalArgumentException();
                return Top3Mode.ANY2;
            case 7:
                if (!text.equals(getResources().getString(R.string.top3_title_exact1)))
                    throw new IllegalArgumentException();
                return Top3Mode.EXACT1;
            default:
                return null;
        }
    }

    /**
     * Each label gets the PluralName word form for its current number, and the button shows
     * bet.getPrice(), so the price always follows the latest selection.
     */
    private void updateCounter() {
        txtRoll[0].setText(PluralName.COUPON.toString(bet.couponsCount));
        txtRoll[1].setText(PluralName.MULTIPLIER.toString(bet.multiplier));
        txtRoll[2].setText(PluralName.DRAW.toString(bet.getDrawingsCount()));
        setPrice(bet.getPrice());
    }

    void setPrice(int val) {
        // The integer price is widened to float because MoneyView takes a float.
        btnPay.setPrice((float) val);
    }

    /**
     * Fills the bet's display fields before handing it to PaymentActivity. Both label1 and label2
     * come from couponsCount, and display3 prefixes the multiplier, so a multiplier of 3 gives
     * "x3". Unlike checkAuth, this method tests userData.
     */
    void onPay() {
        if (userData != null) {
            bet.label1 = PluralName.COUPON.toString(bet.couponsCount);
            bet.label2 = PluralName.COMBINATION.toString(bet.couponsCount);
            bet.label3 = PluralName.MULTIPLIER.toString(bet.multiplier);
            bet.display1 = String.valueOf(bet.couponsCount);
            bet.display2 = String.valueOf(bet.couponsCount);
            bet.display3 = "x" + String.valueOf(bet.multiplier);
            PaymentActivity.display(this, bet);
        } else {
            LoginActivity.display(this, "BuyTicket");
        }
    }

    /**
     * Entry point; it stores the GameType under "comb_size", which onCreate reads back.
     */
    public static void display(Context context, GameType combSize) {
        Intent intent = new Intent(context, MultiTop3Activity.class);
        intent.putExtra("comb_size", combSize);
        context.startActivity(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the bet keeps the roll and mode choices across recreation; onCreate restores it
        // when the bundle is non-null.
        outState.putSerializable("bet", bet);
    }

    @Override
    protected void onResume() {
        super.onResume();
        actionBar.onResume();
        // Visibility is re-checked on each resume, so the cart appears after a login done on
        // another screen.
        if (getAuthData() != null) {
            vdsCart.setVisibility(View.VISIBLE);
        } else {
            vdsCart.setVisibility(View.GONE);
        }
    }

    /**
     * onPreExecute logs the "InterBasket" event with the bet, work sends the bet to the server
     * cart through Client, and onPostExecute restores the switcher, refreshes the cart state and
     * finishes the activity.
     */
    class Downloader extends ErrorHandlerTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            MixpanelHelper.track(new MixpanelHelper.Event("InterBasket").addInterParams(bet));
        }

        @Override
        protected Void work() throws Exception {
            Client.getInstance(MultiTop3Activity.this).addToCart(getAuthData(), bet);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            vdsCart.showPrevious();
            actionBar.refreshCartState();
            finish();
        }
    }
}
