/*
 * Opening hours held as minute counts and formatted as HH:MM strings joined by a dash; getWorkTime
 * yields null when both bounds are zero. getDayOfWeek converts today's Calendar weekday into an
 * index that starts at Monday.
 */
package ru.evtetra.mobile.redesign.maps;

import java.io.Serializable;
import java.util.Calendar;

public class Schedule implements Serializable {
    private int from, to;
    private int break_from, break_to;

    public String workUpTo() {
        return getTimePeriod(to);
    }

    public String workFrom() {
        return getTimePeriod(from);
    }

    /**
     * Treats time as minutes past midnight and pads each part to two digits. Example: 545 gives 9
     * hours and 5 minutes, so 09:05; 1380 gives 23:00.
     */
    private String getTimePeriod(int time) {
        int hours = time / 60;
        int minutes = time % 60;
        String strminutes = String.valueOf(minutes == 0 ? "00" : minutes);
        if (strminutes.length() == 1)
            strminutes = "0" + strminutes;
        String strhours = String.valueOf(hours == 0 ? "00" : hours);
        if (strhours.length() == 1)
            strhours = "0" + strhours;

        return strhours + ":" + strminutes;
    }

    /**
     * Zero for both bounds means no schedule, so the result is null rather than 00:00-00:00.
     */
    public String getWorkTime() {
        if (from == 0 && to == 0)
            return null;
        else
            return workFrom() + "-" + workUpTo();
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public void setTo(int to) {
        this.to = to;
    }

    public void setBreak_from(int break_from) {
        this.break_from = break_from;
    }

    public void setBreak_to(int break_to) {
        this.break_to = break_to;
    }

    public int getFrom() {
        return from;
    }

    public int getTo() {
        return to;
    }

    public static int getDayOfWeek() {
        /*
        пн = 0
        вт = 1
        ср = 2
        чт = 3
        пт = 4
        сб = 5
        вс = 6
         */
        int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);

        // Calendar numbers Sunday as 1 through Saturday as 7. This shifts the range to Monday 0
        // through Sunday 6, and Monday (2) is handled by the default branch.
        switch (currentDay) {
            case 1:
                currentDay = 6;
                break;
            case 3:
                currentDay = 1;
                break;
            case 4:
                currentDay = 2;
                break;
            case 5:
                currentDay = 3;
                break;
            case 6:
                currentDay = 4;
                break;
            case 7:
                currentDay = 5;
                break;
            default:
                currentDay = 0;
                break;
        }

        return currentDay;
    }

}
