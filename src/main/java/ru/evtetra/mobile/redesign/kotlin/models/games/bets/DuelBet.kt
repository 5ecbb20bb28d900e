package ru.evtetra.mobile.redesign.kotlin.models.games.bets

import ru.evtetra.mobile.redesign.kotlin.models.games.coupons.DuelCoupon

/**
 * Класс для хранения данных ставки на игру Дуэль
 */
class DuelBet : Bet() {
    var drawingsCount: Int? = null // тиражи
    var multiplier: Int? = null // множитель ставки
    var extraNumbersCount: Int? = null // Контрольное число
    var numbersCount: Int? = null // Кол-во выбранных чисел
    var couponsCount: Int? = null // кол-во купонов
    var coupons: ArrayList<DuelCoupon>? = null // ставка, купоны - список массивов

    /**
     * Builds the request map; a null field gets no key at all rather than a null value.
     */
    override fun buildParams() {
        val paramsMap = HashMap<String, Any>()

        drawingsCount?.let { paramsMap["drawingsCount"] = it }
        multiplier?.let { paramsMap["multiplier"] = it }
        extraNumbersCount?.let { paramsMap["extraNumbersCount"] = it }
        numbersCount?.let { paramsMap["numbersCount"] = it }
        couponsCount?.let { paramsMap["couponsCount"] = it }
        coupons?.let { paramsMap["coupons"] = it }
        // gameType must be set before this call, otherwise the !! throws NullPointerException.
        paramsMap["gameType"] = gameType!!
        drawId?.let { paramsMap["drawId"] = it }

        params = paramsMap
    }
}
