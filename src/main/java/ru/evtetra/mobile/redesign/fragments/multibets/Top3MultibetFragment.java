/*
 * Builds a lottery multi-bet screen from the lottery stored in preferences. Three selector rows
 * for ticket count, multiplier and draw count write into the shared fields ticketsCount, multiply
 * and draws. Each change runs updateInfoViews, which refreshes the summary and pay views and steps
 * a selector back when the cost per ticket goes over the lottery maximum. Arrow buttons move a
 * mode index through headerIds, which is sent with the bet. The gift, cart and pay actions all
 * build the same bet from these fields, and selector positions and mode are kept in the
 * saved-state bundle.
 */
package ru.evtetra.mobile.redesign.fragments.multibets;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextSwitcher;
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
import ru.evtetra.mobile.redesign.kotlin.models.cms.SpecialDraw;
import ru.evtetra.mobile.redesign.network.Api;
import ru.evtetra.mobile.redesign.network.EvtetraRetryCallback;
import ru.evtetra.mobile.redesign.stuff.GameType;
import ru.evtetra.mobile.redesign.utils.BetHelper;
import ru.evtetra.mobile.redesign.utils.CMSLotteryUtils;
import ru.evtetra.mobile.redesign.utils.Helpers;
import ru.evtetra.mobile.redesign.views.MultibetSummaryView;
import ru.evtetra.mobile.redesign.views.MultipleBetView;
import ru.evtetra.mobile.redesign.views.PayView;
import ru.evtetra.mobile.redesign.views.RobotoTextView;

public class Top3MultibetFragment extends Fragment {
    public static Top3MultibetFragment newInstance() {
        return new Top3MultibetFragment();
    }

    @BindView(R.id.top3Container)
    RelativeLayout top3Container;

    @BindView(R.id.left)
    View left;
    @BindView(R.id.right)
    View right;

    @Nullable
    @BindView(R.id.scroll)
    ScrollView scrollView;

    @BindView(R.id.mainContainer)
    RelativeLayout main;

    @BindView(R.id.betContainer)
    LinearLayout betContainer;

    @BindView(R.id.mode)
    TextSwitcher modeView;

    @BindView(R.id.summaryView)
    MultibetSummaryView summaryView;

    @BindView(R.id.payView)
    PayView payView;

    @Nullable
    @BindView(R.id.pay_container)
    RelativeLayout payContainer;

    /**
     * Index order matters: 0 is the ticket row, 1 the multiplier row and 2 the draw row, matching
     * the ids passed to updateInfoViews and the "lastChecked" keys in saved state.
     */
    ArrayList<MultipleBetView> multibets = new ArrayList<>();
    /**
     * Lists positions in the top3_values string array in the order the arrows step through them;
     * mode indexes this list, not the array directly.
     */
    ArrayList<Integer> headerIds = new ArrayList<>();
    private Integer ticketsCount, multiply, mode, draws;
    private CMSLottery lottery;
    private GameType game;

