/*
 * A serializable cart summary: an optional list of bets, the total amount and bet count, and a
 * non-null per-game breakdown.
 */
package ru.evtetra.mobile.redesign.kotlin.models.cart

import java.io.Serializable
import java.util.ArrayList

import ru.evtetra.mobile.redesign.kotlin.models.BaseModel

class CartBets(val bets: ArrayList<CartBet>?,
               val totalAmount: Long,
               val totalBets: Int,
               val games: ArrayList<Game>) : BaseModel(), Serializable
