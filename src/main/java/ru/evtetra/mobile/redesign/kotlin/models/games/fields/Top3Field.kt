/*
 * Serializable holder for an optional id, a mode and an integer combination.
 */
package ru.evtetra.mobile.redesign.kotlin.models.games.fields

import java.io.Serializable

class Top3Field: Serializable {
    var id: Int? = null
    var mode: Int? = null
    var combination: List<Int>? = mutableListOf()
}
