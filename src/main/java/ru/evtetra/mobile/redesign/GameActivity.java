/*
 * Shows one lottery game as a tabbed screen with play, multibet, tickets, archive and rules pages
 * in a view pager, under a toolbar whose colours, draw caption and right-hand icon follow the
 * stored lottery and the selected page. The static display methods store the chosen lottery in
 * preferences and start the activity with a "needToRecreate" extra. onNewIntent then finishes that
 * instance and restarts it once without the extra, and onCreate reads the lottery back from
 * preferences. The right-hand icon is a cart on the play and multibet pages and a filter on the
 * tickets and archive pages; its state lives in currentPosition, the two filter flags and params,
 * and applyFilterIcon redraws it. A promocode purchase runs through two chained callbacks, first
 * creating the purchase and then checking the invoice at the returned status URL, and ends on the
 * payment result screen.
 */
package ru.evtetra.mobile.redesign;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindColor;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Response;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.ca.presentation.base.BaseActivity;
import ru.evtetra.mobile.ca.presentation.base.Layout;
import ru.evtetra.mobile.redesign.adapters.GameAdapter;
import ru.evtetra.mobile.redesign.dialogs.ChooseGameDialog;
import ru.evtetra.mobile.redesign.fragments.action_listeneres.OnBuyTicketClickListener;
import ru.evtetra.mobile.redesign.kotlin.ArchiveFilterActivity;
import ru.evtetra.mobile.redesign.kotlin.CartActivity;
import ru.evtetra.mobile.redesign.kotlin.GiftActivity;
import ru.evtetra.mobile.redesign.kotlin.LoginActivity;
import ru.evtetra.mobile.redesign.kotlin.PaymentFinalActivity;
import ru.evtetra.mobile.redesign.kotlin.models.archive.FilterParameters;
import ru.evtetra.mobile.redesign.kotlin.models.cms.CMSLotteriesInfo;
import ru.evtetra.mobile.redesign.kotlin.models.cms.CMSLottery;
import ru.evtetra.mobile.redesign.kotlin.models.cms.SpecialDraw;
import ru.evtetra.mobile.redesign.kotlin.models.games.bets.Bet;
import ru.evtetra.mobile.redesign.kotlin.models.other.Lottery;
import ru.evtetra.mobile.redesign.kotlin.models.payments.InvoiceModel;
import ru.evtetra.mobile.redesign.kotlin.models.payments.OrderType;
import ru.evtetra.mobile.redesign.kotlin.models.payments.PaymentType;
import ru.evtetra.mobile.redesign.kotlin.models.payments.Promocode;
import ru.evtetra.mobile.redesign.kotlin.models.payments.PurchaseModel;
import ru.evtetra.mobile.redesign.kotlin.models.tickets.TicketInfos;
import ru.evtetra.mobile.redesign.network.Api;
import ru.evtetra.mobile.redesign.network.EvtetraRetryCallback;
import ru.evtetra.mobile.redesign.stuff.GameType;
import ru.evtetra.mobile.redesign.utils.AppsFlyerHelper;
import ru.evtetra.mobile.redesign.utils.CMSLotteryUtils;
import ru.evtetra.mobile.redesign.utils.Helpers;
import ru.evtetra.mobile.redesign.utils.HelpersUI;
import ru.evtetra.mobile.redesign.utils.PreferencesHelper;
import ru.evtetra.mobile.redesign.utils.RecentLotteries;
import ru.evtetra.mobile.redesign.views.GameViewPager;
import ru.evtetra.mobile.redesign.views.NotificationsImageView;

@Layout(id = R.layout.game_layout)
public class GameActivity extends BaseActivity implements OnBuyTicketClickListener {

