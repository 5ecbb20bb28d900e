/*
 * A serializable per-game line with type, count and amount, compared by value.
 */
package ru.evtetra.mobile.redesign.kotlin.models.cart

import java.io.Serializable

data class Game(val gameType: String,
                val count: Int,
                val amount: Long) : Serializable
