/*
 * Shows the details of one lottery ticket and the actions a user can take on it. The screen starts
 * either with a serialized ticket (from a list or from the cart) or, after a notification, with
 * only a ticket id. onCreate resolves the game type and game info from the extras, and onResume
 * either draws a cart ticket at once or reloads the ticket from the server through TicketLoader,
 * whose result is rendered by drawTicketScreen. The inner tasks and listeners share the fields
 * ticket, gameType, gameInfo, isCartMode and mIsFromNotification, and from the drawn views a user
 * can open draw results, transfer a prize, pay for or remove a cart ticket, or replay the bet.
 */
package ru.evtetra.mobile.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.activities.stuff.CartActionBar;
import ru.evtetra.mobile.cms.CMSR;
import ru.evtetra.mobile.cms.Checkables;
import ru.evtetra.mobile.cms.Game;
import ru.evtetra.mobile.cms.InstantGame;
import ru.evtetra.mobile.network.BaseTask;
import ru.evtetra.mobile.network.Client;
import ru.evtetra.mobile.objects.CartBet;
import ru.evtetra.mobile.objects.DrawInfo;
import ru.evtetra.mobile.objects.DrawPrize;
import ru.evtetra.mobile.objects.GameCache;
import ru.evtetra.mobile.objects.GameInfo;
import ru.evtetra.mobile.objects.GoslotoBet;
import ru.evtetra.mobile.objects.KenoBet;
import ru.evtetra.mobile.objects.Loto12x24Bet;
import ru.evtetra.mobile.objects.RapidoBet;
import ru.evtetra.mobile.objects.Ticket;
import ru.evtetra.mobile.objects.Top3Objects.Top3Bet;
import ru.evtetra.mobile.stuff.GameType;
import ru.evtetra.mobile.stuff.LocalPersistence;
import ru.evtetra.mobile.utils.MixpanelHelper;
import ru.evtetra.mobile.utils.NumberFormatter;
import ru.evtetra.mobile.utils.TicketInfoViewBuilder;
import ru.evtetra.mobile.views.FontTextView;

public class TicketInfoActivity extends BaseActivity {


    /**
     * Status codes compared with the Integer that TransferTask returns: STATUS_OK means the
     * transfer succeeded, and each limit code picks a different dialog that offers a
     * server-provided web page.
     */
    private static final int STATUS_OK = 0;
    private static final int STATUS_LIMIT_EXEED_BECAUSE_OFERTA = 0xA9;
    private static final int STATUS_LIMIT_EXEED_BECAUSE_IDENTIFICATION = 0xAA;
    /**
     * Key and request code for the result contract: display starts this screen for result with
     * TICKET_RESULT_CODE, and a successful transfer returns the updated ticket under
     * EXTRA_TICKET_RESULT.
     */
    public static final String EXTRA_TICKET_RESULT = "ru.evtetra.mobile.EXTRA_TICKET_RESULT";
    public static final int TICKET_RESULT_CODE = 111;
    public static final String TAG = "TicketInfoActivity";
    private View mProgressBar;
    private LinearLayout mainLayout;
    /**
     * Replaced by every successful TicketLoader result, so listeners created earlier read the
     * latest ticket when clicked.
     */
    private Ticket ticket;
    private GameType gameType;
    private GameInfo gameInfo;
    /**
     * game_rusName is the action bar title in cart mode; for instant games it may be replaced by
     * the matching design's name.
     */
    String game_rusName, ticketPage;

    private boolean isFilterExist;
    /**
     * Cart tickets are drawn straight from the intent without a network load and get pay and
     * remove actions instead of transfer and replay.
     */
    private boolean isCartMode = false;
    private static final String EXTRA_CART = "ru.evtetra.mobile.EXTRA_CART";
    private static final String EXTRA_FILTER = "EXTRA_FILTER";
    private static final String EXTRA_TICKET_PAGE = "EXTRA_PAGE";

