/*
 * Shows the checkout screen for the bet passed in the intent and runs its payment through to a
 * result dialog. onCreate fills in the title, logo, labels, draw line and price, then starts
 * PaymentUserLoader, which chains SwitchedWalletLoader to load pay types and the wallet before the
 * action bar, pay button and pay-type list are built. The pay button or a pay-type row leads to
 * onPay and then RegisterPayment. Wallet invoices are polled by InvoiceStatusLoader, while other
 * invoices go through PaymentWebActivity and come back in onActivityResult. Each outcome is sent
 * as a local broadcast to mReceiver, which updates the shared PaymentStateDialog, and that
 * dialog's button actions are routed back through the same receiver to navigation.
 */
package ru.evtetra.mobile.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.animations.ABuilder;
import ru.evtetra.mobile.cms.CMSR;
import ru.evtetra.mobile.cms.ResourceClient;
import ru.evtetra.mobile.dialog.PaymentStateDialog;
import ru.evtetra.mobile.network.BaseTask;
import ru.evtetra.mobile.objects.Bet;
import ru.evtetra.mobile.objects.GameCache;
import ru.evtetra.mobile.objects.GameInfo;
import ru.evtetra.mobile.objects.Invoice;
import ru.evtetra.mobile.objects.MomentaryBet;
import ru.evtetra.mobile.objects.MonolotteryBet;
import ru.evtetra.mobile.objects.PayType;
import ru.evtetra.mobile.objects.UserAuthData;
import ru.evtetra.mobile.objects.UserData;
import ru.evtetra.mobile.objects.Wallet;
import ru.evtetra.mobile.stuff.GameType;
import ru.evtetra.mobile.stuff.PluralName;
import ru.evtetra.mobile.stuff.StateType;
import ru.evtetra.mobile.utils.AppsFlyerHelper;
import ru.evtetra.mobile.utils.LocalBroadcaster;
import ru.evtetra.mobile.utils.Logger;
import ru.evtetra.mobile.utils.MixpanelHelper;
import ru.evtetra.mobile.utils.NumberFormatter;
import ru.evtetra.mobile.utils.ViewHelper;
import ru.evtetra.mobile.views.FontTextView;

/**
 * Relies on BaseActivity for client, userData, getAuthData, getPlayerId and setPlayerId,
 * setWalletInfo, and the UserLoader and WalletLoader tasks. userData is read on the main thread
 * and also written from SwitchedWalletLoader.work.
 */
public class PaymentActivity extends BaseActivity {

    public static final String LOG_TAG = "evtetra.PaymentActivity";

    /**
     * Request code passed to PaymentWebActivity.display. onActivityResult reacts only to this
     * code, so results arriving with any other request code are ignored.
     */
    public static final int REQUEST_WEBACTIVITY_CODE = 686;
    public static final int REQUEST_PROMO_CODE = 687;

    /**
     * Result codes accepted by logResult. Any other int leaves its label null, and then nothing is
     * logged.
     */
    public static final int PAYMENT_RESULT_CONFIRMED = 0;
    public static final int PAYMENT_RESULT_FAILED = 1;

    /**
     * Local broadcast actions that carry an Invoice under Invoice.TAG. REGISTER_PAYMENT is for a
     * registration that did not come back ok, and INVOICE_STATUS is for the outcome of status
     * polling. Both are sent by sendBroadcast and reach mReceiver through mInvoiceFilter.
     */
    private static final String REGISTER_PAYMENT = "PaymentActivity_register_payment";
    private static final String INVOICE_STATUS = "PaymentActivity_invoice_status";

    /**
     * Intent extra keys written by display and read back in onCreate through getSerializableExtra.
     */
    private static final String EXTRA_BET = "extra_bet";
    private static final String EXTRA_TYPE = "game_type";

    /**
     * The bet being paid for. onCreate and nearly every later method dereference it, so the screen
     * depends on EXTRA_BET being present.
     */
    private Bet bet;
    private TextView gameTitle;
    private GameInfo gameInfo;

    /**
     * A single dialog reused by showStateDialog. While it is showing, a new state updates it
     * instead of opening a second dialog.
     */
    private PaymentStateDialog stateDialog;
    /**
     * Set while status polling runs. InvoiceStatusLoader.onPostExecute clears it, and onDestroy
     * cancels it if it is still set.
     */
    private InvoiceStatusLoader invoiceStatusLoader;
    /**
     * One receiver serves both filters: mFilter for the state dialog's button actions and
     * mInvoiceFilter for the local payment results.
     */
    private BroadcastReceiver mReceiver;
    private IntentFilter mFilter;
    private IntentFilter mInvoiceFilter;

    private GameType gameType;
    /**
     * Read once in onCreate from resources. It selects the tablet price sizes, the two-line pay
     * button text, the divider rules in PaytypeAdapter, and whether the phone layout listener and
     * title scroll are installed.
     */
    private boolean mIsTablet;

    /**
     * Views cached in onCreate. mWallet and ivWallet instead come from the custom view built in
     * initActionBar and stay null until it runs.
     */
    private TextView mLowMoney;
    private View mLowMoneyDivider;
    private TextView mGift;
    private TextView mWallet;
    private ImageView ivWallet;
    private ViewGroup mOtherPayments;
    private View mMainLayout;
    private FontTextView mPay;
    private View mOtherPaymentsTitle;
    private View mOtherPaymentsTitleParent;

    private View mRoot;

    /**
     * Orientation at creation time. PaytypeAdapter uses it to choose its divider pattern.
     */
    private int mOrientation;
    private ImageView imgLogo;

    /**
     * Value that ConfirmationTask sends to client.confirmCodeFromSms.
     */
    private int smsCode;

    @Override
    public BaseActivity.EvtetraMenuItem getMenuItemType() {
        return BaseActivity.EvtetraMenuItem.LOTTERY;
    }

    /**
     * Overload with no game type; onCreate then takes the type from bet.gameType.
     */
    public static void display(BaseActivity context, Bet bet) {
        display(context, bet, null);
    }

