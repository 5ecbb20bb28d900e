/*
 * Holds the settings of a Keno bet and packs them into a string-keyed parameter map. buildParams
 * copies each set field into a fresh HashMap and assigns it to the inherited params, so it must
 * run after the fields are filled and again after any change.
 */
package ru.evtetra.mobile.redesign.kotlin.models.games.bets

import ru.evtetra.mobile.redesign.kotlin.models.games.coupons.KenoCoupon

/**
 * Класс для хранения данных ставки на игру Кено
 */
class KenoBet : Bet() {
    var drawingsCount: Int? = null // тиражи
    var multiplier: Int? = null // Множитель ставки
    var couponsCount: Int? = null
    var extraNumbersCount: Int? = null // Контрольное число
    var coupons: ArrayList<KenoCoupon>? = null // ставка, купоны - список массивов

    /**
     * A null field is left out of the map rather than sent as null. A null gameType throws
     * NullPointerException at the !! before params is replaced, so the old map stays in place.
     */
    override fun buildParams() {
        val paramsMap = HashMap<String, Any>()

        drawingsCount?.let { paramsMap["drawingsCount"] = it }
        multiplier?.let { paramsMap["multiplier"] = it }
        couponsCount?.let { paramsMap["couponsCount"] = it }
        extraNumbersCount?.let { paramsMap["numbersCount"] = it }
        coupons?.let { paramsMap["coupons"] = it }
        paramsMap["gameType"] = gameType!!
        drawId?.let { paramsMap["drawId"] = it }

        params = paramsMap
    }
}
