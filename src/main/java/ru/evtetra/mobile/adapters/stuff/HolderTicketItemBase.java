/*
 * Base holder for a ticket list row. The constructor finds the row's views and keeps the root
 * view's context for later lookups. setData writes the date and cost, then branches on the game
 * type to fill the heading and count texts. For draw games other than the three single-ticket
 * types, it gets the count from calcCombinationCount. reset only restores the gray border, and
 * every member is protected so subclasses drive the binding.
 */
package ru.evtetra.mobile.adapters.stuff;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.List;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.cms.InstantGame;
import ru.evtetra.mobile.objects.GameCache;
import ru.evtetra.mobile.objects.GoslotoBet;
import ru.evtetra.mobile.objects.Ticket;
import ru.evtetra.mobile.objects.TicketCombination;
import ru.evtetra.mobile.objects.TicketData;
import ru.evtetra.mobile.stuff.GameType;
import ru.evtetra.mobile.stuff.PluralName;
import ru.evtetra.mobile.utils.NumberFormatter;

public class HolderTicketItemBase {

    protected TextView tvDraws, tvNums, tvDate, tvCost, tvStatus;
    protected ImageView ivLogo;

    protected LinearLayout llRoot;

    /**
     * Taken from the row view at construction; setData uses it for resources and the instant game
     * cache, while reset uses its own parameter instead.
     */
    protected Context context;

    public HolderTicketItemBase(View v) {
        ivLogo = (ImageView) v.findViewById(R.id.ivLogo);
        llRoot = (LinearLayout) v.findViewById(R.id.llRoot);

        tvDraws = (TextView) v.findViewById(R.id.tvDraws);
        tvDate = (TextView) v.findViewById(R.id.tvDate);
        tvNums = (TextView) v.findViewById(R.id.tvNums);
        tvStatus = (TextView) v.findViewById(R.id.tvStatus);
        tvCost = (TextView) v.findViewById(R.id.tvCost);

        context = v.getContext();
    }

    protected void reset(Context context) {
        llRoot.setBackgroundDrawable(context.getResources().getDrawable(
                R.drawable.border_gray));
    }

    protected void setData(Ticket ticket) {
        String dateFormat = "dd.MM";// Форматирование даты в карточке тиража

        final SimpleDateFormat dateSimpleDateFormat = new SimpleDateFormat(dateFormat);
        tvDate.setText(dateSimpleDateFormat.format(ticket.getDate()));

        // The total price is cast to int before formatting, so any fractional part is dropped
        // toward zero; the "%,d" pattern adds digit grouping.
        tvCost.setText(NumberFormatter.formatMoney("%,d",(int)ticket.getTotalPrice()));

        GameType gameType=GameType.getGameType(ticket);
        // Instant tickets show a fixed heading, and the count view gets the game type's Russian
        // name. A matching design in the cache can replace that name.
        if(gameType.isInstant()){
            tvDraws.setText("Моментальная лотерея");
            tvNums.setText(gameType.getRusName());
            TicketData.Extra extra = ticket.getData().getExtra();
            // A designId equal to the text "null" in any letter case counts as absent, just like a
            // real null.
            if (extra != null && extra.designId != null && !extra.designId.equalsIgnoreCase("null")) {
                List<InstantGame> gameInfoList = GameCache.getInstantGames(context);
                // The match needs both the external id equal to the game type name and the design
                // id equal to the ticket's, ignoring case. The loop stops at the first match, and
                // with no match the Russian game name stays.
                for (InstantGame gameInfo : gameInfoList) {
                    if (gameInfo.getExtId() != null && gameInfo.getDesignId() != null
                            && gameInfo.getExtId().equalsIgnoreCase(gameType.getName())
                            && gameInfo.getDesignId().equalsIgnoreCase(extra.designId)) {
                        tvNums.setText(gameInfo.getGameInfo().getName());
                        break;
                    }
                }
            }
        } else {
            // VSEPOSTO, RUSLOTTO and GZHL each show the draw number and a fixed one-ticket text,
            // with no combination count.
            if (gameType.equals(GameType.VSEPOSTO)) {
                tvDraws.setText(context.getResources().getString(R.string.ticket_draw)
                                + " " + String.valueOf(ticket.getDrawInfo().getNumber()));
                tvNums.setText("1 билет");
            } else if (gameType.equals(GameType.RUSLOTTO)||gameType.equals(GameType.GZHL)) {
                tvDraws.setText(context.getResources().getString(R.string.ticket_draw)
                        + " " + String.valueOf(ticket.getDrawInfo().getNumber()));
                tvNums.setText("1 билет");
            } else {
                int combs = calcCombinationCount(gameType, ticket);
                tvNums.setText(String.valueOf(combs)+" "+ PluralName.COMBINATION_SMALL.toString(combs));
                if (ticket != null && ticket.getDrawInfo() != null) {
                    // A game count of 0 means a single draw. Otherwise the range runs from the
                    // draw number to the number plus the count, e.g. draw 100 with count 4 shows
                    // 100—104. Without draw info the heading is left as it was.
                    if (ticket.getGameCount() == 0)
                        tvDraws.setText("Тираж № " + String.valueOf(ticket.getDrawInfo().getNumber()));
                    else
                        tvDraws.setText("Тиражи № " + String.valueOf(ticket.getDrawInfo().getNumber())+"—"
                                + (ticket.getGameCount() + ticket.getDrawInfo().getNumber()));
                }
            }
        }
    }

    /**
     * TOP3, KENO and LOTO12x24 count one per combination in the list. RAPIDO counts each
     * combination's extra numbers, or 1 when it has none. The numbered games sum
     * GoslotoBet.calcCombos of each combination's number count and the game's base count. Any
     * other type reaches that sum with a base of 0, and a missing list gives 0.
     */
    private int calcCombinationCount(GameType gameType, Ticket ticket) {
        int numberCount = 0;
        switch (gameType) {
            case TOP3:
                return ( ticket.getData() != null
                        && ticket.getData().getTicketCombinationList() != null)
                    ? ticket.getData().getTicketCombinationList().size() : 0;
            case KENO:
            case LOTO12x24:
                return ( ticket.getData() != null
                        && ticket.getData().getTicketCombinationList() != null)
                    ? ticket.getData().getTicketCombinationList().size() : 0;
            case RAPIDO:
                int count = 0;
                if (ticket.getData() != null
                        && ticket.getData().getTicketCombinationList() != null) {
                    for (TicketCombination tc : ticket.getData().getTicketCombinationList()) {
                        // E.g. two combinations, one with 3 extra numbers and one with none, give
                        // 3 + 1 = 4.
                        count += tc.getExtraNumbers() != null ? tc.getExtraNumbers().length : 1;
                    }
                }
                return count;

            case G5x36:
                numberCount = 5;
                break;
            case G7x49:
                numberCount = 7;
                break;
            // G6x45 has no body and falls through to G6x49, so both use a base of 6.
            case G6x45:

            case G6x49:
                numberCount = 6;
                break;
        }

        int count = 0;
        if (ticket != null
                && ticket.getData() != null
                && ticket.getData().getTicketCombinationList() != null) {
            for (TicketCombination tc : ticket.getData().getTicketCombinationList()) {
                count += GoslotoBet.calcCombos(tc.getNumbers().length, numberCount);
            }
        }
        return count;

    }

}
