// Stand-in for the Cicerone navigation library (ru.terrakok.cicerone), which no registry serves.
package ru.terrakok.cicerone;

import ru.terrakok.cicerone.commands.Command;
import ru.terrakok.cicerone.commands.Forward;
import ru.terrakok.cicerone.commands.Replace;
import ru.terrakok.cicerone.commands.SystemMessage;

/**
 * Turns navigation calls into commands for the Navigator attached to this router's holder.
 */
public class Router {
    final CommandBuffer commandBuffer = new CommandBuffer();

    public Router() {
    }

    protected void executeCommands(Command... commands) {
        commandBuffer.executeCommands(commands);
    }

    public void navigateTo(String screenKey) {
        navigateTo(screenKey, null);
    }

    public void navigateTo(String screenKey, Object data) {
        executeCommands(new Forward(screenKey, data));
    }

    public void replaceScreen(String screenKey) {
        executeCommands(new Replace(screenKey, null));
    }

    public void showSystemMessage(String message) {
        executeCommands(new SystemMessage(message));
    }
}
