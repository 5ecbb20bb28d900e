/*
 * Builds the Android views that show one lottery ticket's details: a main card with price, draw
 * number and the ticket's number lines, plus small status tabs for prize, gift, purchase date and
 * cost. The constructor resolves the game type and, outside cart mode, the cached next draw of
 * that game and the ticket's state against it; these fields then steer which tab
 * getMoneyStatusView, getPrizedView and getNoPrizeTab return. getTicketCombinationInfoItem
 * inflates the root card and dispatches on the game type to a line builder. Every line builder
 * except the bingo table takes the drawn numbers from getListOfWinningNumbers and passes each
 * ticket number through addNumberToLine, which colours it red on a match. In cart mode that helper
 * highlights nothing, and payment labels replace prize labels.
 */
package ru.evtetra.mobile.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.cms.json.MonoCategory;
import ru.evtetra.mobile.cms.views.CMSImageView;
import ru.evtetra.mobile.objects.DrawInfo;
import ru.evtetra.mobile.objects.DrawPrize;
import ru.evtetra.mobile.objects.GameCache;
import ru.evtetra.mobile.objects.GameInfo;
import ru.evtetra.mobile.objects.GoslotoBet;
import ru.evtetra.mobile.objects.Ticket;
import ru.evtetra.mobile.objects.TicketCombination;
import ru.evtetra.mobile.objects.TicketHistory;
import ru.evtetra.mobile.objects.UserAuthData;
import ru.evtetra.mobile.objects.WinningCategories;
import ru.evtetra.mobile.stuff.GameType;
import ru.evtetra.mobile.stuff.LocalPersistence;
import ru.evtetra.mobile.stuff.MomentaryClickListener;
import ru.evtetra.mobile.views.Game6x36Table;
import ru.evtetra.mobile.views.NumericTable;
import ru.evtetra.mobile.views.RuslottoTable;

public class TicketInfoViewBuilder {
    private final Ticket ticket;
    private final Context context;
    private final LayoutInflater inflater;
    private final GameType gameType;
    private final boolean isCartMode;
    /**
     * Cached info about the next draw of this ticket's game, or null in cart mode or when the
     * cache has no entry for the game; getPrizedView and getNoPrizeTab compare draw numbers
     * against it.
     */
    private final GameInfo futureGameInfo;
    /**
     * Ticket state measured against the cached next draw, null in cart mode. It is read only by
     * getNoPrizeTab's switch, which is reached only from the non-cart branch of getMoneyStatusView
     * and only for non-instant games, so the null value is never switched on.
     */
    private final Ticket.TicketState state;

    /**
     * All derived fields are fixed here, so a builder reflects the ticket and cache as they were
     * when it was created; make a new builder after either changes.
     */
    public TicketInfoViewBuilder(Ticket ticket, Context context, boolean isCartMode) {
        this.ticket = ticket;
        this.context = context;
        gameType = GameType.getGameType(ticket);
        this.isCartMode = isCartMode;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The cache lookup and state computation are skipped in cart mode, where the ticket has
        // not been bought yet.
        if (!isCartMode) {
            final GameCache cache = GameCache.getGameCache(context);
            futureGameInfo = cache.getGameInfo(GameType.getGameType(ticket));
            if (futureGameInfo != null) {
                // When the cache has no info for this game, the state is computed with a null draw
                // instead.
                state = ticket.getTicketState(context, futureGameInfo.getDraw());
            } else {
                state = ticket.getTicketState(context, null);
            }
        } else {
            futureGameInfo = null;
            state = null;
        }
    }

    /**
     * Returns the main detail card for the ticket, inflated without attaching it to viewGroup. The
     * card's multiplier row is reused per game: for most games it shows a combination count, for
     * LOTO12x24 the multiplier, and for the bingo-style games the receipt number. The number lines
     * go into the combination container, and RAPIDO, TOP3 and the bingo-style games also fill the
     * extra ticket-number row through addExtraLine.
     */
    public View getTicketCombinationInfoItem(ViewGroup viewGroup) {
        LinearLayout layout = getRootDrawInfoView(viewGroup);
        TextView multipText = (TextView) layout.findViewById(R.id.txtItem_TicketInfoDrawInfo_multiplier);
        TextView multipTitleText = (TextView) layout.findViewById(R.id.txtItem_TicketInfoDrawInfo_multiplierTitle);
        TableRow ticketNumberTableRow = (TableRow) layout.findViewById(R.id.containerTicketNumber);
        LinearLayout layoutForTicketCombination = (LinearLayout) layout.findViewById(R.id.containerItem_TicketInfo_combination);
        // Instant games hide the draw-info block and show a game header with name, logo and
        // barcode instead; execution still continues into the switch below.
        if (gameType.isInstant()) {
            layout.findViewById(R.id.containerDrawInfoTicket).setVisibility(View.GONE);
            // Because inflate is given a parent, it attaches the layout to that parent and returns
            // the parent itself, so the lookups below search the whole combination container.
            View container = inflater.inflate(R.layout.item_momentary_ticket_detailed, layoutForTicketCombination);
            ((TextView) container.findViewById(R.id.txtGameName)).setText(gameType.getContractName());
            ((CMSImageView) container.findViewById(R.id.imgLogoMomentary)).setImageResource(gameType.getLogoMonoLarge());
            if (!isCartMode) {
                // Only the first combination's barcode is shown; without data the number title and
                // value are both hidden rather than left blank.
                if (ticket.getData() != null && ticket.getData().getTicketCombinationList() != null && ticket.getData().getTicketCombinationList().get(0) != null) {
                    ((TextView) container.findViewById(R.id.txtTicketNumber)).setText(ticket.getData().getTicketCombinationList().get(0).getBarCode());
                }
                else {
                    container.findViewById(R.id.tvTicketNumTitle).setVisibility(View.GONE);
                    container.findViewById(R.id.txtTicketNumber).setVisibility(View.GONE);
                }
            }
        }

        // Game types with no case here keep the layout's default multiplier row and get no number
        // lines.
        switch (gameType) {
            case VSEPOSTO:
                addCombinationLinesVsePoSto(layout, layoutForTicketCombination);
                break;
            case G6x49:
            case G6x45:
                multipTitleText.setText(R.string.combinations);
                // The value shown is a summed combination count, not a multiplier; 6 is the pick
                // size passed for both G6x49 and G6x45, 5 for G5x36 and 7 for G7x49.
                multipText.setText(String.valueOf(calcCombinationCount(6)));
                addCombinationLines(layoutForTicketCombination);
                break;
            case KENO:
                multipTitleText.setText(R.string.combinations);
                if (ticket.getData() != null) {
                    if (ticket.getData().getTicketCombinationList() != null) {
                        // KENO counts combinations as the number of entries in the combination
                        // list, with no per-entry expansion.
                        multipText.setText(String.valueOf(ticket.getData().getTicketCombinationList().size()));
                    }
                }
                addCombinationLinesKeno(layoutForTicketCombination);
                break;
            case G5x36:
                multipTitleText.setText(R.string.combinations);
                multipText.setText(String.valueOf(calcCombinationCount(5)));
                addCombinationLines(layoutForTicketCombination);
                break;
            case G7x49:
                multipTitleText.setText(R.string.combinations);
                multipText.setText(String.valueOf(calcCombinationCount(7)));
                addCombinationLines(layoutForTicketCombination);
                break;
            case RAPIDO:
                multipTitleText.setText(R.string.combinations);
                multipText.setText(String.valueOf(calcCombinationCountRapido()));
                addCombinationLinesRapido(layoutForTicketCombination);
                if (ticket.getData() != null) {
                    // RAPIDO shows its multiplier on the separate extra row, because the main
                    // multiplier row already holds the combination count.
                    addExtraLine(context.getString(R.string.multiplier), ticket.getData().getMultiplier(), ticketNumberTableRow);
                }
                break;
            case LOTO12x24:
                if (ticket.getData() != null) {
                    multipText.setText(String.valueOf(ticket.getData().getMultiplier()));
                }
                addCombinationLines1224(layoutForTicketCombination);
                break;
            case ZP:
            case RUSLOTTO:
            case G6x36:
            case GZHL:
                // The bingo-style games put the receipt number in the multiplier row; in cart mode
                // there is no receipt yet, so the whole row is hidden.
                if (!isCartMode) {
                    multipTitleText.setText(R.string.receipt_num);
                    multipText.setText(String.valueOf(ticket.getNumber()));
                }
                else {
                    layout.findViewById(R.id.trMultiple).setVisibility(View.GONE);
                }
                // The ticket-number row and the bingo table both depend on the first combination,
                // so both are added only when it exists.
                if (ticket.getData() != null) {
                    if (ticket.getData().getTicketCombinationList() != null) {
                        if (ticket.getData().getTicketCombinationList().get(0) != null) {
                            addExtraLine(context.getString(R.string.ticket_num), ticket.getData().getTicketCombinationList().get(0).getFormattedBarCode(), ticketNumberTableRow);
                            addCombinationBingo(layoutForTicketCombination);
                        }
                    }
                }
                break;
            case TOP3:
                multipTitleText.setText(R.string.combinations);

                if (ticket.getData() != null) {
                    if (ticket.getData().getTicketCombinationList() != null) {
                        multipText.setText(String.valueOf(ticket.getData().getTicketCombinationList().size()));
                    }
                }
                addTop3Combination(layoutForTicketCombination);
                addExtraLine(context.getString(R.string.multiplier), ticket.getData().getMultiplier(), ticketNumberTableRow);

                break;
            default:
                break;
        }

        return layout;
    }

