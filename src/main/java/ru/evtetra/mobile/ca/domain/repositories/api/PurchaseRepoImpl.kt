/*
 * Forwards purchase, bonus-cost and gift SMS calls to PurchaseService, subscribing on the io
 * scheduler and delivering results on the Android main thread.
 */
package ru.evtetra.mobile.ca.domain.repositories.api

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import ru.evtetra.mobile.ca.data.network.PurchaseService
import ru.evtetra.mobile.ca.data.repositories.api.PurchaseRepo
import ru.evtetra.mobile.redesign.kotlin.models.BaseModel
import ru.evtetra.mobile.redesign.kotlin.models.payments.BonusCost
import ru.evtetra.mobile.redesign.kotlin.models.payments.InvoiceModel

class PurchaseRepoImpl(private val service: PurchaseService) : PurchaseRepo {

    /**
     * The fields map is sent as given, so the caller must supply every key the service expects.
     * createAndRegisterPurchase below takes the same map shape but calls a separate service
     * method.
     */
    override fun createPurchase(fields: Map<String, String>): Single<InvoiceModel> {
        return service.createPurchase(fields)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    override fun createAndRegisterPurchase(fields: Map<String, String>): Single<InvoiceModel> {
        return service.createAndRegisterPurchase(fields)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    override fun getBetCostInBonuses(params: Map<String, String>): Single<BonusCost> {
        return service.getBetCostInBonuses(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Takes no arguments; anything the request needs is left to the service.
     */
    override fun sendGiftSms(): Single<BaseModel> {
        return service.sendGiftSms()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }
}
