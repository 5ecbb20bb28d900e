/*
 * Fragment for the lottery game whose tickets are fetched from the server and picked as whole
 * cards rather than by marking numbers. Creating the view binds the widgets, starts a one-thread
 * executor and restores the summary aggregator. It then builds the list of draws the player can
 * choose from. When the activity is ready, tickets come either from saved state or from a loader
 * run on that executor. Ticket lists from the server arrive in acceptLoadedBets, card picks arrive
 * in acceptSelectedBets, and both feed the shared SummaryAggregator. calculateAndUpdateBets then
 * pushes the count and total into the pay view and labels. The phone pager or the tablet recycler
 * adapter is used depending on the device.
 */
package ru.evtetra.mobile.redesign.fragments.bets;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.redesign.GameActivity;
import ru.evtetra.mobile.redesign.adapters.bets.LottoRusAdapter;
import ru.evtetra.mobile.redesign.adapters.bets.LottoRusRecyclerAdapter;
import ru.evtetra.mobile.redesign.dialogs.CommonDialog;
import ru.evtetra.mobile.redesign.kotlin.models.cms.SpecialDraw;
import ru.evtetra.mobile.redesign.kotlin.models.games.LottoInfos;
import ru.evtetra.mobile.redesign.kotlin.models.games.SelectedGameData;
import ru.evtetra.mobile.redesign.kotlin.models.games.bets.Bet;
import ru.evtetra.mobile.redesign.kotlin.models.games.coupons.RuslottoCoupon;
import ru.evtetra.mobile.redesign.kotlin.models.games.event.SelectedBetsEvent;
import ru.evtetra.mobile.redesign.kotlin.models.games.event.SelectedGameEvent;
import ru.evtetra.mobile.redesign.kotlin.models.games.event.SelectedValidatorEvent;
import ru.evtetra.mobile.redesign.kotlin.models.other.Function;
import ru.evtetra.mobile.redesign.network.Api;
import ru.evtetra.mobile.redesign.stuff.GameType;
import ru.evtetra.mobile.redesign.utils.BetHelper;
import ru.evtetra.mobile.redesign.utils.Helpers;
import ru.evtetra.mobile.redesign.utils.LottoTicketLoader;
import ru.evtetra.mobile.redesign.utils.PreferencesHelper;
import ru.evtetra.mobile.redesign.views.CustomSpinner;
import ru.evtetra.mobile.redesign.views.RobotoTextView;
import ru.evtetra.mobile.redesign.views.SummaryAggregator;
import ru.evtetra.mobile.redesign.views.SummaryView;

public class GameLottoRusFragment extends GameFragment<LottoRusRecyclerAdapter, LottoRusAdapter> {

    public static final String TAG = GameLottoRusFragment.class.getSimpleName();

    @Nullable
    @BindView(R.id.spinner11)
    CustomSpinner specialDrawsSpinner1;
    @Nullable
    @BindView(R.id.changeCount11)
    TextView changeSpecialDrawCount1;
    @Nullable
    @BindView(R.id.drawsLabel)
    TextView drawsLabel;
    @Nullable
    @BindView(R.id.drawLayout)
    RelativeLayout drawLayout;

    @Nullable
    @BindView(R.id.reloadButton)
    AppCompatImageView reloadButton;
    /**
     * Required binding: calculateAndUpdateBets writes to it without a null check.
     */
    @BindView(R.id.ticketsCount)
    RobotoTextView ticketsCount;
    @Nullable
    @BindView(R.id.sumValue)
    RobotoTextView sumValue;
    @BindView(R.id.summaryView)
    SummaryView summaryView;

    /**
     * Error dialog shown when a ticket load fails; dismissed and released in onDestroy.
     */
    private CommonDialog commonDialog;
    /**
     * Single thread, so ticket loads started by onActivityCreated and the reload button run one
     * after another, never in parallel.
     */
    private ExecutorService executor;
    /**
     * Holds the selected cards for both adapters and is saved to and restored from the
     * instance-state bundle; set to null in onDestroy.
     */
    SummaryAggregator summaryAggregator;

