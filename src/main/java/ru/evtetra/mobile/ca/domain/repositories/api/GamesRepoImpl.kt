/*
 * Forwards lotto ticket requests to GamesService unchanged and moves each Single's subscription to
 * the io scheduler, with results delivered on the Android main thread; nothing is cached.
 */
package ru.evtetra.mobile.ca.domain.repositories.api

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import ru.evtetra.mobile.ca.data.network.GamesService
import ru.evtetra.mobile.ca.data.repositories.api.GamesRepo
import ru.evtetra.mobile.redesign.kotlin.models.games.LottoInfos

class GamesRepoImpl(private val service: GamesService) : GamesRepo {

    /**
     * chosenTickets arrives as a single preformatted string and is passed on without parsing.
     */
    override fun lottoChange(game: String, deviceId: String, chosenTickets: String): Single<LottoInfos> {
        return service.lottoChange(game, deviceId, chosenTickets)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    override fun lottoTake(game: String, deviceId: String): Single<LottoInfos> {
        return service.lottoTake(game, deviceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }
}
