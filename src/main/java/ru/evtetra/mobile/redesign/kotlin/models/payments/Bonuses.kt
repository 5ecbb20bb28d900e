/*
 * Holds a bonus balance id, amount and expiring amount, plus status fields.
 */
package ru.evtetra.mobile.redesign.kotlin.models.payments

import java.io.Serializable

data class Bonuses(val id: Long, val amount: Long,
                   val expireAmount: Long) : StatusModel(), Serializable {
}
