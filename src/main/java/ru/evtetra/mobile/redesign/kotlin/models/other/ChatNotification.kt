/*
 * Serializable chat notification whose params, type and event are mutable and null by default.
 */
package ru.evtetra.mobile.redesign.kotlin.models.other

import java.io.Serializable

class ChatNotification(
    var params: ArrayList<String>? = null,
    var type: String? = null,
    var event: String? = null
) : Serializable
