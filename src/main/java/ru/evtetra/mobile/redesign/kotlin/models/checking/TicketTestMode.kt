/*
 * Two modes, each carrying its string code: ticket_number or combination.
 */
package ru.evtetra.mobile.redesign.kotlin.models.checking

import java.io.Serializable

enum class TicketTestMode constructor(val mode: String) : Serializable {
    NUMBER("ticket_number"), COMBO("combination"),
}
