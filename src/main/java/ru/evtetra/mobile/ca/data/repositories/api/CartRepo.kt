/*
 * Cart contract: fetch one page of a game's bets, add bets from a field map, remove bets given as
 * id strings with exclusions, and read the overall cart state.
 */
package ru.evtetra.mobile.ca.data.repositories.api

import io.reactivex.Single
import ru.evtetra.mobile.redesign.kotlin.models.cart.CartBets
import ru.evtetra.mobile.redesign.kotlin.models.payments.StatusModel

interface CartRepo {
    fun getCartBets(game: String, page: Int): Single<CartBets>
    fun addToCart(fields: Map<String, String>): Single<StatusModel>
    fun removeBetsFromCart(betsIds: String, excludedIds: String): Single<StatusModel>
    fun getCartState(): Single<CartBets>
}
