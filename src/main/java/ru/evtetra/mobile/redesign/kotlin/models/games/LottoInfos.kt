/*
 * Status model holding coupons that round-trip through an Android Bundle: put saves them and
 * of(Bundle) restores them under the same key.
 */
package ru.evtetra.mobile.redesign.kotlin.models.games

import android.os.Bundle

import com.facebook.internal.Utility

import java.io.Serializable

import ru.evtetra.mobile.redesign.kotlin.models.games.coupons.RuslottoCoupon
import ru.evtetra.mobile.redesign.kotlin.models.payments.StatusModel

class LottoInfos : StatusModel(), Serializable {

    var tickets: MutableList<RuslottoCoupon>? = null

    fun onSaveInstanceState(savedInstanceState: Bundle?) {
        savedInstanceState?.apply {
            // This throws if tickets is null because of !!, and the list is copied into an
            // ArrayList for the Bundle.
            putParcelableArrayList("tickets", ArrayList(tickets!!))
        }
    }

    fun onRestoreInstanceState(savedInstanceState: Bundle?) {
        savedInstanceState?.run {
            // Sets tickets to null when the Bundle has no entry under this key.
            tickets = savedInstanceState.getParcelableArrayList("tickets")
        }
    }

    companion object {
        fun of(): LottoInfos = LottoInfos()

        fun of(savedInstanceState: Bundle) = of().apply {
            onRestoreInstanceState(savedInstanceState)
        }

        fun put(lottoInfos: LottoInfos?, savedInstanceState: Bundle) {
            lottoInfos?.run {
                onSaveInstanceState(savedInstanceState)
            }
        }

        /**
         * True for a null instance or for null or empty tickets.
         */
        fun isLottoEmpty(lottoInfos: LottoInfos?) = lottoInfos == null || Utility.isNullOrEmpty(lottoInfos.tickets)
    }
}
