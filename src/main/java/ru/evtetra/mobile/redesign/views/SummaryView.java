/*
 * A lottery ticket summary panel that shows the number of draws, the cost multiplier, the bet
 * count, the combination count and the total sum, with drop-down spinners for the two multipliers
 * and for a special draw. Each constructor inflates the layout, binds the views and fills both
 * multiplier spinners with 1 to 20. Callers then chain withMaxDraws, withLottery and
 * withTicketData. Counts and money come from a shared SummaryAggregator. change() writes the
 * multipliers into the fields and texts, and doChangeState also posts an UpdatedMultiplierEvent on
 * the default EventBus. Displayed texts, multipliers, the special draw and the mode flag
 * round-trip through a Bundle under the key constants below.
 */
package ru.evtetra.mobile.redesign.views;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.redesign.kotlin.models.cms.CMSLottery;
import ru.evtetra.mobile.redesign.kotlin.models.cms.SpecialDraw;
import ru.evtetra.mobile.redesign.kotlin.models.games.event.SelectedBetsEvent;
import ru.evtetra.mobile.redesign.kotlin.models.games.event.UpdatedMultiplierEvent;
import ru.evtetra.mobile.redesign.kotlin.models.tickets.TicketCombination;
import ru.evtetra.mobile.redesign.kotlin.models.tickets.TicketData;
import ru.evtetra.mobile.redesign.stuff.GameType;
import ru.evtetra.mobile.redesign.utils.Helpers;

public class SummaryView extends RelativeLayout {

    /**
     * Starting and lowest value of both multipliers; a spinner pick equal to it is handled as
     * "nothing selected" and resets to it.
     */
    public static final int INIT_MULTIPLIER = 1;
    /**
     * Unit bet cost passed to calcBetsCost so that it yields a number of combinations rather than
     * an amount of money.
     */
    public static final int ONE = 1;
    /**
     * These key constants name the Bundle entries written by onSaveInstanceState and read back by
     * onRestoreInstanceState, so each key must stay the same in both.
     */
    public static final String IS_SPECIAL_DRAW_MODE = "IsSpecialDrawSelected";
    public static final String TAG = SummaryView.class.getSimpleName();
    public static final String CHANGE_DRAW_COUNT = "ChangeDrawCount";
    public static final String COSTS_MULTIPLIER_COUNT = "CostsMultiplierCount";
    public static final String DRAWS_MULTIPLIER = "DrawsMultiplier";
    public static final String COSTS_MULTIPLIER = "CostsMultiplier";
    public static final String COMBINATION_COUNT = "CombinationCount";
    public static final String SUM_COUNT = "SumCount";
    public static final String BET_COUNT = "BetCount";
    public static final String BET_TEXT = "BetText";
    public static final String COMBINATION_TEXT = "CombinationText";
    public static final String SPECIAL_DRAW = "SpecialDraw";

