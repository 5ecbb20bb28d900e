/*
 * Screen for choosing how many tickets of one instant game to buy, and then paying for them,
 * sending them as a gift or adding them to the cart. onCreate reads either a game id or a
 * serialized monolottery draw from the launching intent. A draw forces the VSEPOSTO type and
 * brings its own ticket price and remaining-ticket limit. The number roll feeds ticketsToBuyCount,
 * and updateScreen redraws the price, the plural label and the button states from it and from the
 * cached game info. Each purchase path builds its bet through fillBet, and the cart path runs on
 * the background Downloader task.
 */
package ru.evtetra.mobile.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.squareup.picasso.Callback;

import java.text.SimpleDateFormat;
import java.util.Locale;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.activities.stuff.CartActionBar;
import ru.evtetra.mobile.adapters.NumericAdapter;
import ru.evtetra.mobile.cms.CMSR;
import ru.evtetra.mobile.cms.json.DrawInfoMonolottery;
import ru.evtetra.mobile.network.Client;
import ru.evtetra.mobile.objects.Bet;
import ru.evtetra.mobile.objects.GameCache;
import ru.evtetra.mobile.objects.GameInfo;
import ru.evtetra.mobile.objects.MomentaryBet;
import ru.evtetra.mobile.objects.MonolotteryBet;
import ru.evtetra.mobile.stuff.GameMode;
import ru.evtetra.mobile.stuff.GameType;
import ru.evtetra.mobile.stuff.PluralName;
import ru.evtetra.mobile.utils.MixpanelHelper;
import ru.evtetra.mobile.utils.NumberFormatter;
import ru.evtetra.mobile.views.HorizontalCycledRoll;
import ru.evtetra.mobile.views.ViewDequeSwitcher;

public class MomentaryBuyActivity extends BaseActivity {

    //regions Extra

    private static final String EX_GAME_ID = "game_id";

    /**
     * Key for a serialized DrawInfoMonolottery. When this extra is present, the screen sells
     * tickets for that draw instead of a cached game.
     */
    private static final String EX_MONO_INFO = "MONOINFO";

    /**
     * Ticket count last reported by the roll. It starts at 1, so the first updateScreen prices one
     * ticket before anything is selected.
     */
    private int ticketsToBuyCount = 1;

    //endregion
    //regions Widget

    private CartActionBar actionBar;

    @Bind(R.id.containerMain) View containerMain;

    @Bind(R.id.back) View back;

    @Bind(R.id.roll) HorizontalCycledRoll roll;

    @Bind(R.id.txtTicketCost) TextView ticketCostTitle;

    @Bind(R.id.txtTicketPlural) TextView ticketsPlural;

    @Bind(R.id.btnBuyTickets) TextView buttonBuyTickets;

    @Bind(R.id.vdsCart) ViewDequeSwitcher vdsCart;

    @Bind(R.id.btnGift) View btnGift;

    @Bind(R.id.vDelimeterCart) View vDelimeterCart;

    /**
     * Bound optionally, so it stays null when the inflated layout has no such id.
     */
    @Nullable @Bind(R.id.btnBuyTicketsManual) View buttonBuyTicketsManual;

    //endregion
    //regions InnerData

    private String gameId;

    /**
     * Resolved from the game id in onCreate, then replaced by VSEPOSTO when a monolottery draw was
     * passed.
     */
    private GameType gameType;

    //endregion
    //regions ActivityLifeCycle

    @Override public void onBackPressed() {
        // VSEPOSTO and ABCDE games simply close. Other games go back to their CMS main screen for
        // the same game id.
        if (gameType == GameType.VSEPOSTO || gameType.isABCDE())
            finish();
        else
            CMSMomentaryMainActivity.display(this, gameId);
    }

    /**
     * Opens the screen for a cached game. No draw extra is set, so onCreate takes the type from
     * GameCache.
     */
    public static void display(Context context, String gameId) {
        context.startActivity(getDisplayIntent(context).putExtra(EX_GAME_ID, gameId));
    }

