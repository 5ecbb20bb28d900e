/*
 * Holds the settings of an archive filter and turns them into display labels. Each setX method
 * stores its value and clears isEmpty, so isEmpty stays true only until the first such call.
 * isFromOldArchive leaves isEmpty alone and returns the object for chaining. toList calls
 * checkParams to decide whether a period or number label is added.
 */
package ru.evtetra.mobile.redesign.kotlin.models.archive

import android.content.Context

import java.io.Serializable

import ru.evtetra.mobile.R
import ru.evtetra.mobile.redesign.stuff.GameType

class FilterParameters : Serializable {

    var startDate: String? = null
        internal set
    var endDate: String? = null
        internal set
    var endNumber: String? = null
        internal set
    var startNumber: String? = null
        internal set
    var superPrizeOnly: Boolean? = null
        internal set
    var numbersOrdered: Boolean? = null
        internal set
    var mode: FilterMode? = FilterMode.DATE
        internal set
    var isEmpty: Boolean? = true
        internal set
    var isFromOldArchive: Boolean? = false
        internal set

    init {
        isEmpty = true
    }

    fun setMode(mode: FilterMode) {
        this.mode = mode
        isEmpty = false
    }

    fun setStartDate(startDate: String) {
        this.startDate = startDate
        isEmpty = false
    }

    fun setEndDate(endDate: String) {
        this.endDate = endDate
        isEmpty = false
    }

    fun setStartNumber(startNumber: String) {
        this.startNumber = startNumber
        isEmpty = false
    }

    fun setEndNumber(endNumber: String) {
        this.endNumber = endNumber
        isEmpty = false
    }

    fun setSuperPrizeOnly(superPrizeOnly: Boolean?) {
        this.superPrizeOnly = superPrizeOnly
        isEmpty = false
    }

    fun setNumbersOrdered(numbersOrdered: Boolean?) {
        this.numbersOrdered = numbersOrdered
        isEmpty = false
    }

    fun checkParams(): Boolean {
        // && binds tighter than ||, so this is true for DATE with both dates set or NUMBER with
        // both numbers set, and false for a null mode.
        return this.mode == FilterMode.DATE && this.endDate != null && this.startDate != null || this.mode == FilterMode.NUMBER && this.endNumber != null && this.startNumber != null
    }

    fun toList(context: Context, gameType: GameType): ArrayList<String> {
        val filterParams = ArrayList<String>()
        val isSuperPrize = superPrizeOnly == true
        // Only G5x36PLUS gets the newer super prize text, and every other game type gets the older
        // one.
        val superPrizeStringId = if (gameType == GameType.G5x36PLUS) R.string.superprize_new_played else R.string.superprize_played
        if (this.mode == FilterMode.DATE && checkParams()) {
            val p = context.getString(R.string.period_check)
            // The first character is uppercased and the rest lowercased, so "PERIOD" becomes
            // "Period". The resource must be non-empty, because substring(0, 1) needs one
            // character.
            val periodFirtsCaps = p.substring(0, 1).toUpperCase() + p.substring(1).toLowerCase()
            filterParams.add(periodFirtsCaps + if (isSuperPrize) " + " + context.getString(superPrizeStringId) else "")
        } else if (this.checkParams()) {
            val n = context.getString(R.string.number_check)
            val numberFirtsCaps = n.substring(0, 1).toUpperCase() + n.substring(1).toLowerCase()
            filterParams.add(numberFirtsCaps + if (isSuperPrize) " + " + context.getString(superPrizeStringId) else "")
        }
        // This label ignores mode and checkParams, so the result holds zero, one or two entries.
        if (numbersOrdered == true) {
            filterParams.add(context.getString(R.string.numbers_ordered))
        }
        return filterParams
    }

    fun isFromOldArchive(isFromOldArchive: Boolean?): FilterParameters {
        this.isFromOldArchive = isFromOldArchive
        return this
    }
}
