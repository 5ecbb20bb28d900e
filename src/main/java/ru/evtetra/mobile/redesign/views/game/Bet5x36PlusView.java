/*
 * Shows a main grid and an additional grid of numbered cells, each six columns wide on a phone and
 * nine otherwise, and keeps the shared bet state of BetViewAware in step with taps, random fills,
 * clearing and tickets loaded from outside. Each field has its own bounds: main combo sizes for
 * the first and additional combo sizes for the second. A tap in either grid goes through
 * doChangeSelection, which checks the would-be counts against limits, then updates the control,
 * the description and the callback. init must precede setupElements, because the grids are bound
 * in init.
 */
package ru.evtetra.mobile.redesign.views.game;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.text.MessageFormat;
import java.util.Set;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.redesign.adapters.TableAdapter;
import ru.evtetra.mobile.redesign.kotlin.models.cms.CMSLottery;
import ru.evtetra.mobile.redesign.kotlin.models.games.SelectedBet;
import ru.evtetra.mobile.redesign.kotlin.models.games.SelectedGameData;
import ru.evtetra.mobile.redesign.kotlin.models.games.event.SelectedBetsEvent;
import ru.evtetra.mobile.redesign.kotlin.models.games.event.SelectedMultiplierEvent;
import ru.evtetra.mobile.redesign.kotlin.models.tickets.TicketCombination;
import ru.evtetra.mobile.redesign.stuff.GameType;
import ru.evtetra.mobile.redesign.utils.Helpers;
import ru.evtetra.mobile.redesign.views.AutoAdaptiveGridView;

public class Bet5x36PlusView extends BetViewAware<SelectedGameData, Void> {
  public static final int CELL_SIZE = 32;
  public static final float TEXT_SIZE = 15f;

  /**
   * Passed through Helpers.dpToPx and used for both the horizontal and vertical spacing of each
   * grid.
   */
  public static final Integer CONSTANT = 6;
  @BindView(R.id.gridOneView)
  AutoAdaptiveGridView tableOne;
  @BindView(R.id.gridTwoView)
  AutoAdaptiveGridView tableTwo;

  /**
   * min and max are both the minimum for each field: main minimum first, then additional minimum.
   * Only setRandomElements uses these.
   */
  int[][] minLimits;