    /**
     * EXTRA_TICKET is read on the normal path and EXTRA_TICKET_ID only on the notification path,
     * where no ticket object is passed.
     */
    private static final String EXTRA_TICKET = "ru.evtetra.mobile.EXTRA_TICKET";
    private static final String EXTRA_TICKET_ID = "ru.evtetra.mobile.EXTRA_TICKET_ID";

    @Override
    public EvtetraMenuItem getMenuItemType() {
        return EvtetraMenuItem.TICKETS;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tickets_info);
        mainLayout = (LinearLayout) findViewById(R.id.container_TicketsInfo_linearLayout);
        mProgressBar = findViewById(R.id.progress);

        // On a notification launch nothing is read here; the ticket is loaded in onResume and the
        // type fields are set in TicketLoader.onPostExecute.
        if (getIntent() != null && !mIsFromNotification) {
            ticket = (Ticket) getIntent().getSerializableExtra(EXTRA_TICKET);
            gameType = GameType.getGameType(ticket);
            // A missing ticket or an unresolved game type closes the screen instead of drawing a
            // partial one.
            if (ticket != null && gameType != null) {
                isCartMode = getIntent().getBooleanExtra(EXTRA_CART, false);
                isFilterExist = getIntent().getBooleanExtra(EXTRA_FILTER, false);
                // initActionBar reads isCartMode, gameType and ticket, so the flags must be read
                // before this call.
                initActionBar();
                game_rusName = gameType.getRusName();
                gameInfo = GameCache.getGameCache(this).getGameInfo(gameType);
                // For instant games the name and game info come from the cached instant game whose
                // design id matches the ticket's, ignoring case; a ticket without a design id
                // takes the game marked as default design. The loop does not break, so if two
                // games match, the later one wins.
                if (gameType.isInstant()) {
                    List<InstantGame> instantGames = GameCache.getInstantGames(this);
                    for (InstantGame game : instantGames) {
                        if (game.getGameInfo() != null) {
                            String designId = null;
                            if (ticket.getData() != null && ticket.getData().getExtra() != null) {
                                designId = ticket.getData().getExtra().designId;
                            }
                            if ((game.getDesignId() != null && game.getDesignId().equalsIgnoreCase(designId)
                                    && game.getGameInfo() != null) || (designId == null && game.isDefaultDesign())) {
                                game_rusName = game.getGameInfo().getName();
                                gameInfo = game.getGameInfo();
                            }
                        }
                    }
                }
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so a non-cart ticket is reloaded each time and picks
        // up server-side changes such as a paid prize.
        if (!isCartMode) {
            if (!mIsFromNotification) {
                new TicketLoader().execute(ticket.getId());
            } else {
                // -1 is the default that marks a missing id, and then the screen closes.
                int ticketId = getIntent().getIntExtra(EXTRA_TICKET_ID, -1);
                if (ticketId != -1) {
                    new TicketLoader().execute(ticketId);
                    // The ticket is loaded once right away and again when the resource check
                    // reports success; the callbacks hide the layout meanwhile and close the
                    // screen on error.
                    CMSR.checkResources(Checkables.Type.TICKETS, this, new CMSCallbacks(ticketId));
                } else {
                    finish();
                }
            }
        } else {
            // Cart mode needs no load, so the progress bar is hidden and the ticket from the
            // intent is drawn directly.
            mainLayout.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.INVISIBLE);
            drawTicketScreen();
        }
    }

    /**
     * A null activity or ticket starts nothing. The screen is started for result so the caller can
     * receive the updated ticket after a transfer.
     */
    public static void display(Activity activity, Ticket ticket, boolean fromCart, boolean fromFilter, String page) {
        if (activity == null || ticket == null) {
            return;
        }
        Intent intent = new Intent(activity, TicketInfoActivity.class);
        intent.putExtra(EXTRA_TICKET, ticket);
        intent.putExtra(EXTRA_CART, fromCart);
        intent.putExtra(EXTRA_FILTER, fromFilter);
        intent.putExtra(EXTRA_TICKET_PAGE, page);
        activity.startActivityForResult(intent, TICKET_RESULT_CODE);
    }

