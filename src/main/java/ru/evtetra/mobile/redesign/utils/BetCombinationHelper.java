/*
 * Builds coloured text for bet combinations and draw results: each number is padded to at least
 * two digits and wrapped in a ForegroundColorSpan whose colour shows whether it matched. The
 * public methods switch on GameType and pass the ticket's parts and the results to one private
 * layout per game family. The getColouredNumbers methods show the ticket's numbers and check them
 * against the draw. The getColouredCombination methods show the drawn results and check them
 * against the ticket. Every method is static and keeps no state; the colours are fixed in static
 * fields when the class loads.
 */
package ru.evtetra.mobile.redesign.utils;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.ca.presentation.EvtetraApp;
import ru.evtetra.mobile.redesign.kotlin.models.tickets.TicketCombination;
import ru.evtetra.mobile.redesign.stuff.GameType;

public class BetCombinationHelper {

    /**
     * These colours are read once, when the class is first loaded, from the application context.
     * EvtetraApp must already hold a context by then, and later theme or resource changes are not
     * picked up.
     */
    public static final int LOSE_COLOR = EvtetraApp.Companion.getContext().getResources().getColor(R.color.color_status);
    /**
     * Highlight colour for matches in the general views; the ticket view uses WIN_COLOR_GREEN or
     * WIN_COLOR_MONO instead.
     */
    private static final int WIN_COLOR = EvtetraApp.Companion.getContext().getResources().getColor(R.color.orange_win);
    /**
     * Win colour for the ticket view when isWin is false, so matches on a losing ticket are not
     * shown in WIN_COLOR.
     */
    private static final int WIN_COLOR_MONO = EvtetraApp.Companion.getContext().getResources().getColor(R.color.text);
    /**
     * Holds the same value as LOSE_COLOR; the second name only marks the calls that pass it.
     */
    private static final int LOSE_COLOR_MONO = LOSE_COLOR;
    /**
     * Win colour for the ticket view when isWin is true.
     */
    private static final int WIN_COLOR_GREEN = EvtetraApp.Companion.getContext().getResources().getColor(R.color.green);

    /**
     * Parses each string with Integer.parseInt and keeps the size and order. Any entry that fails,
     * including null, becomes 0. For example, ["07", "x", " 5"] gives [7, 0, 0], because parseInt
     * does not trim. A null list is outside the try and throws.
     */
    public static ArrayList<Integer> convertListOfStringToIntegerList(ArrayList<String> stringsList) {
        ArrayList<Integer> integersList = new ArrayList<>();
        Integer number;

        for (String string : stringsList) {
            // The value is reset before each parse so that a failed entry yields 0 and not the
            // previous number.
            number = 0;
            try {
                number = Integer.parseInt(string);
            } catch (Exception ignored) {

            }
            integersList.add(number);
        }
        return integersList;
    }

    /**
     * Colours the ticket's numbers against results with WIN_COLOR and LOSE_COLOR. Any game type
     * not listed falls to the plain membership check in getColouredNumbersForOthers.
     */
    public static SpannableStringBuilder getColouredNumbersForNonBingoGame(GameType gameId, TicketCombination combination,
                                                                           ArrayList<Integer> results) {
        SpannableStringBuilder colouredCombination;
        switch (gameId) {
            case TOP3:
                colouredCombination = getColouredNumbersForTop3(combination.getNumbers(), results, WIN_COLOR, LOSE_COLOR);
                break;
            case DUEL:
            case G4x20:
                colouredCombination = getColouredNumbersForDuel(combination.getNumbers(), combination.getSecondNumbers(), results, WIN_COLOR, LOSE_COLOR);
                break;
            case RAPIDO:
                colouredCombination = getColouredNumbersForRapido(combination.getNumbers(), combination.getExtraNumbers(), results, WIN_COLOR, LOSE_COLOR);
                break;
            // G5x36PLUS reuses the Rapido layout but takes its extra part from getSecondNumbers,
            // not getExtraNumbers.
            case G5x36PLUS:
                colouredCombination = getColouredNumbersForRapido(combination.getNumbers(), combination.getSecondNumbers(), results, WIN_COLOR, LOSE_COLOR);
                break;
            case G6x49:
                // LOSE_COLOR_MONO equals LOSE_COLOR, so this branch colours the same way as the
                // others.
                colouredCombination = getColouredNumbersFor6x49(combination.getNumbers(), results, WIN_COLOR, LOSE_COLOR_MONO);
                break;
            default:
                colouredCombination = getColouredNumbersForOthers(combination.getNumbers(), results, WIN_COLOR, LOSE_COLOR);
        }
        return colouredCombination;
    }

