/*
 * Runs a lottery bet-entry screen. Creating the view binds the layout, restores the summary and
 * ticket state, and reads the lottery from preferences. It then builds either a phone card pager
 * or a tablet list through the subclass factories. Selection events from the EventBus flow through
 * the summary view, which computes cost, into the pay view, which returns the total shown back in
 * the summary. Events are received only between onStart and onStop. Shaking a phone asks the
 * visible card for a random pick. Cart requests lock the cart until the shared retry callback
 * unlocks it.
 */
package ru.evtetra.mobile.redesign.fragments.bets;

import android.content.Context;
import android.graphics.Color;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Response;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.redesign.GameActivity;
import ru.evtetra.mobile.redesign.adapters.bets.BaseBetRecyclerAdapter;
import ru.evtetra.mobile.redesign.adapters.bets.BasePhoneBetAdapter;
import ru.evtetra.mobile.redesign.dialogs.EvtetraDialog;
import ru.evtetra.mobile.redesign.kotlin.models.cms.CMSLottery;
import ru.evtetra.mobile.redesign.kotlin.models.cms.SpecialDraw;
import ru.evtetra.mobile.redesign.kotlin.models.games.bets.Bet;
import ru.evtetra.mobile.redesign.kotlin.models.games.event.SelectedBetsEvent;
import ru.evtetra.mobile.redesign.kotlin.models.games.event.SelectedRandomEvent;
import ru.evtetra.mobile.redesign.kotlin.models.games.event.SelectedValidatorEvent;
import ru.evtetra.mobile.redesign.kotlin.models.games.event.UpdatedMultiplierEvent;
import ru.evtetra.mobile.redesign.kotlin.models.other.Function;
import ru.evtetra.mobile.redesign.kotlin.models.tickets.TicketData;
import ru.evtetra.mobile.redesign.network.Api;
import ru.evtetra.mobile.redesign.network.EvtetraRetryCallback;
import ru.evtetra.mobile.redesign.stuff.GameType;
import ru.evtetra.mobile.redesign.stuff.TopBottomSpacesItemDecoration;
import ru.evtetra.mobile.redesign.utils.CMSLotteryUtils;
import ru.evtetra.mobile.redesign.utils.Helpers;
import ru.evtetra.mobile.redesign.utils.HelpersUI;
import ru.evtetra.mobile.redesign.utils.PreferencesHelper;
import ru.evtetra.mobile.redesign.views.PayView;
import ru.evtetra.mobile.redesign.views.SummaryView;
import ru.evtetra.mobile.redesign.views.WrapContentViewPager;
import ru.evtetra.mobile.redesign.views.game.BetViewAware;

import safety.com.br.android_shake_detector.core.ShakeDetector;
import safety.com.br.android_shake_detector.core.ShakeOptions;

/**
 * PA is the tablet list adapter type and FA the phone pager adapter type. initGame creates only
 * the one that matches the device, so the other field stays null for the fragment's lifetime.
 */
public abstract class GameFragment<PA extends BaseBetRecyclerAdapter, FA extends BasePhoneBetAdapter> extends Fragment {

    public static final int COLUMNS_PAD_COUNT = 9;
    public static final int COLUMNS_PHONE_COUNT = 6;

    public static final String TAG = GameFragment.class.getSimpleName();
    /**
     * Prefix for the pager name that initPhone builds from it, the screen width and the game type
     * name.
     */
    public static final String GAME_PAGER = "game_pager_";
    /**
     * Passed to both subclass adapters as the bet count, and used as the tablet list's item view
     * cache size so that many rows stay cached.
     */
    public static final int BETS_COUNT = 10;
    /**
     * Parsed from the lottery's hex colour strings in restoreLotteryAttributes, before the
     * adapters that receive it are created.
     */
    int gameBackgroundColor;
    int screenWidth;
    int gameMainTextColor;
    /**
     * Loaded in init and handed to the visible card with each shake-triggered random selection.
     */
    Animation shake;
    GameType gameType;
    CMSLottery lottery;
    /**
     * Created with a short delay, and only on phones. It stays null on tablets or if creation
     * threw, which is why onStart and onStop check it.
     */
    ShakeDetector shakeDetector;
    PA padBetAdapter;
    FA phoneBetPagerAdapter;
    SensorManager mSensorManager;