    /**
     * When nothing is stored under "UserAuthData", the intent targets LoginActivity instead, still
     * carrying the ticket id under the same extra key.
     */
    public static Intent getDisplayIntent(Context context, int TicketId) {
        Intent intent;
        if (LocalPersistence.readObjectFromFile(context, "UserAuthData") == null) {
            intent = new Intent(context, LoginActivity.class);
        } else {
            intent = new Intent(context, TicketInfoActivity.class);
        }
        intent.putExtra(EXTRA_TICKET_ID, TicketId);
        return intent;
    }

    /**
     * Expects the support action bar to exist and to have a custom view containing
     * actionbar_title.
     */
    private void initActionBar() {
        ActionBar bar = getSupportActionBar();

        bar.setDisplayShowCustomEnabled(true);
        bar.setDisplayHomeAsUpEnabled(true);
        bar.setDisplayShowTitleEnabled(false);

        String title;
        if (isCartMode) {
            title = game_rusName;
        } else {
            // A gifted instant ticket is titled with the barcode of its first combination, for
            // example "№ " followed by that barcode; any other ticket uses "№ " plus its number.
            if (gameType.isInstant() && Ticket.TicketState.GIFTED.equals(ticket.getTicketState(this, null))
                    && ticket.getData() != null && ticket.getData().getTicketCombinationList() != null
                    && ticket.getData().getTicketCombinationList().get(0) != null) {
                title = "№ " + ticket.getData().getTicketCombinationList().get(0).getBarCode();
            } else {
                title = "№ " + ticket.getNumber();
            }
        }

        ((TextView) bar.getCustomView().findViewById(R.id.actionbar_title)).setText(title);
    }

