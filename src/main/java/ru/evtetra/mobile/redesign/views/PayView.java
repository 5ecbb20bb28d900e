/*
 * Shows a payment bar for a lottery game screen, with cart, pay-now, gift and promocode controls,
 * and works out the total cost of the chosen bets for several game types. Each click handler
 * checks the stored user token and the accepted-offer flag first. With no token it opens login,
 * and with a token but no acceptance it opens number confirmation; only after both checks does it
 * forward the tap to a listener. The set*Bets methods compute a total and pass it to setViews,
 * which hides the container for a bet count of zero or less and otherwise writes the amount text
 * according to device type and orientation. The get*Sum methods return the same kinds of totals
 * without touching any views.
 */
package ru.evtetra.mobile.redesign.views;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.redesign.GameActivity;
import ru.evtetra.mobile.redesign.kotlin.ConfirmNumberActivity;
import ru.evtetra.mobile.redesign.kotlin.LoginActivity;
import ru.evtetra.mobile.redesign.kotlin.models.cms.CMSLottery;
import ru.evtetra.mobile.redesign.stuff.GameType;
import ru.evtetra.mobile.redesign.utils.Helpers;
import ru.evtetra.mobile.redesign.utils.PreferencesHelper;

public class PayView extends RelativeLayout {

    /**
     * Stored by every constructor before init runs, because init needs it for the inflater and
     * setViews needs it for Helpers.isPhone.
     */
    private Context context;
    /**
     * Null until attachActivity is called; the gift, cart and pay-now handlers pass it to
     * displayWithResult when login or confirmation is required.
     */
    private GameActivity activity;

    @BindView(R.id.payNow)
    TextView payNow;

    @BindView(R.id.pay_promocode)
    TextView payWithPromocode;

    @BindView(R.id.payContainer)
    RelativeLayout payContainer;

    @BindView(R.id.pay)
    ImageView pay;

    @BindView(R.id.gift)
    ImageView gift;

    @BindView(R.id.divider)
    View divider;

    /**
     * Receives cart, pay and gift taps only after the token and offer checks pass; while null,
     * those taps do nothing for a logged-in user who has accepted the offer.
     */
    OnPayViewClickedListener listener;
    /**
     * Gets promocode taps under the same token and offer checks; while null, such taps are
     * dropped.
     */
    OnPromocodeViewClickedListener onPromocodeViewClickedListener;

    public PayView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public PayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public PayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    /**
     * The four-argument RelativeLayout constructor exists only from API 21, hence the annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PayView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        init();
    }

    /**
     * Must be called before a user without a token or offer acceptance taps gift, cart or pay-now,
     * since those paths launch screens from this activity.
     */
    public void attachActivity(@NonNull GameActivity activity) {
        this.activity = activity;
    }

    public void setOnPayViewClickedListener(OnPayViewClickedListener listener) {
        this.listener = listener;
    }

    public void setOnPromocodeViewClickedListener(OnPromocodeViewClickedListener onPromocodeViewClickedListener) {
        this.onPromocodeViewClickedListener = onPromocodeViewClickedListener;
    }

    /**
     * Dims the cart and blocks its clicks but leaves focus as it is; unlockCartAfterAdding
     * restores both clickability and full opacity.
     */
    public void disableCartForQuickGames() {
        pay.setAlpha(0.5f);
        pay.setClickable(false);
    }

    public interface OnPayViewClickedListener {
        void onCartClicked();

        void onPayClicked();

        void onGiftClicked();
    }

    public interface OnPromocodeViewClickedListener {
        void onPromocodeClicked();
    }