    /**
     * Handles the add-to-cart reply: the progress bar is hidden before the isAdded check so it is
     * cleared even if the fragment has left its activity, while toasts and the cart icon are only
     * touched while attached.
     */
    EvtetraRetryCallback callback = new EvtetraRetryCallback(getActivity()) {
        @Override
        public void onSuccessfulResponse(Call call, Response response) {
            Api.disableProgressBar(main);
            if (!Top3MultibetFragment.this.isAdded()) return;
            Toast.makeText(getContext(), getString(R.string.added_to_cart_toast), Toast.LENGTH_SHORT).show();
            ((GameActivity) Top3MultibetFragment.this.getActivity()).updateCartIcon();
        }

        // Resolves the context through the fragment at call time.
        public Context getContext() {
            return Top3MultibetFragment.this.getContext();
        }

        @Override
        public void onStatusError(Integer errorCode) {
            Api.disableProgressBar(main);
            if (!Top3MultibetFragment.this.isAdded()) return;
            Toast.makeText(getContext(), getString(R.string.error_try_again), Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * wasReverted marks that updateInfoViews stepped a selector back, and needToShowToast limits
     * the over-maximum toast to one per touch; both are reset by the rows' release listeners.
     */
    private Boolean wasReverted = false;
    private Boolean needToShowToast = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.multi_bet_fragment, container, false);
        // Binding must come before initView, which uses every bound view.
        ButterKnife.bind(this, v);
        initView(v, inflater, container, savedInstanceState);
        return v;
    }

    void createBetsView() {
        // Pairs element positions 0 and 19 with footer values 1 and 20, the first and last of the
        // twenty tags below.
        HashMap<Integer, Integer> footers = new HashMap<>();
        footers.put(0, 1);
        footers.put(19, 20);
        ArrayList<Integer> elementTags = new ArrayList<>();
        elementTags.addAll(Arrays.asList(new Integer[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20}));

        MultipleBetView betView = new MultipleBetView(getContext());
        betView
                .withNumberOfElements(elementTags.size())
                .withColor(Color.parseColor("#" + lottery.getColors().getMainBackgroundColor().get(lottery.getColors().getMainBackgroundColor().size() - 1).getHex()))
                .withElementsTags(elementTags)
                .withHighLightTextColor(Color.parseColor("#" + lottery.getColors().getTextMainColor().getHex()))
                .withFooterValues(footers)
                .withHeaderTemplate(R.plurals.ticket_small)
                .withOnChosenNumberListener(selectedBet -> {
                    ticketsCount = selectedBet;
                    // Id 0 never triggers the max-cost step-back in updateInfoViews, so ticket
                    // changes are never reverted.
                    updateInfoViews(0);
                })
                .setupMultibet();

        betView.setRange(true);
        multibets.add(betView);
        // Inserted at index 0 so the ticket row sits above the multiplier and draw rows in the
        // container.
        betContainer.addView(betView, 0);
    }

    void createDrawsView() {
        MultipleBetView betView = new MultipleBetView(getContext());

        betView
                .withNumberOfElements(lottery.getDraw().getMultiDraws().size())
                .withColor(Color.parseColor("#" + lottery.getColors().getMainBackgroundColor().get(lottery.getColors().getMainBackgroundColor().size() - 1).getHex()))
                .withElementsTags(lottery.getDraw().getMultiDraws())
                .withHighLightTextColor(Color.parseColor("#" + lottery.getColors().getTextMainColor().getHex()))
                .withHeaderTemplate(R.plurals.draw_small)
                .withOnChosenNumberListener(selectedBet -> {
                    draws = selectedBet;
                    updateInfoViews(2);
                    // A revert calls this listener again; the toast shows only on the first revert
                    // until the row is released.
                    if (!needToShowToast && wasReverted) {
                        needToShowToast = true;
                        Toast.makeText(getContext(), getString(R.string.max_bet_price_cannot_exceed_n, Helpers.formatMoney(lottery.getMaxTicketCost())), Toast.LENGTH_SHORT).show();
                    }
                })
                .withOnReleaseListener(() -> {
                    needToShowToast = false;
                    wasReverted = false;
                });

        // Deferred until after layout so betContainer.getWidth() returns the real width instead of
        // 0; footer labels are added only when Helpers.needFooterValues decides the draw list
        // needs them at that width.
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

    void createMultipliersView() {
        MultipleBetView betView = new MultipleBetView(getContext());

        betView
                .withNumberOfElements(lottery.getDraw().getMultipliers().size())
                .withColor(Color.parseColor("#" + lottery.getColors().getMainBackgroundColor().get(lottery.getColors().getMainBackgroundColor().size() - 1).getHex()))
                .withElementsTags(lottery.getDraw().getMultipliers())
                .withHeaderTemplate(R.plurals.multiplier)
                .withHighLightTextColor(Color.parseColor("#" + lottery.getColors().getTextMainColor().getHex()))
                .withHeaderInverted(true)
                .withOnChosenNumberListener(selectedBet -> {
                    multiply = selectedBet;
                    updateInfoViews(1);
                    if (!needToShowToast && wasReverted) {
                        needToShowToast = true;
                        Toast.makeText(getContext(), getString(R.string.max_bet_price_cannot_exceed_n, Helpers.formatMoney(lottery.getMaxTicketCost())), Toast.LENGTH_SHORT).show();
                    }
                })
                .withOnReleaseListener(() -> {
                    needToShowToast = false;
                    wasReverted = false;
                });

        // Same deferred setup as the draw row, measured against the multiplier list.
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

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        summaryView.onSaveInstanceState(outState);
        // Keys run lastChecked0 to lastChecked2 in multibets order, read back in initView.
        for (int i = 0; i < multibets.size(); i++) {
            outState.putInt("lastChecked" + i, multibets.get(i).getCurrentNumber());
        }
        // Stores the index into headerIds, not the header id itself.
        outState.putInt("mode", mode);
    }

    /**
     * multibetId is the index of the row that changed. Values go to the summary and pay views, and
     * on non-phones the summary also shows the total.
     */
    void updateInfoViews(Integer multibetId) {
        summaryView.setBets(ticketsCount);
        summaryView.setMultiply("x" + multiply);
        payView.setTop3Bet(ticketsCount, multiply, draws, lottery);
        if (!Helpers.isPhone(getContext())) {
            summaryView.setSum(payView.getTop3Sum(ticketsCount, multiply, draws, lottery));
        }
        // Example: with maximum 100, 2 tickets and a total of 300, the per-ticket cost is 150, so
        // the changed multiplier or draw row is set one step lower.
        if (!checkMaxbet() && multibetId != 0) {
            wasReverted = true;
            multibets.get(multibetId).setBetsToN(multibets.get(multibetId).getCurrentNumber() - 1);
        }
    }

    Boolean checkMaxbet() {
        // Total cost divided by ticket count gives the cost per ticket, compared with the lottery
        // maximum.
        return payView.getTop3Sum(ticketsCount, multiply, draws, lottery) / ticketsCount <= lottery.getMaxTicketCost();
    }

    private void initView(View v, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every later step reads this lottery, so it must be loaded first.
        lottery = CMSLotteryUtils.getCMSLotteryInPreferences(getContext());

        game = GameType.getGameType(lottery.getId());

        String[] top3Values = getResources().getStringArray(R.array.top3_values);
        headerIds.addAll(Arrays.asList(new Integer[]{0, 4, 12, 8, 5, 6, 2, 1}));

        // Emptied so the rows created below take indices 0 to 2 again when the view is rebuilt.
        multibets.clear();
        top3Container.setVisibility(View.VISIBLE);

        summaryView.setHiddenDraws(true);
        summaryView.withLottery(lottery, true);

        // Defaults: no tickets, no draws, multiplier 1 and the first mode.
        ticketsCount = 0;
        draws = 0;
        multiply = 1;
        mode = 0;

        // The switcher calls this factory for the text views it alternates between.
        modeView.setFactory(() -> {
            RobotoTextView tv = new RobotoTextView(getContext(), 2);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tv.setTextColor(getResources().getColor(R.color.button));
            tv.setGravity(Gravity.CENTER);
            return tv;
        });

        // Steps forward with wraparound: with 8 entries, mode 7 becomes 0.
        right.setOnClickListener((nextView) -> {
            modeView.setInAnimation(getContext(), R.anim.slide_in_right);
            modeView.setOutAnimation(getContext(), R.anim.slide_out_left);
            mode++;
            if (mode == headerIds.size()) {
                mode = 0;
            }
            modeView.setText(top3Values[headerIds.get(mode)]);
        });
        // Steps back with wraparound: mode 0 becomes 7.
        left.setOnClickListener((nextView) -> {
            modeView.setInAnimation(getContext(), R.anim.slide_in_left);
            modeView.setOutAnimation(getContext(), R.anim.slide_out_right);
            mode--;
            if (mode == -1) {
                mode = headerIds.size() - 1;
            }
            modeView.setText(top3Values[headerIds.get(mode)]);
        });

        modeView.setCurrentText(top3Values[mode]);
        summaryView.setAdditionalMode(getString(R.string.multiplier));
        summaryView.setMultiply("x1");

        // For the TOP3 game type the summary's extra multiplier mode is hidden.
        if (game == GameType.TOP3) summaryView.hideAdditionalMode();
        summaryView.prepareViewForMultibet();

        // Creation order fixes the multibets indices that updateInfoViews and the saved-state keys
        // rely on.
        createBetsView();
        createMultipliersView();
        createDrawsView();

        GameType gameType = GameType.getGameType(lottery.getId());

        // Speed games cannot be added to the cart.
        if (gameType.isSpeed()) {
            payView.disableCartForQuickGames();
        }

        payView.attachActivity((GameActivity) getActivity());
        // Each action builds the bet from the current total, draws, multiplier, ticket count,
        // headerIds entry for mode and the special draw number, or null when none is chosen.
        payView.setOnPayViewClickedListener(new PayView.OnPayViewClickedListener() {
            @Override
            public void onGiftClicked() {
                ((GameActivity) getActivity()).openGiftActivity(BetHelper.createTop3MultiBet(
                        lottery.getId(),
                        payView.getTop3Sum(ticketsCount, multiply, draws, lottery),
                        draws,
                        multiply,
                        ticketsCount,
                        headerIds.get(mode),
                        summaryView.getSpecialDraw() != null ? summaryView.getSpecialDraw().getNumber() : null));
            }

            @Override
            public void onCartClicked() {
                // Hidden again by either callback branch.
                Api.enableProgressBar(main);

                HashMap<String, String> parameters = new HashMap<>();
                // One entry keyed by lottery id whose value is the bet serialized to JSON by Gson.
                parameters.put(lottery.getId(),
                        new Gson().toJson(BetHelper.createTop3MultiBet(
                                lottery.getId(),
                                payView.getTop3Sum(ticketsCount, multiply, draws, lottery),
                                draws,
                                multiply,
                                ticketsCount,
                                headerIds.get(mode),
                                summaryView.getSpecialDraw() != null ? summaryView.getSpecialDraw().getNumber() : null)));

                Api.getService().addToCart(parameters).enqueue(callback);
            }

            @Override
            public void onPayClicked() {
                ((GameActivity) getActivity()).openPayActivity(BetHelper.createTop3MultiBet(
                        lottery.getId(),
                        payView.getTop3Sum(ticketsCount, multiply, draws, lottery),
                        draws,
                        multiply,
                        ticketsCount,
                        headerIds.get(mode),
                        summaryView.getSpecialDraw() != null ? summaryView.getSpecialDraw().getNumber() : null));
            }
        });

        // A draw chosen in the summary is forwarded to the activity.
        summaryView.setOnDrawChangedListener((SpecialDraw specialDraw) -> ((GameActivity) getActivity()).changeDrawNumber(true, null, specialDraw));

        // Each restore is posted on the row's queue after the setup posts from the create methods,
        // so positions are set once the rows are built; missing keys fall back to 1.
        if (savedInstanceState != null) {
            for (int i = 0; i < multibets.size(); i++) {
                int finalI = i;
                multibets.get(i).post(() -> multibets.get(finalI).setBetsToN(savedInstanceState.getInt("lastChecked" + finalI, 1)));
            }
            // Restores the mode and shows its header without the slide animation.
            mode = savedInstanceState.getInt("mode", 0);
            modeView.setCurrentText(top3Values[headerIds.get(mode)]);
            summaryView.onRestoreInstanceState(savedInstanceState);
        }
    }
}
