/*
 * Declares the lottery game requests, which are sent with the stored token and device id headers.
 */
package ru.evtetra.mobile.ca.data.network

import io.reactivex.Single
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import ru.evtetra.mobile.redesign.kotlin.models.games.LottoInfos

/**
 * Запросы, связанные с играми
 */
interface GamesService {
    @FormUrlEncoded
    @POST("games/take")
    fun lottoTake(@Field("game") game: String?, @Field("playerId") deviceId: String?): Single<LottoInfos>

    /**
     * The form keys, including the spelling choosenTickets, are what goes on the wire. Renaming
     * the Kotlin parameters is harmless, but the device id travels as playerId.
     */
    @FormUrlEncoded
    @POST("games/change")
    fun lottoChange(@Field("game") game: String?, @Field("playerId") deviceId: String?,
                    @Field("choosenTickets") chosenTickets: String?): Single<LottoInfos>
}
