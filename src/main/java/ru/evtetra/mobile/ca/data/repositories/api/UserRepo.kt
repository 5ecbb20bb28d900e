/*
 * Repository contract for user account operations, matching UserService method by method but with
 * non-null Kotlin parameters, so nullability is settled before the network layer. Each call is an
 * RxJava Single or Completable that emits once or errors.
 */
package ru.evtetra.mobile.ca.data.repositories.api

import io.reactivex.Completable
import io.reactivex.Single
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

interface UserRepo {
    fun login(login: String, password: String, deviceId: String): Single<LoginResult>
    fun socialLogin(socialToken: String, socialServiceName: String, deviceId: String): Single<LoginResult>
    fun sendSms(): Single<BaseModel>
    fun confirmMobile(code: String): Single<BaseModel>
    /**
     * Keys and values are typed non-null, which matches Retrofit's FieldMap rule that rejects null
     * entries.
     */
    fun register(fields: Map<String, String>): Single<LoginResult>

    fun sendGiftSms(): Single<BaseModel>
    fun postCallbackRequest(message: String): Completable
    fun resetPassword(login: String): Single<BaseModel>
    fun changePassword(code: String, password: String): Single<BaseModel>
    fun getPromocodes(): Single<Promocodes>
    /**
     * UserService.addPromocode yields a StatusModel, but this contract reports only completion or
     * error, so callers never see the status body.
     */
    fun addPromocode(promocode: String): Completable

    fun setPushToken(pushToken: String, platform: String): Single<String>
    fun removePushToken(token: String, deviceId: String): Completable
    fun getAccountInfo(): Single<UserInfo>
    /**
     * UserService returns the raw Response here; this contract offers only success or error, so an
     * implementation decides which HTTP statuses count as failure.
     */
    fun acceptOffer(): Completable
    fun updatePushSettings(value: String, param: String): Single<BaseModel>

    fun getUserInfo(): Single<UserInfo>
    /**
     * filter and game are required, while page and ticketsPerPage stay nullable so the paging
     * values can be left unset.
     */
    fun getUserTickets(filter: String, game: String, page: Int?, ticketsPerPage: Int?): Single<TicketInfos>
    fun getTicketInfo(ticket: String): Single<TicketInfos>
    fun getCartState(): Single<CartBets>
    fun getWaitingTickets(): Single<String>
    fun getWallet(): Single<Wallet>
    fun getBonuses(): Single<Bonuses>
    /**
     * amount stays nullable, so the status can be updated without sending an amount.
     */
    fun updateAutoPayments(value: String, amount: Int?): Single<BaseModel>
    fun getTicketDraws(ticket: String): Single<Draws>
    fun requestTicketWithdraw(ticketNumber: String): Single<StatusModel>
    fun getBonusHistory(): Single<BonusHistoryList>
}
