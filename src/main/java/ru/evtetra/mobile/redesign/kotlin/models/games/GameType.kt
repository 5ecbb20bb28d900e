/*
 * Manual or multi game type, serialized by Gson as the lowercase text also held in type.
 */
package ru.evtetra.mobile.redesign.kotlin.models.games

import com.google.gson.annotations.SerializedName

import java.io.Serializable

enum class GameType(val type: String) : Serializable {
    @SerializedName("manual")
    MANUAL("manual"),
    @SerializedName("multi")
    MULTI("multi")
}
