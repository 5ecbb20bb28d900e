/*
 * A serializable pairing of an optional prize amount with its draw item.
 */
package ru.evtetra.mobile.redesign.kotlin.models.checking

import java.io.Serializable

import ru.evtetra.mobile.redesign.kotlin.models.archive.DrawItem

class DrawData : Serializable {
    var prize: Long? = null
    var draw: DrawItem? = null
}
