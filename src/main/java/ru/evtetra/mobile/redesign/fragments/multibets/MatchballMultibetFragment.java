/*
 * Builds a multi-bet screen for a two-part number lottery from four MultipleBetView selectors:
 * ticket count, numbers in the first part, numbers in the second part, and draw count. Each
 * selector's listener stores its value in a field and calls updateInfoViews. That method pushes
 * all four values to the summary and pay views, then steps the changed selector back one if the
 * price per ticket goes over the lottery's maximum ticket cost. The pay view's gift, cart and pay
 * buttons all build the same duel multi-bet from those fields. Selector positions are saved with
 * the instance state and restored once each selector has been set up.
 */
package ru.evtetra.mobile.redesign.fragments.multibets;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.redesign.GameActivity;
import ru.evtetra.mobile.redesign.kotlin.models.cms.CMSLottery;
import ru.evtetra.mobile.redesign.network.Api;
import ru.evtetra.mobile.redesign.network.EvtetraRetryCallback;
import ru.evtetra.mobile.redesign.stuff.GameType;
import ru.evtetra.mobile.redesign.utils.BetHelper;
import ru.evtetra.mobile.redesign.utils.CMSLotteryUtils;
import ru.evtetra.mobile.redesign.utils.Helpers;
import ru.evtetra.mobile.redesign.views.MultibetSummaryView;
import ru.evtetra.mobile.redesign.views.MultipleBetView;
import ru.evtetra.mobile.redesign.views.PayView;

public class MatchballMultibetFragment extends Fragment {

    @BindView(R.id.mainContainer)
    RelativeLayout main;

    @BindView(R.id.betContainer)
    LinearLayout betContainer;

    @BindView(R.id.summaryView)
    MultibetSummaryView summaryView;

    @BindView(R.id.payView)
    PayView payView;

    private CMSLottery lottery;
    private GameType game;
    /**
     * Selectors keyed by role: 0 tickets, 1 first-part numbers, 2 second-part numbers, 4 draws.
     * The same keys name the saved-state entries and are the ids passed to updateInfoViews to find
     * which selector to step back.
     */
    HashMap<Integer, MultipleBetView> multibets = new HashMap<>();

    private Integer draws;
    @Nullable
    private Integer multiply;
    /**
     * wasReverted is set when updateInfoViews steps a selector back. needToShowToast holds the
     * limit toast to one showing until the finger is released. Both flags are cleared by the
     * release listeners.
     */
    private Boolean wasReverted = false;
    private Boolean needToShowToast = false;
    private Integer ticketsCount;
    private Integer numbersCount;
    private Integer extraNumbersCount;

