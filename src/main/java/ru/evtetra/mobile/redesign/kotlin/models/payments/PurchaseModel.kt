/*
 * Collects purchase details in mutable fields that callers fill in, then turns them into a flat
 * string map for a request. Enum fields are sent as their type strings, and unset fields are left
 * out of the map. An optional Bet is serialized to JSON under its game name.
 */
package ru.evtetra.mobile.redesign.kotlin.models.payments

import java.io.Serializable
import ru.evtetra.mobile.redesign.kotlin.models.games.bets.Bet
import ru.evtetra.mobile.redesign.utils.CMSLotteryUtils
import ru.evtetra.mobile.redesign.utils.Helpers
import ru.evtetra.mobile.redesign.utils.PreferencesHelper

class PurchaseModel() : Serializable {

    var bet: Bet? = null

    var betsId: String? = null
    var playerId: String? = null
    var receiverMobile: String? = null
    var receiverEmail: String? = null
    var receiverMessage: String? = null
    var confirmationCode: String? = null
    var promocodes: String? = null

    var orderType: OrderType? = null
    var paymentType: PaymentType? = null

    /**
     * Builds a fresh map on each call, so calling it twice after changing fields gives independent
     * results.
     */
    fun getParams(needToSendDeviceId: Boolean): HashMap<String, String> {
        val params: HashMap<String, String> = HashMap()

        paymentType?.let { params.put("paymentType", it.type) }

        orderType?.let { params.put("orderType", it.type) }

        betsId?.let { params.put("betIds", it) }

        receiverMobile?.let { params.put("receiverMobile", it) }

        receiverEmail?.let { params.put("receiverEmail", it) }

        receiverMessage?.let { params.put("receiverMessage", it) }

        confirmationCode?.let { params.put("confirmationCode", it) }

        promocodes?.let { params.put("promocodes", it) }

        // Sends the stored user mobile as playerId; a null mobile throws at the !! check.
        if (needToSendDeviceId) {
            val mobile = PreferencesHelper.getUserInfo().mobile
            params.put("playerId", mobile!!)
        }

        bet?.apply {
            try {
                // Clones and cleans a copy so the caller's Bet stays unchanged; the JSON goes
                // under the bet's game key, and a null game throws.
                val copy = clone() as Bet
                copy.clean()
                params.put(game!!, CMSLotteryUtils.GSON.get().toJson(copy))
            } catch (e: CloneNotSupportedException) {
                e.printStackTrace()
                params.put(game!!, CMSLotteryUtils.GSON.get().toJson(this))
            }
        }

        Helpers.l("params = $params")
        return params
    }
}
