/*
 * Outcome of a ticket check: win flag, integer prize and mono-prize label, all set only in the
 * constructor with no setters.
 */
package ru.evtetra.mobile.objects;

import java.io.Serializable;

public class TicketCheckResultInfo implements Serializable {
    private boolean win;
    private String monoPrize;
    private int prize;

    public boolean isWin() {
        return win;
    }

    public String getMonoPrize() {
        return monoPrize;
    }

    public int getPrize() {
        return prize;
    }

    public TicketCheckResultInfo(String monoPrize, boolean win, int prize) {
        this.monoPrize = monoPrize;
        this.win = win;
        this.prize = prize;
    }
}
