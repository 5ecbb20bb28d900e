/*
 * Fixed set of game modes, each paired with a lowercase name string returned by getModeName.
 */
package ru.evtetra.mobile.stuff;

import java.io.Serializable;

public enum GameMode implements Serializable {
    MANUAL("manual"),
    MULTI("multi"),
    NORMAL("normal"),
    SET("set");

    private final String modeName;

    public String getModeName() {
        return modeName;
    }

    GameMode(String modeName) {
        this.modeName = modeName;
    }


}
