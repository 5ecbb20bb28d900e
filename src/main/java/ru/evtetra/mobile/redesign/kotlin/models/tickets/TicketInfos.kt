/*
 * Extends StatusModel with a waiting count and a list of tickets.
 */
package ru.evtetra.mobile.redesign.kotlin.models.tickets

import com.google.gson.annotations.SerializedName

import ru.evtetra.mobile.redesign.kotlin.models.payments.StatusModel

class TicketInfos : StatusModel() {

    var waitingCount: Int? = null

    /**
     * Gson fills this field from the JSON key "tickets", not from the field name.
     */
    @SerializedName("tickets")
    var mTickets: List<TicketInfo>? = null
}
