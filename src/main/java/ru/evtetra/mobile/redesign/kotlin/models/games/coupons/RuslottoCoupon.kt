/*
 * Coupon model that supports both Java serialization and Parcelable through @Parcelize.
 */
package ru.evtetra.mobile.redesign.kotlin.models.games.coupons

import android.annotation.SuppressLint
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import java.io.Serializable

import kotlinx.android.parcel.Parcelize

@Parcelize
@SuppressLint("ParcelCreator")
class RuslottoCoupon: Serializable, Parcelable {
    /**
     * Gson maps the JSON key barCode onto this property, which defaults to an empty string.
     */
    @SerializedName("barCode")
    var lottoBarCode: String = ""

    var numbers: MutableList<Int> = ArrayList()
}
