/*
 * Lists payment methods; each type string is the paymentType value that PurchaseModel.getParams
 * puts into request parameters.
 */
package ru.evtetra.mobile.redesign.kotlin.models.payments

import java.io.Serializable

enum class PaymentType(val type: String) : Serializable {
    CARD("chronopay:card"),
    QIWI("chronopay:qiwi"),
    WEBMONEY("chronopay:webmoney"),
    YANDEX("yandex_money"),
    WALLET("wallet"),
    PROMOCODE("promocode"),
    BONUS("bonus")
}
