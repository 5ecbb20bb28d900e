/*
 * Describes one payment method with localized names and logos; SerializedName maps the snake_case
 * JSON keys, Parcelize generates the Parcelable code, and compareTo lets a list sort into display
 * order.
 */
package ru.evtetra.mobile.redesign.kotlin.models.payments

import android.annotation.SuppressLint
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
class PaymentTypeModel(
    val active: Int,
    @SerializedName("logo_en") val logoEn: String?,
    @SerializedName("logo_ru") val logoRu: String?,
    @SerializedName("name_en") val nameEn: String?,
    @SerializedName("name_ru") val nameRu: String?,
    val url: String,
    val order: Int
) : Serializable, Parcelable, Comparable<PaymentTypeModel> {

    /**
     * Compares by order alone, so methods with order 1 and 3 sort 1 first, and equal orders
     * compare as 0.
     */
    override fun compareTo(other: PaymentTypeModel): Int {
        return this.order.compareTo(other.order)
    }
}
