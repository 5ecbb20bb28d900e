/*
 * Declares CMS requests whose full address comes from the caller, built on a client that sends no
 * token or device headers.
 */
package ru.evtetra.mobile.ca.data.network

import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Url
import ru.evtetra.mobile.redesign.kotlin.models.cms.CMSLotteriesInfo
import ru.evtetra.mobile.redesign.kotlin.models.cms.Filter
import ru.evtetra.mobile.redesign.kotlin.models.cms.VerificationModel
import ru.evtetra.mobile.redesign.kotlin.models.payments.PaymentTypeModel
import java.util.ArrayList

/**
 * Запросы, связанные с CMS-системой
 */
interface CmsService {
    @GET
    fun getPaymentMethods(@Url url: String?): Single<List<PaymentTypeModel>>

    @GET
    fun getFiltersCall(@Url url: String?): Single<ArrayList<Filter>>

    @GET
    fun getCurrentLotteriesCall(@Url url: String?): Single<CMSLotteriesInfo>

    @GET
    fun getVerificationInfo(@Url url: String?): Single<VerificationModel>
}
