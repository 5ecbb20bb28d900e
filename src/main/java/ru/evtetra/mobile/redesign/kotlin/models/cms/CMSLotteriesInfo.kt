/*
 * Holds the CMS lottery list, filter groups and an app version read from the androidAppVersion
 * key. Each getter returns a new list of lotteries that pass a shared base check plus its own
 * rules.
 */
package ru.evtetra.mobile.redesign.kotlin.models.cms

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import ru.evtetra.mobile.redesign.stuff.GameType

class CMSLotteriesInfo(var lotteries: ArrayList<CMSLottery>,
                       val groups: ArrayList<Filter>,
                       @SerializedName("androidAppVersion")
                       val appVersion: Int
) : Serializable {
    /**
     * Base check only: availability is non-null and the id resolves through GameType.getGameType;
     * the original list stays unchanged.
     */
    fun getLotteriesForChecking(): ArrayList<CMSLottery> {
        return ArrayList(lotteries.filter { it.available != null && it.id != null && GameType.getGameType(it.id) != null })
    }

    /**
     * Adds two rules to the base check: a draw must be present and visibleInReceipts must be true.
     */
    fun getLotteriesForTickets(): ArrayList<CMSLottery> {
        return ArrayList(lotteries.filter {
            // A lottery whose visibleInReceipts is absent is treated as not visible and skipped.
            it.available != null && it.visibleInReceipts == true && it.draw != null && it.id != null && GameType.getGameType(it.id) != null
        })
    }

    fun getLotteriesForMainScreen(): ArrayList<CMSLottery> {
        return ArrayList(lotteries.filter {
            // Only availability 2 passes, so a value of 1 or null is dropped; a draw is also
            // required.
            it.available != null && it.available == 2 && it.draw != null && it.id != null && GameType.getGameType(it.id) != null
        })
    }

}
