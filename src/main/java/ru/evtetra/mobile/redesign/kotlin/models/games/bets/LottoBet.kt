package ru.evtetra.mobile.redesign.kotlin.models.games.bets

import ru.evtetra.mobile.redesign.kotlin.models.games.coupons.LottoCoupon

/**
 * Класс для хранения данных ставки на лотерею
 */
class LottoBet : Bet() {
    var drawingsCount: Int? = null // тиражи
    var multiplier: Int? = null // Множитель ставки
    var numbersCount: Int? = null // Кол-во выбранных чисел
    var couponsCount: Int? = null // Кол-во купонов
    var coupons: ArrayList<LottoCoupon>? = null // ставка, купоны - список массивов

    /**
     * Rebuilds params from scratch; only non-null fields become keys.
     */
    override fun buildParams() {
        val paramsMap = HashMap<String, Any>()

        drawingsCount?.let { paramsMap["drawingsCount"] = it }
        multiplier?.let { paramsMap["multiplier"] = it }
        couponsCount?.let { paramsMap["couponsCount"] = it }
        numbersCount?.let { paramsMap["numbersCount"] = it }
        coupons?.let { paramsMap["coupons"] = it } ?: ArrayList<LottoCoupon>()
        // gameType is required; a null value throws NullPointerException here.
        paramsMap["gameType"] = gameType!!
        // drawId is optional and left out when null.
        drawId?.let { paramsMap["drawId"] = it }

        params = paramsMap
    }
}
