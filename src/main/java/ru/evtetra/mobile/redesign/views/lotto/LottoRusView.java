/*
 * Displays one Ruslotto ticket as a bet card. It inflates the shared lotto layout with a Ruslotto
 * table, shows a coupon's barcode and numbers, and reports a selection event when the table is
 * tapped. updateData stores the coupon and draw number, which getTicketHeader, getTicketName and
 * getSelectedNumbers read later. setupElements must run after init because it uses the bound
 * table. The random, multiplier-event and clear hooks do nothing here; the selected look changes
 * only through updateSelection.
 */
package ru.evtetra.mobile.redesign.views.lotto;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.redesign.kotlin.models.cms.CMSLottery;
import ru.evtetra.mobile.redesign.kotlin.models.games.SelectedBet;
import ru.evtetra.mobile.redesign.kotlin.models.games.coupons.RuslottoCoupon;
import ru.evtetra.mobile.redesign.kotlin.models.games.event.SelectedBetsEvent;
import ru.evtetra.mobile.redesign.kotlin.models.games.event.SelectedMultiplierEvent;
import ru.evtetra.mobile.redesign.kotlin.models.games.event.SelectedRandomEvent;
import ru.evtetra.mobile.redesign.kotlin.models.tickets.TicketCombination;
import ru.evtetra.mobile.redesign.stuff.GameType;
import ru.evtetra.mobile.redesign.utils.Helpers;
import ru.evtetra.mobile.redesign.views.RuslottoTableView;
import ru.evtetra.mobile.redesign.views.game.BetViewAware;

public class LottoRusView extends BetViewAware<Boolean, RuslottoCoupon> {
  /**
   * Shared zero-length array used to clear the table's numbers when no coupon is set.
   */
  private int[] empty = new int[]{};
  public static final int MAIN_COLOR = 0xFF999999;
  public static final int TEXT_COLOR = 0xFF000000;

  public static final String TAG = LottoRusView.class.getSimpleName();

  @BindView(R.id.table)
  RuslottoTableView table;

  @BindView(R.id.cardViewContent)
  RelativeLayout cardViewContent;

  @BindView(R.id.checked)
  ImageView checkedImage;

  private RuslottoCoupon ruslottoCoupon;

  /**
   * Read by getTicketHeader to decide whether the barcode is shown in full.
   */
  private int drawNumber = 0;

  public LottoRusView(Context context, CMSLottery lottery, GameType gameType, int betsCount, int ticketSize, int rowSize, int columnSize, int gameBackgroundColor, int gameMainTextColor,
                      int gameBetColor, int screenWidth) {
    super(context, lottery, gameType, betsCount, ticketSize, rowSize, columnSize, gameBackgroundColor, gameMainTextColor, gameBetColor, screenWidth);

  }

  @Override public void init() {
    super.init();
    container = (RelativeLayout) View.inflate(context, R.layout.lotto_view, null);
    ViewStub viewStub = (ViewStub) container.findViewById(R.id.tableStub);
    viewStub.setLayoutResource(R.layout.ruslotto_table_view);
    viewStub.inflate();
    ButterKnife.bind(this, container);
  }

  @Override public void setupElements() {
    table.setTextColor(TEXT_COLOR);
    table.setMaxSelectedCount(0);
    table.setMainColor(MAIN_COLOR);
    table.setOnClickListener(v -> invokeCallback());
    // Starts with no coupon, so the header shows the register_phone_number string and the table
    // gets no numbers.
    updateData(null, 0);
  }

  @Override
  public synchronized void updateData(RuslottoCoupon ruslottoCoupon, int number) {
    this.drawNumber = number;
    this.ruslottoCoupon = ruslottoCoupon;
    betName.setText(getTicketHeader());

    if (this.ruslottoCoupon != null) {
      List<Integer> ruslottoNumbers = this.ruslottoCoupon.getNumbers();
      table.setAltNumbers(Helpers.toPrimitive(ruslottoNumbers, 0));
    } else {
      table.setAltNumbers(empty);
    }

    // Both redraw and remeasure are requested, so a changed number set can also change the table's
    // size.
    table.invalidate();
    table.requestLayout();

    // Posted so it runs after the table has been laid out. When the needToSelectFirstTicket
    // preference is true, the card whose betName tag is 1 selects itself. The flag is reset in the
    // same pass, so only the first posted run that sees it true acts on it.
    table.post(() -> {
      Integer index = (Integer) betName.getTag();

      SharedPreferences preferences = context.getSharedPreferences("evtetra", Context.MODE_PRIVATE);
      if(preferences.getBoolean("needToSelectFirstTicket", false)) {
        if (index == 1) {
          invokeCallback();
        }
        context.getSharedPreferences("evtetra", Context.MODE_PRIVATE).edit().putBoolean("needToSelectFirstTicket", false).commit();
      }
    });
  }

  @Override public void updateTicketData(TicketCombination coupon) {

  }

  @Override
  public SelectedBetsEvent createSelectedEvent(int... flags) {
    // The betName tag carries the bet index and is used both in the SelectedBet and as the event's
    // own index. The multiplier is always 1 here.
    return new SelectedBetsEvent(new SelectedBet(((Integer) betName.getTag()), getTicketName(), getSelectedNumbers()), limits, calculateMultiplier(flags), ((Integer) betName.getTag()),
        getFlag());
  }

  @Override public void setRandomElements() {
  }

  private String getTicketHeader() {
    String barcode;

    // Ruslotto draws before 1212 show the barcode without its first four characters
    Boolean needToAddZeros = gameType == GameType.RUSLOTTO && drawNumber >= 1212 || gameType != GameType.RUSLOTTO;

    // Example: RUSLOTTO at draw 1211 drops the first four characters, while draw 1212, or any
    // other game type, keeps the whole barcode.
    barcode = ruslottoCoupon != null ? needToAddZeros ? ruslottoCoupon.getLottoBarCode() :
        ruslottoCoupon.getLottoBarCode().substring(4) : null;

    // With no coupon the header shows the register_phone_number string instead of a ticket label.
    return ruslottoCoupon != null ? context.getString(R.string.ticket_number_label, barcode) :
        context.getString(R.string.register_phone_number);
  }

  private String getTicketName() {
    // Returns an empty name rather than null when no coupon is set.
    return ruslottoCoupon != null ? ruslottoCoupon.getLottoBarCode() : "";
  }

  @Override
  public int calculateMultiplier(int... flags) {
    return 1;
  }

  @Override public void update(SelectedBet results, SelectedMultiplierEvent event) {

  }

  @Override public void updateRandomSelection(SelectedRandomEvent event) {

  }

  @Override public int[][] getSelectedNumbers() {
    // One row holding the coupon's numbers, or zero rows when no coupon is set.
    return ruslottoCoupon != null ? new int[][] { Helpers.toPrimitive(ruslottoCoupon.getNumbers(), 0) } : new int[][] {};
  }

  @Override public void clear() {
  }

  @Override
  public void updateSelection(Boolean anyNumbersSet) {
    // Resets to the unselected look first, so a false value always clears a previous check mark
    // and border.
    checkedImage.setVisibility(View.INVISIBLE);
    cardViewContent.setBackgroundResource(R.color.white);

    if(anyNumbersSet) {
      checkedImage.setVisibility(View.VISIBLE);
      cardViewContent.setBackgroundResource(R.drawable.bg_yellow_border);
    }
  }
}
