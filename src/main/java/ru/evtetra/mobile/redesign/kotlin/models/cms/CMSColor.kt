/*
 * Serializable color built from a hex string and a float alpha.
 */
package ru.evtetra.mobile.redesign.kotlin.models.cms

import java.io.Serializable

class CMSColor(
        val hex: String,
        val alpha: Float
) : Serializable {

    companion object {
        /**
         * Six hex digits for white, with no leading hash sign.
         */
        val WHITE_COLOR = "FFFFFF"
    }
}