    /**
     * Uses the same routing, but the ticket parts arrive as varargs: numbers[0] is the main part
     * and numbers[1] is the second or extra part. DUEL, G4x20, RAPIDO and G5x36PLUS read
     * numbers[1], so calling them with one list throws ArrayIndexOutOfBoundsException. The other
     * types read only numbers[0].
     */
    public static SpannableStringBuilder getColouredNumbersForNonBingoGame(GameType gameId, ArrayList<Integer> results, ArrayList<Integer>... numbers) {
        SpannableStringBuilder colouredCombination;
        switch (gameId) {
            case TOP3:
                colouredCombination = getColouredNumbersForTop3(numbers[0], results, WIN_COLOR, LOSE_COLOR);
                break;
            case DUEL:
            case G4x20:
                colouredCombination = getColouredNumbersForDuel(numbers[0], numbers[1], results, WIN_COLOR, LOSE_COLOR);
                break;
            case RAPIDO:
            case G5x36PLUS:
                colouredCombination = getColouredNumbersForRapido(numbers[0], numbers[1], results, WIN_COLOR, LOSE_COLOR);
                break;
            case G6x49:
                colouredCombination = getColouredNumbersFor6x49(numbers[0], results, WIN_COLOR, LOSE_COLOR_MONO);
                break;
            default:
                colouredCombination = getColouredNumbersForOthers(numbers[0], results, WIN_COLOR, LOSE_COLOR);
        }
        return colouredCombination;
    }

    /**
     * Ticket view. Unmatched numbers take LOSE_COLOR_MONO in every branch; only the win colour
     * depends on isWin.
     */
    public static SpannableStringBuilder getColouredNumbersForNonBingoGameForTickets(GameType gameId, TicketCombination combination,
                                                                                     ArrayList<Integer> results, Boolean isWin) {
        // isWin is unboxed here, so a null value throws NullPointerException.
        Integer winColorResolved = isWin ? WIN_COLOR_GREEN : WIN_COLOR_MONO;
        SpannableStringBuilder colouredCombination;
        switch (gameId) {
            case TOP3:
                colouredCombination = getColouredNumbersForTop3(combination.getNumbers(), results, winColorResolved, LOSE_COLOR_MONO);
                break;
            case DUEL:
            case G4x20:
                colouredCombination = getColouredNumbersForDuel(combination.getNumbers(), combination.getSecondNumbers(), results, winColorResolved, LOSE_COLOR_MONO);
                break;
            case RAPIDO:
                colouredCombination = getColouredNumbersForRapido(combination.getNumbers(), combination.getExtraNumbers(), results, winColorResolved, LOSE_COLOR_MONO);
                break;
            case G5x36PLUS:
                colouredCombination = getColouredNumbersForRapido(combination.getNumbers(), combination.getSecondNumbers(), results, winColorResolved, LOSE_COLOR_MONO);
                break;
            case G6x49:
                colouredCombination = getColouredNumbersFor6x49(combination.getNumbers(), results, winColorResolved, LOSE_COLOR_MONO);
                break;
            default:
                colouredCombination = getColouredNumbersForOthers(combination.getNumbers(), results, winColorResolved, LOSE_COLOR_MONO);
        }
        return colouredCombination;
    }

