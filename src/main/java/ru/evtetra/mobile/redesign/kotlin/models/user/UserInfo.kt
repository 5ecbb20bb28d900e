/*
 * Serializable client model whose properties are public to read but can only be written inside the
 * class. Every property starts as null except vipLevel, which starts at 0. isRegistered compares
 * status with the REGISTERED constant.
 */
package ru.evtetra.mobile.redesign.kotlin.models.user

import java.io.Serializable

import ru.evtetra.mobile.redesign.kotlin.models.BaseModel
import ru.evtetra.mobile.redesign.kotlin.models.winners.Gender

/**
 * Модель данных по клиенту
 */
class UserInfo : BaseModel(), Serializable {

    var login: String? = null
        private set
    var firstName: String? = null
        private set
    var lastName: String? = null
        private set
    var email: String? = null
        private set
    var status: String? = null
        private set
    var ofertaAccepted: Boolean? = null
        private set
    var id: Long? = null
        private set
    var mobile: String? = null
        private set
    var birthDate: String? = null
        private set
    var gender: Gender? = null
        private set
    var vipLevel: Long = 0
        private set
    var city: String? = null
        private set
    var pushSettings: PushSettings? = null
        private set

    /**
     * дополнительные данные по онлайн услугам
     */
    var autoPaymentsInfo: AutoPaymentsInfo? = null
        private set


    /**
     * A null status gives false, and so does any other value, for example email_confirmed or
     * not_registered.
     */
    fun isRegistered() = status != null && status == REGISTERED

    companion object {
        /**
         * Known status values; REGISTERED is the only one this class reads.
         */
        val EMAIL_CONFIRMED = "email_confirmed"
        val REGISTERED = "registered"
        val NOT_REGISTRED = "not_registered"
    }
}