    public static final String TAG = GameActivity.class.getSimpleName();
    /**
     * Page indices in the same order as the tab titles given to GameAdapter in onCreate; the icon
     * click handler, applyFilterIcon and onActivityResult use the raw numbers 0 to 4 with these
     * meanings.
     */
    public static final int POSITION_PLAY = 0, POSITION_MULTIBET = 1, POSITION_TICKETS = 2, POSITION_ARCHIVE = 3, POSITION_RULES = 4;
    public static final String FILTER = "filter";
    public static final String INDEX = "index";
    public static final int MY_TICKETS_POSITION = 3;
    /**
     * Suffix compared in onCreate against the hex of the game's main text colour; a match sets
     * isWhitePower, which selects the white icon variants.
     */
    public static final String FFFFFF = "FFFFFF";
    /**
     * Written only through changeNeedToSendDeviceId, which keeps it false for games that are not
     * bingo; it is passed to the purchase params and to the pay and gift screens.
     */
    public boolean needToSendDeviceId = false;
    /**
     * Second step of a promocode purchase, receiving the checkInvoice call made by
     * startInvoiceChecking. Success shows a toast and opens the payment result screen with the
     * bought tickets; a status error opens the same screen with the error flag set and no tickets.
     */
    EvtetraRetryCallback<TicketInfos> invoiceCheckingCallback = new EvtetraRetryCallback<TicketInfos>(this) {
        @Override
        public void onSuccessfulResponse(Call<TicketInfos> call, Response<TicketInfos> response) {
            Toast.makeText(GameActivity.this, R.string.tickets_bought, Toast.LENGTH_SHORT).show();
            // finish only marks the activity as finishing, so the lottery field is still readable
            // by the display call that follows.
            finish();
            TicketInfos ticketInfos = response.body();
            PaymentFinalActivity.Companion.display(GameActivity.this, lottery.getId(), lottery.getBetCost(), false, ticketInfos);
        }

        @Override
        public void onStatusError(Integer code) {
            finish();
            PaymentFinalActivity.Companion.display(GameActivity.this, lottery.getId(), lottery.getBetCost(), true, null);
        }
    };
    /**
     * First step of a promocode purchase, receiving the purchase created by startPromocodePayment
     * and handing its status URL on to invoice checking; on a status error it hides the payment
     * holder that startPromocodePayment showed.
     */
    EvtetraRetryCallback<InvoiceModel> invoiceCreateAndRegisterCallback = new EvtetraRetryCallback<InvoiceModel>(this) {

        @Override
        public void onSuccessfulResponse(Call<InvoiceModel> call, Response<InvoiceModel> response) {
            String statusUrl = response.body().getStatusUrl();
            startInvoiceChecking(statusUrl);
        }

        @Override
        public void onStatusError(Integer code) {
            holderPayment.setVisibility(View.GONE);
        }
    };
    /**
     * The view and resource fields marked for binding are filled by ButterKnife.bind in onCreate
     * and are null before that call.
     */
    @BindView(com.google.android.gms.R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.view_pager)
    GameViewPager mViewPager;
    @BindView(R.id.container)
    RelativeLayout layout;
    @BindView(R.id.additionalInfo)
    TextView additionalInfo;
    @BindView(R.id.drawInfo)
    TextView drawInfo;
    @BindView(R.id.mytext)
    TextView title;
    @BindString(R.string.issue_number_title)
    String issueNumberTitle;
    @BindView(R.id.tabs)
    TabLayout tabLayout;
    @BindColor(R.color.background_1)
    int tabsNormalWhiteColor;
    @BindView(R.id.holderPayment)
    RelativeLayout holderPayment;
    @BindView(R.id.imageViewFilter)
    NotificationsImageView filter;
    @BindView(R.id.description)
    TextView description;
    @BindView(R.id.additionalInfoContainer)
    RelativeLayout additionalInfoContainer;
    /**
     * Built in onCreate with the five tab titles and cleared in onDestroy; onActivityResult reads
     * page 3 from it.
     */
    private GameAdapter adapter;
    private GameType gameType;
    /**
     * Loaded together with gameType and the three colour fields by restoreLotteryAttributes from
     * preferences, not from the intent.
     */
    private CMSLottery lottery;
    @BindString(R.string.bet_title)
    String betTitle;
    @BindString(R.string.multibet_title)
    String multiBetTitle;
    @BindString(R.string.my_tickets_title)
    String myTickets;
    @BindString(R.string.my_issues_archive_title)
    String myIssuesArchiveTitle;
    @BindString(R.string.how_to_play)
    String howToPlay;
    /**
     * Current archive filter. It is replaced by applyNewParams, by the archive filter screen's
     * result and by clearArchiveFilter, and a click on the icon sends it to that screen from the
     * archive page.
     */
    private FilterParameters params = new FilterParameters();
    /**
     * True when the main text colour ends in FFFFFF; it also selects the chat view's white style
     * in applyFilterIcon.
     */
    private boolean isWhitePower = false; // control icons color
    private int currentPosition = POSITION_PLAY;
    private boolean isTicketsFilterSelected = false;
    private boolean isArchiveFilterSelected = false;
    /**
     * Set when the archive filter screen returns parameters; onResume then posts them on the
     * EventBus once and clears the flag.
     */
    private boolean needToSendParamsToFragment = false;
    private int gameBackgroundColor;
    private int gameMainTextColor;
    private int gameUnactiveTextColor;
    /**
     * Draws picked on the play and on the multibet page, set through changeDrawNumber; null means
     * the caption shows the lottery's current draw.
     */
    private SpecialDraw specialDraw;
    private SpecialDraw specialDrawMultibet;

