/*
 * Associates a game identifier string with its Long cost.
 */
package ru.evtetra.mobile.ca.domain.models

data class GameCost(
        val game: String,
        val cost: Long
)
