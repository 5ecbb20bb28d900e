/*
 * The four card suits; card numbering comes from GameCardInfo, not these ordinals.
 */
package ru.evtetra.mobile.redesign.kotlin.models.games.prikup

enum class GameCardSuitType {
    HEART,
    DIAMOND,
    CLUB,
    SPADE;
}
