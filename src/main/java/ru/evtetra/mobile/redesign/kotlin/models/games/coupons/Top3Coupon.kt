/*
 * Serializable coupon with a list of Top3Field entries, empty at start, and a drawings count that
 * may be null.
 */
package ru.evtetra.mobile.redesign.kotlin.models.games.coupons

import java.io.Serializable
import java.util.ArrayList

import ru.evtetra.mobile.redesign.kotlin.models.games.fields.Top3Field

class Top3Coupon : Serializable{
    var fields: ArrayList<Top3Field> ?= ArrayList()
    var drawingsCount: Int? = null
}
