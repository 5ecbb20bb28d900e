/*
 * Holds one promocode; game may be null and defaults when the constructor omits it.
 */
package ru.evtetra.mobile.redesign.kotlin.models.payments

import java.io.Serializable

data class Promocode(
    val game: String? = "",
    val expirationDate: String,
    val promoActionId: String,
    val amount: Long,
    val code: String,
    val title: String
) : Serializable
