/*
 * Forwards each user-account request in the repository to UserService and puts the same threading
 * on every result: the network work runs on RxJava's io scheduler, and success or error is
 * delivered on the Android main thread. Most methods pass their arguments and the service's result
 * through unchanged. Two methods read the response before finishing: addPromocode turns a status
 * string into completion, a repeat request or an error, and acceptOffer checks a response body
 * against BaseModel.STATUS_SUCCESS. The only state is the injected service.
 */
package ru.evtetra.mobile.ca.domain.repositories.api

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import ru.evtetra.mobile.ca.data.network.UserService
import ru.evtetra.mobile.ca.data.repositories.api.UserRepo
import ru.evtetra.mobile.ca.domain.entity.ErrorStatusException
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

/**
 * The class keeps no cache or other state besides the service, so every call builds a new chain on
 * the service and nothing is reused between calls.
 */
class UserRepoImpl(
    private val service: UserService
) : UserRepo {

    /**
     * subscribeOn moves the subscription, and so the request itself, onto the io pool. observeOn
     * then moves the delivery of completion or error to the main thread, so subscribers can update
     * views in their handlers. Every method below repeats this pair.
     */
    override fun postCallbackRequest(message: String): Completable {
        return service.postCallbackRequest(message)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun login(login: String, password: String, deviceId: String): Single<LoginResult> {
        return service.login(login, password, deviceId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun register(fields: Map<String, String>): Single<LoginResult> {
        return service.register(fields)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun socialLogin(socialToken: String, socialServiceName: String, deviceId: String): Single<LoginResult> {
        return service
            .socialLogin(socialToken, socialServiceName, deviceId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The return type is not written here. It is inferred from UserService.getWaitingTickets, so a
     * change to the service's signature changes this override's type too.
     */
    override fun getWaitingTickets() =
        service.getWaitingTickets().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * Status "ok" completes the chain. Status "pending" subscribes to a fresh addPromocode call
     * with the same code, and any other value fails with ErrorStatusException. For example, the
     * responses pending, pending, ok make three requests and then complete. A pending reply
     * followed by "expired" makes two requests and then fails. The nested call brings its own
     * scheduler pair, so each repeat also runs its request on io.
     */
    override fun addPromocode(promocode: String): Completable {
        return service.addPromocode(promocode)
            .flatMapCompletable {
                // a pending status repeats the request until the server settles it
                when (it.status) {
                    "pending" -> addPromocode(promocode)
                    "ok" -> Completable.complete()
                    else -> Completable.error(ErrorStatusException())
                }
            }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun changePassword(code: String, password: String):Single<BaseModel> {
        return service.changePassword(code, password)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun sendSms(): Single<BaseModel> {
        return service.sendSms()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun confirmMobile(code: String): Single<BaseModel> {
        return service.confirmMobile(code)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun sendGiftSms(): Single<BaseModel> {
        return service.sendGiftSms()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun requestTicketWithdraw(ticketNumber: String): Single<StatusModel> {
        return service.requestTicketWithdraw(ticketNumber)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun getTicketInfo(ticket: String): Single<TicketInfos> {
        return service.getTicketInfo(ticket)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun getTicketDraws(ticket: String): Single<Draws> {
        return service.getTicketDraws(ticket)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun getPromocodes(): Single<Promocodes> {
        return service.getPromocodes()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun resetPassword(login: String): Single<BaseModel> {
        return service.resetPassword(login)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun updatePushSettings(value: String, param: String): Single<BaseModel> {
        return service.updatePushSettings(value, param)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun getUserInfo(): Single<UserInfo> {
        return service.getUserInfo()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun getAccountInfo(): Single<UserInfo> {
        return service.getAccountInfo()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * A null amount is passed to the service as is. This method does not check or default the
     * value.
     */
    override fun updateAutoPayments(value: String, amount: Int?): Single<BaseModel> {
        return service.updateAutoPayments(value, amount)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The paging arguments page and ticketsPerPage may be null and go to the service unchanged,
     * together with the filter and game strings.
     */
    override fun getUserTickets(filter: String, game: String, page: Int?, ticketsPerPage: Int?): Single<TicketInfos> {
        return service.getUserTickets(filter, game, page, ticketsPerPage)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun getWallet(): Single<Wallet> {
        return service.getWallet()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun getCartState(): Single<CartBets> {
        return service.getCartState()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun getBonuses(): Single<Bonuses> {
        return service.getBonuses()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Like getWaitingTickets, this override takes its return type from the service call instead of
     * declaring it.
     */
    override fun setPushToken(pushToken: String, platform: String) = service.setPushToken(pushToken, platform)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())

    override fun removePushToken(token: String, deviceId: String): Completable {
        return service.removePushToken(token, deviceId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun getBonusHistory(): Single<BonusHistoryList> {
        return service.getBonusHistory()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The service's result is a response wrapper, and its body() may be null. The chain completes
     * only when the body's requestStatus equals BaseModel.STATUS_SUCCESS. A null body or any other
     * status gives an error whose message is the first entry of the body's errors. That message is
     * null when the body or its errors are missing.
     */
    override fun acceptOffer(): Completable {
        return service.acceptOffer()
            .flatMapCompletable { response ->
                if (response.body()?.requestStatus == BaseModel.STATUS_SUCCESS) Completable.complete()
                else Completable.error(Throwable(response.body()?.errors?.get(0)))
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
