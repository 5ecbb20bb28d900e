/*
 * Holds the state and controls that bet views share. The constructors store the lottery, game
 * type, ticket size and selection limits, then call init so subclasses can inflate and bind their
 * views. The random button's tag switches it between random-fill and clear modes; the shared
 * listener acts on that tag, and setDescription shows either a price or the allowed count. An
 * optional cost validator checks selections, and each change is posted to the default EventBus as
 * the event built by createSelectedEvent. Static helpers fill or clear a TableAdapter for
 * table-based views.
 */
package ru.evtetra.mobile.redesign.views.game;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.TreeSet;

import org.greenrobot.eventbus.EventBus;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.redesign.adapters.TableAdapter;
import ru.evtetra.mobile.redesign.dialogs.CommonDialog;
import ru.evtetra.mobile.redesign.kotlin.models.cms.CMSLottery;
import ru.evtetra.mobile.redesign.kotlin.models.games.SelectedBet;
import ru.evtetra.mobile.redesign.kotlin.models.games.event.SelectedBetsEvent;
import ru.evtetra.mobile.redesign.kotlin.models.games.event.SelectedMultiplierEvent;
import ru.evtetra.mobile.redesign.kotlin.models.games.event.SelectedRandomEvent;
import ru.evtetra.mobile.redesign.kotlin.models.games.event.SelectedValidatorEvent;
import ru.evtetra.mobile.redesign.kotlin.models.other.Function;
import ru.evtetra.mobile.redesign.kotlin.models.tickets.TicketCombination;
import ru.evtetra.mobile.redesign.stuff.GameType;
import ru.evtetra.mobile.redesign.utils.Helpers;
import ru.evtetra.mobile.redesign.views.CustomSpinner;
import ru.evtetra.mobile.redesign.views.RobotoTextView;

/**
 * SELECTION is the payload taken by updateSelection, and DATA is the payload taken by updateData.
 */
public abstract class BetViewAware<SELECTION, DATA> {

    /**
     * The default multiplier; BetView returns it from calculateMultiplier.
     */
    public static final int EXTERNAL_MULTIPLIER = 1;
    public static final String TAG = BetViewAware.class.getSimpleName();
    /**
     * Cell side in dp; BetView converts it to pixels when building the grid.
     */
    public static final int CELL_SIZE = 40;

    protected Activity activity;
    protected Context context;

    /**
     * Nullable fields stay null when the layout lacks that view. Methods that use random or
     * description assert them instead of checking for null.
     */
    @Nullable @BindView(R.id.rootLayout) protected RelativeLayout rootLayout;
    @Nullable @BindView(R.id.random) protected ImageView random;                               // Deselect all / Random selection button...
    @BindView(R.id.betName) protected TextView betName;
    @Nullable @BindView(R.id.description) protected TextView description;

    /**
     * Grid spacing in dp, applied both between columns and between rows.
     */
    public static final Integer H_CONSTANT = 8;
    public static final Integer V_CONSTANT = 8;

    protected CMSLottery lottery;                   // For getting limits and BetCost and calculating description.
    protected int betsCount;
    protected GameType gameType;                    // For calculating random selection and selection limits.
    /**
     * Holds one entry per series. getRandomElements picks indexes from 0 to ticketSize[i] - 1.
     */
    protected int ticketSize[];                    // For random selection and table size.
    protected int rowSize;
    protected int columnSize;
    /**
     * Row i holds {min, max} selection counts for series i; getMin reads index 0 and getMax reads
     * index 1.
     */
    public int[][] limits;                       // Selection borders.
    protected int gameBackgroundColor;
    protected int gameMainTextColor;
    protected int gameBetColor;
    protected int screenWidth;

    protected CommonDialog commonDialog;

