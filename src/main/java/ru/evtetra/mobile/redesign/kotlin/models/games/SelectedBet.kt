/*
 * Named bet holding the chosen number arrays in two forms.
 */
package ru.evtetra.mobile.redesign.kotlin.models.games

import java.io.Serializable

import ru.evtetra.mobile.redesign.utils.Helpers

class SelectedBet(
    number: Int?,
    name: String,
    selectedNumbers: Array<IntArray>
) : Serializable {

    var number: Int? = number
    var name: String = name
    var originalSelectedNumbers: Array<IntArray> = selectedNumbers
        internal set
    /**
     * Derived from the constructor array through Helpers.removeItem with -1, while
     * originalSelectedNumbers keeps the array as passed.
     */
    var selectedNumbers: Array<IntArray> = Helpers.removeItem(selectedNumbers, -1)

    companion object {
        val TAG: String = SelectedBet::class.java.simpleName
    }
}
