/*
 * Carries a gift's login and mobile values as nullable strings, and can be passed as Parcelable or
 * Serializable.
 */
package ru.evtetra.mobile.redesign.kotlin.models.tickets

import android.annotation.SuppressLint
import android.os.Parcelable

import java.io.Serializable

import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
class GiftData : Serializable, Parcelable {

    var login: String? = null

    var mobile: String? = null
}
