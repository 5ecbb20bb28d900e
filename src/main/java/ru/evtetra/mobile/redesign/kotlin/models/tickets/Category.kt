/*
 * Holds one prize category's prize amount, number and prize count as nullable fields, and can be
 * passed as Parcelable or Serializable.
 */
package ru.evtetra.mobile.redesign.kotlin.models.tickets

import android.annotation.SuppressLint
import android.os.Parcelable

import java.io.Serializable

import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
class Category : Serializable, Parcelable {

    var prize: Long? = null

    var number: Int? = null

    var prizesCount: Int? = null
}
