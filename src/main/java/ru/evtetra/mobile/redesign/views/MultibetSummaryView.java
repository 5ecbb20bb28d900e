/*
 * Inflates a summary panel into this layout and shows the bet count, combination count, sum, a
 * cost multiplier and a spinner for picking a special draw. withLottery passes the lottery to a
 * SummaryAggregator and builds the draw list behind the spinner. restoreSpecialDraw is the single
 * path that records the chosen draw, syncs the spinner and number label, and notifies the
 * OnDrawChangedListener. change() stores the two multipliers and recomputes the displayed
 * combination and sum through the aggregator. The host must itself call onSaveInstanceState,
 * onRestoreInstanceState and onDestroy, which carry the displayed texts, multipliers and selected
 * draw across recreation.
 */
package ru.evtetra.mobile.redesign.views;

import android.content.Context;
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
import java.util.Iterator;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.redesign.kotlin.models.cms.CMSLottery;
import ru.evtetra.mobile.redesign.kotlin.models.cms.SpecialDraw;
import ru.evtetra.mobile.redesign.utils.Helpers;

public class MultibetSummaryView extends RelativeLayout {
    public static final String TAG = MultibetSummaryView.class.getSimpleName();
    public static final String CHANGE_DRAW_COUNT = "ChangeDrawCount";
    /**
     * Bundle keys used by onSaveInstanceState and onRestoreInstanceState; both methods must use
     * the same key for each value.
     */
    public static final String DRAWS_MULTIPLIER = "DrawsMultiplier";
    public static final String COSTS_MULTIPLIER = "CostsMultiplier";
    public static final String COSTS_MULTIPLIER_COUNT = "CostsMultiplierCount";
    public static final String COMBINATION_COUNT = "CombinationCount";
    public static final String COMBINATION_TEXT = "CombinationText";
    public static final String SUM_COUNT = "SumCount";
    public static final String BET_COUNT = "BetCount";
    public static final String BET_TEXT = "BetText";
    public static final String IS_SPECIAL_DRAW_MODE = "IsSpecialDrawSelected";
    public static final String SPECIAL_DRAW = "SpecialDraw";
    /**
     * Starting value of both multipliers, and the fallback when a restored bundle lacks them.
     */
    public static final int INIT_MULTIPLIER = 1;

    public static final int ONE = 1;

    int drawsPosition = 0;
    int costsPosition = 0;
    @BindView(R.id.betContainer)
    RelativeLayout betContainer;
    @BindView(R.id.betCount)
    TextView betCount;
    @BindView(R.id.stavok)
    TextView betText;
    @BindView(R.id.combinationContainer)
    RelativeLayout combinationContainer;
    @BindView(R.id.combinationCount)
    TextView combinationCount;
    /**
     * Fields marked Nullable are bound as optional, so they stay null when the inflated layout has
     * no view with that id.
     */
    @Nullable
    @BindView(R.id.textView3)
    TextView drawsLabel;
    @Nullable
    @BindView(R.id.change_draw_title)
    TextView changeDrawTitle;

    @BindView(R.id.combinationText)
    TextView combinationText;
    @BindView(R.id.sumContainer)
    RelativeLayout sumContainer;
    @BindView(R.id.sumCount)
    TextView sumCount;
    /**
     * Plural resource id that setBets uses to choose the word form for the bet count; setName
     * replaces it.
     */
    Integer name = R.plurals.ticket;
    @BindView(R.id.costsContainer)
    RelativeLayout costContainer;
    @BindView(R.id.costsMultiplierSpinner)
    CustomSpinner costsMultiplierSpinner;
    @BindView(R.id.costsMultiplierCount)
    TextView costsMultiplierCount;
   private CMSLottery lottery;
    private Context mContext;
    @Nullable
    @BindView(R.id.spinner1)
    CustomSpinner specialDrawsSpinner;

    @Nullable
    @BindView(R.id.changeCount1)
    TextView changeSpecialDrawCount;


