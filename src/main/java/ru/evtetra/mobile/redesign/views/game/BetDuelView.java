/*
 * A Bet4x20View variant that only changes how its two number grids look: the first grid's adapter
 * gets the select_number_dark_blue_bg background and the second grid's adapter gets
 * select_number_red_bg.
 */
package ru.evtetra.mobile.redesign.views.game;

import android.content.Context;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.redesign.adapters.TableAdapter;
import ru.evtetra.mobile.redesign.kotlin.models.cms.CMSLottery;
import ru.evtetra.mobile.redesign.stuff.GameType;

public class BetDuelView extends Bet4x20View {

    public BetDuelView(Context context, CMSLottery lottery, GameType gameType, int betsCount, int ticketSize, int rowSize, int columnSize, int gameBackgroundColor, int gameMainTextColor, int gameBetColor, int screenWidth) {
        super(context, lottery, gameType, betsCount, ticketSize, rowSize, columnSize, gameBackgroundColor, gameMainTextColor, gameBetColor, screenWidth);
    }

    @Override
    public void setupElements() {
        // The parent setup runs first so that both tables already hold TableAdapter instances when
        // they are cast and styled below.
        super.setupElements();
        final TableAdapter adapterSelected = (TableAdapter) tableOne.getAdapter();
        final TableAdapter adapterExtra = (TableAdapter) tableTwo.getAdapter();
        adapterSelected.setBackground(R.drawable.select_number_dark_blue_bg);
        adapterExtra.setBackground(R.drawable.select_number_red_bg);
    }

}
