// Stand-in for the Cicerone navigation library (ru.terrakok.cicerone), which no registry serves.
package ru.terrakok.cicerone;

import ru.terrakok.cicerone.commands.Command;

/**
 * Applies navigation commands to the screen it belongs to.
 */
public interface Navigator {
    void applyCommands(Command[] commands);
}