    @Nullable @BindView(R.id.fieldsAmountSelectionContainer) protected RelativeLayout fieldsAmountSelectionContainer;
    @Nullable @BindView(R.id.multiplierCount) protected RobotoTextView multiplierCount;
    @Nullable @BindView(R.id.multiplierSpinner) protected CustomSpinner multiplierSpinner;
    @BindView(R.id.cardView) protected CardView cardView;
    @Nullable @BindView(R.id.backLayout) protected RelativeLayout backLayout;
    @Nullable @BindView(R.id.contentDivider) protected View contentDivider;
    @Nullable @BindView(R.id.title) protected View titleLayout;                // Animated on random selection.

    /**
     * Null means no cost limit, and validateCost then accepts every count.
     */
    protected Function<SelectedValidatorEvent, Boolean> costsLimitValidator;

    public RelativeLayout container;

    /**
     * Sets activity and uses it as context too; the Context constructor leaves activity null. Both
     * call init() last, so an overriding init() runs before subclass fields are initialized.
     */
    public BetViewAware(Activity activity, CMSLottery lottery, GameType gameType, final int betsCount, int ticketSize, final int rowSize, final int columnSize, int gameBackgroundColor, int gameMainTextColor, int gameBetColor, int screenWidth) {
        this.activity = activity;
        this.context = activity;
        this.lottery = lottery;
        this.gameType = gameType;
        this.betsCount = betsCount;
        this.ticketSize = Helpers.limitsOf(ticketSize);
        this.rowSize = rowSize;
        this.columnSize = columnSize;
        this.gameBackgroundColor = gameBackgroundColor;
        this.gameMainTextColor = gameMainTextColor;
        this.gameBetColor = gameBetColor;
        // Limits come from the game type's minimum combo size and its maximum for a manual bet.
        this.limits = Helpers.limitsOf(gameType.getMinComboSize(), gameType.getMaxComboSizeForManualBet());
        this.screenWidth = screenWidth;
        init();
    }

    public BetViewAware(Context context, CMSLottery lottery, GameType gameType, final int betsCount, int ticketSize, final int rowSize, final int columnSize, int gameBackgroundColor, int gameMainTextColor, int gameBetColor, int screenWidth) {
        this.context = context;
        this.lottery = lottery;
        this.gameType = gameType;
        this.betsCount = betsCount;
        this.ticketSize = Helpers.limitsOf(ticketSize);
        this.rowSize = rowSize;
        this.columnSize = columnSize;
        this.gameBackgroundColor = gameBackgroundColor;
        this.gameMainTextColor = gameMainTextColor;
        this.gameBetColor = gameBetColor;
        this.limits = Helpers.limitsOf(gameType.getMinComboSize(), gameType.getMaxComboSizeForManualBet());
        this.screenWidth = screenWidth;
        init();
    }

    /**
     * A subclass that overrides this must call super.init() so that commonDialog exists.
     */
    public void init() {
        commonDialog = new CommonDialog(context);
    }

    public void setColor(Integer color) {
        if (backLayout != null) {
            backLayout.setBackgroundColor(color);
        }
    }

    public void setColor(GradientDrawable gradientDrawable) {
        if (backLayout != null) {
            backLayout.setBackground(gradientDrawable);
        }
    }

    public void setBetName(Integer number) {
        // The number is also stored as the tag, which getBetNumber reads back.
        betName.setText(context.getString(R.string.bet_standard_title, number));
        betName.setTag(number);
    }

    public void showCostLimitationMessage() {
        // The toast shows the lottery's maximum ticket cost, formatted as money.
        Toast.makeText(context, context.getString(R.string.max_bet_price_cannot_exceed_n, Helpers.formatMoney(lottery.getMaxTicketCost())), Toast.LENGTH_SHORT).show();
    }

    /**
     * itemsSelectedSerialsAmounts holds the counts to be checked for each series, which may be the
     * counts after a pending pick.
     */
    public boolean validateCost(int[] itemsSelectedSerialsAmounts, int[][] limits, int multiplier) {
        return costsLimitValidator == null ? true : costsLimitValidator.apply(new SelectedValidatorEvent(itemsSelectedSerialsAmounts, limits, multiplier));
    }

