/*
 * A mutable, serializable set of ticket-check parameters; every field starts null until assigned.
 */
package ru.evtetra.mobile.redesign.kotlin.models.checking

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

import ru.evtetra.mobile.redesign.utils.CMSLotteryUtils

class TicketCheckData : Serializable {

    var mode: String? = null

    var combination: ArrayList<Int>? = null

    var extraCombination: ArrayList<Int>? = null

    var top3GameMode: Int? = null

    /**
     * The JSON key is singular although the value is a list of strings.
     */
    @SerializedName("ticketNumber")
    var ticketNumbers: ArrayList<String>? = null

    @SerializedName("drawing")
    var drawNumber: Int? = null

    /**
     * Logging or concatenating this object yields its JSON from the shared Gson, not the default
     * identity string.
     */
    override fun toString(): String = CMSLotteryUtils.GSON.get().toJson(this)
}