    /**
     * Without auth data the user goes to LoginActivity with the BuyTicket source and no payment
     * screen opens. Otherwise the bet and the optional type become extras, and Mixpanel records
     * InterPay with the bet's parameters, followed by PayView.
     */
    public static void display(BaseActivity context, Bet bet, GameType gt) {
        if (context.getAuthData() == null) {
            LoginActivity.display(context, "BuyTicket");
        } else {
            Intent i = new Intent(context, PaymentActivity.class);
            i.putExtra(EXTRA_BET, bet);
            i.putExtra(EXTRA_TYPE, gt);
            context.startActivity(i);
            MixpanelHelper.track(new MixpanelHelper.Event("InterPay").addInterParams(bet));
            MixpanelHelper.track(new MixpanelHelper.Event("PayView"));
        }
    }

    /**
     * The action is the pay type URL followed by " purchase", or an empty string when paytype is
     * null. For example, PAYMENT_RESULT_FAILED logs the label failed, while a result of 2 matches
     * no case and nothing is logged.
     */
    public static void logResult(Context context, PayType paytype, int result) {
        String action = "";
        if (paytype != null) {
            action = paytype.getUrl() + " purchase";
        }

        String label = null;
        switch (result) {
            case PAYMENT_RESULT_CONFIRMED:
                label = "confirmed";
                break;
            case PAYMENT_RESULT_FAILED:
                label = "failed";
                break;
        }

        if (label != null) {
            Logger.logEvent(context, "payment", action, label, null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        hideSideMenu();

        // Both extras are read before the cache lookup because an explicit game type, when one is
        // given, takes precedence over bet.gameType.
        gameType = (GameType) getIntent().getSerializableExtra(EXTRA_TYPE);
        bet = (Bet) getIntent().getSerializableExtra(EXTRA_BET);
        final GameCache gameCache = GameCache.getGameCache(this);
        if (bet != null && gameType == null) {
            gameType = bet.gameType;
        }
        gameInfo = gameCache.getGameInfo(gameType);
        // Cart orders may lack GameInfo and still continue; any other order without GameInfo shows
        // a toast and closes. The check calls equals on getOrderType, so the order type must not
        // be null.
        if (gameInfo == null && bet != null && !bet.getOrderType().equals("CART")) {
            showToast(R.string.no_game_info);
            finish();
        } else {

            // An unconfirmed phone finishes this screen and opens ConfirmPhoneActivity. finish
            // does not return early, so the setup below still runs for this instance.
            if (getAuthData() != null && !getAuthData().isPhoneConfirmed()) {
                finish();
                ConfirmPhoneActivity.display(this);
            }

            mIsTablet = getResources().getBoolean(R.bool.isTablet);
            mOrientation = getResources().getConfiguration().orientation;

            mRoot = findViewById(R.id.root);
            mMainLayout = findViewById(R.id.main);
            mPay = (FontTextView) findViewById(R.id.btnPay);
            mLowMoney = (TextView) findViewById(R.id.txt_low_money);
            mLowMoneyDivider = findViewById(R.id.txt_low_money_divider);
            mOtherPayments = (ViewGroup) findViewById(R.id.other_payments);
            mOtherPaymentsTitle = findViewById(R.id.other_payments_title);
            mOtherPaymentsTitleParent = findViewById(R.id.other_payments_title_parent);
            mGift = (TextView) findViewById(R.id.avtivity_payment_gift);
            imgLogo = (ImageView) findViewById(R.id.imgLogo);
            gameTitle = (TextView) findViewById(R.id.game_title);

            // Only phones cast the root to ScrollView; tapping the other-payments title scrolls to
            // its parent's top. Tablets install no listener and need no ScrollView root.
            if (!mIsTablet) {
                mOtherPaymentsTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((ScrollView) mRoot).smoothScrollTo(0, mOtherPaymentsTitleParent.getTop());
                    }
                });
            }

            gameTitle.setText(getGameTitle());

            setGameLogo(imgLogo);

            setLabels();

            ((TextView) findViewById(R.id.txtDrawInfo)).setText(getDrawInfoText());
            TextView txtPrice = (TextView) findViewById(R.id.txtPrice);
            // The price is a whole-unit value formatted with grouping. Elsewhere the wallet
            // amount, kept in hundredths, is divided by 100 before being compared with it.
            txtPrice.setText(NumberFormatter.formatMoney("%,d", bet.getPrice()));

            // The first threshold exceeded picks the text size. For example, 1500000 is above
            // 999999 but not above 9999999, so it gets 35sp. Prices up to 999 keep the size set in
            // the layout.
            if (mIsTablet) {
                if (bet.getPrice() > 9999999) {
                    txtPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
                } else if (bet.getPrice() > 999999) {
                    txtPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);
                } else if (bet.getPrice() > 99999) {
                    txtPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
                } else if (bet.getPrice() > 9999) {
                    txtPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 45);
                } else if (bet.getPrice() > 999) {
                    txtPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 50);
                }
            }

            // Starts the load chain PaymentUserLoader and then SwitchedWalletLoader. The pay
            // button state, the action bar and the pay-type list are filled in only when it
            // finishes.
            new PaymentUserLoader().execute();

            // Dispatches on the intent's action. The registered filters admit only these three
            // non-null actions; anything unmatched does nothing.
            mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (context != null && intent != null) {
                        switch (intent.getAction()) {
                            case REGISTER_PAYMENT:
                                processRegisterAction(intent.getExtras());
                                break;
                            case INVOICE_STATUS:
                                processInvoiceAction(intent.getExtras());
                                break;
                            case "PaymentStateDialog_IntentFilter":
                                processStateDialogAction(intent.getExtras());
                                break;
                        }
                    }
                }
            };

            // State dialog actions arrive as system broadcasts and are registered with
            // registerReceiver.
            mFilter = new IntentFilter("PaymentStateDialog_IntentFilter");

            // The two payment actions are registered with LocalBroadcastManager, the same manager
            // that sendBroadcast below posts to.
            mInvoiceFilter = new IntentFilter(REGISTER_PAYMENT);
            mInvoiceFilter.addAction(INVOICE_STATUS);
            // The receiver lives from onCreate to onDestroy, so a result sent while paused is
            // still received.
            LocalBroadcaster.registerReceiver(this, mReceiver, mFilter);
            LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, mInvoiceFilter);

            // Checks run in order: offer accepted, then identification for instant games, then
            // balance. Only when all three pass is the button disabled and a wallet payment
            // started, so a second tap cannot register another invoice until something enables the
            // button again.
            mPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (userData != null && userData.getWallet() != null) {
                        //юзер должен быть идентифицирован и принять оферту
                        if (!userData.getWallet().isOfertaAccepted()) {
                            // Offer not accepted: the positive button hands a new WebView and the
                            // auth token to client.getSettings_ConfirmOferta_ForWebView.
                            new AlertDialog.Builder(PaymentActivity.this)
                                    .setTitle(R.string.Oferta_apply_for_oferta_title)
                                    .setMessage(R.string.Oferta_apply_for_oferta_message)
                                    .setPositiveButton(R.string.Oferta_go, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            //принимаем оферту
                                            final WebView webView = new WebView(PaymentActivity.this);
                                            client.getSettings_ConfirmOferta_ForWebView(webView, getAuthData().getToken());
                                        }
                                    }).setNegativeButton(R.string.close, null).show();
                            //если необходима идентификация
                        } else if (gameInfo != null && gameInfo.getType().isInstant()
                                && userData.getWallet().getIdentificationLevel() == 0) {
                            // Instant games need an identification level above zero to pay from
                            // the wallet. The positive button loads the identification page into a
                            // WebView shown in a plain dialog.
                            new AlertDialog.Builder(PaymentActivity.this).setTitle(R.string.wallet_is_not_available)
                                    .setMessage(R.string.IdentificationLimits_message)
                                    .setPositiveButton(R.string.Oferta_go, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            //открываем страничку на сайте, где можно пройти идентификацию
                                            final WebView webView = new WebView(PaymentActivity.this);
                                            client.getSettings_PassIdentification_ForWebView(webView);
                                            new AlertDialog.Builder(PaymentActivity.this).setView(webView).show();
                                        }
                                    }).setNegativeButton(R.string.close, null).show();
                        } else {
                            MixpanelHelper.track(new MixpanelHelper.Event("PayWallet"));
                            // The amount is in hundredths, and integer division drops the
                            // remainder. For example, 12299 gives 122, so a price of 123 opens
                            // PutMoneyActivity, while 12300 gives 123 and the payment goes ahead.
                            if (userData.getWallet().getAmount() / 100L < bet.getPrice()) {
                                PutMoneyActivity.display(PaymentActivity.this);
                            } else {
                                mPay.setEnabled(false);
                                onPay(gameInfo, PayType.wallet());
                            }
                        }
                    } else {
                        // No user data or no wallet yet: the tap only disables the button, and the
                        // next onWalletRefresh decides its state.
                        mPay.setEnabled(false);
                    }
                }
            });

            ViewHelper.lockOrientation(this, true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mReceiver exists only when onCreate reached the setup branch, so a screen closed early
        // for missing game info skips this. The receiver is removed both through
        // unregisterReceiver and from LocalBroadcastManager.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        }
        // Requests cancellation of polling. The loop checks isCancelled after each sleep and then
        // makes one last status call before it stops.
        if (invoiceStatusLoader != null) {
            invoiceStatusLoader.cancel(true);
        }
    }

    /**
     * Handles registrations that did not return ok. Only error reacts: it shows the error dialog,
     * logs a failure with the pay type RegisterPayment attached, and refreshes the wallet, which
     * enables the pay button again. A null or other status is ignored, and so is anything that
     * arrives after finish.
     */
    private void processRegisterAction(Bundle extras) {
        if (extras != null) {
            Invoice invoice = (Invoice) extras.getSerializable(Invoice.TAG);
            if (invoice == null || isFinishing()) {
                return;
            }

            PayType pt = invoice.getPayType();
            switch (invoice.getStatus() != null ? invoice.getStatus() : "") {
                case "error":
                    showStateDialog(StateType.INVOICE_ERROR);
                    PaymentActivity.logResult(this, pt, PAYMENT_RESULT_FAILED);
                    onWalletRefresh();
                    break;
                // RegisterPayment never broadcasts an ok invoice on this action; it polls or opens
                // the web page instead. An ok here breaks that contract, so it fails fast.
                case "ok":
                    throw new IllegalStateException("Status 'ok' must not be reached here");
                default:
                    break;
            }
        }
    }

    /**
     * Handles the polling outcome. InvoiceStatusLoader always sends an invoice with a status
     * object and substitutes error when polling produced nothing.
     */
    private void processInvoiceAction(Bundle extras) {
        if (extras != null) {
            Invoice invoice = (Invoice) extras.getSerializable(Invoice.TAG);
            if (invoice == null || isFinishing()) {
                return;
            }

            Invoice.Status status = invoice.getInvoiceStatus();
            if (status == null) {
                return;
            }
            switch (status.getStatus()) {
                case "ok":
                    // A gift shows the receiver's phone. Otherwise the requested bet size is
                    // compared with the tickets actually bought; for example, 5 requested and 3
                    // bought gives INVOICE_ATTENTION.
                    if (bet.giftReceiverPhone != null) {
                        showStateDialog(StateType.INVOICE_GIFTED, bet.giftReceiverPhone);
                    } else if (bet.getBetSize() == status.getBoughtTicketsCount()) {
                        showStateDialog(StateType.INVOICE_OK);
                    } else {
                        showStateDialog(StateType.INVOICE_ATTENTION);
                    }

                    // Reloads pay types and the wallet after a purchase, then sets the player id
                    // to null. onBackPressed and the INVOICE_ERROR branch of
                    // processContinueDialogAction both branch on getPlayerId being null.
                    new SwitchedWalletLoader().execute();
                    setPlayerId(null);
                    break;

                case "pending":
                    // Polling gave up while the invoice was still pending, so the dialog gets the
                    // invoice id as its addition and the pay button is refreshed.
                    showStateDialog(StateType.INVOICE_TIMEOUT, String.valueOf(status.getInvoiceId()));
                    onWalletRefresh();
                    break;

                case "error":
                    showStateDialog(StateType.INVOICE_ERROR);
                    PaymentActivity.logResult(this, invoice.getPayType(), PAYMENT_RESULT_FAILED);
                    onWalletRefresh();
                    break;
            }
        }
    }

    /**
     * Routes dialog buttons by the dialog_action int. 161 continues according to the state_type
     * extra. 162 opens TicketsMainActivity with RG for gifts or RWA otherwise, then closes. 163
     * returns to MainActivity. A missing key reads as 0 and, like other values, does nothing.
     */
    private void processStateDialogAction(Bundle arg) {
        if (arg != null) {
            switch (arg.getInt("dialog_action")) {
                case 161:
                    processContinueDialogAction((StateType) arg.getSerializable("state_type"));
                    break;
                case 162:
                    if (bet.giftReceiverPhone != null) {
                        TicketsMainActivity.display(this, "RG");
                    } else {
                        TicketsMainActivity.display(this, "RWA");
                    }
                    finish();
                    break;
                case 163:
                    MainActivity.display(this);
                    finish();
                    break;
            }
        }
    }

    /**
     * For INVOICE_OK, gifts and cart orders go to MainActivity, and other orders go to the
     * momentary or ABCDE screen for bet.gameId or else to MainActivity. INVOICE_ERROR closes only
     * when no player id is set. Any other state, such as INVOICE_GIFTED, leaves the screen as it
     * is.
     */
    private void processContinueDialogAction(StateType stateType) {
        if (stateType != null) {
            switch (stateType) {
                case INVOICE_OK:
                    if (bet.giftReceiverPhone != null || bet.getOrderType().equals("CART")) {
                        MainActivity.display(this);
                    } else {
                        if (bet.gameType.isMomentary()) {
                            CMSMomentaryMainActivity.display(this, bet.gameId);
                        } else if (bet.gameType.isABCDE()) {
                            AbcdeMainActivity.display(this, AbcdeMainActivity.class, bet.gameId);
                        } else {
                            MainActivity.display(this);
                        }
                    }
                    finish();
                    break;
                case INVOICE_ERROR:
                    if (getPlayerId() == null) {
                        finish();
                    }
                    break;
                case INVOICE_TIMEOUT:
                case INVOICE_ATTENTION:
                    MainActivity.display(this);
                    finish();
            }
        }
    }

    /**
     * Cart and instant orders get fixed text and read no draw data, and VSEPOSTO requires the bet
     * to be a MonolotteryBet. Other games subtract now from the next draw date. A missing draw or
     * date yields Long.MAX_VALUE as a marker, and a negative difference means the draw time has
     * passed.
     */
    private String getDrawInfoText() {
        String drawinfo;
        if (bet.getOrderType().equals("CART")) {
            drawinfo = "Добавляйте билеты в\u00a0корзину\u00a0— оплачивайте все разом!";
        } else if (gameInfo.getType().isInstant()) {
            drawinfo = "Бестиражная лотерея — узнай свой выигрыш сразу!";
        } else if (gameInfo.getType().equals(GameType.VSEPOSTO)) {
            drawinfo = "Участие в тираже № " + String.valueOf(((MonolotteryBet) bet).getDraw_Num()) +
                    ", розыгрыш " + ((MonolotteryBet) bet).getPrizeName() + ", " + ((MonolotteryBet) bet).getDate();
        } else {
            Date tirage = (gameInfo.getDraw() == null) ? null : gameInfo.getDraw().getDate();
            long differ = tirage != null
                    ? gameInfo.getDraw().getDate().getTime() - System.currentTimeMillis()
                    : Long.MAX_VALUE;
            final boolean bIsDrawInProgress = differ < 0;
            final int drawsCount = bet.getDrawingsCount();

            // Without a draw date only the count is shown, with PluralName supplying the
            // lower-cased noun form for counts above one.
            if (differ == Long.MAX_VALUE) {
                if (drawsCount > 1) {
                    drawinfo = "Участие в " + drawsCount
                            + " " + PluralName.DRAW_PREPOSITIONAL.toString(drawsCount).toLowerCase();
                } else {
                    drawinfo = "Участие в 1 тираже";
                }
            } else {
                // With a known draw and several draws, a passed draw time is phrased as draws
                // after N. Otherwise the range is spelled out: 3 draws starting at draw 100 end at
                // 100 + 3 - 1 = 102.
                if (drawsCount > 1) {
                    if (bIsDrawInProgress) {
                        drawinfo = "Участие в " + drawsCount
                                + " " + PluralName.DRAW_PREPOSITIONAL.toString(drawsCount).toLowerCase()
                                + ", " + PluralName.FOLLOWING_PREPOSITIONAL.toString(drawsCount).toLowerCase()
                                + " после №" + " " + gameInfo.getDraw().getNumber();
                    } else {
                        drawinfo = "Участие в " + drawsCount + " тиражах №" + " " + gameInfo.getDraw().getNumber()
                                + " — " + (gameInfo.getDraw().getNumber() + drawsCount - 1);
                    }
                } else {
                    // A single draw whose time has passed reads as the draw following N. Phones
                    // put the number on a new line, while tablets keep it on the same line.
                    if (bIsDrawInProgress) {
                        drawinfo = "Участие в тираже, следующем после" + (mIsTablet ? " " : "\n") + "№ "
                                + gameInfo.getDraw().getNumber();
                    } else {
                        drawinfo = "Участие в тираже " + "№ " + gameInfo.getDraw().getNumber();
                    }
                }
            }
        }
        return drawinfo;
    }

    /**
     * Cart orders use a fixed string resource as the title; other orders use the game type's
     * contract name.
     */
    private String getGameTitle() {
        String gameTitle;
        if ("CART".equals(bet.getOrderType())) {
            gameTitle = getString(R.string.cart_evtetra);
        } else {
            gameTitle = bet.gameType.getContractName();
        }
        return gameTitle;
    }

    /**
     * The id comes from the game type, plus the design id for momentary bets. Cart orders ignore
     * it and place a fixed CMS drawable. Other games pass the id and _large_logo_ to
     * CMSR.seekImageName and place the image it names.
     */
    private void setGameLogo(ImageView imageView) {
        final String id = GameCache.getGameId(this, gameType, (bet instanceof MomentaryBet) ? ((MomentaryBet) bet).getDesignId() : null);
        if ("CART".equals(bet.getOrderType())) {
            CMSR.placeDrawable(imageView, R.string.cms_ui_cart_pay_logo);
        } else {
            final String fullName = CMSR.seekImageName(this, id, "_large_logo_");
            CMSR.placeDrawable(imageView, fullName);
        }
    }

    /**
     * Cart orders, and instant or bingo games, show display2 and label2 in the single-value block.
     * Draw games fill all three value and label pairs. The cart check comes first, so cart bets
     * never read gameType.
     */
    private void setLabels() {
        if (bet.getOrderType().equals("CART")) {
            findViewById(R.id.label_draw).setVisibility(View.GONE);
            findViewById(R.id.label_instant).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.display_instant)).setText(bet.display2);
            ((TextView) findViewById(R.id.txtLabel_instant)).setText(bet.label2);
        } else if (bet.gameType.isInstant() || bet.gameType.isBingo()) {
            findViewById(R.id.label_draw).setVisibility(View.GONE);
            findViewById(R.id.label_instant).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.display_instant)).setText(bet.display2);
            ((TextView) findViewById(R.id.txtLabel_instant)).setText(bet.label2);
        } else {
            findViewById(R.id.label_draw).setVisibility(View.VISIBLE);
            findViewById(R.id.label_instant).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.display1)).setText(bet.display1);
            ((TextView) findViewById(R.id.display2)).setText(bet.display2);
            ((TextView) findViewById(R.id.display3)).setText(bet.display3);
            ((TextView) findViewById(R.id.txtLabel1)).setText(bet.label1);
            ((TextView) findViewById(R.id.txtLabel2)).setText(bet.label2);
            ((TextView) findViewById(R.id.txtLabel3)).setText(bet.label3);
        }
    }

    /**
     * A null paymentStatus hides the status line and its divider. enable sets whether the button
     * is clickable. high selects payment_low_selector with black text; otherwise payment_selector
     * with white text is used. The status views are null-checked because findViewById gives null
     * when the layout lacks them.
     */
    void setPaymentData(String paymentStatus, String paymentMessage, boolean enable, boolean high) {
        if (mLowMoney != null && mLowMoneyDivider != null) {
            mLowMoney.setVisibility(paymentStatus == null ? View.GONE : View.VISIBLE);
            mLowMoneyDivider.setVisibility(paymentStatus == null ? View.GONE : View.VISIBLE);
            mLowMoney.setText(paymentStatus);
        }

        mPay.setEnabled(enable);
        mPay.setBackgroundResource(high ? R.drawable.payment_low_selector : R.drawable.payment_selector);
        mPay.setText(paymentMessage);
        mPay.setTextColor(high ? getResources().getColor(R.color.black) : getResources().getColor(R.color.white));

        //если телефон, то кнопку с результатом оставляем как было, только меняем цвет. если планшет, то добавляем в ту же кнопку нотификацию
        if (mIsTablet && paymentStatus != null) {
            // Tablets merge the message and the status into one two-line button text, with the
            // message at 24dip and the status at 13dip.
            SpannableStringBuilder ssb = new SpannableStringBuilder();

            Spannable tempSS = new SpannableString(paymentMessage + "\n");
            tempSS.setSpan(new AbsoluteSizeSpan(24, true), 0, tempSS.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            SpannableString tempSS1 = new SpannableString(paymentStatus);
            // The status is compared against the offer-please text. When it matches, the message
            // turns gray and the status dark red.
            if (paymentStatus.equalsIgnoreCase(getResources().getString(R.string.Oferta_apply_for_oferta_please))) {
                tempSS.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gray_text_button)), 0, tempSS.length(), 0);
                tempSS1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.evtetra_red_dark)), 0, tempSS1.length(), 0);
            }
            tempSS1.setSpan(new AbsoluteSizeSpan(13, true), 0, tempSS1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            ssb.append(tempSS);
            ssb.append(tempSS1);
            mPay.setText(ssb.subSequence(0, ssb.length()));
        }
    }

    /**
     * Recomputes the pay button from userData: offer not accepted, identification missing for an
     * instant game, balance too low, or ready to pay. Each of these keeps the button enabled so
     * the click handler can show the matching dialog or screen; only a missing wallet disables it.
     */
    private void onWalletRefresh() {
        if (userData != null && userData.getWallet() != null) {
            if (!userData.getWallet().isOfertaAccepted()) {
                setPaymentData(getString(R.string.Oferta_apply_for_oferta_please), getResources().getString(R.string.not_available), true, true);
                // Runs after setPaymentData so the plain gray color replaces the selector
                // background set there.
                mPay.setBackgroundColor(getResources().getColor(R.color.gray_button));
            } else if (gameInfo != null && gameInfo.getType().isInstant() && userData.getWallet().getIdentificationLevel() == 0) {
                setPaymentData(null, getResources().getString(R.string.not_available), true, true);
            } else {
                if (userData.getWallet().getAmount() / 100L < bet.getPrice()) {
                    // The shortfall is counted in hundredths: amount 12345 with price 200 gives
                    // 7655, whose whole part is 76.
                    long shortfall = bet.getPrice() * 100L - userData.getWallet().getAmount();
                    String paymentStatus = "В Кошельке не хватает " + NumberFormatter.formatMoney("%,d",
                            shortfall / 100L);
                    // With leftover hundredths the fraction argument is shortfall % 100, so the same
                    // example passes 76 and 55 to the "%,d.%02d" pattern; with none the plain
                    // "%,d" message stays.
                    if (userData.getWallet().getAmount() % 100L > 0) {
                        paymentStatus = "В Кошельке не хватает " + NumberFormatter
                                .formatMoney("%,d.%02d", shortfall / 100L, shortfall % 100L);
                    }

                    setPaymentData(paymentStatus, getResources().getString(R.string.put_moneys_in_wallet), true, true);
                } else {
                    // Enough money: a white-text button ready for a wallet payment.
                    setPaymentData(null, "ОПЛАТИТЬ ИЗ КОШЕЛЬКА", true, false);
                }
            }
        } else {
            // No wallet at all: a disabled button with the unavailable text in upper case.
            setPaymentData(null, getResources().getString(R.string.wallet_is_not_available).toUpperCase(), false, true);
        }
    }

    /**
     * Replaces the title with a custom view whose wallet text and refresh arrows both call
     * onButtonWalletClick. Each call inflates a new view and repoints mWallet and ivWallet at it
     * before setWalletInfo fills it. Nothing happens without a support action bar.
     */
    final void initActionBar() {
        final ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setDisplayShowCustomEnabled(true);
            bar.setDisplayHomeAsUpEnabled(true);
            bar.setDisplayShowTitleEnabled(false);

            final View v = View.inflate(getApplicationContext(), R.layout.item_payment_action_bar, null);
            mWallet = (TextView) v.findViewById(R.id.txtWallet);
            mWallet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onButtonWalletClick(v);
                }
            });
            ivWallet = (ImageView) v.findViewById(R.id.btnRefreshArrows);
            ivWallet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onButtonWalletClick(v);
                }
            });
            setWalletInfo(mWallet, ivWallet, false, false);
            bar.setCustomView(v);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the button on every return to the screen from the wallet data already held in
        // userData; only SwitchedWalletLoader reloads it.
        onWalletRefresh();

        // One second later, and only for gift bets, the gift banner gets its text and a 400 ms
        // animation built by ABuilder. The Handler is created in onResume and so posts to the main
        // thread.
        new android.os.Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (bet.giftReceiverPhone != null) {
                    mGift.setText("Ставка в подарок для " + bet.giftReceiverPhone);
                    mGift.startAnimation(new ABuilder().ta(
                            Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                            Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0).dur(400).get());
                }
            }
        }, 1000);
    }

    /**
     * Keeps only active pay types from userData, and with none hides the title and list here. An
     * AdapterView receives the adapter directly. A plain ViewGroup is cleared and refilled by
     * asking the adapter for each row.
     */
    private void checkAvailablePayment() {
        ArrayList<PayType> allPaymentTypes = new ArrayList<PayType>();

        if (userData != null && userData.getAvailablePayment() != null) {
            for (PayType t : userData.getAvailablePayment()) {
                if (t.isActive()) {
                    allPaymentTypes.add(t);
                }
            }
        }
        if (allPaymentTypes.size() == 0) {
            mOtherPaymentsTitle.setVisibility(View.GONE);
            mOtherPayments.setVisibility(View.GONE);
        } else {
            mOtherPaymentsTitle.setVisibility(View.VISIBLE);
            mOtherPayments.setVisibility(View.VISIBLE);
            PaytypeAdapter adapter = new PaytypeAdapter(allPaymentTypes);
            if (mOtherPayments instanceof AdapterView) {
                ((AdapterView<Adapter>) mOtherPayments).setAdapter(adapter);
            } else {
                mOtherPayments.removeAllViews();
                for (int i = 0; i < allPaymentTypes.size(); i++) {
                    View typeView = adapter.getView(i, null, null);
                    typeView.setOnClickListener(mClickListener);
                    mOtherPayments.addView(typeView);
                }
            }
        }

        // Phones only: each layout pass gives the main layout the root's measured height and makes
        // it visible. The listener removes itself once both heights are equal and positive. The
        // cast requires mMainLayout to sit in a LinearLayout.
        if (!mIsTablet) {
            mRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @SuppressLint("NewApi")
                @SuppressWarnings("deprecation")
                @Override
                public void onGlobalLayout() {
                    if (mMainLayout.getMeasuredHeight() == mRoot.getMeasuredHeight() && mMainLayout.getMeasuredHeight() > 0) {
                        // The listener removal method has this name before API 16 and a different
                        // one from API 16 on.
                        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                            mRoot.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            mRoot.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    }
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mMainLayout.getLayoutParams();
                    params.height = mRoot.getMeasuredHeight();
                    mMainLayout.setLayoutParams(params);
                    mMainLayout.setVisibility(View.VISIBLE);
                    mMainLayout.requestLayout();
                }
            });
        }
    }

    /**
     * getItem and getItemId return placeholders; each row instead carries its PayType as the view
     * tag, which mClickListener reads. Rows are inflated fresh each time and convertView is
     * ignored.
     */
    private class PaytypeAdapter extends BaseAdapter {
        private List<PayType> paytypes;

        public PaytypeAdapter(List<PayType> paytypes) {
            this.paytypes = paytypes;
        }

        @Override
        public int getCount() {
            return paytypes.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = getLayoutInflater().inflate(R.layout.item_payment_type, parent, false);
            ((TextView) v.findViewById(R.id.label)).setText(paytypes.get(position).getName());
            // The pay type's logo name is looked up as a string resource in this package. An
            // unknown name makes getIdentifier return 0, and that id is passed to
            // CMSR.placeDrawable.
            CMSR.placeDrawable(v.findViewById(R.id.icon), getResources().getIdentifier(paytypes.get(position).getLogo(), "string", getPackageName()));
            // In tablet portrait, positions 0, 3, 6 and so on hide the divider; in landscape only
            // position 0 does. INVISIBLE keeps the divider's space.
            if (mIsTablet) {
                boolean nomatter;
                if (mOrientation == android.content.res.Configuration.ORIENTATION_PORTRAIT) {
                    nomatter = position % 3 == 0;
                } else {
                    nomatter = position == 0;
                }
                if (nomatter) {
                    v.findViewById(R.id.divider).setVisibility(View.INVISIBLE);
                } else {
                    v.findViewById(R.id.divider).setVisibility(View.VISIBLE);
                }
            }
            v.setTag(paytypes.get(position));
            v.setOnClickListener(mClickListener);
            return v;
        }
    }

    /**
     * Shared handler for pay-type rows. It expects the view tag to be a PayType, as PaytypeAdapter
     * sets it, and tracks the pay type's name after starting the payment.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PayType payType = (PayType) v.getTag();
            onPay(gameInfo, payType);
            MixpanelHelper.track(new MixpanelHelper.Event("PayOtherWay").addPayOtherWayNameRus(payType.getName()));
        }
    };

    /**
     * Checks before registering an invoice. No auth goes to login. A GameInfo with the wallet
     * switched off shows an error. More than 100 coupons shows the limit error, while exactly 100
     * passes. A null GameInfo, as for cart orders, skips the wallet check. Both error dialogs
     * enable the pay button again through getCloseErrorDialogListener.
     */
    private void onPay(GameInfo gi, PayType pt) {
        if (getAuthData() != null) {
            if (gi != null && !gi.isWalletActive()) {
                new AlertDialog.Builder(this).setNegativeButton(R.string.ok, getCloseErrorDialogListener()).setTitle(R.string.wallet_payment_unavailable).show();
            } else if (bet.getCouponsCount() <= 100) {
                new RegisterPayment(pt).execute();
            } else {
                new AlertDialog.Builder(this).setNegativeButton(R.string.close, getCloseErrorDialogListener()).setTitle(R.string.error)
                        .setMessage(R.string.entry_count_payment_limit).show();
            }
        } else {
            LoginActivity.display(this, "BuyTicket");
        }
    }

    @Override
    public String getActivityTitle() {
        return getString(R.string.title_payment);
    }

    /**
     * RESULT_OK starts polling for the invoice the web screen returned; a missing invoice makes
     * the poller end with an error. RESULT_CANCELED shows the error state. Other result codes do
     * nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int requestResult, Intent data) {
        Invoice invoice = null;
        if (data != null) {
            invoice = (Invoice) data.getSerializableExtra(Invoice.TAG);
        }
        switch (requestCode) {
            case REQUEST_WEBACTIVITY_CODE:
                switch (requestResult) {
                    case Activity.RESULT_OK:
                        invoiceStatusLoader = new InvoiceStatusLoader(invoice);
                        invoiceStatusLoader.execute();
                        break;
                    case Activity.RESULT_CANCELED:
                        showStateDialog(StateType.INVOICE_ERROR);
                        break;
                }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow takes the same path as back, including the lost-tickets dialog. Every item
        // is reported as handled.
        switch (item.getItemId()) {
            case android.R.id.home: {
                onBackPressed();
            }
            break;
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        // A player id on a non-gift bet asks before leaving; gifts and a null player id leave at
        // once.
        if (getPlayerId() != null && bet.giftReceiverPhone == null) {
            showInfoDialog();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Touching outside does not dismiss the dialog. Continue finishes the activity, and cancel
     * keeps the screen open.
     */
    private void showInfoDialog() {
        final AlertDialog d = new AlertDialog.Builder(this)
                .setTitle(R.string.pay_attention)
                .setMessage(R.string.tickets_will_be_lost)
                .setPositiveButton(R.string.continue_, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();

        d.setCanceledOnTouchOutside(false);

        d.show();
    }

    private void dismissStateDialog() {
        if (stateDialog != null && stateDialog.isShowing()) {
            stateDialog.dismiss();
        }
    }

    /**
     * No state type and no addition. RegisterPayment opens it as not cancelable, and
     * InvoiceStatusLoader as cancelable.
     */
    private void showStateDialog(boolean cancelable) {
        showStateDialog(null, null, cancelable);
    }

    private void showStateDialog(StateType stateType) {
        showStateDialog(stateType, null, false);
    }

    private void showStateDialog(StateType stateType, String addition) {
        showStateDialog(stateType, addition, false);
    }

    /**
     * Updates a visible dialog in place or creates a new one, so registration, polling and the
     * result all share one dialog.
     */
    private void showStateDialog(StateType stateType, String addition, boolean cancelable) {
        if (stateDialog != null && stateDialog.isShowing()) {
            stateDialog.updateDialog(stateType, addition, cancelable);
        } else {
            stateDialog = PaymentStateDialog.showDialog(this, stateType, addition, cancelable);
        }
    }

    /**
     * Posts the invoice through LocalBroadcastManager instead of calling the handlers directly.
     * Delivery is asynchronous on the main thread, and nothing arrives once onDestroy has
     * unregistered mReceiver.
     */
    private void sendBroadcast(String action, Invoice invoice) {
        Intent i = new Intent(action);
        i.putExtra(Invoice.TAG, invoice);
        LocalBroadcastManager.getInstance(this).sendBroadcast(i);
    }

    /**
     * Registers the bet as an invoice for the chosen pay type in the background and then routes
     * the result. The state dialog opens before the request and stays up through the later steps.
     */
    private class RegisterPayment extends BaseTask<Void, Void, Invoice> {

        private PayType payType;

        public RegisterPayment(PayType payType) {
            this.payType = payType;
        }

        @Override
        protected void onPreExecute() {
            showStateDialog(false);
        }

        /**
         * Tags 0 to 4 select the client call, each sent with the auth data, the current player id
         * and the bet. A null pay type or any other tag returns null, which onPostExecute turns
         * into an error invoice.
         */
        @Override
        protected Invoice work() throws Exception {
            if (payType != null) {
                switch (payType.getTag()) {
                    case 0:
                        return client.sendLottoBetWallet(getAuthData(), getPlayerId(), bet);
                    case 1:
                        return client.sendLottoBetCreditCard(getAuthData(), getPlayerId(), bet);
                    case 2:
                        return client.sendLottoBetQiwi(getAuthData(), getPlayerId(), bet);
                    case 3:
                        return client.sendLottoBetWebmoney(getAuthData(), getPlayerId(), bet);
                    case 4:
                        return client.sendLottoBetYandex(getAuthData(), getPlayerId(), bet);
                }
            }
            return null;
        }

        /**
         * payType is non-null whenever the invoice is, because work returns an invoice only from
         * inside the tag switch. An ok invoice with tag 0 is polled at once and logged as
         * confirmed; other ok invoices open PaymentWebActivity and resume in onActivityResult.
         * Anything that is not ok goes out on REGISTER_PAYMENT.
         */
        @Override
        protected void onPostExecute(Invoice invoice) {
            super.onPostExecute(invoice);
            if (invoice != null) {
                invoice.setPayType(payType);

                if ("ok".equals(invoice.getStatus())) {
                    if (payType.getTag() == 0) {
                        invoiceStatusLoader = new InvoiceStatusLoader(invoice);
                        invoiceStatusLoader.execute();
                        PaymentActivity.logResult(PaymentActivity.this, payType, PAYMENT_RESULT_CONFIRMED);
                    } else {
                        PaymentWebActivity.display(PaymentActivity.this, invoice, REQUEST_WEBACTIVITY_CODE);
                    }
                } else {
                    sendBroadcast(REGISTER_PAYMENT, invoice);
                }
            } else {
                // A null response becomes an error invoice with no pay type, so
                // processRegisterAction logs it with an empty action.
                invoice = new Invoice().setStatus("error");
                sendBroadcast(REGISTER_PAYMENT, invoice);
            }

            // Tracks the registration step for every outcome, including the substituted error
            // invoice.
            trackPayment(true, invoice);
        }
    }

    private class InvoiceStatusLoader extends BaseTask<Void, Void, Invoice> {

        private Invoice invoice;

        public InvoiceStatusLoader(Invoice invoice) {
            this.invoice = invoice;
        }

        /**
         * Runs before polling: the dialog becomes cancelable, AppsFlyer records the payment, and
         * when logged in it also gets a check by mobile number.
         */
        @Override
        protected void onPreExecute() {
            showStateDialog(true);
            final UserAuthData authData = getAuthData();
            if (authData != null) {
                AppsFlyerHelper.checkNotPayedYet(PaymentActivity.this, authData.getMobile());
            }
            AppsFlyerHelper.trackPayment(PaymentActivity.this);
        }

        /**
         * Only an ok invoice is polled. Delays start at 1000 ms and double, so sleeps of 1, 2, 4
         * up to 128 s give eight polls over 255 s. After the 128 s sleep the delay becomes 256000,
         * which is above 180000, so that poll is the last one. The last poll returns any non-null
         * status even if it is still pending; a null there ends with null. Cancellation likewise
         * allows one final poll.
         */
        @Override
        protected Invoice work() throws Exception {
            if (invoice != null && "ok".equals(invoice.getStatus())) {
                boolean isTimeEnd = false;
                int timeout = 1000;
                while (true) {
                    if (isTimeEnd) {
                        return null;
                    }

                    // An interrupted sleep is only printed, and the loop goes on to the status
                    // call.
                    try {
                        TimeUnit.MILLISECONDS.sleep(timeout);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    timeout *= 2;
                    if (timeout > 180000 || isCancelled()) {
                        isTimeEnd = true;
                    }

                    Invoice.Status status = client.getInvoiceStatus(getAuthData(), invoice.getInvoiceId());
                    if (status != null
                            && (!"pending".equals(status.getStatus()) || isTimeEnd)) {
                        return invoice.setInvoiceStatus(status);
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Invoice invoice) {
            super.onPostExecute(invoice);
            // Clears the field so onDestroy has nothing to cancel, turns a null result into an
            // error status, broadcasts on INVOICE_STATUS and tracks the final step.
            invoiceStatusLoader = null;
            if (invoice == null) {
                invoice = new Invoice().setInvoiceStatus(new Invoice.Status().setStatus("error"));
            }
            sendBroadcast(INVOICE_STATUS, invoice);

            trackPayment(false, invoice);
        }
    }

    /**
     * begin selects PaymentRegistration, used after RegisterPayment; otherwise Payment is used,
     * after polling. A null invoice tracks nothing.
     */
    private void trackPayment(boolean begin, Invoice invoice) {
        if (invoice != null) {
            MixpanelHelper.track(new MixpanelHelper.Event(begin ? "PaymentRegistration" : "Payment").addPaymentParams(invoice, bet));
        }
    }

    /**
     * Only the negative button acts: it closes any state dialog and enables the pay button again
     * after the wallet click handler disabled it.
     */
    private DialogInterface.OnClickListener getCloseErrorDialogListener() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    dismissStateDialog();
                    mPay.setEnabled(true);
                }
            }
        };
    }

    /**
     * Chains the pay-type and wallet load after the base class has handled the loaded user.
     */
    protected class PaymentUserLoader extends UserLoader {

        @Override
        protected void onPostExecute(UserData userData) {
            super.onPostExecute(userData);
            new SwitchedWalletLoader().execute();
        }
    }

    /**
     * onPreExecute refreshes the button from the data already present before the new load.
     */
    private class SwitchedWalletLoader extends WalletLoader {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            onWalletRefresh();
        }

        /**
         * Runs off the main thread. The pay-type list from ResourceClient is stored on userData,
         * when there is one, before the base wallet load, and checkAvailablePayment reads it
         * later.
         */
        @Override
        protected Wallet work() {
            List<PayType> payTypes = ResourceClient.getAvailablePayment(PaymentActivity.this);
            if (userData != null) {
                userData.setAvailablePayment(payTypes);
            }
            return super.work();
        }

        @Override
        protected void onPostExecute(Wallet wallet) {
            // The action bar is built before setWalletInfo. onWalletRefresh and
            // checkAvailablePayment then use the new wallet and pay types. Last, the loading
            // spinner is hidden and the main layout and pay list are shown.
            super.onPostExecute(wallet);
            initActionBar();
            if (getActionBar() != null && getActionBar().getCustomView() != null) {
                setWalletInfo(mWallet, ivWallet, false, false);
            }

            onWalletRefresh();
            checkAvailablePayment();

            findViewById(R.id.pbScreenLoading).setVisibility(View.GONE);
            mMainLayout.setVisibility(View.VISIBLE);
            mOtherPayments.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends smsCode to client for confirmation in the background and discards the result.
     */
    class ConfirmationTask extends BaseTask<Void, Void, Void> {
        @Override
        protected Void work() throws Exception {
            client.confirmCodeFromSms(getAuthData(), smsCode);
            return null;
        }
    }

    /**
     * Hides the soft keyboard for the clicked view's window, then closes the activity.
     */
    class HideKeyboardListener implements View.OnClickListener {
        final PaymentActivity activity;

        HideKeyboardListener(PaymentActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

            activity.finish();
        }
    }

    class ConfirmButtonListener implements View.OnClickListener {
        final PaymentActivity activity;

        ConfirmButtonListener(PaymentActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.new ConfirmationTask().execute();
        }
    }

    /**
     * Shows a toast, disables the resend text and colors it green. After minDelayBetweenReSend ms
     * it enables the text again in light green. It also rebuilds the action bar.
     */
    class ResendClickListener implements View.OnClickListener {
        final PaymentActivity activity;
        final TextView tvRepeateSend;
        final long minDelayBetweenReSend;

        ResendClickListener(PaymentActivity activity, TextView tvRepeateSend, long minDelayBetweenReSend) {
            this.activity = activity;
            this.tvRepeateSend = tvRepeateSend;
            this.minDelayBetweenReSend = minDelayBetweenReSend;
        }

        @Override
        public void onClick(View v) {
            Toast.makeText(activity, "Смс отправлено повторно", Toast.LENGTH_SHORT).show();
            tvRepeateSend.setEnabled(false);
            tvRepeateSend.setTextColor(activity.getResources().getColor(R.color.green_ticket_won));
            tvRepeateSend.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tvRepeateSend.setEnabled(true);
                    tvRepeateSend.setTextColor(activity.getResources().getColor(R.color.evtetra_green_light));
                }
            }, minDelayBetweenReSend);
            activity.initActionBar();
        }
    }
}
