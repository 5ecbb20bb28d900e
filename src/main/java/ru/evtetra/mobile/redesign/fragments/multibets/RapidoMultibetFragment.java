/*
 * Builds a multi-bet screen for the lottery stored in preferences: four selector rows (ticket
 * count, numbers per ticket, multiplier, draws) write into shared Integer fields, and each
 * selection runs updateInfoViews to refresh the summary and pay views. initView must load lottery
 * and game first, because every selector builder reads lottery colours and game limits. It also
 * zeroes the selection fields before the selectors exist. When the per-ticket price exceeds the
 * lottery maximum, the changed selector is stepped back one position and a one-time toast explains
 * why. The pay view's gift, pay and cart buttons all build the same Bet from the current fields;
 * the cart path posts it as JSON through the shared retry callback.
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
import ru.evtetra.mobile.redesign.kotlin.models.games.bets.Bet;
import ru.evtetra.mobile.redesign.network.Api;
import ru.evtetra.mobile.redesign.network.EvtetraRetryCallback;
import ru.evtetra.mobile.redesign.stuff.GameType;
import ru.evtetra.mobile.redesign.utils.BetHelper;
import ru.evtetra.mobile.redesign.utils.CMSLotteryUtils;
import ru.evtetra.mobile.redesign.utils.Helpers;
import ru.evtetra.mobile.redesign.views.MultibetSummaryView;
import ru.evtetra.mobile.redesign.views.MultipleBetView;
import ru.evtetra.mobile.redesign.views.PayView;

public class RapidoMultibetFragment extends Fragment {

    @BindView(R.id.mainContainer)
    RelativeLayout main;
    @BindView(R.id.betContainer)
    LinearLayout betContainer;
    @BindView(R.id.summaryView)
    MultibetSummaryView summaryView;
    @BindView(R.id.payView)
    PayView payView;

    /**
     * Current selections, shared by every selector listener, updateInfoViews, checkMaxbet and the
     * pay handlers; initView sets them to 0, 0, 0 and 1 before any selector is created.
     */
    private Integer ticketsCount;
    private Integer extraNumbers;
    private Integer draws;
    /**
     * Starts at 1 in initView; for KENO the summary shows it as "x" plus this value.
     */
    @Nullable
    private Integer multiply;

    private CMSLottery lottery;
    private GameType game;

    /**
     * Index order is creation order in initView (0 tickets, 1 numbers, 2 multipliers, 3 draws),
     * and updateInfoViews uses the same index to find the selector to step back; saved state keys
     * use it too.
     */
    ArrayList<MultipleBetView> multibets = new ArrayList<>();

    /**
     * Shared by every add-to-cart request; it hides the progress bar before the isAdded check, so
     * the spinner is cleared even when the answer arrives after the fragment is detached.
     */
    EvtetraRetryCallback callback = new EvtetraRetryCallback(getActivity()) {
        @Override
        public void onSuccessfulResponse(Call call, Response response) {
            Api.disableProgressBar(main);
            if (!RapidoMultibetFragment.this.isAdded()) return;

            Toast.makeText(getContext(), RapidoMultibetFragment.this.getString(R.string.added_to_cart_toast), Toast.LENGTH_SHORT).show();
            ((GameActivity) RapidoMultibetFragment.this.getActivity()).updateCartIcon();
        }

        // Resolves the context from the fragment at call time rather than keeping one from
        // construction.
        public Context getContext() {
            return RapidoMultibetFragment.this.getContext();
        }

        @Override
        public void onStatusError(Integer code) {
            Api.disableProgressBar(main);
            if (!RapidoMultibetFragment.this.isAdded()) return;
            Toast.makeText(getContext(), RapidoMultibetFragment.this.getString(R.string.error_try_again), Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * wasReverted is set when updateInfoViews steps a selector back; needToShowToast then limits
     * the max-price toast to once until the selector's release listener clears both flags.
     */
    private Boolean wasReverted = false;
    private Boolean needToShowToast = false;


    public static RapidoMultibetFragment newInstance() {
        return new RapidoMultibetFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.multi_bet_fragment, container, false);
        ButterKnife.bind(this, v);

        initView(v, inflater, container, savedInstanceState);

        return v;
    }


    /**
     * Ticket-count selector with tags 1 to 20; its footer map pairs position 0 with 1 and 19 with
     * 20, matching the first and last tags.
     */
    void createBetsView() {
        HashMap<Integer, Integer> footers = new HashMap<>();
        footers.put(0, 1);
        footers.put(19, 20);


        ArrayList<Integer> elementTags = new ArrayList<>();
        elementTags.addAll(Arrays.asList(
                1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20
        ));
        final MultipleBetView betView = new MultipleBetView(getContext());
        betView.withNumberOfElements(elementTags.size())
                .withColor(Color.parseColor("#" + lottery.getColors().getMainBackgroundColor().get(0).getHex()))
                .withHighLightTextColor(Color.parseColor("#" + lottery.getColors().getTextMainColor().getHex()))
                .withElementsTags(elementTags)
                .withFooterValues(footers)
                .withHeaderTemplate(R.plurals.ticket_small)
                .withOnChosenNumberListener(selectedBet -> {
                    ticketsCount = selectedBet;
                    // Id 0 tells updateInfoViews never to step this selector back.
                    updateInfoViews(0);
                })
                .setupMultibet();

        betView.setRange(true);
        multibets.add(betView);
        betContainer.addView(betView);
    }

    void createNumbersView() {

        ArrayList<Integer> elementTags = new ArrayList<>();
        // RAPIDO is capped at 4 regardless of its max combo size; for example a minimum of 2 gives
        // tags 2, 3, 4, while other games run from min to max combo size.
        for (int i = game.getMinComboSize(); i <= (game == GameType.RAPIDO ? 4 : game.getMaxComboSize()); i++) {
            elementTags.add(i);
        }
        MultipleBetView betView = new MultipleBetView(getContext());
        betView
                .withNumberOfElements(elementTags.size())
                .withColor(Color.parseColor("#" + lottery.getColors().getMainBackgroundColor().get(0).getHex()))
                .withElementsTags(elementTags)
                .withHighLightTextColor(Color.parseColor("#" + lottery.getColors().getTextMainColor().getHex()))
                .withHeaderTemplate(game == GameType.KENO ? R.plurals.checked_number : R.plurals.number_second_part)
                .withOnChosenNumberListener(
                        selectedBet -> {
                            extraNumbers = selectedBet;
                            updateInfoViews(1);
                            // Shows the max-price toast only after a revert, and only once until
                            // release.
                            if (!needToShowToast && wasReverted) {
                                needToShowToast = true;

                                Toast.makeText(getContext(), getString(R.string.max_bet_price_cannot_exceed_n, Helpers.formatMoney(Long.valueOf(lottery.getMaxTicketCost()))), Toast.LENGTH_SHORT).show();
                            }
                        })
                .withOnReleaseListener(() -> {
                    needToShowToast = false;
                    wasReverted = false;
                })
                .setupMultibet();

        multibets.add(betView);
        betContainer.addView(betView);
    }

    /**
     * Draw-count selector whose tags come from the lottery's multi-draw list; it is set up only
     * after layout, because the footer decision needs the container width.
     */
    void createDrawsView() {
        Helpers.l(lottery.toString());
        MultipleBetView betView = new MultipleBetView(getContext());
        betView
                .withNumberOfElements(lottery.getDraw().getMultiDraws().size())
                .withColor(Color.parseColor("#" + lottery.getColors().getMainBackgroundColor().get(0).getHex()))
                .withElementsTags(lottery.getDraw().getMultiDraws())
                .withHeaderTemplate(R.plurals.draw_small)
                .withHighLightTextColor(Color.parseColor("#" + lottery.getColors().getTextMainColor().getHex()))
                .withOnChosenNumberListener(
                        selectedBet -> {
                            draws = selectedBet;
                            updateInfoViews(3);
                            if (!needToShowToast && wasReverted) {
                                needToShowToast = true;
                                Toast.makeText(getContext(), getString(R.string.max_bet_price_cannot_exceed_n, Helpers.formatMoney(Long.valueOf(lottery.getMaxTicketCost()))), Toast.LENGTH_SHORT).show();
                            }
                        }
                )
                .withOnReleaseListener(() -> {
                    needToShowToast = false;
                    wasReverted = false;
                });

        // Posting defers this until betContainer has been measured, since getWidth is 0 before
        // layout.
        betView.post(() -> {
            Integer containerWidth = betContainer.getWidth();
            if (Helpers.needFooterValues(getContext(), containerWidth, lottery.getDraw().getMultiDraws())) {
                betView.withFooterValues(Helpers.generateFooterValues(lottery.getDraw().getMultiDraws())).setupMultibet();
            } else {
                betView.setupMultibet();
            }
        });


        multibets.add(betView);
        betContainer.addView(betView);
    }

    /**
     * Multiplier selector with inverted header; it is set up at once, then set up again after
     * layout, this time with footers if the width check says they are needed.
     */
    void createMultipliersView() {
        MultipleBetView betView = new MultipleBetView(getContext());
        betView
                .withNumberOfElements(lottery.getDraw().getMultipliers().size())
                .withColor(Color.parseColor("#" + lottery.getColors().getMainBackgroundColor().get(0).getHex()))
                .withElementsTags(lottery.getDraw().getMultipliers())
                .withHeaderTemplate(R.plurals.multiplier)
                .withHighLightTextColor(Color.parseColor("#" + lottery.getColors().getTextMainColor().getHex()))
                .withHeaderInverted(true)
                .withOnChosenNumberListener(selectedBet -> {
                    multiply = selectedBet;
                    updateInfoViews(2);
                    if (!needToShowToast && wasReverted) {
                        needToShowToast = true;
                        Toast.makeText(getContext(),
                                getString(R.string.max_bet_price_cannot_exceed_n, Helpers.formatMoney(Long.valueOf(lottery.getMaxTicketCost()))),
                                Toast.LENGTH_SHORT)
                                .show();
                    }
                })
                .withOnReleaseListener(() -> {
                    needToShowToast = false;
                    wasReverted = false;
                })
                .setupMultibet();

        betView.post(() -> {
            Integer containerWidth = betContainer.getWidth();
            if (Helpers.needFooterValues(getContext(), containerWidth, lottery.getDraw().getMultipliers())) {
                betView.withFooterValues(Helpers.generateFooterValues(lottery.getDraw().getMultipliers())).setupMultibet();
            } else {
                betView.setupMultibet();
            }
        });

        multibets.add(betView);
        betContainer.addView(betView);
    }

    /**
     * Stores each selector's current position under "lastChecked" plus its index; initView reads
     * the same keys back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        summaryView.onSaveInstanceState(outState);
        for (int i = 0; i < multibets.size(); i++) {
            outState.putInt("lastChecked" + i, multibets.get(i).getCurrentNumber());
        }
    }

    /**
     * Recomputes summary and pay views from the shared fields; multibetId is the index of the
     * selector that changed, in multibets order.
     */
    void updateInfoViews(Integer multibetId) {

        summaryView.setBets(ticketsCount);

        if (game == GameType.KENO) {
            summaryView.setMultiply("x" + multiply);
        } else {
            // For non-KENO games the multiply slot shows the combination count: ticketsCount times
            // Helpers.combinationCount of the chosen numbers and the game's minimum combo size, so
            // 3 tickets give three times that count.
            summaryView.setMultiply(Long.valueOf(ticketsCount * Helpers.combinationCount(extraNumbers, GameType.getGameType(lottery.getId()).getMinComboSize())));
        }

        payView.setRapidoBet(ticketsCount, extraNumbers, draws, multiply, lottery);

        // The summary sum is filled only on non-phone devices; on phones only the pay view
        // receives the totals.
        if (!Helpers.isPhone(getContext())) {

            if (game == GameType.KENO) {
                summaryView.setSum(payView.getKenoSum(ticketsCount, extraNumbers, draws, multiply, lottery));
            } else {
                summaryView.setSum(payView.getRapidoSum(ticketsCount, extraNumbers, draws, multiply, lottery));
            }
        }

        // Step the changed selector back when the ticket price exceeds the maximum
        if (!checkMaxbet() && multibetId != 0) {
            // Lets the next chosen-number callback of numbers, multipliers or draws show the
            // max-price toast.
            wasReverted = true;
            multibets.get(multibetId).setBetsToN(multibets.get(multibetId).getCurrentNumber() - 1);
        }
    }

    /**
     * Returns false when total price divided by ticket count, the per-ticket cost, exceeds
     * getMaxTicketCost; for example a total of 600 over 3 tickets gives 200, which fails against a
     * maximum of 150. Games other than RAPIDO are priced with the KENO sum.
     */
    Boolean checkMaxbet() {
        if (game == GameType.RAPIDO) {
            if (payView.getRapidoSum(ticketsCount, extraNumbers, draws, multiply, lottery) / ticketsCount > lottery.getMaxTicketCost()) {
                return false;
            }
        } else {
            if (payView.getKenoSum(ticketsCount, extraNumbers, draws, multiply, lottery) / ticketsCount > lottery.getMaxTicketCost()) {
                return false;
            }
        }
        return true;
    }


    /**
     * Order matters: lottery and game must exist before any selector is built, and the fields must
     * be set before listeners can fire. Then the selectors are created in the index order that
     * updateInfoViews and saved state rely on.
     */
    private void initView(View v, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        lottery = CMSLotteryUtils.getCMSLotteryInPreferences(getContext());
        game = GameType.getGameType(lottery.getId());
        // The fragment object can outlive its view, so old selectors are dropped; otherwise the
        // new ones would land after them and indices 0 to 3 would point at stale views.
        multibets.clear();
        summaryView.withLottery(lottery, true);
        summaryView.setHiddenDraws(true);
        ticketsCount = 0;
        extraNumbers = 0;
        draws = 0;
        multiply = 1;
        summaryView.setAdditionalMode(getString(R.string.combinations));
        summaryView.setMultiply(Integer.valueOf(1));
        if (game == GameType.KENO) {
            // KENO shows the multiplier instead of the combinations count, so the additional mode
            // label is hidden.
            summaryView.hideAdditionalMode();
        }
        summaryView.prepareViewForMultibet();
        createBetsView();
        createNumbersView();
        createMultipliersView();
        createDrawsView();
        GameType gameType = GameType.getGameType(lottery.getId());

        // Speed games get no cart button in the pay view.
        if (gameType.isSpeed()) {
            payView.disableCartForQuickGames();
        }
        payView.attachActivity(((GameActivity) getActivity()));
        payView.setOnPayViewClickedListener(new PayView.OnPayViewClickedListener() {
            @Override
            public void onGiftClicked() {
                // Gift, pay and cart handlers build the same Bet: RAPIDO or KENO multi-bet from
                // the current fields, plus the special draw number or null when none is chosen.
                Bet bet;
                if (game == GameType.RAPIDO) {
                    bet = BetHelper.createRapidoMultiBet(lottery.getId(), (payView.getRapidoSum(ticketsCount, extraNumbers, draws, multiply, lottery)), draws, multiply, extraNumbers, ticketsCount,
                            summaryView.getSpecialDraw() != null ? summaryView.getSpecialDraw().getNumber() : null);
                } else {
                    bet = BetHelper.createKenoMultiBet(lottery.getId(), (payView.getKenoSum(ticketsCount, extraNumbers, draws, multiply, lottery)), draws, multiply, extraNumbers, ticketsCount,
                            summaryView.getSpecialDraw() != null ? summaryView.getSpecialDraw().getNumber() : null);
                }
                ((GameActivity) getActivity()).openGiftActivity(bet);
            }

            @Override
            public void onCartClicked() {

                // Turned off again by callback on success or status error.
                Api.enableProgressBar(main);
                // The request body maps the lottery id to the Bet serialised as JSON by Gson.
                HashMap<String, String> parameters = new HashMap<>();
                if (game == GameType.RAPIDO) {
                    parameters.put(lottery.getId(), new Gson().toJson(BetHelper.createRapidoMultiBet(lottery.getId(), payView.getRapidoSum(ticketsCount, extraNumbers, draws, multiply, lottery), draws, multiply, extraNumbers, ticketsCount,
                            summaryView.getSpecialDraw() != null ? summaryView.getSpecialDraw().getNumber() : null)));
                } else {
                    parameters.put(lottery.getId(), new Gson().toJson(BetHelper.createKenoMultiBet(lottery.getId(), payView.getKenoSum(ticketsCount, extraNumbers, draws, multiply, lottery), draws, multiply, extraNumbers, ticketsCount,
                            summaryView.getSpecialDraw() != null ? summaryView.getSpecialDraw().getNumber() : null)));
                }
                Api.getService().addToCart(parameters).enqueue(callback);
            }

            @Override
            public void onPayClicked() {
                Bet bet;
                if (game == GameType.RAPIDO) {
                    bet = BetHelper.createRapidoMultiBet(lottery.getId(), (payView.getRapidoSum(ticketsCount, extraNumbers, draws, multiply, lottery)), draws, multiply, extraNumbers, ticketsCount,
                            summaryView.getSpecialDraw() != null ? summaryView.getSpecialDraw().getNumber() : null);
                } else {
                    bet = BetHelper.createKenoMultiBet(lottery.getId(), (payView.getKenoSum(ticketsCount, extraNumbers, draws, multiply, lottery)), draws, multiply, extraNumbers, ticketsCount,
                            summaryView.getSpecialDraw() != null ? summaryView.getSpecialDraw().getNumber() : null);
                }
                ((GameActivity) getActivity()).openPayActivity(bet);
            }
        });

        // Draw changes in the summary are handed to the activity.
        summaryView.setOnDrawChangedListener(specialDraw -> {
            ((GameActivity) getActivity()).changeDrawNumber(true, null, specialDraw);
        });


        // Each saved position is applied in a posted runnable so the selector is laid out first; a
        // missing key falls back to position 1. The summary restores its own state from the same
        // bundle.
        if (savedInstanceState != null) {
            for (int i = 0; i < multibets.size(); i++) {
                int finalI = i;
                multibets.get(i).post(
                        () -> multibets.get(finalI).setBetsToN(savedInstanceState.getInt("lastChecked" + finalI, 1))
                );
            }
            summaryView.onRestoreInstanceState(savedInstanceState);
        }
    }

}
