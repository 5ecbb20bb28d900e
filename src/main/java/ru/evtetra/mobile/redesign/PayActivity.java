/*
 * Lets the user pay for lottery bets: one bet from a game or gift screen, or a set of cart bets.
 * It then hands off to the result screen. onCreate reads the launch extras into the bet, price and
 * bet count and wires the payment rows. Once a user token exists, refresh starts the loads, and
 * each callback sets a flag so checkIfAllLoaded can hide the progress bar. Tapping a method builds
 * a fresh PurchaseModel and sends it to createPurchase or createAndRegisterPurchase, whose status
 * URL is checked until PaymentFinalActivity opens. Child screens report back through
 * onActivityResult, which restarts the same purchase path.
 */
package ru.evtetra.mobile.redesign;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;

import io.reactivex.observers.DisposableSingleObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Response;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.ca.data.repositories.api.CmsRepo;
import ru.evtetra.mobile.ca.presentation.base.Layout;
import ru.evtetra.mobile.redesign.base.ThemeSwitcheableActivity;
import ru.evtetra.mobile.redesign.dialogs.AdditionalPaymentMethodsTabletDialog;
import ru.evtetra.mobile.redesign.dialogs.CommonDialog;
import ru.evtetra.mobile.redesign.dialogs.EvtetraDialog;
import ru.evtetra.mobile.redesign.kotlin.GiftConfirmActivity;
import ru.evtetra.mobile.redesign.kotlin.LoginActivity;
import ru.evtetra.mobile.redesign.kotlin.OtherPaymentTypesActivity;
import ru.evtetra.mobile.redesign.kotlin.PaymentFinalActivity;
import ru.evtetra.mobile.redesign.kotlin.WebActivity;
import ru.evtetra.mobile.redesign.kotlin.models.cart.CartBet;
import ru.evtetra.mobile.redesign.kotlin.models.games.GameType;
import ru.evtetra.mobile.redesign.kotlin.models.games.bets.Bet;
import ru.evtetra.mobile.redesign.kotlin.models.payments.BonusCost;
import ru.evtetra.mobile.redesign.kotlin.models.payments.Bonuses;
import ru.evtetra.mobile.redesign.kotlin.models.payments.InvoiceModel;
import ru.evtetra.mobile.redesign.kotlin.models.payments.OrderType;
import ru.evtetra.mobile.redesign.kotlin.models.payments.PaymentType;
import ru.evtetra.mobile.redesign.kotlin.models.payments.PaymentTypeModel;
import ru.evtetra.mobile.redesign.kotlin.models.payments.PurchaseModel;
import ru.evtetra.mobile.redesign.kotlin.models.tickets.TicketInfos;
import ru.evtetra.mobile.redesign.kotlin.models.user.Wallet;
import ru.evtetra.mobile.redesign.network.Api;
import ru.evtetra.mobile.redesign.network.EvtetraRetryCallback;
import ru.evtetra.mobile.redesign.utils.AppsFlyerHelper;
import ru.evtetra.mobile.redesign.utils.CMSLotteryUtils;
import ru.evtetra.mobile.redesign.utils.Helpers;
import ru.evtetra.mobile.redesign.utils.PreferencesHelper;

/**
 * The activity is started by one of three display methods, and the extras they set decide between
 * cart mode and single-bet mode for the whole life of the screen.
 */
@Layout(id = R.layout.activity_pay, hasTheme = true)
public class PayActivity extends ThemeSwitcheableActivity {

