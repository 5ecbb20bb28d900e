/*
 * Maps the JSON strings "male" and "female" to Gender constants through Gson.
 */
package ru.evtetra.mobile.redesign.kotlin.models.winners

import com.google.gson.annotations.SerializedName
import java.io.Serializable

enum class Gender : Serializable {
    @SerializedName("male")
    MALE,
    @SerializedName("female")
    FEMALE
}
