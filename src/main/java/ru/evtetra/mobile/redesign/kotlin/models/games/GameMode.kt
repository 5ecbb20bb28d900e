/*
 * Game modes; Gson uses the SerializedName text, which matches mode, so keep both in sync.
 */
package ru.evtetra.mobile.redesign.kotlin.models.games

import com.google.gson.annotations.SerializedName

import java.io.Serializable

enum class GameMode(val mode: String) : Serializable {
    @SerializedName("favorites")
    FAVORITES("favorites"),
    @SerializedName("normal")
    NORMAL("normal"),
    @SerializedName("multi")
    MULTI("multi"),
    @SerializedName("set")
    SET("set")
}
