/*
 * Holds a winner category's number, total amount, amount and participant count; all are nullable,
 * and the class can be passed as Parcelable or Serializable.
 */
package ru.evtetra.mobile.redesign.kotlin.models.tickets

import android.annotation.SuppressLint
import android.os.Parcelable

import java.io.Serializable

import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
class Winner : Serializable, Parcelable {

    var category: Int? = null

    var totalAmount: Long? = null

    var amount: Long? = null

    var participants: Int? = null
}
