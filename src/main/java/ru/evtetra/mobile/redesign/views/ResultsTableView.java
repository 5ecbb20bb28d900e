/*
 * Fills an archive screen for one lottery draw. The constructors inflate the layout and bind the
 * fields. initWithDraw then reads a DrawItem and sets labels, visibility and money values
 * according to the draw's GameType, and hands the item to an ArchiveWinnersAdapter shown in the
 * embedded RecyclerView. initWithDraw must come after construction, because the bound fields it
 * touches exist only once init has run. Money goes through formatMoney with a rouble sign
 * appended, and several amounts pass through abs first, so they appear without a sign.
 */
package ru.evtetra.mobile.redesign.views;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.redesign.adapters.ArchiveWinnersAdapter;
import ru.evtetra.mobile.redesign.kotlin.models.archive.DrawItem;
import ru.evtetra.mobile.redesign.stuff.GameType;
import ru.evtetra.mobile.redesign.utils.Constants;
import ru.evtetra.mobile.redesign.utils.Helpers;
import ru.evtetra.mobile.redesign.utils.SimpleDividerItemDecoration;

import static java.lang.Math.abs;
import static ru.evtetra.mobile.redesign.stuff.GameType.G5x36PLUS;
import static ru.evtetra.mobile.redesign.stuff.GameType.G6x45;
import static ru.evtetra.mobile.redesign.stuff.GameType.GZHL;
import static ru.evtetra.mobile.redesign.stuff.GameType.KENO;
import static ru.evtetra.mobile.redesign.stuff.GameType.LOTO12x24;
import static ru.evtetra.mobile.redesign.stuff.GameType.RUSLOTTO;
import static ru.evtetra.mobile.redesign.stuff.GameType.TOP3;
import static ru.evtetra.mobile.redesign.stuff.GameType.ZP;
import static ru.evtetra.mobile.redesign.utils.Helpers.formatMoney;