    @Nullable
    private String betsIds = "";
    @Nullable
    private ArrayList<CartBet> bets = null;
    private String promoCodes = null;
    /**
     * Bet cost in bonuses from getBetCost: -1 after a failed request and 0 when the server priced
     * it at zero; the bonus row's click handler compares it with bonuses.
     */
    private Long betCostInBonuses = -1L;
    private Boolean isBonusLoadingFailed = false;
    /**
     * Bonus balance after dividing the server amount by 100, or -1 when loading failed.
     */
    private Long bonuses = -1L;
    private boolean needToSendDeviceId = false;
    @Nullable
    private String phone;
    /**
     * Number of bets being paid for; it falls back to 0 when the launch extras give none.
     */
    private Integer betsCount;
    private Boolean isFromCart = false;
    @Nullable
    private Bet bet;
    private PurchaseModel model;
    /**
     * Total price read in onCreate; it is shown, tracked, and compared with the wallet balance.
     */
    private Long price;
    /**
     * These three flags, with isPaymentInfoloaded, are cleared by refresh and set by the matching
     * callback, success or error.
     */
    private Boolean isWalletLoaded = false;
    private Boolean isBonusesLoaded = false;
    private Boolean isBonusCostCalculated = false;
    private String game;
    /**
     * Code and payment type returned by the SMS confirmation screen, kept so a failed purchase can
     * reopen that screen.
     */
    private String smsCode = null;
    private PaymentType smsType = null;

    /**
     * Holds only active methods other than card, promocode and bonus; the "other" row passes it to
     * the phone screen or the tablet dialog.
     */
    private ArrayList<PaymentTypeModel> paymentTypeModels;
    @Inject
    CmsRepo cmsRepo;
    /**
     * Kept in a field so onDestroy can dispose it and stop its callbacks from touching views after
     * the screen is gone.
     */
    DisposableSingleObserver<List<PaymentTypeModel>> disposableSingleObserver;

    @BindView(R.id.price)
    TextView priceText;
    @BindView(R.id.card)
    RelativeLayout card;
    @BindView(R.id.promo)
    RelativeLayout promo;
    @BindView(R.id.wallet)
    RelativeLayout wallet;
    @BindView(R.id.bonus)
    RelativeLayout bonus;
    @BindView(R.id.other)
    RelativeLayout other;

    @BindView(R.id.divBonus)
    View divBonus;
    @BindView(R.id.divCard)
    View divCard;
    @BindView(R.id.divPromo)
    View divPromo;
    @BindView(R.id.divOther)
    View divOther;

