/*
 * Groups a ticket's combinations with its multiplier text, and offers helpers that check for
 * combinations and fetch the first one.
 */
package ru.evtetra.mobile.redesign.kotlin.models.tickets

import com.facebook.internal.Utility

import java.io.Serializable

class TicketData : Serializable {

    companion object {
        fun hasCombinations(ticketData: TicketData?): Boolean {
            return ticketData != null && !Utility.isNullOrEmpty(ticketData.combinations)
        }

        /**
         * Indexes only after hasCombinations confirms a non-empty list, so the !! cannot throw; a
         * null or empty list yields null.
         */
        fun firstCombination(ticketData: TicketData): TicketCombination? {
            return if (hasCombinations(ticketData)) ticketData.combinations!![0] else null
        }
    }

    var combinations: ArrayList<TicketCombination>? = null

    var multiplier: String? = null
}
