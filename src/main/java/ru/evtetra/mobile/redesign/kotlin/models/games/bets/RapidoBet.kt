package ru.evtetra.mobile.redesign.kotlin.models.games.bets

import ru.evtetra.mobile.redesign.kotlin.models.games.coupons.RapidoCoupon

/**
 * Класс для хранения данных ставки на игру Рапидо
 */
class RapidoBet : Bet() {
    var drawingsCount: Int? = null // тиражи
    var multiplier: Int? = null // Множитель ставки
    var extraNumbersCount: Int? = null // Контрольное число
    var couponsCount: Int? = null // Кол-во купонов
    var coupons: ArrayList<RapidoCoupon>? = null // ставка, купоны - список массивов

    /**
     * Each call replaces params with a new map holding only the non-null fields.
     */
    override fun buildParams() {
        val paramsMap = HashMap<String, Any>()

        drawingsCount?.let { paramsMap["drawingsCount"] = it }
        multiplier?.let { paramsMap["multiplier"] = it }
        couponsCount?.let { paramsMap["couponsCount"] = it }
        extraNumbersCount?.let { paramsMap["extraNumbersCount"] = it }
        coupons?.let { paramsMap["coupons"] = it }
        // If gameType is null, the !! throws before the assignment below, so params keeps its
        // previous value.
        paramsMap["gameType"] = gameType!!
        drawId?.let { paramsMap["drawId"] = it }

        params = paramsMap
    }
}
