/*
 * Serializable holder for a main and an extra integer combination.
 */
package ru.evtetra.mobile.redesign.kotlin.models.games.fields

import java.io.Serializable

class DuelField: Serializable {
    var combination: List<Int>? = mutableListOf()
    var extraCombination: List<Int>? = mutableListOf()
}
