/*
 * Wraps String.format with a fixed Russian locale. formatMoney first inserts a space and the
 * rouble sign after the first numeric pattern it finds in the template.
 */
package ru.evtetra.mobile.utils;

import java.util.Locale;

public class NumberFormatter {
    private static final Locale LOCALE = new Locale("ru", "RU");
    /**
     * Checked in order, and only the first one found is rewritten, at every occurrence. ",d.%02d"
     * comes before "%,d" so that in "%,d.%02d" the sign goes after the kopecks rather than between
     * roubles and kopecks.
     */
    private static final String[] SEARCH_PATTERNS = {",d.%02d", "%,d", "%d"};
    public static final String ROUBLE = "\u20BD";

    public static String formatNumber(String format, Object... args) {
        return format(false, format, args);
    }

    public static String formatMoney(String format, Object... args) {
        return format(true, format, args);
    }

    private static String format(boolean withRouble, String format, Object... args) {
        String question = withRouble ? addRouble(format) : format;

        return String.format(LOCALE, question, args);
    }

    private static String addRouble(String template) {
        return doAdding(template, SEARCH_PATTERNS);
    }

    /**
     * A template containing none of the patterns is returned unchanged, so no sign is added.
     */
    private static String doAdding(String result, String[] searchPatterns) {
        for (String searchPattern : searchPatterns) {
            if (result.contains(searchPattern)) {
                result = result.replace(searchPattern, searchPattern + " " + ROUBLE);
                break;
            }
        }

        return result;
    }
}