    /**
     * Shows the drawn results in draw order and highlights each one the ticket holds, using the
     * fixed WIN_COLOR and LOSE_COLOR.
     */
    public static SpannableStringBuilder getColouredCombinationForNonBingoGame(GameType gameId, TicketCombination combination,
                                                                               ArrayList<Integer> results) {
        SpannableStringBuilder colouredCombination;
        switch (gameId) {
            case TOP3:
                colouredCombination = getColouredCombinationForTop3(combination.getNumbers(), results);
                break;
            case DUEL:
            case G4x20:
                colouredCombination = getColouredCombinationForDuel(combination.getNumbers(), combination.getSecondNumbers(), results);
                break;
            case RAPIDO:
                colouredCombination = getColouredCombinationForRapido(combination.getNumbers(), combination.getExtraNumbers(), results);
                break;
            case G5x36PLUS:
                colouredCombination = getColouredCombinationForRapido(combination.getNumbers(), combination.getSecondNumbers(), results);
                break;
            case G6x49:
                colouredCombination = getColouredCombinationFor6x49(combination.getNumbers(), results);
                break;
            default:
                colouredCombination = getColouredCombinationForOthers(combination.getNumbers(), results);
        }
        return colouredCombination;
    }

    /**
     * Colours the drawn results for a ticket given as varargs. RAPIDO and G5x36PLUS need
     * numbers[1]. DUEL and G4x20 instead take one flat list in numbers[0] and split it.
     */
    public static SpannableStringBuilder getColouredCombinationForNonBingoGameForTicketResult(GameType gameId,
                                                                                               ArrayList<Integer> results, ArrayList<Integer>... numbers) {
        SpannableStringBuilder colouredCombination;
        switch (gameId) {
            case TOP3:
                colouredCombination = getColouredCombinationForTop3(numbers[0], results);
                break;
            case DUEL:
            case G4x20:
                ArrayList<Integer> numbers1 = new ArrayList<>();
                // The split is at size / 2, so an odd list puts the extra element in the second
                // half. Eight numbers give indices 0-3 and 4-7; five numbers give two and three.
                // Both halves are copied into new lists.
                numbers1.addAll(numbers[0].subList(0, numbers[0].size() / 2));
                ArrayList<Integer> numbers2 = new ArrayList<>();
                numbers2.addAll(numbers[0].subList(numbers[0].size() / 2, numbers[0].size()));
                colouredCombination = getColouredCombinationForDuel(numbers1, numbers2, results);
                break;
            case RAPIDO:
                colouredCombination = getColouredCombinationForRapido(numbers[0], numbers[1], results);
                break;
            case G5x36PLUS:
                colouredCombination = getColouredCombinationForRapido(numbers[0], numbers[1], results);
                break;
            case G6x49:
                colouredCombination = getColouredCombinationFor6x49(numbers[0], results);
                break;
            default:
                colouredCombination = getColouredCombinationForOthers(numbers[0], results);
        }
        return colouredCombination;
    }

    /**
     * Walks results in order. The first size / 2 results are checked against the first ticket part
     * and the rest against the second part.
     */
    private static SpannableStringBuilder getColouredCombinationForDuel(ArrayList<Integer> firstCombinationPart,
                                                                        ArrayList<Integer> secondCombinationPart, ArrayList<Integer> results) {
        SpanBuilder combinationToShow = new SpanBuilder();
        Integer number;
        String numberToAppend;
        Boolean contains;

        for (int i = 0; i < results.size(); i++) {
            number = results.get(i);
            // Numbers up to 9 get a "0" prefix, so 7 becomes "07". Every layout in this class uses
            // the same padding.
            numberToAppend = number > 9 ? String.valueOf(number) : ("0" + number);
            if (i < (results.size() / 2))
                contains = firstCombinationPart.contains(number);
            else
                contains = secondCombinationPart.contains(number);
            combinationToShow.append(numberToAppend, contains
                    ? new ForegroundColorSpan(WIN_COLOR)
                    : new ForegroundColorSpan(LOSE_COLOR));
            // After index size / 2 - 1 the separator is " | ", otherwise a single space. So 8
            // results read as four numbers, the bar, then four more, with a trailing space; the
            // separators take LOSE_COLOR. With one result, size / 2 is 0, so the bar never appears
            // and that result is checked against the second part.
            combinationToShow.append((i == ((results.size() / 2) - 1) ? " | " : " "), new ForegroundColorSpan(LOSE_COLOR));
        }
        return combinationToShow.build();
    }

