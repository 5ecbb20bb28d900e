/*
 * Purchase contract: createPurchase and createAndRegisterPurchase both turn a string field map
 * into an InvoiceModel, getBetCostInBonuses prices a bet in bonuses, and sendGiftSms requests the
 * confirmation SMS.
 */
package ru.evtetra.mobile.ca.data.repositories.api

import io.reactivex.Single
import ru.evtetra.mobile.redesign.kotlin.models.BaseModel
import ru.evtetra.mobile.redesign.kotlin.models.payments.BonusCost
import ru.evtetra.mobile.redesign.kotlin.models.payments.InvoiceModel

interface PurchaseRepo {
    fun createPurchase(fields: Map<String, String>): Single<InvoiceModel>
    fun createAndRegisterPurchase(fields: Map<String, String>): Single<InvoiceModel>
    fun getBetCostInBonuses(params: Map<String, String>): Single<BonusCost>
    fun sendGiftSms(): Single<BaseModel>
}
