/*
 * Holds a game type and its data, both as nullable strings.
 */
package ru.evtetra.mobile.redesign.kotlin.models.checking

class TicketCheckModel {

    var gameType: String? = null

    var data: String? = null

}