    /**
     * Checks every result but the last against the main ticket part, and the last result against
     * the extra part.
     */
    private static SpannableStringBuilder getColouredCombinationForRapido(ArrayList<Integer> firstCombinationPart,
                                                                          ArrayList<Integer> extraCombinationPart, ArrayList<Integer> results) {
        SpanBuilder combinationToShow = new SpanBuilder();
        Integer number;
        String numberToAppend;
        Boolean contains;

        for (int i = 0; i < results.size(); i++) {
            number = results.get(i);
            numberToAppend = number > 9 ? String.valueOf(number) : ("0" + number);
            if (i < (results.size() - 1))
                contains = firstCombinationPart.contains(number);
            else
                contains = extraCombinationPart.contains(number);
            combinationToShow.append(numberToAppend, contains
                    ? new ForegroundColorSpan(WIN_COLOR)
                    : new ForegroundColorSpan(LOSE_COLOR));
            // " + " follows the second-to-last result, which sets the last result apart. For
            // example, 9 results show eight numbers, " + ", then the ninth. An empty results list
            // simply yields an empty builder.
            combinationToShow.append((i == results.size() - 2 ? " + " : " "), new ForegroundColorSpan(LOSE_COLOR));
        }
        return combinationToShow.build();
    }

    /**
     * Matches by position, not membership: result i is highlighted only when ticket number i
     * equals it. So numbers must have at least as many entries as results, or get throws
     * IndexOutOfBoundsException.
     */
    private static SpannableStringBuilder getColouredCombinationForTop3(ArrayList<Integer> numbers,
                                                                        ArrayList<Integer> results) {
        SpanBuilder combinationToShow = new SpanBuilder();
        Integer number;
        String numberToAppend;

        for (int i = 0; i < results.size(); i++) {
            number = results.get(i);
            numberToAppend = number > 9 ? String.valueOf(number) : ("0" + number);
            combinationToShow.append(numberToAppend, numbers.get(i).equals(results.get(i))
                    ? new ForegroundColorSpan(WIN_COLOR)
                    : new ForegroundColorSpan(LOSE_COLOR));
            // These spaces carry no colour span, unlike the Duel and Rapido separators.
            combinationToShow.append(" ");
        }
        return combinationToShow.build();
    }

    /**
     * The last result is treated apart from the others. The others are highlighted when the ticket
     * holds them, and their matches are counted along the way.
     */
    private static SpannableStringBuilder getColouredCombinationFor6x49(ArrayList<Integer> numbers,
                                                                        ArrayList<Integer> results) {
        SpanBuilder combinationToShow = new SpanBuilder();
        Integer number;
        String numberToAppend;
        int numbersInTotal = 0;

        for (int i = 0; i < results.size(); i++) {
            number = results.get(i);
            numberToAppend = number > 9 ? String.valueOf(number) : ("0" + number);
            // Every result before the last adds to numbersInTotal, so the count is complete when
            // the last one is tested. For example, results [5, 9, 14, 20, 33, 40, 12] against
            // ticket [5, 9, 14, 20, 33, 12] give five matches, so 12 is highlighted. The test is
            // for exactly 5, not at least 5.
            if (i != results.size() - 1) {
                if (numbers.contains(number))
                    numbersInTotal++;
                combinationToShow.append(numberToAppend, (numbers.contains(number)
                        ? new ForegroundColorSpan(WIN_COLOR)
                        : new ForegroundColorSpan(LOSE_COLOR)));
            } else
                // the last winning number is highlighted only when five other numbers matched
                combinationToShow.append(numberToAppend, (numbers.contains(number) && numbersInTotal == 5
                        ? new ForegroundColorSpan(WIN_COLOR)
                        : new ForegroundColorSpan(LOSE_COLOR)));
            combinationToShow.append(" ");
        }
        return combinationToShow.build();
    }