public class ResultsTableView extends RelativeLayout {
    @BindView(R.id.header)
    LinearLayout header;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.ticketsSold)
    TextView ticketsSold;
    @BindView(R.id.betCount)
    TextView betCount;
    @BindView(R.id.amount)
    TextView amount;
    @BindView(R.id.increase)
    TextView increase;
    @BindView(R.id.superprize)
    TextView superPrize;
    @BindView(R.id.header1)
    TextView header1;
    @BindView(R.id.header2)
    TextView header2;
    @BindView(R.id.tourContainer)
    RelativeLayout tourContainer;
    @BindView(R.id.tour)
    TextView tour;
    @BindView(R.id.superPrizeContainer)
    RelativeLayout superPrizeContainer;
    @BindView(R.id.comboContainer)
    RelativeLayout comboContainer;
    @BindView(R.id.prizeContainer)
    RelativeLayout prizeContainer;
    @BindView(R.id.prize)
    TextView prize;
    @BindView(R.id.textView11)
    TextView sumPayedText;
    /**
     * Kept so initWithDraw can build the adapter; each constructor sets it through init.
     */
    private Context context;

    public ResultsTableView(Context context) {
        super(context);
        init(context);
    }

    public ResultsTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ResultsTableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ResultsTableView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Inflates archive_detail_layout straight into this view (attach true) and binds afterwards.
     * Binding must follow inflation, because the required views are looked up among these
     * children.
     */
    private void init(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.archive_detail_layout, this, true);
        ButterKnife.bind(this);
    }

    /**
     * When the game uses the jackpot value, this expects the first winner entry (for LOTO12x24 the
     * first category) and the first jackpot to exist. For G5x36PLUS it also expects a second
     * winner and a second jackpot, since these are read with get(0) and get(1).
     */
    public void initWithDraw(final DrawItem item) {
        final GameType game = GameType.getGameType(item.getGame());
        try {
            // Bingo games get their own label for the paid-out total.
            sumPayedText.setText(game.isBingo() ? R.string.final_money_bingo : R.string.final_money);

            // The tour line is built only for TOP3 and for KENO draws numbered at or above
            // KENO_NEW_DRAW. Its numbers come from the "numbers" array of the winning-categories
            // JSON.
            if ((game == TOP3) || (game == KENO && item.getNumber() >= Constants.KENO_NEW_DRAW)) {
                if (game == TOP3) {
                    header1.setText(R.string.game_type_top3);
                    header2.setVisibility(View.GONE);
                }
                JSONObject jsonObject = new JSONObject(item.getWinningCategories());
                StringBuilder builder = new StringBuilder();

                JSONArray nums = jsonObject.getJSONArray("numbers");
                // Leading entries of the array are skipped: 20 for KENO, 3 for TOP3. Example: a
                // TOP3 array [1,2,3,7,8,9] gives the text "7 8 9 ".
                int startI;
                if (game == KENO) {
                    startI = 20;
                } else {
                    startI = 3;
                }
                for (int i = startI; i < nums.length(); i++) {
                    builder.append("").append(nums.getInt(i)).append(" ");
                }
                tour.setText(getContext().getString(R.string.tour_line, builder.toString()));
                tourContainer.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            Helpers.l(e.getMessage());
        }
        // The first divider is hidden for GZHL, RUSLOTTO and ZP and shown for all other games.
        findViewById(R.id.div1).setVisibility(game == GZHL
                                                      || game == RUSLOTTO
                                                      || game == ZP ?
                                                      View.GONE
                                                      : View.VISIBLE);
        ticketsSold.setText(formatMoney(Long.valueOf(item.getTicketCount())));
        betCount.setText(formatMoney(Long.valueOf(item.getBetsCount())));
        // The fund increase is rounded to a whole value and shown without its sign; for example,
        // -1234.6 rounds to -1235 and shows as 1235.
        increase.setText(formatMoney(Long.valueOf(abs(Math.round(item.getFundIncreased())))) + " ₽");
        findViewById(R.id.textView13).setVisibility(game == KENO ? View.GONE : View.VISIBLE);
        // The super-prize row is hidden for KENO and for bingo games; the combination row is
        // hidden only for bingo.
        superPrizeContainer.setVisibility(game == KENO || game.isBingo() ? View.GONE : VISIBLE);
        comboContainer.setVisibility(game.isBingo() ? GONE : VISIBLE);
        if (Helpers.needToUseJackpotValue(game)) {
            Long superPrizeValue;
            // The super prize is the single winner's payout when exactly one winner took the top
            // entry, otherwise the first jackpot. LOTO12x24 reads its first category, while other
            // games read their first winner entry.
            if (game == LOTO12x24) {
                if (item.getCategories().get(0).getPrizesCount() == 1)
                    superPrizeValue = item.getCategories().get(0).getPrize();
                else superPrizeValue = item.getJackpots().get(0);
            } else {
                if (item.getWinners().get(0).getParticipants() == 1)
                    superPrizeValue = item.getWinners().get(0).getAmount();
                else superPrizeValue = item.getJackpots().get(0);
            }
            // For G6x45 the value chosen above is not shown; the item's super-prize string is
            // parsed instead.
            superPrize.setText((game == G6x45 ?
                                Helpers.formatMoney(Long.parseLong(item.getSuperPrize()))
                                : formatMoney(superPrizeValue))
                                       + " ₽");
            // G5x36PLUS adds the fund increase to the paid sum before taking the absolute value;
            // for example, paid 1000 with an increase of -300 shows 700.
            amount.setText(formatMoney(abs(item.getSummPayed() + (game == G5x36PLUS ?
                    item.getFundIncreased() :
                    0))) + " ₽");
            if (game == G5x36PLUS) {
                prizeContainer.setVisibility(View.VISIBLE);
                // The extra prize row for G5x36PLUS shows the second winner entry's total when it
                // has participants, otherwise the second jackpot.
                prize.setText(formatMoney(item.getWinners().get(1).getParticipants() > 0 ? Long.valueOf(item
                        .getWinners().get(1)
                        .getTotalAmount())
                                                  : item
                                                          .getJackpots()
                                                          .get(1)) + " ₽");
            }
        } else {
            // Without the jackpot value, GZHL subtracts the fund increase from the paid sum; paid
            // 1000 with an increase of 300 shows 700. Other games show the paid sum's absolute
            // value.
            amount.setText(formatMoney(abs(item.getSummPayed() - (game == GZHL ? item
                    .getFundIncreased() : 0))) + " ₽");
            // Long.parseLong runs outside the try block, so a non-numeric super-prize string
            // throws from this method.
            superPrize.setText(formatMoney(abs(Long.parseLong(item.getSuperPrize()))) + " ₽");
        }

        ArchiveWinnersAdapter mAdapter = new ArchiveWinnersAdapter(context, item);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Pure bingo draws get no row dividers and no column header. Decorations accumulate, so
        // calling this method twice on one view adds a second divider decoration.
        if (!game.isPureBingo())
            mRecyclerView.addItemDecoration(new SimpleDividerItemDecoration(getContext()));
        else header.setVisibility(GONE);
        mRecyclerView.setAdapter(mAdapter);
        // Nested scrolling is turned off so the list moves with its scrolling parent. The list is
        // also made unfocusable, so it does not take focus.
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setFocusable(false);
    }
}
