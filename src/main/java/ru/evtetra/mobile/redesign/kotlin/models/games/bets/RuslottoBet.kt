/*
 * Holds a Russian lotto bet (ticket count, game mode, tickets) and packs it into the inherited
 * params map through buildParams, which must be called after the fields are set.
 */
package ru.evtetra.mobile.redesign.kotlin.models.games.bets

import com.google.gson.annotations.SerializedName
import ru.evtetra.mobile.redesign.kotlin.models.games.GameMode
import ru.evtetra.mobile.redesign.kotlin.models.games.coupons.RuslottoCoupon

/**
 * Класс для хранения данных ставки на игру Русское лото
 */
class RuslottoBet : Bet() {
    var ticketsCount: Int? = null // кол-во билетов
    var gameMode: GameMode? = null
    /**
     * Gson uses the JSON name tickets for this list, while buildParams stores it under the key
     * coupons.
     */
    @SerializedName("tickets")
    var coupons: ArrayList<RuslottoCoupon>? = null // ставка, купоны - список массивов

    override fun buildParams() {
        val paramsMap = HashMap<String, Any>()

        gameMode?.let { paramsMap["gameMode"] = it }
        ticketsCount?.let { paramsMap["ticketsCount"] = it }
        // An empty list is treated like null and left out of the map.
        if (coupons != null && coupons!!.isNotEmpty()) {
            paramsMap["coupons"] = coupons!!
        }
        // A null gameType is simply omitted here rather than throwing.
        gameType?.let { paramsMap["gameType"] = it }
        drawId?.let { paramsMap["drawId"] = it }

        params = paramsMap
    }
}
