/*
 * Serializable coupon with a nullable list of KenoField entries that starts as an empty list.
 */
package ru.evtetra.mobile.redesign.kotlin.models.games.coupons

import java.io.Serializable
import java.util.ArrayList

import ru.evtetra.mobile.redesign.kotlin.models.games.fields.KenoField

class KenoCoupon : Serializable {
    var fields: ArrayList<KenoField> ? = ArrayList()
}
