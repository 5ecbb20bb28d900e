/*
 * Sets up a Ruslotto-style ticket purchase screen with two modes: a multi mode where one roll
 * picks 1 to 100 tickets, and a set mode counted as 5 tickets. The bet is restored from saved
 * state or made from the game's cached cost, and the mode flag is then synced from the bet's game
 * mode. Roll changes and mode toggles update the bet and call updateCounters to redraw captions
 * and price. Paying needs auth data and otherwise opens login, with a successful login retrying
 * payment. The cart control adds the bet to the cart on a background task and then finishes the
 * screen.
 */
package ru.evtetra.mobile.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.activities.stuff.CartActionBar;
import ru.evtetra.mobile.adapters.NumericAdapter;
import ru.evtetra.mobile.network.Client;
import ru.evtetra.mobile.objects.GameCache;
import ru.evtetra.mobile.objects.GameInfo;
import ru.evtetra.mobile.objects.RuslottoBet;
import ru.evtetra.mobile.stuff.GameMode;
import ru.evtetra.mobile.stuff.GameType;
import ru.evtetra.mobile.stuff.PluralName;
import ru.evtetra.mobile.utils.MixpanelHelper;
import ru.evtetra.mobile.views.HorizontalCycledRoll;
import ru.evtetra.mobile.views.MoneyView;
import ru.evtetra.mobile.views.ViewDequeSwitcher;

public class MultiRuslottoActivity extends BaseActivity {

    @Override
    public EvtetraMenuItem getMenuItemType() {
        return EvtetraMenuItem.LOTTERY;
    }

    private GameType gameType;
    /**
     * Kept in step with bet.gameMode: toggles change both, and onCreate re-derives it from the
     * bet.
     */
    private boolean mode = false; // false - multi, true - set
    private ViewDequeSwitcher vdsCart;
    private CartActionBar actionBar;
    private TextView labelTickets, txtStatic, title;
    private HorizontalCycledRoll roll;
    private View btnLeft, btnRight;
    private RuslottoBet bet;
    MoneyView btnPay;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The game type is read before super.onCreate so it is set when the base class runs, and
        // getActivityTitle dereferences it.
        gameType = (GameType) getIntent().getSerializableExtra("comb_size");
        super.onCreate(savedInstanceState);
        // A bet saved in onSaveInstanceState is restored here, so its tickets and mode survive
        // recreation.
        if (savedInstanceState != null) {
            bet = (RuslottoBet) savedInstanceState.getSerializable("bet");
        }

        GameCache gc = GameCache.getGameCache(this);
        // The game info is used only for the bet cost when a new bet is made.
        final GameInfo gameInfo = gc.getGameInfo(gameType);

        if (bet == null) {
            bet = new RuslottoBet(gameType, mode ? GameMode.SET : GameMode.MULTI, gameInfo.getBetCost());
        }

        setContentView(R.layout.activity_multi_ruslotto);

        labelTickets = (TextView) findViewById(R.id.labelTickets);
        roll = (HorizontalCycledRoll) findViewById(R.id.roll);
        title = (TextView) findViewById(R.id.txtTitle);
        txtStatic = (TextView) findViewById(R.id.txtStatic);
        vdsCart = (ViewDequeSwitcher) findViewById(R.id.vdsCart);

        if (getMenu() != null)
            getMenu().setTouchModeAbove(2);

        roll.setAdapter(new NumericAdapter(1, 100, R.layout.item_roll_horizontall));

        btnLeft = findViewById(R.id.btnLeft);
        btnRight = findViewById(R.id.btnRight);

        // For 6x36 the mode buttons are hidden, so its mode can come only from the bet.
        if (GameType.G6x36.equals(gameType)) {
            btnLeft.setVisibility(View.GONE);
            btnRight.setVisibility(View.GONE);
        } else {
            // Both buttons share one listener type, so either of them just flips the mode.
            btnLeft.setOnClickListener(new ModeClickListener());
            btnRight.setOnClickListener(new ModeClickListener());
        }

        findViewById(R.id.containerBg).setBackgroundColor(gameType.getColor());

