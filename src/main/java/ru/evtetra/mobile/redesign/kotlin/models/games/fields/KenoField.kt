/*
 * Serializable holder for an id, a multiplier and an integer combination.
 */
package ru.evtetra.mobile.redesign.kotlin.models.games.fields

import java.io.Serializable

class KenoField: Serializable {
    var id: Int? = null
    var multiplier: Int? = null
    var combination: List<Int>? = mutableListOf()
}
