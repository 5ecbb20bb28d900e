/*
 * Declares the public service requests for news, draws, winners, countries, banners, map points
 * and feedback, used through a client built without token or device headers. Each method maps to
 * one endpoint under the base URL, except checkInvoice, whose address the caller supplies whole.
 */
package ru.evtetra.mobile.ca.data.network

import io.reactivex.Single
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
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

interface MainService {
    /**
     * count and page drive paging, and any null argument is dropped from the query, as in the
     * other list calls here.
     */
    @GET("service/news")
    fun getNews(@Query("count") count: Int?, @Query("page") page: Int?): Single<News>

    @GET
    fun checkInvoice(@Url url: String?): Single<TicketInfos>

    @GET("service/draws/calendar")
    fun getDrawsArchive(@Query("game") game: String?, @Query("date") date: String?): Single<DrawItems>

    /**
     * Every filter is optional. Only non-null values become query parameters, so unset filters
     * leave no trace in the URL.
     */
    @GET("service/draws/archive")
    fun getArchiveCall(@Query("game") game: String?, @Query("count") count: Int?, @Query("page") page: Int?,
                       @Query("number_from") numberFrom: String?, @Query("number_to") numberTo: String?,
                       @Query("date_from") dateFrom: String?, @Query("date_to") dateTo: String?,
                       @Query("superprize") superprize: String?): Single<ArchiveDrawItems>

    @GET("service/winners")
    fun getWinners(@Query("sort") sort: String?, @Query("count") count: Int?, @Query("page") page: Int?): Single<Winners>

    @GET("service/countries")
    fun getAvailableCountries(): Single<Countries>

    @GET("service/bonus/games-cost")
    fun getGamesCost(): Single<GameCostList>

    @GET("service/banners")
    fun getTextBanners(): Single<BaseDrawerActivity.Bannerss>

    @GET("service/image-banners")
    fun getBanners(@Query("type") type: Int?): Single<Banners>

    /**
     * lb and rt are passed through as the caller formats them.
     */
    @GET("service/map")
    fun getMapPoints(@Query("count") count: Int?, @Query("query") query: String?, @Query("lb") lb: String?, @Query("rt") rt: String?): Single<MapPoints>

    /**
     * Sent as a form body, and a null id, rate, comment or device is left out of it.
     */
    @FormUrlEncoded
    @POST("service/map/feedback")
    fun sendFeedback(@Field("id") id: Long?, @Field("rate") rate: Int?, @Field("comment") comment: String?, @Field("device") device: String?): Single<StatusModel>
}