        roll.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Tickets are taken from position plus 1, not the item id: position 0 means 1
                // ticket.
                bet.ticketsCount = position + 1;
                updateCounters();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        btnPay = (MoneyView) findViewById(R.id.btnPay);
        btnPay.setPrefix("ОПЛАТИТЬ ");
        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // checkAuth opens login and returns false when there is no auth data.
                if (checkAuth()) {
                    onPay();
                }
            }
        });
        actionBar = new CartActionBar(this);
        actionBar.init();

        // Shows the next view of the switcher, then starts the background add-to-cart task.
        vdsCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vdsCart.showNext();
                new Downloader().execute();
            }
        });

        // Mode follows the bet, so a restored set-mode bet reopens in set mode before the counters
        // are drawn.
        mode = bet.gameMode == GameMode.SET;
        roll.setSelection(bet.ticketsCount - 1);
        updateCounters();

        hideSideMenu();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("bet", bet);
    }

    @Override
    public String getActivityTitle() {
        return gameType.getRusName();
    }

    /**
     * Returns true only with auth data; otherwise it starts login with the BuyTicket tag.
     */
    protected boolean checkAuth() {
        if (getAuthData() == null) {
            LoginActivity.display(this, "BuyTicket");
            return false;
        }
        return true;
    }


    void setPrice(int val) {
        // The int price is widened to float for the money view.
        btnPay.setPrice((float) val);
    }


    private class ModeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Flips between multi and set and writes the matching GameMode into the bet before
            // redrawing.
            mode = !mode;
            bet.gameMode = mode ? GameMode.SET : GameMode.MULTI;
            updateCounters();
        }
    }


    private void onPay() {
        if (getAuthData() == null) {
            LoginActivity.display(this, "BuyTicket");
        } else {
            // Set mode always reports 5 tickets whatever the roll shows; multi mode reports
            // bet.ticketsCount, for example 3 gives "3".
            bet.display2 = String.valueOf(mode ? 5 : bet.ticketsCount);
            bet.label2 = PluralName.TICKET.toString(mode ? 5 : bet.ticketsCount);
            PaymentActivity.display(this, bet);
        }
    }

    private void updateCounters() {
        // In set mode the roll is hidden and the static text shown, with fixed title and ticket
        // texts; multi mode shows the roll and a ticket count caption.
        txtStatic.setVisibility(mode ? View.VISIBLE : View.INVISIBLE);
        roll.setVisibility(mode ? View.INVISIBLE : View.VISIBLE);
        title.setText(mode ? "НАБОР «ВСЕ ЧИСЛА ОТ 1 ДО 90»" : "СРАЗУ МНОГО");
        labelTickets.setText(mode ? "БИЛЕТОВ" : PluralName.TICKET.toString(bet.ticketsCount));
        setPrice(bet.getPrice());
    }

    public static void display(Context context, GameType gameType) {
        final Intent i = new Intent(context, MultiRuslottoActivity.class);
        i.putExtra("comb_size", gameType);
        context.startActivity(i);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A login that ends with RESULT_OK retries payment.
        if (requestCode == CALL_LOGIN && resultCode == RESULT_OK)
            onPay();
    }

    @Override
    protected void onResume() {
        super.onResume();
        actionBar.onResume();
        // The cart switcher and its divider appear only when auth data exists, so the add-to-cart
        // path is reachable only when logged in.
        if (getAuthData() != null) {
            vdsCart.setVisibility(View.VISIBLE);
            findViewById(R.id.vCartDelimeter).setVisibility(View.VISIBLE);
        } else {
            vdsCart.setVisibility(View.GONE);
            findViewById(R.id.vCartDelimeter).setVisibility(View.GONE);
        }
    }

    /**
     * Adds the current bet to the cart off the main thread, then restores the cart switcher,
     * refreshes the cart state and closes the screen.
     */
    class Downloader extends ErrorHandlerTask<Void, Void, Void> {
        Downloader() {
            super();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // An InterBasket tracking event with the bet's parameters is sent before the upload
            // starts.
            MixpanelHelper.track(new MixpanelHelper.Event("InterBasket").addInterParams(bet));
        }

        @Override
        protected Void work() throws Exception{
            // Fills the same ticket summary as onPay, so a cart entry matches what payment would
            // show.
            bet.display2 = String.valueOf(mode ? 5 : bet.ticketsCount);
            bet.label2 = PluralName.TICKET.toString(mode ? 5 : bet.ticketsCount);
            Client.getInstance(MultiRuslottoActivity.this).addToCart(getAuthData(), bet);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Reverses the showNext from the cart click before refreshing the action bar and
            // finishing.
            vdsCart.showPrevious();
            actionBar.refreshCartState();
            finish();
        }
    }
}