    /**
     * Looks up the lottery asynchronously: registers a listener on the shared RecentLotteries
     * instance, requests the lotteries and opens the first main-screen lottery whose id equals the
     * game's name. If no id matches, nothing is started.
     */
    public static void display(Activity context, Bundle bundle, GameType game) {
        RecentLotteries.getInstance(context).setOnLotteriesReceivedListener(new RecentLotteries.OnLotteriesReceivedListener() {
            @Override
            public void onLotteriesReceived(CMSLotteriesInfo cmsLotteriesInfo) {
                for (CMSLottery iLottery : cmsLotteriesInfo.getLotteriesForMainScreen()) {
                    if (iLottery.getId().equals(game.getName())) {
                        display(context, bundle, iLottery);
                        break;
                    }
                }
            }
        }).getRecentLotteries();
    }

    /**
     * The same lookup as display with a GameType, but it starts the activity itself with a fade
     * transition and adds no caller bundle.
     */
    public static void displayAfterPurchase(Activity context, GameType game) {
        RecentLotteries.getInstance(context).setOnLotteriesReceivedListener(new RecentLotteries.OnLotteriesReceivedListener() {
            @Override
            public void onLotteriesReceived(CMSLotteriesInfo cmsLotteriesInfo) {
                for (CMSLottery iLottery : cmsLotteriesInfo.getLotteriesForMainScreen()) {
                    if (iLottery.getId().equals(game.getName())) {
                        Intent intent = new Intent(context, GameActivity.class);
                        intent.putExtra("needToRecreate", true);
                        CMSLotteryUtils.storeCMSLotteryInPreferences(context, iLottery);
                        context.startActivity(intent);
                        context.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        break;
                    }
                }
            }
        }).getRecentLotteries();
    }

