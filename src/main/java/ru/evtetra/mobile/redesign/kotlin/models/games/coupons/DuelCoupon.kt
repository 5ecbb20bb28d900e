/*
 * Serializable coupon holding one DuelField, which stays null until assigned.
 */
package ru.evtetra.mobile.redesign.kotlin.models.games.coupons

import java.io.Serializable

import ru.evtetra.mobile.redesign.kotlin.models.games.fields.DuelField

class DuelCoupon : Serializable {
    var fields: DuelField? = null
}
