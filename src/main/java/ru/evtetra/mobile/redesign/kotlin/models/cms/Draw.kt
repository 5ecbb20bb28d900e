/*
 * Serializable lottery draw whose snake_case JSON keys map to camelCase fields through
 * SerializedName; drawDate and additionalPrize may be absent, and the super prize texts are
 * optional Translator values.
 */
package ru.evtetra.mobile.redesign.kotlin.models.cms

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * CMSLotteriesInfo needs a non-null Draw for its ticket and main-screen lists, so a lottery
 * without one never reaches them.
 */
class Draw(
        val status: String,
        @SerializedName("draw_superprize")
        val drawSuperprize: Long,
        @SerializedName("draw_stopsale_date")
        val drawStopsaleDate: Long,
        @SerializedName("draw_number")
        val drawNumber: Int,
        @SerializedName("draw_date")
        val drawDate: Long?,
        @SerializedName("min_version")
        val minVersion: Int,
        @SerializedName("multi_draws")
        val multiDraws: ArrayList<Int>,
        val multipliers: ArrayList<Int>,
        val saleAvailable: Boolean,
        val superPrizeValue: Translator?,
        val superPrizeHint: Translator?,
        val shouldUseCMSSuperPrize: Boolean,
        @SerializedName("draw_additionalPrize")
        val additionalPrize: Long?
) : Serializable {
}