  /**
   * Both listeners hand both adapters to doChangeSelection, so the cost check sees both field
   * counts; only the grid flag differs.
   */
  AdapterView.OnItemClickListener tableOneListener = new AdapterView.OnItemClickListener() {
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      TableAdapter adapter = (TableAdapter)tableOne.getAdapter();
      TableAdapter adapterExtra = (TableAdapter)tableTwo.getAdapter();
      doChangeSelection(adapter, adapterExtra, position, true);
    }
  };

  AdapterView.OnItemClickListener tableTwoListener = new AdapterView.OnItemClickListener() {
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      TableAdapter adapter = (TableAdapter)tableOne.getAdapter();
      TableAdapter adapterExtra = (TableAdapter)tableTwo.getAdapter();
      doChangeSelection(adapter, adapterExtra, position, false);
    }
  };

  public Bet5x36PlusView(Context context,
                         CMSLottery lottery,
                         GameType type,
                         int betsCount,
                         int ticketSize,
                         int rowSize,
                         int columnSize,
                         int gameBackgroundColor,
                         int gameMainTextColor,
                         int gameBetColor,
                         int screenWidth) {
    super(context, lottery, type, betsCount, ticketSize, rowSize, columnSize,
          gameBackgroundColor, gameMainTextColor, gameBetColor, screenWidth);
    // The second field's size comes from the maximum additional combo size, not from the
    // ticketSize argument.
    this.ticketSize = new int[]{ticketSize, type.getMaxAdditionalComboSize()};
    // validateCost checks each manual tap against these bounds, and createSelectedEvent sends them
    // with the bet.
    this.limits = Helpers.limitsOf(type.getMinComboSize(), type.getMaxComboSize(),
                                   type.getMinAdditionalComboSize(), type.getMaxAdditionalComboSize());
    this.minLimits = Helpers.limitsOf(type.getMinComboSize(), type.getMinComboSize(),
                                      type.getMinAdditionalComboSize(), type.getMinAdditionalComboSize());
  }

  @Override
  public void init() {
    super.init();
    this.container = (RelativeLayout)View.inflate(context, R.layout.bet_view, null);
    ViewStub stub = (ViewStub)container.findViewById(R.id.content);
    // The content stub becomes game_rapido. Binding follows inflation so the grids can be found.
    stub.setLayoutResource(R.layout.game_rapido);
    stub.inflate();
    ButterKnife.bind(this, container);
  }

  @Override
  public void setupElements() {
    assert random != null;

    int hSpace = Helpers.dpToPx(CONSTANT);
    int vSpace = Helpers.dpToPx(CONSTANT);
    int columnWidth = Helpers.dpToPx(CELL_SIZE);
    int size = ticketSize[0];

    TableAdapter adapterOne = new TableAdapter(context, size, columnWidth, TEXT_SIZE);
    tableOne.setName(MessageFormat.format("game_table_one_{0}_{1}", screenWidth, gameType.getName()));
    // Helpers.isPhone picks six or nine columns; the second grid uses the same rule.
    tableOne.setNumColumns(Helpers.isPhone(context) ? 6 : 9);
    tableOne.setAdapter(adapterOne);
    tableOne.setVerticalSpacing(vSpace);
    tableOne.setHorizontalSpacing(hSpace);
    tableOne.setOnItemClickListener(tableOneListener);

    // Sized by the additional maximum, the same value held in ticketSize[1].
    TableAdapter adapterTwo = new TableAdapter(context, gameType.getMaxAdditionalComboSize(), columnWidth, TEXT_SIZE);
    tableTwo.setName(MessageFormat.format("game_table_two_{0}_{1}", screenWidth, gameType.getName()));
    tableTwo.setNumColumns(Helpers.isPhone(context) ? 6 : 9);
    tableTwo.setAdapter(adapterTwo);
    tableTwo.setVerticalSpacing(vSpace);
    tableTwo.setHorizontalSpacing(hSpace);
    tableTwo.setOnItemClickListener(tableTwoListener);

    switchControlToAuto();

    random.setOnClickListener(listener);
    setDescription(false);
  }

  @Override
  public void setRandomElements() {
    // Random picks use minLimits and multiplier 1; index 0 fills the main grid and index 1 the
    // additional grid.
    Integer[][] randomArray = getRandomElements(2, minLimits, calculateMultiplier());
    populateAdapter((TableAdapter)tableOne.getAdapter(), randomArray[0]);
    populateAdapter((TableAdapter)tableTwo.getAdapter(), randomArray[1]);

    switchControlToDelete();
    // The filled state shows at once, with the control switched to delete and the cost shown.
    setDescription(true);
    invokeCallback();
  }

  @Override
  public void clear() {
    clear((TableAdapter)tableOne.getAdapter());
    clear((TableAdapter)tableTwo.getAdapter());

    setDescription(false);
    switchControlToAuto();
    invokeCallback();
  }

  @Override
  public int[][] getSelectedNumbers() {
    int[] majorArray = ((TableAdapter)tableOne.getAdapter()).positionsAsArray();
    int[] extraArray = ((TableAdapter)tableTwo.getAdapter()).positionsAsArray();
    return new int[][]{majorArray, extraArray};
  }

  @Override
  public void updateSelection(SelectedGameData e) {
    // Invalid data leaves both grids unchanged.
    if (SelectedGameData.Companion.isValid(e)) {
      update(e.getSelectedBet(), e.getSelectedEventMetadata());
    }
  }

  @Override
  public void updateTicketData(TicketCombination ticketCombination) {
    // Only a ticket with numbers replaces the selection; the main and second number lists go to
    // fields 0 and 1, and update is followed by the callback that update itself does not fire.
    if (!TicketCombination.Companion.hasNotNumbers(ticketCombination)) {
      SelectedBet selectedBet = new SelectedBet((int)betName.getTag(),
                                                betName.getText().toString(),
                                                new int[][]{Helpers.toPrimitive(ticketCombination.getNumbers(), 0),
                                                  Helpers.toPrimitive(ticketCombination.getSecondNumbers(), 0)});
      update(selectedBet, null);
      invokeCallback();
    }
  }

  @Override
  public void update(SelectedBet selectedBet, SelectedMultiplierEvent selectedMultiplierEvent) {
    populateAdapter((TableAdapter)tableOne.getAdapter(), selectedBet, 0);
    populateAdapter((TableAdapter)tableTwo.getAdapter(), selectedBet, 1);
    // The cost needs both fields to be non-empty, but the delete control shows if either is.
    setDescription(selectedBet.getOriginalSelectedNumbers()[0].length != 0 && selectedBet.getOriginalSelectedNumbers()[1].length != 0);

    if (selectedBet.getOriginalSelectedNumbers()[0].length == 0 && selectedBet.getOriginalSelectedNumbers()[1].length == 0) {
      switchControlToAuto();
    } else {
      switchControlToDelete();
    }
  }

  @Override
  public void updateData(Void t, int drawNumber) {

  }

  @Override
  public void setDescription(Boolean isFinalCost) {
    assert description != null;
    if (isFinalCost) {
      // Cost is the bet cost times Helpers.combinationCountFor5x36Plus, given both field sizes and
      // both minimums. For example, a bet cost of 50 and a count of 6 show 300.
      description.setText(context.getString(R.string.bet_default_price_title,
                                            lottery.getBetCost() *
                                              Helpers.combinationCountFor5x36Plus(getSelectedNumbers()[0].length,
                                                                                  getSelectedNumbers()[1].length,
                                                                                  gameType.getMinComboSize(), gameType.getMinAdditionalComboSize())));
    } else {
      // The hint is a fixed string with no counts filled in.
      description.setText(R.string.description_simple_plus);
    }
    description.setTextColor(isFinalCost
                               ? context.getResources().getColor(R.color.account_invoice)
                               : context.getResources().getColor(R.color.filter_hint));
  }

  /**
   * useFirst picks the tapped adapter and its cap from getMax; the other adapter only supplies its
   * count.
   */
  private void doChangeSelection(TableAdapter adapterFirst,
                                 TableAdapter adapterSecond,
                                 int position,
                                 boolean useFirst) {
    assert random != null;
    Set<Integer> majorPositions = adapterFirst.getSelectedPositions();
    Set<Integer> minorPositions = adapterSecond.getSelectedPositions();
    TableAdapter adapter = useFirst ? adapterFirst : adapterSecond;
    Set<Integer> positions = useFirst ? majorPositions : minorPositions;
    int max = useFirst ? getMax(0) : getMax(1);

    // sizes holds the counts after the tap. With 5 main and 1 additional picked, a new additional
    // tap gives {5, 2}, which validateCost checks against limits. A rejected add shows a message
    // and selects nothing. Removals skip the check.
    if (!positions.contains(position)) {
      int[] sizes = new int[2];
      sizes[0] = majorPositions.size() + (useFirst ? 1 : 0);
      sizes[1] = minorPositions.size() + (useFirst ? 0 : 1);
      if (!validateCost(sizes, limits, calculateMultiplier())) {
        showCostLimitationMessage();
      } else {
        adapter.selectItem(position, max);
      }
    } else {
      adapter.deselectItem(position);
    }
    // Runs in every branch, so a rejected tap also redraws.
    adapter.notifyDataSetChanged();

    // Delete shows while either grid has a pick; the tag is true only when both are empty.
    random.setImageResource(validateNotEmpty()
                              ? R.drawable.android_ui_game_icon_delete
                              : R.drawable.android_ui_game_icon_random);

    random.setTag(!validateNotEmpty());

    // The cost shows once the main field reaches getMin(0) and the additional field reaches
    // getMin(1).
    setDescription(majorPositions.size() < getMin(0)
                     || minorPositions.size() < getMin(1)
                     ? false
                     : true);
    invokeCallback();
  }

  private boolean validateNotEmpty() {
    return !isEmpty((TableAdapter)tableOne.getAdapter()) || !isEmpty((TableAdapter)tableTwo.getAdapter());
  }

  /**
   * The multiplier is always 1 whatever params hold.
   */
  @Override
  public int calculateMultiplier(int... params) {
    return 1;
  }

  @Override
  public SelectedBetsEvent createSelectedEvent(int... params) {
    // Sends the full limits, not minLimits, together with betName's tag as the id in two places.
    return new SelectedBetsEvent(new SelectedBet((int)betName.getTag(),
                                                 betName.getText().toString(),
                                                 getSelectedNumbers()),
                                 limits,
                                 calculateMultiplier(params),
                                 (int)betName.getTag(), getFlag());
  }
}
