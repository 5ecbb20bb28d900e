/*
 * Describes one ticket: ids, game and game count, price, prize and paid flag, its draw,
 * combination data, gift data, date and both prize lists. Every field is nullable.
 */
package ru.evtetra.mobile.redesign.kotlin.models.tickets

import java.io.Serializable

import ru.evtetra.mobile.redesign.kotlin.models.archive.DrawItem

class TicketInfo : Serializable {

    var id: Long? = null

    var uniqueId: Long? = null

    var gameCount: Int? = null

    var game: String? = null

    var prizePaid: Boolean? = null

    var prize: Long? = null

    var totalPrice: Long? = null

    var drawInfo: DrawItem? = null

    var number: Long? = null

    var data: TicketData? = null

    var gift: GiftData? = null

    var giftFrom: GiftFromData? = null

    var date: String? = null

    var prizes: ArrayList<Prize>? = null

    var monoPrizes: ArrayList<MonoPrize>? = null

}
