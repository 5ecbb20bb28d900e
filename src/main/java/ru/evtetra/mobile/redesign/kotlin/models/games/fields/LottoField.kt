/*
 * Serializable holder pairing an optional id with an integer combination list.
 */
package ru.evtetra.mobile.redesign.kotlin.models.games.fields

import java.io.Serializable

class LottoField: Serializable {
    var id: Int? = null
    var combination: List<Int>? = mutableListOf()
}