    /**
     * Tag false puts the button in clear mode. TALON games use their own icon for this mode.
     */
    public void switchControlToDelete() {
        assert random != null;
        random.setTag(false);
        if (gameType == GameType.TALON) {
            random.setImageResource(R.drawable.android_prikup_retake);
        } else {
            random.setImageResource(R.drawable.android_ui_game_icon_delete);
        }
    }

    public void switchControlToAuto() {
        assert random != null;
        random.setImageResource(R.drawable.ui_game_icon_random_black);
        random.setTag(true);
    }

    /**
     * Only Boolean true counts as random mode, so a null tag set before either switch runs means
     * clear mode.
     */
    public boolean isAutoControl() {
        assert random != null;
        Object status = random.getTag();
        return status != null && status.equals(true);
    }

    public void setCostsLimitValidator(Function<SelectedValidatorEvent, Boolean> validator) {
        costsLimitValidator = validator;
    }

    // For Table views.
    public static void clear(TableAdapter adapter) {
        adapter.clearSelected();
        adapter.notifyDataSetChanged();
    }

    public abstract void clear();

    /**
     * flag selects which series of the bet's numbers to use, and those numbers are converted to
     * adapter positions first.
     */
    public static <T extends TableAdapter> void populateAdapter(T adapter, SelectedBet selectedBet, int flag) {
        populateAdapter(adapter, Helpers.numbersToPositions(selectedBet.getOriginalSelectedNumbers()[flag]));
    }

    /**
     * data must already hold positions, not numbers.
     */
    public static <T extends TableAdapter> void populateAdapter(T adapter, Integer[] data) {
        adapter.setSelectedItems(data);
        adapter.notifyDataSetChanged();
    }

    public static boolean isEmpty(TableAdapter adapter) {
        return adapter.getSelectedPositions().isEmpty();
    }


    /**
     * Builds a random selection, adding numbers to each series in turn
     * until every series reaches its minimum or the cost limit is hit.
     * @param serials selection sections
     * @param limits borders for each selection
     * @param multiplier for limits checking
     * @return sets of selected elements by index
     */
    public Integer[][] getRandomElements(int serials, int[][] limits, int multiplier) {
        List<Collection<Integer>> results = new ArrayList<>(serials);
        int[] sizes = new int[serials];
        int[] bounds = new int[serials];
        // Each series starts with an empty sorted set, a target equal to its minimum, and an upper
        // index of ticketSize minus one.
        for (int i = 0; i < serials; ++i) {
            results.add(new TreeSet<Integer>());
            sizes[i] = limits[i][0];
            bounds[i] = ticketSize[i] - 1;
        }
        int count = 0;
        while (true) {
            // Series are visited in turn; with serials = 2, counts 0, 1 and 2 visit series 0, 1
            // and 0.
            int index = count++ % serials;
            // Validation uses the counts as they would be after one more pick in this series.
            int[] selectedSizes = Helpers.calculateSizes(results);
            ++selectedSizes[index];
            if (validateCost(selectedSizes, limits, multiplier)) {
                // The TreeSet drops duplicates, so a repeated random index leaves the size
                // unchanged and the loop tries again. A series already at its minimum gets nothing
                // added.
                if (results.get(index).size() < sizes[index]) {
                    results.get(index).add(Helpers.randInt(0, bounds[index]));
                }
                int[] currentSizes = Helpers.calculateSizes(results);
                // The loop stops once every series reaches its minimum; for example, with a
                // minimum of 6 it stops after the sixth distinct index.
                if (anyLess(currentSizes, sizes)) {
                    continue;
                } else {
                    break;
                }
            } else {
                // When the next pick would break the cost limit, the loop stops and returns what
                // is already chosen, which may be below the minimum.
                break;
            }
        }
        // The series are copied into arrays before the working sets are cleared.
        Integer[][] result = Helpers.toArray(results, new Integer[0][0], new Integer[0]);
        Helpers.deepClear(results);
        return result;
    }