    /**
     * Fills the detailed VSEPOSTO layout with the numbers of the first combination's mono entries:
     * one pair of numbers per tour, with a second tour only when a second mono entry exists. Each
     * number is built by joining the digits of an int array and then parsing the result, so
     * leading zeros are dropped; for example {0,1,2,3} becomes "0123" and is shown as 123.
     */
    private void addCombinationLinesVsePoSto(LinearLayout layout, LinearLayout layoutForTicketCombination) {
        layout.findViewById(R.id.containerDrawInfoTicket).setVisibility(View.GONE);
        View container = inflater.inflate(R.layout.item_monolottery_ticket_detailed, layoutForTicketCombination);

        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.setSpan(new ForegroundColorSpan(Color.BLACK), 0, sb.length(), 0);


        final List<String> winningCombinations = getListOfWinningNumbers();
        // Only the first combination is read; monoNumbers[0] holds the first tour's two digit
        // arrays.
        final int[] first = ticket.getData().getTicketCombinationList().get(0).monoNumbers[0].first;
        final StringBuilder VPS_number = new StringBuilder();
        for (int num: first) {
            VPS_number.append(num);
        }

        // addNumberToLine appends to the shared builder and returns that same builder, so it must
        // be cleared after each TextView is filled or the next number would be appended to the
        // previous one.
        sb = addNumberToLine(sb, winningCombinations, Integer.parseInt(VPS_number.toString()));
        ((TextView) container.findViewById(R.id.tvTour1Num1)).setText(sb.subSequence(0, sb.length()));

        sb.clear();

        final int[] second = ticket.getData().getTicketCombinationList().get(0).monoNumbers[0].second;
        final StringBuilder VPS_number1 = new StringBuilder();
        for (int num: second) {
            VPS_number1.append(num);
        }

        sb = addNumberToLine(sb, winningCombinations, Integer.parseInt(VPS_number1.toString()));
        ((TextView) container.findViewById(R.id.tvTour1Num2)).setText(sb.subSequence(0, sb.length()));

        sb.clear();

        // The second tour's views become visible only when a second mono entry exists; otherwise
        // the tour-two container is hidden.
        if (ticket.getData().getTicketCombinationList().get(0).monoNumbers.length > 1) {
            container.findViewById(R.id.llTour2).setVisibility(View.VISIBLE);

            final int[] first_t2 = ticket.getData().getTicketCombinationList().get(0).monoNumbers[1].first;
            final StringBuilder VPS_number2 = new StringBuilder();
            for (int num: first_t2) {
                VPS_number2.append(num);
            }

            sb = addNumberToLine(sb, winningCombinations, Integer.parseInt(VPS_number2.toString()));
            ((TextView) container.findViewById(R.id.tvTour2Num1)).setText(sb.length() == 0? "0" : sb.subSequence(0, sb.length()));

            sb.clear();

            final int[] second_t2 = ticket.getData().getTicketCombinationList().get(0).monoNumbers[1].second;
            final StringBuilder VPS_number3 = new StringBuilder();
            for (int num: second_t2) {
                VPS_number3.append(num);
            }

            sb = addNumberToLine(sb, winningCombinations, Integer.parseInt(VPS_number3.toString()));
            ((TextView) container.findViewById(R.id.tvTour2Num2)).setText(sb.subSequence(0, sb.length()));
        }
        else {
            container.findViewById(R.id.llTour2).setVisibility(View.GONE);
        }

        ((TextView) container.findViewById(R.id.tvPrice)).setText(NumberFormatter.formatMoney("%,d", (int) ticket.getTotalPrice()));
        ((TextView) container.findViewById(R.id.tvDraw)).setText(String.valueOf(ticket.getDrawInfo().getNumber()));
    }

    /**
     * Reveals the hidden extra table row and sets its title and value; every caller passes the
     * card's ticket-number row.
     */
    private void addExtraLine(String fist, String second, TableRow row) {
        row.setVisibility(View.VISIBLE);
        ((TextView) row.findViewById(R.id.txtItemExtraLineTitle)).setText(fist);
        ((TextView) row.findViewById(R.id.txtItemExtraLineNumber)).setText(second);
    }


