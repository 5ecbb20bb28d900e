/*
 * Gathers the app's general calls behind MainRepo: winners, news, draw archives, banners,
 * countries, map points and game costs, plus feedback sending. Each method forwards its arguments
 * to MainService and applies the same chain. subscribeOn(Schedulers.io()) runs the subscription
 * off the main thread, and observeOn(AndroidSchedulers.mainThread()) delivers success and error to
 * the caller on the Android main thread. No method keeps state or checks inputs, so paging values,
 * filters and nullable bounds reach the service exactly as given.
 */
package ru.evtetra.mobile.ca.domain.repositories.api

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import ru.evtetra.mobile.ca.data.network.MainService
import ru.evtetra.mobile.ca.data.repositories.api.MainRepo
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

class MainRepoImpl(private val service: MainService) : MainRepo {

    /**
     * Takes a complete URL rather than an ID, so the caller must build the address; it is passed
     * through untouched.
     */
    override fun checkInvoice(url: String): Single<TicketInfos> {
        return service.checkInvoice(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * count and page go straight to the service with no range check here, so zero or negative
     * values are the service's to handle.
     */
    override fun getWinners(sort: String, count: Int, page: Int): Single<Winners> {
        return service.getWinners(sort, count, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    override fun getNews(count: Int, page: Int): Single<News> {
        return service.getNews(count, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The four nullable filters are forwarded as null when unset, while superprize is always a
     * non-null string.
     */
    override fun getArchiveCall(game: String, count: Int, page: Int, numberFrom: String?, numberTo: String?, dateFrom: String?, dateTo: String?, superprize: String): Single<ArchiveDrawItems> {
        return service.getArchiveCall(game, count, page, numberFrom, numberTo, dateFrom, dateTo, superprize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    override fun getBanners(type: Int): Single<Banners> {
        return service.getBanners(type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    override fun getTextBanners(): Single<BaseDrawerActivity.Bannerss> {
        return service.getTextBanners()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    override fun getAvailableCountries(): Single<Countries> {
        return service.getAvailableCountries()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * lb and rt may be null and are passed on as such; query is required.
     */
    override fun getMapPoints(count: Int, query: String, lb: String?, rt: String?): Single<MapPoints> {
        return service.getMapPoints(count, query, lb, rt)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    override fun getDrawsArchive(game: String, date: String): Single<DrawItems> {
        return service.getDrawsArchive(game, date)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Unpacks the request object into its id, rate, comment and device fields because the service
     * takes them as separate arguments. Adding a field to FeedbackRequest means changing this call
     * too.
     */
    override fun sendFeedback(request: FeedbackRequest): Single<StatusModel> {
        return service.sendFeedback(request.id,
                request.rate,
                request.comment,
                request.device)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    override fun getGamesCost(): Single<GameCostList> {
        return service.getGamesCost()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }
}
