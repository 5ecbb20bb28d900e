/*
 * Extends a Ticket with a game type, an integer state and a MomentaryResult, all left unset until
 * assigned after construction.
 */
package ru.evtetra.mobile.objects;

import java.io.Serializable;

import ru.evtetra.mobile.stuff.GameType;

public class AbcdeTicket extends Ticket implements Serializable {
    private GameType gameType;
    private int state;
    private MomentaryResult result;

    public AbcdeTicket(Ticket ticket) {
        super(ticket);
    }

    public GameType getGameType() {
        return gameType;
    }

    /**
     * Each setter returns this, so the three extra fields can be filled in one chained expression
     * after the Ticket-based constructor.
     */
    public AbcdeTicket setGameType(GameType gameType) {
        this.gameType = gameType;
        return this;
    }

    public int getState() {
        return state;
    }

    public AbcdeTicket setState(int state) {
        this.state = state;
        return this;
    }

    public MomentaryResult getResult() {
        return result;
    }

    public AbcdeTicket setResult(MomentaryResult result) {
        this.result = result;
        return this;
    }
}
