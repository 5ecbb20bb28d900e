/*
 * Wraps each cart call of the injected CartService in one threading chain.
 * subscribeOn(Schedulers.io()) moves the subscription, and any work done on subscribe, off the
 * main thread. observeOn(AndroidSchedulers.mainThread()) delivers the result or error on the
 * Android main thread, so callers can update views directly. No state is kept between calls.
 */
package ru.evtetra.mobile.ca.domain.repositories.api

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import ru.evtetra.mobile.ca.data.network.CartService
import ru.evtetra.mobile.ca.data.repositories.api.CartRepo
import ru.evtetra.mobile.redesign.kotlin.models.cart.CartBets
import ru.evtetra.mobile.redesign.kotlin.models.payments.StatusModel

class CartRepoImpl(private val service: CartService) : CartRepo {

    override fun addToCart(fields: Map<String, String>): Single<StatusModel> {
        return service.addToCart(fields)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Both ID arguments arrive as already-joined strings and are forwarded as is, with no
     * splitting or checks here.
     */
    override fun removeBetsFromCart(betsIds: String, excludedIds: String): Single<StatusModel> {
        return service.removeBetsFromCart(betsIds, excludedIds)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun getCartBets(game: String, page: Int): Single<CartBets> {
        return service.getCartBets(game, page)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun getCartState(): Single<CartBets> {
        return service.getCartState()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
