/*
 * Serializable coupon holding one RapidoField, which stays null until assigned.
 */
package ru.evtetra.mobile.redesign.kotlin.models.games.coupons

import java.io.Serializable

import ru.evtetra.mobile.redesign.kotlin.models.games.fields.RapidoField

class RapidoCoupon : Serializable {
    var fields: RapidoField? = null
}