    /**
     * Opens the screen for a monolottery draw. The draw travels as a serializable extra and no
     * game id is set, so gameId is null in onCreate.
     */
    public static void display(Activity activity, DrawInfoMonolottery info) {
        Intent i = getDisplayIntent(activity);
        i.putExtra(EX_MONO_INFO, info);
        activity.startActivity(i);

    }

    public static Intent getDisplayIntent(Context context) {
        return new Intent(context, MomentaryBuyActivity.class);
    }

    /**
     * Adds the game id so that the parent screen reopens the same game.
     */
    @Nullable @Override public Intent getParentActivityIntent() {
        Intent intent = super.getParentActivityIntent();
        intent.putExtra(EX_GAME_ID, gameId);
        return intent;
    }

    @Override public EvtetraMenuItem getMenuItemType() {
        return EvtetraMenuItem.LOTTERY;
    }

    private DrawInfoMonolottery monoInfo;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_momentary_buy);
        ButterKnife.bind(this);
        // The type is looked up first and replaced afterwards, so a draw extra always wins over
        // whatever GameCache returns for the id.
        gameId = getIntent().getStringExtra(EX_GAME_ID);
        gameType = GameCache.getGameType(this, gameId);
        monoInfo = (DrawInfoMonolottery) getIntent().getSerializableExtra(EX_MONO_INFO);
        if (monoInfo != null) {
            gameType = GameType.VSEPOSTO;
        }
        // setUpViews reads the final gameType and monoInfo to cap the roll, so it must run after
        // the override above.
        setUpViews();
        customizeScreenByGameType(gameType);
        updateScreen();

        if (getResources().getBoolean(R.bool.isTablet)) {
            hideSideMenu();
        }

        if (getMenu() != null) {
            // 2: side menu can't be opened by swipe
            getMenu().setTouchModeAbove(2);
        }
    }

    /**
     * Sets the price label and text color, then shows the game background. The label uses the
     * draw's ticket price when there is a draw, and the cached bet cost otherwise. It stays unset
     * when GameInfo is missing.
     */
    private void customizeScreenByGameType(GameType gameType) {
        GameInfo gameInfo = GameCache.getGameCache(this).getGameInfo(gameType);
        if (gameInfo != null) {
            int cost = gameInfo.getBetCost();
            if (monoInfo != null) {
                cost = monoInfo.getTicketPrice();
            }
            ticketCostTitle.setText(NumberFormatter.formatMoney(getString(R.string.buy_activity_ticket_prize), cost));
        }

        // Both outcomes of the image load end in backgroundDownloadFinished, so a failed download
        // still reveals the game UI instead of leaving the spinner up.
        Callback callback = new Callback() {
            @Override public void onSuccess() {
                backgroundDownloadFinished();
            }

            @Override public void onError() {
                Log.d("", getString(R.string.error_when_load_background));
                backgroundDownloadFinished();
            }
        };

        // Setting color of controls
        int textColor = GameType.getMomentaryTextColor(gameType, false);
        ticketCostTitle.setTextColor(textColor);

        int orientation = getResources().getConfiguration().orientation;

        // VSEPOSTO gets a gradient and reveals the UI at once, without waiting for the image.
        // placeDrawable below still runs for it.
        if (gameType.equals(GameType.VSEPOSTO)) {
            containerMain.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_vseposto_gradient));
            backgroundDownloadFinished();
        }
        // Setting background of activity, after image downloaded - triggers method that hides progressbar and show game UI
        CMSR.placeDrawable(back, CMSR.getBackgroundImage(this, gameType, orientation), callback);
    }

    /**
     * Swaps the loading spinner for the main screen. Calling it twice, as happens for VSEPOSTO,
     * just repeats the same visibility settings.
     */
    private void backgroundDownloadFinished() {
        ButterKnife.findById(this, R.id.pbBackgroundLoading).setVisibility(View.GONE);
        ButterKnife.findById(this, R.id.mainScreen).setVisibility(View.VISIBLE);
        back.setVisibility(View.VISIBLE);
    }

    private void setUpViews() {
        ClickListener clicker = new ClickListener();
        buttonBuyTickets.setOnClickListener(clicker);

        // The roll's upper bound is 100, or the tickets left for VSEPOSTO if fewer: 40 left gives
        // 1 to 40, and 250 left gives 1 to 100. This branch relies on monoInfo being set whenever
        // the type is VSEPOSTO.
        int maxTicketsNum = 100;
        if (gameType.equals(GameType.VSEPOSTO)) {
            maxTicketsNum = Math.min(monoInfo.getTicketsLeft(), maxTicketsNum);
        }
        roll.setAdapter(new NumericAdapter(1, maxTicketsNum, R.layout.item_roll_momentary_buy, Color.BLACK));
        roll.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The item id is taken as the ticket count, and every selection reprices the
                // screen through updateScreen.
                ticketsToBuyCount = (int) l;
                updateScreen();
            }

            @Override public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // When the layout has the manual-buy button, it is kept invisible.
        if (buttonBuyTicketsManual != null) buttonBuyTicketsManual.setVisibility(View.INVISIBLE);

        // The action bar is created here because onResume calls actionBar.onResume.
        actionBar = new CartActionBar(this);
        actionBar.init();
        btnGift.setOnClickListener(clicker);
        vdsCart.setOnClickListener(clicker);
    }

    @Override protected void onResume() {
        super.onResume();
        actionBar.onResume();

        // The cart button and its divider show only for non-VSEPOSTO games with a logged-in user.
        // The check is repeated on each resume, so coming back from the login screen updates them.
        if (!gameType.equals(GameType.VSEPOSTO) && getAuthData() != null) {
            vdsCart.setVisibility(View.VISIBLE);
            vDelimeterCart.setVisibility(View.VISIBLE);
        } else {
            vdsCart.setVisibility(View.GONE);
            vDelimeterCart.setVisibility(View.GONE);
        }

        // The gift button is dimmed to 0.3 alpha when more than one ticket is selected or nobody
        // is logged in. Only its alpha changes here.
        if (roll.getSelectedItemPosition() > 0 || getAuthData() == null) {
            btnGift.setAlpha(0.3f);
        } else {
            btnGift.setAlpha(1f);
        }
    }

    @Override public String getActivityTitle() {
        return getString(R.string.title_buy_tickets);
    }

    //endregion
    //region Serveces

    private void updateScreen() {
        // Recomputes the pay label, the enabled states and the plural text from ticketsToBuyCount
        // and the cached game info.
        boolean gameNotAvailableToSellInServerSide;

        GameInfo gameInfo = GameCache.getGameCache(this).getGameInfo(gameType);

        // An availability value of 1 is treated as not on sale. A missing GameInfo counts as on
        // sale.
        if (gameInfo != null && gameInfo.getAvailability() == 1)
            gameNotAvailableToSellInServerSide = true;
        else
            gameNotAvailableToSellInServerSide = false;

        if (gameInfo != null) {
            int cost = gameInfo.getBetCost();
            if (monoInfo != null) {
                cost = monoInfo.getTicketPrice();
            }
            // The total is the unit cost times the count. For example, a cost of 100 with 3
            // tickets formats 300.
            buttonBuyTickets.setText(NumberFormatter.formatMoney(getString(R.string.buy_activity_pay_for), cost * ticketsToBuyCount));
        }
        // When the game is not on sale, the unavailability text replaces the total just written,
        // and all three purchase controls are disabled.
        if (gameNotAvailableToSellInServerSide) {
            buttonBuyTickets.setEnabled(false);
            buttonBuyTickets.setText(getResources().getString(R.string.currently_not_available));
            btnGift.setEnabled(false);
            vdsCart.setEnabled(false);
        } else {
            buttonBuyTickets.setEnabled(true);
            btnGift.setEnabled(true);
            vdsCart.setEnabled(true);
        }

        ticketsPlural.setText(PluralName.TICKET.toString(ticketsToBuyCount));

        // Unlike onResume, a one-ticket selection restores full alpha only for a logged-in user.
        // Without a login, the previous alpha is left as it is.
        if (roll.getSelectedItemPosition() > 0) {
            btnGift.setAlpha(0.3f);
        } else if (getAuthData() != null) {
            btnGift.setAlpha(1f);
        }
    }

    /**
     * Returns true when a user is logged in. Otherwise it opens the login screen with the
     * BuyTicket source and returns false, so the caller stops.
     */
    protected boolean checkAuth() {
        if (getAuthData() != null) {
            return true;
        } else {
            LoginActivity.display(this, "BuyTicket");
            return false;
        }
    }

    private void onGift() {
        Bet bet = fillBet();
        // The gift screen is skipped without notice when no bet can be built.
        if (bet != null) GiftMainActivity.display(this, bet);
    }

    /**
     * Используется при нажатии на "заплатить","в карзину" или "в подарок"<br>
     * В поставку добавляется стоимость, игра, режим, количество билетов и подписи для отображения.
     *
     * @return билет с описанием игры или null, если информации об игре нет
     */
    private Bet fillBet() {
        GameInfo gameInfo = GameCache.getGameCache(this).getGameInfo(gameType);
        if (gameInfo == null) return null;

        int cost = gameInfo.getBetCost();
        final Bet bet;
        // The count comes from the roll position plus one, not from ticketsToBuyCount, so position
        // 0 means one ticket.
        int ticketCount = roll.getSelectedItemPosition() + 1;
        // A monolottery bet needs both the VSEPOSTO type and a draw. It carries the draw number,
        // the short prize name and the draw date formatted as day.month.year hour:minute in the
        // default locale.
        if (gameType.equals(GameType.VSEPOSTO) && monoInfo != null) {
            cost = monoInfo.getTicketPrice();
            bet = new MonolotteryBet(gameType, GameMode.MANUAL, cost, ticketCount, monoInfo.getDraw_number(), monoInfo.getShortPrizeName(), new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault()).format(monoInfo.getDate()));
        } else {
            // Other games are sold as a momentary bet built from the cached design id and the game
            // id.
            String designId = GameCache.getDesingId(this, gameId);
            bet = new MomentaryBet(gameType, designId, GameMode.MANUAL, gameId, cost, ticketCount);
        }

        // label2 and display2 carry the count and its plural word for showing with the bet.
        bet.label2 = PluralName.TICKET.toString(ticketCount);
        bet.display2 = String.valueOf(ticketCount);

        return bet;
    }

    //endregion
    //region InnerClasses

    private class ClickListener implements View.OnClickListener {
        @Override public void onClick(View v) {
            // One listener serves the buy button, the cart switcher and the gift button,
            // dispatching by view id.
            switch (v.getId()) {
                case R.id.btnBuyTickets:
                    Bet bet = fillBet();
                    // Paying opens PaymentActivity with the built bet, and does nothing when
                    // fillBet returns null.
                    if (bet != null) PaymentActivity.display(MomentaryBuyActivity.this, bet);
                    break;
                case R.id.vdsCart:
                    // The switcher moves to its next child while the cart request runs, and
                    // Downloader's onPostExecute switches it back.
                    vdsCart.showNext();
                    Downloader downloader = new Downloader();
                    downloader.execute();
                    break;
                case R.id.btnGift:
                    if (checkAuth()) onGift();
                    break;
            }
        }
    }

    /**
     * Adds the current bet to the server cart off the main thread. fillBet is called again in each
     * phase, so each phase sees the roll as it is at that moment.
     */
    class Downloader extends ErrorHandlerTask<Void, Void, Void> {

        @Override protected void onPreExecute() {
            // The InterBasket analytics event is tracked with a freshly built bet before the
            // request starts.
            super.onPreExecute();

            //Send InterBasket Event
            MixpanelHelper.track(new MixpanelHelper.Event("InterBasket").addInterParams(fillBet()));
        }

        @Override protected Void work() throws Exception {
            Bet bet = fillBet();
            // addToCart runs with the current auth data. The cart button is visible only when that
            // data is non-null.
            if (bet != null)
                Client.getInstance(MomentaryBuyActivity.this).addToCart(getAuthData(), bet);
            return null;
        }

        @Override protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The switcher and the cart indicator are reset only when a bet can still be built.
            // Otherwise the switcher stays on its next child.
            if (fillBet() != null) {
                vdsCart.showPrevious();
                actionBar.refreshCartState();
                actionBar.animateCartDot();
            }
        }
    }

    //endregion
}
