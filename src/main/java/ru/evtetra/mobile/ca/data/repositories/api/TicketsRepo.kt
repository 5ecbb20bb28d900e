/*
 * Checks ticket data for one game type and emits the results once.
 */
package ru.evtetra.mobile.ca.data.repositories.api

import io.reactivex.Single
import ru.evtetra.mobile.redesign.kotlin.models.checking.TicketCheckResults

interface TicketsRepo {
    fun checkTickets(gameType: String, data: String): Single<TicketCheckResults>
}
