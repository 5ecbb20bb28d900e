/*
 * Runs the multi-ticket Bingo purchase screen. It inflates a layout, binds its views through
 * ButterKnife, and adds a MultipleBetView offering 1 to 20 tickets. Picking a count, or turning
 * the switcher on for a fixed 5, updates the tickets field, the summary's multiplier and sum, and
 * the pay view. The gift, cart and pay actions each build a Bingo multibet from tickets times the
 * bet cost, the switch state, the chosen number and the optional special draw. The cart action
 * posts it as JSON and reports through callback. The chosen number and switch state are kept
 * across recreation in the saved state.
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
import ru.evtetra.mobile.redesign.views.BingoSwitcher;
import ru.evtetra.mobile.redesign.views.MultibetSummaryView;
import ru.evtetra.mobile.redesign.views.MultipleBetView;
import ru.evtetra.mobile.redesign.views.PayView;

public class BingoMultibetFragment extends Fragment {

    @BindView(R.id.betContainer)
    LinearLayout betContainer;

    @BindView(R.id.bingo_container)
    RelativeLayout bingoContainer;

    @BindView(R.id.mainContainer)
    RelativeLayout main;

    @BindView(R.id.summaryView)
    MultibetSummaryView summaryView;

    @BindView(R.id.payView)
    PayView payView;

    /**
     * lottery is loaded from preferences in initView and stays null until onCreateView runs; the
     * listeners below read it.
     */
    CMSLottery lottery;

    /**
     * betView is created in code rather than bound, so the view binding never sets or clears it;
     * onSaveInstanceState reads its current number.
     */
    MultipleBetView betView;

    @BindView(R.id.switcher)
    BingoSwitcher switcher;

    /**
     * tickets holds the count behind every total. It is null until a count is picked or the
     * switcher is turned on, and the pay actions multiply it by the bet cost.
     */
    Integer tickets;

    @Nullable
    @BindView(R.id.pay_container)
    RelativeLayout payContainer;

    @Nullable
    @BindView(R.id.divi)
    View div;

    public static BingoMultibetFragment newInstance() {
        return new BingoMultibetFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.multi_bet_fragment, container, false);
        // Binding must come before initView, which reads bound views such as summaryView and
        // betContainer.
        ButterKnife.bind(this, view);
        initView(view, inflater, container, savedInstanceState);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        summaryView.onSaveInstanceState(outState);
        // The keys "lastChecked" and "isSet" must match the reads in initView, which fall back to
        // 1 and false.
        outState.putInt("lastChecked", betView.getCurrentNumber());
        outState.putBoolean("isSet", switcher.isSwitched());
    }

    private void initView(View view, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        lottery = CMSLotteryUtils.getCMSLotteryInPreferences(getContext());

        // Config summary
        summaryView.withLottery(lottery, true);

        // Keys 0 and 19 are the first and last indices of the 20-element list built next, paired
        // with the tags 1 and 20 at those positions.
        HashMap<Integer, Integer> map1 = new HashMap<>();
        map1.put(0, 1);
        map1.put(19, 20);

        ArrayList<Integer> list = new ArrayList<>();

        list.addAll(Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 9, 10,
                11, 12, 13, 14, 15, 16, 17, 18, 19, 20));

        betView = new MultipleBetView(getContext());
        betView.withNumberOfElements(list.size())
                .withColor(Color.parseColor("#" + lottery.getColors().getMainBackgroundColor().get(0).getHex()))
                .withElementsTags(list)
                .withHighLightTextColor(Color.parseColor("#" + lottery.getColors().getTextMainColor().getHex()))
                .withFooterValues(map1)
                .withHeaderTemplate(R.plurals.ticket_small)
                .withOnChosenNumberListener(selectedBet -> {
                    summaryView.setMultiply(selectedBet);
                    tickets = selectedBet;

                    payView.setBingoBets(selectedBet, lottery);
                    // The total follows the choice; for example, 3 tickets at a bet cost of 100
                    // gives 300.
                    summaryView.setSum(selectedBet * lottery.getBetCost());
                }).setupMultibet();
        betView.setRange(true);
        // Index 0 places the bet view before any child already in betContainer.
        betContainer.addView(betView, 0);

        // The lottery with id "6x36" hides bingoContainer; every other id shows it.
        bingoContainer.setVisibility(lottery.getId().equals("6x36") ? View.GONE : View.VISIBLE);

        // div is bound as optional and may be null. It is read only when Helpers.isPhone is true,
        // and is shown only for "6x36".
        if (Helpers.isPhone(getContext())) {
            div.setVisibility(lottery.getId().equals("6x36") ? View.VISIBLE : View.GONE);
        }

        summaryView.setHiddenDraws(true);
        summaryView.hideBetContainer();
        summaryView.setAdditionalMode(getString(R.string.tickets));
        summaryView.setMultiply(0);
        summaryView.prepareViewForMultibet();

        switcher.setListener(isSwitched -> {
            // While switched on, the bet view is dimmed to half opacity and pinned to 5 tickets.
            // tickets, multiply, pay view and sum are all set as for 5, so a bet cost of 100 gives
            // 500.
            betView.setAlpha(isSwitched ? 0.5f : 1);

            if (isSwitched) {
                betView.setFixedBets(5);
                summaryView.setMultiply(5);

                tickets = 5;

                payView.setBingoBets(5, lottery);
                summaryView.setSum(5L * lottery.getBetCost());
            } else {
                // This branch unlocks the view, and opacity returns to 1 above; it leaves tickets
                // and the totals as they were.
                betView.unlock();
            }
        });

        GameType gameType = GameType.getGameType(lottery.getId());

        if (gameType.isSpeed()) {
            payView.disableCartForQuickGames();
        }

        payView.disableCartForQuickGames();

        payView.attachActivity((GameActivity) getActivity());
        payView.setOnPayViewClickedListener(new PayView.OnPayViewClickedListener() {
            @Override
            public void onGiftClicked() {
                ((GameActivity) getActivity()).openGiftActivity(BetHelper.createBingoMultiBet(lottery.getId(),
                        tickets * lottery.getBetCost(),
                        switcher.isSwitched(), betView.getCurrentNumber(), summaryView.getSpecialDraw() != null ? summaryView.getSpecialDraw().getNumber() : null));
            }

            @Override
            public void onCartClicked() {
                // The progress bar over main is hidden again in both callback outcomes.
                Api.enableProgressBar(main);
                HashMap<String, String> requestBodyMap = new HashMap<>();
                // The request body maps the lottery id to the bet serialized as JSON by Gson.
                requestBodyMap.put(lottery.getId(), new Gson().toJson(BetHelper.createBingoMultiBet(lottery.getId(),
                        tickets * lottery.getBetCost(),
                        switcher.isSwitched(), betView.getCurrentNumber(), summaryView.getSpecialDraw() != null ? summaryView.getSpecialDraw().getNumber() : null)));

                Api.getService().addToCart(requestBodyMap).enqueue(callback);
            }

            @Override
            public void onPayClicked() {
                ((GameActivity) getActivity()).openPayActivity(BetHelper.createBingoMultiBet(lottery.getId(),
                        tickets * lottery.getBetCost(),
                        switcher.isSwitched(), betView.getCurrentNumber(), summaryView.getSpecialDraw() != null ? summaryView.getSpecialDraw().getNumber() : null));
            }
        });

        // A draw change in the summary is handed to GameActivity.changeDrawNumber with true and a
        // null second argument.
        summaryView.setOnDrawChangedListener(specialDraw -> {
            ((GameActivity) getActivity()).changeDrawNumber(true, null, specialDraw);
        });

        // With no "deferred_draw" extra, the intent yields 0.
        summaryView.restoreDrawFromIntent(getActivity().getIntent().getIntExtra("deferred_draw", 0));

        // Restoring runs after all listeners are attached. The bet view falls back to 1 and the
        // switcher to off when the keys are absent.
        if (savedInstanceState != null) {
            betView.restoreBets(savedInstanceState.getInt("lastChecked", 1));

            if (savedInstanceState.getBoolean("isSet", false)) switcher.setSwitched(true);
            else switcher.setSwitched(false);

            summaryView.onRestoreInstanceState(savedInstanceState);
        }
    }

    /**
     * Shared by every cart request. Each outcome hides the progress bar first, then skips the
     * toast if the fragment is no longer added, so a late response needs no resources from a
     * detached fragment.
     */
    EvtetraRetryCallback callback = new EvtetraRetryCallback(getActivity()) {
        @Override
        public void onSuccessfulResponse(Call call, Response response) {
            Api.disableProgressBar(main);
            if (!BingoMultibetFragment.this.isAdded()) return;
            Toast.makeText(getContext(), BingoMultibetFragment.this.getString(R.string.added_to_cart_toast), Toast.LENGTH_SHORT).show();
        }

        // Resolves the context from the fragment at response time for the toasts.
        public Context getContext() {
            return BingoMultibetFragment.this.getContext();
        }

        @Override
        public void onStatusError(Integer statusCode) {
            Api.disableProgressBar(main);
            if (!BingoMultibetFragment.this.isAdded()) return;
            Toast.makeText(getContext(), BingoMultibetFragment.this.getString(R.string.error_try_again), Toast.LENGTH_SHORT).show();
        }
    };
}
