/*
 * A serializable check outcome for one ticket: a win flag, total prize, ticket number, per-number
 * prizes and per-draw data.
 */
package ru.evtetra.mobile.redesign.kotlin.models.checking

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

class TicketCheckResult : Serializable {

    /**
     * Read from the JSON key win; it stays null when the key is absent.
     */
    @SerializedName("win")
    var isWin: Boolean? = null

    var totalPrize: Long? = null

    var ticketNumber: String? = null

    var monoPrizes: ArrayList<MonoPrize>? = null

    var draws: ArrayList<DrawData>? = null
}
