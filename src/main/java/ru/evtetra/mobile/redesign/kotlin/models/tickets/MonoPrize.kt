/*
 * Describes one named prize with its number and prize text; every field is nullable and starts as
 * null.
 */
package ru.evtetra.mobile.redesign.kotlin.models.tickets

import android.annotation.SuppressLint
import android.os.Parcelable

import java.io.Serializable

import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
class MonoPrize : Serializable, Parcelable {

    var prizeName: String? = null

    var number: Long? = null

    var prize: String? = null
}
