/*
 * Contract for general app content: banners, winners, draw archives, game costs, countries, map
 * points, feedback, invoice checks and news. Each method returns an RxJava Single that emits one
 * decoded model or an error.
 */
package ru.evtetra.mobile.ca.data.repositories.api

import io.reactivex.Single
import retrofit2.http.Url
import ru.evtetra.mobile.ca.domain.models.GameCostList
import ru.evtetra.mobile.redesign.base.BaseDrawerActivity
import ru.evtetra.mobile.redesign.kotlin.models.archive.ArchiveDrawItems
import ru.evtetra.mobile.redesign.kotlin.models.archive.DrawItems
import ru.evtetra.mobile.redesign.kotlin.models.cms.Banners
import ru.evtetra.mobile.redesign.kotlin.models.maps.MapPoints
import ru.evtetra.mobile.redesign.kotlin.models.news.News
import ru.evtetra.mobile.redesign.kotlin.models.other.Countries
import ru.evtetra.mobile.redesign.kotlin.models.payments.StatusModel
import ru.evtetra.mobile.redesign.kotlin.models.tickets.TicketInfos
import ru.evtetra.mobile.redesign.kotlin.models.winners.Winners
import ru.evtetra.mobile.redesign.maps.FeedbackRequest

interface MainRepo {
    fun getBanners(type: Int): Single<Banners>
    fun getWinners(sort: String, count: Int, page: Int): Single<Winners>
    fun getTextBanners(): Single<BaseDrawerActivity.Bannerss>
    fun getDrawsArchive(game: String, date: String): Single<DrawItems>
    /**
     * Only numberFrom, numberTo, dateFrom and dateTo are nullable, so a caller can leave any bound
     * of the range open; game, count, page and superprize are always required.
     */
    fun getArchiveCall(game: String, count: Int, page: Int, numberFrom: String?, numberTo: String?, dateFrom: String?, dateTo: String?, superprize: String): Single<ArchiveDrawItems>
    fun getGamesCost(): Single<GameCostList>
    fun getAvailableCountries(): Single<Countries>
    /**
     * count and query are required, while lb and rt may be null.
     */
    fun getMapPoints(count: Int, query: String, lb: String?, rt: String?): Single<MapPoints>
    fun sendFeedback(request: FeedbackRequest): Single<StatusModel>
    /**
     * Takes a complete URL string instead of separate path or query values and returns the ticket
     * infos found there.
     */
    fun checkInvoice(@Url url: String): Single<TicketInfos>
    fun getNews(count: Int, page: Int): Single<News>
}
