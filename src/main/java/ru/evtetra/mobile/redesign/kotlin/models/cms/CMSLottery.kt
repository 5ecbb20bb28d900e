/*
 * Serializable CMS description of one lottery, with ext_id mapped to id; its nullable fields
 * decide which CMSLotteriesInfo lists include it.
 */
package ru.evtetra.mobile.redesign.kotlin.models.cms

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import ru.evtetra.mobile.redesign.stuff.GameType

data class CMSLottery(
        val available: Int?,
        @SerializedName("ext_id")
        val id: String?,
        val name: Translator,
        val type: String,
        val draw: Draw?,
        val colors: CMSColorsInfo?,
        val visibleInReceipts: Boolean?,
        val visibleInChecking: Boolean?,
        val visibleInResults: Boolean?,
        val saleAvailable: Boolean,
        val maxTicketCost: Long,
        val betCost: Long,
        var waitingTickets: Int? = 0,
        val specialDraws: ArrayList<SpecialDraw>?,
        val hasBanner: Boolean? = false
) : Serializable {
    companion object {
        /**
         * Builds a placeholder with id set to the RUSLOTTO enum name, zero costs and hasBanner
         * true; because available is null, it fails every CMSLotteriesInfo filter.
         */
        fun withBanner(): CMSLottery {
            return CMSLottery(null, GameType.RUSLOTTO.name, Translator(), "", null, null, null, null, null, false, 0, 0, null, null, true)
        }
    }
}
