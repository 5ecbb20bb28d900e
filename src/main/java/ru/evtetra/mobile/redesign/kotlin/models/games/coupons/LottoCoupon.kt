/*
 * Serializable coupon pairing a list of LottoField entries with a drawings count.
 */
package ru.evtetra.mobile.redesign.kotlin.models.games.coupons

import java.io.Serializable
import java.util.ArrayList

import ru.evtetra.mobile.redesign.kotlin.models.games.fields.LottoField

class LottoCoupon : Serializable {
    /**
     * Null means no count has been set yet.
     */
    var drawingsCount: Int? = null
    var fields: ArrayList<LottoField> ? = ArrayList()
}
