/*
 * Lets an object, or GameType itself, report the game type it carries.
 */
package ru.evtetra.mobile.stuff;

public interface IGameTypeContainer {
  public GameType getGameType();
}
