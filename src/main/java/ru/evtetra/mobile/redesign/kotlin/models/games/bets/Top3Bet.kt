package ru.evtetra.mobile.redesign.kotlin.models.games.bets

import ru.evtetra.mobile.redesign.kotlin.models.games.coupons.Top3Coupon

/**
 * Класс для хранения данных ставки на игру Топ-3
 */
class Top3Bet : Bet() {
    var drawingsCount: Int? = null // тиражи
    var multiplier: Int? = null // Множитель ставки
    var couponsCount: Int? = null // Кол-во купонов
    var mode: Int? = null // вариант игры для мультиставки
    var coupons: ArrayList<Top3Coupon>? = null // ставка, купоны - список массивов

    /**
     * Each call replaces params with a new map holding only the non-null fields.
     */
    override fun buildParams() {
        val paramsMap = HashMap<String, Any>()

        drawingsCount?.let { paramsMap["drawingsCount"] = it }
        multiplier?.let { paramsMap["multiplier"] = it }
        couponsCount?.let { paramsMap["couponsCount"] = it }
        mode?.let { paramsMap["mode"] = it }
        coupons?.let { paramsMap["coupons"] = it }
        // gameType must be set before this call, otherwise the !! throws NullPointerException.
        paramsMap["gameType"] = gameType!!
        drawId?.let { paramsMap["drawId"] = it }

        params = paramsMap
    }
}
