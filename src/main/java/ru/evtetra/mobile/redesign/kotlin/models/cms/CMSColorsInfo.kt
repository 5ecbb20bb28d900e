/*
 * Serializable color set for a lottery, used by CMSLottery.colors; the ticket and game backgrounds
 * are required, while text and main background colors may be null.
 */
package ru.evtetra.mobile.redesign.kotlin.models.cms

import java.io.Serializable

class CMSColorsInfo(
        val textMainColor: CMSColor?,
        val textUnselectedColor: CMSColor?,
        val ticketBackgroundColor: CMSColor,
        val mainBackgroundColor: ArrayList<CMSColor>?,
        val gameBackgroundColor: ArrayList<CMSColor>
) : Serializable
