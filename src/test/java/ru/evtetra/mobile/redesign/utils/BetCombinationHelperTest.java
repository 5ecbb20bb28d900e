/*
 * Checks how BetCombinationHelper colours ticket and draw numbers for 6 of 49, Rapido and Top 3,
 * and how it converts strings to integers. The marks helper turns the coloured text into a compact
 * "NN+/NN-" string, so each case compares one readable line.
 */
package ru.evtetra.mobile.redesign.utils;

import static org.junit.Assert.assertEquals;

import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import ru.evtetra.mobile.redesign.stuff.GameType;

/** Which ticket numbers BetCombinationHelper marks as matched against a draw. */
@RunWith(RobolectricTestRunner.class)
public class BetCombinationHelperTest {

    private static ArrayList<Integer> list(Integer... values) {
        return new ArrayList<>(Arrays.asList(values));
    }

    /** Each coloured number as "NN+" (matched) or "NN-" (not matched), in text order. */
    private static String marks(SpannableStringBuilder text) {
        // Spans covering separators or other text are picked up here as well and are filtered out
        // below.
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        // Sorting by span start puts the marks in text order, whatever order the spans were
        // attached in.
        Arrays.sort(spans, (a, b) -> text.getSpanStart(a) - text.getSpanStart(b));
        StringBuilder out = new StringBuilder();
        for (ForegroundColorSpan span : spans) {
            String piece = text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString();
            // Only spans over a digit run or the dash count, so separators never add a mark.
            if (!piece.trim().matches("\\d+|–")) continue;
            // Only LOSE_COLOR counts as not matched; any other colour is read as a match.
            out.append(piece).append(span.getForegroundColor() == BetCombinationHelper.LOSE_COLOR ? "-" : "+").append(' ');
        }
        return out.toString().trim();
    }

    @Test
    public void stringsBecomeNumbersPositionForPosition() {
        // "x" and null both become 0 instead of being dropped, so the list keeps four positions.
        assertEquals(list(5, 0, 0, 12),
                BetCombinationHelper.convertListOfStringToIntegerList(new ArrayList<>(Arrays.asList("5", "x", null, "12"))));
    }

    @Test
    public void bonusBallOf6x49CountsOnlyWithFiveMainMatches() {
        ArrayList<Integer> draw = list(1, 2, 3, 4, 5, 6, 7);   // the last one is the bonus ball
        assertEquals("01+ 02+ 03+ 04+ 05+ 07+", marks(BetCombinationHelper.getColouredNumbersForNonBingoGame(
                GameType.G6x49, draw, list(1, 2, 3, 4, 5, 7))));
        // With 8 in place of 5 there are only four main matches, so the bonus 07 on the ticket is
        // marked as missed.
        assertEquals("01+ 02+ 03+ 04+ 08- 07-", marks(BetCombinationHelper.getColouredNumbersForNonBingoGame(
                GameType.G6x49, draw, list(1, 2, 3, 4, 8, 7))));
        // the same rule when the draw is walked instead of the ticket
        assertEquals("01+ 02+ 03+ 04+ 05- 06- 07-", marks(BetCombinationHelper.getColouredCombinationForNonBingoGameForTicketResult(
                GameType.G6x49, draw, list(1, 2, 3, 4, 7, 9))));
        // Five main matches let the bonus 07 count, while the drawn 06 is missing from the ticket
        // and is marked as missed.
        assertEquals("01+ 02+ 03+ 04+ 05+ 06- 07+", marks(BetCombinationHelper.getColouredCombinationForNonBingoGameForTicketResult(
                GameType.G6x49, draw, list(1, 2, 3, 4, 5, 7))));
    }

    @Test
    public void rapidoExtraNumberMatchesOnlyTheLastDrawnNumber() {
        ArrayList<Integer> draw = list(10, 11, 12, 13, 14, 15, 16, 17, 2);
        // The ticket's 2 is not among the first eight drawn numbers, so it misses as a main
        // number. The extra 2 equals the last drawn number and matches.
        assertEquals("02- 10+ 18- 02+", marks(BetCombinationHelper.getColouredNumbersForNonBingoGame(
                GameType.RAPIDO, draw, list(2, 10, 18), list(2))));
        // With extra 3, the last drawn 2 is not matched, even though 2 is on the ticket as a main
        // number.
        assertEquals("10+ 11- 12- 13- 14- 15- 16- 17- 02-", marks(BetCombinationHelper.getColouredCombinationForNonBingoGameForTicketResult(
                GameType.RAPIDO, draw, list(2, 10, 18), list(3))));
    }

    @Test
    public void top3MatchesByPosition() {
        // Position 0 holds 2 against a drawn 1 and misses, position 1 holds 2 against 2 and
        // matches. The -1 is shown as a dash and marked as missed.
        assertEquals("02- 02+ –-", marks(BetCombinationHelper.getColouredNumbersForNonBingoGame(
                GameType.TOP3, list(1, 2, 3), list(2, 2, -1))));
    }
}
