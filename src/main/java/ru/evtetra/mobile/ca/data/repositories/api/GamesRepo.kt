/*
 * Lotto contract: take or change tickets for a game and device; a change also sends the chosen
 * tickets as one string.
 */
package ru.evtetra.mobile.ca.data.repositories.api

import io.reactivex.Single
import ru.evtetra.mobile.redesign.kotlin.models.games.LottoInfos

interface GamesRepo {
    fun lottoTake(game: String, deviceId: String): Single<LottoInfos>
    fun lottoChange(game: String, deviceId: String, chosenTickets: String): Single<LottoInfos>
}
