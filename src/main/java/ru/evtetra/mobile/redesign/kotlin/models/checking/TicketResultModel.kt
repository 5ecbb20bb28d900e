/*
 * A mutable, serializable description of a check: game type, mode, ticket numbers, draw, and main
 * and extra combinations.
 */
package ru.evtetra.mobile.redesign.kotlin.models.checking

import java.io.Serializable
import java.util.ArrayList

import ru.evtetra.mobile.redesign.stuff.GameType

class TicketResultModel : Serializable {
    var gameType: GameType? = null
    /**
     * Typed as the TicketTestMode enum, unlike the plain string mode in TicketCheckData.
     */
    var mode: TicketTestMode? = null
    var numbers: ArrayList<String>? = null
    var draw: String? = null
    var combo: ArrayList<Int>? = null
    var extraCombo: ArrayList<Int>? = null
}