    @Nullable
    @BindView(R.id.view1)
    View view1;
    @Nullable
    @BindView(R.id.view)
    View view;
    @Nullable
    @BindView(R.id.view2)
    View view2;
    @Nullable
    @BindView(R.id.underline2)
    View underline2;
    @Nullable
    @BindView(R.id.textView4)
    TextView numberLabel;

    @Nullable
    @BindView(R.id.linearLayout)
    LinearLayout linearLayout;

    /**
     * Created by initSummaryAggregator during init, and replaced with a lottery-aware instance
     * once withLottery sets the lottery.
     */
    private SummaryAggregator summaryAggregator;
    /**
     * Built only by withLottery, in the same order as the spinner labels, so a spinner position is
     * also an index into this list.
     */
    private ArrayList<SpecialDraw> specialDraws;
    @Nullable
    @BindView(R.id.divider_view)
    View dividerView;

    /**
     * Currently chosen draw; null until restoreSpecialDraw receives one.
     */
    private SpecialDraw specialDraw;
    private Integer drawsMultiplier = INIT_MULTIPLIER;
    private Integer costsMultiplier = INIT_MULTIPLIER;

    /**
     * Mode flag written by withLottery and the switch methods, and saved under
     * IS_SPECIAL_DRAW_MODE.
     */
    private Boolean isSpecialDrawSelected = false;

