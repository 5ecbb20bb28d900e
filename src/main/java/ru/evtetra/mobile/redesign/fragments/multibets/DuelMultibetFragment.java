/*
 * Lets the user build a duel multi-bet by picking a ticket count, how many first and second
 * numbers to play, a multiplier (for the duel game only) and a number of draws, each on its own
 * MultipleBetView slider. Each slider's listener stores its choice in a field and calls
 * updateInfoViews, which refreshes the summary and pay views. If the cost per ticket then exceeds
 * the lottery maximum, updateInfoViews steps that slider back one position. The sliders are kept
 * in multibets by key so their positions can be saved and restored. PayView clicks build the bet
 * through BetHelper and send it to the gift or pay screen, or to the cart over the network.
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

public class DuelMultibetFragment extends Fragment {

    @BindView(R.id.mainContainer)
    RelativeLayout main;
    @BindView(R.id.betContainer)
    LinearLayout betContainer;
    /**
     * Slider key mapping used by every builder, by updateInfoViews and by save/restore: 0 tickets,
     * 1 first numbers, 2 second numbers, 3 multiplier, 4 draws.
     */
    HashMap<Integer, MultipleBetView> multibets = new HashMap<>();
    @BindView(R.id.summaryView)
    MultibetSummaryView summaryView;
    @BindView(R.id.payView)
    PayView payView;

    /**
     * Resolved from the lottery id in initView; it decides the number range and whether the
     * multiplier slider exists.
     */
    private GameType game;

    private CMSLottery lottery;
    /**
     * Current selections; initView seeds them before any slider is built, because updateInfoViews
     * unboxes them in arithmetic.
     */
    private Integer ticketsCount;
    private Integer extraNumbersCount;
    private Integer numbersCount;
    private Integer draws;
    @Nullable
    private Integer multiply;


    /**
     * Shared by every cart request; both outcomes hide the progress bar that onCartClicked shows.
     */
    EvtetraRetryCallback callback = new EvtetraRetryCallback(getActivity()) {
        @Override
        public void onSuccessfulResponse(Call call, Response response) {
            Api.disableProgressBar(main);
            // The response may arrive after the fragment is detached, and getString would then
            // throw, so the toast and cart-icon update are skipped.
            if (!DuelMultibetFragment.this.isAdded()) return;
            Toast.makeText(getContext(), getString(R.string.added_to_cart_toast), Toast.LENGTH_SHORT).show();

            ((GameActivity) DuelMultibetFragment.this.getActivity()).updateCartIcon();
        }

        // Delegates to the fragment so the toast uses the fragment's current context.
        public Context getContext() {
            return DuelMultibetFragment.this.getContext();
        }

        @Override
        public void onStatusError(Integer status) {
            Api.disableProgressBar(main);
            if (!DuelMultibetFragment.this.isAdded()) return;
            Toast.makeText(getContext(), getString(R.string.error_try_again), Toast.LENGTH_SHORT).show();

        }
    };

    /**
     * Set by updateInfoViews when it steps a slider back; together with needToShowToast it limits
     * the price-limit toast to once per drag.
     */
    private Boolean wasReverted = false;
    /**
     * Set once the toast is shown; each slider's release listener clears both flags.
     */
    private Boolean needToShowToast = false;

    public static DuelMultibetFragment newInstance() {
        return new DuelMultibetFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.multi_bet_fragment, container, false);
        ButterKnife.bind(this, v);
        initView(v, inflater, container, savedInstanceState);
        return v;
    }

    /**
     * Ticket slider with 20 positions (tags 1 to 20), stored under key 0. Its setup runs
     * synchronously, unlike the other sliders.
     */
    void createBetsView() {
        HashMap<Integer, Integer> footers = new HashMap<>();
        // Footer labels only at index 0 ("1") and index 19 ("100").
        footers.put(0, 1);
        footers.put(19, 100);
        ArrayList<Integer> elementTags = new ArrayList<>();
        elementTags.addAll(Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20));

        final MultipleBetView betView = new MultipleBetView(getContext());
        betView.withNumberOfElements(elementTags.size())
                .withColor(Color.parseColor("#" + lottery.getColors().getMainBackgroundColor().get(0).getHex()))
                .withElementsTags(elementTags)
                .withHighLightTextColor(Color.parseColor("#" + lottery.getColors().getTextMainColor().getHex()))
                .withFooterValues(footers)
                .withHeaderTemplate(R.plurals.ticket_small)
                .withOnChosenNumberListener(selectedBet -> {
                    ticketsCount = selectedBet;
                    updateInfoViews(0);
                })
                .setupMultibet();
        // Range mode and an initial setBets(100) apply only to this slider.
        betView.setRange(true);
        betView.setBets(100);
        multibets.put(0, betView);
        betContainer.addView(betView);
    }

    /**
     * Builds the first-numbers slider (key 1) or the second-numbers slider (key 2); isFirst picks
     * the header and the field the listener writes.
     */
    void createNumbersView(final Boolean isFirst) {
        ArrayList<Integer> elementTags = new ArrayList<>();
        // Tags run from the game's minimum combo size up to 17 for G4x20, or up to 26 otherwise; a
        // minimum of 4 on G4x20 gives tags 4 to 17, fourteen positions.
        for (int i = game.getMinComboSize(); i <= (game == GameType.G4x20 ? 17 : 26); i++) {
            elementTags.add(i);
        }
        MultipleBetView betView = new MultipleBetView(getContext());
        betView.withNumberOfElements(elementTags.size())
                .withColor(Color.parseColor("#" + lottery.getColors().getMainBackgroundColor().get(0).getHex()))
                .withElementsTags(elementTags)
                .withHighLightTextColor(Color.parseColor("#" + lottery.getColors().getTextMainColor().getHex()))
                .withHeaderTemplate(isFirst ? R.plurals.number_first : R.plurals.number_second)
                .withOnChosenNumberListener(selectedBet -> {
                    if (isFirst) {
                        numbersCount = selectedBet;
                    } else {
                        extraNumbersCount = selectedBet;
                    }
                    // Key 1 or 2 tells updateInfoViews which slider to step back if the price
                    // limit is exceeded.
                    updateInfoViews(isFirst ? 1 : 2);
                    // wasReverted is true only after updateInfoViews has stepped a slider back.
                    // The first selection after that shows the toast, and later selections stay
                    // silent until release.
                    if (!needToShowToast && wasReverted) {
                        needToShowToast = true;
                        Toast.makeText(getContext(), getString(R.string.max_bet_price_cannot_exceed_n, Helpers.formatMoney(lottery.getMaxTicketCost())), Toast.LENGTH_SHORT).show();
                    }
                })
                .withOnReleaseListener(() -> {
                    needToShowToast = false;
                    wasReverted = false;
                });

        // Deferred with post so betContainer's width is read after layout; the width decides
        // whether generated footer labels fit before setupMultibet runs.
        betView.post(() -> {
            Integer parentWidth = betContainer.getWidth();
            if (Helpers.needFooterValues(getContext(), parentWidth, elementTags)) {
                betView.withFooterValues(Helpers.generateFooterValues(elementTags)).setupMultibet();
            } else {
                betView.setupMultibet();
            }
        });
        multibets.put(isFirst ? 1 : 2, betView);
        betContainer.addView(betView);
    }

    /**
     * Draw slider (key 4) whose positions are the lottery's multi-draw options.
     */
    void createDrawsView() {
        MultipleBetView betView = new MultipleBetView(getContext());
        betView.withNumberOfElements(lottery.getDraw().getMultiDraws().size())
                .withColor(Color.parseColor("#" + lottery.getColors().getMainBackgroundColor().get(0).getHex()))
                .withElementsTags(lottery.getDraw().getMultiDraws())
                .withHeaderTemplate(R.plurals.draw_small)
                .withHighLightTextColor(Color.parseColor("#" + lottery.getColors().getTextMainColor().getHex()))
                .withOnChosenNumberListener(selectedBet -> {
                    draws = selectedBet;
                    updateInfoViews(4);
                    if (!needToShowToast && wasReverted) {
                        needToShowToast = true;
                        Toast.makeText(getContext(), getString(R.string.max_bet_price_cannot_exceed_n, Helpers.formatMoney(lottery.getMaxTicketCost())), Toast.LENGTH_SHORT).show();
                    }
                })
                .withOnReleaseListener(() -> {
                    needToShowToast = false;
                    wasReverted = false;
                });

        betView.post(() -> {
            Integer parentWidth = betContainer.getWidth();
            if (Helpers.needFooterValues(getContext(), parentWidth, lottery.getDraw().getMultiDraws())) {
                betView.withFooterValues(Helpers.generateFooterValues(lottery.getDraw().getMultiDraws())).setupMultibet();
            } else {
                betView.setupMultibet();
            }
        });
        multibets.put(4, betView);
        betContainer.addView(betView);
    }

    /**
     * Multiplier slider (key 3) whose positions are the lottery's multipliers; initView builds it
     * only for the duel game.
     */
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

        betView.post(() -> {
            Integer parentWidth = betContainer.getWidth();
            if (Helpers.needFooterValues(getContext(), parentWidth, lottery.getDraw().getMultipliers())) {
                betView.withFooterValues(Helpers.generateFooterValues(lottery.getDraw().getMultipliers())).setupMultibet();
            } else {
                betView.setupMultibet();
            }
        });
        multibets.put(3, betView);
        betContainer.addView(betView);
    }

    /**
     * Stores each slider's current position under "lastChecked" plus its key; initView reads these
     * back with a default of 1.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        summaryView.onSaveInstanceState(outState);
        for (Integer i : multibets.keySet()) {
            outState.putInt("lastChecked" + i, multibets.get(i).getCurrentNumber());
        }
    }


    /**
     * Recomputes the summary and pay views from all current selections, then enforces the
     * per-ticket price limit on the slider that changed.
     */
    void updateInfoViews(Integer multibetId) {
        summaryView.setBets(ticketsCount);
        // The combination count comes from the first and second number counts and the game's
        // minimum combo size, multiplied by the ticket count.
        summaryView.setMultiply(ticketsCount * Helpers.combinationCountForDuel(numbersCount, extraNumbersCount, GameType.getGameType(lottery.getId()).getMinComboSize()));
        payView.setDuelBets(ticketsCount,numbersCount,extraNumbersCount,draws,multiply,lottery);
        // The summary shows the total only on non-phone devices.
        if (!Helpers.isPhone(getContext()))
            summaryView.setSum(payView.getDuelSum(ticketsCount,numbersCount,extraNumbersCount,draws,multiply,lottery));
        // Key 0, the ticket slider, is never stepped back. Any other slider that pushes the cost
        // over the limit moves down one position, and wasReverted arms the toast.
        if (!checkMaxbet() && multibetId != 0) {
            wasReverted = true;
            multibets.get(multibetId).setBetsToN(multibets.get(multibetId).getCurrentNumber() - 1);
        }
    }

    /**
     * Compares the cost per ticket with the lottery maximum; a total of 600 over 3 tickets gives
     * 200, which passes only if the maximum is at least 200.
     */
    Boolean checkMaxbet() {
        return payView.getDuelSum(ticketsCount, numbersCount, extraNumbersCount, draws, multiply, lottery) / ticketsCount <= lottery.getMaxTicketCost();
    }

    private void initView(View v, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The lottery must be loaded first, because every slider builder reads its colours, and
        // game depends on its id.
        lottery = CMSLotteryUtils.getCMSLotteryInPreferences(getContext());
        game = GameType.getGameType(lottery.getId());
        // Removes sliders from any earlier view so save/restore and updateInfoViews only reach the
        // views in this layout.
        multibets.clear();
        summaryView.withLottery(lottery, true);
        summaryView.setHiddenDraws(true);
        ticketsCount = 1;
        numbersCount = 2;
        draws = 1;
        extraNumbersCount = 2;
        multiply = 1;
        summaryView.setAdditionalMode(getString(R.string.combinations));
        summaryView.setMultiply(1);
        summaryView.prepareViewForMultibet();
        createBetsView();
        createNumbersView(true);
        createNumbersView(false);
        // Without this slider, key 3 is absent and multiply keeps its default of 1.
        if (game == GameType.DUEL)
            createMultipliersView();
        createDrawsView();
        GameType gameType = GameType.getGameType(lottery.getId());
        // Quick games cannot be added to the cart.
        if (gameType.isSpeed()) {
            payView.disableCartForQuickGames();
        }
        payView.attachActivity((GameActivity) getActivity());
        payView.setOnPayViewClickedListener(new PayView.OnPayViewClickedListener() {
            @Override
            public void onGiftClicked() {
                ((GameActivity) getActivity()).openGiftActivity(BetHelper.createDuelMultiBet(lottery.getId(), payView.getDuelSum(ticketsCount, numbersCount, extraNumbersCount, draws, multiply, lottery), ticketsCount, draws, multiply, extraNumbersCount, numbersCount,
                        summaryView.getSpecialDraw() == null ? null : summaryView.getSpecialDraw().getNumber()));
            }

            @Override
            public void onCartClicked() {
                // The request maps the lottery id to the bet serialised as JSON; callback handles
                // both outcomes.
                Api.enableProgressBar(main);
                HashMap<String, String> parameters = new HashMap<>();
                parameters.put(lottery.getId(), new Gson().toJson(BetHelper.createDuelMultiBet(lottery.getId(), Long.valueOf(payView.getDuelSum(ticketsCount, numbersCount, extraNumbersCount, draws, multiply, lottery)), ticketsCount, draws, multiply, extraNumbersCount, numbersCount,
                        summaryView.getSpecialDraw() == null ? null : summaryView.getSpecialDraw().getNumber())));
                Api.getService().addToCart(parameters).enqueue(callback);
            }

            @Override
            public void onPayClicked() {
                ((GameActivity) getActivity()).openPayActivity(BetHelper.createDuelMultiBet(lottery.getId(), payView.getDuelSum(ticketsCount, numbersCount, extraNumbersCount, draws, multiply, lottery), ticketsCount, draws, multiply, extraNumbersCount, numbersCount,
                        summaryView.getSpecialDraw() == null ? null : summaryView.getSpecialDraw().getNumber()));
            }
        });

        summaryView.setOnDrawChangedListener(specialDraw -> {
            ((GameActivity) getActivity()).changeDrawNumber(true, null, specialDraw);
        });

        // Each restore is posted so it runs after the setupMultibet calls the builders have
        // already posted.
        if (savedInstanceState != null) {
            for (final Integer i : multibets.keySet()) {
                multibets.get(i).post(() -> multibets.get(i).setBetsToN(savedInstanceState.getInt("lastChecked" + i, 1)));
            }
            summaryView.onRestoreInstanceState(savedInstanceState);
        }
    }
}
