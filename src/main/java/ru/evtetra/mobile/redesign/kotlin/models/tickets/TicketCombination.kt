/*
 * Holds one ticket combination: main, second and extra number lists, barcode strings, index,
 * multiplier, type and extra value. The companion checks look only at the main numbers list.
 */
package ru.evtetra.mobile.redesign.kotlin.models.tickets

import com.facebook.internal.Utility

import java.io.Serializable

class TicketCombination : Serializable {

    companion object {
        /**
         * Returns false when the combination is null or when numbers is null or empty; for
         * example, numbers = [] gives false.
         */
        fun hasNumbers(ticketCombination: TicketCombination?): Boolean {
            return ticketCombination != null && !Utility.isNullOrEmpty(ticketCombination.numbers)
        }

        fun hasNotNumbers(ticketCombination: TicketCombination) = !hasNumbers(ticketCombination)
    }

    var secondNumbers: ArrayList<Int>? = null

    var formattedBarcode: String? = null

    var index: Long? = null

    var numbers: ArrayList<Int>? = null

    var multiplierValue: Long? = null

    var type: Int? = null

    var extraNumbers: ArrayList<Int>? = null

    var extra: Int? = null

    var barCode: String? = null
}
