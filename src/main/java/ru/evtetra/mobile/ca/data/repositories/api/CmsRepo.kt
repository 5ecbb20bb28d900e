/*
 * Read-only contract for CMS content: filters, current lotteries, payment methods and verification
 * info, each delivered by an RxJava Single that emits once or fails.
 */
package ru.evtetra.mobile.ca.data.repositories.api

import io.reactivex.Single
import ru.evtetra.mobile.redesign.kotlin.models.cms.CMSLotteriesInfo
import ru.evtetra.mobile.redesign.kotlin.models.cms.Filter
import ru.evtetra.mobile.redesign.kotlin.models.cms.VerificationModel
import ru.evtetra.mobile.redesign.kotlin.models.payments.PaymentTypeModel

interface CmsRepo {
    fun getFiltersCall(): Single<ArrayList<Filter>>
    fun getCurrentLotteriesCall(): Single<CMSLotteriesInfo>
    fun getPaymentMethods(): Single<List<PaymentTypeModel>>
    fun getVerificationInfo(): Single<VerificationModel>
}