    /**
     * Inflates with attachToRoot true so the layout's views become children of this view, and
     * ButterKnife.bind must follow the inflation because it looks those views up by id. The
     * container starts GONE and stays hidden until setViews gets a positive bet count.
     */
    private void init() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.pay_layout, this, true);
        ButterKnife.bind(this);
        payContainer.setVisibility(GONE);
        // Login is checked first: an empty token opens login, a missing offer acceptance opens
        // number confirmation, and only then is the listener told.
        gift.setOnClickListener(v -> {
            if (!PreferencesHelper.getUserToken().isEmpty()) {
                if (!PreferencesHelper.getUserInfo().getOfertaAccepted()) {
                    ConfirmNumberActivity.Companion.displayWithResult(activity);
                } else if (listener != null) {
                    listener.onGiftClicked();
                }
            } else {
                LoginActivity.Companion.displayWithResult(activity);
            }
        });
        pay.setOnClickListener(v -> {
            if (!PreferencesHelper.getUserToken().isEmpty()) {
                if (!PreferencesHelper.getUserInfo().getOfertaAccepted()) {
                    ConfirmNumberActivity.Companion.displayWithResult(activity);
                } else if (listener != null) {
                    listener.onCartClicked();
                }
            } else {
                LoginActivity.Companion.displayWithResult(activity);
            }
        });
        payNow.setOnClickListener(v -> {
            if (!PreferencesHelper.getUserToken().isEmpty()) {
                if (!PreferencesHelper.getUserInfo().getOfertaAccepted()) {
                    ConfirmNumberActivity.Companion.displayWithResult(activity);
                } else if (listener != null) {
                    listener.onPayClicked();
                }
            } else {
                LoginActivity.Companion.displayWithResult(activity);
            }
        });

        // Unlike the other three handlers, this one launches login and confirmation from a context
        // rather than the attached activity, so it does not depend on attachActivity.
        payWithPromocode.setOnClickListener(v -> {
            if (!PreferencesHelper.getUserToken().isEmpty()) {
                if (!PreferencesHelper.getUserInfo().getOfertaAccepted()) {
                    ConfirmNumberActivity.Companion.displayFromAuthScreens(getContext());
                } else if (onPromocodeViewClickedListener != null) {
                    onPromocodeViewClickedListener.onPromocodeClicked();
                }
            } else {
                LoginActivity.Companion.displayFromGameScreen(context);
            }
        });
    }

    /**
     * Hides the other controls with INVISIBLE so they keep their layout space;
     * disablePromocodeMode, by contrast, removes the promocode button with GONE.
     */
    public void enablePromocodeMode() {
        payWithPromocode.setVisibility(VISIBLE);
        pay.setVisibility(INVISIBLE);
        payNow.setVisibility(INVISIBLE);
        gift.setVisibility(INVISIBLE);
        divider.setVisibility(INVISIBLE);
    }

    /**
     * isActive must be non-null, since both the ternary and setClickable unbox it; an inactive
     * button is drawn at half opacity and ignores clicks.
     */
    public void setPromocodeModeActive(Boolean isActive) {
        payWithPromocode.setAlpha(isActive ? 1f : 0.5f);
        payWithPromocode.setClickable(isActive);
    }

    /**
     * Turns off both clicks and focus while an item is being added; unlockCartAfterAdding reverses
     * all three settings.
     */
    public void lockCartWhileAdding() {
        pay.setClickable(false);
        pay.setFocusable(false);
        pay.setAlpha(0.5f);
    }

    public void unlockCartAfterAdding() {
        pay.setClickable(true);
        pay.setFocusable(true);
        pay.setAlpha(1f);
    }

    public void disablePromocodeMode() {
        payWithPromocode.setVisibility(GONE);
        pay.setVisibility(VISIBLE);
        payNow.setVisibility(VISIBLE);
        gift.setVisibility(VISIBLE);
        divider.setVisibility(VISIBLE);
    }

    /**
     * Total is the bet count times the lottery's bet cost; for example, 3 bets at a cost of 100
     * give 300.
     */
    public void setBingoBets(Integer choosedBet, CMSLottery lottery) {
        long bets = choosedBet * lottery.getBetCost();
        setViews(choosedBet, bets);
    }

    /**
     * Multiplies the bet, package and draw counts by the bet cost; for example, 2 × 1 × 3 × 50
     * gives 300.
     */
    public void setTop3Bet(Integer choosedBet, Integer choosedPackage, Integer choosedDrow, CMSLottery lottery) {
        long bets = choosedBet * choosedPackage * choosedDrow * lottery.getBetCost();
        setViews(choosedBet, bets);
    }

    /**
     * The base is bets × cost × draws, and the game type then picks the extra factor. For example,
     * LOTO12x24 with 1 bet, cost 100, 2 draws and package 3 gives 200 × 3 = 600.
     */
    public void setLottoBets(Integer choosedBet, Integer choosedSimple, Integer choosedDrow, @Nullable Integer choosedPackage, CMSLottery lottery) {
        GameType game = GameType.getGameType(lottery.getId());
        long bets = choosedBet * lottery.getBetCost() * choosedDrow;
        // A null package becomes 0, so LOTO12x24 and TALON then show a total of 0; the default
        // case does not use the package at all.
        long nullSafePackage = choosedPackage == null ? 0L : choosedPackage;
        switch (game) {
            case LOTO12x24:
                bets *= nullSafePackage;
                break;
            case TALON:
                bets *= nullSafePackage * Helpers.combinationCount(choosedSimple, game.getMinComboSize());
                break;
            default:
                bets = bets * Helpers.combinationCount(choosedSimple, game.getMinComboSize());
                break;
        }
        setViews(choosedBet, bets);
    }

    /**
     * Draws default to 1 when null; for example, 3 draws at 200 give 600. The promocode button is
     * active only when cartAmount is given and the total does not exceed it, so a cartAmount of
     * 500 leaves it inactive here. The total is also returned to the caller.
     */
    public long setBets(Integer choosedBet, Integer choosedDrow, long lotteryBetCost, @Nullable Long cartAmount) {
        long bets = (choosedDrow != null ? choosedDrow : 1) * lotteryBetCost;
        setViews(choosedBet, bets, cartAmount != null && bets <= cartAmount);
        return bets;
    }

    /**
     * Multiplies five factors, but for the lottery id "keno" the simple count is dropped. For
     * example, 2 bets, 4 simple, 1 draw, 1 package and cost 50 give 400, or 100 for keno.
     */
    public void setRapidoBet(Integer choosedBet, Integer choosedSimple, Integer choosedDrow, Integer choosedPackage, CMSLottery lottery) {
        long bets = choosedBet * choosedSimple * choosedDrow * choosedPackage * lottery.getBetCost();
        if (lottery.getId().equals("keno")) {
            bets = choosedBet * choosedDrow * choosedPackage * lottery.getBetCost();
        }
        setViews(choosedBet, bets);
    }

    /**
     * DUEL also multiplies by the package with the duel combination count. G5x36PLUS and MATCHBALL
     * use the 5x36Plus count with no package, and every other type uses the duel count with no
     * package.
     */
    public void setDuelBets(Integer choosedBet, Integer choosedFirst, Integer choosedSecond, Integer choosedDrow, @Nullable Integer choosedPackage, CMSLottery lottery) {
        GameType game = GameType.getGameType(lottery.getId());
        long bets;
        switch (game) {
            case DUEL:
                bets = choosedBet * lottery.getBetCost() * choosedDrow * choosedPackage *
                        Helpers.combinationCountForDuel(choosedFirst, choosedSecond, game.getMinComboSize());
                break;
            case G5x36PLUS:
            case MATCHBALL:
                bets = choosedBet * lottery.getBetCost() * choosedDrow *
                        Helpers.combinationCountFor5x36Plus(choosedFirst, choosedSecond, game.getMinComboSize(), game.getMinAdditionalComboSize());
                break;
            default:
                bets = choosedBet * lottery.getBetCost() * choosedDrow *
                        Helpers.combinationCountForDuel(choosedFirst, choosedSecond, game.getMinComboSize());
        }
        setViews(choosedBet, bets);
    }

    /**
     * choosedBet must be non-null, since it is unboxed. The gift is enabled, with its normal
     * image, only when exactly one bet is chosen.
     */
    void setViews(Integer choosedBet, long bets) {
        if (choosedBet > 0) {
            gift.setEnabled(choosedBet == 1);
            gift.setImageResource(choosedBet == 1
                    ? R.drawable.android_ui_game_gift_2
                    : R.drawable.android_ui_game_gift_disable_2);

            // On a non-phone in portrait, a total above 1000000 is shown as the bare amount with
            // the currency sign instead of the payNow string.
            if (!Helpers.isPhone(context) && (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)) {
                if (bets > 1000000L) {
                    payNow.setText(Helpers.formatMoney(bets) + " ₽");
                } else {
                    payNow.setText(getResources().getString(R.string.payNow, Helpers.formatMoney(bets) + " ₽"));
                }
            } else if (!Helpers.isPhone(context) && (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)) {
                payNow.setText(R.string.pay_first_caps);
            } else {
                payNow.setText(getResources().getString(R.string.payNow, Helpers.formatMoney(bets) + " ₽"));
            }
            if (payContainer.getVisibility() == GONE) {
                payContainer.setVisibility(VISIBLE);
            }
        } else {
            if (payContainer.getVisibility() == VISIBLE) {
                payContainer.setVisibility(GONE);
            }
        }
    }

    /**
     * Works like the two-argument setViews, and also writes the total into the promocode button's
     * text without a currency sign and sets that button's active state from isActive.
     */
    void setViews(Integer choosedBet, long bets, Boolean isActive) {
        if (choosedBet > 0) {
            gift.setEnabled(choosedBet == 1);
            gift.setImageResource(choosedBet == 1
                    ? R.drawable.android_ui_game_gift_2
                    : R.drawable.android_ui_game_gift_disable_2);

            if (!Helpers.isPhone(context) && (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)) {
                if (bets > 1000000L) {
                    payNow.setText(Helpers.formatMoney(bets) + " ₽");
                } else {
                    payNow.setText(getResources().getString(R.string.payNow, Helpers.formatMoney(bets) + " ₽"));
                }
                setPromocodeModeActive(isActive);
                payWithPromocode.setText(getResources().getString(R.string.promocode_pay, Helpers.formatMoney(bets)));
            } else if (!Helpers.isPhone(context) && (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)) {
                payNow.setText(R.string.pay_first_caps);
                payWithPromocode.setText(getResources().getString(R.string.promocode_pay, Helpers.formatMoney(bets)));
            } else {
                payNow.setText(getResources().getString(R.string.payNow, Helpers.formatMoney(bets) + " ₽"));
                payWithPromocode.setText(getResources().getString(R.string.promocode_pay, Helpers.formatMoney(bets)));
            }

            setPromocodeModeActive(isActive);

            if (payContainer.getVisibility() == GONE) {
                payContainer.setVisibility(VISIBLE);
            }
        } else {
            if (payContainer.getVisibility() == VISIBLE) {
                payContainer.setVisibility(GONE);
            }
        }
    }

    /**
     * Exposes the container itself; visibility changed through it is also what isVisible reports.
     */
    public RelativeLayout getPayContainer() {
        return payContainer;
    }

    public void setVisible() {
        payContainer.setVisibility(VISIBLE);
    }

    public void setGone() {
        payContainer.setVisibility(GONE);
    }

    /**
     * Reports the inner container's visibility, not the visibility of this view.
     */
    public boolean isVisible() {
        return payContainer.getVisibility() == VISIBLE;
    }

    /**
     * Same formula as setBingoBets, but only returns the total.
     */
    public long getBingoSum(Integer choosedBet, CMSLottery lottery) {
        return choosedBet * lottery.getBetCost();
    }

    public long getTop3Sum(Integer choosedBet, Integer choosedPackage, Integer choosedDrow, CMSLottery lottery) {
        return choosedBet * choosedPackage * choosedDrow * lottery.getBetCost();
    }

    /**
     * Always includes choosedSimple; setRapidoBet drops it only for the "keno" id.
     */
    public long getRapidoSum(Integer choosedBet, Integer choosedSimple, Integer choosedDrow, Integer choosedPackage, CMSLottery lottery) {
        return choosedBet * choosedSimple * choosedDrow * choosedPackage * lottery.getBetCost();
    }

    /**
     * Matches the keno branch of setRapidoBet: the simple count is accepted but not used.
     */
    public long getKenoSum(Integer choosedBet, Integer choosedSimple, Integer choosedDrow, Integer choosedPackage, CMSLottery lottery) {
        return choosedBet * choosedDrow * choosedPackage * lottery.getBetCost();
    }

    /**
     * Applies the same per-game rules as setDuelBets and returns the result without updating the
     * views.
     */
    public long getDuelSum(Integer choosedBet, Integer choosedFirst, Integer choosedSecond, Integer choosedDrow, @Nullable Integer choosedPackage, CMSLottery lottery) {
        long sum;
        GameType game = GameType.getGameType(lottery.getId());
        switch (game) {
            case DUEL:
                sum = choosedBet * lottery.getBetCost() * choosedDrow * choosedPackage *
                        Helpers.combinationCountForDuel(choosedFirst, choosedSecond, game.getMinComboSize());
                break;
            case G5x36PLUS:
            case MATCHBALL:
                sum = choosedBet * lottery.getBetCost() * choosedDrow *
                        Helpers.combinationCountFor5x36Plus(choosedFirst, choosedSecond, game.getMinComboSize(), game.getMinAdditionalComboSize());
                break;
            default:
                sum = choosedBet * lottery.getBetCost() * choosedDrow *
                        Helpers.combinationCountForDuel(choosedFirst, choosedSecond, game.getMinComboSize());
        }
        return sum;
    }

    /**
     * Unlike setLottoBets, this unboxes choosedPackage directly, so a package must be supplied for
     * LOTO12x24 and TALON.
     */
    public long getLottoSum(Integer choosedBet, Integer choosedSimple, Integer choosedDrow, @Nullable Integer choosedPackage, CMSLottery lottery) {
        long sum;
        GameType game = GameType.getGameType(lottery.getId());
        switch (game) {
            case LOTO12x24:
                sum = choosedBet * lottery.getBetCost() * choosedDrow * choosedPackage;
                break;
            case TALON:
                sum = choosedBet * lottery.getBetCost() * choosedDrow * choosedPackage *
                        Helpers.combinationCount(choosedSimple, game.getMinComboSize());
                break;
            default:
                sum = choosedBet * lottery.getBetCost() * choosedDrow *
                        Helpers.combinationCount(choosedSimple, game.getMinComboSize());
        }
        return sum;
    }
}