    /**
     * Every constructor stores the context and calls init, so child views are inflated and bound
     * before any other method can touch them.
     */
    public MultibetSummaryView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public MultibetSummaryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public MultibetSummaryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public MultibetSummaryView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        init();
    }

    /**
     * Builds the draw list: with special draws, the current draw is put first only when its number
     * differs from the first special draw. For example, current draw 105 and special draws 110,
     * 120 give 105, 110, 120, while current draw 110 gives 110, 120. Without special draws, the
     * list holds only the current draw, so it is never empty. Returns this for chaining.
     */
    public MultibetSummaryView withLottery(CMSLottery lottery, Boolean isMultibet) {
        this.lottery = lottery;
        // Must follow the lottery assignment, so that the aggregator is rebuilt with this lottery.
        initSummaryAggregator();
        specialDraws = new ArrayList<>();

        if (lottery.getSpecialDraws() != null && lottery.getSpecialDraws().size() > 0) {
            if (lottery.getDraw().getDrawNumber() != lottery.getSpecialDraws().get(0).getNumber()) {
                specialDraws.add(SpecialDraw.Companion.create(lottery.getDraw().getDrawNumber(), lottery.getDraw().getDrawDate()));
            }
            specialDraws.addAll(lottery.getSpecialDraws());
        }
        else specialDraws.add(SpecialDraw.Companion.create(lottery.getDraw().getDrawNumber(), lottery.getDraw().getDrawDate()));
        initSpecialDraws(specialDraws);
        isSpecialDrawSelected = true;

        return this;
    }

    /**
     * An id of 0 means no draw is requested. Otherwise the first draw whose number matches is
     * applied, and an unknown id changes nothing. Needs withLottery first, because specialDraws is
     * null until then.
     */
    public void restoreDrawFromIntent(int id) {
        if (id != 0)
        for (SpecialDraw draw : specialDraws) {
            if (id == draw.getNumber()) {
                restoreSpecialDraw(draw);
                return;
            }

        }

    }

    /**
     * Spinner labels read "number (date)" and are built in list order, so a selected position maps
     * straight back to specialDraws. Tapping the number label opens the spinner.
     */
    private void initSpecialDraws(ArrayList<SpecialDraw> specialDraws) {
        final ArrayList<String> valuesSpecialDraws = new ArrayList<>();
        for (SpecialDraw specialDraw : specialDraws) {
            valuesSpecialDraws.add(String.valueOf(specialDraw.getNumber()) + " (" +
                    Helpers.getSpecialDrawDateString(specialDraw.getDate()) + ")");
        }
        specialDrawsSpinner.initializeStringValues(valuesSpecialDraws);
        changeSpecialDrawCount.setOnClickListener(v -> {
            specialDrawsSpinner.performClick();
        });
        specialDrawsSpinner.setPopupBackgroundResource(R.drawable.spinner);
        // The first entry is applied directly, before the selection listener is attached. This
        // relies on the list never being empty.
        restoreSpecialDraw(specialDraws.get(0));
        specialDrawsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                restoreSpecialDraw(specialDraws.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // With no selection, the draw already held is applied again.
                restoreSpecialDraw(specialDraw);
            }
        });
        // 147 dp is converted to pixels, because setDropDownWidth takes pixels.
        specialDrawsSpinner.setDropDownWidth(Helpers.dpToPx(147));
    }

    /**
     * The layout is attached to this view, and ButterKnife.bind then fills the annotated fields.
     * Bound views are usable only after this.
     */
    void init() {
        initSummaryAggregator();
        LayoutInflater inflater = (LayoutInflater)
                mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.multibet_sum_layout, this, true);
        ButterKnife.bind(this);
    }

    /**
     * Creates the aggregator only once. When a lottery is set, the aggregator is swapped for the
     * result of withLottery. It is called from init while lottery is still null, and again from
     * withLottery.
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
     * Stores both multipliers. The combination text is drawsMultiplier times the aggregator's
     * combination count. The sum text is the aggregator's cost at the lottery's bet cost, or 0
     * when no lottery is set. Returns the product of the multipliers; for example, 3 and 2 give 6.
     */
    public Integer change(Integer drawerMultiplier, Integer chargeMultiplier) {

        costsMultiplierCount.setText(mContext.getString(R.string.multiplier_text, chargeMultiplier));
        drawsMultiplier = drawerMultiplier;
        costsMultiplier = chargeMultiplier;

        combinationCount.setText(String.valueOf(drawsMultiplier * calcBetsCombinations()));
        sumCount.setText(getContext().getString(R.string.bet_rub_placeholder, String.valueOf(lottery != null ? calcBetsCost(lottery.getBetCost()) : 0)));
        return drawsMultiplier * costsMultiplier;
    }

    /**
     * Costing every bet at a price of 1 yields the number of combinations.
     */
    public long calcBetsCombinations() {
        return calcBetsCost(1);
    }

    public long calcBetsCost(long betCost) {
        return summaryAggregator.calcBetsCost(betCost);
    }

    public void setHiddenDraws(Boolean hidden) {
        costContainer.setVisibility(View.GONE);
    }

    public void hideBetContainer() {
        betContainer.setVisibility(View.GONE);
    }

    public void setAdditionalMode(String res) {
        combinationText.setText(res);
    }

    public void hideAdditionalMode() {
        combinationContainer.setVisibility(View.GONE);
    }

    /**
     * Saves the displayed texts as they are rather than recomputing them, and stores the draw
     * through Java serialization. A null bundle is ignored.
     */
    public void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            outState.putCharSequence(COSTS_MULTIPLIER_COUNT, costsMultiplierCount.getText());
            outState.putInt(DRAWS_MULTIPLIER, drawsMultiplier);
            outState.putInt(COSTS_MULTIPLIER, costsMultiplier);
            outState.putCharSequence(COMBINATION_COUNT, combinationCount.getText());
            outState.putCharSequence(SUM_COUNT, sumCount.getText());
            outState.putCharSequence(BET_COUNT, betCount.getText());
            outState.putCharSequence(BET_TEXT, betText.getText());
            outState.putCharSequence(COMBINATION_TEXT, combinationText.getText());
            outState.putSerializable(SPECIAL_DRAW, specialDraw);
            outState.putBoolean(IS_SPECIAL_DRAW_MODE, isSpecialDrawSelected);

        }
    }

    /**
     * A null draw only switches to draw mode. Otherwise the label shows the draw number, and the
     * spinner moves without animation, but only when the list contains an equal draw. The listener
     * is told on every call, including calls that come from the spinner's own selection callback.
     */
    public void restoreSpecialDraw(final SpecialDraw specialDraw) {
        this.specialDraw = specialDraw;
        if (this.specialDraw != null) {
            changeSpecialDrawCount.setText(String.valueOf(this.specialDraw.getNumber()));
            if (specialDraws.contains(this.specialDraw))
                specialDrawsSpinner.setSelection(specialDraws.indexOf(this.specialDraw), false);
            if (null != onDrawChangedListener) {
                onDrawChangedListener.OnDrawChanged(this.specialDraw);
            }
        }
        switchToDrawContainer();
    }

    public SpecialDraw getSpecialDraw() {
        return specialDraw;
    }

    /**
     * Restores the texts and multipliers, then the draw. restoreSpecialDraw always switches to
     * draw mode, so the saved flag is applied last to override that. If the saved draw is
     * non-null, specialDraws must already be built by withLottery.
     */
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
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
            } else switchToCountContainer();
        }
    }

    public void setMultiply(String s) {
        combinationCount.setText(s);
    }

    public void setMultiply(Integer num) {
        combinationCount.setText(String.valueOf(num));
    }

    public void setMultiply(Long num) {
        combinationCount.setText(String.valueOf(num));
    }

    public void setName(Integer id) {
        name = id;
    }

    /**
     * A number text picks its plural form by value, so "3" uses quantity 3. Text that fails to
     * parse uses the quantity 0 form.
     */
    public void setBets(String s) {
        betCount.setText(s);
        try {
            int val = Integer.parseInt(s);
            betText.setText(getResources().getQuantityString(name, val));
        } catch (Exception e) {
            betText.setText(getResources().getQuantityString(name, 0));
        }
    }

    public void setBets(Integer num) {
        betCount.setText(String.valueOf(num));
        betText.setText(getResources().getQuantityString(name, num));
    }

    /**
     * Unboxes both Integer fields, so it returns the combined multiplier, 1 by default.
     */
    public Integer getMultiplier() {
        return drawsMultiplier * costsMultiplier;
    }

    /**
     * Formats the amount with Helpers.formatMoney and appends the ruble sign.
     */
    public void setSum(Long num) {
        sumCount.setText(Helpers.formatMoney(num) + " ₽");
    }

    /**
     * The aggregator always exists here, because init creates it.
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
     * On phones, sets 15 dp bottom margins on the layout params in place, and requestLayout
     * applies them. The bet container gets the margin only if the combination container is already
     * GONE, so hideAdditionalMode must be called first for that case.
     */
    public void prepareViewForMultibet() {
        if (dividerView != null)
            dividerView.setVisibility(GONE);
        if (Helpers.isPhone(getContext())) {

            if (view1 != null)
                view1.setVisibility(View.GONE);
            ((RelativeLayout.LayoutParams) combinationContainer.getLayoutParams()).bottomMargin = Helpers.dpToPx(15);
            if (combinationContainer.getVisibility() == GONE)
                ((RelativeLayout.LayoutParams) betContainer.getLayoutParams()).bottomMargin = Helpers.dpToPx(15);
        }
        requestLayout();
    }

    /**
     * Clears the mode flag. The click handler it installs is the same one switchToDrawContainer
     * installs.
     */
    private void switchToCountContainer() {
        isSpecialDrawSelected = false;
        changeSpecialDrawCount.setOnClickListener(v -> {

            specialDrawsSpinner.performClick();
        });
    }

    /**
     * Sets the mode flag and points the number label's click at the spinner.
     */
    private void switchToDrawContainer() {
        isSpecialDrawSelected = true;
        changeSpecialDrawCount.setOnClickListener(v -> {

            specialDrawsSpinner.performClick();
        });
    }

    public void setOnDrawChangedListener(OnDrawChangedListener onDrawChangedListener) {
        this.onDrawChangedListener = onDrawChangedListener;
    }

    /**
     * May be null; restoreSpecialDraw checks it before notifying.
     */
    public OnDrawChangedListener onDrawChangedListener;

    public interface OnDrawChangedListener {
        void OnDrawChanged(SpecialDraw specialDraw);
    }
}
