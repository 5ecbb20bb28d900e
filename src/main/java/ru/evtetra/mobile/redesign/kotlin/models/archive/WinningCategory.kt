/*
 * Serializable holder of one category's results, whose fields are all nullable and null until
 * assigned.
 */
package ru.evtetra.mobile.redesign.kotlin.models.archive

import java.io.Serializable

class WinningCategory : Serializable {
    var winCat: Int? = null
    var amount: Long? = null
    var countWins: Int? = null
    var numbers: String? = null
    var altPrize: String? = null
}