    /**
     * Cost check passed to both adapters. It rejects everything until the lottery is loaded,
     * otherwise accepts a selection only while its computed cost stays at or below the lottery's
     * maximum ticket cost.
     */
    Function<SelectedValidatorEvent, Boolean> costsValidator = event -> {
        if (lottery == null) return false;
        return Helpers.calcBetsCostBySize(event.getSelectedSizes(), event.getLimits(), event.getIndividualMultiplier(), lottery.getBetCost()) <= lottery.getMaxTicketCost();
    };

    public static GameFragment getInstance() {
        return new GameLottoRusFragment();
    }

    public static int LOTTO_COLOR = Color.parseColor("#FFF6F6F6");

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The spinner, draw label and sum views are nullable because this layout may lack them on
        // some device configurations; each use below is guarded or limited to tablet portrait.
        final View v = inflater.inflate(R.layout.lotto_stavka_fragment, container, false);
        ButterKnife.bind(this, v);
        executor = Executors.newSingleThreadExecutor();
        commonDialog = new CommonDialog(getContext());

        // Must run before init and the adapter factories, which receive this aggregator.
        summaryAggregator = SummaryAggregator.of(savedInstanceState);

        init();
        restoreTicketData();
        initGame();
        // The reload button starts disabled; it is enabled once a load finishes or fails.
        togglePayView(summaryAggregator.hasSelection());
        reloadButton(false);

        // Draw choices start with the current draw, then the special draws. Example: current draw
        // 1200 and special draws [1201, 1202] give [1200, 1201, 1202]. If the first special draw
        // is already 1200 the current draw is not added again. With no special draws the list
        // holds only the current draw.
        final ArrayList<SpecialDraw> specialDraws = new ArrayList<>();
        if (lottery.getSpecialDraws() != null && lottery.getSpecialDraws().size() > 0) {
            if (lottery.getDraw().getDrawNumber() != lottery.getSpecialDraws().get(0).getNumber())
                specialDraws.add(SpecialDraw.Companion.create(lottery.getDraw().getDrawNumber(), lottery.getDraw().getDrawDate()));
            specialDraws.addAll(lottery.getSpecialDraws());
        } else {
            specialDraws.add(SpecialDraw.Companion.create(lottery.getDraw().getDrawNumber(), lottery.getDraw().getDrawDate()));
        }
        // Phones and any landscape screen use the summary view's own draw handling; only tablet
        // portrait gets the separate draw spinner.
        if (Helpers.isPhone(getContext()) || Helpers.getScreenOrientation(getContext()) == Configuration.ORIENTATION_LANDSCAPE) {
            summaryView.prepareViewForBingoGame();
        } else {
            initSpecialDraws(specialDraws);
        }

        // Changing draws redraws the tickets for the new draw number (RUSLOTTO only), updates the
        // tablet-portrait label and tells the activity.
        summaryView.setOnDrawChangedListener(specialDraw -> {
            if (gameType == GameType.RUSLOTTO) {
                if (Helpers.isPhone(getContext())) {
                    phoneBetPagerAdapter.notifyDataSetChanged(specialDraw.getNumber());
                } else {
                    padBetAdapter.setDrawNumber(specialDraw.getNumber());
                    padBetAdapter.notifyDataSetChanged();
                }
            }

            if (!Helpers.isPhone(getContext())
                    && Helpers.getScreenOrientation(getContext()) == Configuration.ORIENTATION_PORTRAIT) {
                changeSpecialDrawCount1.setText(String.valueOf(specialDraw.getNumber()));
            }
            if (getActivity() != null) ((GameActivity) getActivity()).changeDrawNumber(false, specialDraw, null);
        });

