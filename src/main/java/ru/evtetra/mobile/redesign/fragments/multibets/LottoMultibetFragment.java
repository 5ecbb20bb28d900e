/*
 * Builds a multi-bet screen for lotto games. Up to four stacked selectors (ticket count, numbers
 * per field, multiplier, draw count) are created according to the game type. Each selector writes
 * its chosen value into a field and calls updateInfoViews. That method pushes all values to the
 * summary and pay views, and steps the changed selector back one position when the per-ticket cost
 * passes the lottery's limit. The pay, cart and gift actions all build the same bet from the
 * current fields, and selector positions survive re-creation through the saved-state bundle.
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

public class LottoMultibetFragment extends Fragment {

    @BindView(R.id.bingo_container)
    RelativeLayout bingoContainer;

    @BindView(R.id.mainContainer)
    RelativeLayout main;

    @BindView(R.id.betContainer)
    LinearLayout betContainer;

    @BindView(R.id.summaryView)
    MultibetSummaryView summaryView;

    @BindView(R.id.payView)
    PayView payView;

    @Nullable
    @BindView(R.id.pay_layout)
    RelativeLayout payContainer;

    /**
     * Loaded from preferences in initView. Its colors, draw lists, id and max ticket cost feed
     * every selector and every price check.
     */
    private CMSLottery lottery;

    /**
     * Current selections: each starts at 1 in initView and is replaced by the matching selector's
     * listener. All four are passed to the pay view for pricing.
     */
    private Integer ticketsCount;
    private Integer numbersOnField;
    private Integer draws;
    @Nullable
    private Integer multiply;

    /**
     * wasReverted is set when a selection was stepped back over the cost limit. needToShowToast
     * then records that the limit toast has been shown, so it appears once until a release
     * listener clears both flags.
     */
    private Boolean wasReverted = false;
    private Boolean needToShowToast = false;

    private GameType game;

    /**
     * Selectors keyed by the id passed to updateInfoViews: 0 tickets, 1 numbers on field, 2
     * multipliers, 3 draws. The same keys name the saved-state entries.
     */
    private HashMap<Integer, MultipleBetView> multibets = new HashMap<>();

    public static LottoMultibetFragment newInstance() {
        return new LottoMultibetFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.multi_bet_fragment, container, false);
        // Binding must happen before initView, which reads summaryView, payView and betContainer.
        ButterKnife.bind(this, v);
        initView(savedInstanceState);
        return v;
    }

    void createBetsView() {
        // Maps element index to footer label, so only the first position (index 0) shows 1 and the
        // last (index 19) shows 20.
        HashMap<Integer, Integer> footers = new HashMap<>();
        footers.put(0, 1);
        footers.put(19, 20);
        ArrayList<Integer> elementTags = new ArrayList<>();
        elementTags.addAll(Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20));
        MultipleBetView betView = new MultipleBetView(getContext());
        betView.withNumberOfElements(elementTags.size())
                .withColor(Color.parseColor("#" + lottery.getColors().getMainBackgroundColor().get(0).getHex()))
                .withElementsTags(elementTags)
                .withFooterValues(footers)
                .withHighLightTextColor(Color.parseColor("#" + lottery.getColors().getTextMainColor().getHex()))
                .withHeaderTemplate(R.plurals.ticket_small)
                .withOnChosenNumberListener(selectedBet -> {
                    // Ticket changes use id 0, which updateInfoViews never steps back.
                    ticketsCount = selectedBet;
                    updateInfoViews(0);
                }).setupMultibet();
        betView.setRange(true);
        multibets.put(0, betView);
        betContainer.addView(betView);
    }

    void createNumbersView() {
        ArrayList<Integer> elementTags = new ArrayList<>();
        // Tags run from the minimum to the maximum combo size inclusive; for example, min 5 and
        // max 8 give 5, 6, 7, 8.
        for (int i = game.getMinComboSize(); i <= game.getMaxComboSize(); i++) {
            elementTags.add(i);
        }
        MultipleBetView betView = new MultipleBetView(getContext());
        betView.withNumberOfElements(elementTags.size())
                .withColor(Color.parseColor("#" + lottery.getColors().getMainBackgroundColor().get(0).getHex()))
                .withElementsTags(elementTags)
                .withHighLightTextColor(Color.parseColor("#" + lottery.getColors().getTextMainColor().getHex()))
                .withHeaderTemplate(game == GameType.TALON ? R.plurals.card : R.plurals.checked_number)
                .withOnChosenNumberListener(selectedBet -> {
                    numbersOnField = selectedBet;
                    updateInfoViews(1);
                    // updateInfoViews runs first, so if it just stepped this selector back,
                    // wasReverted is already true and the toast shows in the same callback.
                    // needToShowToast then blocks repeats until release.
                    if (!needToShowToast && wasReverted) {
                        needToShowToast = true;
                        Toast.makeText(getContext(), getString(R.string.max_bet_price_cannot_exceed_n, Helpers.formatMoney(lottery.getMaxTicketCost())), Toast.LENGTH_SHORT).show();
                    }
                })
                .withOnReleaseListener(() -> {
                        // Releasing the selector re-arms the toast for the next over-limit change.
                        needToShowToast = false;
                        wasReverted = false;
                })
        .setupMultibet();
        multibets.put(1, betView);
        betContainer.addView(betView);
    }

    void createDrawsView() {

        MultipleBetView betView = new MultipleBetView(getContext());
        betView.withNumberOfElements(lottery.getDraw().getMultiDraws().size())
                .withColor(Color.parseColor("#" + lottery.getColors().getMainBackgroundColor().get(0).getHex()))
                .withElementsTags(lottery.getDraw().getMultiDraws())
                .withHeaderTemplate(R.plurals.draw_small)
                .withHighLightTextColor(Color.parseColor("#" + lottery.getColors().getTextMainColor().getHex()))
                .withOnChosenNumberListener(selectedBet -> {
                    draws = selectedBet;
                    updateInfoViews(3);
                    if (!needToShowToast && wasReverted) {
                        needToShowToast = true;
                        Toast.makeText(getContext(), getString(R.string.max_bet_price_cannot_exceed_n, Helpers.formatMoney(lottery.getMaxTicketCost())), Toast.LENGTH_SHORT).show();
                    }
                })
                .withOnReleaseListener(() -> {
                    needToShowToast = false;
                    wasReverted = false;
                });

        // Setup is posted so betContainer has been laid out and its width can decide, through
        // Helpers.needFooterValues, whether footer labels are generated.
        betView.post(() -> {
            Integer containerWidth = betContainer.getWidth();
            if (Helpers.needFooterValues(getContext(), containerWidth, lottery.getDraw().getMultiDraws())) {
                betView.withFooterValues(Helpers.generateFooterValues(lottery.getDraw().getMultiDraws())).setupMultibet();
            } else {
                betView.setupMultibet();
            }
        });

        multibets.put(3, betView);
        betContainer.addView(betView);
    }

    void createMultipliersView() {
        MultipleBetView betView = new MultipleBetView(getContext());
        betView.withNumberOfElements(lottery.getDraw().getMultipliers().size())
                .withColor(Color.parseColor("#" + lottery.getColors().getMainBackgroundColor().get(0).getHex()))
                .withElementsTags(lottery.getDraw().getMultipliers())
                .withHeaderTemplate(R.plurals.multiplier)
                .withHeaderInverted(true)
                .withHighLightTextColor(Color.parseColor("#" + lottery.getColors().getTextMainColor().getHex()))
                .withOnChosenNumberListener(selectedBet -> {
                    multiply = selectedBet;
                    updateInfoViews(2);
                    if (!needToShowToast && wasReverted) {
                        needToShowToast = true;
                        Toast.makeText(getContext(), getString(R.string.max_bet_price_cannot_exceed_n, Helpers.formatMoney(lottery.getMaxTicketCost())), Toast.LENGTH_SHORT).show();
                    }
                })
                .withOnReleaseListener(() -> {
                    needToShowToast = false;
                    wasReverted = false;
                });

        // Same deferred setup as the draws selector, using the multiplier list for the width check
        // and the labels.
        betView.post(() -> {
            Integer containerWidth = betContainer.getWidth();
            if (Helpers.needFooterValues(getContext(), containerWidth, lottery.getDraw().getMultipliers())) {
                betView.withFooterValues(Helpers.generateFooterValues(lottery.getDraw().getMultipliers())).setupMultibet();
            } else {
                betView.setupMultibet();
            }
        });

        multibets.put(2, betView);
        betContainer.addView(betView);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        summaryView.onSaveInstanceState(outState);
        if (multibets != null) {
            // Each position is saved as "lastChecked" plus the selector key, the same names
            // initView reads back.
            for (Integer i : multibets.keySet()) {
                outState.putInt("lastChecked" + i, multibets.get(i).getCurrentNumber());
            }
        }
    }

    /**
     * Handles add-to-cart responses sent from onCartClicked.
     */
    EvtetraRetryCallback callback = new EvtetraRetryCallback(getActivity()) {
        @Override
        public void onSuccessfulResponse(Call call, Response response) {
            // The progress bar is stopped before the isAdded check, so the spinner clears even
            // after detach. The toast and the cart icon update need an attached fragment.
            Api.disableProgressBar(main);
            if (!LottoMultibetFragment.this.isAdded()) return;
            Toast.makeText(getContext(), LottoMultibetFragment.this.getString(R.string.added_to_cart_toast), Toast.LENGTH_SHORT).show();
            ((GameActivity) LottoMultibetFragment.this.getActivity()).updateCartIcon();
        }

        // Routes context lookups to the fragment's current context.
        public Context getContext() {
            return LottoMultibetFragment.this.getContext();
        }

        @Override
        public void onStatusError(Integer errorCode) {
            Api.disableProgressBar(main);
            if (!LottoMultibetFragment.this.isAdded()) return;
            Toast.makeText(getContext(), LottoMultibetFragment.this.getString(R.string.error_try_again), Toast.LENGTH_SHORT).show();
        }
    };

    void updateInfoViews(Integer multibetId) {
        summaryView.setBets(ticketsCount);
        // Combination total is the ticket count times Helpers.combinationCount of numbersOnField
        // against the game's minimum combo size.
        summaryView.setMultiply(ticketsCount * Helpers.combinationCount(numbersOnField, GameType.getGameType(lottery.getId()).getMinComboSize()));
        payView.setLottoBets(ticketsCount, numbersOnField, draws, multiply, lottery);
        if (!Helpers.isPhone(getContext())) {
            summaryView.setSum(payView.getLottoSum(ticketsCount, numbersOnField, draws, multiply, lottery));
        }
        // Step the changed selector back when the ticket cost goes over the limit
        if (!checkMaxbet() && multibetId != 0) {
            // Only ids 1 to 3 are stepped back. Setting wasReverted lets the calling listener show
            // the limit toast once.
            wasReverted = true;
            multibets.get(multibetId).setBetsToN(multibets.get(multibetId).getCurrentNumber() - 1);
        }
    }

    Boolean checkMaxbet() {
        // Compares the per-ticket price, the total sum divided by the ticket count, with the
        // lottery limit. For example, a sum of 600 over 3 tickets gives 200, which passes when the
        // limit is at least 200.
        return (payView.getLottoSum(ticketsCount, numbersOnField, draws, multiply, lottery) / ticketsCount) <= lottery.getMaxTicketCost();
    }

    private void initView(Bundle savedInstanceState) {
        lottery = CMSLotteryUtils.getCMSLotteryInPreferences(getContext());
        game = GameType.getGameType(lottery.getId());

        // The map lives on the fragment instance, so selectors from an earlier view must be
        // dropped before new ones are added, saved or restored.
        multibets.clear();

        summaryView.withLottery(lottery, true);
        summaryView.setHiddenDraws(true);

        // Defaults match the first position of the ticket selector and the summary's initial
        // multiply of 1.
        ticketsCount = 1;
        numbersOnField = 1;
        draws = 1;
        multiply = 1;

        summaryView.setAdditionalMode(getString(R.string.combinations));
        summaryView.setMultiply(1);
        // LOTO12x24 gets no numbers selector, so the combinations line is hidden.
        if (game == GameType.LOTO12x24) {
            summaryView.hideAdditionalMode();
        }

        summaryView.prepareViewForMultibet();

        // Creation order sets the vertical order in betContainer: tickets, numbers, multipliers,
        // draws.
        createBetsView();

        if (game != GameType.LOTO12x24) {
            createNumbersView();
        }

        if (game == GameType.LOTO12x24 || game == GameType.TALON) {
            createMultipliersView();
        }

        createDrawsView();

        final GameType gameType = GameType.getGameType(lottery.getId());
        // Speed games cannot be added to the cart.
        if (gameType.isSpeed()) {
            payView.disableCartForQuickGames();
        }

        payView.attachActivity((GameActivity) getActivity());
        // Each action builds the bet from the current fields, passing the special draw number when
        // one is chosen or null otherwise.
        payView.setOnPayViewClickedListener(new PayView.OnPayViewClickedListener() {
            @Override
            public void onPayClicked() {
                ((GameActivity)getActivity()).openPayActivity(BetHelper.createLottoMultiBet(
                        lottery.getId(),
                        payView.getLottoSum(ticketsCount, numbersOnField, draws, multiply, lottery),
                        draws,
                        multiply,
                        ticketsCount,
                        numbersOnField,
                        summaryView.getSpecialDraw() != null ? summaryView.getSpecialDraw().getNumber() : null
                ));
            }

            @Override
            public void onCartClicked() {
                // The callback turns the progress bar off on success or on a status error.
                Api.enableProgressBar(main);
                HashMap<String, String> parameters = new HashMap<>();
                // Request body maps the lottery id to the JSON of the bet.
                parameters.put(lottery.getId(), new Gson().toJson(BetHelper.createLottoMultiBet(
                        lottery.getId(),
                        payView.getLottoSum(ticketsCount, numbersOnField, draws, multiply, lottery),
                        draws,
                        multiply,
                        ticketsCount,
                        numbersOnField,
                        summaryView.getSpecialDraw() != null ? summaryView.getSpecialDraw().getNumber() : null
                )));
                Api.getService().addToCart(parameters).enqueue(
                        callback
                );
            }

            @Override
            public void onGiftClicked() {
                ((GameActivity)getActivity()).openGiftActivity(BetHelper.createLottoMultiBet(
                        lottery.getId(),
                        payView.getLottoSum(ticketsCount, numbersOnField, draws, multiply, lottery),
                        draws,
                        multiply,
                        ticketsCount,
                        numbersOnField,
                        summaryView.getSpecialDraw() != null ? summaryView.getSpecialDraw().getNumber() : null
                ));
            }
        });

        // Draw changes in the summary are forwarded to the activity.
        summaryView.setOnDrawChangedListener(specialDraw -> {
            ((GameActivity)getActivity()).changeDrawNumber(true, null, specialDraw);
        });

        if (savedInstanceState != null) {
            for (Integer pos : multibets.keySet()) {
                // The restore is posted after each selector's own setup (immediate or posted), so
                // it applies to a ready selector. It falls back to position 1 when no value was
                // saved.
                multibets.get(pos).post(() -> multibets.get(pos).setBetsToN(savedInstanceState.getInt("lastChecked" + pos, 1)));
            }
            summaryView.onRestoreInstanceState(savedInstanceState);
        }
    }
}
