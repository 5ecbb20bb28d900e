/*
 * Lets any object expose a GameType; GameType implements it by returning itself.
 */
package ru.evtetra.mobile.redesign.stuff;

public interface IGameTypeContainer {
    GameType getGameType();
}