    /**
     * Highlights each result that appears anywhere in the ticket numbers; position plays no part.
     */
    private static SpannableStringBuilder getColouredCombinationForOthers(ArrayList<Integer> numbers,
                                                                          ArrayList<Integer> results) {
        SpanBuilder combinationToShow = new SpanBuilder();
        Integer number;
        String numberToAppend;

        for (int i = 0; i < results.size(); i++) {
            number = results.get(i);
            numberToAppend = number > 9 ? String.valueOf(number) : ("0" + number);
            combinationToShow.append(numberToAppend, numbers.contains(number)
                    ? new ForegroundColorSpan(WIN_COLOR)
                    : new ForegroundColorSpan(LOSE_COLOR));
            combinationToShow.append(" ");
        }
        return combinationToShow.build();
    }

    /**
     * The first part's numbers are looked up in the first half of results and the second part's
     * numbers in the second half. Both halves are subList views of results, split at size / 2 like
     * the other Duel methods.
     */
    private static SpannableStringBuilder getColouredNumbersForDuel(ArrayList<Integer> firstCombinationPart,
                                                                    ArrayList<Integer> secondCombinationPart, ArrayList<Integer> results,
                                                                    Integer winColor, Integer loseColor) {
        SpanBuilder combinationToShow = new SpanBuilder();
        List<Integer> firstCombPartToCompare = results.subList(0, results.size() / 2);
        List<Integer> secondCombPartToCompare = results.subList(results.size() / 2, results.size());
        String numberToAppend;

        for (Integer number : firstCombinationPart) {
            numberToAppend = number > 9 ? String.valueOf(number) : ("0" + number);
            combinationToShow.append(numberToAppend, firstCombPartToCompare.contains(number)
                    ? new ForegroundColorSpan(winColor)
                    : new ForegroundColorSpan(loseColor));
            combinationToShow.append(" ");
        }
        // The output reads like "01 05 | 07 09". Each first-part number is followed by a space and
        // each second-part number is preceded by one, so there is no trailing space.
        combinationToShow.append("|", new ForegroundColorSpan(loseColor));
        for (Integer number : secondCombinationPart) {
            combinationToShow.append(" ");
            numberToAppend = number > 9 ? String.valueOf(number) : ("0" + number);
            combinationToShow.append(numberToAppend, secondCombPartToCompare.contains(number)
                    ? new ForegroundColorSpan(winColor)
                    : new ForegroundColorSpan(loseColor));
        }
        return combinationToShow.build();
    }

    /**
     * Main-part numbers are checked against every result but the last. Each extra-part number is
     * highlighted only when it equals the last result.
     */
    private static SpannableStringBuilder getColouredNumbersForRapido(ArrayList<Integer> firstCombinationPart,
                                                                      ArrayList<Integer> extraCombinationPart, ArrayList<Integer> results,
                                                                      Integer winColor, Integer loseColor) {
        SpanBuilder combinationToShow = new SpanBuilder();
        // results must not be empty, since subList with an end index of -1 throws before any
        // output is built.
        List<Integer> combPartToCompare = results.subList(0, results.size() - 1);
        Integer extraNumberToCompare = results.get(results.size() - 1);
        String numberToAppend;

        for (Integer number : firstCombinationPart) {
            numberToAppend = number > 9 ? String.valueOf(number) : ("0" + number);
            combinationToShow.append(numberToAppend, combPartToCompare.contains(number)
                    ? new ForegroundColorSpan(winColor)
                    : new ForegroundColorSpan(loseColor));
            combinationToShow.append(" ");
        }
        combinationToShow.append("+", new ForegroundColorSpan(loseColor));
        for (Integer number : extraCombinationPart) {
            combinationToShow.append(" ");
            numberToAppend = number > 9 ? String.valueOf(number) : ("0" + number);
            // Objects.equals compares by value and does not fail on a null extra number.
            combinationToShow.append(numberToAppend, Objects.equals(number, extraNumberToCompare)
                    ? new ForegroundColorSpan(winColor)
                    : new ForegroundColorSpan(loseColor));
        }
        return combinationToShow.build();
    }