    @Nullable
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @Nullable
    @BindView(R.id.cardPager)
    WrapContentViewPager mViewPager;

    @Nullable
    @BindView(R.id.payView)
    PayView payView;

    @Nullable
    @BindView(R.id.payContainer)
    RelativeLayout payContainer;

    @Nullable
    @BindView(R.id.background_container)
    View background;

    /**
     * Required binding: binding fails if the layout has no summaryView, so code may use it without
     * a null check.
     */
    @BindView(R.id.summaryView)
    SummaryView summaryView;

    @Nullable
    @BindView(R.id.scrollView)
    NestedScrollView scrollView;

    /**
     * Set in init to the full screen height and width, for subclasses to read.
     */
    protected int measuredHeight;
    protected int measuredWidth;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.stavka_fragment, container, false);
        ButterKnife.bind(this, v);
        // Summary state is restored first, so the pay-view toggle below and later subclass
        // adapters see the saved selection.
        summaryView.onRestoreInstanceState(savedInstanceState);
        restoreTicketData();
        init();
        initGame();
        // The pay area is visible at creation only if a selection already exists, for example
        // after a restore.
        togglePayView(summaryView.hasSelection());
        summaryView.setOnDrawChangedListener(specialDraw -> ((GameActivity) getActivity()).changeDrawNumber(false, specialDraw, null));

        // Builds the draw choices: the current draw goes first unless it equals the first special
        // draw. With current draw 120 and special draws [121, 122] the list is [120, 121, 122];
        // with [120, 121] it stays [120, 121]; with no special draws it is just [120].
        ArrayList<SpecialDraw> specialDraws = new ArrayList<>();
        if (lottery.getSpecialDraws() != null && lottery.getSpecialDraws().size() > 0) {
            if (lottery.getDraw().getDrawNumber() != lottery.getSpecialDraws().get(0).getNumber()) {
                specialDraws.add(SpecialDraw.Companion.create(lottery.getDraw().getDrawNumber(), lottery.getDraw().getDrawDate()));
            }
            specialDraws.addAll(lottery.getSpecialDraws());
        } else {
            specialDraws.add(SpecialDraw.Companion.create(lottery.getDraw().getDrawNumber(), lottery.getDraw().getDrawDate()));
        }
        // A deferred draw of 0 means none was requested. A number that matches no entry in the
        // list is ignored, leaving the summary's draw unchanged.
        int deferredDraw = getActivity().getIntent().getIntExtra("deferred_draw", 0);
        if (deferredDraw != 0) {
            for (SpecialDraw draw : specialDraws) {
                if (deferredDraw == draw.getNumber()) {
                    summaryView.restoreSpecialDraw(draw);
                    break;
                }
            }
        }
        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the summary state that onCreateView restores.
        summaryView.onSaveInstanceState(outState);
    }

    /**
     * Order matters here: the callback must exist before the cart listener uses it, and lottery
     * and gameType must be loaded before setupSummary and gameType.isSpeed read them. screenWidth
     * must be set before initGame, which runs next and passes it to the adapters and the pager
     * name.
     */
    public void init() {
        assert payView != null;
        initCallback();
        restoreLotteryAttributes();
        setupSummary();
        screenWidth = Helpers.screenWidth(getActivity());
        measuredHeight = Helpers.screenHeight(getActivity());
        measuredWidth = screenWidth;
        // Quick games cannot be added to the cart.
        if (gameType.isSpeed()) payView.disableCartForQuickGames();
        payView.attachActivity((GameActivity) getActivity());
        payView.setOnPayViewClickedListener(new PayView.OnPayViewClickedListener() {

            @Override
            public void onGiftClicked() {
                ((GameActivity) getActivity()).openGiftActivity(setupBet());
            }

            @Override
            public void onCartClicked() {
                // The cart stays locked until the callback unlocks it on a status error or a
                // non-bingo success.
                payView.lockCartWhileAdding();
                HashMap<String, String> parameters = new HashMap<>();
                // The request body maps the lottery id to the bet serialized as JSON by Gson.
                parameters.put(lottery.getId(), new Gson().toJson(setupBet()));
                Api.getService().addToCart(parameters).enqueue(callback);
            }

            @Override
            public void onPayClicked() {
                ((GameActivity) getActivity()).openPayActivity(setupBet());
            }
        });

        // An "amount" intent extra switches the pay view to promocode mode. The dialog shows the
        // price of a freshly built bet, and confirming builds the bet again from the current
        // selection.
        if (getActivity().getIntent().hasExtra("amount")) {
            payView.enablePromocodeMode();
            payView.setOnPromocodeViewClickedListener(() -> new EvtetraDialog(getContext())
                    .setOnConfirmClickListener(() -> ((GameActivity) getActivity()).startPromocodePayment(setupBet()))
                    .showPromocodeAlert(true, setupBet().getPrice()));
        } else {
            payView.disablePromocodeMode();
        }

        // Only tablets showing the TALON lottery get the game colour on the background container.
        if (!Helpers.isPhone(getContext()) && lottery.getId().toLowerCase().equals(GameType.TALON.getName())) {
            assert background != null;
            background.setBackgroundColor(gameBackgroundColor);
        }

        mSensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);

        shake = AnimationUtils.loadAnimation(getContext(), R.anim.game_shake);

        // Shake detection runs on phones only. It triggers on a single shake, with a 1000 ms
        // interval and sensitivity 2.0, and does not run in the background. Any exception is
        // swallowed, so shaking then simply does nothing.
        if (Helpers.isPhone(getContext())) {
            assert mViewPager != null;
            final ShakeOptions options = new ShakeOptions()
                    .background(false)
                    .interval(1000)
                    .shakeCount(1)
                    .sensibility(2.0f);
            mViewPager.postDelayed(() -> {
                try {
                    shakeDetector = new ShakeDetector(options).start(getContext(), this::hearShake);
                } catch (Exception e) {
                    /* Ignore it */
                }
            }, 1);
        }

    }

    /**
     * Returns true only when the selected cost times the summary multiplier stays within the
     * ticket maximum, and false if summaryView or lottery is null. For example, a cost of 300 with
     * multiplier 2 against a maximum of 500 gives 600 > 500, so the result is false.
     */
    Function<SelectedValidatorEvent, Boolean> costsValidator = event -> {
        return summaryView != null && lottery != null && (Helpers.calcBetsCostBySize(event.getSelectedSizes(),
                event.getLimits(),
                event.getIndividualMultiplier(),
                lottery.getBetCost()) * summaryView.getMultiplier()) <= lottery.getMaxTicketCost();
    };


    /**
     * Converts the draw's multi-draw counts and multipliers to strings for the summary pickers,
     * then applies the lottery to the summary.
     */
    public void setupSummary() {
        List<String> draws = new ArrayList<>();
        for (int i : lottery.getDraw().getMultiDraws()) {
            draws.add(String.valueOf(i));
        }
        List<String> multipliers = new ArrayList<>();
        for (int i : lottery.getDraw().getMultipliers()) {
            multipliers.add(String.valueOf(i));
        }
        summaryView.withMaxDraws(draws, multipliers);
        summaryView.withLottery(lottery, false);
        summaryView.showCostsMultiplier();
    }

    /**
     * Vertical list for tablets; its adapter is attached 100 ms later through a runnable posted on
     * summaryView.
     */
    public void initTablet() {
        assert summaryView != null;
        assert recyclerView != null;
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(BETS_COUNT);
        recyclerView.addItemDecoration(new TopBottomSpacesItemDecoration(Helpers.dpToPx(24), Helpers.dpToPx(16), Helpers.dpToPx(24)));
        summaryView.postDelayed(() -> recyclerView.setAdapter(GameFragment.this.padBetAdapter), 100);
    }

    public void initPhone() {
        assert summaryView != null;
        assert mViewPager != null;
        // Keeps one page on each side of the current card alive.
        mViewPager.setOffscreenPageLimit(1);
        // The name combines prefix, screen width and game type, so each width and game gets a
        // distinct pager name.
        mViewPager.setName(MessageFormat.format("{0}_{1}_{2}",
                GAME_PAGER,
                screenWidth,
                gameType.getName()));
        // As on tablets, the adapter is attached after a 100 ms delay.
        summaryView.postDelayed(() -> mViewPager.setAdapter(GameFragment.this.phoneBetPagerAdapter), 100);
    }

    @Subscribe
    public void acceptSelectedBets(SelectedBetsEvent sbe) {
        assert summaryView != null;
        onElementsReceived(UpdatedMultiplierEvent.Companion.of(gameType.getName(),
                summaryView.setCardsInfo(sbe)));
    }

    @Subscribe
    public void onElementsReceived(UpdatedMultiplierEvent<Integer> event) {
        assert summaryView != null;
        assert payView != null;

        togglePayView(summaryView.hasSelection());

        long costsAggregator = summaryView.calcBetsCost(lottery.getBetCost());
        int countSelectedCards = summaryView.selectedCardsSize();
        Long amount = null;
        if (getActivity().getIntent().hasExtra("amount"))
            amount = getActivity().getIntent().getLongExtra("amount", 0);
        long betSum = payView.setBets(
                countSelectedCards,
                event.getData(),
                costsAggregator,
                amount);
        summaryView.setSum(betSum);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The detector is restarted here and stopped in onStop, and the bus registration follows
        // the same pairing, so events arrive only while the fragment is started.
        if (shakeDetector != null && getContext() != null) shakeDetector.start(getContext());
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        if (shakeDetector != null && getContext() != null) shakeDetector.stopShakeDetector(getContext());
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases whichever adapter was created and the summary view when the fragment is
        // destroyed.
        if (phoneBetPagerAdapter != null) phoneBetPagerAdapter.clear();
        if (summaryView != null) summaryView.onDestroy();
        if (padBetAdapter != null) padBetAdapter.clear();
    }

    /**
     * Called by initGame on tablets; lottery, gameType, colours, screenWidth and summaryView are
     * all set by then.
     */
    public abstract PA createPadBetAdapter();

    /**
     * Called by initGame on phones, under the same preconditions as createPadBetAdapter.
     */
    public abstract FA createPhoneBetPager();

    /**
     * Builds the bet from the current selection for the gift, cart, pay and promocode actions.
     */
    public abstract Bet setupBet();

    public void initGame() {
        if (Helpers.isPhone(getContext())) {
            phoneBetPagerAdapter = createPhoneBetPager();
            initPhone();
        } else {
            padBetAdapter = createPadBetAdapter();
            initTablet();
        }
    }

    public void hearShake() {
        // Acts on phones only, but vibrates even when no card is visible. Removing r before
        // reposting it collapses rapid shakes into one pending selection, which TALON delays 50 ms
        // and other games 1 ms.
        if (Helpers.isPhone(getContext())) {
            assert mViewPager != null;
            BetViewAware betViewAware = getVisibleView();
            if (betViewAware != null) {
                mViewPager.removeCallbacks(r);
                mViewPager.postDelayed(r, gameType == GameType.TALON ? 50 : 1);
            }
            HelpersUI.vibrate();
        }
    }

    protected void restoreLotteryAttributes() {
        // Every other setup step reads these fields. Color.parseColor throws
        // IllegalArgumentException if a stored hex string cannot be parsed.
        lottery = CMSLotteryUtils.getCMSLotteryInPreferences(getContext());
        gameType = CMSLotteryUtils.getCMSGameType(lottery);
        gameBackgroundColor =
                Color.parseColor(CMSLotteryUtils.getGameBackgroundColorAsHex(lottery));
        gameMainTextColor =
                Color.parseColor(CMSLotteryUtils.getGameTextMainColorAsHex(lottery));
    }


    protected void togglePayView(boolean hasSelection) {
        // Phones hide the whole pay container, while tablets hide only the pay view.
        if ((Helpers.isPhone(getContext()))) {
            togglePayContainer(payContainer, hasSelection);
        } else {
            togglePayContainer(payView, hasSelection);
        }
    }

    /**
     * A null target, such as a view absent from this layout, is ignored. Hiding uses GONE so the
     * view also frees its layout space.
     */
    protected void togglePayContainer(View target, boolean hasSelection) {
        if (target != null) {
            if (hasSelection) {
                target.setVisibility(View.VISIBLE);
            } else {
                target.setVisibility(View.GONE);
            }
        }
    }

    protected void restoreTicketData() {
        if (getActivity().getIntent() == null) return;
        if (getActivity().getIntent().getExtras() == null) return;
        // A bingo restore only writes the flag synchronously with commit and skips the ticket data
        // entirely.
        if (getActivity().getIntent().hasExtra("bingoRestore")) {
            getContext().getSharedPreferences("evtetra", Context.MODE_PRIVATE).edit().putBoolean("needToSelectFirstTicket", true).commit();
            return;
        }
        // Otherwise the "ticketData" extra is cast to TicketData and handed to the summary.
        TicketData ticketData = (TicketData) getActivity().getIntent().getExtras().get("ticketData");
        summaryView.withTicketData(ticketData);
    }

    public void unlockCart() {
        payView.unlockCartAfterAdding();
    }

    /**
     * Asks the current phone card for a random selection at index 0, animated with the shake
     * animation.
     */
    Runnable r = () -> {
        BetViewAware betViewAware = getVisibleView();
        betViewAware.updateRandomSelection(SelectedRandomEvent.Companion.of(gameType.getName(), 0, shake));
    };

    /**
     * Phone-only: reads the model at the pager's current item from the phone adapter.
     */
    private BetViewAware<?, ?> getVisibleView() {
        assert mViewPager != null;
        return phoneBetPagerAdapter.getModelAtPosition(mViewPager.getCurrentItem());
    }

    private SparseArray<BetViewAware<?, ?>> getVisibleViews() {
        assert recyclerView != null;
        SparseArray<BetViewAware<?, ?>> views = new SparseArray<>();
        // Loops over the adapter's item count but reads attached list children by the same index.
        // Indexes with no attached child, or no bet view, are skipped.
        for (int i = 0; i < padBetAdapter.getItemCount(); i++) {
            View child = recyclerView.getChildAt(i);
            if (child != null) {
                BaseBetRecyclerAdapter.ItemViewHolder viewHolder = (BaseBetRecyclerAdapter.ItemViewHolder) recyclerView.getChildViewHolder(child);
                if (viewHolder != null && viewHolder.getBetView() != null) views.setValueAt(i, viewHolder.getBetView());
            }
        }
        return views;
    }

    /**
     * Shared by every add-to-cart request; it is set in initCallback before any listener can fire.
     */
    EvtetraRetryCallback callback;

    private void initCallback() {
    callback = new EvtetraRetryCallback(getActivity()) {

        @Override
        public void onSuccessfulResponse(Call call, Response response) {
            // The activity and context are checked because a response can arrive after the
            // fragment has detached.
            if (GameFragment.this.getActivity() != null)
                ((GameActivity) GameFragment.this.getActivity()).updateCartIcon();
            if (GameFragment.this.getContext() != null)
                Toast
                        .makeText(GameFragment.this.getContext(),
                                GameFragment.this.getString(R.string.added_to_cart_toast),
                                Toast.LENGTH_SHORT)
                        .show();
            // A bingo success starts TicketTakeLoader on the shared AsyncTask thread pool and leaves
            // the cart locked here.
            if (gameType.isBingo()) {
                new GameLottoRusFragment.TicketTakeLoader(gameType.getName(), PreferencesHelper.getDeviceId()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                // Non-bingo games unlock the cart as soon as the add succeeds.
                GameFragment.this.unlockCart();
            }
        }

        @Override
        public void onStatusError(Integer code) {
            if (GameFragment.this.getContext() != null)
                Toast
                        .makeText(GameFragment.this.getContext(),
                                GameFragment.this.getString(R.string.error_try_again),
                                Toast.LENGTH_SHORT)
                        .show();
            // Every status error unlocks the cart so the user can retry.
            GameFragment.this.unlockCart();
        }
    };
    }
}
