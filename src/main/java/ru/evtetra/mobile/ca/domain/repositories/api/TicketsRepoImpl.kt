/*
 * Passes a ticket check, made of a game type and a data string, to TicketsService, subscribing on
 * the io scheduler and returning TicketCheckResults on the Android main thread without altering
 * the input.
 */
package ru.evtetra.mobile.ca.domain.repositories.api

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import ru.evtetra.mobile.ca.data.network.TicketsService
import ru.evtetra.mobile.ca.data.repositories.api.TicketsRepo
import ru.evtetra.mobile.redesign.kotlin.models.checking.TicketCheckResults

class TicketsRepoImpl(private val service: TicketsService) : TicketsRepo {

    override fun checkTickets(gameType: String, data: String): Single<TicketCheckResults> {
        return service.checkTickets(gameType, data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }
}
