/*
 * Wraps the list of winners so it is serialized as one Serializable object.
 */
package ru.evtetra.mobile.redesign.kotlin.models.winners

import java.io.Serializable

data class Winners(val people: List<WinnerInfo>) : Serializable
