/*
 * A Bet4x20View variant in which the main grid must be filled to exactly the maximum combo size,
 * while the extra grid, one fifth the size of the main one, holds from the minimum to the maximum.
 * It supplies its own init, grid setup, ticket restore and description. The price shown grows with
 * the number of extra picks alone, and the hint names the required main count.
 */
package ru.evtetra.mobile.redesign.views.game;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import java.text.MessageFormat;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.redesign.adapters.TableAdapter;
import ru.evtetra.mobile.redesign.dialogs.CommonDialog;
import ru.evtetra.mobile.redesign.kotlin.models.cms.CMSLottery;
import ru.evtetra.mobile.redesign.kotlin.models.games.SelectedBet;
import ru.evtetra.mobile.redesign.kotlin.models.tickets.TicketCombination;
import ru.evtetra.mobile.redesign.stuff.GameType;
import ru.evtetra.mobile.redesign.utils.Helpers;

public class BetRapidoView extends Bet4x20View {

    public BetRapidoView(Context context, CMSLottery lottery, GameType gameType, int betsCount, int ticketSize, int rowSize, int columnSize, int gameBackgroundColor, int gameMainTextColor, int gameBetColor, int screenWidth) {
        super(context, lottery, gameType, betsCount, ticketSize, rowSize, columnSize, gameBackgroundColor, gameMainTextColor, gameBetColor, screenWidth);
        // The extra grid's size uses integer division: a ticket of 20 cells gives 4 extra cells.
        this.ticketSize = new int[]{ticketSize, ticketSize / 5};
        // The main grid's lower and upper bounds are both the maximum combo size, and the extra
        // grid ranges from the minimum to the maximum.
        limits = Helpers.limitsOf(
                gameType.getMaxComboSize(),
                gameType.getMaxComboSize(),
                gameType.getMinComboSize(),
                gameType.getMaxComboSize());
        // The lower-bound variant keeps the main grid at the maximum and pins the extra grid to
        // the minimum.
        minLimits = Helpers.limitsOf(
                gameType.getMaxComboSize(),
                gameType.getMaxComboSize(),
                gameType.getMinComboSize(),
                gameType.getMinComboSize());
    }

    @Override
    public void init() {
        // super.init is not called, so this method alone creates the dialog, inflates the layout
        // and binds the views. Binding must come after stub.inflate so that the grids exist.
        commonDialog = new CommonDialog(context);
        container = (RelativeLayout) View.inflate(context, R.layout.bet_view, null);
        ViewStub stub = ((ViewStub) container.findViewById(R.id.content));
        stub.setLayoutResource(R.layout.game_rapido);
        stub.inflate();
        ButterKnife.bind(this, container);
    }

    @Override
    public void setupElements() {
        assert random != null;
        // Gets the dimensions of the divider and table cells
        int hConstant = Helpers.dpToPx(H_CONSTANT);
        int vConstant = Helpers.dpToPx(V_CONSTANT);
        int dimension = Helpers.dpToPx(32);

        // Sets the elements for the top part
        int availableFields = ticketSize[0];
        // This adapter is built without the text size argument that the Matchball grids pass.
        TableAdapter adapterOne = new TableAdapter(context, availableFields, dimension);
        tableOne.setName(MessageFormat.format("game_table_one_{0}_{1}", screenWidth, gameType.getName()));
        tableOne.setNumColumns(Helpers.isPhone(context) ? 6 : 9);
        tableOne.setAdapter(adapterOne);
        tableOne.setVerticalSpacing(vConstant);
        tableOne.setHorizontalSpacing(hConstant);
        tableOne.setOnItemClickListener(tableOneListener);

        // Sets the elements for the bottom part
        availableFields = ticketSize[1];
        TableAdapter adapterTwo = new TableAdapter(context, availableFields, dimension);
        tableTwo.setName(MessageFormat.format("game_table_two_{0}_{1}", screenWidth, gameType.getName()));
        tableTwo.setNumColumns(Helpers.isPhone(context) ? 6 : 9);
        tableTwo.setAdapter(adapterTwo);
        tableTwo.setVerticalSpacing(vConstant);
        tableTwo.setHorizontalSpacing(hConstant);
        tableTwo.setOnItemClickListener(tableTwoListener);

        switchControlToAuto();
        random.setOnClickListener(listener);
        setDescription(false);
    }

    @Override
    public void updateTicketData(TicketCombination ticketCombination) {
        if (!TicketCombination.Companion.hasNotNumbers(ticketCombination)) {
            SelectedBet bet = new SelectedBet(
                    (Integer) betName.getTag(),
                    betName.getText().toString(),
                    new int[][]{Helpers.toPrimitive(ticketCombination.getNumbers(), 0), Helpers.toPrimitive(ticketCombination.getExtraNumbers(), 0)});
            // A null event is passed to update.
            update(bet, null);
            invokeCallback();
        }
    }

    @Override
    public void setDescription(Boolean displayCost) {
        assert description != null;
        // The required main count is getMin(0), which fills the hint and chooses the plural form
        // of "number".
        int numbers = getMin(0);
        if (displayCost) {
            // Cost depends only on the extra grid: for example, 3 extra picks at a bet cost of 100
            // show 300.
            description.setText(context.getString(R.string.bet_default_price_title, lottery.getBetCost() * ((TableAdapter) tableTwo.getAdapter()).getSelectedPositions().size()));
        } else {
            description.setText(context.getString(R.string.description_simple, numbers, context.getResources().getQuantityString(R.plurals.number, numbers)));
        }
        // Account_invoice is used while a price is displayed and filter_hint while the hint is
        // displayed.
        description.setTextColor(displayCost ? context.getResources().getColor(R.color.account_invoice) : context.getResources().getColor(R.color.filter_hint));
    }

}
