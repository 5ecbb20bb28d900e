/*
 * Records one prize by id, number, date and prize text; every field is nullable, and the class can
 * be passed as Parcelable or Serializable.
 */
package ru.evtetra.mobile.redesign.kotlin.models.tickets

import android.annotation.SuppressLint
import android.os.Parcelable

import java.io.Serializable

import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
class Prize : Serializable, Parcelable {

    var id: Long? = null

    var number: Int? = null

    var date: String? = null

    var prize: String? = null
}