    /**
     * Rebuilds the whole layout from the current ticket. removeAllViews lets it be called again
     * after each reload or transfer without duplicating views. The order of the calls below is the
     * on-screen order: status views first, then draw results, the combination and the action
     * button.
     */
    private void drawTicketScreen() {

        mainLayout.removeAllViews();
        TicketInfoViewBuilder builder = new TicketInfoViewBuilder(ticket, this, isCartMode);

        if (!isCartMode) {
            View currentViewToAdd = builder.getGiftedFromView(mainLayout);
            if (currentViewToAdd != null) {
                addViewToMainLayout(currentViewToAdd);
            }
            // The Clicker handles taps on the money status view, either transferring the prize or
            // explaining how to claim a big one.
            currentViewToAdd = builder.getMoneyStatusView(mainLayout, new Clicker());
            if (currentViewToAdd != null) {
                addViewToMainLayout(currentViewToAdd);
            }
            Ticket.TicketState ticketState = ticket.getTicketState(this, null);
            // The ABCDE letter view is added only for won or lost tickets; other states add
            // nothing here.
            if (gameType.isABCDE()) {
                if (Ticket.TicketState.WON.equals(ticketState)) {
                    addViewToMainLayout(builder.getAbcdeLetter(true));
                } else if (Ticket.TicketState.LOST.equals(ticketState)) {
                    addViewToMainLayout(builder.getAbcdeLetter(false));
                }
            }

            if (gameType.isInstant()) {
                addViewToMainLayout(builder.getTicketCostView());
                addViewToMainLayout(builder.getBoughtTimeView());
                // The played-time row needs both a ticket history and the gifted state.
                if (ticket.getData().getTicketHistoryList() != null && Ticket.TicketState.GIFTED.equals(ticketState)) {
                    addViewToMainLayout(builder.getTicketPlayedTimeView());
                }
            }
        } else {
            // In cart mode the status view becomes a pay button. The ticket is wrapped in a
            // one-ticket CartBet keyed by its id as a string, and its total price is cast to int,
            // which drops any fraction. Nothing opens when the game is not in the cache.
            View cartViewToAdd = builder.getMoneyStatusView(mainLayout, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HashMap<String, Ticket> ticketMap = new HashMap<String, Ticket>();
                    ticketMap.put(String.valueOf(ticket.getId()), ticket);
                    Game game = GameCache.getGame(TicketInfoActivity.this, ticket);
                    if (game != null) {
                        PaymentActivity.display(TicketInfoActivity.this, new CartBet((int)ticket.getTotalPrice(), 1, ticketMap), game.getGameInfo().getType());
                    }
                }
            });
            if (cartViewToAdd != null) {
                addViewToMainLayout(cartViewToAdd);
            }
        }

        // Collects one small view per prize whose date has already passed, so a prize dated
        // tomorrow gets no row. VSEPOSTO tickets get no prize rows at all.
        LinearLayout drawResultInfoView = new LinearLayout(this);
        drawResultInfoView.setOrientation(LinearLayout.VERTICAL);
        drawResultInfoView.setBackgroundResource(R.drawable.bg_item_drawinfo);
        if (!ticket.getDrawInfo().getGameType().equals(GameType.VSEPOSTO) && ticket.getPrizes() != null) {
            for (DrawPrize drawPrize : ticket.getPrizes()) {
                if (drawPrize != null && drawPrize.getDate() != null && new Date(System.currentTimeMillis()).after(drawPrize.getDate())) {
                    final DrawPrize currentPrize = drawPrize;
                    View child = builder.getDrawInfoLittleView(drawResultInfoView, currentPrize);
                    child.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Each row captures its own prize in a final local, so a tap loads
                            // that prize's draw and not the last one in the loop.
                            new DrawInfoLoader().execute(currentPrize.getId());
                        }
                    });
                    drawResultInfoView.addView(child);
                }
            }
        }
        // The draw block is shown only outside cart mode, for a state other than WAITING, and for
        // a non-empty winning combination without the substring "0-1". Otherwise the prize rows
        // built above are never added.
        if (!isCartMode && ticket.getDrawInfo() != null && ticket.getTicketState(this, ticket.getDrawInfo()) != null
                && ticket.getTicketState(this, ticket.getDrawInfo()) != Ticket.TicketState.WAITING
                && ticket.getDrawInfo().getWinningCombination() != null
                && !ticket.getDrawInfo().getWinningCombination().isEmpty()
                && !ticket.getDrawInfo().getWinningCombination().contains("0-1")) {
            builder.showHeaderWithHighligtedWinningNumbers(drawResultInfoView);
            addViewToMainLayout(drawResultInfoView);
        }

        // The combination view is added in every mode and state.
        addViewToMainLayout(builder.getTicketCombinationInfoItem(mainLayout));

        // The action button appears only when the game info is known and the game is active.
        if (gameInfo != null && gameInfo.isActive()) {
            View view = defineReplayButton();
            if (view != null) {
                addViewToMainLayout(view);
            }
        }


    }

    /**
     * Returns null for a non-cart instant ticket, which the caller skips. In cart mode the button
     * removes the ticket after a confirmation; otherwise it opens the game's screen, prefilled
     * from this ticket where the game has a bet type.
     */
    private View defineReplayButton() {
        View replayLayout = null;
        if (isCartMode || !gameType.isInstant()) {
            replayLayout = getLayoutInflater().inflate(R.layout.item_ticket_info_replay, null);
            Button btnReplay = (Button) replayLayout.findViewById(R.id.btnReplay);
            if (isCartMode) { //удаление из корзины
                btnReplay.setText(R.string.remove_upper);
                btnReplay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new AlertDialog.Builder(TicketInfoActivity.this)
                                .setMessage(R.string.warning_remove_tickets)
                                .setPositiveButton(R.string.remove_upper, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // The activity closes only after the server confirms the
                                        // removal, in RemoveTicket.onPostExecute.
                                        new RemoveTicket(ticket.getId()).execute();
                                    }
                                })
                                .setNegativeButton(R.string.warning_remove_button_negative, null)
                                .show();
                    }
                });
            } else { //повтор
                replayLayout.setBackgroundResource(R.drawable.payment_selector);
                btnReplay.setTextColor(getResources().getColor(R.color.white));

                btnReplay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Game types not listed open no screen, but the repeat event below is
                        // still tracked.
                        switch (gameType) {
                            case KENO:
                                KenoActivity.display(TicketInfoActivity.this, gameType, KenoBet.fromTicket(ticket, gameInfo));
                                break;
                            case RAPIDO:
                                // The Rapido bet gets its coupon count from an integer resource
                                // rather than from the ticket.
                                RapidoActivity.display(TicketInfoActivity.this, gameType, RapidoBet.fromTicket(ticket, gameInfo, getResources().getInteger(R.integer.game_coupons_rapido)));
                                break;
                            case TOP3:
                                Top3Activity.display(TicketInfoActivity.this, gameType, Top3Bet.fromTicket(ticket, gameInfo));
                                break;
                            case RUSLOTTO:
                            case G6x36:
                            case ZP:
                            case GZHL:
                                // These games open their screen with the game type only, without a
                                // bet built from the ticket.
                                RuslottoActivity.display(TicketInfoActivity.this, gameType);
                                break;
                            case LOTO12x24:
                                RapidoActivity.display(TicketInfoActivity.this, gameType, Loto12x24Bet.fromTicket(ticket, gameInfo));
                                break;
                            case G6x45:
                            case G5x36:
                            case G7x49:
                            case G6x49:
                                GoslotoActivity.display(TicketInfoActivity.this, gameType, GoslotoBet.fromTicket(ticket, gameInfo));
                                break;
                        }
                        MixpanelHelper.track(new MixpanelHelper.Event("TicketRepeat"));
                    }
                });
                // Bingo games keep the replay layout but use the play-again label.
                if (gameType.isBingo()) {
                    btnReplay.setText(R.string.play_again_upper);
                }
            }
        }
        return replayLayout;
    }

    /**
     * Every view gets full width, wrapped height, and 10-pixel top and bottom margins; setMargins
     * takes raw pixels, not dp.
     */
    private void addViewToMainLayout(View view) {
        LinearLayout.LayoutParams mainLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mainLayoutParams.setMargins(0, 10, 0, 10);
        mainLayout.addView(view, mainLayoutParams);
    }

    /**
     * Loads the ticket with the stored auth data, using only the first id passed to execute.
     */
    private class TicketLoader extends AsyncTask<Integer, Void, Ticket> {
        @Override
        protected Ticket doInBackground(Integer... tkId) {
            int id = tkId[0];
            Ticket ticket = null;
            // Any failure yields null; onPostExecute then hides the progress bar, shows a toast and
            // keeps whatever was drawn before.
            try {
                ticket = client.getTicket(getAuthData(), id);
            } catch (Exception e) {
            }
            return ticket;
        }

        @Override
        protected void onPostExecute(Ticket result) {
            super.onPostExecute(result);
            mainLayout.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.INVISIBLE);
            if (result != null) {
                ticket = result;
                // The first successful load after a notification launch clears the flag, so later
                // resumes reload through ticket.getId(). It also sets gameType and builds the
                // action bar, game name and game info, which onCreate skipped on this path.
                if (mIsFromNotification) {
                    mIsFromNotification = false;
                    gameType = GameType.getGameType(result);
                    initActionBar();
                    game_rusName = gameType.getRusName();
                    gameInfo = GameCache.getGameCache(TicketInfoActivity.this).getGameInfo(gameType);
                }
                drawTicketScreen();
            } else {
                Toast.makeText(TicketInfoActivity.this, "Произошла ошибка при загрузке информации о билете.", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sends a one-element list holding the ticket id as a string to the cart removal call.
     */
    private class RemoveTicket extends ErrorHandlerTask<Void, Void, String> {
        private List<String> ticketIds = new ArrayList<>();


        public RemoveTicket(int id) {
            ticketIds.add(String.valueOf(id));
        }

        @Override
        protected String work() throws Exception {
            return Client.getInstance(TicketInfoActivity.this).removeFromCart(getAuthData(), ticketIds);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The cart cache is flushed whether or not the removal failed, and the screen closes
            // only when the base task recorded no error.
            CartActionBar.flushCartCache();
            if (error == null) {
                TicketInfoActivity.this.finish();
            }
        }
    }

    /**
     * Loads the full draw behind a tapped prize row while a non-cancelable progress dialog blocks
     * the screen, then opens the results screen.
     */
    private class DrawInfoLoader extends AsyncTask<Integer, Void, DrawInfo> {

        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(TicketInfoActivity.this);
            dialog.setMessage("Подождите...");
            dialog.setCancelable(false);
            dialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.bg_progress));
            dialog.show();
        }

        @Override
        protected DrawInfo doInBackground(Integer... params) {
            int id = params[0];
            DrawInfo draw = null;
            try {
                // Any exception leaves draw null, which leads to the error toast instead of the
                // results screen.
                draw = client.getDrawByID(id);
            } catch (Exception e) {

            }
            return draw;
        }

        @Override
        protected void onPostExecute(DrawInfo result) {
            super.onPostExecute(result);
            // The dialog is dismissed only if it is still showing and isRunning() reports true.
            if (dialog != null && dialog.isShowing() && isRunning()) {
                dialog.dismiss();
            }
            if (result != null) {
                ResultDetailsActivity.display(TicketInfoActivity.this, result);
            } else {
                Toast.makeText(TicketInfoActivity.this, "Произошла ошибка при загрузке информации о тираже.", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Asks the server to move the ticket's instant prize into the user's wallet and reacts to the
     * returned status code.
     */
    private class TransferTask extends BaseTask<Void, Void, Integer> {

        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(TicketInfoActivity.this);
            dialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.bg_progress));
            dialog.setMessage("Идет перечисление вашего выигрыша в Кошелек Столото...");
            dialog.show();
        }

        @Override
        protected Integer work() {
            return client.doInstantTransrer(getAuthData(), ticket.getId());
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            try {
                // A null result fails to unbox in this comparison and throws NullPointerException,
                // which the catch below ends silently, so no dialog appears.
                if (result == STATUS_OK) {
                    FontTextView text = new FontTextView(TicketInfoActivity.this);
                    text.setText(NumberFormatter.formatMoney("Ваш выигрыш — %,d\nуспешно перечислен в Кошелек Столото.", ticket.getIntPrize()));
                    text.setTextColor(Color.BLACK);
                    text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
                    // Padding of 10 dp is converted to pixels by the display density; at density
                    // 2.0 each side gets 20 px.
                    float currentDensity = TicketInfoActivity.this.getResources().getDisplayMetrics().density;
                    text.setPadding((int) (10f * currentDensity), (int) (10f * currentDensity),
                            (int) (10f * currentDensity), (int) (10f * currentDensity));

                    if (isRunning) {
                        AlertDialog alert = new AlertDialog.Builder(TicketInfoActivity.this)
                                .setTitle("Поздравляем!").setView(text).setPositiveButton(R.string.close, null).create();
                        alert.show();
                    }
                    // After success the wallet is reloaded, the ticket is marked as paid locally
                    // and redrawn, and the result intent carries the updated ticket to the caller.
                    new WalletLoader().execute();
                    ticket.setPrizePaid(true);
                    drawTicketScreen();
                    setResult(Activity.RESULT_OK, new Intent().putExtra(EXTRA_TICKET_RESULT, ticket));
                } else {
                    if (isRunning) {
                        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(TicketInfoActivity.this);

                        // Both limit codes show the same kind of dialog; the positive button opens
                        // a WebView, which the client configures, inside a second dialog.
                        if (result == STATUS_LIMIT_EXEED_BECAUSE_OFERTA) {
                            alertBuilder.setTitle(R.string.Oferta_apply_for_oferta_title).setMessage(R.string.Oferta_apply_for_oferta_message)
                                    .setPositiveButton(R.string.Oferta_go, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {

                                            WebView wv = new WebView(TicketInfoActivity.this);
                                            client.getSettings_PassIdentification_ForWebView(wv);
                                            new AlertDialog.Builder(TicketInfoActivity.this).setView(wv).show();

                                        }
                                    }).setNegativeButton(R.string.close, null).show();

                        } else if (result == STATUS_LIMIT_EXEED_BECAUSE_IDENTIFICATION) {
                            alertBuilder.setTitle(R.string.IdentificationLimits_title).setMessage(R.string.IdentificationLimits_message)
                                    .setPositiveButton(R.string.Oferta_go, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {

                                            WebView wv = new WebView(TicketInfoActivity.this);
                                            client.getSettings_PassIdentification_ForWebView(wv);
                                            new AlertDialog.Builder(TicketInfoActivity.this).setView(wv).show();

                                        }
                                    }).setNegativeButton(R.string.close, null).show();

                        } else {
                            // "Повторить" uses Clicker as the dialog listener, whose dialog
                            // onClick starts a new TransferTask.
                            alertBuilder.setTitle(R.string.errorDuringPrizeMoneyTransfer).setMessage(R.string.prizeTransferIsUnavailable)
                                    .setPositiveButton("Повторить", new Clicker()).setNegativeButton(R.string.close, null).show();
                        }
                    }
                }
            } catch (NullPointerException ignored) {
            }
        }
    }

    /**
     * Serves as the view listener on the money status view and as the dialog listener for the
     * retry button; a dialog tap only repeats the transfer.
     */
    private class Clicker implements View.OnClickListener, DialogInterface.OnClickListener {

        @Override
        public void onClick(View view) {
            String label;
            // Transfers directly only when the prize is at most 100000 and the ticket is not a
            // VSEPOSTO ticket whose first mono prize is positive. For example, a prize of 5000 on
            // another game transfers, while 150000, or 5000 on VSEPOSTO with a mono prize of 200,
            // shows the big-prize dialog.
            if (ticket.getIntPrize() <= 100000 && (!ticket.getDrawInfo().getGameType().equals(GameType.VSEPOSTO)
                    || ticket.getMonoPrizes() == null || ticket.getMonoPrizes().size() <= 0
                    || ticket.getMonoPrizes().get(0).getPrize() <= 0L)) {
                new TransferTask().execute();
                label = "TicketInWallet";
            } else {
                AlertDialog dlg = new AlertDialog.Builder(TicketInfoActivity.this)
                        .setTitle(getString(R.string.big_prize_title))
                        .setMessage(getString(R.string.big_prize_message))
                        .setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        })
                        .setNeutralButton(R.string.big_prize_call, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // ACTION_DIAL only opens the dialer with the number filled in;
                                // when no app handles it, a toast is shown instead.
                                Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getString(R.string.big_prize_phone)));
                                try {
                                    startActivity(callIntent);
                                } catch (ActivityNotFoundException ex) {
                                    showToast(getString(R.string.big_prize_no_activity));
                                }
                            }
                        }).create();
                dlg.show();
                label = "TicketHowTake";
            }
            // The event label records which branch ran, either the direct transfer or the
            // big-prize dialog.
            MixpanelHelper.track(new MixpanelHelper.Event(label));
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            new TransferTask().execute();
        }
    }

    /**
     * Used only on the notification path. It keeps the ticket id so the ticket can be reloaded
     * once the ticket resources are confirmed.
     */
    private class CMSCallbacks implements CMSR.CheckCallbacks {

        int ticketId;

        CMSCallbacks(int ticketId) {
            this.ticketId = ticketId;
        }

        @Override
        public void onStart() {
            mainLayout.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onChecked(Checkables.Type type) {
            new TicketLoader().execute(ticketId);
        }

        @Override
        public void onDownloadNeeded(Checkables.Type type) {
            // The progress bar is shown only while resources are downloading; TicketLoader hides
            // it again when it finishes.
            mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onError() {
            finish();
        }
    }

}
