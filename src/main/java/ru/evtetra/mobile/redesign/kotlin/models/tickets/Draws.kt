/*
 * Wraps a nullable list of draw items in a serializable container.
 */
package ru.evtetra.mobile.redesign.kotlin.models.tickets

import java.io.Serializable

import ru.evtetra.mobile.redesign.kotlin.models.archive.DrawItem

class Draws : Serializable {

    var draws: List<DrawItem>? = null
}
