package ru.evtetra.mobile.utils;

/**
 * Russian plural forms: 1 билет, 2 билета, 5 билетов (11-14 take the third form).
 */
public class PluralStrings {

    public static String getStringForm(int count, String one, String several, String many) {
        int n = Math.abs(count) % 100;
        if (n >= 11 && n <= 14) return many;
        switch (n % 10) {
            case 1:
                return one;
            case 2:
            case 3:
            case 4:
                return several;
            default:
                return many;
        }
    }

    /** The number and its word: "3 ДНЯ". */
    public static String combineString(int count, String one, String several, String many) {
        return count + " " + getStringForm(count, one, several, many);
    }
}
