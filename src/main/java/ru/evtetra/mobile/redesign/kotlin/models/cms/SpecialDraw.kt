/*
 * Serializable draw record; create builds one with only number and date set.
 */
package ru.evtetra.mobile.redesign.kotlin.models.cms

import java.io.Serializable
import java.util.ArrayList

class SpecialDraw(
    val id: Long,
    var number: Int,
    var date: Long,
    val superPrize: Long,
    val jackpots: ArrayList<Int>,
    val betCost: Int,
    val multiDraws: ArrayList<Int>) : Serializable {

    companion object {

        /**
         * A null argument throws NullPointerException from !!, and every other field becomes zero
         * or an empty list.
         */
        fun create(number: Int?, date: Long?): SpecialDraw =
            SpecialDraw(0, number!!, date!!, 0, arrayListOf(), 0, arrayListOf())
    }
}
