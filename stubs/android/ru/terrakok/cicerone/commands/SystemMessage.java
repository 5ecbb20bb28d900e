// Stand-in for the Cicerone navigation library (ru.terrakok.cicerone), which no registry serves.
package ru.terrakok.cicerone.commands;

/**
 * Shows a short message to the user.
 */
public class SystemMessage implements Command {
    private final String message;

    public SystemMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
