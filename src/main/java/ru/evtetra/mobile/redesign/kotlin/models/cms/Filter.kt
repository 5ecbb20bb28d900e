/*
 * Serializable filter pairing a translated name and optional description with a list of game
 * strings.
 */
package ru.evtetra.mobile.redesign.kotlin.models.cms

import java.io.Serializable

data class Filter(
    var games: List<String>,
    var description: Translator?,
    var name: Translator
) : Serializable
