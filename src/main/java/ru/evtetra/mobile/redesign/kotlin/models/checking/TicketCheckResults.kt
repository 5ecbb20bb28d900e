/*
 * A serializable holder of per-ticket results with one TicketResultModel; both start null.
 */
package ru.evtetra.mobile.redesign.kotlin.models.checking

import java.io.Serializable
import java.util.ArrayList

import ru.evtetra.mobile.redesign.kotlin.models.BaseModel

class TicketCheckResults : BaseModel(), Serializable {
    var results: ArrayList<TicketCheckResult>? = null
    var model: TicketResultModel? = null
}
