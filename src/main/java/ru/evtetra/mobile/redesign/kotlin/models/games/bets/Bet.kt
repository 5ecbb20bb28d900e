package ru.evtetra.mobile.redesign.kotlin.models.games.bets

import java.io.Serializable

import ru.evtetra.mobile.redesign.kotlin.models.games.GameType

/**
 * Общие данные ставки. Наследники заполняют свои поля и собирают из них params в buildParams.
 */
abstract class Bet : Serializable, Cloneable {
    var game: String? = null // id лотереи, под ним ставка уходит в запрос
    var price: Long? = null // стоимость ставки
    var gameType: GameType? = null
    var drawId: Int? = null // тираж, если выбран не текущий
    var params: HashMap<String, Any>? = null // параметры ставки, собранные buildParams

    abstract fun buildParams()

    /**
     * An empty map until buildParams has run.
     */
    fun requestParams(): HashMap<String, Any> = params ?: HashMap()

    /**
     * Drops the collected params, which repeat the bet's own fields, before the bet is sent as
     * JSON.
     */
    fun clean() {
        params = null
    }

    /**
     * Shallow copy: the coupons and params are shared with the original.
     */
    public override fun clone(): Any = super.clone()
}
