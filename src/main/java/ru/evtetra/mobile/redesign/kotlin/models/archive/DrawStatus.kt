/*
 * Three draw states, each carrying an identical uppercase mode string.
 */
package ru.evtetra.mobile.redesign.kotlin.models.archive

import java.io.Serializable

enum class DrawStatus(val mode: String) : Serializable {
    COMPLETED("COMPLETED"),
    PLAYING("PLAYING"),
    WAITING("WAITING")
}