    /**
     * Builds one vertical block for a TOP3 combination: a header of the field letter and bet-type
     * label, then three lines labelled with the letter plus 1, 2 or 3. A stored number of -1 is
     * shown as "-" in place of a digit, so a combination with an unused position shows a dash
     * there.
     */
    private View getTop3CombinationView(final TicketCombination combination, final char ident) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 5, 0, 5);
        final List<String> winningCombinations = getListOfWinningNumbers();
        final LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // The combination's type is stored as a string and parsed into the integer code used by
        // getTop3TypeString.
        layout.addView(getTextViewForLine(ident + ": " + getTop3TypeString(Integer.parseInt(combination.getType()))), params);
        SpannableStringBuilder sb = new SpannableStringBuilder();


        sb = addNumberToLine(sb, winningCombinations, combination.getNumbers()[0]);

		// addNumberToLine is always called, but when the number is -1 its coloured text is dropped
		// and "-" is appended instead.
		layout.addView(getTextViewForLine(new SpannableStringBuilder(ident + "1" + ": ").append(combination.getNumbers()[0] == -1? "-" : sb.subSequence(0, sb.length()))), params);
        sb.clear();
        sb = addNumberToLine(sb, winningCombinations, combination.getNumbers()[1]);
		layout.addView(getTextViewForLine(new SpannableStringBuilder(ident + "2" + ": ").append(combination.getNumbers()[1] == -1? "-" : sb.subSequence(0, sb.length()))), params);
        sb.clear();
        sb = addNumberToLine(sb, winningCombinations, combination.getNumbers()[2]);
		layout.addView(getTextViewForLine(new SpannableStringBuilder(ident + "3" + ": ").append(combination.getNumbers()[2] == -1? "-" : sb.subSequence(0, sb.length()))), params);
        return layout;
    }


    /**
     * Maps a TOP3 bet-type code in the range 1 to 12 to its label; several codes share a label (9
     * and 10, 8 and 11, 7 and 12). Any other code leaves result at 0 and yields an empty string
     * instead of a resource lookup.
     */
    private String getTop3TypeString(final int type) {
        int result = 0;
        switch (type) {
            case 1:
                result = R.string.top3_title_exact1;
                break;
            case 2:
                result = R.string.top3_title_any2;
                break;
            case 3:
                result = R.string.top3_title_exact2;
                break;
            case 4:
                result = R.string.top3_title_exact3;
                break;
            case 5:
                result = R.string.top3_title_first2;
                break;
            case 6:
                result = R.string.top3_title_last2;
                break;
            case 7:
                result = R.string.top3_title_any3;
                break;
            case 8:
                result = R.string.top3_title_exact_any3;
                break;
            case 9:
                result = R.string.top3_title_combo;
                break;
            case 10:
                result = R.string.top3_title_combo;
                break;
            case 11:
                result = R.string.top3_title_exact_any3;
                break;
            case 12:
                result = R.string.top3_title_any3;
                break;
        }
        return result == 0? "" : context.getString(result);
    }

    /**
     * Overload for plain text, coloured black here because it carries no spans.
     */
    private TextView getTextViewForLine(String text) {
        TextView textView = new TextView(context);
        textView.setTextColor(Color.BLACK);
        textView.setText(text);
        return textView;
    }

    /**
     * Overload for styled text: no colour is set on the view, so digit colours come only from the
     * ForegroundColorSpans added by addNumberToLine. SPANNABLE keeps those spans on the view's
     * buffer.
     */
    private TextView getTextViewForLine(CharSequence text) {
        TextView textView = new TextView(context);
        textView.setText(text, TextView.BufferType.SPANNABLE);
        return textView;
    }

    /**
     * Adds a view with wrap-content size and 10 pixels of margin above and below, the spacing used
     * for every number line.
     */
    private void addViewToLinearLayout(LinearLayout layout, View view) {
        LinearLayout.LayoutParams paramsForLine = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsForLine.setMargins(0, 10, 0, 10);
        layout.addView(view, paramsForLine);
    }

    /**
     * Draws the first combination as a read-only number grid. G6x36 marks drawn numbers red and
     * the rest in a translucent colour, using the draw's raw winning combination rather than
     * getListOfWinningNumbers. The other bingo games show the ticket numbers as alternate numbers
     * on a RuslottoTable with no match colouring.
     */
    private void addCombinationBingo(final LinearLayout layout) {
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        final int[] ticketNumbers = ticket.getData().getTicketCombinationList().get(0).getNumbers();
        NumericTable table;
        if (GameType.G6x36.equals(gameType)) {
            table = new Game6x36Table(context)
                    .setMarkableNumbers(getNumbersToMark(ticket.getDrawInfo().getWinningCombination(), ticketNumbers));
        } else {
            table = new RuslottoTable(context);
            table.setAltNumbers(ticketNumbers);
        }
        // Disabling the table and clearing its listener keep the grid display-only.
        table.setEnabled(false);
        table.setMainColor(0x66000000);
        table.setTextColor(Color.BLACK);
        table.setSelectedListener(null);
        layout.addView(table, params);
    }

    /**
     * Splits the ticket numbers into two markable groups: numbers that appear among the drawn
     * strings, coloured red, and the rest, coloured translucent. Matching writes the number into
     * the matched array and zeroes the same position in ticketNumbers, so each position ends up in
     * exactly one group. For example, ticket {3,8,20} against drawn "8" gives matched {0,8,0} and
     * remaining {3,0,20}. With a null drawn list, matched stays null and every ticket number is in
     * the second group.
     */
    private Game6x36Table.MarkableNumbers[] getNumbersToMark(final List<String> winningCombinations, final int[] ticketNumbers) {
        int[] matched = null;

        if (winningCombinations != null) {
            final int size = winningCombinations.size();
            // Sized like the ticket array so that a match keeps its original position.
            matched = new int[ticketNumbers.length];
            for (int i = 0; i < size; i++) {
                int number = 0;
                try {
                    number = Integer.parseInt(winningCombinations.get(i));
                } catch (NumberFormatException e) { e.printStackTrace(); }

                // A drawn string that fails to parse leaves number at 0, and the check for a
                // positive value skips it.
                if (number > 0) {
                    for (int j = 0; j < ticketNumbers.length; j++) {
                        if (ticketNumbers[j] == number) {
                            matched[j] = ticketNumbers[j];
                            // The array passed in is changed in place; zeroing a matched entry
                            // stops it from being matched again and removes it from the unmatched
                            // group.
                            ticketNumbers[j] = 0;
                        }
                    }
                }
            }
        }
        // The red group comes first and the translucent group second.
        return new Game6x36Table.MarkableNumbers[] {
                new Game6x36Table.MarkableNumbers(matched, Color.RED),
                new Game6x36Table.MarkableNumbers(ticketNumbers, 0x66000000)
        };
    }

    /**
     * Writes two lines per RAPIDO combination: field letter plus 1 with its main numbers, then
     * field letter plus 2 with its extra numbers. A delimiter separates the two lines, and numbers
     * below 10 get an extra space so columns stay aligned.
     */
    private void addCombinationLinesRapido(LinearLayout layout) {
        final SpannableStringBuilder sb = new SpannableStringBuilder();
        List<String> winningCombinations;
        winningCombinations = getListOfWinningNumbers();
        // The last drawn number is excluded from highlighting here, for both the main and the
        // extra lines; the size check keeps subList from getting a negative end on an empty list.
        if (winningCombinations != null && winningCombinations.size() != 0) {
            winningCombinations = winningCombinations.subList(0, winningCombinations.size() - 1);
        }
        for (TicketCombination combination : ticket.getData().getTicketCombinationList()) {
            sb.clear();
            sb.append(getCharFromIndex(combination.getIndex()));
            sb.append('1');
            // The count of main numbers is placed inside the parenthesised label through
            // NumberFormatter's "(0%s)" pattern.
            sb.append(NumberFormatter.formatNumber("(0%s)", String.valueOf(combination.getNumbers().length)));
            sb.append(':');
            for (int number : combination.getNumbers()) {
                sb.append(' ');
                if (number < 10) {
                    sb.append(' ');
                }

                addNumberToLine(sb, winningCombinations, number);
            }
            addViewToLinearLayout(layout, getTextViewForLine(sb));
            addDelimiterToLinearLayout(layout);
            sb.clear();
            sb.append(getCharFromIndex(combination.getIndex()));
            sb.append('2');
            // With no extra-number array, the second line shows the fixed label "(01)" and the
            // single extra value as plain black text without highlighting, then moves on to the
            // next combination without adding the extra-number line.
            if (combination.getExtraNumbers() == null) {
                sb.append("(01)");
                sb.append(':');
                sb.append("  ");
                sb.append(combination.getExtra() + "");
                addViewToLinearLayout(layout, getTextViewForLine(sb.toString()));
                continue;
            }
            sb.append(NumberFormatter.formatNumber("(0%s)", String.valueOf(combination.getExtraNumbers().length)));
            sb.append(':');
            for (int number : combination.getExtraNumbers()) {
                sb.append(' ');
                if (number < 10) {
                    sb.append(' ');
                }

                addNumberToLine(sb, winningCombinations, number);
            }
            addViewToLinearLayout(layout, getTextViewForLine(sb));
        }
    }

    /**
     * Writes one row per KENO combination: field letter, number count and the numbers on the left,
     * and "x" followed by the combination's multiplier on the right.
     */
    private void addCombinationLinesKeno(LinearLayout layout) {
        final SpannableStringBuilder sb = new SpannableStringBuilder();
        final List<String> winningCombinations;
        winningCombinations = getListOfWinningNumbers();
        int y = 0;
        for (TicketCombination combination : ticket.getData().getTicketCombinationList()) {
            sb.clear();
            // y counts the rows already written, so delimiters go only between rows and never
            // before the first one.
            if (y != 0) {
                addDelimiterToLinearLayout(layout);
            }
            sb.append(getCharFromIndex(combination.getIndex()));
            sb.append(combination.getNumbers().length + "");
            sb.append(':');
            for (int number : combination.getNumbers()) {
                sb.append(' ');
                if (number < 10) {
                    sb.append(' ');
                }

                addNumberToLine(sb, winningCombinations, number);
            }
            y++;

            // A layout weight of 1 lets the multiplier view take the row's remaining width, and
            // right gravity pushes its text to the far edge.
            final TextView multiplier = getTextViewForLine("x" + combination.getMultiplierValue());
            multiplier.setGravity(Gravity.RIGHT);
            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.weight = 1;
            multiplier.setLayoutParams(params);
            final TextView numbersView = getTextViewForLine(sb);

            final LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.addView(numbersView);
            linearLayout.addView(multiplier);

            addViewToLinearLayout(layout, linearLayout);
        }
    }

    /**
     * Writes one line per combination for the numeric draw games, as field letter, number count,
     * colon and the numbers, with delimiters between lines.
     */
    private void addCombinationLines(LinearLayout layout) {
        int y = 0;
        final SpannableStringBuilder sb = new SpannableStringBuilder();
        List<String> winningCombinations;
        winningCombinations = getListOfWinningNumbers();
        // For G6x49 the last drawn number is removed before matching, so only the remaining
        // numbers can highlight a ticket number.
        if (gameType.equals(GameType.G6x49) && winningCombinations.size() != 0) {
            winningCombinations = winningCombinations.subList(0, winningCombinations.size() - 1);
        }
        for (TicketCombination combination : ticket.getData().getTicketCombinationList()) {
            sb.clear();
            if (y != 0) {
                addDelimiterToLinearLayout(layout);
            }
            sb.append(getCharFromIndex(combination.getIndex()));
            sb.append(combination.getNumbers().length + "");
            sb.append(':');
            for (int number : combination.getNumbers()) {
                sb.append(' ');
                if (number < 10) {
                    sb.append(' ');
                }

                addNumberToLine(sb, winningCombinations, number);
            }
            y++;


            addViewToLinearLayout(layout, getTextViewForLine(sb.subSequence(0, sb.length())));
        }
    }

    /**
     * Appends the number's decimal text to sb and returns sb itself. The text is black, and it is
     * recoloured red when it equals any string in winningCombinations, which happens only outside
     * cart mode, when the ticket is not WAITING for its draw, and for games that are not pure
     * bingo. The comparison is textual, so drawn strings must not carry leading zeros: "7" matches
     * 7 but "07" does not, which is why getListOfWinningNumbers strips one leading zero.
     */
    private SpannableStringBuilder addNumberToLine(final SpannableStringBuilder sb, final List<String> winningCombinations, final int numberForCheck) {
        final SpannableString spannableString = new SpannableString("" + numberForCheck);

        spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), 0, spannableString.length(), 0);
        // The state is recomputed against the ticket's own draw here rather than taken from the
        // cached state field, which uses the next draw.
        if (!isCartMode && ticket.getTicketState(context, ticket.getDrawInfo()) != Ticket.TicketState.WAITING && !gameType.isPureBingo()) {
            for (String number : winningCombinations) {
                // Each match adds another red span; all of them cover the whole number.
                if (spannableString.toString().equalsIgnoreCase(number)) {
                    spannableString.setSpan(new ForegroundColorSpan(Color.RED), 0, spannableString.length(), 0);
                }
            }
        }
        return sb.append(spannableString);
    }

    /**
     * Builds the header listing the drawn numbers; the roles are reversed here, so each drawn
     * number is highlighted red when it occurs among the ticket's own numbers. When the list is
     * empty, only an empty text line is added, with no title or delimiter.
     */
    private View getViewHeaderWithWinningNumbers(List<String> winningCombinations) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        LinearLayout llHeader = new LinearLayout(context);
        llHeader.setOrientation(LinearLayout.VERTICAL);
        // Pure-bingo games get a different title because their list, from getLotteryLastNumbers,
        // holds the numbers not drawn by the end of the game.
        if (!winningCombinations.isEmpty()) {
            addViewToLinearLayout(llHeader, getTextViewForLine(context.getString(gameType.isPureBingo() ? R.string.loss_numbers : R.string.win_numbers)));
            addDelimiterToLinearLayout(llHeader);
            sb.clear();

            // All numbers of all combinations are collected as decimal strings, so each drawn
            // number is matched against every field of the ticket.
            final List<String> numbers = new ArrayList<>();

            for (TicketCombination combination : ticket.getData().getTicketCombinationList()) {
                if (combination.getNumbers() != null) {
                    for (int number : combination.getNumbers()) {
                        numbers.add("" + number);
                    }
                }
            }

            int counter = 0;
            for (String number : winningCombinations) {
                // For VSEPOSTO the ticket's joined digit strings are parsed and reformatted to
                // drop leading zeros before matching, for example "0123" becomes "123". The list
                // is rebuilt for every drawn number.
                if (gameType.equals(GameType.VSEPOSTO)) {
                    final List<String> vsePoStoNumbers = new ArrayList<>();
                    for (String vsePoStoNumber : getVsePoStoNumbers()) {
                        vsePoStoNumbers.add(String.valueOf(Integer.parseInt(vsePoStoNumber)));
                    }
                    sb = addNumberToLine(sb, vsePoStoNumbers, Integer.parseInt(number));
                    sb.append(" ");
                }
                else {
                    sb = addNumberToLine(sb, numbers, Integer.parseInt(number));
                    sb.append(" ");
                    // The post-increment breaks the line after the eleventh number: counter reads
                    // 0 through 10 before being reset, so with 25 numbers the breaks fall after
                    // the 11th and 22nd.
                    if (counter++ == 10) {
                        sb.append("\n");
                        counter = 0;
                    }
                }
            }
        }
        addViewToLinearLayout(llHeader, getTextViewForLine(sb.subSequence(0, sb.length())));
        return llHeader;
    }

    /**
     * Returns the VSEPOSTO numbers of the first combination as digit strings, two per tour and
     * four when a second tour exists. Leading zeros are kept, so {0,1,2,3} gives "0123". It
     * requires ticket data, a first combination and at least one mono entry.
     */
    public List<String> getVsePoStoNumbers() {
        final List<String> vsePoStoNumbers = new ArrayList<>();

        final int[] first = ticket.getData().getTicketCombinationList().get(0).monoNumbers[0].first;
        final StringBuilder nums = new StringBuilder();
        for (int num: first) {
            nums.append(num);
        }

        vsePoStoNumbers.add(nums.toString());

        final int[] second = ticket.getData().getTicketCombinationList().get(0).monoNumbers[0].second;
        final StringBuilder nums1 = new StringBuilder();
        for (int num: second) {
            nums1.append(num);
        }

        vsePoStoNumbers.add(nums1.toString());

        if (ticket.getData().getTicketCombinationList().get(0).monoNumbers.length > 1) {
            final int[] first_t2 = ticket.getData().getTicketCombinationList().get(0).monoNumbers[1].first;
            final StringBuilder nums2 = new StringBuilder();
            for (int num: first_t2) {
                nums2.append(num);
            }

            vsePoStoNumbers.add(nums2.toString());

            final int[] second_t2 = ticket.getData().getTicketCombinationList().get(0).monoNumbers[1].second;
            final StringBuilder nums3 = new StringBuilder();
            for (int num: second_t2) {
                nums3.append(num);
            }

            vsePoStoNumbers.add(nums3.toString());
        }

        return vsePoStoNumbers;
    }

    /**
     * Returns the numbers used for highlighting, never null. The list is empty in cart mode, when
     * ticket, draw or data is missing, when the state is unknown or WAITING, and when a drawn
     * entry contains "-". Pure-bingo games get the numbers not drawn from the draw's winning
     * categories; other games get the draw's winning combination with one leading zero removed
     * from each multi-character entry.
     */
    @NonNull
    private List<String> getListOfWinningNumbers() {
        /**
         * draw already started or over
         */
        final List<String> winningCombinations;
        // The state is checked against the ticket's own draw, so a ticket whose draw has not
        // started shows no highlighting.
        if (isCartMode || ticket == null || ticket.getDrawInfo() == null || ticket.getData() == null || ticket.getTicketState(context, ticket.getDrawInfo()) == null ||
                ticket.getTicketState(context, ticket.getDrawInfo()) == Ticket.TicketState.WAITING) {
            winningCombinations = new ArrayList<>();
        } else {
            if (gameType.isPureBingo()) {
                winningCombinations = getLotteryLastNumbers(ticket.getDrawInfo().getWinningCategorieses());
            }
            else {
                winningCombinations = ticket.getDrawInfo().getWinningCombination();
                if (winningCombinations == null) {
                    return new ArrayList<>();
                }

                String winningCombination;
                // This loop rewrites entries in the very list returned by getWinningCombination,
                // through set and clear.
                for (int pos = 0; pos < winningCombinations.size(); pos++) {
                    winningCombination = winningCombinations.get(pos);
                    if (winningCombination != null) {
                        // Only one leading zero is removed, and a lone "0" is kept, so "07"
                        // becomes "7" and "0" stays "0".
                        if (winningCombination.charAt(0) == '0' && winningCombination.length() != 1) {
                            winningCombinations.set(pos, winningCombination.substring(1));
                        }
                        // The hyphen test uses the entry as read before any leading zero was
                        // stripped; a single hyphenated entry empties the whole list and stops the
                        // scan.
                        if (winningCombination.contains("-")) {
                            winningCombinations.clear();
                            break;
                        }
                    }
                }
            }
        }
        return winningCombinations;
    }


    /**
     * Returns, in ascending order, every number from 1 to 90 that is not listed in any of the
     * given winning categories, with numbers below 10 zero-padded to two digits. For example, if
     * the categories hold "1" and "3", the list starts "02", "04", "05". A null list or any
     * category with null numbers gives an empty list.
     */
    public static List<String> getLotteryLastNumbers(final List<WinningCategories> winCats) {
        if (winCats != null) {
            final List<String> list = new LinkedList<>();
            // Slot i is set to i + 1 when that number appears, so a slot left at 0 marks an
            // undrawn number.
            final int[] numbers = new int[90];
            for (final WinningCategories cat : winCats) {
                if (cat.getNumbers() != null) {
                    for (final String s : cat.getNumbers()) {
                        try {
                            final int i = Integer.parseInt(s);
                            // A string that fails to parse, or a number outside 1 to 90 that
                            // indexes past the array, is logged and skipped.
                            numbers[i - 1] = i;
                        } catch (Exception e) {
                            Log.w("", Log.getStackTraceString(e));
                        }
                    }
                } else {
                    // One category without numbers discards the results of every category,
                    // including those already processed.
                    return new ArrayList<>();
                }
            }
            for (int i = 0; i < numbers.length; i++) {
                if (numbers[i] == 0) {
                    final String s;
                    // Index 9 is the number 10, so only indices 0 to 8, the numbers 1 to 9, get
                    // the leading zero.
                    if (i > 8) {
                        s = String.valueOf(i + 1);
                    } else {
                        s = "0" + String.valueOf(i + 1);
                    }
                    list.add(s);
                }
            }
            return list;
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Writes one line per LOTO12x24 combination, with delimiters between lines and the fixed
     * prefix 'A' in place of a field letter taken from the index.
     */
    private void addCombinationLines1224(LinearLayout layout) {
        final SpannableStringBuilder sb = new SpannableStringBuilder();
        final List<String> winningCombinations = getListOfWinningNumbers();
        int y = 0;
        for (TicketCombination combination : ticket.getData().getTicketCombinationList()) {
            sb.clear();
            if (y != 0) {
                addDelimiterToLinearLayout(layout);
            }
            sb.append('A');
            sb.append(combination.getNumbers().length + "");
            sb.append(':');
            for (int number : combination.getNumbers()) {
                sb.append(' ');
                if (number < 10) {
                    sb.append(' ');
                }

                addNumberToLine(sb, winningCombinations, number);
            }
            y++;
            addViewToLinearLayout(layout, getTextViewForLine(sb));
        }
    }

    /**
     * Adds the drawn-numbers header to the given layout at full width with 20 pixels of margin on
     * every side.
     */
    @NonNull
    public void showHeaderWithHighligtedWinningNumbers(final LinearLayout layout) {

        final List<String> winningCombinations = getListOfWinningNumbers();
        View v = getViewHeaderWithWinningNumbers(winningCombinations);
        LinearLayout.LayoutParams mainLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mainLayoutParams.setMargins(20, 20, 20, 20);
        layout.addView(v, mainLayoutParams);
    }

    /**
     * Turns a 1-based field index into a Cyrillic capital letter, starting from U+0410: index 1
     * gives U+0410 and index 3 gives U+0412.
     */
    private char getCharFromIndex(int fieldIndex) {
        return (char) (fieldIndex - 1 + '\u0410');
    }

    /**
     * Adds a full-width gray line one pixel tall with 5 pixels of margin above and below.
     */
    private void addDelimiterToLinearLayout(LinearLayout layout) {
        LinearLayout.LayoutParams paramsForDelimiter = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        paramsForDelimiter.setMargins(0, 5, 0, 5);
        View v = new View(context);
        v.setBackgroundColor(Color.GRAY);
        layout.addView(v, paramsForDelimiter);
    }

    /**
     * Inflates the card shell without attaching it to viewGroup and fills in the total price, draw
     * number and key. The total price is truncated to int before being formatted.
     */
    private LinearLayout getRootDrawInfoView(ViewGroup viewGroup) {
        final LinearLayout v = (LinearLayout) inflater.inflate(R.layout.item_ticket_info_ticketinfo, viewGroup, false);
        final TextView priceText = (TextView) v.findViewById(R.id.txtItem_TicketInfoDrawInfo_price);
        priceText.setText(NumberFormatter.formatMoney("%,d", (int) ticket.getTotalPrice()));
        final TextView drawTitle = (TextView) v.findViewById(R.id.txtItem_TicketInfoDrawInfo_drawTitle);
        final TextView drawNumber = (TextView) v.findViewById(R.id.txtItem_TicketInfoDrawInfo_drawnumber);
        if (ticket.getDrawInfo() != null) {
            // A ticket covering several draws shows a range from its draw number to that number
            // plus the game count, for example draw 100 with a game count of 4 shows "100 — 104",
            // and the title switches to the fixed plural label.
            if (ticket.getGameCount() == 0) {
                drawNumber.setText(String.valueOf(ticket.getDrawInfo().getNumber()));
            } else {
                String s = ticket.getDrawInfo().getNumber() + " — " + (ticket.getDrawInfo().getNumber() + ticket.getGameCount());
                drawNumber.setText(s);
                drawTitle.setText("Тиражи №");
            }
        }

        if (!isCartMode) {
            // The state is taken with a null draw here; gifted tickets hide the back label and
            // leave the key text unset.
            if (ticket.getTicketState(context, null) != Ticket.TicketState.GIFTED) {
                final TextView keyText = (TextView) v.findViewById(R.id.txtItem_TicketInfoDrawInfo_key);
                keyText.setText(String.valueOf(ticket.getUniqueID()));
            } else {
                v.findViewById(R.id.txtItem_TicketInfoDrawInfo_back).setVisibility(View.GONE);
            }
        }
        else { /*CartMode*/
            // In cart mode both the back label and the footer are hidden.
            v.findViewById(R.id.txtItem_TicketInfoDrawInfo_back).setVisibility(View.GONE);
            v.findViewById(R.id.tvFooter).setVisibility(View.GONE);
        }
        return v;
    }

    /**
     * Lays out TOP3 combination blocks in rows of up to three, each block weighted equally. j
     * counts blocks in the current row; the row is added when it reaches three or when the last
     * combination is placed, so 7 combinations give rows of 3, 3 and 1.
     */
    private void addTop3Combination(LinearLayout layout) {
        new SpannableStringBuilder();
        final LinearLayout.LayoutParams paramsWeight = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsWeight.weight = 1;
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        final int combinationSize = ticket.getData().getTicketCombinationList().size();
        int j = 0;
        LinearLayout horizontalLayout = getHorizontalLinearLayout();
        for (int i = 0; i < combinationSize; i++) {
            final TicketCombination combination = ticket.getData().getTicketCombinationList().get(i);
            horizontalLayout.addView(getTop3CombinationView(combination, getCharFromIndex(combination.getIndex())), paramsWeight);
            if (++j == 3 || i + 1 >= combinationSize) {
                j = 0;
                layout.addView(horizontalLayout, params);
                horizontalLayout = getHorizontalLinearLayout();
            }
        }
    }

    private LinearLayout getHorizontalLinearLayout() {
        LinearLayout horizontalLayout = new LinearLayout(context);
        horizontalLayout.setOrientation(LinearLayout.HORIZONTAL);
        return horizontalLayout;
    }

    /**
     * Sums, per RAPIDO combination, the number of extra numbers, or 1 when it has none; for
     * example, one combination with 3 extra numbers and one with none give 4.
     */
    private int calcCombinationCountRapido() {
        int count = 0;
        for (TicketCombination combination : ticket.getData().getTicketCombinationList()) {
            count += combination.getExtraNumbers() != null ? combination.getExtraNumbers().length : 1;
        }

        return count;
    }

    /**
     * Sums, over every combination, what GoslotoBet.calcCombos returns for that combination's
     * number count and the given pick size; missing data or a missing list gives 0.
     */
    private int calcCombinationCount(int gameCombination) {
        int combinationCount = 0;
        if (ticket.getData() != null) {
            if (ticket.getData().getTicketCombinationList() != null) {
                for (TicketCombination combination : ticket.getData().getTicketCombinationList()) {
                    combinationCount += GoslotoBet.calcCombos(combination.getNumbers().length, gameCombination);
                }
            }
        }
        return combinationCount;
    }

    /**
     * Builds a draw tab from a prize record, showing "№ " with the draw number, the full date
     * string and the prize formatted as money.
     */
    public View getDrawInfoLittleView(ViewGroup viewGroup, DrawPrize prize) {
        String drawNumber = "№ " + prize.getNumber();
        String dateText = DateParser.getFullDateString(prize.getDate());
        String prizeString = NumberFormatter.formatMoney("%,d", prize.getIntPrize());
        return getDrawInfoTab(drawNumber, prizeString, dateText, viewGroup);
    }

    /**
     * Inflates a draw tab and tints its background with the game colour; SRC_ATOP recolours only
     * the background's opaque pixels, so its shape is kept.
     */
    private View getDrawInfoTab(String drawNumber, String prize, String date, ViewGroup viewGroup) {
        View v = inflater.inflate(R.layout.item_ticket_info_drawtab, viewGroup, false);
        TextView drawNumberText = (TextView) v.findViewById(R.id.txtItem_DrawTabNumber);
        TextView dateText = (TextView) v.findViewById(R.id.txtItem_DrawTabDate);
        TextView prizeText = (TextView) v.findViewById(R.id.txtItem_DrawTabPrize);

        Drawable drawable = v.getBackground();
        // The drawable is changed in place through the inflated view's background.
        drawable.setColorFilter(gameType.getColor(), PorterDuff.Mode.SRC_ATOP);
        drawNumberText.setTextColor(gameType.getTextColor());
        dateText.setTextColor(gameType.getTextColor());
        prizeText.setTextColor(gameType.getTextColor());

        drawNumberText.setText(drawNumber);
        dateText.setText(date);
        prizeText.setText(prize);
        return v;
    }

    /**
     * Returns the prize or payment tab, or null in some cases. Outside cart mode, a ticket gifted
     * to another phone number gets the gifted tab, a prize above zero gets the prize tab wired to
     * the listener, and anything else gets getNoPrizeTab. In cart mode the tab shows a pay button
     * with the total price. When getPrizedView returns null, this method returns null before any
     * button lookup.
     */
    public View getMoneyStatusView(ViewGroup viewGroup, View.OnClickListener listener) {
        View view = null;
        if (!isCartMode) {
            // The stored user's mobile number is read from local persistence and compared with the
            // gift's recipient; only when the two differ is the ticket shown as given away.
            if (ticket.getGift() != null) {
                final UserAuthData data = (UserAuthData) LocalPersistence.readObjectFromFile(context, "UserAuthData");
                final String mobile = data.getMobile();

                if (!mobile.equals(ticket.getGift().getMobile())) {
                    view = getGiftedView(viewGroup);
                    return view;
                }
            }
            // getIntPrize is compared in the same integer units that formatMoney prints for the
            // prize.
            if (ticket.getIntPrize() > 0) {
                view = getPrizedView(viewGroup);
                if (view == null) {
                    return null;
                }

                view.findViewById(R.id.txtItem_SimpleTabButton).setOnClickListener(listener);

                // Prizes above 100000, and a VSEPOSTO prize equal to the draw's first category
                // prize, replace the button label with the fixed how-to-claim text.
                if (ticket.getIntPrize() > 100000) {
                    ((TextView) view.findViewById(R.id.txtItem_SimpleTabButton)).setText("КАК ПОЛУЧИТЬ?");
                }
                else if (ticket.getDrawInfo().getGameType().equals(GameType.VSEPOSTO) && ticket.getDrawInfo().getCategories() != null && ticket.getIntPrize() == ticket.getDrawInfo().getCategories().get(0).getPrize()) {
                    ((TextView) view.findViewById(R.id.txtItem_SimpleTabButton)).setText("КАК ПОЛУЧИТЬ?");
                }
            } else {
                view = getNoPrizeTab(viewGroup);
            }
        }
        else {
            // In cart mode getPrizedView gives the awaiting-payment tab, whose button label is
            // then set to the pay text with the total price.
            view = getPrizedView(viewGroup);
            if (view == null) {
                return null;
            }

            ((TextView) view.findViewById(R.id.txtItem_SimpleTabButton)).setText("ОПЛАТИТЬ " + NumberFormatter.formatMoney("%,d", (int) ticket.getTotalPrice()));
            view.findViewById(R.id.txtItem_SimpleTabButton).setOnClickListener(listener);
            // The pay label is replaced again when the prize exceeds 100000 or when a VSEPOSTO
            // ticket's first mono prize is above zero.
            if (ticket.getIntPrize() > 100000) {
                ((Button) view.findViewById(R.id.txtItem_SimpleTabButton)).setText("КАК ПОЛУЧИТЬ?");
            }
            else if (ticket.getDrawInfo().getGameType().equals(GameType.VSEPOSTO)) {
                if (ticket.getMonoPrizes() != null && ticket.getMonoPrizes().size() > 0) {
                    if (ticket.getMonoPrizes().get(0).getPrize() > 0) {
                        ((Button) view.findViewById(R.id.txtItem_SimpleTabButton)).setText("КАК ПОЛУЧИТЬ?");
                    }
                }
            }
        }
        return view;
    }

    /**
     * Shows the date of the first history entry; it needs ticket data and a non-empty history
     * list.
     */
    public View getTicketPlayedTimeView() {
        return getBaseTab("РОЗЫГРЫШ ПРОВЕДЕН", DateParser.getFullDateString(ticket.getData().getTicketHistoryList().get(0).getDate()), null);
    }

    public View getBoughtTimeView() {
        return getBaseTab("ДАТА ПОКУПКИ", DateParser.getFullDateString(ticket.getDate()), null);
    }

    public View getTicketCostView() {
        return getBaseTab("СТОИМОСТЬ БИЛЕТА", NumberFormatter.formatMoney("%,d", (int) ticket.getTotalPrice()), null);
    }

    /**
     * A missing login, or the literal text "null", gives a plain tab with the recipient's phone
     * number; otherwise the login is the main text and the phone number goes underneath.
     */
    private View getGiftedView(ViewGroup viewGroup) {
        View view;
        if (ticket.getGift().getLogin() == null || ticket.getGift().getLogin().equals("null")) {
            view = getBaseTab("ПОДАРЕНО", ticket.getGift().getMobile(), viewGroup);
        } else {
            view = getTabWithBottomText(ticket.getGift().getLogin(), "ПОДАРЕНО", ticket.getGift().getMobile(), viewGroup);
        }
        return view;
    }

    /**
     * Returns the prize tab for the ticket and may return null. In cart mode it is the
     * awaiting-payment tab. For a paid prize it is a fixed-title tab with the amount; for an
     * unpaid prize it is a button tab, or a notice when the ticket still has draws to play.
     */
    private View getPrizedView(ViewGroup viewGroup) {
        View view;
        // The button is made visible here because the simple-tab layout is inflated with it
        // hidden.
        if (isCartMode) {
            view = getBaseTab("ОЖИДАЕТ ОПЛАТЫ", NumberFormatter.formatMoney("%,d", (int) ticket.getTotalPrice()), viewGroup);
            view.findViewById(R.id.txtItem_SimpleTabButton).setVisibility(View.VISIBLE);
        }
        else {
            if (ticket.isPrizePaid()) {
                String s = NumberFormatter.formatMoney("%,d", ticket.getIntPrize());
                // For VSEPOSTO with mono prizes, the text combines the first prize's name and the
                // second prize's amount with a ruble sign, joined by " + " only when both are
                // present. For example, a first prize of 0 and a second of 500 gives "500 ₽"; when
                // neither is above zero the text is empty.
                if (ticket.getDrawInfo().getGameType().equals(GameType.VSEPOSTO) && ticket.getMonoPrizes() != null && ticket.getMonoPrizes().size() > 0) {
                    s = "";
                    if (ticket.getMonoPrizes().get(0).getPrize() > 0) {
                        s = ticket.getMonoPrizes().get(0).getPrizeName();
                    }
                    if (ticket.getMonoPrizes().size() > 1 && ticket.getMonoPrizes().get(1).getPrize() > 0) {
                        s += !s.isEmpty() ? " + " : "";
                        s += ticket.getMonoPrizes().get(1).getPrize() + " " + "₽";
                    }
                }

                view = getBaseTab("ВЫИГРЫШ ПОЛУЧЕН", s, viewGroup);
            } else {
                view = null;
                try{
                    // Any NullPointerException raised in these branches is caught, view stays
                    // null, and getMoneyStatusView then returns null.
                    if (futureGameInfo == null) {
                        view = getButtonTab(NumberFormatter.formatMoney("%,d", ticket.getIntPrize()), viewGroup);
                    } else if (ticket.getGameCount() > 0 && ticket.getDrawInfo().getNumber() + ticket.getGameCount() >= futureGameInfo.getDraw().getNumber()) {
                        final long deltaTime = futureGameInfo.getDraw().getDate().getTime() - System.currentTimeMillis();
                        final String centerText = NumberFormatter.formatMoney("%,d", ticket.getIntPrize());
                        final String titleText = "Выигрыш";
                        final String bottomText;
                        // A positive delta means the next draw is still ahead and the note
                        // includes the time left; otherwise the note says a draw is in progress.
                        if (deltaTime > 0) {
                            bottomText = "можно получить после окончания всех тиражей, следующий розыгрыш будет через " + DateParser.getDateDiffString(deltaTime);
                        } else {
                            bottomText = "можно получить после окончания всех тиражей, идет розыгрыш";
                        }
                        view = getTabWithBottomText(centerText, titleText, bottomText, viewGroup);
                    } else {
                        String centerText = NumberFormatter.formatMoney("%,d", ticket.getIntPrize());
                        if (ticket.getDrawInfo().getGameType().equals(GameType.VSEPOSTO) && ticket.getMonoPrizes() != null && ticket.getMonoPrizes().size() > 0) {
                            centerText = "";
                            if (ticket.getMonoPrizes().get(0).getPrize() > 0) {
                                centerText = ticket.getMonoPrizes().get(0).getPrizeName();
                            }
                            if (ticket.getMonoPrizes().size() > 1 && ticket.getMonoPrizes().get(1).getPrize() > 0) {
                                centerText += !centerText.isEmpty()? " + " : "";
                                centerText += ticket.getMonoPrizes().get(1).getPrize() + " " + "₽";
                            }
                        }
                        view = getButtonTab(centerText, viewGroup);
                    }
                }catch (NullPointerException exception) {}
            }
        }
        return view;
    }

    /**
     * Inflates the letter view without a parent, shows the ticket's additional letter on a
     * game-coloured background and, when win is false, swaps the label text for the fixed
     * participation note.
     */
    public View getAbcdeLetter(final boolean win) {
        final View child = inflater.inflate(R.layout.item_abcde_ticket, null);
        final TextView letter = (TextView) child.findViewById(R.id.letter);
        letter.getBackground().setColorFilter(GameType.getGameType(ticket).getColor(), PorterDuff.Mode.SRC_ATOP);
        letter.setText(ticket.getData().getAdditionalInfo().letter);
        if (!win) {
            ((TextView) child.findViewById(R.id.label)).setText("Буква участвует в слове.");
        }
        return child;
    }

    /**
     * Core tab used by every status view: inflates the simple tab, tints its background, applies
     * the game's text colour and hides the title or info view when its argument is null.
     */
    private View getBaseTab(String title, String info, ViewGroup viewGroup) {
        View v = inflater.inflate(R.layout.item_ticket_info_simpletab, viewGroup, false);

        Drawable drawable = v.getBackground();
        drawable.setColorFilter(gameType.getColor(), PorterDuff.Mode.SRC_ATOP);

        TextView infoText = (TextView) v.findViewById(R.id.txtItem_SimpleTabInfo);
        TextView titleText = (TextView) v.findViewById(R.id.txtItem_SimpleTabTitle);

        infoText.setTextColor(gameType.getTextColor());
        titleText.setTextColor(gameType.getTextColor());

        if (info != null) {
            infoText.setText(info);
        } else {
            infoText.setVisibility(View.GONE);
        }

        if (title != null) {
            titleText.setText(title);
        } else {
            titleText.setVisibility(View.GONE);
        }
        return v;
    }

    /**
     * A base tab plus a bottom text line, which is hidden in the layout until this method reveals
     * it.
     */
    private View getTabWithBottomText(String centerText, String title, String bottomText, ViewGroup viewGroup) {
        View v = getBaseTab(title, centerText, viewGroup);
        TextView textView = (TextView) v.findViewById(R.id.txtItem_SimpleTabBottomText);
        textView.setVisibility(View.VISIBLE);
        textView.setTextColor(gameType.getTextColor());
        textView.setText(bottomText);
        return v;
    }

    /**
     * Chooses the tab for a ticket without a prize. Instant games without history, or
     * sapper-series games still WAITING, get a play button. Other instant games fall through to
     * the no-win tab. Non-instant games get a countdown, a waiting or in-progress label, or the
     * no-win tab, depending on the state. It may return null.
     */
    private View getNoPrizeTab(ViewGroup viewGroup) {
        if (gameType.isInstant()) {
            // && binds tighter than ||, so this is true when the history list is missing, or when
            // the game is sapper-series and its state is WAITING.
            if (ticket.getData().getTicketHistoryList() == null || GameType.getGameType(ticket).isSapperSeries() && ticket.getTicketState(context, null) == Ticket.TicketState.WAITING) {
                final View v = inflater.inflate(R.layout.item_ticket_info_replay, null);

                final TextView tv = (TextView) v.findViewById(R.id.btnReplay);
                tv.setText("РАЗЫГРАТЬ");

                // The button is restyled white with 16-pixel margins on a game-coloured background
                // only when the draw's game type is known and instant.
                if (ticket.getDrawInfo() != null && ticket.getDrawInfo().getGameType() != null && (ticket.getDrawInfo().getGameType().isInstant())) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)tv.getLayoutParams();
                    params.setMargins(16,16,16,16);
                    tv.setLayoutParams(params);
                    tv.setBackgroundColor(context.getResources().getColor(R.color.white));

                    v.setBackgroundColor(ticket.getDrawInfo().getGameType().getColor());
                }
                tv.setOnClickListener(new MomentaryClickListener(ticket, context));
                return v;
            }
        } else {
            // state is non-null here because this method is reached only outside cart mode; a
            // state other than WAITING or PLAYING falls through to the no-win tab.
            switch (state) {
                case WAITING:
                    if (futureGameInfo != null) {
                        final long delta = futureGameInfo.getDraw().getDate().getTime() - System.currentTimeMillis();
                        final String stringTime = DateParser.getDateDiffString(delta);
                        final DrawInfo futureDraw = futureGameInfo.getDraw();
                        // The countdown shows only when the cached next draw is this ticket's
                        // draw: an exact match for a single-draw ticket, or a next draw at or
                        // below the last covered one for a multi-draw ticket. For example, draw
                        // 100 with a game count of 3 and a next draw of 102 shows the countdown; a
                        // single-draw ticket for 101 with next draw 100 shows the waiting label.
                        if (futureDraw != null && (futureDraw.getNumber() == ticket.getDrawInfo().getNumber() + ticket.getGameCount() && ticket.getGameCount() == 0 || futureDraw.getNumber() <= ticket.getDrawInfo().getNumber() + ticket.getGameCount() && ticket.getGameCount() > 0)) {
                            return getBaseTab("ВРЕМЯ ДО СЛЕДУЮЩЕГО ТИРАЖА", stringTime, viewGroup);
                        } else {
                            return getBaseTab(null, "ЖДЁТ РОЗЫГРЫША", viewGroup);
                        }
                    }
                    // Without cached next-draw info, a waiting ticket gets no tab at all.
                    return null;
                // The same draw-number test as in WAITING decides between the in-progress and
                // waiting labels; this branch reads futureGameInfo without a null check.
                case PLAYING:
                    final DrawInfo futureDraw = futureGameInfo.getDraw();
                    if (futureDraw != null && (futureDraw.getNumber() == ticket.getDrawInfo().getNumber() + ticket.getGameCount() && ticket.getGameCount() == 0 || futureDraw.getNumber() <= ticket.getDrawInfo().getNumber() + ticket.getGameCount() && ticket.getGameCount() > 0)) {
                        return getBaseTab(null, "ИДЕТ РОЗЫГРЫШ", viewGroup);
                    } else {
                        return getBaseTab(null, "ЖДЁТ РОЗЫГРЫША", viewGroup);
                    }
            }
        }

        // Reached by instant tickets that have history and need no replay, and by non-instant
        // states other than WAITING or PLAYING.
        return getBaseTab("КВИТАНЦИЯ НИЧЕГО НЕ ВЫИГРАЛА", ":(", viewGroup);
    }

    /**
     * A base tab with the fixed prize title and its button made visible.
     */
    private View getButtonTab(String s, ViewGroup viewGroup) {
        final View v = getBaseTab("ВЫИГРЫШ", s, viewGroup);
        v.findViewById(R.id.txtItem_SimpleTabButton).setVisibility(View.VISIBLE);
        return v;
    }

    /**
     * Returns a tab with the sender's phone number when the ticket was received as a gift from a
     * number other than the stored user's, and null otherwise.
     */
    public View getGiftedFromView(ViewGroup viewGroup) {
        View view = null;
        if (ticket.getGiftFrom() != null) {
            final UserAuthData data = (UserAuthData)LocalPersistence.readObjectFromFile(context, "UserAuthData");
            final String mobile = data.getMobile();

            if (!mobile.equals(ticket.getGiftFrom().getMobile())) {
                view = getBaseTab("ПОДАРЕНО ОТ", ticket.getGiftFrom().getMobile(), viewGroup);
            }
        }
        return view;
    }
}
