/*
 * Shows two grids of numbered cells, each four columns wide with ticketSize cells, and keeps the
 * shared bet state of BetViewAware in step with taps, random fills, clearing and tickets loaded
 * from outside. A tap in either grid goes through doChangeSelection. It checks the counts the tap
 * would produce against limits before selecting, then refreshes the random/delete control, the
 * description and the callback. init must run before setupElements, because the grids are bound in
 * init and only get their adapters in setupElements.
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

public class Bet4x20View extends BetViewAware<SelectedGameData, Void> {
  /**
   * Turned into the grids' column width through Helpers.dpToPx.
   */
  public static final int CELL_SIZE = 32;
  public static final float TEXT_SIZE = 15f;
  /**
   * Passed through Helpers.dpToPx and used for both the horizontal and vertical spacing of each
   * grid.
   */
  public static final Integer CONSTANT = 6;
  /**
   * Both grids are assigned by ButterKnife.bind in init and stay null until init has run.
   */
  @BindView(R.id.gridOneView)
  AutoAdaptiveGridView tableOne;
  @BindView(R.id.gridTwoView)
  AutoAdaptiveGridView tableTwo;

  /**
   * Same layout as limits, but min and max are both the minimum combo size for each field.
   * setRandomElements passes these to getRandomElements, while manual taps and createSelectedEvent
   * use limits.
   */
  int[][] minLimits;

  /**
   * Both listeners read both adapters at tap time and pass them to doChangeSelection, so the cost
   * check sees the counts of both fields. The two listeners differ only in the flag that says
   * which grid was tapped.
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

  public Bet4x20View(Context context,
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
    // Both fields get the same size, so the two grids have the same number of cells.
    this.ticketSize = new int[]{ticketSize, ticketSize};
    // Min and max for field one, then for field two. The upper bound is the maximum combo size,
    // and it is this array that validateCost checks against on every manual pick.
    this.limits = Helpers.limitsOf(type.getMinComboSize(),
                                   type.getMaxComboSize(),
                                   type.getMinComboSize(),
                                   type.getMaxComboSize());
    this.minLimits = Helpers.limitsOf(type.getMinComboSize(),
                                      type.getMinComboSize(),
                                      type.getMinComboSize(),
                                      type.getMinComboSize());
  }

  @Override
  public void init() {
    super.init();
    // The outer bet layout is inflated with no parent, and the content stub is swapped for
    // game_duels. Binding runs last so its lookups search the hierarchy with the inflated grids in
    // it.
    this.container = (RelativeLayout)View.inflate(context, R.layout.bet_view, null);
    ViewStub stub = (ViewStub)container.findViewById(R.id.content);
    stub.setLayoutResource(R.layout.game_duels);
    stub.inflate();
    ButterKnife.bind(this, container);
  }

  @Override
  public void setupElements() {
    assert random != null;
    int hSpace = Helpers.dpToPx(CONSTANT);
    int vSpace = Helpers.dpToPx(CONSTANT);
    int columnWidth = Helpers.dpToPx(CELL_SIZE);
    // Both adapters are built from ticketSize[0], which equals ticketSize[1] in this view.
    int size = ticketSize[0];

    TableAdapter adapterOne = new TableAdapter(context, size, columnWidth, TEXT_SIZE);
    // The name joins screenWidth and the game type name. MessageFormat formats the number with the
    // default locale's grouping, so a width of 1080 can appear as 1,080.
    tableOne.setName(MessageFormat.format("game_table_one_{0}_{1}", screenWidth, gameType.getName()));
    tableOne.setNumColumns(4);
    tableOne.setAdapter(adapterOne);
    tableOne.setVerticalSpacing(vSpace);
    tableOne.setHorizontalSpacing(hSpace);
    tableOne.setOnItemClickListener(tableOneListener);

    TableAdapter adapterTwo = new TableAdapter(context, size, columnWidth, TEXT_SIZE);
    tableTwo.setName(MessageFormat.format("game_table_two_{0}_{1}", screenWidth, gameType.getName()));
    tableTwo.setNumColumns(4);
    tableTwo.setAdapter(adapterTwo);
    tableTwo.setVerticalSpacing(vSpace);
    tableTwo.setHorizontalSpacing(hSpace);
    tableTwo.setOnItemClickListener(tableTwoListener);

    // The grids start empty, so the control starts in its random mode and the description shows
    // the hint rather than a cost.
    switchControlToAuto();

    random.setOnClickListener(listener);
    setDescription(false);
  }

  @Override
  public void setRandomElements() {
    // Asks for two fields, using minLimits and the fixed multiplier of 1; index 0 fills the first
    // grid and index 1 the second.
    Integer[][] randomArray = getRandomElements(2, minLimits, calculateMultiplier());
    populateAdapter((TableAdapter)tableOne.getAdapter(), randomArray[0]);
    populateAdapter((TableAdapter)tableTwo.getAdapter(), randomArray[1]);

    // The filled state shows at once: the control switches to delete and the description to the
    // final cost.
    switchControlToDelete();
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

  /**
   * Positions from each adapter as arrays, first grid at index 0; setDescription uses these
   * lengths for the cost.
   */
  @Override
  public int[][] getSelectedNumbers() {
    int[] majorArray = ((TableAdapter)tableOne.getAdapter()).positionsAsArray();
    int[] extraArray = ((TableAdapter)tableTwo.getAdapter()).positionsAsArray();
    return new int[][]{majorArray, extraArray};
  }

  @Override
  public void updateSelection(SelectedGameData e) {
    // Invalid data is ignored and leaves both grids unchanged.
    if (SelectedGameData.Companion.isValid(e)) {
      update(e.getSelectedBet(), e.getSelectedEventMetadata());
    }
  }

  @Override
  public void updateTicketData(TicketCombination ticketCombination) {
    // Only a ticket with numbers replaces the selection. The bet id comes from betName's tag, the
    // label from its text, and each number list goes through Helpers.toPrimitive with 0 as the
    // second argument.
    if (!TicketCombination.Companion.hasNotNumbers(ticketCombination)) {
      SelectedBet selectedBet = new SelectedBet((int)betName.getTag(),
                                                betName.getText().toString(),
                                                new int[][]{Helpers.toPrimitive(ticketCombination.getNumbers(), 0),
                                                  Helpers.toPrimitive(ticketCombination.getSecondNumbers(), 0)});
      update(selectedBet, null);
      // update does not notify, so the callback is fired here.
      invokeCallback();
    }
  }

  @Override
  public void update(SelectedBet selectedBet, SelectedMultiplierEvent selectedMultiplierEvent) {
    populateAdapter((TableAdapter)tableOne.getAdapter(), selectedBet, 0);
    populateAdapter((TableAdapter)tableTwo.getAdapter(), selectedBet, 1);
    // The cost shows only when both fields have numbers, but the delete control appears as soon as
    // either has some. For example, {[3,5], []} gives the hint text together with the delete
    // control.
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
    // The hint uses the first field's minimum only; the same number also picks the plural form of
    // the word after it.
    int min = getMin(0);
    if (isFinalCost) {
      // Cost is the lottery bet cost times Helpers.combinationCountForDuel, given both field sizes
      // and the minimum combo size. For example, a bet cost of 100 and a count of 4 show 400.
      description.setText(context.getString(R.string.bet_default_price_title,
                                            lottery.getBetCost() *
                                              Helpers.combinationCountForDuel(getSelectedNumbers()[0].length,
                                                                              getSelectedNumbers()[1].length,
                                                                              gameType.getMinComboSize())));
    } else {
      description.setText(context.getString(R.string.description_duel,
                                            min,
                                            context.getResources().getQuantityString(R.plurals.number, min)));
    }
    description.setTextColor(isFinalCost
                               ? context.getResources().getColor(R.color.account_invoice)
                               : context.getResources().getColor(R.color.filter_hint));
  }

  /**
   * useFirst picks the adapter, the selected-position set and the cap that apply to the tapped
   * grid; the other adapter is read only for its count.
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

    // Adding is checked before it happens: sizes holds the counts as they would be after the tap.
    // With 4 picks in the first grid and 2 in the second, a new tap in the first grid gives {5,
    // 2}. If validateCost rejects that against limits, the cell stays unselected and a message
    // shows. Removing a pick is never checked.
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
    // Runs in every branch, including a rejected add, so the grid always redraws from the adapter
    // state.
    adapter.notifyDataSetChanged();

    // The control shows delete while either grid has a pick and random when both are empty; its
    // tag is true only when both are empty.
    random.setImageResource(validateNotEmpty()
                              ? R.drawable.android_ui_game_icon_delete
                              : R.drawable.android_ui_game_icon_random);

    random.setTag(!validateNotEmpty());

    // The cost text appears only once each field holds at least the minimum that getMin gives for
    // it.
    setDescription(majorPositions.size() < getMin(0)
                     || minorPositions.size() < getMin(1)
                     ? false
                     : true);
    invokeCallback();
  }

  /**
   * True when at least one of the two grids has a selection.
   */
  private boolean validateNotEmpty() {
    return !isEmpty((TableAdapter)tableOne.getAdapter()) || !isEmpty((TableAdapter)tableTwo.getAdapter());
  }

  /**
   * The multiplier is always 1 and params are ignored, so cost checks and events depend only on
   * the field sizes.
   */
  @Override
  public int calculateMultiplier(int... params) {
    return 1;
  }

  /**
   * Carries the current picks, the full limits rather than minLimits, multiplier 1, betName's tag
   * both inside the bet and as a separate argument, and getFlag.
   */
  @Override
  public SelectedBetsEvent createSelectedEvent(int... params) {
    return new SelectedBetsEvent(new SelectedBet((int)betName.getTag(),
                                                 betName.getText().toString(),
                                                 getSelectedNumbers()),
                                 limits,
                                 calculateMultiplier(params),
                                 (int)betName.getTag(), getFlag());
  }
}
