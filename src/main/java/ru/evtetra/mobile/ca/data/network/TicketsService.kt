/*
 * Declares ticket checking, which is sent with the stored token and device headers.
 */
package ru.evtetra.mobile.ca.data.network

import io.reactivex.Single
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import ru.evtetra.mobile.redesign.kotlin.models.checking.TicketCheckResults

/**
 * Запросы, связанные с проверкой билетов
 */
interface TicketsService {
    /**
     * Both values travel as form fields, with all ticket data packed into one string.
     */
    @FormUrlEncoded
    @POST("tickets/check/multi")
    fun checkTickets(@Field("gameType") gameType: String?, @Field("data") data: String?): Single<TicketCheckResults>
}
