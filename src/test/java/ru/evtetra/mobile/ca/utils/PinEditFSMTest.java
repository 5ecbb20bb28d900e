/*
 * Drives PinEditFSM through the change and delete flows by feeding typed PINs to nextState. After
 * each PIN the test checks the current state, the error flag, the wrong-entry count and the saved
 * PIN. A shared list records every state handed to the callback, so the test can also count how
 * often the machine reports.
 */
package ru.evtetra.mobile.ca.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import ru.evtetra.mobile.ca.utils.PinEditFSM.Action;
import ru.evtetra.mobile.ca.utils.PinEditFSM.State;

/** The PIN screen's state machine: turning a PIN on, changing it and turning it off. */
public class PinEditFSMTest {
    /**
     * Collects every state passed to the callback across all enter calls; the change test expects
     * one entry for each of its seven calls, including the call made after EXIT.
     */
    private final List<State> reported = new ArrayList<>();

    /**
     * Passes the callback as a Kotlin function, which must return Unit.INSTANCE, and then reads
     * the state the machine moved to.
     */
    private State enter(PinEditFSM fsm, String pin) {
        fsm.nextState(pin, state -> {
            reported.add(state);
            return Unit.INSTANCE;
        });
        return fsm.getCurrentState();
    }

    @Test
    public void changeNeedsOldPinThenANewOneTypedTwice() {
        PinEditFSM fresh = new PinEditFSM();
        fresh.setAction(Action.CREATE);
        assertEquals(State.CREATE, fresh.getCurrentState());   // turning on starts at the new PIN

        PinEditFSM fsm = new PinEditFSM();
        fsm.setSavedPin("1234");
        fsm.setAction(Action.CHANGE);
        // With a saved PIN, a change starts by asking for the old one.
        assertEquals(State.ENTER, fsm.getCurrentState());

        // A wrong old PIN keeps the machine in ENTER, sets the error flag and counts one wrong
        // entry.
        assertEquals(State.ENTER, enter(fsm, "0000"));
        assertTrue(fsm.isError());
        assertEquals(1, fsm.getEnterErrorCnt());
        assertEquals(State.CREATE, enter(fsm, "1234"));
        assertFalse(fsm.isError());
        assertEquals(State.CREATE, enter(fsm, "1234"));        // the old PIN is refused as the new one
        assertTrue(fsm.isError());
        assertEquals(State.CONFIRM, enter(fsm, "5678"));
        assertEquals(State.CONFIRM, enter(fsm, "5679"));       // confirmation mismatch
        assertTrue(fsm.isError());
        // The saved PIN is only replaced once the confirmation matches, so a mismatch leaves
        // "1234" in place.
        assertEquals("1234", fsm.getSavedPin());
        assertEquals(State.EXIT, enter(fsm, "5678"));
        assertFalse(fsm.isError());
        assertEquals("5678", fsm.getSavedPin());
        assertEquals(State.EXIT, enter(fsm, "9999"));          // EXIT is final
        assertEquals(State.EXIT, reported.get(reported.size() - 1));
        assertEquals(7, reported.size());
    }

    @Test
    public void deleteEndsOnRightPinOrOnTheFifthWrongOneWithError() {
        PinEditFSM fsm = new PinEditFSM();
        fsm.setSavedPin("1234");
        fsm.setAction(Action.DELETE);
        assertEquals(State.EXIT, enter(fsm, "1234"));
        assertFalse(fsm.isError());

        PinEditFSM locked = new PinEditFSM();
        locked.setSavedPin("1234");
        locked.setAction(Action.DELETE);
        // The PINs 0001 to 0004 are four wrong entries that keep the machine in ENTER; the fifth
        // wrong entry ends the flow.
        for (int i = 1; i < 5; i++) assertEquals(State.ENTER, enter(locked, "000" + i));
        assertEquals(State.EXIT, enter(locked, "0005"));
        assertTrue(locked.isError());                          // so the presenter deletes nothing
        assertEquals(5, locked.getEnterErrorCnt());
        assertEquals("1234", locked.getSavedPin());
    }
}
