/*
 * Declares the purchase requests, made with the stored token and device headers.
 */
package ru.evtetra.mobile.ca.data.network

import io.reactivex.Single
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap
import ru.evtetra.mobile.redesign.kotlin.models.BaseModel
import ru.evtetra.mobile.redesign.kotlin.models.payments.BonusCost
import ru.evtetra.mobile.redesign.kotlin.models.payments.InvoiceModel

/**
 * Запросы, связанные с покупкой тиражей
 */
interface PurchaseService {
    /**
     * Each map entry becomes one query parameter, so the caller decides which bet details are
     * sent.
     */
    @GET("purchase/invoice/bonus/bet-cost")
    fun getBetCostInBonuses(@QueryMap params: Map<String, String>): Single<BonusCost>

    @FormUrlEncoded
    @POST("purchase/invoice-request/create")
    fun createPurchase(@FieldMap fields: Map<String, String>): Single<InvoiceModel>

    /**
     * Takes the same kind of form payload as createPurchase but posts it to the register endpoint.
     */
    @FormUrlEncoded
    @POST("purchase/invoice-request/register")
    fun createAndRegisterPurchase(@FieldMap fields: Map<String, String>): Single<InvoiceModel>

    /**
     * Has no body parameter, so Retrofit sends an empty POST body.
     */
    @POST(value = "purchase/present/confirmation/send")
    fun sendGiftSms(): Single<BaseModel>
}