        // An intent extra of 0, or its absence, means no preselected draw. Otherwise the matching
        // draw is restored, and the tablet spinner is moved to the same index, which matches
        // because the spinner was filled from this same list in order. An unknown number leaves
        // the selection unchanged.
        int deferredDraw = getActivity().getIntent().getIntExtra("deferred_draw", 0);
        if (deferredDraw != 0) {
            int count = 0;
            for (SpecialDraw specialDraw : specialDraws) {
                if (deferredDraw == specialDraw.getNumber()) {
                    summaryView.restoreSpecialDraw(specialDraw);
                    if (!Helpers.isPhone(getContext())
                            && Helpers.getScreenOrientation(getContext()) == Configuration.ORIENTATION_PORTRAIT) {
                        specialDrawsSpinner1.setSelection(count);
                    }
                    break;
                }
                count++;
            }
        }
        return v;
    }

    private void initSpecialDraws(ArrayList<SpecialDraw> specialDraws) {
        final ArrayList<String> valuesSpecialDraws = new ArrayList<>();
        for (SpecialDraw specialDraw : specialDraws) {
            // Each spinner entry reads as the draw number followed by its formatted date in
            // brackets, in the same order as specialDraws, so spinner positions index straight
            // into that list.
            valuesSpecialDraws.add(String.valueOf(specialDraw.getNumber()) + " (" + Helpers.getSpecialDrawDateString(specialDraw.getDate()) + ")");
        }
        if (specialDrawsSpinner1 != null) {
            specialDrawsSpinner1.initializeStringValues(valuesSpecialDraws);
            changeSpecialDrawCount1.setOnClickListener(v -> specialDrawsSpinner1.performClick());
            // Passing false selects the first entry without animation; the item listener is
            // attached only afterwards.
            specialDrawsSpinner1.setSelection(0, false);
            changeSpecialDrawCount1.setText(String.valueOf(specialDraws.get(0).getNumber()));
            specialDrawsSpinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    summaryView.restoreSpecialDraw(specialDraws.get(i));
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                    // Falls back to the spinner's current position, which must still be a valid
                    // index into specialDraws.
                    summaryView.restoreSpecialDraw(specialDraws.get(adapterView.getSelectedItemPosition()));
                }
            });

            specialDrawsSpinner1.setPopupBackgroundResource(R.drawable.spinner);
            specialDrawsSpinner1.setDropDownWidth(Helpers.dpToPx(147));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // After recreation the ticket list is rebuilt from the bundle instead of being fetched
        // again; on first creation the aggregator is given the lottery and a loader fetches
        // tickets on the executor.
        if (savedInstanceState != null) {
            LottoInfos lottoInfos = LottoInfos.Companion.of(savedInstanceState);
            acceptLoadedBets(SelectedGameEvent.Companion.of(gameType.getName(), lottoInfos, true));
        } else {
            summaryAggregator.withLottery(lottery);
            prepareLoader().executeOnExecutor(executor);
        }
        // Restoring after the ticket load set-up lets the summary view recover its selected draw,
        // which is then copied into the tablet-portrait label.
        summaryView.onRestoreInstanceState(savedInstanceState);
        if (summaryView.getSpecialDraw() != null && !Helpers.isPhone(getContext())
                && Helpers.getScreenOrientation(getContext()) == Configuration.ORIENTATION_PORTRAIT) {
            changeSpecialDrawCount1.setText(String.valueOf(summaryView.getSpecialDraw().getNumber()));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        SummaryAggregator.put(summaryAggregator, outState);
        // The ticket list is read from whichever adapter this device uses, mirroring the choice
        // made in acceptLoadedBets.
        LottoInfos lottoInfos = Helpers.isPhone(getContext())
                ? phoneBetPagerAdapter.getLottoInfos() : padBetAdapter.getLottoInfos();
        LottoInfos.Companion.put(lottoInfos, outState);
        Log.i(TAG, "Summary aggregator has been put to store: " + summaryAggregator);
    }

    @Override
    public void initTablet() {
        assert summaryView != null;
        assert recyclerView != null;
        // One or two ticket columns, chosen by a boolean resource that can differ per screen
        // configuration.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), getContext().getResources().getBoolean(R.bool.oneTicket) ? 1 : 2);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(10);
        // The adapter is attached, and the totals computed, 100 ms later, posted on the summary
        // view rather than set immediately.
        summaryView.postDelayed((Runnable) () -> {
            recyclerView.setAdapter(padBetAdapter);
            calculateAndUpdateBets();
        }, 100);
    }

    @Override
    public LottoRusAdapter createPhoneBetPager() {
        LottoRusAdapter adapter = new LottoRusAdapter(getContext(), lottery, gameType, GameType.getTicketSize(gameType), -1, 6, gameBackgroundColor, gameMainTextColor, LOTTO_COLOR, screenWidth, summaryAggregator);
        adapter.setCostsLimitValidator(costsValidator);
        return adapter;
    }

    @Override
    public LottoRusRecyclerAdapter createPadBetAdapter() {
        LottoRusRecyclerAdapter adapter = new LottoRusRecyclerAdapter(getContext(), lottery, gameType, GameType.getTicketSize(gameType), -1, 9, gameBackgroundColor, gameMainTextColor, LOTTO_COLOR, screenWidth, summaryAggregator);
        adapter.setCostsLimitValidator(costsValidator);
        return adapter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Fields are nulled after shutdown. calculateAndUpdateBets checks the aggregator for null,
        // so a late call after this does nothing.
        summaryAggregator.clear();
        commonDialog.dismiss();
        if (!executor.isShutdown()) executor.shutdown();
        commonDialog = null;
        executor = null;
        summaryAggregator = null;
    }

    /**
     * Tapping a card toggles it: an already-selected card is removed, otherwise it is added. The
     * reload button works only while the number of selected cards is not exactly 20.
     */
    @Subscribe
    @Override
    public void acceptSelectedBets(SelectedBetsEvent sbe) {
        if (summaryAggregator.hasSelection(sbe)) {
            summaryAggregator.remove(sbe);
        } else {
            summaryAggregator.setCardsInfo(sbe);
        }
        reloadButton(summaryAggregator.selectedCardsSize() != 20);
        calculateAndUpdateBets();
        notifyChanged(sbe);
    }

    @Subscribe
    public void acceptLoadedBets(SelectedGameEvent<LottoInfos> event) {
        Log.d(TAG, "Accepted lottery from source: " + event);
        unlockCart();
        // An invalid event or an empty ticket list enables reload and shows the retry dialog.
        // Events from another game are logged and ignored.
        if (!SelectedGameEvent.Companion.isValid(event) || LottoInfos.Companion.isLottoEmpty(event.getData())) {
            reloadButton(true);
            commonDialog.show();
            commonDialog.setContent(getContext().getString(R.string.error_warning), getContext().getString(R.string.error_try_again));
        } else if (!event.sameOrigin(gameType.getName())) {
            Log.d(TAG, "Handled event belongs to another source: " + event);
        } else {
            // renumber selection when the data is not from cache.
            if (!event.isCached()) {
                // Keys and bet numbers are compacted to 1..n in the sparse array's key order.
                // Example: selections under keys 3 and 7 become keys 1 and 2, and their bets get
                // numbers 1 and 2.
                SparseArray<SelectedGameData> selectedData = summaryAggregator.getSelectedData();
                SparseArray<SelectedGameData> renumbered = new SparseArray<>();
                for (int i = 0; i < selectedData.size(); i++) {
                    SelectedGameData data = selectedData.valueAt(i);
                    data.getSelectedBet().setNumber(renumbered.size() + 1);
                    renumbered.put(renumbered.size() + 1, data);
                }
                summaryAggregator.withSelectedData(renumbered);
            }

            LottoInfos lottoInfos = event.getData();
            // The old selection is kept only if the first selected bet's name equals a barcode in
            // the new ticket list; otherwise all selections are cleared so they do not point at
            // tickets that are no longer shown.
            if (summaryAggregator.hasSelection()) {
                String selectedNumber = summaryAggregator.getDataByPosition(0).getSelectedBet().getName();
                Boolean needToClear = true;
                for (RuslottoCoupon coupon : lottoInfos.getTickets()) {
                    if (coupon.getLottoBarCode().equals(selectedNumber)) {
                        needToClear = false;
                        break;
                    }
                }
                if (needToClear)
                    summaryAggregator.clear();
            }

            if (Helpers.isPhone(getContext())) {
                phoneBetPagerAdapter.setLottoInfos(lottoInfos);
                phoneBetPagerAdapter.notifyDataSetChanged();
            } else {
                padBetAdapter.setLottoInfos(lottoInfos);
                padBetAdapter.notifyDataSetChanged();
            }
            calculateAndUpdateBets();
            reloadButton(summaryAggregator.selectedCardsSize() != 20);
        }
    }

    @OnClick(R.id.reloadButton)
    @Optional
    public void btnReloadClicked(View v) {
        reloadButton(false);
        prepareLoader().executeOnExecutor(executor);
    }

    /**
     * Recomputes totals from the aggregator. The intent's amount extra is passed through when
     * present, otherwise null. The draws count given to the pay view is always 1.
     */
    public void calculateAndUpdateBets() {
        assert payView != null;
        if (summaryAggregator != null) {
            togglePayView(summaryAggregator.hasSelection());
            long batchSum = summaryAggregator.calcBetsCost(lottery.getBetCost());
            int count = summaryAggregator.selectedCardsSize();
            Long amount = null;
            if (getActivity().getIntent().hasExtra("amount")) {
                amount = getActivity().getIntent().getLongExtra("amount", 0L);
            }
            payView.setBets(count, 1, batchSum, amount);
            ticketsCount.setText(String.valueOf(count));
            if (sumValue != null) {
                sumValue.setText(getContext().getString(R.string.bet_rub_placeholder, Helpers.formatMoney(batchSum)));
            }
        }
    }

    public void notifyChanged(SelectedBetsEvent sbe) {
        if (Helpers.isPhone(getContext())) {
            phoneBetPagerAdapter.notifyDataSetChanged();
        } else {
            // Tablet rows are 0-based, so bet number 1 refreshes position 0; the phone pager is
            // redrawn in full.
            padBetAdapter.notifyItemChanged(sbe.getBetNumber() - 1);
        }
    }

    private LottoTicketLoader prepareLoader() {
        // With cards selected, the selected names are sent to be exchanged; with none, a fresh set
        // of tickets is requested.
        return summaryAggregator.hasSelection()
                ? new TicketChangeLoader(gameType.getName(), PreferencesHelper.getDeviceId(), summaryAggregator.getSelectedBetsNames())
                : new TicketTakeLoader(gameType.getName(), PreferencesHelper.getDeviceId());
    }

    /**
     * true makes the button clickable with the active icon; false disables it and shows the off
     * icon. Does nothing when the layout has no reload button.
     */
    private void reloadButton(boolean state) {
        if (reloadButton != null) {
            reloadButton.setClickable(state);
            reloadButton.setImageResource(state ? R.drawable.android_game_icon_refresh : R.drawable.android_game_icon_refresh_off);
        }
    }

    static class TicketTakeLoader extends LottoTicketLoader {

        TicketTakeLoader(String gameName, String playerId) {
            super(gameName, playerId);
        }

        @Override
        public Call<LottoInfos> call(String gameName, String playerId) {
            return Api.getService().lottoTake(gameName, playerId);
        }
    }

    static class TicketChangeLoader extends LottoTicketLoader {
        private String[] names;

        TicketChangeLoader(String gameName, String playerId, String[] names) {
            super(gameName, playerId);
            this.names = names;
        }

        @Override
        public Call<LottoInfos> call(String gameName, String playerId) {
            // The names go to the server as a single string in Arrays.toString form, e.g.
            // {"A","B"} becomes "[A, B]".
            return Api.getService().lottoChange(gameName, playerId, Arrays.toString(names));
        }
    }

    @Override
    public Bet setupBet() {
        // The draw number is null when the summary view has no special draw selected.
        return BetHelper.createBingoBet(summaryAggregator, summaryView.getSpecialDraw() != null ? summaryView.getSpecialDraw().getNumber() : null);
    }
}