    private static boolean anyLess(int[] current, int[] target) {
        for (int i = 0; i < target.length; ++i) {
            if (current[i] < target[i]) {
                return true;
            }
        }
        return false;
    }

    /**
     * Updates bet view selection state with random one.
     * @param event Random ui animator event.
     */
    public void updateRandomSelection(SelectedRandomEvent event) {
        // clear runs first, so the old selection, hint and control mode are reset before the
        // random fill. In BetView each of the two steps posts its own event.
        clear();
        setRandomElements();
        // titleLayout is optional, so the animation is skipped when the layout has no title.
        if (titleLayout != null) {
            titleLayout.startAnimation(event.getAnimation());
        }
    }

    /** Sets random numbers. */
    public abstract void setRandomElements();

    public abstract int[][] getSelectedNumbers();

    /**
     * true shows the price; false shows how many numbers to pick.
     */
    public void setDescription(Boolean status) {
        assert description != null;
        int minNumberSpin = getMin(0);
        int maxNumberSpin = getMax(0);
        if (status) {
            // The price is the bet cost times Helpers.combinationCount of the selected count and
            // the minimum combo size. Keno charges a single bet cost.
            description.setText(context.getString(R.string.bet_default_price_title,
                    // to check if in Keno need multiply or not.
                    ((gameType == GameType.KENO ? 1 : Helpers.combinationCount(getSelectedNumbers()[0].length, gameType.getMinComboSize())
                    ) * lottery.getBetCost())));
        } else if (minNumberSpin < maxNumberSpin) {
            description.setText(context.getString(R.string.bet_select_range_title, minNumberSpin, maxNumberSpin));
        } else {
            description.setText(context.getString(R.string.bet_select_single_title, minNumberSpin, context.getResources().getQuantityString(R.plurals.number, minNumberSpin)));
        }
        // The price text and the hint use different colors.
        int color = status ? context.getResources().getColor(R.color.account_invoice) : context.getResources().getColor(R.color.filter_hint);
        description.setTextColor(color);
    }

    public int getMin(int serial) {
        return limits[serial][0];
    }

    public int getMax(int serial) {
        return limits[serial][1];
    }

    public int getBetNumber() {
        // Unboxes betName's tag, which setBetName must have set.
        return (int)betName.getTag();
    }

    /**
     * @return flag passed with the selected bets event; 0 by default.
     */
    public int getFlag() {
        return 0;
    }

    public abstract void setupElements();

    /**
     * @return multiplier calculation result.
     */
    public abstract int calculateMultiplier(int... extras);

    /**
     * Applies the numbers of a ticket combination to this view.
     * @param ticketCombination combinations of selected numbers.
     */
    public void updateTicketData(TicketCombination ticketCombination) {
        // A ticket without numbers leaves the view unchanged.
        if (TicketCombination.Companion.hasNotNumbers(ticketCombination)) {
            return;
        }
        // The ticket's numbers become a single-series bet under this view's number and name.
        SelectedBet selectedBet = new SelectedBet(
                getBetNumber(),
                betName.getText().toString(),
                new int[][] {
                        Helpers.toPrimitive(ticketCombination.getNumbers(), 0)
                }
        );
        // No multiplier event is passed. The selection is posted afterwards.
        update(selectedBet, null);
        invokeCallback();
    }

    public abstract void updateSelection(SELECTION selection);

    public abstract void update(SelectedBet selectedBet, SelectedMultiplierEvent selectedMultiplierEvent);

    public abstract void updateData(DATA data, int currentDraw);

    /**
     * The mode comes from the random button's tag: random mode fills the selection, clear mode
     * empties it.
     */
    public View.OnClickListener listener = v -> {
        if (isAutoControl()) {
            setRandomElements();
        } else {
            clear();
        }
    };

    public void invokeCallback(int... extras) {
        // Posts to the default EventBus, passing extras on to createSelectedEvent.
        EventBus.getDefault().post(createSelectedEvent(extras));
    }

    public abstract SelectedBetsEvent createSelectedEvent(int... extras);
}
