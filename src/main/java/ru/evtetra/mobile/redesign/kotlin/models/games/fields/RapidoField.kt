/*
 * Serializable holder for an optional id plus main and extra integer combinations.
 */
package ru.evtetra.mobile.redesign.kotlin.models.games.fields

import java.io.Serializable

class RapidoField: Serializable {
    var id: Int? = null
    var combination: List<Int>? = mutableListOf()
    var extraCombination: List<Int>? = mutableListOf()
}
