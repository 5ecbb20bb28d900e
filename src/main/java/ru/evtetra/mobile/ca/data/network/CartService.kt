/*
 * Declares the cart endpoints, reached through a service built with the auth headers, so results
 * depend on the stored user token.
 */
package ru.evtetra.mobile.ca.data.network

import io.reactivex.Single
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import ru.evtetra.mobile.redesign.kotlin.models.cart.CartBets
import ru.evtetra.mobile.redesign.kotlin.models.payments.StatusModel

/**
 * Запросы, связанные с корзиной
 */
interface CartService {
    /**
     * A null game or page is left out of the query string.
     */
    @GET("cart/bets")
    fun getCartBets(@Query("game") game: String?, @Query("page") page: Int?): Single<CartBets>

    @GET("cart/state")
    fun getCartState(): Single<CartBets>

    @FormUrlEncoded
    @POST("cart/add")
    fun addToCart(@FieldMap fields: Map<String, String>): Single<StatusModel>

    /**
     * Each ids argument is sent as a single form field, and a null one is omitted from the body.
     */
    @FormUrlEncoded
    @POST("cart/remove")
    fun removeBetsFromCart(@Field("ids") betsIds: String?, @Field("excludeIds") excludedIds: String?): Single<StatusModel>
}
