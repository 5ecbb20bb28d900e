/*
 * Static helpers for dates. getDate reads server timestamps in either of two formats, two methods
 * format dates with Russian genitive month names, and getDateDiffString renders a coarse
 * remaining-time string. The two formatters are shared static instances. getDate resets the first
 * formatter's time zone on every call.
 */
package ru.evtetra.mobile.utils;

import android.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public abstract class DateParser {
    public static final String TIMEZONE = "GMT+3:00";

    private static final String format = "yyyy-MM-dd HH:mm:ss";
    private static final String formatNew = "yyyy-MM-dd'T'HH:mm:ssZ";
    
    /**
     * formater reads the plain form as GMT+3, while formaterNew takes the offset from the string's
     * trailing Z field.
     */
    public static final DateFormat formater = new SimpleDateFormat(format);
    public static final DateFormat formaterNew = new SimpleDateFormat(formatNew);

    private static final String[] MONTHS = {"января","февраля","марта","апреля",
        "мая","июня","июля","августа","сентября","октября","ноября","декабря"};

    public static String getFullDateString(Date date) {
        // A null date gives an empty string here, but getStringDateMonth returns null.
        if (date == null) return "";
        
        // The double space after dd leaves room for the month. Inserting at index 3 puts it after
        // the day and the first space.
        String mainString = android.text.format.DateFormat.format("dd  yyyy, kk:mm", date).
            toString();

        CharSequence month = android.text.format.DateFormat.format("MM", date);
        
        int monthInt = Integer.parseInt(month.toString());
        // Month "03" parses to 3, and MONTHS[2] is "марта".
        String monthString = MONTHS[monthInt - 1];

        StringBuilder sb = new StringBuilder(mainString);
        sb.insert(3, monthString);
        
        return sb.toString();
    }

    public static String getStringDateMonth(Date date) {
        if (date == null) return null;

        String mainString = android.text.format.DateFormat.format("dd  yyyy", date).
            toString();

        CharSequence month = android.text.format.DateFormat.format("MM", date);

        int monthInt = Integer.parseInt(month.toString());
        String monthString = MONTHS[monthInt - 1];

        StringBuilder sb = new StringBuilder(mainString);
        sb.insert(3, monthString);

        return sb.toString();
    }

    /**
     * Tries the plain pattern in GMT+3 first, then the pattern with a T and an offset. It returns
     * null and logs when both fail.
     */
    public static Date getDate(String sDate) {
        Date date = null;
        try {
            formater.setTimeZone(TimeZone.getTimeZone(TIMEZONE));
            date = formater.parse(sDate);
        } catch (ParseException e) {
            try {
                date = formaterNew.parse(sDate);
            } catch (ParseException e1) {
                Log.e("ru.evtetra.mobile.objects", Log.getStackTraceString(e1));
            }
        }
        return date;
    }

    public static String getDateDiffString(long delta) {
        StringBuilder sb = new StringBuilder();
        // Each conversion truncates, and the first nonzero unit wins. 90,000,000 ms is 1 day, so
        // it takes the day forms. 18,000,000 ms gives 0 days and 5 hours. Anything under a minute
        // gives 0 minutes.
        long daysDelt = TimeUnit.DAYS.convert(delta, TimeUnit.MILLISECONDS);
        if (daysDelt > 0) {
            sb.append(PluralStrings.combineString((int) daysDelt, "ДЕНЬ", "ДНЯ", "ДНЕЙ"));
        } else {
            long hoursDelt = TimeUnit.HOURS.convert(delta, TimeUnit.MILLISECONDS);
            if (hoursDelt > 0) {
                sb.append(PluralStrings.combineString((int) hoursDelt, "ЧАС", "ЧАСА", "ЧАСОВ"));
            } else {
                long minutesDelt = TimeUnit.MINUTES.convert(delta, TimeUnit.MILLISECONDS);
                sb.append(PluralStrings.combineString((int) minutesDelt, "МИНУТА", "МИНУТЫ", "МИНУТ"));
            }
        }
        return sb.toString();
    }
}
