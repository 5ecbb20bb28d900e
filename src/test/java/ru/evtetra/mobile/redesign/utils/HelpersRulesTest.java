/*
 * Checks the static rules in Helpers on fixed inputs: combination counts and bet cost, phone
 * formatting and simplifying, money grouping, API date strings, and listing the numbers left out
 * of win categories. Each test is independent and uses literal expected values with the arithmetic
 * worked in comments.
 */
package ru.evtetra.mobile.redesign.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;

/** Price, formatting and API-date rules in Helpers. */
@RunWith(RobolectricTestRunner.class)
public class HelpersRulesTest {

    @Test
    public void combinationCountsAndBetPrice() {
        assertEquals(1, Helpers.combinationCount(6, 6));
        assertEquals(7, Helpers.combinationCount(7, 6));
        // C(49,6) = 13983816.
        assertEquals(13983816, Helpers.combinationCount(49, 6));
        assertEquals(0, Helpers.combinationCount(3, 5));   // fewer numbers than a bet needs
        assertEquals(4 * 10, Helpers.combinationCountForDuel(4, 5, 3));
        // 6 * 2 equals C(6,5) times C(2,1).
        assertEquals(6 * 2, Helpers.combinationCountFor5x36Plus(6, 2, 5, 1));

        // two fields, minimum 5 of the first and 1 of the second: C(7,5) * C(2,1) bets
        int[][] limits = Helpers.limitsOf(5, 11, 1, 4);
        int[][] selected = {{1, 2, 3, 4, 5, 6, 7}, {1, 2}};
        // C(7,5) = 21 and C(2,1) = 2 bets, multiplied by the third and fourth arguments 2 and 80.
        // The size-only variant gives the same 6720.
        assertEquals(2L * 80 * 21 * 2, Helpers.calcBetsCost(selected, limits, 2, 80));
        assertEquals(2L * 80 * 21 * 2, Helpers.calcBetsCostBySize(new int[]{7, 2}, limits, 2, 80));
        // an empty field does not multiply the price
        assertEquals(100L, Helpers.calcBetsCost(new int[][]{{1, 2, 3, 4, 5}, {}}, limits, 1, 100));
        // One full field gives C(5,5) = 1 bet at 100. The empty second field is left out of the
        // product instead of giving zero.
        assertEquals(100L, Helpers.calcBetsCostBySize(new int[]{5, 0}, limits, 1, 100));
    }

    @Test
    public void phoneFormatting() {
        // Eleven digits are grouped as country code, three, three and two-two.
        assertEquals("+7 916 123 45-67", Helpers.formatPhone("79161234567"));
        assertEquals("9161234567", Helpers.formatPhone("9161234567"));   // ten digits are left as they are
        // A leading 8 becomes 7, and spaces, brackets and dashes are dropped.
        assertEquals("79161234567", Helpers.simplifyPhone("8 (916) 123-45-67"));
        assertEquals("79161234567", Helpers.simplifyPhone("+7 (916) 123-45-67"));
        // With a prefix argument of "7", both a leading +7 and a leading 8 are stripped, leaving
        // the ten-digit number.
        assertEquals("9161234567", Helpers.simplifyPhone("+7 916 123-45-67", "7"));
        assertEquals("9161234567", Helpers.simplifyPhone("8 916 123-45-67", "7"));
    }

    @Test
    public void moneyIsGroupedBySpaces() {
        assertEquals("999", Helpers.formatMoney(999));
        assertEquals("1 234 567", Helpers.formatMoney(1234567L));
        assertEquals("1 000 000 000 000", Helpers.formatMoney(1000000000000L));
        // 1234.6 is rounded up to 1235, not truncated, before grouping.
        assertEquals("1 235", Helpers.formatMoney(1234.6f));
    }

    @Test
    public void apiDatesAreYearMonthDay() {
        Calendar calendar = Calendar.getInstance();
        // clear() resets the time and other fields, so only the date set next matters.
        calendar.clear();
        calendar.set(2020, Calendar.MARCH, 5);
        assertEquals("2020-03-05", Helpers.getSimpleDrawDateStringForApi(calendar));
        // the archive filter passes the shown date, "dd.MM.yyyy", through the String variant
        String shown = Helpers.getSimpleDrawDateString(calendar);
        assertEquals("05.03.2020", shown);
        assertEquals("2020-03-05", Helpers.getSimpleDrawDateStringForApi(shown));
        // Single-digit day and month are padded to two digits, in both day-first and year-first
        // input.
        assertEquals("2020-03-05", Helpers.getSimpleDrawDateStringForApi("5.3.2020"));
        assertEquals("2020-03-05", Helpers.getSimpleDrawDateStringForApi("2020-3-5"));
    }

    @Test
    public void generateCombinationListsTheNumbersNotInTheCategories() {
        String cats = "{\"main\":[{\"winCat\":1,\"numbers\":\"1,2,3\"},{\"winCat\":2,\"numbers\":\"90,4\"},"
                + "{\"winCat\":3,\"numbers\":\"\u0414\u0436\u0435\u043a\u043f\u043e\u0442\"},{\"numbers\":\"5\"}]}";
        ArrayList<String> left = Helpers.generateCombination(cats);
        // The categorised numbers 1, 2, 3, 4 and 90 are removed from 1..90, leaving 85. The
        // non-numeric entry removes nothing, and neither does the entry without winCat, so 5
        // stays.
        assertEquals(85, left.size());   // 90 minus 1, 2, 3, 4, 90; words and entries without winCat add nothing
        // Numbers come back zero-padded and ascending, so the first is "05". The last is "89"
        // because 90 was removed.
        assertEquals("05", left.get(0));
        assertEquals("89", left.get(left.size() - 1));
        assertFalse(left.contains("90"));
        // An unparseable string yields an empty list instead of an exception.
        assertTrue(Helpers.generateCombination("not json").isEmpty());
    }
}
