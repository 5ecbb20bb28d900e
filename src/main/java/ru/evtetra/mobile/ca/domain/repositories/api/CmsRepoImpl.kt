/*
 * Serves CMS data. Three methods build a full URL from the cmsUrl prefix plus a fixed path and
 * pass it to CmsService. The verification method builds its answer locally and never calls the
 * service. Every result goes through the same chain: subscribe on io, observe on the main thread,
 * so callers receive values on the Android main thread.
 */
package ru.evtetra.mobile.ca.domain.repositories.api

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import ru.evtetra.mobile.ca.data.ApiWorker
import ru.evtetra.mobile.ca.data.network.CmsService
import ru.evtetra.mobile.ca.data.repositories.api.CmsRepo
import ru.evtetra.mobile.redesign.kotlin.models.cms.CMSLotteriesInfo
import ru.evtetra.mobile.redesign.kotlin.models.cms.Filter
import ru.evtetra.mobile.redesign.kotlin.models.cms.Translator
import ru.evtetra.mobile.redesign.kotlin.models.cms.VerificationModel
import ru.evtetra.mobile.redesign.kotlin.models.payments.PaymentTypeModel

class CmsRepoImpl(private val service: CmsService) : CmsRepo {
    /**
     * Built once when the repo is created, so a later change to ApiWorker.server or
     * ApiWorker.version is not seen by this instance. Each path below is appended to it, for
     * example cmsUrl + "filters".
     */
    val cmsUrl = ApiWorker.server + ApiWorker.version + "cms/"

    override fun getCurrentLotteriesCall(): Single<CMSLotteriesInfo> {
        return service.getCurrentLotteriesCall(cmsUrl + "lotteries")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    override fun getFiltersCall(): Single<ArrayList<Filter>> {
        return service.getFiltersCall(cmsUrl + "filters")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    override fun getPaymentMethods(): Single<List<PaymentTypeModel>> {
        return service.getPaymentMethods(cmsUrl + "payment_methods")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    override fun getVerificationInfo(): Single<VerificationModel> {
        // The dialog and button texts are fixed here in two languages, so changing them means
        // editing this method rather than CMS content.
        val dialogText = Translator().apply {
            enTranslate = "Get win\non the site lottery.example"
            ruTranslate = "Для получения выигрыша перейдите на сайт lottery.example"
        }

        val buttonText = Translator().apply {
            enTranslate = "Go to website"
            ruTranslate = "Перейти на сайт"
        }

        val verificationModel = VerificationModel("https://m.lottery.example", true, dialogText, buttonText)

        return Single.just(verificationModel)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }
}
