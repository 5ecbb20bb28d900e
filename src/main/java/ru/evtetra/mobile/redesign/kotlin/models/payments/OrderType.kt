/*
 * Lists order kinds; PurchaseModel.getParams sends each type string as orderType.
 */
package ru.evtetra.mobile.redesign.kotlin.models.payments

import java.io.Serializable

enum class OrderType(val type: String) : Serializable {
    CART("CART"),
    BETS("BETS"),
    PRESENT("PRESENT")
}