    /**
     * Views annotated with BindView are assigned by ButterKnife.bind in init and are null until
     * then.
     */
    @BindView(R.id.changeCount)
    TextView changeDrawCount;
    @BindView(R.id.costsMultiplierCount)
    TextView costsMultiplierCount;
    @BindView(R.id.combinationCount)
    TextView combinationCount;
    @BindView(R.id.sumCount)
    TextView sumCount;
    @BindView(R.id.betCount)
    TextView betCount;
    @BindView(R.id.stavok)
    TextView betText;
    @BindView(R.id.combinationText)
    TextView combinationText;
    @BindView(R.id.betContainer)
    RelativeLayout betContainer;
    @BindView(R.id.combinationContainer)
    RelativeLayout combinationContainer;
    @BindView(R.id.sumContainer)
    RelativeLayout sumContainer;
    @BindView(R.id.drawContainer)
    RelativeLayout drawContainer;
    @BindView(R.id.numberContainer)
    RelativeLayout numberContainer;
    @BindView(R.id.costsContainer)
    RelativeLayout costContainer;
    @BindView(R.id.drawsMultiplierSpinner)
    CustomSpinner drawsMultiplierSpinner;
    @BindView(R.id.costsMultiplierSpinner)
    CustomSpinner costsMultiplierSpinner;
    @BindView(R.id.spinner1)
    CustomSpinner specialDrawsSpinner;
    /**
     * Nullable bindings may be missing from some variants of sum_layout, so every use is guarded
     * by a null check.
     */
    @Nullable
    @BindView(R.id.view)
    View view;
    @Nullable
    @BindView(R.id.view1)
    View view1;
    @Nullable
    @BindView(R.id.divider_view)
    View dividerView;
    @Nullable
    @BindView(R.id.view2)
    View view2;
    @BindView(R.id.underline2)
    View underline2;
    @BindView(R.id.changeCount1)
    TextView changeSpecialDrawCount;
    @BindView(R.id.change_draw_title)
    TextView changeDrawTitle;
    @BindView(R.id.linearLayout)
    LinearLayout linearLayout;
    @BindView(R.id.textView3)
    TextView drawsLabel;
    @BindView(R.id.textView4)
    TextView numberLabel;
    /**
     * Plural resource that labels the bet count; setName replaces it.
     */
    Integer name = R.plurals.ticket;
    private CMSLottery lottery;
    private SpecialDraw specialDraw;
    /**
     * Both multipliers change only through change() and onRestoreInstanceState; their product is
     * what change() and getMultiplier return.
     */
    private Integer drawsMultiplier = INIT_MULTIPLIER;
    private Integer costsMultiplier = INIT_MULTIPLIER;
    private SummaryAggregator summaryAggregator;
    private Context mContext;
    /**
     * Set by switchToDrawContainer and cleared by switchToCountContainer; saved under
     * IS_SPECIAL_DRAW_MODE.
     */
    private Boolean isSpecialDrawSelected = false;
    /**
     * Same order as the entries in specialDrawsSpinner, so a spinner position indexes straight
     * into this list.
     */
    private ArrayList<SpecialDraw> specialDraws;
    /**
     * Notified from restoreSpecialDraw whenever a special draw is applied while a lottery is set.
     */
    public OnDrawChangedListener onDrawChangedListener;

    /**
     * mContext is stored before init because init uses it to get the LayoutInflater.
     */
    public SummaryView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public SummaryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public SummaryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    /**
     * Available only from API 21, which added the defStyleRes parameter to the super constructor.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SummaryView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        init();
    }

    /**
     * Replaces the default 1 to 20 spinner values; each string must parse as an integer because
     * the spinner listeners call Integer.parseInt on the selected item.
     */
    public SummaryView withMaxDraws(List<String> mainLotteryMaxDraws, List<String> mainLotteryMaxCosts) {
        initSpinner(mainLotteryMaxDraws, mainLotteryMaxCosts);
        return this;
    }

    /**
     * Builds the special draw list so that the lottery's current draw is always the first entry.
     * For example, current draw 100 with special draws [105, 110] gives [100, 105, 110]; with
     * [100, 110] it gives [100, 110]; with no special draws it gives [100]. The list is therefore
     * never empty.
     */
    public SummaryView withLottery(CMSLottery lottery, Boolean isMultibet) {
        this.lottery = lottery;
        // Hands the new lottery to the aggregator before the draw list or any cost is computed.
        initSummaryAggregator();
        ArrayList<SpecialDraw> specialDraws = new ArrayList<>();
        if (lottery.getSpecialDraws() != null && lottery.getSpecialDraws().size() > 0) {
            if (lottery.getDraw().getDrawNumber() != lottery.getSpecialDraws().get(0).getNumber()) {
                specialDraws.add(SpecialDraw.Companion.create(lottery.getDraw().getDrawNumber(), lottery.getDraw().getDrawDate()));
            }
            specialDraws.addAll(lottery.getSpecialDraws());
        } else {
            specialDraws.add(SpecialDraw.Companion.create(lottery.getDraw().getDrawNumber(), lottery.getDraw().getDrawDate()));
        }
        initSpecialDraws(specialDraws);
        // Multibet and bingo games leave special draw mode off and attach no container click
        // handlers.
        if (isMultibet || GameType.getGameType(lottery.getId()).isBingo()) {
            isSpecialDrawSelected = false;
        } else {
            // Keeps draw mode if it is already on, for example after a state restore.
            if (!isSpecialDrawSelected) {
                switchToCountContainer();
            }
            drawContainer.setOnClickListener(v -> switchToDrawContainer());
            numberContainer.setOnClickListener(v -> switchToCountContainer());
        }
        return this;
    }

