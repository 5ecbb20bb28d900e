// Stand-in for the Cicerone navigation library (ru.terrakok.cicerone), which no registry serves.
package ru.terrakok.cicerone.commands;

/**
 * A navigation instruction that a Router hands to the current Navigator.
 */
public interface Command {
}
