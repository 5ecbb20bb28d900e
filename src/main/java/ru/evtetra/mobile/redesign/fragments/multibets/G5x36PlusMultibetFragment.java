/*
 * Builds a multi-bet screen where four selector views set the ticket count, how many numbers are
 * picked in the main part, how many in the additional part, and the number of draws. Each pick
 * stores its value in a field and calls updateInfoViews. That method refreshes the summary and pay
 * views, and steps the changed selector back when the per-ticket cost exceeds the lottery's
 * maximum. The pay view's gift, cart and pay buttons turn the current fields into one bet.
 * Selector positions are saved to the Bundle and restored from it.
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

public class G5x36PlusMultibetFragment extends Fragment {

    @BindView(R.id.mainContainer)
    RelativeLayout main;
    @BindView(R.id.betContainer)
    LinearLayout betContainer;
    @BindView(R.id.summaryView)
    MultibetSummaryView summaryView;
    @BindView(R.id.payView)
    PayView payView;

    //current cms lottery
    private CMSLottery lottery;
    //game type
    private GameType game;
    /**
     * Current selections. initView sets all of them before any selector is built, because
     * updateInfoViews and checkMaxbet unbox them and must not see null. Nothing here changes
     * multiply after it is set to 1.
     */
    private Integer ticketsCount;
    private Integer numbersCount;
    private Integer extraNumbersCount;
    private Integer draws;
    @Nullable
    private Integer multiply;

    /**
     * Selector views keyed by role: 0 is tickets, 1 is main-part numbers, 2 is additional-part
     * numbers and 4 is draws. The same keys are the ids passed to updateInfoViews and the suffixes
     * of the saved-state keys.
     */
    HashMap<Integer, MultipleBetView> multibets = new HashMap<>();

    /**
     * Handles the add-to-cart reply. Both outcomes clear the progress bar started in onCartClicked
     * before checking isAdded, because getString and the activity cast need an attached fragment.
     */
    EvtetraRetryCallback callback = new EvtetraRetryCallback(getActivity()) {
        @Override
        public void onSuccessfulResponse(Call call, Response response) {
            Api.disableProgressBar(main);
            if (!G5x36PlusMultibetFragment.this.isAdded()) return;
            Toast.makeText(getContext(), G5x36PlusMultibetFragment.this.getString(R.string.added_to_cart_toast), Toast.LENGTH_SHORT).show();
            ((GameActivity) G5x36PlusMultibetFragment.this.getActivity()).updateCartIcon();
        }

        public Context getContext() {
            return G5x36PlusMultibetFragment.this.getContext();
        }

        @Override
        public void onStatusError(Integer errorCode) {
            Api.disableProgressBar(main);
            if (!G5x36PlusMultibetFragment.this.isAdded()) return;
            Toast.makeText(getContext(), G5x36PlusMultibetFragment.this.getString(R.string.error_try_again), Toast.LENGTH_SHORT).show();
        }
    };


    /**
     * wasReverted records that updateInfoViews stepped a selector back. needToShowToast then lets
     * the limit toast appear once per gesture. The release listeners reset both flags.
     */
    private Boolean wasReverted = false;
    private Boolean needToShowToast = false;

    public G5x36PlusMultibetFragment() {
    }

    public static G5x36PlusMultibetFragment newInstance() {
        return new G5x36PlusMultibetFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.multi_bet_fragment, container, false);
        // Views must be bound before initView, which uses betContainer, summaryView and payView at
        // once.
        ButterKnife.bind(this, v);
        initView(savedInstanceState);
        return v;
    }

    void createBetsView() {

        // Footer labels go at positions 0 and 19, the first and last of the 20 elements, and show
        // 1 and 100.
        HashMap<Integer, Integer> footers = new HashMap<>();
        footers.put(0, 1);
        footers.put(19, 100);
        ArrayList<Integer> elementTags = new ArrayList<>();
        elementTags.addAll(Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20));
        MultipleBetView betView = new MultipleBetView(getContext());
        betView.withNumberOfElements(elementTags.size())
                .withColor(Color.parseColor("#" + lottery.getColors().getMainBackgroundColor().get(0).getHex()))
                .withElementsTags(elementTags)
                .withHighLightTextColor(Color.parseColor("#" + lottery.getColors().getTextMainColor().getHex()))
                .withFooterValues(footers)
                .withHeaderTemplate(R.plurals.ticket_small)
                .withOnChosenNumberListener((selectedBet) -> {
                    // The ticket selector calls updateInfoViews with id 0, which that method never
                    // reverts.
                    ticketsCount = selectedBet;
                    updateInfoViews(0);
                })
                .setupMultibet();
        betView.setRange(true);
        betView.setBets(100);
        multibets.put(0, betView);
        betContainer.addView(betView);
    }

    void createNumbersView(Boolean isFirst) {
        ArrayList<Integer> elementTags = new ArrayList<>();
        if (isFirst) {
            // Tags run inclusively from the minimum to the maximum combo size; for example, bounds
            // 5 and 10 give tags 5 through 10, six elements. The additional part uses its own
            // bounds.
            for (int i = game.getMinComboSize(); i <= game.getMaxComboSize(); i++)
                elementTags.add(i);
        } else {
            for (int i = game.getMinAdditionalComboSize(); i <= game.getMaxAdditionalComboSize(); i++)
                elementTags.add(i);
        }
        MultipleBetView betView = new MultipleBetView(getContext());
        betView.withNumberOfElements(elementTags.size())
                .withColor(Color.parseColor("#" + lottery.getColors().getMainBackgroundColor().get(0).getHex()))
                .withElementsTags(elementTags)
                .withHighLightTextColor(Color.parseColor("#" + lottery.getColors().getTextMainColor().getHex()))
                .withHeaderTemplate(isFirst ? R.plurals.number_first : R.plurals.number_second_part)
                .withOnChosenNumberListener((selectedBet) -> {
                    if (isFirst) {
                        numbersCount = selectedBet;
                    } else {
                        extraNumbersCount = selectedBet;
                    }
                    updateInfoViews(isFirst ? 1 : 2);
                    // Checked after updateInfoViews so the toast reflects a revert made during
                    // this same change.
                    if (!needToShowToast && wasReverted) {
                        needToShowToast = true;
                        Toast.makeText(getContext(), getString(R.string.max_bet_price_cannot_exceed_n, Helpers.formatMoney(lottery.getMaxTicketCost())), Toast.LENGTH_SHORT).show();
                    }
                })
                .withOnReleaseListener(() -> {
                    needToShowToast = false;
                    wasReverted = false;
                });

        // Deferred until the view is laid out, so betContainer.getWidth() returns a measured width
        // instead of 0. Footer values are added only when Helpers.needFooterValues says the width
        // calls for them.
        betView.post(() -> {
            Integer containerWidth = betContainer.getWidth();
            if (Helpers.needFooterValues(getContext(), containerWidth, elementTags)) {
                betView.withFooterValues(Helpers.generateFooterValues(elementTags)).setupMultibet();
            } else {
                betView.setupMultibet();
            }
        });

        // The key 1 or 2 matches the id passed to updateInfoViews, so a revert moves this same
        // view.
        multibets.put((isFirst ? 1 : 2), betView);
        betContainer.addView(betView);
    }

    void createDrawsView() {
        MultipleBetView betView = new MultipleBetView(getContext());
        // The choices come straight from the lottery's multi-draw list, so its size and values set
        // both the element count and the tags.
        betView.withNumberOfElements(lottery.getDraw().getMultiDraws().size())
                .withColor(Color.parseColor("#" + lottery.getColors().getMainBackgroundColor().get(0).getHex()))
                .withElementsTags(lottery.getDraw().getMultiDraws())
                .withHeaderTemplate(R.plurals.draw_small)
                .withHighLightTextColor(Color.parseColor("#" + lottery.getColors().getTextMainColor().getHex()))
                .withOnChosenNumberListener((selectedBet) -> {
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
            Integer containerWidth = betContainer.getWidth();
            if (Helpers.needFooterValues(getContext(), containerWidth, lottery.getDraw().getMultiDraws()))
                betView.withFooterValues(Helpers.generateFooterValues(lottery.getDraw().getMultiDraws())).setupMultibet();
            else betView.setupMultibet();
        });

        multibets.put(4, betView);
        betContainer.addView(betView);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        summaryView.onSaveInstanceState(outState);
        // Each selector's position is stored under "lastChecked" plus its map key; initView reads
        // these back.
        for (Integer i : multibets.keySet()) {
            outState.putInt("lastChecked" + i, multibets.get(i).getCurrentNumber());
        }
    }

    /**
     * multibetId names the selector that just changed, so the right one can be stepped back.
     */
    void updateInfoViews(Integer multibetId) {
        summaryView.setBets(ticketsCount);
        // The summary multiplier is the ticket count times the combination count that Helpers
        // derives from both part sizes and their minimums.
        summaryView.setMultiply(ticketsCount * Helpers.combinationCountFor5x36Plus(numbersCount, extraNumbersCount, game.getMinComboSize(), game.getMinAdditionalComboSize()));
        payView.setDuelBets(ticketsCount, numbersCount, extraNumbersCount, draws, multiply, lottery);
        // The sum is shown in the summary only when Helpers.isPhone is false.
        if (!Helpers.isPhone(getContext()))
            summaryView.setSum(payView.getDuelSum(ticketsCount, numbersCount, extraNumbersCount, draws, multiply, lottery));
        // When the cost limit fails, the changed selector moves one position back. Moving it
        // triggers its listener again, and the cost is checked again.
        if (!checkMaxbet() && multibetId != 0) {
            wasReverted = true;
            multibets.get(multibetId).setBetsToN(multibets.get(multibetId).getCurrentNumber() - 1);
        }
    }

    Boolean checkMaxbet() {
        // The whole sum divided by ticketsCount gives the cost of one ticket, which is compared
        // with the lottery's maximum.
        return payView.getDuelSum(ticketsCount, numbersCount, extraNumbersCount, draws, multiply, lottery) / ticketsCount <= lottery.getMaxTicketCost();
    }

    private void initView(Bundle savedInstanceState) {
        // Lottery and game type must load first, because every create method reads the lottery
        // colours and the game's combo sizes.
        lottery = CMSLotteryUtils.getCMSLotteryInPreferences(getContext());
        game = GameType.getGameType(lottery.getId());
        // onCreateView can run again on the same instance when its view is recreated, so views
        // from the old layout are dropped before new ones are added.
        multibets.clear();

        summaryView.withLottery(lottery, true);
        summaryView.setHiddenDraws(true);

        // Defaults are set before the selectors exist, so the first updateInfoViews call finds no
        // null fields.
        ticketsCount = 1;
        numbersCount = 2;
        draws = 1;
        extraNumbersCount = 2;
        multiply = 1;
        summaryView.setAdditionalMode(getString(R.string.combinations));
        summaryView.setMultiply(1);
        summaryView.prepareViewForMultibet();

        // Creation order sets the order of the selectors inside betContainer.
        createBetsView();
        createNumbersView(true);
        createNumbersView(false);
        createDrawsView();

        final GameType gameType = GameType.getGameType(lottery.getId());
        if (gameType.isSpeed()){
            payView.disableCartForQuickGames();
        }
        payView.attachActivity((GameActivity)getActivity());
        payView.setOnPayViewClickedListener(new PayView.OnPayViewClickedListener() {
            @Override
            public void onGiftClicked() {
                ((GameActivity)getActivity()).openGiftActivity(BetHelper.createDuelMultiBet(lottery.getId(), payView.getDuelSum(ticketsCount, numbersCount, extraNumbersCount, draws, multiply, lottery), ticketsCount, draws, multiply, extraNumbersCount, numbersCount, (summaryView.getSpecialDraw()!=null?summaryView.getSpecialDraw().getNumber():null)));
            }

            @Override
            public void onCartClicked() {
                Api.enableProgressBar(main);
                HashMap<String, String> parameters = new HashMap<String, String>();
                // The bet is sent as JSON under the lottery id as the key. The callback clears the
                // progress bar that the line above started.
                parameters.put(lottery.getId(), new Gson().toJson(BetHelper.createDuelMultiBet(lottery.getId(), payView.getDuelSum(ticketsCount, numbersCount, extraNumbersCount, draws, multiply, lottery), ticketsCount, draws, multiply, extraNumbersCount, numbersCount, (summaryView.getSpecialDraw()!=null?summaryView.getSpecialDraw().getNumber():null))));
                Api.getService().addToCart(parameters).enqueue(callback);
            }

            @Override
            public void onPayClicked() {
                ((GameActivity)getActivity()).openPayActivity(BetHelper.createDuelMultiBet(lottery.getId(), payView.getDuelSum(ticketsCount, numbersCount, extraNumbersCount, draws, multiply, lottery), ticketsCount, draws, multiply, extraNumbersCount, numbersCount, (summaryView.getSpecialDraw()!=null?summaryView.getSpecialDraw().getNumber():null)));
            }
        });
        // Changing the special draw in the summary is passed to the activity.
        summaryView.setOnDrawChangedListener(specialDraw -> ((GameActivity) getActivity()).changeDrawNumber(true, null, specialDraw));

        if (savedInstanceState != null) {
            for (Integer pos : multibets.keySet()) {
                // The restore is posted, so it runs after the setup that each selector posted
                // earlier. Key 0 was set up at once. A missing saved key falls back to position 1.
                multibets.get(pos).post(() -> {
                            multibets.get(pos).setBetsToN(savedInstanceState.getInt("lastChecked" + pos, 1));
                        }
                );
            }
            summaryView.onRestoreInstanceState(savedInstanceState);
        }
    }
}
