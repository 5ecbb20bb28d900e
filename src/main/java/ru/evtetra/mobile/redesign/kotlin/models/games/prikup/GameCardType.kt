/*
 * The thirteen card ranks, ace down to two, each carrying a display string resource.
 */
package ru.evtetra.mobile.redesign.kotlin.models.games.prikup

import ru.evtetra.mobile.R

/**
 * Ordinal plus one is the rank position within card numbers, so reordering entries changes every
 * card's number.
 */
enum class GameCardType(private val stringId: Int) {
    ACE(R.string.ACE),
    KING(R.string.KING),
    QUEEN(R.string.QUEEN),
    JACK(R.string.JACK),
    TEN(R.string.TEN),
    NINE(R.string.NINE),
    EIGHT(R.string.EIGHT),
    SEVEN(R.string.SEVEN),
    SIX(R.string.SIX),
    FIVE(R.string.FIVE),
    FOUR(R.string.FOUR),
    THREE(R.string.THREE),
    TWO(R.string.TWO);

    fun getStringId(): Int {
        return stringId
    }
}