    /**
     * Puts the promocode amount and code into the extras. Because onNewIntent restarts the
     * activity with this same intent, startPromocodePayment can later read "code" from getIntent.
     */
    public static void displayFromPromocode(Activity context, CMSLottery lottery, Promocode promocode) {
        Intent intent = new Intent(context, GameActivity.class);
        intent.putExtra("needToRecreate", true);
        intent.putExtra("amount", promocode.getAmount());
        intent.putExtra("code", promocode.getCode());
        CMSLotteryUtils.storeCMSLotteryInPreferences(context, lottery);
        context.startActivity(intent);
        context.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Each display variant stores the lottery in preferences before starting, because onCreate
     * restores it from there.
     */
    public static void display(@NonNull Activity context, CMSLottery lottery) {
        Intent intent = new Intent(context, GameActivity.class);
        intent.putExtra("needToRecreate", true);
        CMSLotteryUtils.storeCMSLotteryInPreferences(context, lottery);
        context.startActivity(intent);
        context.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Passes the special draw id as the "deferred_draw" extra; otherwise the same as display with
     * a lottery.
     */
    public static void display(@NonNull Activity context, CMSLottery lottery, @NonNull Integer idDrawSpecial) {
        Intent intent = new Intent(context, GameActivity.class);
        intent.putExtra("needToRecreate", true);
        intent.putExtra("deferred_draw", idDrawSpecial);
        CMSLotteryUtils.storeCMSLotteryInPreferences(context, lottery);
        context.startActivity(intent);
        context.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * The same lookup restricted to the RUSLOTTO game, starting it with a fixed "deferred_draw"
     * value.
     */
    public static void displayRuslottoDraw(@NonNull Activity context) {
        RecentLotteries.getInstance(context).setOnLotteriesReceivedListener(new RecentLotteries.OnLotteriesReceivedListener() {
            @Override
            public void onLotteriesReceived(CMSLotteriesInfo cmsLotteriesInfo) {
                for (CMSLottery iLottery : cmsLotteriesInfo.getLotteriesForMainScreen()) {
                    if (iLottery.getId().equals(GameType.RUSLOTTO.getName())) {
                        Intent intent = new Intent(context, GameActivity.class);
                        intent.putExtra("needToRecreate", true);
                        intent.putExtra("deferred_draw", 1212);
                        CMSLotteryUtils.storeCMSLotteryInPreferences(context, iLottery);
                        context.startActivity(intent);
                        context.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        break;
                    }
                }
            }
        }).getRecentLotteries();
    }

    /**
     * needToSelectFirstTicket is unboxed, so null throws NullPointerException; true adds the
     * "bingoRestore" extra. This variant takes any Context and so sets no transition.
     */
    public static void display(@NonNull Context context, CMSLottery lottery, Boolean needToSelectFirstTicket) {
        Intent intent = new Intent(context, GameActivity.class);
        intent.putExtra("needToRecreate", true);
        if (needToSelectFirstTicket) {
            intent.putExtra("bingoRestore", "");
        }
        Bundle b = new Bundle();
        b.putString("key", "value");
        intent.putExtras(b);
        CMSLotteryUtils.storeCMSLotteryInPreferences(context, lottery);
        context.startActivity(intent);
    }

    /**
     * The caller's bundle is copied in before needToRecreate, so a needToRecreate key inside the
     * bundle ends up true.
     */
    public static void display(Context context, Bundle bundle, CMSLottery lottery) {
        Intent intent = new Intent(context, GameActivity.class);
        intent.putExtras(bundle);
        intent.putExtra("needToRecreate", true);
        CMSLotteryUtils.storeCMSLotteryInPreferences(context, lottery);
        context.startActivity(intent);
    }

    /**
     * Sets the icon from login state and page. Logged out on tickets (2): alpha 0.3, not
     * clickable, visible. Logged out on archive (3): alpha 1, clickable, visible. Logged out on
     * play or multibet: hidden. Rules: always hidden. Logged in: alpha 1, clickable, and visible
     * except on rules.
     */
    void checkIfUserUnauthorized() {
        filter.setAlpha(PreferencesHelper.getUserToken().isEmpty() && currentPosition == POSITION_TICKETS ? 0.3f : 1.0f);
        filter.setClickable(!PreferencesHelper.getUserToken().isEmpty() || currentPosition == POSITION_ARCHIVE);
        if (currentPosition == POSITION_MULTIBET || currentPosition == POSITION_PLAY) {
            filter.setVisibility(PreferencesHelper.getUserToken().isEmpty() ? View.GONE : View.VISIBLE);
        } else {
            if (currentPosition == POSITION_RULES) {
                filter.setVisibility(View.GONE);
            } else {
                filter.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Tickets and archive pages load a filter drawable with Picasso, the active one when that
     * page's own filter flag is set, else white or dark by isWhitePower, and they hide the badge.
     * Other pages show the cart icon with its item count. It ends with checkIfUserUnauthorized so
     * every redraw also reapplies visibility and clickability.
     */
    public void applyFilterIcon() {
        if (currentPosition == 2 || currentPosition == 3) {
            if (currentPosition == POSITION_TICKETS) {
                Picasso.with(this).load(isTicketsFilterSelected ? getActiveFilterResource() : (isWhitePower ? R.drawable.ic_filter_white : R.drawable.ic_filter)).fit().into(filter.getImageView());
            } else {
                Picasso.with(this).load(isArchiveFilterSelected ? getActiveFilterResource() : (isWhitePower ? R.drawable.ic_filter_white : R.drawable.ic_filter)).fit().into(filter.getImageView());
            }
            filter.setNotificationsVisibility(View.GONE);
        } else {
            filter.setImage(isWhitePower ? R.drawable.game_icon_cart_white : R.drawable.android_list_icon_cart_black);
            filter.updateCartItems(this);
            filter.setNotificationsVisibility(View.VISIBLE);
        }

        getChatView().setWhite(isWhitePower);
        checkIfUserUnauthorized();
    }

    public void changeNeedToSendDeviceId(boolean needToSendDeviceId) {
        // Only bingo games keep the flag; for example, a successful login on any other game leaves
        // it false.
        this.needToSendDeviceId = gameType.isBingo() && needToSendDeviceId;
        applyFilterIcon();
    }

    /**
     * Shows the payment holder, then builds a bet purchase paid by promocode, using the launching
     * intent's "code" extra and the device id as player; the response goes to
     * invoiceCreateAndRegisterCallback.
     */
    public void startPromocodePayment(Bet bet) {
        holderPayment.setVisibility(View.VISIBLE);
        PurchaseModel purchaseModel = new PurchaseModel();
        purchaseModel.setBet(bet);
        purchaseModel.setPromocodes(getIntent().getStringExtra("code"));
        purchaseModel.setOrderType(OrderType.BETS);
        purchaseModel.setPaymentType(PaymentType.PROMOCODE);
        purchaseModel.setPlayerId(PreferencesHelper.getDeviceId());

        Api.getService().createAndRegisterPurchase(purchaseModel.getParams(needToSendDeviceId)).enqueue(invoiceCreateAndRegisterCallback);
    }

    /**
     * Records two analytics events with the bet cost before the check; the check URL is the static
     * server base followed by the relative status URL.
     */
    private void startInvoiceChecking(String statusUrl) {
        AppsFlyerHelper.checkNotPayedYet(this, PreferencesHelper.getUserInfo().getMobile(), lottery.getBetCost());
        AppsFlyerHelper.trackPayment(this, lottery.getBetCost());
        Api.getService().checkInvoice(Api.getServerCleanStatic() + statusUrl).enqueue(invoiceCheckingCallback);
    }

    /**
     * Only the draw for the calling page is replaced: a multibet call sets specialDrawMultibet,
     * any other sets specialDraw, and the other field keeps its earlier value. Captions for both
     * are built, each falling back to the lottery's current draw when its field is null, and the
     * one for the current page is shown.
     */
    public void changeDrawNumber(Boolean isFromMultibet, SpecialDraw specialDraw, SpecialDraw specialDrawMultibet) {
        Calendar calendar = Calendar.getInstance();

        if (isFromMultibet) {
            this.specialDrawMultibet = specialDrawMultibet;
        } else {
            this.specialDraw = specialDraw;
        }

        String drawInfoAsDrawAndDate;

        if (this.specialDraw == null) {
            calendar.setTime(new Date(CMSLotteryUtils.getGameDrawDate(lottery)));
            // Caption is the issue title, the draw number, an en dash and the date text from
            // Helpers.getSubTitleDateString.
            drawInfoAsDrawAndDate = String.format(Locale.getDefault(), "%s %d – %s", issueNumberTitle, CMSLotteryUtils.getGameDrawNumber(lottery), Helpers.getSubTitleDateString(this, calendar));
        } else {
            calendar.setTimeInMillis(this.specialDraw.getDate());
            drawInfoAsDrawAndDate = String.format(Locale.getDefault(), "%s %d – %s", issueNumberTitle, this.specialDraw.getNumber(), Helpers.getSubTitleDateString(this, calendar));
        }


        String drawInfoAsDrawAndDateMultibet;

        if (this.specialDrawMultibet == null) {
            calendar.setTime(new Date(CMSLotteryUtils.getGameDrawDate(lottery)));
            drawInfoAsDrawAndDateMultibet = String.format(Locale.getDefault(), "%s %d – %s", issueNumberTitle, CMSLotteryUtils.getGameDrawNumber(lottery), Helpers.getSubTitleDateString(this, calendar));
        } else {
            calendar.setTimeInMillis(this.specialDrawMultibet.getDate());
            drawInfoAsDrawAndDateMultibet = String.format(Locale.getDefault(), "%s %d – %s", issueNumberTitle, this.specialDrawMultibet.getNumber(), Helpers.getSubTitleDateString(this, calendar));
        }

        // For 5x36plus, description shows the superprize, so the caption goes to drawInfo; other
        // games show it in description.
        if (gameType == GameType.G5x36PLUS) {
            drawInfo.setText(currentPosition != POSITION_MULTIBET ? drawInfoAsDrawAndDate : drawInfoAsDrawAndDateMultibet);
        } else {
            description.setText(currentPosition != POSITION_MULTIBET ? drawInfoAsDrawAndDate : drawInfoAsDrawAndDateMultibet);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters: fields are bound before the intent is handled, and the lottery
        // and colours are loaded before any view is coloured.
        super.onCreate(savedInstanceState);

        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        if (PreferencesHelper.isDarkTheme()) {
            setTheme(R.style.Theme_Evtetra_Game_Vip);
        }

        setSupportActionBar(toolbar);
        ButterKnife.bind(this);
        // Handles the launching intent: a deep link or a "needToRecreate" extra starts a new
        // instance, and for the extra this one finishes and restarts with it removed, so the next
        // run gets past this point. The rest of this method still runs in the finishing instance.
        onNewIntent(getIntent());
        restoreLotteryAttributes();
        // Derived from the same hex string that restoreLotteryAttributes parsed into
        // gameMainTextColor.
        isWhitePower = CMSLotteryUtils.getGameTextMainColorAsHex(lottery).endsWith(FFFFFF);
        filter.setNotificationsStyle(!isWhitePower);
        toolbar.setBackgroundColor(gameBackgroundColor);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // In the #AARRGGBB form, the "AF" prefix gives the status bar alpha 0xAF, 175 of 255,
            // over the first background colour; this assumes the stored hex has six digits.
            getWindow().setStatusBarColor(Color.parseColor("#AF" + lottery.getColors().getGameBackgroundColor().get(0).getHex()));
        }

        title.setText(gameType.getRusName(this));

        title.setTextColor(gameMainTextColor);
        description.setTextColor(gameMainTextColor);
        additionalInfo.setTextColor(gameMainTextColor);
        drawInfo.setTextColor(gameMainTextColor);

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(CMSLotteryUtils.getGameDrawDate(lottery)));

        // 5x36plus shows the additional prize, the superprize and a separate draw caption; other
        // games hide both extra views and show only the caption in description.
        if (gameType == GameType.G5x36PLUS) {
            additionalInfo.setVisibility(View.VISIBLE);
            drawInfo.setVisibility(View.VISIBLE);
            additionalInfo.setText("Приз – " + Helpers.formatMoney(lottery.getDraw().getAdditionalPrize()) + " ₽");

            description.setText("Суперприз – " + Helpers.formatMoney(lottery.getDraw().getDrawSuperprize()) + " " + getString(R.string.r));

            String drawInfoAsDrawAndDate = String.format(Locale.getDefault(), "%s %d – %s", issueNumberTitle, CMSLotteryUtils.getGameDrawNumber(lottery), Helpers.getSubTitleDateString(this, calendar));
            drawInfo.setText(drawInfoAsDrawAndDate);
        } else {
            additionalInfo.setVisibility(View.GONE);
            drawInfo.setVisibility(View.GONE);

            String drawInfoAsDrawAndDate = String.format(Locale.getDefault(), "%s %d – %s", issueNumberTitle, CMSLotteryUtils.getGameDrawNumber(lottery), Helpers.getSubTitleDateString(this, calendar));
            description.setText(drawInfoAsDrawAndDate);
        }

        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        // The action depends on the page: 0 and 1 open the cart, 2 opens the game-choice dialog as
        // the tickets filter, 3 opens the archive filter screen with the current params, and 4
        // does nothing.
        filter.setOnClickListener(v -> {
            switch (currentPosition) {
                case 0:
                case 1:
                    CartActivity.Companion.displayFromGame(GameActivity.this);
                    break;
                case 2:
                    ChooseGameDialog chooseGameDialog = new ChooseGameDialog(this, ChooseGameDialog.ScreenType.DEFAULT);
                    chooseGameDialog.show();
                    // The chosen filter arrives as a string resource id. Any choice other than all
                    // user tickets marks the tickets filter active, and the id is posted on the
                    // EventBus.
                    chooseGameDialog.setOnFilterChosenListener(filter -> {
                        isTicketsFilterSelected = (filter != R.string.all_user_tickets);
                        applyFilterIcon();
                        EventBus.getDefault().post(filter);
                    });
                    chooseGameDialog.setTicketsFilter();
                    break;
                case 3:
                    ArchiveFilterActivity.Companion.display(this, gameType.getName(), params);
                    break;
            }

        });

        layout.setBackgroundColor(gameBackgroundColor);
        additionalInfoContainer.setBackgroundColor(gameBackgroundColor);
        setupToolbar(false);
        setupTabLayout();
        // Title order must match the POSITION_ constants, since page indices are compared against
        // them.
        adapter = new GameAdapter(getSupportFragmentManager(),
                new String[]{
                        betTitle,
                        multiBetTitle,
                        myTickets,
                        myIssuesArchiveTitle,
                        howToPlay
                },
                gameType.getName());
        mViewPager.setPagingEnabled(false);
        // Keeps one page on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Tickets, archive and rules hide the description and additional info block;
                // setupToolbar also refreshes the caption and icon for the new page.
                currentPosition = position;
                setupToolbar(currentPosition == POSITION_TICKETS || currentPosition == POSITION_ARCHIVE || currentPosition == POSITION_RULES);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mViewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(mViewPager);
        // Only tablets save state (see onSaveInstanceState), so only there is the page restored;
        // phones start on the play page.
        if (!Helpers.isPhone(this) && savedInstanceState != null) {
            mViewPager.setCurrentItem(savedInstanceState.getInt(INDEX));
            currentPosition = savedInstanceState.getInt(INDEX);
        }
        // Runs after any restore so the toolbar matches the starting page.
        setupToolbar((currentPosition == POSITION_TICKETS || currentPosition == POSITION_ARCHIVE || currentPosition == POSITION_RULES));

    }

    /**
     * Parameters marked as coming from the old archive are ignored. null is stored as is and marks
     * no archive filter active.
     */
    public void applyNewParams(FilterParameters params) {
        if (params != null && params.isFromOldArchive()) {
            return;
        }
        this.params = params;
        isArchiveFilterSelected = (this.params != null && !this.params.isEmpty());
        applyFilterIcon();
    }


    @Override
    public void onResume() {
        super.onResume();

        // Without a network the user is redirected at once, but the rest of this method still
        // runs.
        if (!Helpers.isNetworkAvailable(this)) {
            Helpers.redirectOnNetworkError(this);
        }
        HelpersUI.enableActionBarHomeButton(this, toolbar, gameMainTextColor);
        // Registration happens on resume and removal only in onDestroy, so events also arrive
        // while the activity is stopped.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (needToSendParamsToFragment) {
            // Posts the value returned by params.isFromOldArchive(false); the flag is cleared so
            // each returned filter is posted once. onActivityResult runs before onResume, so the
            // flag is already set here.
            EventBus.getDefault().post(params.isFromOldArchive(false));
            needToSendParamsToFragment = false;
        }

        // Refreshes the cart badge on the play and multibet pages after returning, for example
        // from the cart screen.
        if (currentPosition == 1 || currentPosition == 0) {
            filter.updateCartItems(this);
        }

        applyFilterIcon();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The adapter may be null if onCreate did not get as far as creating it.
        if (adapter != null)
            adapter.clear();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * For a deep link, a trailing "/game" (5 characters) is cut off and the last path segment is
     * looked up as a game name: "a/b/game" gives "b". An unknown name yields null and nothing
     * starts. Otherwise, a needToRecreate intent finishes this instance and starts the same intent
     * again without the extra.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String action = intent.getAction();
        String dataString = intent.getDataString();
        Uri data = intent.getData();
        if (data != null) {
            if (data.toString().endsWith("/game")) {
                data = Uri.parse(data.toString().substring(0, data.toString().length() - 5));
            }
            String lastPath = data.getLastPathSegment();
            GameType gameType = GameType.getGameType(lastPath);
            if (gameType != null) {
                display(this, new Bundle(), gameType);
            }
        } else if (intent.getBooleanExtra("needToRecreate", false)) {
            intent.removeExtra("needToRecreate");
            finish();
            startActivity(intent);
        }
    }

    /**
     * State is saved only on tablets; on phones not even super's state is written. The page index
     * is put after super so it goes into the same bundle onCreate reads.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (!Helpers.isPhone(this)) {
            outState.putString("WORKAROUND_FOR_BUG_19917_KEY",
                    "WORKAROUND_FOR_BUG_19917_VALUE");
            super.onSaveInstanceState(outState);
            outState.putInt(INDEX, mViewPager.getCurrentItem());
        }
    }


    /**
     * Also tablet-only; the lottery is reloaded from preferences when this instance does not hold
     * one.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (!Helpers.isPhone(this)) {
            super.onRestoreInstanceState(savedInstanceState);
            if (lottery == null) {
                restoreLotteryAttributes();
            }
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * needFilter true hides the draw caption and info container; the caption is rebuilt before the
     * icon is redrawn.
     */
    private void setupToolbar(Boolean needFilter) {
        description.setVisibility(needFilter ? View.GONE : View.VISIBLE);
        additionalInfoContainer.setVisibility(needFilter ? View.GONE : View.VISIBLE);
        changeDrawNumber(currentPosition == POSITION_MULTIBET, specialDraw, specialDrawMultibet);
        applyFilterIcon();
    }

    private void setupTabLayout() {
        tabLayout.setBackgroundColor(gameBackgroundColor);
        // Unselected tabs use the game's inactive text colour and the selected tab uses the main
        // colour.
        tabLayout.setTabTextColors(gameUnactiveTextColor, gameMainTextColor);
        tabLayout.setSelectedTabIndicatorColor(gameMainTextColor);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This request code returns the pager to the play page.
        if (requestCode == 228) {
            mViewPager.setCurrentItem(0);
        } else if (requestCode == ArchiveFilterActivity.Companion.getARCHIVE_FILTER_REQUEST_CODE()) {
            // A cancelled filter screen leaves the current filter as it is. A missing filter extra
            // becomes empty parameters.
            if (data != null && resultCode != Activity.RESULT_CANCELED) {
                // A non-null extra replaces params; a filled one marks the archive filter active.
                params = (FilterParameters) data.getSerializableExtra(FILTER);
                if (params == null) {
                    params = new FilterParameters();
                }
                isArchiveFilterSelected = !params.isEmpty();
                needToSendParamsToFragment = true;
                applyFilterIcon();
            }
        } else if (requestCode == LoginActivity.Companion.getLOGIN_REQUEST_CODE()) { // nothing to do on cancel
            if (resultCode == Activity.RESULT_OK) {
                changeNeedToSendDeviceId(true);

                // результат передаётся фрагменту отложенно, через post
                mViewPager.post(() -> {
                    // The archive page is looked up inside the posted runnable, and the null check
                    // skips delivery when the adapter has not created that page.
                    if (adapter.getItemAt(3) != null) {
                        adapter.getItemAt(3).onActivityResult(requestCode, resultCode, data);
                    }
                });
            }
        }
    }

    /**
     * Both screens get needToSendDeviceId, which is true only for bingo games after a successful
     * login.
     */
    public void openPayActivity(Bet bet) {
        PayActivity.displayFromGameScreen(this, bet, needToSendDeviceId);
    }

    public void openGiftActivity(Bet bet) {
        GiftActivity.Companion.displayFromGameScreen(this, bet, needToSendDeviceId);
    }

    /**
     * If no lottery is stored, the activity finishes and the game type and colours keep their
     * earlier values; otherwise all four are derived from the stored lottery.
     */
    private void restoreLotteryAttributes() {
        lottery = CMSLotteryUtils.getCMSLotteryInPreferences(this);
        if (lottery == null) {
            finish();
        } else {
            gameType = CMSLotteryUtils.getCMSGameType(lottery);
            gameBackgroundColor = Color.parseColor(CMSLotteryUtils.getGameBackgroundColorAsHex(lottery));
            gameMainTextColor = Color.parseColor(CMSLotteryUtils.getGameTextMainColorAsHex(lottery));
            gameUnactiveTextColor = Color.parseColor(CMSLotteryUtils.getUnselectedTextColor(lottery));
        }
    }

    private Integer getActiveFilterResource() {
        // The same active drawable is used whatever isWhitePower is.
        return R.drawable.ui_filter_white_active;
    }

    /**
     * EventBus subscriber: a Lottery event with id 0 resets the archive filter to empty
     * parameters, and any other id is ignored.
     */
    @Subscribe
    public void clearArchiveFilter(Lottery lottery) {
        if (lottery.getId() == 0) {
            isArchiveFilterSelected = false;
            params = new FilterParameters();
            applyFilterIcon();
        }
    }

    public void updateCartIcon() {
        // Lets other code refresh the cart badge without redrawing the whole icon.
        filter.updateCartItems(this);
    }

    @Override
    public void onClickBuyTicket() {
        // A buy-ticket click from any page switches the pager back to the play page.
        mViewPager.setCurrentItem(POSITION_PLAY);
    }
}
