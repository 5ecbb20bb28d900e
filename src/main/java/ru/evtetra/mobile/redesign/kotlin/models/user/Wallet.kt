/*
 * Serializable wallet on top of StatusModel, with nullable amounts and identification fields that
 * stay null until assigned.
 */
package ru.evtetra.mobile.redesign.kotlin.models.user

import java.io.Serializable

import ru.evtetra.mobile.redesign.kotlin.models.payments.StatusModel

class Wallet : StatusModel(), Serializable {
    var id: Long? = null
    var amount: Long? = null
    var safeAmount: Long? = null
    var subAmount: Long? = null
    var identified: Boolean? = null
    var identLevel: String? = null
    var identState: String? = null
}
