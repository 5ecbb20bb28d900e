/*
 * A serializable bet record. Its read-only properties are nullable and default to zero or an empty
 * string.
 */
package ru.evtetra.mobile.redesign.kotlin.models.cart

import java.io.Serializable

import ru.evtetra.mobile.redesign.kotlin.models.tickets.TicketData

class CartBet : Serializable {
    val id: Long? = 0
    val date: String? = ""
    val price: Int? = 0
    val drawNumber: Int? = 0
    val gameCount: Int? = 0
    val drawDate: String? = ""
    val game: String? = ""
    val lastDrawNumber: Int? = 0
    val combinationCount: Int? = 0

    /**
     * Starts null. The setter is private, so only this class can assign it.
     */
    var data: TicketData? = null
        private set
}