    public static MatchballMultibetFragment newInstance() {
        return new MatchballMultibetFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.multi_bet_fragment, container, false);
        ButterKnife.bind(this, v);
        initView(savedInstanceState);
        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores each selector's current position under "lastChecked" plus its key, for example
        // "lastChecked4" for draws. initView reads these keys back.
        for (Integer i : multibets.keySet()) {
            outState.putInt("lastChecked" + i, multibets.get(i).getCurrentNumber());
        }
    }

    /**
     * Reply handler for the add-to-cart request made in onCartClicked.
     */
    EvtetraRetryCallback callback = new EvtetraRetryCallback(getActivity()) {
        @Override
        public void onSuccessfulResponse(Call call, Response response) {
            // The progress bar is hidden before the isAdded check, so the spinner is cleared even
            // when the fragment has since been detached and no toast or cart update follows.
            Api.disableProgressBar(main);
            if (!MatchballMultibetFragment.this.isAdded()) return;
            Toast.makeText(getContext(), MatchballMultibetFragment.this.getString(R.string.added_to_cart_toast),
                    Toast.LENGTH_SHORT)
                    .show();
            ((GameActivity) MatchballMultibetFragment.this.getActivity()).updateCartIcon();
        }

        public Context getContext() {
            return MatchballMultibetFragment.this.getContext();
        }

        @Override
        public void onStatusError(Integer errorCode) {
            Api.disableProgressBar(main);
            if (!MatchballMultibetFragment.this.isAdded()) return;
            Toast.makeText(getContext(), MatchballMultibetFragment.this.getString(R.string.error_try_again),
                    Toast.LENGTH_SHORT)
                    .show();
        }
    };

    void createBetsView() {
        // Footer labels keyed by element index. 0 and 19 are the first and last indexes of the
        // twenty ticket elements.
        final HashMap<Integer, Integer> footers = new HashMap<>();
        footers.put(0, 1);
        footers.put(19, 100);
        final ArrayList<Integer> elementTags = new ArrayList<>();
        elementTags.addAll(Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 9, 10,
                11, 12, 13, 14, 15, 16, 17, 18, 19, 20));

        MultipleBetView betView = new MultipleBetView(getContext());
        betView.withNumberOfElements(elementTags.size())
                .withColor(Color.parseColor("#" + lottery.getColors().getMainBackgroundColor().get(0).getHex()))
                .withElementsTags(elementTags)
                .withHighLightTextColor(Color.parseColor("#" + lottery.getColors().getTextMainColor().getHex()))
                .withFooterValues(footers)
                .withHeaderTemplate(R.plurals.ticket_small)
                .withOnChosenNumberListener(selectedBet -> {
                    // Only the ticket count changes here. Passing id 0 means updateInfoViews never
                    // steps this selector back on a price overrun.
                    ticketsCount = selectedBet;
                    updateInfoViews(0);
                })
                .setupMultibet();
        betView.setRange(true);
        betView.setBets(100);
        multibets.put(0, betView);
        betContainer.addView(betView);
    }

    /**
     * Builds the selector for how many numbers are picked in the first part (isFirst true, key 1)
     * or the second part (key 2). Its tags are the game's allowed combo sizes.
     */
    void createNumbersView(Boolean isFirst) {
        final ArrayList<Integer> elementTags = new ArrayList<>();
        if (isFirst) {
            // Both bounds are inclusive: with a minimum of 2 and a maximum of 4 the tags are 2, 3,
            // 4.
            for (Integer i = game.getMinComboSize(); i <= game.getMaxComboSize(); i++) {
                elementTags.add(i);
            }
        } else {
            for (Integer i = game.getMinAdditionalComboSize(); i <= game.getMaxAdditionalComboSize(); i++) {
                elementTags.add(i);
            }
        }
        final MultipleBetView betView = new MultipleBetView(getContext());
        betView.withNumberOfElements(elementTags.size())
                .withColor(Color.parseColor("#" + lottery.getColors().getMainBackgroundColor().get(0).getHex()))
                .withElementsTags(elementTags)
                .withHighLightTextColor(Color.parseColor("#" + lottery.getColors().getTextMainColor().getHex()))
                .withHeaderTemplate(isFirst ? R.plurals.number_first : R.plurals.number_second_part)
                .withOnChosenNumberListener(selectedBet -> {
                    if (isFirst) {
                        numbersCount = selectedBet;
                    } else {
                        extraNumbersCount = selectedBet;
                    }
                    // The call may step this selector back and set wasReverted. The toast check
                    // below therefore sees a revert made by this same change.
                    updateInfoViews(isFirst ? 1 : 2);
                    // Show the limit message once per drag after a revert
                    if (!needToShowToast && wasReverted) {
                        needToShowToast = true;
                        Toast.makeText(getContext(),
                                getString(R.string.max_bet_price_cannot_exceed_n,
                                        Helpers.formatMoney(Long.valueOf(lottery.getMaxTicketCost()))),
                                Toast.LENGTH_SHORT).show();
                    }
                })
                .withOnReleaseListener(() -> {
                    needToShowToast = false;
                    wasReverted = false;
                });

        // Footer values depend on the measured container width
        betView.post(() -> {
            // The container width is read inside post because it is not yet measured while
            // onCreateView runs. setupMultibet runs in both branches, so the selector is only
            // fully set up once this runnable has run.
            final Integer containerWidth = betContainer.getWidth();
            if (Helpers.needFooterValues(getContext(), containerWidth, elementTags)) {
                betView.withFooterValues(Helpers.generateFooterValues(elementTags))
                        .setupMultibet();
            } else {
                betView.setupMultibet();
            }
        });
        // Added to the container straight away, in call order. This places the first-part selector
        // above the second-part one.
        multibets.put(isFirst ? 1 : 2, betView);
        betContainer.addView(betView);
    }

    /**
     * Draw-count selector. Its tags are the lottery's multi-draw list, used as given, and it is
     * stored under key 4.
     */
    void createDrawsView() {
        final MultipleBetView betView = new MultipleBetView(getContext());
        betView.withNumberOfElements(lottery.getDraw().getMultiDraws().size())
                .withColor(Color.parseColor("#" + lottery.getColors().getMainBackgroundColor().get(0).getHex()))
                .withElementsTags(lottery.getDraw().getMultiDraws())
                .withHeaderTemplate(R.plurals.draw_small)
                .withHighLightTextColor(Color.parseColor("#" + lottery.getColors().getTextMainColor().getHex()))
                .withOnChosenNumberListener(selectedBet -> {
                    draws = selectedBet;
                    // Id 4 lets updateInfoViews step the draws selector back when the new draw
                    // count pushes the price past the limit.
                    updateInfoViews(4);
                    if (!needToShowToast && wasReverted) {
                        needToShowToast = true;
                        Toast.makeText(getContext(),
                                getString(R.string.max_bet_price_cannot_exceed_n,
                                        Helpers.formatMoney(Long.valueOf(lottery.getMaxTicketCost()))),
                                Toast.LENGTH_SHORT).show();
                    }
                })
                .withOnReleaseListener(() -> {
                    needToShowToast = false;
                    wasReverted = false;
                });

        betView.post(() -> {
            final Integer containerWidth = betContainer.getWidth();
            if (Helpers.needFooterValues(getContext(), containerWidth, lottery.getDraw().getMultiDraws())) {
                betView.withFooterValues(Helpers.generateFooterValues(lottery.getDraw().getMultiDraws()))
                        .setupMultibet();
            } else {
                betView.setupMultibet();
            }
        });
        multibets.put(4, betView);
        betContainer.addView(betView);
    }

    /**
     * Recomputes the summary and pay views from the four current fields. multibetId names the
     * selector that just changed, so an over-limit price can be undone on that selector only.
     */
    void updateInfoViews(Integer multibetId) {
        summaryView.setBets(ticketsCount);
        // The shown combination figure is the ticket count times the number of combinations for
        // the chosen part sizes. For example, 3 tickets with 2 combinations each shows 6.
        summaryView.setMultiply(Long.valueOf(ticketsCount *
                Helpers.combinationCountFor5x36Plus(
                        numbersCount,
                        extraNumbersCount,
                        game.getMinComboSize(),
                        game.getMinAdditionalComboSize())));
        payView.setDuelBets(ticketsCount, numbersCount, extraNumbersCount, draws, multiply, lottery);
        // The total sum is written into the summary only on non-phone layouts.
        if (!Helpers.isPhone(getContext())) {
            summaryView.setSum(
                    payView.getDuelSum(ticketsCount, numbersCount, extraNumbersCount, draws, multiply, lottery));
        }

        // Step the changed selector back when the ticket price exceeds the limit
        if (!checkMaxbet()) {
            // Id 0 (ticket count) is never stepped back. The check divides the sum by the ticket
            // count, so the ticket count itself is not meant to change the per-ticket price.
            if (multibetId != 0) {
                wasReverted = true;
                // Moves the changed selector one position lower. If that selector's listener fires
                // again, this method runs once more, so it keeps stepping down until the price
                // fits.
                multibets.get(multibetId).setBetsToN(multibets.get(multibetId).getCurrentNumber() - 1);
            }
        }
    }

    /**
     * Divides the duel sum by the ticket count to get a per-ticket price, then compares it with
     * the lottery maximum. For example, a sum of 600 over 3 tickets gives 200, which passes when
     * the maximum is 200 or more.
     */
    Boolean checkMaxbet() {
        return payView.getDuelSum(ticketsCount, numbersCount, extraNumbersCount, draws, multiply, lottery)
                / ticketsCount <= lottery.getMaxTicketCost();
    }

    /**
     * Loads the lottery saved in preferences, sets the default choices, builds the selectors,
     * wires the pay view and restores saved positions. All fields used by updateInfoViews are set
     * before any selector exists.
     */
    private void initView(Bundle savedInstanceState) {
        lottery = CMSLotteryUtils.getCMSLotteryInPreferences(getContext());
        game = GameType.getGameType(lottery.getId());
        // Emptied first so the map holds only the selectors built for this view.
        multibets.clear();
        summaryView.withLottery(lottery, true);
        summaryView.setHiddenDraws(true);
        // Defaults of one ticket, two numbers in each part, one draw and a multiplier of 1. They
        // match the fields the selector listeners would otherwise fill.
        ticketsCount = 1;
        numbersCount = 2;
        draws = 1;
        extraNumbersCount = 2;
        multiply = 1;
        summaryView.setAdditionalMode(getString(R.string.combinations));
        summaryView.setMultiply(Integer.valueOf(1));
        // The order of these calls fixes the top-to-bottom order of the selectors in betContainer.
        createBetsView();
        createNumbersView(true);
        createNumbersView(false);
        createDrawsView();
        GameType gameType = GameType.getGameType(lottery.getId());
        // For speed games the cart is disabled, while gift and pay stay available.
        if (gameType.isSpeed()) {
            payView.disableCartForQuickGames();
        }
        payView.attachActivity((GameActivity) getActivity());
        // Each button sends a duel multi-bet built from the current field values. The special draw
        // number comes from the summary view, or null when none is selected.
        payView.setOnPayViewClickedListener(new PayView.OnPayViewClickedListener() {
            @Override
            public void onGiftClicked() {
                ((GameActivity) getActivity()).openGiftActivity(
                        BetHelper.createDuelMultiBet(
                                lottery.getId(),
                                payView.getDuelSum(
                                        ticketsCount,
                                        numbersCount,
                                        extraNumbersCount,
                                        draws,
                                        multiply,
                                        lottery),
                                ticketsCount,
                                draws,
                                multiply,
                                extraNumbersCount,
                                numbersCount,
                                summaryView.getSpecialDraw() != null
                                        ? summaryView.getSpecialDraw().getNumber()
                                        : null));
            }

            @Override
            public void onCartClicked() {
                // The progress bar turned on here is turned off in both callback branches.
                Api.enableProgressBar(main);
                final HashMap<String, String> parameters = new HashMap<>();
                // The request body maps the lottery id to the bet serialized as JSON by Gson.
                parameters.put(lottery.getId(), new Gson().toJson(
                        BetHelper.createDuelMultiBet(
                                lottery.getId(),
                                Long.valueOf(payView.getDuelSum(
                                        ticketsCount,
                                        numbersCount,
                                        extraNumbersCount,
                                        draws,
                                        multiply,
                                        lottery)),
                                ticketsCount,
                                draws,
                                multiply,
                                extraNumbersCount,
                                numbersCount,
                                summaryView.getSpecialDraw() != null
                                        ? summaryView.getSpecialDraw().getNumber()
                                        : null)));
                Api.getService().addToCart(parameters).enqueue(callback);
            }

            @Override
            public void onPayClicked() {
                ((GameActivity) getActivity()).openPayActivity(
                        BetHelper.createDuelMultiBet(
                                lottery.getId(),
                                payView.getDuelSum(
                                        ticketsCount,
                                        numbersCount,
                                        extraNumbersCount,
                                        draws,
                                        multiply,
                                        lottery),
                                ticketsCount,
                                draws,
                                multiply,
                                extraNumbersCount,
                                numbersCount,
                                summaryView.getSpecialDraw() != null
                                        ? summaryView.getSpecialDraw().getNumber()
                                        : null));
            }
        });

        // Restoring is posted on each selector, so it runs after the setupMultibet runnable queued
        // earlier on the same view. A missing key falls back to position 1.
        if (savedInstanceState != null) {
            for (Integer i : multibets.keySet()) {
                multibets.get(i)
                        .post(() -> multibets.get(i).setBetsToN(savedInstanceState.getInt("lastChecked" + i, 1)));
            }
        }
    }
}
