/*
 * Declares the Retrofit HTTP API for the user account: login, social login, registration with SMS
 * confirmation, password reset, promocodes, push tokens and settings, user info, tickets, cart
 * state, wallet, bonuses and auto-payments. Retrofit generates the implementation, and paths are
 * resolved against the base URL of the Retrofit instance that creates it. Each method returns an
 * RxJava Single or Completable that sends its request on subscription and then emits the decoded
 * body once or fails. FormUrlEncoded POSTs send their Field values as an
 * application/x-www-form-urlencoded body.
 */
package ru.evtetra.mobile.ca.data.network

import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import ru.evtetra.mobile.ca.domain.models.BonusHistoryList
import ru.evtetra.mobile.redesign.kotlin.models.BaseModel
import ru.evtetra.mobile.redesign.kotlin.models.auth.LoginResult
import ru.evtetra.mobile.redesign.kotlin.models.cart.CartBets
import ru.evtetra.mobile.redesign.kotlin.models.payments.Bonuses
import ru.evtetra.mobile.redesign.kotlin.models.payments.Promocodes
import ru.evtetra.mobile.redesign.kotlin.models.payments.StatusModel
import ru.evtetra.mobile.redesign.kotlin.models.tickets.Draws
import ru.evtetra.mobile.redesign.kotlin.models.tickets.TicketInfos
import ru.evtetra.mobile.redesign.kotlin.models.user.UserInfo
import ru.evtetra.mobile.redesign.kotlin.models.user.Wallet

interface UserService {
    /**
     * Retrofit leaves out any Field whose value is null, so a null deviceId sends the form without
     * that key rather than with an empty value.
     */
    @FormUrlEncoded
    @POST("users/login")
    fun login(@Field("login") login: String?,
              @Field("password") password: String?,
              @Field("deviceId") deviceId: String?): Single<LoginResult>

    @FormUrlEncoded
    @POST("users/social-login")
    fun socialLogin(@Field("socialToken") socialToken: String?,
                    @Field("socialServiceName") socialServiceName: String?,
                    @Field("deviceId") deviceId: String?): Single<LoginResult>

    /**
     * This method has no parameters and no form annotation, so the POST goes out with an empty
     * body.
     */
    @POST("users/send-register-sms")
    fun sendSms(): Single<BaseModel>

    @FormUrlEncoded
    @POST("users/confirm-mobile")
    fun confirmMobile(@Field("sms_code") code: String?): Single<BaseModel>

    /**
     * Each map entry becomes one form field; Retrofit throws IllegalArgumentException if the map,
     * or any key or value in it, is null, so no request is made in that case.
     */
    @FormUrlEncoded
    @POST("users/register")
    fun register(@FieldMap fields: Map<String, String>?): Single<LoginResult>

    @POST("purchase/present/confirmation/send")
    fun sendGiftSms(): Single<BaseModel>

    /**
     * The Completable ignores the response body and completes on a 2xx status; any other status
     * arrives as an error.
     */
    @FormUrlEncoded
    @POST("service/call/me/back")
    fun postCallbackRequest(@Field("message") message: String): Completable

    @FormUrlEncoded
    @POST("users/request-reset-password")
    fun resetPassword(@Field("login") login: String?): Single<BaseModel>

    @FormUrlEncoded
    @POST("users/reset-password")
    fun changePassword(@Field("code") code: String?, @Field("password") password: String?): Single<BaseModel>

    @GET("users/promocodes")
    fun getPromocodes(): Single<Promocodes>

    @FormUrlEncoded
    @POST("users/promocodes/link")
    fun addPromocode(@Field("promocode") promocode: String?): Single<StatusModel>

    @FormUrlEncoded
    @POST("users/push/token/set")
    fun setPushToken(@Field("token") pushToken: String?, @Field("platform") platform: String?): Single<String>

    /**
     * The token and device id travel as request headers, not form fields, so the values the caller
     * passes in are the ones sent.
     */
    @POST("users/push/token/delete")
    fun removePushToken(@Header("Gosloto-Token") token: String, @Header("Gosloto-Device") deviceId: String): Completable

    @GET("users/info")
    fun getAccountInfo(): Single<UserInfo>

    /**
     * Because the body is wrapped in Response, a non-2xx status is emitted as a normal value
     * carrying its code, not as an error, so callers must check isSuccessful themselves.
     */
    @POST("users/oferta/accept")
    fun acceptOffer(): Single<Response<BaseModel>>

    @FormUrlEncoded
    @POST("users/settings/push/update")
    fun updatePushSettings(@Field("value") value: String?, @Field("param") param: String?): Single<BaseModel>

    /**
     * Uses the same users/info path and UserInfo result as getAccountInfo.
     */
    @GET("users/info")
    fun getUserInfo(): Single<UserInfo>

    /**
     * Null query values are left out of the URL; for example, filter "f", game null, page 2 and
     * perPage null give users/tickets?filter=f&page=2.
     */
    @GET("users/tickets")
    fun getUserTickets(@Query("filter") filter: String?, @Query("game") game: String?, @Query("page") page: Int?, @Query("perPage") ticketsPerPage: Int?): Single<TicketInfos>

    /**
     * The ticket value is URL-encoded into the path segment; a null value makes Retrofit throw
     * IllegalArgumentException, because Path values cannot be null.
     */
    @GET("users/tickets/{ticket}")
    fun getTicketInfo(@Path("ticket") ticket: String?): Single<TicketInfos>

    @GET("cart/state")
    fun getCartState(): Single<CartBets>

    @GET("users/waiting-tickets")
    fun getWaitingTickets(): Single<String>

    @GET("users/wallet")
    fun getWallet(): Single<Wallet>

    @GET("users/bonus")
    fun getBonuses(): Single<Bonuses>

    /**
     * amount is sent as its decimal text, for example 500 becomes "500", and a null amount drops
     * that field.
     */
    @FormUrlEncoded
    @POST("users/auto-payments")
    fun updateAutoPayments(@Field("status") value: String?, @Field("amount") amount: Int?): Single<BaseModel>

    @GET("users/tickets/{ticket}/draw-info")
    fun getTicketDraws(@Path("ticket") ticket: String?): Single<Draws>

    @FormUrlEncoded
    @POST("users/tickets/instant-transfer")
    fun requestTicketWithdraw(@Field("id") ticketNumber: String?): Single<StatusModel>

    @GET("users/bonus/history")
    fun getBonusHistory(): Single<BonusHistoryList>
}