    @BindView(R.id.walletSum)
    TextView walletSum;
    @BindView(R.id.bonusSum)
    TextView bonusSum;
    @BindView(R.id.bonusCount)
    TextView bonusCount;
    @BindView(R.id.root)
    RelativeLayout root;
    @BindView(R.id.gift_info)
    TextView giftInfoView;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.holder)
    RelativeLayout holder;
    @BindView(R.id.back)
    ImageView back;

    /**
     * Final step for payments without a confirmation page. On success it tracks the payment,
     * closes this screen and opens the result screen. The count passed is betsCount minus the
     * number of returned tickets: 3 bets with 2 tickets gives 1.
     */
    EvtetraRetryCallback<TicketInfos> invoiceCheckingCallback = new EvtetraRetryCallback<TicketInfos>(this) {
        @Override
        public void onSuccessfulResponse(Call<TicketInfos> call, Response<TicketInfos> response) {
            AppsFlyerHelper.checkNotPayedYet(PayActivity.this, PreferencesHelper.getUserInfo().getMobile(), price);
            AppsFlyerHelper.trackPayment(PayActivity.this, price);
            Toast.makeText(PayActivity.this, R.string.tickets_bought, Toast.LENGTH_SHORT).show();
            // finish only schedules closing, so the result screen below is still started from this
            // instance.
            finish();
            TicketInfos infos = response.body();
            PaymentFinalActivity.Companion.display(PayActivity.this,
                    game, price,
                    betsCount - (infos.getMTickets() == null ? 0 : infos.getMTickets().size()),
                    false,
                    phone != null,
                    phone,
                    infos,
                    isFromCart);
        }

        @Override
        public void onStatusError(Integer errorCode) {
            // Status errors also close the screen; the result screen gets -1 as the count and true
            // as its fourth flag, with no ticket data.
            finish();
            PaymentFinalActivity.Companion.display(PayActivity.this,
                    game, price,
                    -1,
                    true,
                    phone != null,
                    phone,
                    null,
                    isFromCart);
        }
    };
    /**
     * Handles the status URL answer. With needToShowConfirmation set, the invoice opens in
     * WebActivity, whose result returns through onActivityResult with CARD_REQUEST_CODE. Otherwise
     * the invoice is checked right away by id.
     */
    EvtetraRetryCallback<TicketInfos> invoiceUrlCheckingCallback = new EvtetraRetryCallback<TicketInfos>(this) {
        @Override
        public void onSuccessfulResponse(Call<TicketInfos> call, Response<TicketInfos> response) {
            Log.d("111", "onSuccessfulResponse: " + response.body().toString());
            Long invoiceId = response.body().getInvoiceId();
            if (needToShowConfirmation) {
                WebActivity.Companion.display(PayActivity.this, invoiceId);
            } else {
                startInvoiceChecking(invoiceId);
            }
        }

        @Override
        public void onStatusError(Integer errorCode) {
            finish();
            PaymentFinalActivity.Companion.display(PayActivity.this,
                    game, price,
                    -1,
                    true,
                    phone != null,
                    phone,
                    null,
                    isFromCart);
        }
    };

    /**
     * First answer to a purchase request: the status URL it carries is checked next, passing on
     * the same confirmation flag.
     */
    EvtetraRetryCallback<InvoiceModel> invoiceCreateAndRegisterCallback = new EvtetraRetryCallback<InvoiceModel>(this) {
        @Override
        public void onSuccessfulResponse(Call<InvoiceModel> call, Response<InvoiceModel> response) {
            String invoiceUrl = response.body().getStatusUrl();
            startInvoiceChecking(invoiceUrl, needToShowConfirmation);
        }

        @Override
        public void onStatusError(Integer errorCode) {
            // Hides the overlay so the user can pick another method; if the purchase came from SMS
            // confirmation, that screen is shown again with the same type.
            holder.setVisibility(View.GONE);
            if (smsCode != null) {
                GiftConfirmActivity.Companion.displayFromPayScreen(PayActivity.this, phone, smsType, false);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation is locked to portrait; tablets still differ in how the "other" row opens.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle("");

        // This check does not return early, so the rest of onCreate still runs after the redirect
        // call.
        if (!Helpers.isNetworkAvailable(this)) {
            Helpers.redirectOnNetworkError(this);
        }

        back.setOnClickListener(v -> onBackPressed());
        paymentTypeModels = new ArrayList<>();

        other.setOnClickListener(v -> {
            // Phones open a full screen for the extra methods. Tablets show a dialog anchored at
            // the bottom, with the dim flag cleared so the screen behind stays undimmed.
            if (Helpers.isPhone(this)) {
                OtherPaymentTypesActivity.Companion.display(this, price, paymentTypeModels);
            } else {
                AdditionalPaymentMethodsTabletDialog dialog = new AdditionalPaymentMethodsTabletDialog(this);
                Window window = dialog.getWindow();
                WindowManager.LayoutParams wlp = window.getAttributes();
                wlp.gravity = Gravity.BOTTOM;
                wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                window.setAttributes(wlp);
                dialog.show();

                // Only qiwi, webmoney and yandex_money start a purchase from the dialog; the other
                // listed urls leave the dialog open and do nothing.
                dialog.setListener((PaymentTypeModel type) -> {
                    switch (type.getUrl()) {
                        case "chronopay:card":
                            break;
                        case "chronopay:qiwi":
                            dialog.dismiss();
                            createAndRegisterPurchase(PaymentType.QIWI);
                            break;
                        case "chronopay:auth-account-bridge":
                            break;
                        case "chronopay:webmoney":
                            dialog.dismiss();
                            createAndRegisterPurchase(PaymentType.WEBMONEY);
                            break;
                        case "yandex_money":
                            dialog.dismiss();
                            createAndRegisterPurchase(PaymentType.YANDEX);
                            break;
                        case "promocode":
                            break;
                        case "bonus":
                            break;
                    }
                });
                // The dialog receives the current list, which stays empty until getPaymentMethods
                // has answered.
                dialog.setupValues(paymentTypeModels);
            }
        });

        // Cart mode takes the ids, bets and price straight from the extras; the other branch
        // derives everything from the serialized Bet.
        isFromCart = getIntent().getBooleanExtra("isFromCart", false);
        if (isFromCart) {
            betsIds = getIntent().getStringExtra("betIds");
            bets = CMSLotteryUtils.GSON.get().fromJson(getIntent().getStringExtra("bets"),
                    new TypeToken<ArrayList<CartBet>>() {
                    }.getType());
            price = getIntent().getLongExtra("price", -1L);
            // Ids arrive comma-joined by displayFromCart, so "12,34" counts as 2 bets.
            betsCount = betsIds.split(",").length;
        } else {
            // A null betsIds is what makes rebuildModel choose the BETS order type outside gifts.
            betsIds = null;
            if (getIntent().getBooleanExtra("isGift", false)) {
                phone = getIntent().getStringExtra("phone");
                giftInfoView.setText(getString(R.string.gift_to, Helpers.formatPhone(phone)));
                giftInfoView.setVisibility(View.VISIBLE);
            }
            bet = (Bet) getIntent().getSerializableExtra("bet");
            needToSendDeviceId = getIntent().getBooleanExtra("needToSendDeviceId", false);
            if (bet.getGameType() == GameType.MANUAL) {
                    /*
                    * В случае с MANUAL лотереей нужно умножить стоимость билета на количество
                    * тиражей и на множитель.
                    */
                Integer drawingsCount = bet.requestParams().containsKey("drawingsCount") ?
                        Integer.parseInt(bet.requestParams().get("drawingsCount") + "") : 1;
                // Values are turned into text before parsing, so both stored numbers and stored
                // strings are accepted.
                Integer multiplier = bet.requestParams().containsKey("multiplier") ?
                        Integer.parseInt(bet.requestParams().get("multiplier") + "") : 1;
                // Example: price 100 with drawingsCount 3 and multiplier 2 becomes 600, stored
                // back into the bet so the purchase request and promo screen see it.
                bet.setPrice(bet.getPrice() * drawingsCount * multiplier);
            }
            price = bet.getPrice().longValue();
            // A missing couponsCount leaves null here, which the line after the branch turns into
            // 0.
            betsCount = (Integer) bet.requestParams().get("couponsCount");
            game = bet.getGame();
        }

        betsCount = betsCount == null ? 0 : betsCount;

        priceText.setText(Helpers.formatMoney(price) + " ₽");

        AppsFlyerHelper.trackStartPayment(price);

        // Without a token, the login screen is opened and no data is loaded; onResume reloads on
        // the next return.
        if (PreferencesHelper.getUserToken().isEmpty()) {
            LoginActivity.Companion.display(this);
        } else {
            refresh();
        }

        // In cart mode bet is null and bets is set; in single mode it is the reverse, so the promo
        // screen receives one of the two.
        promo.setOnClickListener(v -> PromocodesListActivity.display(this, price, bets, bet));
        bonus.setOnClickListener(v -> {
            // With a cost of 100 and a balance of 80, the shortage dialog appears; otherwise the
            // user must confirm before a BONUS purchase starts.
            if (betCostInBonuses > bonuses) {
                CommonDialog d = new CommonDialog(this);
                d.show();
                d.setContent(getString(R.string.insufficient_bonuses_header), getString(R.string.insufficient_bonuses_description));
            } else {
                EvtetraDialog dialog = new EvtetraDialog(this);
                dialog.show();

                dialog.setOnConfirmClickListener(() -> createAndRegisterPurchase(PaymentType.BONUS));
                dialog.showDialog(betCostInBonuses);
            }
        });
        card.setOnClickListener(v -> createAndRegisterPurchase(PaymentType.CARD));
    }

    /**
     * Ids such as [12, 34] become "12,34" after stripping brackets and spaces. Started for result
     * with 123, so onBackPressed can report RESULT_CANCELED to the caller.
     */
    public static void displayFromCart(Activity context, ArrayList<Long> ids, Long price, ArrayList<CartBet> bets) {
        Intent i = new Intent(context, PayActivity.class);
        i.putExtra("isFromCart", true);
        i.putExtra("betIds", ids.toString().replace("[", "").replace("]", "").replace(" ", ""));
        i.putExtra("bets", CMSLotteryUtils.GSON.get().toJson(bets));
        i.putExtra("price", price);
        context.startActivityForResult(i, 123);
    }

    /**
     * Single-bet launch without a gift; onCreate reads the bet, device id flag and gift extra.
     */
    public static void displayFromGameScreen(Context context, Bet bet, Boolean needToSendDeviceId) {
        Intent i = new Intent(context, PayActivity.class);
        i.putExtra("bet", bet);
        i.putExtra("needToSendDeviceId", needToSendDeviceId);
        i.putExtra("isMulti", false);
        context.startActivity(i);
    }

    /**
     * Gift launch: isGift makes onCreate show the receiver's phone and makes rebuildModel use the
     * PRESENT order type.
     */
    public static void displayFromGiftScreen(Context context, Bet bet, String phone,
                                             Boolean needToSendDeviceId) {
        Intent i = new Intent(context, PayActivity.class);
        i.putExtra("isGift", true);
        i.putExtra("bet", bet);
        i.putExtra("phone", phone);
        i.putExtra("needToSendDeviceId", needToSendDeviceId);
        context.startActivity(i);
    }

    private void createAndRegisterPurchase(PaymentType type) {
        // Gifts paid from the wallet or with bonuses first go through GiftConfirmActivity; a code
        // from it returns through request code 4 into the two-argument overload.
        if (getIntent().getBooleanExtra("isGift", false) &&
                (type == PaymentType.WALLET || type == PaymentType.BONUS)) {
            GiftConfirmActivity.Companion.displayFromPayScreen(this, phone, type, true);
        } else {
            // The overlay blocks further taps until the request fails or the flow leaves this
            // screen.
            holder.setVisibility(View.VISIBLE);
            // Пользоваться createPurchase без createAndRegister

            if (type == PaymentType.WALLET || type == PaymentType.PROMOCODE || type == PaymentType.BONUS) {
                // Wallet, promocode and bonus purchases are created and registered in one call
                // with no confirmation page; every other type uses createPurchase and expects one.
                Api.getService().createAndRegisterPurchase(rebuildModel(type).getParams(needToSendDeviceId))
                        .enqueue(invoiceCreateAndRegisterCallback.withNeedToShowConfirmation(false));
            } else {
                Api.getService().createPurchase(rebuildModel(type).getParams(needToSendDeviceId))
                        .enqueue(invoiceCreateAndRegisterCallback.withNeedToShowConfirmation(true));

            }
        }
    }

    /**
     * Used after SMS confirmation: it always calls createAndRegisterPurchase, but still asks for a
     * confirmation page for types other than wallet, promocode and bonus.
     */
    private void createAndRegisterPurchase(PaymentType type, String code) {
        holder.setVisibility(View.VISIBLE);
        Api.getService().createAndRegisterPurchase(rebuildModel(type, code).getParams(needToSendDeviceId))
                .enqueue(invoiceCreateAndRegisterCallback.withNeedToShowConfirmation((type != PaymentType.WALLET && type != PaymentType.PROMOCODE && type != PaymentType.BONUS)));
    }

    private void startInvoiceChecking(@Nullable String url, Boolean needToShowConfirmation) {
        // A URL starting with "/" is joined to the clean static server base; anything else is
        // appended to the status-checking base.
        Api.getService().checkInvoice(!url.startsWith("/") ? Api.getStatusCheckingUrl() + url : Api.getServerCleanStatic() + url)
                .enqueue(invoiceUrlCheckingCallback.withNeedToShowConfirmation(needToShowConfirmation));
    }

    private void startInvoiceChecking(Long invoiceId) {
        Api.getService().checkInvoice(Api.getStatusCheckingUrl() + invoiceId).enqueue(invoiceCheckingCallback);
    }

    /**
     * Clears all four load flags before starting the requests, so the progress bar stays up until
     * this round has answered; the bonus balance is loaded from the bet-cost callback, not here.
     */
    private void refresh() {
        Api.enableProgressBar(root);
        isWalletLoaded = false;
        isBonusesLoaded = false;
        isBonusCostCalculated = false;
        isPaymentInfoloaded = false;
        isBonusLoadingFailed = false;
        getBetCost(getIntent().getBooleanExtra("isGift", false));
        getWallet();
        getPaymentMethods();
    }

    /**
     * Replaces the model field on every call. The order type is PRESENT for gifts, BETS when
     * betsIds is null, and CART otherwise; promoCodes is whatever request code 3 last stored.
     */
    private PurchaseModel rebuildModel(PaymentType paymentType) {
        model = new PurchaseModel();
        model.setBet(bet);
        model.setBetsId(betsIds);
        model.setPromocodes(promoCodes);
        model.setOrderType(getIntent().getBooleanExtra("isGift", false) ? OrderType.PRESENT : (betsIds == null ? OrderType.BETS : OrderType.CART));
        model.setPaymentType(paymentType);
        model.setPlayerId(PreferencesHelper.getDeviceId());
        model.setReceiverMobile(phone);
        return model;
    }

    /**
     * Same as the one-argument version, plus the confirmation code from the SMS screen.
     */
    private PurchaseModel rebuildModel(PaymentType paymentType, String code) {
        model = new PurchaseModel();
        model.setBet(bet);
        model.setBetsId(betsIds);
        model.setPromocodes(promoCodes);
        model.setOrderType(getIntent().getBooleanExtra("isGift", false) ? OrderType.PRESENT : (betsIds == null ? OrderType.BETS : OrderType.CART));
        model.setPaymentType(paymentType);
        model.setPlayerId(PreferencesHelper.getDeviceId());
        model.setReceiverMobile(phone);
        model.setConfirmationCode(code);
        return model;
    }

    /**
     * A present bet is sent as JSON under its game name with a PRESENT or BETS order type; cart
     * mode sends the CART type and the joined ids when there are any.
     */
    private void getBetCost(Boolean isPrize) {
        HashMap<String, String> fields = new HashMap<>();

        if (bet != null) {
            fields.put("orderType", (isPrize ? OrderType.PRESENT : OrderType.BETS).getType());
            fields.put(bet.getGame(), CMSLotteryUtils.GSON.get().toJson(bet));
        } else {
            fields.put("orderType", OrderType.CART.getType());
            if (betsIds != null && !betsIds.isEmpty())
                fields.put("betIds", betsIds);
        }

        Api.getService().getBetCostInBonuses(fields).enqueue(new EvtetraRetryCallback<BonusCost>(this) {
            @Override
            public void onSuccessfulResponse(Call<BonusCost> call, Response<BonusCost> response) {
                // A zero price is treated like missing data: the bonus row is greyed and disabled,
                // and isBonusLoadingFailed stops getPaymentMethods from re-enabling it.
                if (response.body().getPrice() == 0) {
                    betCostInBonuses = 0L;
                    isBonusLoadingFailed = true;
                    bonusCount.setText(R.string.no_data);
                    bonus.setAlpha(0.5F);
                    bonus.setClickable(false);
                    divBonus.setAlpha(0.5F);
                } else {
                    betCostInBonuses = response.body().getPrice();
                    bonusCount.setText(getString(R.string.bonus_equiv, betCostInBonuses));
                }

                isBonusCostCalculated = true;
                // Bonuses are loaded only after the cost is known, so their colour check compares
                // against the fresh cost, whether this request succeeded or failed.
                getBonuses();
            }

            @Override
            public void onStatusError(Integer errorCode) {
                isBonusLoadingFailed = true;
                bonusCount.setText(R.string.no_data);
                bonus.setAlpha(0.5F);
                bonus.setClickable(false);
                divBonus.setAlpha(0.5F);
                betCostInBonuses = -1L;
                isBonusCostCalculated = true;
                getBonuses();
            }
        });
    }

    private void getWallet() {
        Api.getService().getWallet().enqueue(new EvtetraRetryCallback<Wallet>(this) {
            @Override
            public void onSuccessfulResponse(Call<Wallet> call, Response<Wallet> response) {
                Long price = response.body().getAmount();
                // -1 from the server counts as no data, like null.
                if (price != null && price != -1) {
                    // The amount is divided by 100 before comparing: 150000 becomes 1500, which
                    // against a price of 1200 makes the row start a WALLET purchase.
                    price = price / 100;
                    wallet.setClickable(price >= PayActivity.this.price);
                    if (price < PayActivity.this.price) {
                        wallet.setOnClickListener((View v) ->
                                Toast.makeText(PayActivity.this, R.string.not_enough_money, Toast.LENGTH_SHORT).show()
                        );
                    } else {
                        wallet.setOnClickListener((View v) -> createAndRegisterPurchase(PaymentType.WALLET));
                    }
                    walletSum.setText(Helpers.formatMoney(price) + " ₽");
                } else {
                    walletSum.setText(R.string.no_data);
                    wallet.setClickable(false);
                }
                isWalletLoaded = true;
                checkIfAllLoaded();
            }

            @Override
            public void onStatusError(Integer errorCode) {
                walletSum.setText(R.string.no_data);
                isWalletLoaded = true;
                checkIfAllLoaded();
            }
        });
    }

    /**
     * Set by either callback of getPaymentMethods; the fourth flag checkIfAllLoaded waits for.
     */
    private Boolean isPaymentInfoloaded = false;
    /**
     * Lets onResume skip the reload that onCreate has already started.
     */
    private boolean isFirstResume = true;

    void getPaymentMethods() {
        disposableSingleObserver = new DisposableSingleObserver<List<PaymentTypeModel>>() {
            @Override
            public void onError(Throwable e) {
                isPaymentInfoloaded = true;
                checkIfAllLoaded();
            }

            @Override
            public void onSuccess(List<PaymentTypeModel> paymentTypeModels) {
                // Each answer first resets the rows to enabled, so a later refresh can re-enable
                // methods that were inactive before.
                card.setAlpha(1.0f);
                promo.setAlpha(1.0f);
                other.setAlpha(1.0f);
                divCard.setAlpha(1.0f);
                divPromo.setAlpha(1.0f);
                card.setClickable(true);
                promo.setClickable(true);
                other.setClickable(true);

                if (!isBonusLoadingFailed) {
                    bonus.setAlpha(1.0f);
                    divBonus.setAlpha(1.0f);
                    bonus.setClickable(true);
                }

                int activeTypes = 0;
                int inActiveStandartTypes = 0;

                // The shared list is cleared before refilling, so repeated loads do not duplicate
                // entries.
                PayActivity.this.paymentTypeModels.clear();

                for (PaymentTypeModel type : paymentTypeModels) {
                    // Inactive card, promocode and bonus rows are greyed and counted; inactive
                    // entries with other urls are just skipped.
                    if (type.getActive() == 0) {
                        switch (type.getUrl()) {
                            case "chronopay:card":
                                card.setAlpha(0.5f);
                                card.setClickable(false);
                                divCard.setAlpha(0.5f);
                                inActiveStandartTypes += 1;
                                break;
                            case "promocode":
                                promo.setAlpha(0.5f);
                                promo.setClickable(false);
                                divPromo.setAlpha(0.5f);
                                inActiveStandartTypes += 1;
                                break;
                            case "bonus":
                                bonus.setAlpha(0.5f);
                                bonus.setClickable(false);
                                divBonus.setAlpha(0.5f);
                                inActiveStandartTypes += 1;
                                break;
                        }
                    } else {
                        if (!type.getUrl().equals("chronopay:card") &&
                                !type.getUrl().equals("promocode") &&
                                !type.getUrl().equals("bonus")) {
                            PayActivity.this.paymentTypeModels.add(type);
                        }
                        activeTypes += 1;
                    }
                }
                // Active methods minus the active standard ones, assuming all three standard
                // entries are listed, leaves the active extras. Card and promocode active, bonus
                // inactive, plus qiwi active gives 3 - (3 - 1) = 1, so "other" stays enabled; with
                // qiwi inactive it is 0 and the row is greyed.
                if (activeTypes - (3 - inActiveStandartTypes) == 0) {
                    other.setAlpha(0.5f);
                    other.setClickable(false);
                    divOther.setAlpha(0.5f);
                }

                isPaymentInfoloaded = true;
                checkIfAllLoaded();
            }
        };

        cmsRepo.getPaymentMethods().subscribe(disposableSingleObserver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (disposableSingleObserver != null) {
            disposableSingleObserver.dispose();
        }
    }

    private void getBonuses() {
        Api.getService().getBonuses().enqueue(new EvtetraRetryCallback<Bonuses>(this) {
            @Override
            public void onSuccessfulResponse(Call<Bonuses> call, Response<Bonuses> response) {
                // Long division truncates, so 12345 becomes 123.
                bonuses = response.body().getAmount() / 100;
                bonusSum.setText(String.valueOf(bonuses));
                // Red text marks a balance below the bet cost; the click handler checks the same
                // comparison again.
                if (bonuses < betCostInBonuses) {
                    bonusSum.setTextColor(getResources().getColor(R.color.account_error));
                } else {
                    bonusSum.setTextColor(getResources().getColor(R.color.choose_items));
                }
                isBonusesLoaded = true;
                checkIfAllLoaded();
            }

            @Override
            public void onStatusError(Integer errorCode) {
                bonuses = -1L;
                isBonusLoadingFailed = true;
                bonusSum.setText(R.string.no_data);
                bonusSum.setTextColor(getResources().getColor(R.color.choose_items));
                bonus.setAlpha(0.5F);
                bonus.setClickable(false);
                divBonus.setAlpha(0.5F);
                isBonusesLoaded = true;
                checkIfAllLoaded();
            }
        });
    }

    void checkIfAllLoaded() {
        // refresh clears the four flags, so the progress bar stays until every request of the
        // current load has answered.
        if (isWalletLoaded && isBonusesLoaded && isBonusCostCalculated && isPaymentInfoloaded) {
            Api.disableProgressBar(root);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onCreate has already run the same check for the first resume.
        if (isFirstResume) {
            isFirstResume = false;
        } else if (PreferencesHelper.getUserToken().isEmpty()) {
            LoginActivity.Companion.display(this);
        } else {
            refresh();
        }
    }

    @Override
    public void onBackPressed() {
        if (getIntent().getBooleanExtra("isFromCart", false)) {
            setResult(RESULT_CANCELED);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 carries the url of the chosen extra method; only qiwi, webmoney and
        // yandex_money start a purchase.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                switch (data.getStringExtra("url")) {
                    case "chronopay:qiwi":
                        createAndRegisterPurchase(PaymentType.QIWI);
                        break;
                    case "chronopay:card":
                        break;
                    case "chronopay:auth-account-bridge":
                        break;
                    case "chronopay:webmoney":
                        createAndRegisterPurchase(PaymentType.WEBMONEY);
                        break;
                    case "yandex_money":
                        createAndRegisterPurchase(PaymentType.YANDEX);
                        break;
                    case "promocode":
                        break;
                    case "bonus":
                        break;
                }
            }
        } else if (requestCode == WebActivity.Companion.getCARD_REQUEST_CODE()) {
            // Cancelling the confirmation page hides the overlay and tells the user nothing was
            // bought; RESULT_OK moves on to checking the invoice id.
            if (resultCode == RESULT_CANCELED) {
                holder.setVisibility(View.GONE);
                Toast.makeText(PayActivity.this, R.string.tickets_not_bought, Toast.LENGTH_SHORT).show();
            } else if (resultCode == RESULT_OK) {
                // A missing invoiceId falls back to 0, which is still sent as part of the status
                // URL.
                startInvoiceChecking(data.getLongExtra("invoiceId", 0));
            }
        } else if (requestCode == 3) {
            if (resultCode == RESULT_OK) {
                // Stored so rebuildModel includes the codes in this and later purchase requests.
                promoCodes = data.getStringExtra("promocodes");
                createAndRegisterPurchase(PaymentType.PROMOCODE);
            }
        } else if (requestCode == 4) {
            if (resultCode == RESULT_OK) {
                // Kept in fields so a failed request can reopen the confirmation screen with the
                // same type.
                smsType = (PaymentType) data.getSerializableExtra("type");
                smsCode = data.getStringExtra("code");
                createAndRegisterPurchase(smsType, smsCode);
            } else {
                Toast.makeText(this, R.string.sms_confirm_declined, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void inject() {
        super.inject();
        // Fills cmsRepo, which getPaymentMethods needs when refresh runs.
        getActivityComponent().inject(this);
    }
}
