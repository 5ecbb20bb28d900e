/*
 * Serializable verification settings: a link, an enabled flag, and a translated title and message.
 */
package ru.evtetra.mobile.redesign.kotlin.models.cms

import java.io.Serializable

class VerificationModel(
    val link: String,
    val enabled: Boolean,
    val message: Translator,
    val title: Translator
) : Serializable
