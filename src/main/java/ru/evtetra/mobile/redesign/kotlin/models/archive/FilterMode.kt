/*
 * Two filter choices, each carrying a lowercase mode string, unlike DrawStatus.
 */
package ru.evtetra.mobile.redesign.kotlin.models.archive

import java.io.Serializable

enum class FilterMode(val mode: String) : Serializable {
    NUMBER("number"),
    DATE("date")
}