    /**
     * Compares ticket and results position by position, so results needs at least as many entries
     * as numbers.
     */
    private static SpannableStringBuilder getColouredNumbersForTop3(ArrayList<Integer> numbers,
                                                                    ArrayList<Integer> results, Integer winColor, Integer loseColor) {
        SpanBuilder combinationToShow = new SpanBuilder();
        Integer number;
        String numberToAppend;

        for (int i = 0; i < numbers.size(); i++) {
            number = numbers.get(i);
            // A ticket entry of -1 is shown as an en dash in loseColor and is never padded or
            // compared.
            if (number == -1)
                combinationToShow.append("–", new ForegroundColorSpan(loseColor));
            else {
                numberToAppend = number > 9 ? String.valueOf(number) : ("0" + number);
                combinationToShow.append(numberToAppend, results.get(i) != -1 && results.get(i) == number
                        ? new ForegroundColorSpan(winColor)
                        : new ForegroundColorSpan(loseColor));
            }
            combinationToShow.append(" ");
        }
        return combinationToShow.build();
    }

    /**
     * Highlights each ticket number found anywhere in results, in any order.
     */
    private static SpannableStringBuilder getColouredNumbersForOthers(ArrayList<Integer> numbers,
                                                                      ArrayList<Integer> results, Integer winColor, Integer loseColor) {
        SpanBuilder combinationToShow = new SpanBuilder();
        String numberToAppend;

        for (Integer number : numbers) {
            numberToAppend = number > 9 ? String.valueOf(number) : ("0" + number);
            combinationToShow.append(numberToAppend, results.contains(number)
                    ? new ForegroundColorSpan(winColor)
                    : new ForegroundColorSpan(loseColor));
            combinationToShow.append(" ");
        }
        return combinationToShow.build();
    }

    /**
     * Shows the ticket's numbers. The last entry of results is judged apart from the others, so
     * its colour depends on how many of the others matched.
     */
    private static SpannableStringBuilder getColouredNumbersFor6x49(ArrayList<Integer> numbers,
                                                                    ArrayList<Integer> results, Integer winColor, Integer loseColor) {
        SpanBuilder combinationToShow = new SpanBuilder();
        ArrayList<Integer> numbersToCompare = new ArrayList<>();
        // Copies all results but the last; an empty results list makes subList throw.
        numbersToCompare.addAll(results.subList(0, results.size() - 1));
        Integer number;
        String numberToAppend;
        int numbersInTotal = 0;

        // Counts the ticket's matches among the non-last results before any colour is chosen,
        // because the last number's colour depends on this total.
        for (int i = 0; i < results.size(); i++) {
            number = results.get(i);
            if (i != results.size() - 1 && numbers.contains(number))
                numbersInTotal++;
        }

        // the last winning number counts only when five other numbers matched
        for (int i = 0; i < numbers.size(); i++) {
            number = numbers.get(i);
            numberToAppend = number > 9 ? String.valueOf(number) : ("0" + number);
            // A number is highlighted when it is among the other results, or when it equals the
            // last result and exactly five others matched. For example, results [3, 11, 17, 22,
            // 30, 41, 8] with ticket [3, 11, 17, 22, 30, 8] give a count of 5, so 8 is highlighted
            // too. With ticket [3, 11, 17, 22, 29, 8] the count is 4, and 8 stays in loseColor.
            combinationToShow.append(numberToAppend, (!numbersToCompare.contains(number) &&
                    ((results.get(results.size() - 1).intValue() != number) || numbersInTotal != 5))
                    ? new ForegroundColorSpan(loseColor)
                    : new ForegroundColorSpan(winColor));
            combinationToShow.append(" ");
        }
        return combinationToShow.build();
    }

    /**
     * Returns " – " followed by the top3_values entry at typeId, coloured LOSE_COLOR_MONO.
     */
    public static SpannableStringBuilder getTypeForTop3ById(Context context, Integer typeId) {
        SpanBuilder typeForTop3 = new SpanBuilder();
        String[] top3Values = context.getResources().getStringArray(R.array.top3_values);
        // A null typeId, or one outside 0 to length - 1 such as -1 or the array length, leaves the
        // builder empty instead of throwing.
        if (typeId != null) {
            if (typeId < top3Values.length && typeId >= 0) {
                typeForTop3.append(" – " + top3Values[typeId], new ForegroundColorSpan(LOSE_COLOR_MONO));
            }
        }
        return typeForTop3.build();
    }
}