    /**
     * Labels each entry as "number (date)" and selects the first one, whose number is also shown
     * in changeSpecialDrawCount. It relies on the list being non-empty, which withLottery
     * guarantees.
     */
    private void initSpecialDraws(ArrayList<SpecialDraw> specialDraws) {
        this.specialDraws = specialDraws;
        ArrayList<String> valuesSpecialDraws = new ArrayList<>();
        for (SpecialDraw specialDraw : specialDraws) {
            valuesSpecialDraws.add(String.valueOf(specialDraw.getNumber()) + " ("
                    + Helpers.getSpecialDrawDateString(specialDraw.getDate()) + ")");
        }
        specialDrawsSpinner.initializeStringValues(valuesSpecialDraws);
        changeSpecialDrawCount.setOnClickListener(v -> specialDrawsSpinner.performClick());
        specialDrawsSpinner.setPopupBackgroundResource(R.drawable.spinner);
        specialDrawsSpinner.setSelection(0, false);
        changeSpecialDrawCount.setText(String.valueOf(specialDraws.get(0).getNumber()));

        // A pick stores the draw, shows its number and runs restoreSpecialDraw, which may reset
        // the draws spinner and notifies onDrawChangedListener.
        specialDrawsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                specialDraw = specialDraws.get(position);
                changeSpecialDrawCount.setText(String.valueOf(specialDraw.getNumber()));
                restoreSpecialDraw(specialDraw);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                specialDraw = specialDraws.get(parent.getSelectedItemPosition());
                changeSpecialDrawCount.setText(String.valueOf(specialDraw.getNumber()));
                restoreSpecialDraw(specialDraw);
            }
        });
        specialDrawsSpinner.setDropDownWidth(Helpers.dpToPx(147));
    }

    /**
     * Gives the ticket to the aggregator. When the ticket has combinations, the cost multiplier
     * comes from the first combination's value or, if that is null, from the ticket's multiplier
     * string with "x" removed, so "x3" gives 3. A string that is still not numeric makes parseInt
     * throw. The draws multiplier is kept as it is.
     */
    public SummaryView withTicketData(TicketData ticketData) {
        summaryAggregator.withTicketData(ticketData);
        int multiplier;
        if (TicketData.Companion.hasCombinations(ticketData)) {
            TicketCombination tc = TicketData.Companion.firstCombination(ticketData);
            if (tc.getMultiplierValue() == null) {
                multiplier = Integer.parseInt(ticketData.getMultiplier().replace("x", ""));
            } else {
                multiplier = tc.getMultiplierValue().intValue();
            }

            change(drawsMultiplier, multiplier);
        }
        return this;
    }

    /**
     * Order matters: the aggregator must exist before anything reads it, and the views must be
     * inflated and bound before initSpinner touches them.
     */
    void init() {
        initSummaryAggregator();
        LayoutInflater localLayoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        localLayoutInflater.inflate(R.layout.sum_layout, this, true);
        ButterKnife.bind(this);
        initSpinner(20, 20);
    }

    /**
     * Creates the aggregator only once. Each call with a lottery set replaces the field with the
     * aggregator returned by withLottery.
     */
    void initSummaryAggregator() {
        if (summaryAggregator == null) {
            summaryAggregator = SummaryAggregator.of();
        }
        if (lottery != null) {
            summaryAggregator = summaryAggregator.withLottery(lottery);
        }
    }

    /**
     * Stores the selected cards, shows their count with the matching plural label, then
     * recalculates with the current multipliers and returns their product. No event is posted
     * here.
     */
    public Integer setCardsInfo(SelectedBetsEvent sbe) {
        summaryAggregator.setCardsInfo(sbe);
        betCount.setText(String.valueOf(summaryAggregator.selectedCardsSize()));
        betText.setText(getResources().getQuantityString(name, summaryAggregator.selectedCardsSize()));
        return change(drawsMultiplier, costsMultiplier);
    }

    /**
     * Produces the strings "1" up to each bound inclusive; a bound of 0 or less gives an empty
     * list.
     */
    public void initSpinner(Integer mainDraw, Integer onStack) {
        ArrayList<String> typesDraws = new ArrayList<>();
        ArrayList<String> typesCosts = new ArrayList<>();
        int i = 1;
        while (i <= mainDraw) {
            typesDraws.add(String.valueOf(i));
            i++;
        }
        i = 1;
        while (i <= onStack) {
            typesCosts.add(String.valueOf(i));
            i++;
        }

        initSpinner(typesDraws, typesCosts);
    }

    /**
     * Lists are copied into new ArrayLists before they go to the spinners; tapping the count texts
     * opens the matching spinner.
     */
    public void initSpinner(List<String> typesDraws, List<String> typesCosts) {
        ArrayList<String> valuesDraws = new ArrayList<>(typesDraws);
        ArrayList<String> valuesCosts = new ArrayList<>(typesCosts);

        drawsMultiplierSpinner.initializeStringValues(valuesDraws);
        costsMultiplierSpinner.initializeStringValues(valuesCosts);

        changeDrawCount.setOnClickListener(view -> drawsMultiplierSpinner.performClick());
        costsMultiplierCount.setOnClickListener(view -> costsMultiplierSpinner.performClick());
        drawsMultiplierSpinner.setPopupBackgroundResource(R.drawable.spinner);
        costsMultiplierSpinner.setPopupBackgroundResource(R.drawable.spinner);

        drawsMultiplierSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                int drawsCount = Integer.parseInt(parent.getSelectedItem().toString());
                // A pick of 1 is handled like "nothing selected", which resets the draws
                // multiplier to 1.
                if (drawsCount == INIT_MULTIPLIER) {
                    onNothingSelected(parent);
                } else {
                    // Steps the draws count down until validateCost accepts draws times cost
                    // multiplier, but never below 1. For example, with cost multiplier 3 and a
                    // pick of 5, if 15 and 12 are rejected and 9 is accepted, 3 draws are applied.
                    for (; !validateCost(drawsCount * costsMultiplier) && drawsCount > INIT_MULTIPLIER; drawsCount--) {
                    }
                    // On resource configurations where needToChangeDraw is true, the draws label
                    // switches to the short title.
                    if (getContext().getResources().getBoolean(R.bool.needToChangeDraw)) {
                        drawsLabel.setText(R.string.issues_number_title_short);
                    }
                    doChangeState(drawsCount, costsMultiplier);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                if (getContext().getResources().getBoolean(R.bool.needToChangeDraw)) {
                    drawsLabel.setText(R.string.issues_number_title_short);
                }
                // Resets draws to 1 and keeps the current cost multiplier.
                doChangeState(INIT_MULTIPLIER, costsMultiplier);
            }
        });

        costsMultiplierSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Mirrors the draws listener: a pick of 1 resets, otherwise the count steps down
                // until validateCost accepts cost times draws or the count reaches 1.
                int costsCount = Integer.parseInt(parent.getSelectedItem().toString());
                if (costsCount == INIT_MULTIPLIER) {
                    onNothingSelected(parent);
                } else {
                    for (; !validateCost(costsCount * drawsMultiplier) && costsCount > INIT_MULTIPLIER; costsCount--) {
                    }
                    doChangeState(drawsMultiplier, costsCount);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Resets the cost multiplier to 1 and keeps the current draws multiplier.
                doChangeState(drawsMultiplier, INIT_MULTIPLIER);
            }
        });
        drawsMultiplierSpinner.setDropDownWidth(Helpers.dpToPx(80));
        costsMultiplierSpinner.setDropDownWidth(Helpers.dpToPx(80));
    }

    /**
     * Stores both multipliers and refreshes the texts. Combinations are draws times
     * calcBetsCombinations. The sum uses the lottery's bet cost, or shows 0 when no lottery is
     * set. For example, draws 2 and cost 3 returns 6.
     */
    public Integer change(Integer drawerMultiplier, Integer chargeMultiplier) {
        changeDrawCount.setText(String.valueOf(drawerMultiplier));
        costsMultiplierCount.setText(mContext.getString(R.string.multiplier_text, chargeMultiplier));
        this.drawsMultiplier = drawerMultiplier;
        this.costsMultiplier = chargeMultiplier;
        combinationCount.setText(String.valueOf(this.drawsMultiplier * calcBetsCombinations()));
        sumCount.setText(getContext().getString(R.string.bet_rub_placeholder, String.valueOf(lottery != null ? calcBetsCost(lottery.getBetCost()) : 0L)));
        return (this.drawsMultiplier * this.costsMultiplier);
    }

    /**
     * Uses an empty id when no lottery is set. A draws multiplier above 1 moves the special draw
     * spinner back to its first entry, which is the current draw.
     */
    public void doChangeState(Integer drawerMultiplier, Integer chargeMultiplier) {
        String id = lottery != null ? lottery.getId() : "";
        EventBus.getDefault().post(UpdatedMultiplierEvent.Companion.of(id, change(drawerMultiplier, chargeMultiplier)));
        if (drawerMultiplier > INIT_MULTIPLIER)
            specialDrawsSpinner.setSelection(0);
    }

    /**
     * Counts combinations by pricing every bet at 1.
     */
    public long calcBetsCombinations() {
        return calcBetsCost(ONE);
    }

    public long calcBetsCost(long betCost) {
        return summaryAggregator.calcBetsCost(betCost);
    }

    public boolean hasSelection() {
        return summaryAggregator.selectedCardsSize() > 0;
    }

    public int selectedCardsSize() {
        return summaryAggregator.selectedCardsSize();
    }

    /**
     * The spinner listeners treat false as a reason to lower the chosen multiplier by one and test
     * again.
     */
    private boolean validateCost(int costsCount) {
        return summaryAggregator.validateCost(costsCount);
    }

    /**
     * Swaps the cost multiplier row for the combination row and hides the optional separator views
     * when they exist.
     */
    public void hideCostsMultiplier() {
        costContainer.setVisibility(GONE);
        combinationContainer.setVisibility(VISIBLE);

        if (view2 != null) {
            view2.setVisibility(GONE);
        }
        if (view != null) {
            view.setVisibility(GONE);
        }
    }

    /**
     * Shows the cost multiplier row and hides the combination row.
     */
    public void showCostsMultiplier() {
        costContainer.setVisibility(VISIBLE);
        combinationContainer.setVisibility(GONE);
    }

    /**
     * Does nothing for a null bundle. It saves the displayed texts as they are, so a restore needs
     * no recalculation, and lets the aggregator add its own entries last.
     */
    public void onSaveInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            Helpers.l("saving data in view");
            savedInstanceState.putCharSequence(CHANGE_DRAW_COUNT, changeDrawCount.getText());
            savedInstanceState.putCharSequence(COSTS_MULTIPLIER_COUNT, costsMultiplierCount.getText());
            savedInstanceState.putInt(DRAWS_MULTIPLIER, drawsMultiplier);
            savedInstanceState.putInt(COSTS_MULTIPLIER, costsMultiplier);
            savedInstanceState.putCharSequence(COMBINATION_COUNT, combinationCount.getText());
            savedInstanceState.putCharSequence(SUM_COUNT, sumCount.getText());
            savedInstanceState.putCharSequence(BET_COUNT, betCount.getText());
            savedInstanceState.putCharSequence(BET_TEXT, betText.getText());
            savedInstanceState.putCharSequence(COMBINATION_TEXT, combinationText.getText());
            savedInstanceState.putSerializable(SPECIAL_DRAW, specialDraw);
            savedInstanceState.putBoolean(IS_SPECIAL_DRAW_MODE, isSpecialDrawSelected);
            summaryAggregator.onSaveInstanceState(savedInstanceState);
        }
    }

    /**
     * When the chosen draw is not the lottery's current draw, the draws spinner goes to position
     * 0, which is "1" with the default values. The special spinner is then moved to the entry with
     * the same number and the listener is told. Draw mode is switched on in every case, even for a
     * null draw or no lottery.
     */
    public void restoreSpecialDraw(SpecialDraw specialDraw) {
        if (specialDraw != null && lottery != null) {
            if (specialDraw.getNumber() != lottery.getDraw().getDrawNumber()) {
                drawsMultiplierSpinner.setSelection(0);
            }
            int i = 0;
            for (SpecialDraw special : specialDraws) {
                if (special.getNumber() == specialDraw.getNumber()) {
                    specialDrawsSpinner.setSelection(i, true);
                    break;
                }
                i++;
            }
            if (onDrawChangedListener != null)
                onDrawChangedListener.OnDrawChanged(specialDraw);
        }
        switchToDrawContainer();
    }

    public SpecialDraw getSpecialDraw() {
        return specialDraw;
    }

    /**
     * Puts back texts and multipliers without recalculating them. restoreSpecialDraw always turns
     * draw mode on, so the saved flag is applied after it to decide the final mode. The
     * aggregator's state is restored last.
     */
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            changeDrawCount.setText(savedInstanceState.getCharSequence(CHANGE_DRAW_COUNT));
            costsMultiplierCount.setText(savedInstanceState.getCharSequence(COSTS_MULTIPLIER_COUNT));
            drawsMultiplier = savedInstanceState.getInt(DRAWS_MULTIPLIER, INIT_MULTIPLIER);
            costsMultiplier = savedInstanceState.getInt(COSTS_MULTIPLIER, INIT_MULTIPLIER);
            combinationCount.setText(savedInstanceState.getCharSequence(COMBINATION_COUNT));
            sumCount.setText(savedInstanceState.getCharSequence(SUM_COUNT));
            betCount.setText(savedInstanceState.getCharSequence(BET_COUNT));
            betText.setText(savedInstanceState.getCharSequence(BET_TEXT));
            combinationText.setText(savedInstanceState.getCharSequence(COMBINATION_TEXT));
            specialDraw = (SpecialDraw) savedInstanceState.getSerializable(SPECIAL_DRAW);
            restoreSpecialDraw(specialDraw);
            if (savedInstanceState.getBoolean(IS_SPECIAL_DRAW_MODE, false)) {
                switchToDrawContainer();
            } else {
                switchToCountContainer();
            }
            ((LinearLayout.LayoutParams) drawContainer.getLayoutParams()).topMargin = 0;
            // Applies the zero top margin set on drawContainer's layout params, which assumes
            // drawContainer sits in a LinearLayout.
            drawContainer.requestLayout();
            summaryAggregator.onRestoreInstanceState(savedInstanceState);
        }
    }

    /**
     * These overloads write the combination count text directly and leave the multipliers
     * unchanged; the next change() call overwrites the text.
     */
    public void setMultiply(String value) {
        combinationCount.setText(value);
    }

    public void setMultiply(Integer value) {
        combinationCount.setText(String.valueOf(value));
    }

    public void setMultiply(Long value) {
        combinationCount.setText(String.valueOf(value));
    }

    public void setName(Integer mName) {
        name = mName;
    }

    /**
     * Text that is not an integer is still shown, but the label then uses the plural form for 0.
     */
    public void setBets(String value) {
        betCount.setText(value);
        try {
            int count = Integer.parseInt(value);
            betText.setText(getResources().getQuantityString(name, count));
        } catch (Exception e) {
            betText.setText(getResources().getQuantityString(name, 0));
        }
    }

    public void setBets(Integer value) {
        betCount.setText(String.valueOf(value));
        betText.setText(getResources().getQuantityString(name, value));
    }

    /**
     * The same product that change() returns.
     */
    public Integer getMultiplier() {
        return (this.costsMultiplier * this.drawsMultiplier);
    }

    /**
     * Formats the amount with Helpers.formatMoney and a ruble sign; change() later replaces it
     * with its own placeholder format.
     */
    public void setSum(Long value) {
        sumCount.setText(Helpers.formatMoney(value) + " ₽");
    }

    /**
     * Passes destruction on to the aggregator so it can release whatever it holds.
     */
    public void onDestroy() {
        summaryAggregator.onDestroy();
    }

    public SummaryAggregator getSummaryAggregator() {
        return summaryAggregator;
    }

    public Integer getDrawsMultiplier() {
        return drawsMultiplier;
    }

    public Integer getCostsMultiplier() {
        return costsMultiplier;
    }

    /**
     * Leaves only the draw selection visible for bingo; the draw title is hidden only on non-phone
     * devices.
     */
    public void prepareViewForBingoGame() {
        if (!Helpers.isPhone(getContext())) {
            changeDrawTitle.setVisibility(GONE);
        }

        costContainer.setVisibility(GONE);
        betContainer.setVisibility(GONE);
        combinationContainer.setVisibility(GONE);
        sumContainer.setVisibility(GONE);
        if (view1 != null) {
            view1.setVisibility(GONE);
        }
        numberContainer.setVisibility(GONE);
        underline2.setVisibility(GONE);
        // На телефоне или в альбомной ориентации убираем левый отступ подписи
        if (Helpers.isPhone(getContext())
                || Helpers.getScreenOrientation(getContext()) == Configuration.ORIENTATION_LANDSCAPE) {
            ((LayoutParams) numberLabel.getLayoutParams()).leftMargin = 0;
            numberLabel.requestLayout();
        }
    }

    /**
     * Clears draw mode and points both count texts at their spinners.
     */
    private void switchToCountContainer() {
        isSpecialDrawSelected = false;
        changeDrawCount.setOnClickListener(view -> drawsMultiplierSpinner.performClick());
        changeSpecialDrawCount.setOnClickListener(view -> specialDrawsSpinner.performClick());
    }

    /**
     * Sets draw mode and attaches the same two click handlers as switchToCountContainer.
     */
    private void switchToDrawContainer() {
        isSpecialDrawSelected = true;
        changeDrawCount.setOnClickListener(view -> drawsMultiplierSpinner.performClick());
        changeSpecialDrawCount.setOnClickListener(view -> specialDrawsSpinner.performClick());
    }

    public void setOnDrawChangedListener(OnDrawChangedListener onDrawChangedListener) {
        this.onDrawChangedListener = onDrawChangedListener;
    }

    /**
     * Callback that receives the special draw applied by restoreSpecialDraw.
     */
    public interface OnDrawChangedListener {
        void OnDrawChanged(SpecialDraw specialDraw);
    }

}
