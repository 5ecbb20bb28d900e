/*
 * Swaps the table layout that is inflated into the shared lotto card for a Game6x36TableView,
 * bound to its own table field. Its init replaces the parent's rather than calling it. It creates
 * the dialog itself, inflates the card, fills the table stub and only then binds the views.
 */
package ru.evtetra.mobile.redesign.views.lotto;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.redesign.dialogs.CommonDialog;
import ru.evtetra.mobile.redesign.kotlin.models.cms.CMSLottery;
import ru.evtetra.mobile.redesign.stuff.GameType;
import ru.evtetra.mobile.redesign.views.Game6x36TableView;

public class Game6x36View extends LottoRusView {
  public static final String TAG = Game6x36View.class.getSimpleName();

  /**
   * This field hides LottoRusView's field of the same name, so code in this class sees the
   * Game6x36TableView type.
   */
  @BindView(R.id.table)
  Game6x36TableView table;

  public Game6x36View(Context context, CMSLottery lottery, GameType gameType, int betsCount, int ticketSize, int rowSize, int columnSize, int gameBackgroundColor, int gameMainTextColor,
                      int gameBetColor, int screenWidth) {
    super(context, lottery, gameType, betsCount, ticketSize, rowSize, columnSize, gameBackgroundColor, gameMainTextColor, gameBetColor, screenWidth);
  }

  /**
   * Calling super.init() here would first inflate the Ruslotto table layout into the same stub.
   */
  @Override public void init() {
    commonDialog = new CommonDialog(context);
    container = (RelativeLayout) View.inflate(context, R.layout.lotto_view, null);
    ViewStub viewStub = (ViewStub) container.findViewById(R.id.tableStub);
    viewStub.setLayoutResource(R.layout.game6x36_table_view);
    viewStub.inflate();
    // Binding must follow the stub inflation, or R.id.table would not exist in the container yet.
    ButterKnife.bind(this, container);
  }
}
